/*
 * Declares callbacks for start, traffic and probe samples with bytes, duration and network type,
 * sent probes, echo replies, reply events and host latency.
 */
package com.pelnevel.appanalyzer;

interface ServiceCallback {
    void onStart();
    void onTrafficSample(long bytes, long duration, int networkType);
    void onProbeSent(ProbeClient.Probe probe);
    void onProbeSample(long bytes, long duration, int networkType);
    void onEchoReply(ProbeClient.Probe probe);
    void onEvent(ProbeClient.ProbeReply reply, int state);

    void onHostLatency(String localIp, String serverIp, long latency);
}
