package com.evdedex.infra.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the consumer authenticates with the chat service.
 */
public class LPAuthenticationParams implements Parcelable {
    private final LPAuthenticationType authType;

    public LPAuthenticationParams(LPAuthenticationType authType) {
        this.authType = authType;
    }

    protected LPAuthenticationParams(Parcel in) {
        authType = LPAuthenticationType.Companion.fromStorageVal(in.readInt());
    }

    public LPAuthenticationType getAuthType() { return authType; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(authType.getStorageVal());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LPAuthenticationParams> CREATOR = new Creator<LPAuthenticationParams>() {
        @Override public LPAuthenticationParams createFromParcel(Parcel in) { return new LPAuthenticationParams(in); }
        @Override public LPAuthenticationParams[] newArray(int size) { return new LPAuthenticationParams[size]; }
    };
}
