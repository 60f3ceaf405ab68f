/*
 * Application entry point that fills the global context fields and sender id, then configures
 * analytics flags and server URLs from manifest metadata. It also records this launch for the
 * rate-app prompt and starts the foreground tracking. Analytics trackers are built lazily and
 * cached per TrackerName through the synchronized getTracker.
 */
package com.fennofen.mysingtel.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import androidx.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.RateAppTable;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

public class ApplicationLoader extends MultiDexApplication {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The same application context is placed in both GlobalVariables and AppConfig;
        // VolleyService reads GlobalVariables.context to resolve its error messages.
        GlobalVariables.context = getApplicationContext();
        AppConfig.context = AppConfig.appContext = GlobalVariables.context;
        AppConfig.senderId = GlobalVariables.senderId = getString(R.string.gcm_sender_id);
        setupEnvironment();

        // Launches are recorded only while the rate-app prompt is not hidden.
        if (!DataService.getStorage().isHideRateApp()) {
            long min = RateAppTable.getMin();
            long currTime = System.currentTimeMillis();
            // reset the recorded launches once the oldest is more than a week old
            if ((currTime - min) > 604800000L) {
                RateAppTable.clear();
            }
            RateAppTable.insert(currTime);

        }

        Foreground.init(this);
    }


    private void setupEnvironment() {

        ApplicationInfo app = null;
        try {
            // Flags and URLs come from meta-data entries in the manifest, so each build can point
            // at different servers without code changes.
            app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            AnalyticTracker.isDynaDebug = app.metaData.getBoolean(".EnableDynatrace");
            AnalyticTracker.isGaDebug = app.metaData.getBoolean(".EnableGoogleAnalytic");
            HttpHelper.setBaseDomain(app.metaData.getString(".BaseDomain"));
            HttpHelper.setCapsUrl(app.metaData.getString(".CAPS_URL"));
            HttpHelper.setEcapsUrl(app.metaData.getString(".ECAPS_URL"));
            Log.v("info", "Splunk enabled: " + AnalyticTracker.isDynaDebug);
            Log.v("info", "GA enabled: " + AnalyticTracker.isGaDebug);
            Log.v("info", "caps url: " + HttpHelper.getCapsUrl());
            Log.v("info", "ecaps url: " + HttpHelper.getEcapsUrl());

            /* Enable cookies */
            CookieManager cookieManager = new CookieManager();
            // The process-wide cookie handler is installed inside the try, so it is only set when
            // the package lookup succeeds.
            CookieHandler.setDefault(cookieManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    /**
     * The method is synchronized so concurrent callers cannot create two trackers for the same
     * key. Each key is created once and then reused, and every key is built from the same property
     * id.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(0);

            Tracker t = analytics.newTracker(getString(R.string.property_id));
            Log.v("info", getString(R.string.property_id));
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

}
