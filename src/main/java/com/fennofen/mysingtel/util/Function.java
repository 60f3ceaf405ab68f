package com.fennofen.mysingtel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.util.List;

/**
 * Device and input checks. The network checks read GlobalVariables.context.
 */
public class Function {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active connection is the mobile data network, not Wi-Fi.
     */
    public static boolean isOnMobileNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) GlobalVariables.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when one of the app's processes runs in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The installed version name, "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers: true when latest is above current.
     */
    public static boolean isNewerVersion(String latest, String current) {
        if (StringUtility.isEmptyString(latest) || StringUtility.isEmptyString(current)) {
            return false;
        }
        String[] latestParts = latest.trim().split("\\.");
        String[] currentParts = current.trim().split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int l = i < latestParts.length ? parseInt(latestParts[i]) : 0;
            int c = i < currentParts.length ? parseInt(currentParts[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    private static int parseInt(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A local mobile number: 8 digits starting with 8 or 9.
     */
    public static boolean isMobileNumberValid(String number) {
        return number != null && number.matches("[89]\\d{7}");
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
