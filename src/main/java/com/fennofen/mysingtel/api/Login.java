package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the login endpoints. Before login GlobalVariables holds no session, so the login
 * calls take their token and device token as arguments instead.
 */
public class Login implements HttpTag, HttpURL {

    public static API logout() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/login/ssologout", params);
    }

    /**
     * Deep-link login. vivrToken is the link's "usertoken" query value and is sent under that
     * key; onepassToken is the stored login token.
     */
    public static API vivr(String onepassToken, String vivrToken, String networkMode, String deviceToken) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", onepassToken);
        params.put("usertoken", vivrToken);
        params.put("NetworkMode", networkMode);
        params.put("devicetoken", deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/deeplink/login/validateuser", params);
    }

    /**
     * SIM (3G) login without a stored OnePass token.
     */
    public static API authenticate(String deviceToken) {
        Map<String, String> params = new HashMap<>();
        params.put("devicetoken", deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/login/3g", params);
    }

    /**
     * OnePass login. With a stored token, username and password are empty strings; from the login
     * form, onepassToken is empty.
     */
    public static API onepass(String onepassToken, String username, String password, String networkMode) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", onepassToken);
        params.put("devicetoken", GlobalVariables.deviceToken);
        params.put("user", username);
        params.put("onepasspwd", password);
        params.put("NetworkMode", networkMode);
        return new API(HttpHelper.getCapsUrl() + "/login/onepass", params);
    }

    /**
     * SIM (3G) authentication for a user already signed in, so the current session token goes
     * with it.
     */
    public static API sim(String deviceToken, String networkMode) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("devicetoken", deviceToken);
        params.put("NetworkMode", networkMode);
        return new API(HttpHelper.getCapsUrl() + "/login/3g_onepass", params);
    }

    /**
     * An empty onetimeToken asks the server to send a new PIN to onetimeUsername rather than check
     * one.
     */
    public static API otp(String onetimeUsername, String onetimeToken, String networkMode) {
        Map<String, String> params = new HashMap<>();
        params.put("devicetoken", GlobalVariables.deviceToken);
        params.put("user", onetimeUsername);
        params.put("otppassword", onetimeToken);
        params.put("NetworkMode", networkMode);
        return new API(HttpHelper.getCapsUrl() + "/login/otp", params);
    }
}
