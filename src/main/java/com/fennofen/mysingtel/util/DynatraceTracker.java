/*
 * Reports a screen name to Dynatrace as a user action when GlobalVariables holds a user profile.
 * It opens an action named by gaTag, reports gaAction as an event, attaches LogData values, and
 * closes the action with leaveAction. That call must stay the last step so every value lands
 * inside the action.
 */
package com.fennofen.mysingtel.util;

import android.util.Log;

import com.dynatrace.apm.uem.mobile.android.DynatraceUEM;
import com.dynatrace.apm.uem.mobile.android.UemAction;
import com.fennofen.mysingtel.domain.LogData;

public class DynatraceTracker {

	public static void trackByAction(String gaTag, String gaAction) {
        if(GlobalVariables.getUserProfile() != null) {
            UemAction a = DynatraceUEM.enterAction(gaTag);
            a.reportEvent(gaAction);

            Log.i("", "profile cust id");
            Log.i("", "profile 3g");
            Log.i("", "profile onepass");
            Log.i("", "profile otp");
            Log.i("", "profile svc");

            // Identifier values are sent only when non-empty, while productName and countryName
            // below are always sent.
            if (LogData.onepassid.length() > 0)
                a.reportValue("loginOnePassID", LogData.onepassid);
            if (LogData.querysvcnum.length() > 0)
                a.reportValue("queryingServiceID", LogData.querysvcnum);
            if (LogData.using3GNum.length() > 0)
                a.reportValue("login4GNumber", LogData.using3GNum);
            if (LogData.custuid.length() > 0)
                a.reportValue("loginCustID", LogData.custuid);
            if (LogData.loginOTPNumber.length() > 0)
                a.reportValue("loginOTPNumber", LogData.loginOTPNumber);
            a.reportValue("productName", LogData.productName);
            a.reportValue("countryName", LogData.countryName);

            a.leaveAction();
        }
	}

}
