/*
 * Sends screen views and events to the Google Analytics tracker held by the application, and
 * forwards screen names to DynatraceTracker. Every public method does nothing until
 * GlobalVariables holds a user profile. The public static flags isGaDebug and isDynaDebug switch
 * the Analytics and Dynatrace sends on or off at run time. Custom dimensions come from LogData's
 * static fields, read at the moment of each call.
 */
package com.fennofen.mysingtel.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.ui.ApplicationLoader;

public class AnalyticTracker {
    public static boolean isDynaDebug = true;
    public static boolean isGaDebug = true;

    /**
     * The application object must be an ApplicationLoader, otherwise the cast throws
     * ClassCastException; it supplies the app-level tracker.
     */
    private static Tracker getTracker(Activity context) {
        return ((com.fennofen.mysingtel.ui.ApplicationLoader)context.getApplication()).getTracker(
                ApplicationLoader.TrackerName.APP_TRACKER);
    }

    public static void trackByCampaignUrl(Activity context, String screen, String campaignUrl) {
        if (GlobalVariables.getUserProfile() != null && isGaDebug) {
            Tracker t = getTracker(context);
            // The screen name is set on the shared tracker before sending, so it also applies to
            // later hits from that tracker.
            t.setScreenName(screen);
            t.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaignUrl).build());
        }
    }

	public static void trackByScreenName(Activity context, String screen) {
        if(GlobalVariables.getUserProfile() != null) {
            if (isGaDebug) {
                Log.i("GA", "ga");
                Tracker t = getTracker(context);
                t.setScreenName(screen);
                t.send(new HitBuilders.ScreenViewBuilder()
                                .setCustomDimension(1, LogData.onepassid)
                                .setCustomDimension(2, LogData.querysvcnum)
                                .setCustomDimension(3, LogData.using3GNum)
                                .setCustomDimension(5, LogData.loginOTPNumber)
                                .setCustomDimension(6, LogData.loginMode)
                                .setCustomDimension(7, LogData.productName)
                                .setCustomDimension(8, LogData.countryName)
                                .build()
                );
            }

            if (isDynaDebug) {
                Log.i("GA", "dyna");
                // Dynatrace receives GlobalVariables.loginMode, while the Analytics hit above uses
                // LogData.loginMode.
                DynatraceTracker.trackByAction(screen, GlobalVariables.loginMode);
            }
        }
	}


    public static void trackByEventName(Activity context, String event, String category, String screen) {
        if(GlobalVariables.getUserProfile() != null) {
            if (isGaDebug) {
                Tracker t = getTracker(context);
                // Event hits use the category, then the screen as action and the event as label.
                // They carry dimensions 1 to 6, including 4 from custuid, which screen views omit,
                // and they skip 7 and 8.
                t.send(new HitBuilders.EventBuilder()
                   .setCategory(category)
                   .setAction(screen)
                   .setLabel(event)
                    .setCustomDimension(1, LogData.onepassid)
                    .setCustomDimension(2, LogData.querysvcnum)
                    .setCustomDimension(3, LogData.using3GNum)
                    .setCustomDimension(4, LogData.custuid)
                    .setCustomDimension(5, LogData.loginOTPNumber)
                    .setCustomDimension(6, LogData.loginMode)
                   .build());
            }
        }
	}
}
