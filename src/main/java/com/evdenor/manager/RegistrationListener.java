package com.evdenor.manager;

/** Told how registering the device with the push API ended (ApiKeyStore.setRegistrationListener). */
public interface RegistrationListener {
    void onError(String error);

    void onSuccess();
}
