package com.fennofen.mysingtel.container.storage;

import androidx.annotation.NonNull;

public class StatusMessages {
    /**
     * Builds the event key for a tenant bundle that finished initializing,
     * e.g. for appId = {@code "demoApp"} the key is "tenant_bundle_initialized_demoApp".
     *
     * @param appId id of the tenant application.
     * @return event key string.
     */
    public static String getTenantBundleInitializedMessage(@NonNull String appId) {
        return "tenant_bundle_initialized_".concat(appId);
    }

    /**
     * Companion to the initialized key, e.g. appId "demoApp" gives
     * "tenant_bundle_init_failed_demoApp", so each app has its own success and failure keys.
     */
    public static String getTenantBundleInitFailedMessage(@NonNull String appId) {
        return "tenant_bundle_init_failed_".concat(appId);
    }

    /**
     * These two keys are fixed, not per app; RNContainerModule listens on both with sticky
     * observers.
     */
    public static String getMetadataInitializedMessage() {
        return "container_metadata_initialized";
    }

    public static String getMetadataInitFailedMessage() {
        return "container_metadata_init_failed";
    }
}
