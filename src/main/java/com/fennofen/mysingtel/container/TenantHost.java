/*
 * Callbacks that a tenant app's host uses to report loading and to close with a result.
 */
package com.fennofen.mysingtel.container;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface TenantHost {
    void finishWithResultUri(@NonNull Uri resultUri);
    void finishWithResult(String appId);
    void onAppLoaded(String tenantId);
}
