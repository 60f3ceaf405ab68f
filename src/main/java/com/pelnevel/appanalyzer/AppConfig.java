package com.pelnevel.appanalyzer;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's dispatcher to its bound clients (the Messengers that registered with what=0) and
 * to its listeners: monitoring state, capacity records, current rates and sessions.
 */
class AppConfig {
    static final int MSG_WELCOME = 1000;
    static final int MSG_MONITORING_STATE = 1001;
    static final int MSG_STATUS = 1002;
    static final int MSG_CAPACITY = 1003;
    static final int MSG_RATES = 1004;
    static final int MSG_SESSION = 1005;

    private final List<Messenger> clients = new ArrayList<>();
    private final List<AppConfigListener> listeners = new ArrayList<>();
    private volatile boolean liveUpdates;
    private double downRate;
    private double upRate;

    synchronized void registerClient(Messenger client) {
        if (client != null && !clients.contains(client)) clients.add(client);
    }

    synchronized void unregisterClient(Messenger client) {
        clients.remove(client);
    }

    synchronized void addListener(AppConfigListener listener) {
        listeners.add(listener);
    }

    private synchronized void send(int what, int arg, Bundle data) {
        for (Messenger client : new ArrayList<>(clients)) {
            Message message = Message.obtain(null, what, arg, 0);
            message.setData(data);
            try {
                client.send(message);
            } catch (RemoteException e) {
                // the client's process is gone
                clients.remove(client);
            }
        }
    }

    void sendWelcome() {
        send(MSG_WELCOME, 0, new Bundle());
    }

    void sendMonitoringState(MonitoringState state, boolean changed) {
        Bundle data = new Bundle();
        data.putParcelable("state", state);
        data.putBoolean("changed", changed);
        send(MSG_MONITORING_STATE, 0, data);
    }

    void sendStatus(MonitoringState state) {
        Bundle data = new Bundle();
        data.putParcelable("state", state);
        send(MSG_STATUS, 0, data);
    }

    void sendRecords(ArrayList<CapacityMeasurement> records, int request) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("records", records);
        send(MSG_CAPACITY, request, data);
    }

    void reportCapacity(CapacityMeasurement measurement, int eventType) {
        Bundle data = new Bundle();
        data.putParcelable("record", measurement);
        send(MSG_CAPACITY, eventType, data);
    }

    void startLiveUpdates() {
        liveUpdates = true;
        refreshLiveUpdates();
    }

    void stopLiveUpdates() {
        liveUpdates = false;
    }

    void refreshLiveUpdates() {
        if (!liveUpdates) return;
        Bundle data = new Bundle();
        data.putDouble("down", downRate);
        data.putDouble("up", upRate);
        send(MSG_RATES, 0, data);
    }

    void setCurrentRates(double down, double up) {
        downRate = down;
        upRate = up;
        refreshLiveUpdates();
    }

    void onSessionValid(Session session) {
        Bundle data = new Bundle();
        data.putInt("session", session.getSessionNumber());
        send(MSG_SESSION, 1, data);
    }

    void onSessionEnded(Session session, boolean valid) {
        for (AppConfigListener listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, valid);
        }
        Bundle data = new Bundle();
        data.putInt("session", session.getSessionNumber());
        send(MSG_SESSION, 0, data);
    }
}
