package com.fennofen.mysingtel.constants;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

/** The web pages that the older screens open (on the ECAPS host, with the app's agent). */
public class AppConstants {
    public static final String storeLocatorUrl = page(HttpURL.STORE_LOCATOR_URL);
    public static final String roamingRatesUrl = page(HttpURL.ROAMING_RATES_URL);
    public static final String MORE_INFO_URL = page("/redirect.jsp?a=myplan&agent=");
    public static final String DISCLAIMER_URL = page("/redirect.jsp?a=reallocationdisclaimer&agent=");

    private static String page(String path) {
        return HttpHelper.getEcapsUrl() + path + GlobalVariables.getUserAgent();
    }
}
