package com.pelnevel.appanalyzer;

/**
 * Callbacks the service makes for lifecycle, traffic, probe and app-usage events.
 */
interface ServiceCallback {
    void onStart();
    void onTrafficSample(long now, long rxBytes, int networkType);
    void onBatchReady(ProbeClient.Probe probe);
    void onProbeSample(long txTime, long rxTime, int seq);
    void onBatchSent(ProbeClient.Probe probe);
    void onEvent(ProbeClient.ProbeReply reply, int eventCode);

    void onAppUsage(String currentPkgName, String foregroundPkg, long now);
}
