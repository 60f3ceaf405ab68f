/*
 * Builds API requests for the message inbox: fetching, deleting, marking read or unread, changing
 * category subscriptions and logging call-to-action activity. Every method starts with the same
 * GlobalVariables session values authToken, msisdn and deviceToken, read at call time. Each then
 * adds its own keys before pairing the map with a path under HttpHelper.getCapsUrl().
 * deleteMessage, updateStatus and callToACtionLog all send the same four message keys: timestamp,
 * account, accountPrefix and referenceId.
 */
package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Inbox implements HttpTag, HttpURL {

    /**
     * refresh true sends refresh "Y". false sends the key with an empty value, not no key.
     */
    public static API getMessages(boolean refresh){
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        params.put("refresh", refresh?"Y":"");
        return new API(HttpHelper.getCapsUrl() + "/inbox/message/batchretrieve",params);
    }

    public static API deleteMessage(String timeStamp, String accountNumber, String accountPrefix, String referenceId){
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        // accountNumber is sent under the key account, next to the other three caller-supplied
        // message keys.
        params.put("account", accountNumber);
        params.put("timestamp",timeStamp);
        params.put("accountPrefix",accountPrefix);
        params.put("referenceId",referenceId);
        return new API(HttpHelper.getCapsUrl() + "/inbox/message/delete",params);
    }

    public static API updateStatus(String timeStamp, boolean status, String msisdn, String acntPrefix, String refid){
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("timestamp",timeStamp);
        // status true sends action Read and false sends Unread. The argument named msisdn is sent
        // as account, separate from the session msisdn put above.
        params.put("action", status? "Read" : "Unread");
        params.put("account",msisdn);
        params.put("accountPrefix",acntPrefix);
        params.put("referenceId",refid);
        return new API(HttpHelper.getCapsUrl() + "/inbox/message/updatereadstatus",params);
    }

    public static API getMessageSettings(){
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/inbox/message/batchretrieve",params);
    }

    public static API updateMessageSettings(String catId, boolean isSubscribe, String catName){
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        // String.valueOf gives "true" or "false", unlike the "Y" or empty encoding used for
        // refresh.
        params.put("subscribe",String.valueOf(isSubscribe));
        params.put("categoryid", catId);
        params.put("category", catName);

        return new API(HttpHelper.getCapsUrl()+ "/inbox/message/updatesettings",params);
    }

    /**
     * Posts to the activity log path rather than a message path, with cta forwarded as the caller
     * gives it.
     */
    public static API callToACtionLog(String timeStamp, String account, String accountPrefix, String referenceId, String cta) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);

        param.put("msisdn",GlobalVariables.msisdn);
        param.put("devicetoken",GlobalVariables.deviceToken);
        param.put("timestamp", timeStamp);
        param.put("account", account);
        param.put("accountPrefix", accountPrefix);
        param.put("referenceId", referenceId);
        param.put("cta", cta);

        return new API(HttpHelper.getCapsUrl()+"/inbox/activity/log",param);
    }
}
