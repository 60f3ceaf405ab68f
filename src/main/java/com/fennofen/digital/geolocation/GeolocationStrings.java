package com.fennofen.digital.geolocation;

import com.fennofen.mysingtel.R;

/** The texts of RNGeolocation's rejections. */
final class GeolocationStrings {
    static final int permission_rejected_msg = R.string.permission_rejected_msg;
    static final int permission_denied_msg = R.string.permission_denied_msg;
    static final int location_restricted_msg = R.string.location_restricted_msg;

    private GeolocationStrings() {
    }
}
