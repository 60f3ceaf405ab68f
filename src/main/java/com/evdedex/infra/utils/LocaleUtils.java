package com.evdedex.infra.utils;

/**
 * The SDK's language settings: the language of the engagement that the monitoring service offers.
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();
    private String engagementLanguageCode;

    public static LocaleUtils getInstance() {
        return instance;
    }

    public void setEngagementLanguageCode(String languageCode) {
        engagementLanguageCode = languageCode;
    }
}
