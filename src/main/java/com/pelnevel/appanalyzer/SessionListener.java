/*
 * Callbacks that receive the Session when a session starts and ends.
 */
package com.pelnevel.appanalyzer;

public interface SessionListener {

    void onSessionStart(Session session);


    void onSessionEnd(Session session, boolean planStarted);
}
