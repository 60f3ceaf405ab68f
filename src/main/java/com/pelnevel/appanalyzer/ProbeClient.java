/*
 * Measures link behaviour against one UDP host in two modes. In request mode it asks the server
 * for a stream of timed replies and studies their delay together with the interface receive
 * counters. In batch mode (state 5) it sends bursts of echo probes and studies their offsets
 * together with the transmit counters. The constructor starts two threads that share the socket
 * and the volatile state field: the receiver blocks on the socket and routes each decoded packet
 * to the reply or probe handlers, and the sender sleeps until state 5 and then sends paced bursts.
 * setState wakes whichever thread the new state needs. Delay baselines come from the first reply
 * or probe after reset and minima are tracked after that; jitter, offsets, peak rates and traffic
 * samples derived from them go to registered listeners.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;

class ProbeClient {
    /**
     * Received timed replies in arrival order; code that reads or changes it synchronizes on the
     * list itself.
     */
    ArrayList<ProbeReply> replies;
    /**
     * Every probe and every request sent, in send order; sequence numbers are assigned under this
     * list's lock, so list order and seq order agree.
     */
    ArrayList<Probe> probes;
    private Context context;
    /**
     * Latest jitter (reply mode) or offset (probe mode); the pacing helpers turn it into send and
     * poll intervals.
     */
    private volatile int currentRate = 0;
    private int burstCount = 1;
    private int padding = 0;
    private int spacing = 1;
    private volatile int sendRate = 5;
    /**
     * Sender sleep period in milliseconds, recomputed before each sleep.
     */
    private volatile int pollInterval;
    /**
     * Elapsed-clock millis at the end of the last burst; the receiver drops to idle once ten
     * seconds pass without one in state 5.
     */
    private long lastActivityMs;
    private long lastRefreshTime, lastSendTime = 0;
    /**
     * Baselines that are null until the first reply or probe after reset. minDelay and
     * minProbeDelay then start at 0 and only move down.
     */
    private Long firstDelay = null, firstProbeDelay = null;
    private Long minDelay = null, minProbeDelay = null;
    private String host;
    private ProbeReply lastReply = null;
    private ArrayList<ServiceCallback> listeners = new ArrayList<>();
    DatagramSocket socket;
    InetAddress localAddress = null;
    /**
     * Null while unknown, true once any packet arrives, false after a receive timeout with nothing
     * received yet; reset to null when the local address changes.
     */
    Boolean receivedFlag = null;
    private InetAddress serverAddress;
    volatile long seqNo = 0;
    //1 idle, 2 request sent, 3 receiving replies, 4 probe sent, 5 sending batch
    volatile int state = 1;
    private volatile double peakUpRate = 0, peakDownRate = 0;
    Thread receiveThread, sendThread;
    private int payloadSize;
    /**
     * 64-byte buffer reused for every receive; a longer datagram is truncated to this length by
     * DatagramSocket.
     */
    byte[] receiveBuffer = new byte[32 + 32];
    /**
     * Static, so it is shared by every instance; the constructor sets it from InternalSettings
     * after both threads have started.
     */
    static int probePort;
    /**
     * Index in probes of the probe matched most recently; checkUplinkRate reads it.
     */
    private int matchIndex = 0;
    /**
     * Number of consecutive replies that produced no burst; it is also the skip count for
     * findBefore, so the comparison reaches further back as the chain grows.
     */
    int chainLength = 0;

    ProbeClient(Context context, String host) {
        new ArrayDeque<>();
        Logger.debug("ProbeClient",host);
        this.context = context;
        replies = new ArrayList<>();
        probes = new ArrayList<>();
        this.host = host;
        // Both threads run from here on; the receiver opens the socket on its own thread, so
        // socket stays null until resolveAndOpen finishes there.
        receiveThread = startReceiver();
        sendThread = startSender();
        probePort = InternalSettings.getProbePort();
    }
    /**
     * Connects only a socket that is not yet connected, which fixes the server as the only peer it
     * exchanges datagrams with.
     */
    void reconnect(){
        if(socket!=null && serverAddress!=null && !socket.isConnected()){
            socket.connect(serverAddress,probePort);
            if(receivedFlag!=null) {
                if(localAddress==null || !localAddress.equals(socket.getLocalAddress())) receivedFlag=null;//local address changed, reset received flag
            }
            // Recorded on every connect so the next reconnect can detect a changed local address.
            localAddress = socket.getLocalAddress();
        }
    }
    /**
     * Sends a request with zero rate, spacing, padding and ids, then goes idle. The refresh stamp
     * gives dispatchPacket a one-second window in which late replies do not trigger another abort.
     */
    public synchronized void abortProbing() {
        markRefreshed();
        PacketCodec.sendRequest(socket, 0, 0, 0, 0L, 0L);
        setState(1);
    }
    //compare reply with an earlier one, report bursts and notify listeners
    void updateReplyStats(ProbeReply reply){
        // With chainLength 0 this is the reply just before; with chainLength 2 it is the third
        // earlier reply by receive time.
        ProbeReply compare=reply.findBefore(chainLength);
        if(compare!=null){
            long recvDelta=reply.reply.receiveTime - compare.reply.receiveTime;
            currentRate=(int)reply.getJitter();
            //jitter far above the request rate: resend request
            if(sendRate>=20 && currentRate/1000>sendRate*3) refreshIfStale(true);
            // A burst is counted only when jitter grew more than the receive gap, the earlier
            // reply already had positive jitter and both replies came in on the same network type.
            if(reply.getJitter() > recvDelta + 0 && compare.getJitter() > 0 && compare.sameNetworkAs(reply)) {
                long byteDelta = (reply.rxBytes - compare.rxBytes);
                // Packets received between the two replies, reduced by the chain length.
                long packetDelta = (reply.rxPackets - compare.rxPackets) - chainLength;
                // Bytes per packet. Example: 30000 bytes over 40 packets gives 750 > 500, so a
                // burst is reported and the chain restarts.
                if (byteDelta > 0 && packetDelta > 0 &&  recvDelta > 0 && byteDelta / packetDelta > 500) {
                    chainLength = 0;
                    notifyBurst(byteDelta, recvDelta, reply.getNetworkType());
                } else {
                    chainLength++;
                }
            } else {
                chainLength=0;
            }
        }
        // Listeners get every reply, whether or not a comparison was possible.
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) {
                listener.onEvent(reply,state);
            }
        }
    }
    /**
     * Clears each list under its own lock along with the fields tied to it. State and seqNo are
     * kept, so late echoes of old probes find no match and are ignored by the null checks in the
     * handlers.
     */
    void reset(){
        synchronized (replies) {
            replies.clear();
            chainLength=0;
            lastReply=null;
            peakDownRate=0;
        }
        synchronized (probes) {
            probes.clear();
            matchIndex=0;
            peakUpRate=0;
        }
        currentRate = 0;
        // Pacing goes back to 5 until the next request or burst recomputes it.
        pollInterval=sendRate=5;
        // The next reply or probe sets fresh baselines.
        firstDelay=firstProbeDelay=minDelay=minProbeDelay=null;

    }
    //add probe to list
    private Probe newProbe() {
        Probe probe;
        long seq;
        // The seq increment, the list append and the listener call all run under one lock, so
        // probes stays ordered by seq.
        synchronized (probes) {
            seq = seqNo++;
            probe = new Probe(seq, state, InterfaceStats.getTotalTxPackets(), InterfaceStats.getTotalTxBytes());
            probes.add(probe);
            notifyProbeSent(probe);
        }
        return probe;
    }
    /**
     * Wraps one timed reply together with the receive counters sampled just before it was decoded,
     * and links it to the reply constructed before it.
     */
    public class ProbeReply {
        long rxPackets,rxBytes, delay;
        int networkType;
        public PacketCodec.TimedReply reply;
        ProbeReply previous;
        ProbeReply(PacketCodec.TimedReply reply, long rxPackets, long rxBytes) {
            this.rxPackets=rxPackets;
            this.rxBytes=rxBytes;
            this.reply = reply;
            // Example: if the first reply had serverTime 1000 and receiveTime 400, firstDelay is
            // 600; a later reply with serverTime 2000 and receiveTime 1450 gets delay 1450 + 600 −
            // 2000 = 50. The very first reply is built before firstDelay exists and gets −1.
            if(firstDelay!=null)delay=reply.receiveTime+firstDelay-reply.serverTime;//relative to first delay to calculate jitter
            else delay=-1;
            // lastReply is outer-class state, so every reply links to whichever reply was
            // constructed before it.
            if(lastReply!=null) previous=lastReply;
            lastReply=this;
            // −1 stands for Wi-Fi; any other value is the NetInfo network type.
            networkType = NetInfo.wifiConnected ? -1 : NetInfo.getNetworkType();
        }
        int getNetworkType() {
            return networkType;
        }
        //find previous reply in list, check skip criteria
        ProbeReply findBefore(int skip) {
            // The cached previous is reused only when no skipping is asked for.
            if (previous == null || skip>0) {
                synchronized (replies) {
                    for (int i = replies.size() - 1; i >= 0; i--) {
                        if (replies.get(i).reply.receiveTime < reply.receiveTime) {
                            // Skips `skip` earlier replies before taking one. Example: with skip 2
                            // the third reply older than this one is chosen.
                            if(skip--<=0) {
                                previous = replies.get(i);
                                break;
                            }
                        }
                    }
                }
            }
            return previous;
        }
        boolean sameNetworkAs(ProbeReply fragment) {
            return networkType == fragment.networkType;
        }
        long getDelay() {
            return delay;
        }
        /**
         * −1 until a baseline exists; afterwards it is the delay above the lowest delay seen.
         */
        long getJitter() {
            if (minDelay == null) {
                return -1;
            } else {
                return delay - minDelay;
            }
        }
    }
    /**
     * One sent echo or request, stamped with its send time and the transmit counters at send time,
     * plus the echo data once a reply is matched to it.
     */
    public class Probe {
        long seq;
        int networkType, replyNetworkType;
        int state;
        long sentAt;
        private long replyTime;
        long txPackets = 0, txBytes = 0;
        PacketCodec.ProbeEcho reply;
        Long echoTime = null;

        private Probe previous;


        //create new, bind current network info to probe
        Probe(long seq, int state, long txPackets, long txBytes) {
            this.seq = seq;
            this.state = state;
            reply = null;
            this.networkType = NetInfo.wifiConnected ? -1 : NetInfo.getNetworkType();
            // Send time on the elapsed clock in microseconds; matching, ordering and rate maths
            // all use it.
            this.sentAt = TimeUtil.elapsedMicros();
            this.txBytes = txBytes;
            this.txPackets = txPackets;
        }
        int getNetworkType() {
            return networkType;
        }
        //take time stamp from reply
        void attachReply(PacketCodec.ProbeEcho reply, long received, long bytesReceived) {
            this.replyNetworkType = NetInfo.wifiConnected ? -1 : NetInfo.getNetworkType();
            this.reply = reply;
            this.echoTime = reply.echoTime;
            // Example: if the first matched probe had sentAt 5000 and serverTime 9000,
            // firstProbeDelay is −4000; a later probe with sentAt 6000 and serverTime 10100 gets
            // 10100 − 4000 − 6000 = 100. The first probe is attached before the baseline exists
            // and gets −1.
            if(firstProbeDelay!=null)this.replyTime = (reply.serverTime + firstProbeDelay) - sentAt;
            else this.replyTime = -1;
        }
        boolean sameNetworkAs(Probe previous) {
            // True only when this probe was sent and answered on the same network type and the
            // earlier probe was sent on that type too.
            return this.networkType == replyNetworkType && previous.networkType == this.networkType;
        }
        //find previous packet in sent list
        Probe findPrevious() {
            // The lookup runs only once; the result is cached in previous.
            if (previous == null) {
                synchronized (probes) {
                    for (int i = probes.size() - 1; i >= 0; i--) {
                        if (probes.get(i).sentAt < sentAt) {
                            previous = probes.get(i);
                            break;
                        }
                    }
                }
            }
            return previous;
        }
        long getDelay() {
            if(firstProbeDelay!=null && reply!=null)return (reply.echoTime+firstDelay)-reply.serverTime;
            else return -1;
        }
        /**
         * Reply time above the lowest reply time seen; 0 for the best probe so far.
         */
        long getOffset() {
            return this.replyTime - minProbeDelay;
        }
        long getReplyTime() {
            return this.replyTime;
        }
        boolean hasReply() {
            return this.echoTime != null;
        }
        public int getRtt(){
            // For echoes built from a ProbeRequest, echoTime is the local elapsed time at receipt,
            // so this is a round trip in microseconds.
            return (int)(echoTime - sentAt);
        }
    }
    //handle individual reply and its statistic
    private void handleReply(ProbeReply reply) {
        // The first reply to a request moves the client from waiting to receiving.
        if (state == 2) {
            setState(3);
        }
        if (firstDelay == null) {
            firstDelay = replyDelayOf(reply);
            minDelay=0L;
        } else if (reply.getDelay()<minDelay) {
            minDelay = reply.getDelay();
        }
        synchronized (replies) {
            // The reply is added before checkDownlinkRate runs, so the check can compare it with
            // the replies before it.
            replies.add(reply);
            checkDownlinkRate();
        }
        // Runs outside the replies lock because findBefore takes that lock itself.
        updateReplyStats(reply);
    }
    synchronized void markRefreshed() {
        lastRefreshTime =  TimeUtil.elapsedMicros();
    }
    public synchronized void restartProbing() {
        // Unlike abortProbing, sends nothing; it only stamps the time and goes idle.
        markRestart();
        setState(1);
    }
    synchronized void markRestart() {
        lastRefreshTime =  TimeUtil.elapsedMicros();
    }
    //handle probe reply while sending a batch
    private void handleProbeBurst(Probe probe) {
        if (probe==null) {
            return;
        }
        // In batch mode only the probe baseline is kept; the reply-delay baseline is left alone.
        if (firstProbeDelay == null) {
            firstProbeDelay = rttOf(probe);
            minProbeDelay=0L;
        } else  {
            if(probe.getReplyTime()<minProbeDelay) minProbeDelay=probe.getReplyTime();
            // Runs only once a baseline exists, that is from the second matched probe on.
            checkUplinkRate();
        }
        updateStats(probe);
    }
    //handle probe reply outside batch mode
    private void handleProbe(Probe probe) {
        if (probe==null) {
            return;
        }
        // Exceptions are logged here so a bad probe cannot end the receiver thread that calls
        // this.
        try {
            if (firstDelay == null) {
                firstDelay = sendDelayOf(probe);
                minDelay = 0L;
            } else if (probe.getDelay() < minDelay) {
                minDelay = probe.getDelay();
            }
            if (firstProbeDelay == null) {
                firstProbeDelay = rttOf(probe);
                minProbeDelay = 0L;
            } else if (probe.getReplyTime() < minProbeDelay) {
                minProbeDelay = probe.getReplyTime();
            }
            updateStats(probe);
            // A single probe (state 4) is finished once its answer is handled.
            if (state == 4) {
                setState(1);
            }
        }catch (Exception x){
            Logger.error("ProbeClient",x.toString());
        }
    }
    //report rate for matched probes
    void updateStats(Probe probe) {
        // Compares this probe with the newest probe sent before it.
        Probe compare = probe.findPrevious();
        if (probe.hasReply() && compare!=null && compare.hasReply()) {
            long recvDelta = probe.reply.serverTime - compare.reply.serverTime;
            long sendDelta = probe.sentAt - compare.sentAt;
            // currentRate tracks the offset even when no sample is reported.
            currentRate = (int)probe.getOffset();
            // A sample is reported only when the offset grew more than the send gap, the earlier
            // offset was positive and the network type stayed the same.
            if (probe.getOffset() > sendDelta + 0 && compare.getOffset() > 0 && compare.sameNetworkAs(probe)) {
                long recvBytes = probe.txBytes - compare.txBytes;
                long sentPackets = probe.txPackets - compare.txPackets - 1;
                // Example: 6000 bytes over 8 packets gives 750 > 500, so a sample is reported.
                if(recvBytes>0 && sentPackets>0 && sendDelta>0 && (recvBytes / sentPackets)>500) //skip bursts of 500 bytes per packet or less
                    notifyRate(recvBytes, recvDelta, probe.getNetworkType());
            }
        }
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) listener.onEchoReply(probe);
        }
    }
    //track peak downlink rate, stop probing when received packets get small
    private void checkDownlinkRate() {
        // Runs with the replies lock held by handleReply. It compares the newest reply with the
        // one two places earlier.
        if (replies.size() >= (2 + 1)) {
            ProbeReply current = replies.get(replies.size() - 1), compare = replies.get(replies.size() - (2 + 1));
            long recvTime = current.reply.receiveTime - compare.reply.receiveTime;
            long recvBytes = current.rxBytes - compare.rxBytes;
            // Bits per second. Example: 30000 bytes over 200000 microseconds gives 8 × 30000 / 0.2
            // = 1,200,000.
            double rate = 8L * recvBytes / (recvTime / 1000000d);
            if (peakDownRate < rate) peakDownRate = rate;
            long packetDelta = (current.rxPackets - compare.rxPackets) - (2);
            // Stops the stream once the gap is long enough and packets average under 600 bytes, or
            // when the packet count rose by 2 or less. Example: 1200 bytes with packetDelta 3 gives
            // 400, so the stream is aborted.
            if (5 < recvTime && recvTime > currentRate / 2 ) {
                if (packetDelta > 0 && recvBytes / packetDelta < 600) {
                    abortProbing();
                } else if (packetDelta <= 0) {
                    abortProbing();
                }
            }
        }
    }
    //track peak uplink rate, restart when sent packets get small
    private void checkUplinkRate() {
        Probe current, compare;
        synchronized (probes) {
            // Returns unless the last matched index is above 3 and within the list size.
            if(!(probes.size() >= matchIndex && matchIndex > 3)) return;
            current = probes.get(matchIndex);
            compare = probes.get(matchIndex-3);
        }
        if (current.reply!= null && compare.reply!= null) {
            // The time span starts at the probe sent just before compare.
            Probe p = compare.findPrevious();
            if(p==null) return;
            long recvTime = current.sentAt - p.sentAt;
            long sendBytes = current.txBytes - compare.txBytes;
            double rate = 8L * sendBytes / (recvTime / 1000000d);
            if(peakUpRate<rate)peakUpRate=rate;
            long packetDelta = (current.txPackets - compare.txPackets) - (2);
            // Restarts (goes idle without a stop request) when packets average under 600 bytes or
            // the packet count rose by exactly 2.
            if (recvTime > (currentRate/2)) {
                if (packetDelta > 0 && sendBytes / packetDelta < 600) {
                    restartProbing();
                } else if (packetDelta == 0) {
                    restartProbing();
                }
            }
        }
    }
    //decode and dispatch a received packet
    private void dispatchPacket(DatagramPacket packet){
        // Counters are read before the packet is decoded and go into the reply built below.
        long receivedPackets = InterfaceStats.getTotalRxPackets();
        long receivedBytes =  InterfaceStats.getTotalRxBytes();
        Object data = PacketCodec.decode(socket, packet);
        if (data instanceof PacketCodec.TimedReply) {
            // A reply outside states 2 and 3 that arrives more than one second (1,000,000
            // microseconds) after the last refresh stops the stream; the reply is still handled
            // afterwards.
            if(state!= 2 && state != 3) {
                //reply outside a request: abort the stream
                if ((lastRefreshTime + 1000_000) < TimeUtil.elapsedMicros()) {
                    abortProbing();
                }
            }
            handleReply(new ProbeReply((PacketCodec.TimedReply)data, receivedPackets, receivedBytes));
        } else if (data instanceof PacketCodec.ProbeEcho) {
            PacketCodec.ProbeEcho reply = (PacketCodec.ProbeEcho) data;
            // Matching also attaches the echo to the probe.
            Probe match = matchProbe(reply);
            notifyHostLatency(match, reply.ipAddress, reply.processingTime);
            // In batch mode probes update only the probe baseline and uplink statistics.
            if (state == 5) handleProbeBurst(match);
            else handleProbe(match);
        } else if(data instanceof PacketCodec.ProbeRequest) {
            // A request from the server is answered locally: the echo is built from its server
            // time and the local receive time.
            PacketCodec.ProbeRequest request = (PacketCodec.ProbeRequest) data;
            PacketCodec.ProbeEcho reply = new PacketCodec.ProbeEcho();
            reply.serverTime = request.serverTime;
            reply.echoTime = TimeUtil.elapsedMicros();
            if(request.type==3 && request.subtype==1) notifyStart();
            // Requests without a sequence number end here, after the optional start notice.
            if(request.seq == null) return;
            reply.seq = request.seq;
            Probe match = matchProbe(reply);
            handleProbe(match);
            notifyHostLatency(match, request.ipAddress, request.processingTime);
        } else if (data instanceof Integer) {
        } else if (data instanceof Boolean) {
        }
    }
    //check is all ready
    void notifyStart() {
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) listener.onStart();
        }
    }
    //find match
    private Probe matchProbe(PacketCodec.ProbeEcho reply) {
        Probe probe = null;
        synchronized (probes) {
            for(int i=probes.size()-1;i>=0;i--){
                if(probes.get(i).seq==reply.seq) {
                    probes.get(i).attachReply(reply, InterfaceStats.getTotalRxPackets(), InterfaceStats.getTotalRxBytes());
                    probe = probes.get(i);
                    matchIndex = i;
                    break;
                }
            }
        }
        return probe;
    }
    public double getPeakDownRate(){
        return peakDownRate;
    }
    public double getPeakUpRate(){
        return peakUpRate;
    }
    public int getState(){
        return state;
    }
    //receive one packet
    private void receivePacket() throws IOException {
        // Blocks up to the socket's five-second timeout; a timeout surfaces as an
        // InterruptedIOException, which the receive loop handles.
        DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        if(socket==null) throw new IOException();
        socket.receive(packet);
        // Any packet at all proves that replies reach this socket.
        receivedFlag=true;
        dispatchPacket(packet);
    }
    //change state, wake up threads
    void setState(int state) {
        this.state = state;
        // Both thread loops wait on their own Thread object, so notifying that object is what
        // wakes them.
        if (this.state != 1) wakeReceiver();
        if (this.state == 5) wakeSender();
    }
    //resend the request
    private synchronized void sendNext() {
        // Keeps the previous spacing and padding and derives the rate from the current jitter.
        sendRequest(intervalForRate(currentRate), spacing, padding);
    }
    //send one echo probe
    void sendProbe(int sizeAddition, int size) {
        reconnect();
        // The very first probe, when no extra size is given, is sent with an extra 12.
        if (probes.isEmpty() && sizeAddition == 0) sizeAddition = 3 * 4;
        // From idle, a single probe moves to state 4; other states are kept.
        if (state == 1) setState(4); //update state
        Probe probe = newProbe();
        PacketCodec.sendEcho(socket, probe.seq, sizeAddition, size);
    }
    //request reply stream
    synchronized void sendRequest(int rate, int spacing, int padding) {
        reconnect();
        // The request gets a registered probe, so its seq can later be matched.
        Probe probe = newProbe();
        PacketCodec.sendRequest(socket, rate, spacing, padding, 9000L, probe.seq);
        this.sendRate = rate;
        this.spacing = spacing;
        this.padding = padding;
        // refreshIfStale compares against this time.
        lastSendTime = TimeUtil.bootMillis();
        // A request sent while replies are already arriving does not reset the state to waiting.
        if (state != 3) {
            setState(2);
        }
    }
    private static int intervalForRate(int rate) {
        // Integer division happens first. Example: currentRate 73000 gives 73 / 10 = 7, then 7 × 5
        // = 35, raised to the base interval if lower.
        return Math.max(getBaseInterval(), rate / 1000 / 10 * (5));
    }
    //network type codes from NetInfo
    private static int getBaseInterval() {
        // The floor is 15 on Wi-Fi and 50 for any type not listed; every case is at least 15.
        if (NetInfo.wifiConnected) return 15;
        switch (NetInfo.getNetworkType()) {
            case 1: return 250;
            case 2: return 160;
            case 3: return 120;
            case 4: return 250;
            case 5:
            case 6: return 80;
            case 7: return 250;
            case 9:
            case 10: return 40;
            case 11: return 250;
            case 12: return 80;
            case 13: return 15;
            case 14: return 80;
            case 15: return 30;
            case 20: return 15;
            default:
                return 50;
        }
    }
    static int intervalFor(int i) { return intervalForSize(i); }
    /**
     * Example: 73000 gives 73000 / 1000 / 2 = 36, raised to the base interval if lower.
     */
    private static int intervalForSize(int i) { return Math.max(getBaseInterval(), i / 1000 / 2); }
    public synchronized boolean tryRequest(int spacing, int padding){
        // Refuses while a batch is running and reports that with false.
        if (state == 5) return false; // not while sending a batch
        sendRequest(intervalForRate(currentRate), spacing, padding);
        return true;
    }
    public synchronized void start(int max, int size) {
        reconnect();
        if(state == 3) {
            // A running reply stream is stopped before the batch starts.
            abortProbing();
        }
        pollInterval = intervalForSize(currentRate);
        // The batch size and payload are set before state 5 wakes the sender, so its first burst
        // already uses them.
        burstCount = max;
        payloadSize = size;
        setState(5);
    }
    //wake up receiving and sending threads
    void wakeReceiver() {
        synchronized (receiveThread) {
            receiveThread.notifyAll();
        }
    }
    void wakeSender() {
        synchronized (sendThread) {
            sendThread.notifyAll();
        }
    }
    //call udp burst command
    private Thread startSender() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!currentThread().isInterrupted()) {
                    while (state != 5) {
                        try {
                            synchronized (this) {
                                // State is checked again under the thread's own monitor, which is
                                // the object wakeSender notifies.
                                if (state != 5) wait();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Sends a burst of burstCount probes; a single probe of the batch can move
                    // state only through its handler.
                    for (int i = 0; i < burstCount; i++){
                        sendProbe(0, payloadSize);
                    }
                    lastActivityMs = TimeUtil.elapsedMillis();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        Thread.yield();
                    }
                    try {
                        pollInterval = intervalForSize(currentRate);
                        // Sleeps to the next multiple of pollInterval on the elapsed clock.
                        // Example: with an interval of 40 at time 1234567, the remainder is 7, so
                        // it sleeps 33 and wakes at 1234600. The interval is never 0, because the
                        // base interval is at least 15.
                        sleep(pollInterval - (TimeUtil.elapsedMillis() % pollInterval));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
        return thread;
    }
    //receive loop
    private Thread startReceiver() {
        Thread thread = new Thread() {
            @Override
            public void run(){
                try {
                    setPriority(Thread.MAX_PRIORITY);
                    android.os.Process.setThreadPriority(-20);
                    // The socket is first opened on this thread; if that fails, receivePacket
                    // throws for a null socket and the loop waits below.
                    resolveAndOpen();
                } catch (Exception e){
                    e.printStackTrace();
                }
                while (!currentThread().isInterrupted()) {
                    try {
                        receivePacket();
                    } catch (InterruptedIOException e) {
                        // A timeout while waiting for a request reply or a single probe reply
                        // reopens the socket and, in state 2, resends the request.
                        if(state == 2 || state== 4) {
                            //resend initial msg
                            try {
                                resolveAndOpen();
                                reconnect();
                                if(state==2) sendNext();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // Marks the server as unreachable only if nothing was ever received.
                            if (receivedFlag == null) {
                                receivedFlag = false;
                            };
                        } else if(state == 5) {
                            if (receivedFlag == null) {
                                receivedFlag = false;
                            };
                            // Ends a batch once the sender has been silent for ten seconds.
                            if (lastActivityMs + 10_000<TimeUtil.elapsedMillis()) {
                                setState(1);
                            }
                        } else {
                            //wait for instruction
                            if (state == 1) {
                                synchronized (this) {
                                    try {
                                        this.wait();
                                    } catch (InterruptedException ex) {/*NOP*/ }
                                }
                            }
                        }
                    } catch (IOException e) {
                        Logger.warn("ProbeClient","receive IO exception");
                        e.printStackTrace();
                        //check socket reference
                        try {
                            //halt thread
                            synchronized (this) {
                                this.wait();
                            }
                            resolveAndOpen();
                            reconnect();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
        return thread;
    }
    //event callbacks
    void notifyProbeSent(Probe probe) {
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) listener.onProbeSent(probe);
        }
    }
    //call listeners to notify user about state and results
    void notifyRate(long sentBytes, long sentTime, int networkType) {
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) listener.onProbeSample(sentBytes,sentTime,networkType);
        }
    }
    void notifyBurst(long recvBytes, long sentTime, int networkType) {
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) listener.onTrafficSample(recvBytes,sentTime,networkType);
        }
    }

    void notifyHostLatency(Probe reply, String hostAddress, long processing) {
        if(processing==0 || reply == null || !reply.hasReply() || hostAddress == null)return;
        // Server processing time minus half the round trip. Example: processing 5000 and an RTT of
        // 4000 give 3000.
        long adj=processing-reply.getRtt()/2;
        synchronized (listeners) {
            for (ServiceCallback listener : listeners) listener.onHostLatency(hostAddress, serverAddress.getHostAddress(), adj);
        }
    }
    //register listener once
    void addListener(ServiceCallback listener) {
        synchronized (listeners) {
            // A listener that is already registered is not added again.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }
    //server time minus receive time
    private Long replyDelayOf(ProbeReply reply) {
       // The first reply's value becomes firstDelay, the zero point for every later reply delay.
       return reply.reply.serverTime - reply.reply.receiveTime;
    }
    //send time minus server time
    private Long rttOf(Probe reply) {
        // The first matched probe's value becomes firstProbeDelay, the zero point for reply times.
        return reply.sentAt - reply.reply.serverTime;
    }
    //server time minus echo time
    private Long sendDelayOf(Probe reply) {
        return reply.reply.serverTime - reply.echoTime;
    }
    void removeListener(ServiceCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    //resolve host and open a new socket
    void resolveAndOpen() throws SocketException, UnknownHostException {
        // The new socket is opened before the old one is closed; closing the old one makes any
        // receive blocked on it fail with an IOException.
        serverAddress = InetAddress.getByName(host);
        DatagramSocket old = socket;
        openSocket();
        if (old != null) old.close();
    }
    /**
     * The socket is unconnected with a 5000 ms receive timeout; reconnect attaches it to the
     * server.
     */
    void openSocket() throws SocketException {  socket = new DatagramSocket();socket.setSoTimeout(500*10); }
    public void refreshIfStale(boolean now) {
        // Resends when forced, when more than three seconds have passed since the last send, or
        // when a request has waited more than two seconds with no reply.
        if (now || (lastSendTime+3_000)<TimeUtil.bootMillis() ||
                (state == 2 && (lastSendTime+2_000)<TimeUtil.bootMillis())) {
            sendRate = intervalForRate(currentRate);
            sendRequest(sendRate,spacing,padding);
        }
    }
}
