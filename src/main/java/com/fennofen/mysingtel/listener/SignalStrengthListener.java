/*
 * Converts a GSM signal strength reading to dBm and keeps it as a string in a shared global. For
 * example, ASU 15 gives 2*15-113 = -83.
 */
package com.fennofen.mysingtel.listener;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.fennofen.mysingtel.util.GlobalVariables;

public class SignalStrengthListener extends PhoneStateListener {
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		// Convert the GSM ASU value to dBm
		final float dBm = (float) (2 * signalStrength.getGsmSignalStrength() - 113);
		// The value is written only while the global is empty, so later readings never replace a
		// stored value.
		if (GlobalVariables.signalStrength.equals("")) {
			GlobalVariables.signalStrength = dBm + "";
		}
	}

}
