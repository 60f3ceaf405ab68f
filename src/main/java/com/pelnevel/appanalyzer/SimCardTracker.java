/*
 * Keeps a persistent list of the distinct SIM operators seen and reports each one to
 * TrafficReportSubmitter. checkSim and refresh read the SIM operator code and name. When these
 * differ from the last pair, onSimChanged looks the pair up in the "PelnevelTrafficMonitorSimCard"
 * preferences, stores and reports it if it is new, and sets simIndex to its 1-based slot.
 * reporter, prefs, simIndex and lastReportedSession are static and replaced by each new instance,
 * so saveSession does nothing until a tracker has set prefs.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

class SimCardTracker  {
    private static TrafficReportSubmitter reporter;
    private static int simIndex = -1;
    private NetInfo netInfo;
    private String operator = "";
    private String operatorName = "";
    private static String lastReportedSession = "";
    private static SharedPreferences prefs;

    static int getSimIndex() {
        return simIndex;
    }

    /**
     * Slot i is stored under keys such as "sim0", "name0" and "time0"; "multiSim" holds the slot
     * count, and "lastSim" holds the current operator code.
     */
    private static String simKey = "sim";
    private static String nameKey = "name";
    private static String timeKey = "time";
    private static String multiSimKey = "multiSim";
    private static String lastSimKey = "lastSim";

    SimCardTracker(Context context, NetInfo netInfo, TrafficReportSubmitter trafficReporter) {
        reporter = trafficReporter;
        prefs = context.getSharedPreferences("PelnevelTrafficMonitorSimCard", Context.MODE_PRIVATE);
        lastReportedSession = prefs.getString("lastReportedSessionSim", "");
        this.netInfo = netInfo;
        // Stored SIMs are re-reported only once per raised flag, because the flag is cleared right
        // after.
        if (InternalSettings.isReportSimCard()) {
            reportStoredSims();
            InternalSettings.setReportSimCard(false, context);
        }
    }

    @SuppressLint("ApplySharedPref")
    private void onSimChanged(String newOperator, String newOperatorName) {
        String lastSim = prefs.getString(lastSimKey, "");
        SharedPreferences.Editor editor = null;
        // A change away from a non-empty previous code pauses netInfo; the very first code is only
        // recorded.
        if (lastSim != null && !lastSim.equals(newOperator)) {
            if (!lastSim.equals("")) //this means it is not first run
                netInfo.pause();
            editor = prefs.edit();
            editor.putString(lastSimKey, newOperator);
            editor.commit();
        }

        int simsCount = prefs.getInt(multiSimKey, 0);
        boolean newSIM = true;
        int i; //beware, this is left outside for loop
        // Looks for a stored slot whose code and name both match; a code match with a different
        // name counts as a new SIM.
        for (i = 0; i < simsCount; i++) {
            String otherSim = prefs.getString(simKey + i, "");
            String otherSimName = prefs.getString(nameKey + i, "");
            if (otherSim != null) {
                if (otherSimName == null)
                    otherSimName = "";
                newSIM = !(otherSim.equals(newOperator) && otherSimName.equals(newOperatorName));
                if (!newSIM) {
                    operator = otherSim;
                    operatorName = otherSimName;
                    break; // break this and use i as simId
                }
            }
        }

        // A match at slot i gives id i+1. With no match the loop ends at i == simsCount, which is
        // the id storeSim gives the new slot. Example: two stored SIMs plus a new one gives
        // simIndex 3, stored under "sim2".
        simIndex = i + 1;
        if (newSIM) {
            this.operator = newOperator;
            this.operatorName = newOperatorName;
            // simIndex must be set before this, because reportSim reads it. The editor from the
            // lastSim write is reused when there is one.
            storeSim(newOperator, newOperatorName, simsCount, editor);
        }
    }

    @SuppressLint("ApplySharedPref")
    private void storeSim(String newOperator, String newOperatorName, int i, SharedPreferences.Editor editor) {
        long curTime = TimeUtil.bootMicros();
        if (editor == null)
            editor = prefs.edit();
        editor.putInt(multiSimKey, i + 1);
        editor.putString(simKey + i, newOperator);
        editor.putString(nameKey + i, newOperatorName);
        editor.putLong(timeKey + i, curTime);
        editor.commit();
        reportSim(newOperator, newOperatorName, curTime);
    }

    private void reportSim(String newOperator, String newOperatorName, long curTime) {
        String mnc = "";
        String mcc = "";
        // The first three characters are the MCC and the rest the MNC; for example 310260 gives
        // MCC 310 and MNC 260. Codes of three characters or fewer leave both empty.
        if (newOperator != null && newOperator.length() > 3){
            mcc = newOperator.substring(0, 3);
            mnc = newOperator.substring(3);
        }
        SimCardInfo simCardInfo = new SimCardInfo(PelnevelUtil.getInstallationNumber(), simIndex, newOperatorName, mcc, mnc, curTime);
        reporter.submitSimCardInfo(simCardInfo);
    }

    /**
     * Rebuilds one SimCardInfo per stored slot and sets simIndex to each 1-based id in turn, so
     * afterwards it equals the slot count. A missing timestamp (-1) is replaced by the current
     * bootMicros value.
     */
    private List<SimCardInfo> loadSims() {
        List<SimCardInfo> simCards = new ArrayList<>();
        int size = prefs.getInt(multiSimKey, 0);
        for (int i = 0; i < size; i++) {
            simIndex = i + 1;
            String simCardName = prefs.getString(nameKey + i, "");
            String operatorCode = prefs.getString(simKey + i, "");
            long timestamp = prefs.getLong(timeKey + i, -1);
            String mnc = "";
            String mcc = "";
            if (operatorCode != null && operatorCode.length() > 3){
                mcc = operatorCode.substring(0, 3);
                mnc = operatorCode.substring(3);
            }
            if (timestamp == -1)
                timestamp = TimeUtil.bootMicros();
            SimCardInfo simCardInfo = new SimCardInfo(PelnevelUtil.getInstallationNumber(), simIndex, simCardName, mcc, mnc, timestamp);
            simCards.add(simCardInfo);
        }
        return simCards;
    }

    /**
     * The id is compared with the last one saved through saveSession, or with the stored value
     * loaded when the tracker was built.
     */
    static boolean isSessionChanged(String mcc, String mnc) {
        if (mcc == null)
            mcc = "";
        if (mnc == null)
            mnc = "";
        // The id is MCC followed by MNC, with null parts treated as empty.
        String id = mcc + mnc;
        return !lastReportedSession.equals(id);
    }

    @SuppressLint("ApplySharedPref")
    static void saveSession(String mcc, String mnc) {
        if (mcc == null)
            mcc = "";
        if (mnc == null)
            mnc = "";
        String id = mcc + mnc;
        // Writes only when the id changed and a tracker has set prefs; the cached id is updated
        // after the commit.
        if (!lastReportedSession.equals(id) && prefs != null) {
            prefs.edit().putString("lastReportedSessionSim", id).commit();
            lastReportedSession = id;
        }
    }

    void refresh(Context context, int subId) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // On API 24+ the manager is narrowed to the given subscription; older releases ignore
        // subId and read the default SIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) tm = tm.createForSubscriptionId(subId);
        checkSim(tm);
    }

    void checkSim(TelephonyManager tm) {
        String op = tm.getSimOperator();
        String opName = tm.getSimOperatorName();
        // operator and operatorName start empty, so the first call with a non-empty code always
        // goes through onSimChanged. A null code clears NetInfo's second operator instead.
        if (op != null && (!op.equals(operator) || !opName.equals(operatorName))) {
            NetInfo.setSecondOperator(op);
            onSimChanged(op, opName);
        } else if (op == null)
            NetInfo.setSecondOperator("");
    }

    void reportStoredSims() {
        List<SimCardInfo> simCards = loadSims();
        for (SimCardInfo sim : simCards) {
            reporter.submitSimCardInfo(sim);
        }
    }
}
