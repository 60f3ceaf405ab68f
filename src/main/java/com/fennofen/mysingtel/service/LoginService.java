/*
 * Builds the login and logout requests: token-based auto login, SIM login, username-and-password
 * login, one-time-password login and a tagged logout. Each login variant reads the current
 * connection type first and passes it to the API builder, except the device-token branch of
 * autoLogin. Every login reply is parsed into a Profile by the same authentication converter.
 * Logout gets no converter.
 */
package com.fennofen.mysingtel.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Login;
import com.fennofen.mysingtel.convert.AuthenticationJsonConvert;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

public class LoginService {
    /**
     * Public so other code can refer to the logout request by the same tag.
     */
    public static final String ONEPASS_LOGOUT_TAG = "onepass_logout_tag";

    public static IService<Void> logout() {
        API api = Login.logout();
        return new VolleyService<Void>(api, ONEPASS_LOGOUT_TAG);
    }

    public static IService<Profile> autoLogin(String onepassToken, String vivrToken, String deviceToken) {
        String networkMode = getNetworkMode();

        // Token precedence: a non-empty vivrToken always wins. Otherwise an empty onepassToken
        // falls back to device-token authentication, and a non-empty one goes to Login.onepass
        // with a blank username and password. Example: onepass "abc" with an empty vivr gives
        // Login.onepass("abc", "", "", mode).
        API api;
        if (!StringUtility.isEmptyString(vivrToken))
            api = Login.vivr(onepassToken, vivrToken, networkMode, deviceToken);
        else if (StringUtility.isEmptyString(onepassToken))
            api = Login.authenticate(deviceToken);
        else
            api = Login.onepass(onepassToken, "", "", networkMode);

        VolleyService<Profile> service = new VolleyService<Profile>(api);
        service.setConvert(new IConvert<Profile>() {
            @Override
            public ServiceResult<Profile> parse(Response response) {
                return AuthenticationJsonConvert.parseProfile(response);
            }
        });
        return service;
    }

    public static IService<Profile> sim(String deviceToken) {
        String networkMode = getNetworkMode();

        API api = Login.sim(deviceToken, networkMode);
        VolleyService<Profile> service = new VolleyService<Profile>(api);
        service.setConvert(new IConvert<Profile>() {
            @Override
            public ServiceResult<Profile> parse(Response response) {
                return AuthenticationJsonConvert.parseProfile(response);
            }
        });
        return service;
    }

    public static IService<Profile> onepass(String onepassToken, String username, String password) {
        String networkMode = getNetworkMode();

        API api = Login.onepass(onepassToken, username, password, networkMode);
        VolleyService<Profile> service = new VolleyService<Profile>(api);
        service.setConvert(new IConvert<Profile>() {
            @Override
            public ServiceResult<Profile> parse(Response response) {
                return AuthenticationJsonConvert.parseProfile(response);
            }
        });
        return service;
    }

    public static IService<Profile> otp(String onetimeUsername, String onetimeToken) {
        String networkMode = getNetworkMode();

        API api = Login.otp(onetimeUsername, onetimeToken, networkMode);
        VolleyService<Profile> service = new VolleyService<Profile>(api);
        service.setConvert(new IConvert<Profile>() {
            @Override
            public ServiceResult<Profile> parse(Response response) {
                return AuthenticationJsonConvert.parseProfile(response);
            }
        });
        return service;
    }

    /**
     * Returns "MobileNetwork" when the mobile network is connected, even if Wi-Fi is also up, and
     * "WiFi" when only Wi-Fi is. It returns null when nothing is connected or the active link is
     * some other type. GlobalVariables.context must be set before any login method runs, because
     * each of them calls this.
     */
    public static String getNetworkMode() {
        ConnectivityManager cm = (ConnectivityManager) GlobalVariables.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String mode = null;
        if (info != null && info.isConnected()) {
            ConnectivityManager connManager1 = (ConnectivityManager) GlobalVariables.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = connManager1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mMobile != null && mMobile.isConnected()) {
                mode = "MobileNetwork";
            } else {
                NetworkInfo mWifi = connManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi != null && mWifi.isConnected()) {
                    mode = "WiFi";
                }
            }
        }
        return mode;
    }
}
