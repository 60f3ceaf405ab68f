/*
 * Builds API requests for network coverage feedback. submitFeedback flattens a LocationInformation
 * into string parameters, taking the mobile number from that object and attaching no session
 * token. getMsisdn sends only the three GlobalVariables session values.
 */
package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Feedback implements HttpTag, HttpURL {

    public static API submitFeedback(LocationInformation info) { //Coverage
        // Both locations are pipe-joined, and sysloc always uses the device's current position.
        // adjustloc switches to the user's point only when latitude and longitude are both
        // non-zero. For example, latitude 1.3 with longitude 0 keeps the system value, accuracy
        // field included.
        String sysLoc = info.getCurLatitude() + "|" + info.getCurLongitude() + "|" + info.getCurAccuracy();
        String adjustLoc = sysLoc;
        if(info.getLatitude() != 0 && info.getLongitude() != 0){
            adjustLoc = info.getLatitude() + "|" + info.getLongitude();
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobileno", info.getMsisdn());
        params.put("ntwktype", info.getNetworkType());
        params.put("sysloc", sysLoc);
        params.put("adjustloc", adjustLoc);
        params.put("provider", info.getProvider());
        // String.valueOf turns the cell id into text whatever its type.
        params.put("cellid", String.valueOf(info.getCid()));
        params.put("signal", info.getSignalStrength());
        params.put("ctype", info.getCompType());
        params.put("comploctype", info.getComplocType());
        params.put("complocdetails", info.getComplocDetails());
        params.put("feedback", info.getFeedback());
        params.put("compdate", info.getCompDate());
        params.put("locdesc", info.getLocDesc());
        params.put("locaddress", info.getAddress());
        return new API(HttpHelper.getCapsUrl() + "/coverage/submitfeedback", params);
    }

    public static API getMsisdn() {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/coverage/msisdn", params);
    }
}
