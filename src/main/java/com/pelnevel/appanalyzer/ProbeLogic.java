package com.pelnevel.appanalyzer;

import android.content.Context;

import java.io.IOException;

/**
 * Schedules the UDP probes around the monitor's sessions: the probe client is opened on start,
 * each session hears its callbacks, an echo measures latency while traffic is light, and under
 * high rates a reply stream (downlink) or an echo batch (uplink) runs until the session ends.
 * Without a probe host (the "probeURL" setting) nothing is probed.
 */
class ProbeLogic {
    private static final int BATCH_PROBES = 5;
    private static final int BATCH_PAYLOAD = 1000;

    private final MonitorThread monitor;
    private final Context context;
    private final String host;
    private ProbeClient client;

    ProbeLogic(MonitorThread monitor, Context context, String host) {
        this.monitor = monitor;
        this.context = context;
        this.host = host;
    }

    /** Opens the probe client once; later calls keep it. */
    void start() {
        if (client == null && host != null && !host.isEmpty()) {
            client = new ProbeClient(context, host);
        }
    }

    /** A session began: it hears the client's callbacks, and a first echo measures latency. */
    void onSessionStart(SessionLogic session) {
        if (client == null) return;
        client.addListener(session);
        session.onStart();
        client.sendProbe(0, 0);
    }

    /**
     * One echo per sample while traffic is light or just detected; under a high rate a reply
     * stream when the downlink (received bytes) leads, else a batch of echoes for the uplink.
     */
    void adjustProbing(TrafficSampler up, TrafficSampler down, SessionLogic session) {
        if (client == null) return;
        if (!session.hasHighRate() || monitor.getMonitorState() == MonitorThread.MonitorState.INITIAL_TRAFFIC_DETECTED) {
            client.sendProbe(0, 0);
        } else if (down.getLastRate() >= up.getLastRate()) {
            client.refreshIfStale(false);
        } else if (client.getState() != 5) {
            client.start(BATCH_PROBES, BATCH_PAYLOAD);
        }
    }

    /** The session ended: a running stream or batch stops and the session hears no more. */
    void onSessionEnd(SessionLogic session) {
        if (client == null) return;
        if (client.getState() != 1) client.abortProbing();
        client.removeListener(session);
    }

    /** The monitor's state signal (1: idle) becomes the client's state. */
    void setClientState(int state) {
        if (client != null) client.setState(state);
    }

    /** A new network: the socket is opened again towards the probe host. */
    void rebuildSocket() throws IOException {
        if (client == null) return;
        client.resolveAndOpen();
        client.reconnect();
    }

    /** One echo probe. */
    void sendProbe() {
        if (client != null) client.sendProbe(0, 0);
    }
}
