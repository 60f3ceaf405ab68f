/*
 * Registers this Android device with the auth service's device API and manages the account's list
 * of trusted devices. registerDevice checks DeviceRegistrationStore first. With no stored identity
 * it posts a registration and saves the returned DeviceIdentity; with one it sends a name update
 * and resolves with the stored identity. getDevices, removeDevice and trustDevice are single
 * requests. Each resolves with the response body, or with null for Void responses, and rejects
 * with the transport Throwable or an AuthServiceException. Both the storage and the API client are
 * built from the Context passed to the constructor.
 */
package com.fennofen.mysingtel.container.authsession;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.authcore.client.UserAuthApiClient;
import com.fennofen.mysingtel.container.auth.api.payload.DeviceRegisterPayload;
import com.fennofen.mysingtel.container.auth.api.payload.DeviceUpdatePayload;
import com.fennofen.mysingtel.container.auth.api.payload.SingletonHolder;
import com.fennofen.mysingtel.container.auth.model.identity.DeviceIdentity;
import com.fennofen.mysingtel.container.auth.model.identity.DeviceInfo;
import com.fennofen.mysingtel.container.authcore.storage.DeviceRegistrationStore;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceRepository {
    private final Context context;
    /**
     * The persisted identity is this class's only state. Whether it is present decides between the
     * register path and the update path.
     */
    private final DeviceRegistrationStore deviceStorage;
    private final UserAuthApiClient serviceFactory;

    public DeviceRepository(Context context) {
        this.context = context;
        this.deviceStorage = new DeviceRegistrationStore(context);
        this.serviceFactory = new UserAuthApiClient(context);
    }

    private String getDeviceName() {
        // Settings.Global.DEVICE_NAME was added in API 25 (N_MR1), so older devices send a null
        // name in both the register and the update payloads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        return Settings.Global.getString(this.context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    public DeviceIdentity getStoredDevice() {
        return this.deviceStorage.getIdentity();
    }

    public void registerDevice(final String clientId, final AuthManager.Callback2<DeviceIdentity> callback) {
        // The identity is read from storage on each call, so it reflects any earlier successful
        // registration.
        if (this.deviceStorage.getIdentity() == null) {
            // The payload carries the caller's clientId, the possibly-null device name,
            // Build.MODEL, Build.MANUFACTURER and the fixed platform string "android".
            this.serviceFactory.getMfaDeviceApi().addDevice(new DeviceRegisterPayload(clientId, getDeviceName(), Build.MODEL, Build.MANUFACTURER, "android")).enqueue(new Callback<DeviceIdentity>() {
                @Override
                public void onFailure(Call<DeviceIdentity> call, Throwable t) {
                    callback.reject(t);
                }

                @Override
                public void onResponse(Call<DeviceIdentity> call, Response<DeviceIdentity> response) {
                    if (response.isSuccessful()) {
                        // The identity is saved before resolve, so any registerDevice call made
                        // afterwards takes the update path.
                        DeviceRepository.this.deviceStorage.setIdentity(response.body());
                        callback.resolve(response.body());
                        return;
                    }
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            });
        } else {
            // Already registered: refresh the device name without waiting for the result.
            this.serviceFactory.getMfaDeviceApi().updateDevice(new DeviceUpdatePayload(getDeviceName())).enqueue(new Callback<Void>() {
                // Both callbacks are empty. A failed name update is never reported, and the stored
                // identity stays as it is.
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }
            });
            // Resolves synchronously, inside this call, before the update request has completed.
            callback.resolve(this.deviceStorage.getIdentity());
        }
    }

    /**
     * The all flag is passed to the trusted-devices endpoint unchanged. Its meaning is decided by
     * the service.
     */
    public void getDevices(boolean all, final AuthManager.Callback2<Collection<DeviceInfo>> callback) {
        this.serviceFactory.getMfaDeviceApi().getTrustedDevices(all).enqueue(new Callback<Collection<DeviceInfo>>() {
            @Override
            public void onFailure(Call<Collection<DeviceInfo>> call, Throwable t) {
                callback.reject(t);
            }

            @Override
            public void onResponse(Call<Collection<DeviceInfo>> call, Response<Collection<DeviceInfo>> response) {
                if (response.isSuccessful()) {
                    callback.resolve(response.body());
                } else {
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            }
        });
    }

    public void removeDevice(String entityId, final AuthManager.Callback2<Void> callback) {
        // entityId is sent as given. No check is made against the stored identity, so any device
        // id the account can see may be removed.
        this.serviceFactory.getMfaDeviceApi().remove(entityId).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.reject(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.resolve(null);
                } else {
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            }
        });
    }

    /**
     * Marks this device as trusted; the body is the instance from SingletonHolder.Companion. The
     * stored identity is not cleared here, so a later registerDevice still takes the update path.
     */
    public void trustDevice(final AuthManager.Callback2<Void> callback) {
        this.serviceFactory.getMfaDeviceApi().trustDevice(SingletonHolder.Companion.getInstance()).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.reject(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.resolve(null);
                } else {
                    callback.reject(new AuthServiceException(response.code(), response.errorBody()));
                }
            }
        });
    }
}
