/*
 * Lets a developer choose which app id from the loaded metadata to treat as the debug app, storing
 * the choice in default shared preferences. Everything is gated on the subclass's isDebugEnabled.
 * Metadata arrives through a sticky, lifecycle-bound observation and is stored, and then the
 * picker dialog is shown on the UI thread.
 */
package com.fennofen.mysingtel.container.instances;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.facebook.react.bridge.UiThreadUtil;
import com.google.common.collect.Lists;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.domain.TenantAppAttrs;
import com.fennofen.mysingtel.container.storage.StatusMessages;

import java.util.ArrayList;
import java.util.List;

public abstract class DebugAppSelector {
    private static final String FLAG_DEBUG_APP_ID = "flag_debug_app_id";

    private Application application;
    private Metadata metadata;

    public DebugAppSelector(Application application) {
        this.application = application;
    }

    private void onMetadataLoaded(ComponentActivity activity, Metadata metadata) {
        this.metadata = metadata;
        ensureDebugPickerOnUiThread(activity);
    }

    private void postShowDebugPicker(Activity activity) {
        showDebugPicker(activity);
    }

    /**
     * Needs metadata to have been stored by onMetadataLoaded. indexOf gives -1 when the saved id
     * is not listed, so no row starts checked.
     */
    private void showDebugPicker(Activity activity) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(application);
        List<String> appIds = Lists.transform(new ArrayList<>(metadata.getAppAttrs()), TenantAppAttrs::getAppId);
        String debugAppId = preference.getString(FLAG_DEBUG_APP_ID, "");

        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(appIds.toArray(new CharSequence[appIds.size()]), appIds.indexOf(debugAppId), (dialog, index) -> {
                    // Tapping a row saves that id at once, so OK only closes the dialog.
                    preference.edit().putString(FLAG_DEBUG_APP_ID, appIds.get(index)).apply();
                })
                .setCancelable(false)
                .setTitle("Which app you want to debug?")
                .setPositiveButton("OK", (dialog, index) -> {})
                .setNeutralButton("Cancel", (dialog, index) -> {
                    // Cancel clears the saved choice. Because the dialog is not cancelable, it
                    // closes only through one of its buttons.
                    preference.edit().remove(FLAG_DEBUG_APP_ID).apply();
                })
                .create()
                .show();
    }

    public void observeMetadata(ComponentActivity activity) {
        if (isDebugEnabled()) {
            // Sticky observation delivers metadata that was already posted, and it ends with the
            // activity's lifecycle.
            LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeSticky(activity, metadata -> onMetadataLoaded(activity, metadata));
        }
    }

    public boolean isDebugApp(String appId) {
        return isDebugEnabled() &&
                PreferenceManager.getDefaultSharedPreferences(application).getString(FLAG_DEBUG_APP_ID, "").equals(appId);
    }

    public void ensureDebugPickerOnUiThread(Activity activity) {
        if (isDebugEnabled()) {
            if (UiThreadUtil.isOnUiThread()) {
                showDebugPicker(activity);
            } else {
                UiThreadUtil.runOnUiThread(() -> postShowDebugPicker(activity));
            }
        }
    }

    public abstract boolean isDebugEnabled();
}
