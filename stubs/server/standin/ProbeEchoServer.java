/*
 * STAND-IN PROBE SERVER (not part of the program): the monitoring SDK's UDP probe server (the
 * service's probeURL and probePort settings), on this machine. JDK only. It speaks the packets of
 * com.pelnevel.appanalyzer.PacketCodec: an echo (type 2: seq, client time) gets an echo reply
 * (type 2: seq, receive time in µs, processing time in µs, the sender's IPv4 address); a stream
 * request (type 1: interval ms, spacing, padding: int; duration ms, seq: long) starts type 3
 * replies (seq, send time in µs) every interval ms for the duration, and an all-zero one stops them.
 *
 * Run: java stubs/server/standin/ProbeEchoServer.java [--port 5005]
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class ProbeEchoServer {
    private final DatagramSocket socket;
    private volatile Thread stream;
    /** The echoes answered so far. */
    public final AtomicInteger echoes = new AtomicInteger();

    public ProbeEchoServer(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return socket.getLocalPort();
    }

    public ProbeEchoServer start() {
        Thread thread = new Thread(this::serve, "probe-echo");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                long received = System.nanoTime() / 1000;
                ByteBuffer request = ByteBuffer.wrap(in.getData(), 0, in.getLength());
                byte type = request.get();
                if (type == 2) {
                    byte[] address = in.getAddress().getAddress();
                    send(ByteBuffer.allocate(25).put((byte) 2).putLong(request.getLong()).putLong(received)
                            .putInt((int) (System.nanoTime() / 1000 - received)).put(address.length == 4 ? address : new byte[4]), in.getSocketAddress());
                    echoes.incrementAndGet();
                } else if (type == 1) {
                    stream(request.getInt(), request.getInt(), request.getInt(), request.getLong(), request.getLong(), in.getSocketAddress());
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("probe server: " + e);
            }
        }
    }

    private void stream(int interval, int spacing, int padding, long duration, long seq, SocketAddress to) {
        if (stream != null) stream.interrupt();
        if (interval <= 0) return;
        stream = new Thread(() -> {
            long end = System.currentTimeMillis() + duration;
            for (long n = seq; System.currentTimeMillis() < end; n++) {
                send(ByteBuffer.allocate(17 + Math.max(0, padding)).put((byte) 3).putLong(n).putLong(System.nanoTime() / 1000), to);
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        stream.setDaemon(true);
        stream.start();
    }

    private void send(ByteBuffer reply, SocketAddress to) {
        try {
            socket.send(new DatagramPacket(reply.array(), reply.capacity(), to));
        } catch (IOException e) {
            System.err.println("probe server: " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 5005;
        System.out.println("probe server on 127.0.0.1:" + new ProbeEchoServer(port).start().port());
        Thread.currentThread().join();
    }
}
