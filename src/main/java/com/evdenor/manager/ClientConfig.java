package com.evdenor.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push SDK's configuration as JSON (the config asset, the stored "config_active", a fetched
 * config): apiKey, accountToken, projectId, conversionUrl, riAppId, account, apiHost,
 * globalRoutingUrl. Two configs are equal when these fields are.
 */
final class ClientConfig {
    private final JSONObject json;

    ClientConfig(String jsonText) throws JSONException {
        json = new JSONObject(jsonText);
    }

    String toJson() { return json.toString(); }

    private String opt(String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    String getApiKey() { return opt("apiKey"); }
    String getAccountToken() { return opt("accountToken"); }
    String getProjectId() { return opt("projectId"); }
    String getConversionUrl() { return opt("conversionUrl"); }
    String getRiAppId() { return opt("riAppId"); }
    String getAccount() { return opt("account"); }
    String getApiHost() { return opt("apiHost"); }
    String getGlobalRoutingUrl() { return opt("globalRoutingUrl"); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ClientConfig)) return false;
        ClientConfig that = (ClientConfig) other;
        return java.util.Objects.equals(getApiKey(), that.getApiKey())
                && java.util.Objects.equals(getAccountToken(), that.getAccountToken())
                && java.util.Objects.equals(getProjectId(), that.getProjectId())
                && java.util.Objects.equals(getConversionUrl(), that.getConversionUrl())
                && java.util.Objects.equals(getRiAppId(), that.getRiAppId())
                && java.util.Objects.equals(getAccount(), that.getAccount())
                && java.util.Objects.equals(getApiHost(), that.getApiHost())
                && java.util.Objects.equals(getGlobalRoutingUrl(), that.getGlobalRoutingUrl());
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(getApiKey(), getAccountToken()); }

    @Override
    public String toString() { return toJson(); }
}
