/*
 * Parses login-related responses. parseMsisdnJson reads the msisdn string. parseProfile maps the
 * raw object to a Profile, copies its login token into GlobalVariables.authToken and copies its
 * correlation IDs into static LogData fields. Both failure paths of parseProfile, an unsuccessful
 * Response or an exception, clear authToken to "" and store the Response, so no earlier token
 * survives a failed profile load.
 */
package com.fennofen.mysingtel.convert;

import android.util.Log;

import com.google.gson.Gson;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

public class AuthenticationJsonConvert implements JsonTag {
    public static ServiceResult<String> parseMsisdnJson(Response response) {
        ServiceResult<String> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                // A missing msisdn throws before succeed is set. The result then comes back
                // failed with no value.
                result.setResult(response.getRaw().get("msisdn").getAsString());
                result.setSucceed(true);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<Profile> parseProfile(Response response) {
        ServiceResult<Profile> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                Profile profile = new Gson().fromJson(
                        response.getRaw(),
                        Profile.class
                );

                // A token that StringUtility reports as empty is stored as "", so authToken is
                // never set from an empty login token.
                GlobalVariables.authToken = (StringUtility.isEmptyString(profile.getLoginToken()))
                        ? "" : profile.getLoginToken();
                result.setSucceed(true);
                result.setResult(profile);
                // Each ID falls back to "" when null, so after a successful parse these LogData
                // fields hold strings, never null.
                LogData.custuid = (profile.getCustomerCorrelationID() != null) ? profile.getCustomerCorrelationID() : "";
                LogData.using3GNum = (profile.getServiceCorrelationID() != null) ? profile.getServiceCorrelationID() : "";
                LogData.onepassid = (profile.getOnePassCorrelationID() != null) ? profile.getOnePassCorrelationID() : "";
                LogData.loginOTPNumber = (profile.getOtpCorrelationID() != null) ? profile.getOtpCorrelationID() : "";
                LogData.querysvcnum = (profile.getQuerySvcCorrelationID() != null) ? profile.getQuerySvcCorrelationID() : "";

                Log.i("", "profile cust id");
                Log.i("", "profile 3g");
                Log.i("", "profile onepass");
                Log.i("", "profile otp");
                Log.i("", "profile svc");

            } else {
                result.setSucceed(false);
                GlobalVariables.authToken = "";
                result.setResp(response);
            }
        } catch (Exception ex) {
            // This also catches a null Profile from Gson, which fails at the token read before any
            // LogData field is touched.
            ex.printStackTrace();
            result.setSucceed(false);
            GlobalVariables.authToken = "";
            result.setResp(response);
        }
        return result;
    }
}
