package com.pelnevel.appanalyzer;

/**
 * One row of the "active_app_connection" report: one socket of an app.
 */
class ConnectionRecord {
    int uid;
    int pid;
    int protocol;
    String localAddress;
    String remoteAddress;
    int localPort;
    int remotePort;
    String state;
    int txQueue;
    int rxQueue;
    int retransmits;
    int rtt = -1;
    int ttl = -1;
    int idleSeconds = -1;
    long timestamp;
    int connectionNumber;
}
