/*
 * Holds one echo probe's result within a session: round-trip time, send, server-receive and echo
 * times, sequence number, network types at send and reply, the sender's state and the reply's
 * address. It is built from a Session and a ProbeClient.Probe, and fillFrom refills an existing
 * instance with the same assignments so the object can be reused.
 */
package com.pelnevel.appanalyzer;

class EchoSample implements RadioType {
    int sessionNumber;
    /**
     * Wall-clock start of the session this sample belongs to, copied from
     * Session.startedWallclock.
     */
    long sessionStartedWallClock;
    int installationNumber;
    long rtt;
    long seq;
    long sentAt;
    long receivedAt;
    long srvReceiveTimestamp;
    int serverProcessingOffset;
    int sentNetworkType;
    int receivedNetworkType;
    int sentState;
    String ipAddress;
    /**
     * Set to true by both the constructor and fillFrom.
     */
    boolean report;

    /**
     * Takes installation number, session number and start time from the session and delegates to
     * the full constructor.
     */
    EchoSample(Session s, ProbeClient.Probe p) {
        this(s.getInstallationNumber(), s.sessionNumber, s.startedWallclock, p);
    }

    /**
     * Repeats the constructor's assignments one for one; a field added to one must be added to the
     * other to keep them alike.
     */
    void fillFrom(Session s, ProbeClient.Probe p) {

        this.installationNumber = s.getInstallationNumber();
        this.sessionNumber = s.sessionNumber;
        this.sessionStartedWallClock = s.startedWallclock;
        this.rtt = p.getRtt();
        this.seq = p.seq;
        this.sentAt = p.sentAt;
        // p.reply must be non-null here and in the constructor, since three of its fields
        // are read.
        this.srvReceiveTimestamp  = p.reply.srvReceiveTimestamp;
        this.receivedAt = p.echoTime;
        this.ipAddress = PelnevelUtil.stripSuffix(p.reply.ipAddress);
        this.sentNetworkType = p.networkType;
        this.receivedNetworkType = p.replyNetworkType;
        this.serverProcessingOffset = p.reply.serverProcessingOffset;
        this.sentState = p.state;
        // Every refill marks the sample for reporting again.
        this.report = true;
    }

    @Override
    public String getType() {
        return "echo_sample";
    }

    EchoSample(int installationNumber, int sessionNumber, long sessionStartedWallClock, ProbeClient.Probe p) {
        this.installationNumber = installationNumber;
        this.sessionNumber = sessionNumber;
        this.sessionStartedWallClock = sessionStartedWallClock;
        this.rtt = p.getRtt();
        this.seq = p.seq;
        this.sentAt = p.sentAt;
        this.srvReceiveTimestamp  = p.reply.srvReceiveTimestamp;
        this.receivedAt = p.echoTime;
        this.ipAddress = PelnevelUtil.stripSuffix(p.reply.ipAddress);
        this.sentNetworkType = p.networkType;
        this.receivedNetworkType = p.replyNetworkType;
        this.serverProcessingOffset = p.reply.serverProcessingOffset;
        this.sentState = p.state;
        this.report = true;
    }

    @Override
    public String toString() {
        return "EchoSample{" +
                "sessionNumber=" + sessionNumber +
                ", sessionStartedWallClock=" + sessionStartedWallClock +
                ", installationNumber=" + installationNumber +
                ", rtt=" + rtt +
                ", seq=" + seq +
                ", sentAt=" + sentAt +
                ", receivedAt=" + receivedAt +
                ", srvReceiveTimestamp=" + srvReceiveTimestamp +
                ", serverProcessingOffset=" + serverProcessingOffset +
                ", sentNetworkType=" + sentNetworkType +
                ", receivedNetworkType=" + receivedNetworkType +
                ", sentState=" + sentState +
                ", ipAddress='" + ipAddress + '\'' +
                ", report=" + report +
                '}';
    }
}
