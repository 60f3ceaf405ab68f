/*
 * Reads app-wide settings and stored identifiers from a PreferenceStore and, as a HeaderProvider,
 * supplies request parameters chosen by request kind. init must run before any getter, because
 * each getter reads the storage field that init creates.
 */
package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

enum AppConfigStore implements HeaderProvider {
    INSTANCE;
    private PreferenceStore storage;

    public void init(Context context) {
        storage = new PreferenceStore(context);
    }

    public boolean isStackNotifications() {
        return storage.getBoolean("stack_notifications");
    }

    public int getSmallIconColor() {
        return storage.getInt("small_icon_color", 0);
    }

    public int getSmallIconRes() {
        return storage.getInt("small_icon_res");
    }

    public int getLargeIconRes() {
        return storage.getInt("large_icon_res");
    }

    public boolean isAnalyticsEnabled() {
        return storage.getBoolean("analytics");
    }

    public void setNotificationCount(int count) {
        storage.putInt("notification_count", count);
    }

    public int getNotificationCount() {
        return storage.getInt("notification_count");
    }

    public String getEdti() {
        return storage.getString("orcl_edti");
    }

    public String getAdid() {
        return storage.getString("orcl_adid");
    }

    @Override
    public Map<String, String> getHeaders(RequestKind kind) {

        // Only REGISTER and CRASH_REPORT are handled. Any other kind yields null, and the
        // crash-report branch also yields null.
        switch (kind) {

            case REGISTER:

                return buildRegisterParams();

            case CRASH_REPORT:

                return getCrashReportContext();

        }

        return null;
    }

    private Map<String, String> getCrashReportContext() {

        return null;
    }

    /**
     * Each identifier is added only when non-empty, so with neither stored the result is an empty
     * map rather than null. For example, adid "a1" with no edti gives {adid=a1}.
     */
    private Map<String, String> buildRegisterParams() {
        Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(getAdid())) {
            params.put("adid", getAdid());
        }

        if (!TextUtils.isEmpty(getEdti())) {
            params.put("edti", getEdti());
        }

        return params;
    }

}
