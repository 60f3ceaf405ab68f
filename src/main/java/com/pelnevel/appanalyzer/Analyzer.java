/*
 * Declares the operations an analyzer offers: start and stop, session start and end hooks, a
 * call-activity check and SIM tracker access, plus four fixed integer code groups.
 */
package com.pelnevel.appanalyzer;

import java.util.Arrays;
import java.util.List;

interface Analyzer {

    List<Integer> codesGroupA = Arrays.asList(1, 2, 4, 7, 11, 16);
    List<Integer> codesGroupB = Arrays.asList(3, 5, 6, 8, 9, 10, 12, 14, 15, 17);
    List<Integer> codesGroupC = Arrays.asList(13, 18, 19);
    List<Integer> codesGroupD = Arrays.asList(20);

    void onSessionEnd(boolean report);

    boolean isCallActive();

    void onSessionStart(int sessionNumber);

    SimCardTracker getSimCardTracker();

    boolean start();

    void stop();
}
