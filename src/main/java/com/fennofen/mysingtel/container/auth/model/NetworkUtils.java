/*
 * Static helpers that build a colon-joined Base64 credential, check the transport of the active
 * network and compare SIM details against values from app resources.
 */
package com.fennofen.mysingtel.container.auth.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.fennofen.mysingtel.R;

public class NetworkUtils {
  public static String encodeCredentials(String key, String secret) {
    // Joins key and secret with a colon and Base64-encodes the platform-default bytes without line
    // breaks. For example, key "a" and secret "b" give "YTpi".
    return Base64.encodeToString((key + ":" + secret).getBytes(), Base64.NO_WRAP);
  }

  // true only when the active network uses a cellular transport
  public static boolean hasActiveNetwork(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      // Returns false when the connectivity service or the capabilities of the active network are
      // unavailable.
      NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
      if (capabilities != null) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
      }
    }
    return false;
  }

  public static boolean isLocalSim(Context context) {
    TelephonyManager sim = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Country ISO, operator code and operator name must all match their resource strings, ignoring
    // case, and the first mismatch ends the check.
    return sim.getSimCountryIso().equalsIgnoreCase(context.getString(R.string.sim_country_iso)) &&
      sim.getSimOperator().equalsIgnoreCase(context.getString(R.string.sim_operator)) &&
      sim.getSimOperatorName().equalsIgnoreCase(context.getString(R.string.sim_operator_name));
  }
}
