package com.pelnevel.appanalyzer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * The UDP probe packets (big-endian). Client to server: 1 = stream request (rate, spacing,
 * padding: int; duration, seq: long), 2 = echo (seq, sent time: long, then padding bytes).
 * Server to client: 2 = echo reply (seq, server receive time: long; processing time: int; the
 * client's IPv4 address as the server saw it), 3 = stream reply (seq: long, server send time: long), 4 = server
 * request (type, subtype: byte; server time: long; has seq: byte; seq: long; processing time: int;
 * IPv4 address).
 */
class PacketCodec {
    static class TimedReply {
        long receiveTime;
        long serverTime;
        /** The reply's place in the server's stream, and its send and arrival times (as above). */
        long sequenceNumber;
        long sentAt;
        long receivedAt;
    }

    static class ProbeEcho {
        long seq;
        long serverTime;
        long echoTime;
        long srvReceiveTimestamp;
        int serverProcessingOffset;
        long processingTime;
        String ipAddress;
    }

    static class ProbeRequest {
        int type;
        int subtype;
        long serverTime;
        Long seq;
        long processingTime;
        String ipAddress;
    }

    static void sendRequest(DatagramSocket socket, int rate, int spacing, int padding, long duration, long seq) {
        ByteBuffer buffer = ByteBuffer.allocate(29);
        buffer.put((byte) 1).putInt(rate).putInt(spacing).putInt(padding).putLong(duration).putLong(seq);
        send(socket, buffer.array());
    }

    static void sendEcho(DatagramSocket socket, long seq, int sizeAddition, int size) {
        ByteBuffer buffer = ByteBuffer.allocate(17 + Math.max(0, sizeAddition + size));
        buffer.put((byte) 2).putLong(seq).putLong(TimeUtil.elapsedMicros());
        send(socket, buffer.array());
    }

    private static void send(DatagramSocket socket, byte[] data) {
        if (socket == null || !socket.isConnected()) return;
        try {
            socket.send(new DatagramPacket(data, data.length));
        } catch (IOException e) {
            Logger.warn("PacketCodec", e.toString());
        }
    }

    /** A packet decoded; an unknown type gives its type number, a short packet false. */
    static Object decode(DatagramSocket socket, DatagramPacket packet) {
        long now = TimeUtil.elapsedMicros();
        ByteBuffer in = ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength());
        try {
            int type = in.get();
            switch (type) {
                case 2: {
                    ProbeEcho echo = new ProbeEcho();
                    echo.seq = in.getLong();
                    echo.serverTime = in.getLong();
                    echo.srvReceiveTimestamp = echo.serverTime;
                    echo.serverProcessingOffset = in.getInt();
                    echo.processingTime = echo.serverProcessingOffset;
                    echo.ipAddress = address(in);
                    echo.echoTime = now;
                    return echo;
                }
                case 3: {
                    TimedReply reply = new TimedReply();
                    reply.sequenceNumber = in.getLong();
                    reply.serverTime = in.getLong();
                    reply.receiveTime = now;
                    reply.sentAt = reply.serverTime;
                    reply.receivedAt = now;
                    return reply;
                }
                case 4: {
                    ProbeRequest request = new ProbeRequest();
                    request.type = in.get();
                    request.subtype = in.get();
                    request.serverTime = in.getLong();
                    boolean hasSeq = in.get() != 0;
                    long seq = in.getLong();
                    request.seq = hasSeq ? seq : null;
                    request.processingTime = in.getInt();
                    request.ipAddress = address(in);
                    return request;
                }
                default:
                    return type;
            }
        } catch (RuntimeException e) {
            return Boolean.FALSE;
        }
    }

    private static String address(ByteBuffer in) throws RuntimeException {
        byte[] ip = new byte[4];
        in.get(ip);
        try {
            return InetAddress.getByAddress(ip).getHostAddress();
        } catch (IOException e) {
            return null;
        }
    }
}
