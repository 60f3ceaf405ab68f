package com.evdedex.messaging.sdk.api.callbacks;

public interface LogoutEvdeDexCallback {
    void onLogoutSucceed();

    void onLogoutFailed();
}
