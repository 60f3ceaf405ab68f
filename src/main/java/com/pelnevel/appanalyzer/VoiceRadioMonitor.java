/*
 * Shows the signal strength of the default voice subscription's registered cell through
 * NotificationLogic.setVoiceSignal. It binds a TelephonyManager to that subscription and registers
 * itself on it as a PhoneStateListener. On each update it finds the registered cell whose operator
 * matches the network operator and passes that cell's dBm with the operator name, using 1 when
 * there is no match or no data. Apart from the constructor, work runs on one HandlerThread:
 * callbacks post runnables there, and a poll repeating every 5 seconds refreshes the subscription
 * while the notification is shown and stops the listener when it is not.
 */
package com.pelnevel.appanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class VoiceRadioMonitor extends PhoneStateListener {
    /**
     * Bound to handlerThread's looper. Every listener registration, removal and cell report is
     * posted here, which keeps reads and writes of listening, operatorName and telephonyManager on
     * one thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Created from the application context. telephonyManager is derived from it with
     * createForSubscriptionId on each refresh that gets past the early return in
     * refreshForSubscription.
     */
    private TelephonyManager baseTelephonyManager;
    private TelephonyManager telephonyManager;
    private String operatorName;
    /**
     * Static, so the LISTEN_CELL_INFO bit added by the constructor below Android R stays for all
     * later instances; adding it again with OR changes nothing.
     */
    private static int listenEvents = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE;
    /**
     * Lets the anonymous Runnables pass this listener to listen(), since inside them this refers
     * to the Runnable.
     */
    private VoiceRadioMonitor self;
    private int voiceSubscriptionId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    /**
     * Written only inside runnables on the handler thread. It therefore turns true when the posted
     * listen() call runs, not when refreshForSubscription returns.
     */
    private boolean listening;
    private Runnable pollRunnable;
    private boolean hasCellularRadio;

    public VoiceRadioMonitor(Context context, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        Logger.info("VoiceRadioLogic", "Created");
        baseTelephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        hasCellularRadio = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        self = this;
        operatorName = "";

        // Must run before schedulePoll, which posts to handler. getLooper waits until the thread
        // has started, so handler is ready when it returns.
        startHandlerThread(uncaughtExceptionHandler);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            listenEvents |= PhoneStateListener.LISTEN_CELL_INFO;
        }
        // Without telephony hardware or a TelephonyManager, no poll is created. The listener is
        // then never registered and this class never sets the notification signal.
        if (hasCellularRadio && baseTelephonyManager != null) {
            createPollRunnable();
            schedulePoll(0);
        } else {
            Logger.info("VoiceRadioLogic", "No cellular radio");
        }
    }

    private void schedulePoll(int delay) {
        // delay is in seconds, so 5 becomes 5000 ms, and 0 runs the first poll as soon as the
        // handler thread picks it up.
        handler.postDelayed(pollRunnable, 1000 * delay);
    }

    private void startHandlerThread(Thread.UncaughtExceptionHandler handler)
    {
        handlerThread = new HandlerThread("VoiceRadioHandlerThread");
        handlerThread.setUncaughtExceptionHandler(handler);
        handlerThread.start();
        Looper l = handlerThread.getLooper();
        this.handler = new Handler(l);
    }

    private boolean matchesOperator(String op1, String op2) {
        Logger.info("VoiceRadioLogic", "1: "+op1+", 2: "+op2);
        // op2 is used as a regular expression, which for digit-only operator codes amounts to an
        // exact whole-string comparison: "24405" matches "24405" but not "2440". A null or empty
        // network operator, or a null op2, never matches.
        return op1 != null && op2 != null && !op1.isEmpty() && op1.matches(op2);
    }

    // Checks that the operator string starts with the MCC and ends with the MNC.
    private boolean matchesMccMnc(String networkOperator, int mcc, int mnc) {
        // Needs 5 or 6 characters (3-digit MCC plus a 2- or 3-digit MNC). Integer.toString drops
        // leading zeros, so the MNC part is compared without them: MCC 244, MNC 5 matches "24405".
        return networkOperator != null
                && networkOperator.length() >= 5
                && networkOperator.length() <= 6
                && networkOperator.startsWith(Integer.toString(mcc))
                && networkOperator.substring(3).replaceFirst("^0+(?=\\d)", "").equals(Integer.toString(mnc));
    }

    private boolean matchesGsm(CellInfoGsm cellInfoGsm) {
        // On Android P and later the cell's combined operator string is compared. Earlier versions
        // offer only integer MCC and MNC, so matchesMccMnc compares those instead. GSM, like
        // WCDMA, gets no roaming-pair fallback.
        String networkOperator = telephonyManager.getNetworkOperator();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return matchesOperator(networkOperator, cellInfoGsm.getCellIdentity().getMobileNetworkOperator());
        } else {
            return matchesMccMnc(networkOperator,
                    cellInfoGsm.getCellIdentity().getMcc(),
                    cellInfoGsm.getCellIdentity().getMnc());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean matchesNr(CellInfoNr cellInfoNr){
        String networkOperator = telephonyManager.getNetworkOperator();
        CellIdentityNr cellIdentityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();
        // Joins the MCC and MNC strings, so "244" and "05" give "24405", the same form as
        // getNetworkOperator.
        String operator = cellIdentityNr.getMccString() + cellIdentityNr.getMncString();

        return matchesOperator(networkOperator, operator) ||
                isRoamingOperatorPair(networkOperator, operator);
    }

    /**
     * Argument order matters: network 24445 with cell 24405 matches, but network 24405 with cell
     * 24445 does not.
     */
    private boolean isRoamingOperatorPair(String networkOperator, String cellOperator) {
        if (networkOperator == null || cellOperator == null) {
            return false;
        }

        // Network operators 24445 and 24446 are treated as matching cell operator 24405.
        boolean networkOperatorMatches = networkOperator.equals("24445") || networkOperator.equals("24446");
        boolean cellOperatorMatches = cellOperator.equals("24405");

        return networkOperatorMatches && cellOperatorMatches;
    }

    private boolean matchesLte(CellInfoLte cellInfoLte) {
        String networkOperator = telephonyManager.getNetworkOperator();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String cellOperator = cellInfoLte.getCellIdentity().getMobileNetworkOperator();
            // LTE and NR accept either an exact operator match or the roaming pair; below P only
            // the MCC/MNC comparison is made.
            return matchesOperator(networkOperator, cellOperator) ||
                    isRoamingOperatorPair(networkOperator, cellOperator);
        } else {
            return matchesMccMnc(networkOperator,
                    cellInfoLte.getCellIdentity().getMcc(),
                    cellInfoLte.getCellIdentity().getMnc());
        }
    }

    private boolean matchesWcdma(CellInfoWcdma cellInfoWcdma) {
        String networkOperator = telephonyManager.getNetworkOperator();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return matchesOperator(networkOperator, cellInfoWcdma.getCellIdentity().getMobileNetworkOperator());
        } else {
            return matchesMccMnc(networkOperator,
                    cellInfoWcdma.getCellIdentity().getMcc(),
                    cellInfoWcdma.getCellIdentity().getMnc());
        }
    }

    @SuppressLint("MissingPermission")
    private void reportCellInfos(List<CellInfo> cellInfo) {
        Logger.info("VoiceRadioLogic", cellInfo != null ? "CellInfo count "+cellInfo.size() : "CellInfos null");
        // A null list triggers a direct query, and the poll and signal-strength paths always pass
        // null. If the query throws, the list stays null and the signal is reported as 1.
        if (cellInfo == null) {
            try {
                cellInfo = telephonyManager.getAllCellInfo();
            } catch (Exception e) {
                Logger.info("VoiceRadioLogic", "Failed to get cell infos:\n"+e.toString());
            }
        }
        Logger.info("VoiceRadioLogic", cellInfo != null ? "CellInfo count "+cellInfo.size() : "CellInfos null");
        if (cellInfo == null) {
            NotificationLogic.setVoiceSignal(operatorName, 1);
        } else {
            // 1 is the no-signal value passed to NotificationLogic, and it is kept unless a
            // matching registered cell is found.
            int dbm = 1;
            boolean found = false;
            // The first registered cell in list order whose operator matches wins, and break ends
            // the search; unregistered cells are skipped. A cell has only one of these types, so
            // at most one branch applies per cell, and the GSM continue just skips the remaining
            // checks.
            for(CellInfo cell : cellInfo) {
                if (cell.isRegistered()) {
                    Logger.info("VoiceRadioLogic", "Registered");
                    if (cell instanceof CellInfoLte) {
                        Logger.info("VoiceRadioLogic", "Registered: LTE");
                        CellInfoLte lte = (CellInfoLte) cell;
                        if (matchesLte(lte)) {
                            Logger.info("VoiceRadioLogic", "Active: LTE");
                            found = true;
                            dbm = lte.getCellSignalStrength().getDbm();
                            break;
                        }
                    }
                    if (cell instanceof CellInfoWcdma) {
                        Logger.info("VoiceRadioLogic", "Registered: WCDMA");
                        CellInfoWcdma wcdma = (CellInfoWcdma)cell;
                        if (matchesWcdma(wcdma)) {
                            found = true;
                            dbm = wcdma.getCellSignalStrength().getDbm();
                            break;
                        }
                    }
                    if (cell instanceof CellInfoGsm) {
                        Logger.info("VoiceRadioLogic", "Registered: GSM");
                        CellInfoGsm gsm = (CellInfoGsm)cell;
                        if (matchesGsm(gsm)) {
                            found = true;
                            dbm = gsm.getCellSignalStrength().getDbm();
                            break;
                        }
                        continue;
                    }
                    // CellInfoNr and matchesNr need Android Q, so the version check comes before
                    // the instanceof.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
                        Logger.info("VoiceRadioLogic", "Registered: NR");
                        CellInfoNr nr = (CellInfoNr)cell;
                        if (matchesNr(nr)){
                            found = true;
                            dbm = nr.getCellSignalStrength().getDbm();
                            break;
                        }
                    }
                }
            }

            Logger.info("VoiceRadioLogic", "dbm: "+dbm);
            if (found) {
                NotificationLogic.setVoiceSignal(operatorName, dbm);
            } else {
                NotificationLogic.setVoiceSignal(operatorName, 1);
            }
        }
    }

    /**
     * Returns true only when a listener registration was posted. With the same subscription, an
     * existing manager, a known operator name and an active listener, nothing is rebuilt.
     */
    private boolean refreshForSubscription(boolean isSubscriptionIdChange, int subscriptionId) {
        Logger.info("VoiceRadioLogic", "Refreshing telephony manager, subscription id changed: "+isSubscriptionIdChange);
        if (!isSubscriptionIdChange && telephonyManager != null && operatorName != null && !operatorName.isEmpty() && listening) {
            return false;
        }
        // Only a subscription change stops the old listener. stopListener posts its runnable
        // before the listen runnable below, so on the handler thread the removal runs first, and
        // listening ends true if listen succeeds.
        if (telephonyManager != null && isSubscriptionIdChange) {
            stopListener();
        }

        // The manager is recreated even when the subscription is unchanged, for example when the
        // operator name was empty or the listener inactive.
        telephonyManager = baseTelephonyManager.createForSubscriptionId(subscriptionId);
        Logger.info("VoiceRadioLogic", "Creating telephony manager for subscription id: "+subscriptionId);

        // With the same subscription and an active listener, reached only when operatorName was
        // empty or no manager existed, the name is not reread and false is returned.
        if (telephonyManager != null && (isSubscriptionIdChange || !listening)) {
            operatorName = telephonyManager.getNetworkOperatorName();
            Logger.info("VoiceRadioLogic", "Voice operator: " +operatorName+" - "+telephonyManager.getSimOperator());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        telephonyManager.listen(self, listenEvents);
                        Logger.info("VoiceRadioLogic", "Starting listener: "+subscriptionId);
                        listening = true;
                    } catch (Exception ex) {
                        Logger.info("VoiceRadioLogic", "Failed to start listener:\n"+ex.toString());
                        listening = false;
                    }
                }
            });
            // Shows the new operator with the no-signal value until the next cell report supplies
            // a dBm.
            NotificationLogic.setVoiceSignal(operatorName, 1);
            return true;
        } else {
            Logger.info("VoiceRadioLogic", (telephonyManager == null)+" "+isSubscriptionIdChange);
            return false;
        }
    }

    private void createPollRunnable() {
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // NotificationLogic.isShown decides whether to track at all. While it is shown,
                // each poll refreshes the subscription and reads cell info; otherwise an active
                // listener is removed.
                if (NotificationLogic.isShown()) {
                    refreshTelephonyManager();
                    if (telephonyManager != null) {
                        reportCellInfos(null);
                    }
                } else {
                    if (listening)
                    {
                        Logger.info("VoiceRadioLogic", "Notification not active, stopping listener");
                        stopListener();
                    } else {
                        Logger.info("VoiceRadioLogic", "Notification not active");
                    }
                }
                // Rescheduled on every run, whichever branch was taken, so polling continues every
                // 5 seconds as long as the handler thread runs.
                schedulePoll(5);
            }
        };
    }

    private boolean refreshTelephonyManager() {
        Logger.info("VoiceRadioLogic", "Refreshing telephony manager");
        // SubscriptionManager.INVALID_SUBSCRIPTION_ID means no default voice subscription.
        int voiceSubId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        int dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        Logger.info("VoiceRadioLogic", "Voice sub id: "+voiceSubId+", data sub id: "+dataSubId);

        // The field starts at INVALID_SUBSCRIPTION_ID, so the first valid id counts as a change and
        // forces a new manager and listener.
        boolean isSubscriptionIdChange = voiceSubscriptionId != voiceSubId;
        voiceSubscriptionId = voiceSubId;
        if (voiceSubscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            Logger.info("VoiceRadioLogic", "NO VOICE");
            // The listener stays registered here; only the poll's notification check or a later
            // subscription change removes it.
            operatorName = "";
            NotificationLogic.setVoiceSignal("", 1);
            return false;
        } else {
            return refreshForSubscription(isSubscriptionIdChange, voiceSubscriptionId);
        }
    }

    private void stopListener() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // listening is cleared before the call, so it reads false even when listen()
                // throws and the exception is swallowed.
                listening = false;
                try {
                    telephonyManager.listen(self, PhoneStateListener.LISTEN_NONE);
                } catch (Exception e) {

                }
                Logger.info("VoiceRadioLogic", "Stopping listener");
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);
        // Gated by the notification setting. The list is handed to the handler thread, where
        // reportCellInfos queries cell info itself if the list is null.
        if (!InternalSettings.isShowNotification()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportCellInfos(cellInfo);
            }
        });
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        int state = serviceState.getState();
        Logger.info("VoiceRadioLogic", "Service state changed: " + state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // In-service and emergency-only states recheck the subscription, while
                // out-of-service and power-off clear the operator and show the no-signal value.
                // Unlike the other callbacks, this one is not gated by the notification setting.
                if (state == ServiceState.STATE_IN_SERVICE || state == ServiceState.STATE_EMERGENCY_ONLY) {
                    refreshTelephonyManager();
                }
                if (state == ServiceState.STATE_OUT_OF_SERVICE || state == ServiceState.STATE_POWER_OFF) {
                    operatorName = "";
                    NotificationLogic.setVoiceSignal("", 1);
                }
            }
        });
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        Logger.info("VoiceRadioLogic", "Signal strength changed: "+signalStrength.getLevel());
        if (!InternalSettings.isShowNotification()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (CellSignalStrength signal : signalStrength.getCellSignalStrengths()) {
                if (signal instanceof CellSignalStrengthWcdma) {
                    CellSignalStrengthWcdma wcdma = (CellSignalStrengthWcdma)signal;
                } else if (signal instanceof CellSignalStrengthGsm) {
                    CellSignalStrengthGsm gsm = (CellSignalStrengthGsm)signal;
                }
            }
        }

        // The signalStrength values are not used for the report. Cell info is reread so that the
        // dBm comes from the matching registered cell.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportCellInfos(null);
            }
        });
    }
}
