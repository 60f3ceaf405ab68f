/*
 * Exposes device identity operations from DeviceRepository to JavaScript under the name
 * "RNAuthDevice". Each method resolves its promise with plain maps or arrays, and each repository
 * failure is rejected through AuthErrorHandler. Removing the device that is stored on this phone
 * also disables biometrics in the provider module.
 */
package com.fennofen.mysingtel.container.auth.modules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.authsession.DeviceRepository;
import com.fennofen.mysingtel.container.auth.model.identity.DeviceIdentity;
import com.fennofen.mysingtel.container.auth.model.identity.DeviceInfo;

import java.util.Collection;

@ReactModule(name = RNAuthDeviceModule.NAME)
public class RNAuthDeviceModule
	extends ReactContextBaseJavaModule
{
	public final static String NAME = "RNAuthDevice";

	/**
	 * Each module instance builds its own repository from the React context.
	 */
	private final DeviceRepository mDeviceRepository;

	public RNAuthDeviceModule(@NonNull ReactApplicationContext reactContext)
	{
		super(reactContext);
		mDeviceRepository = new DeviceRepository(reactContext);
	}

	/**
	 * Resolves {id, key} from the stored device, or resolves null rather than rejecting when no
	 * device is stored.
	 */
	@ReactMethod
	public void getIdentity(Promise promise)
	{
		//Get device id and secret key.
		if (mDeviceRepository.getStoredDevice() != null)
		{
			WritableMap map = Arguments.createMap();
			map.putString("id", mDeviceRepository.getStoredDevice().getDeviceId());
			map.putString("key", mDeviceRepository.getStoredDevice().getSecretKey());
			promise.resolve(map);
		}
		else
		{
			promise.resolve(null);
		}
	}

	/**
	 * Registers with clientId and resolves the same {id, key} shape as getIdentity, so JS can
	 * treat both alike.
	 */
	@ReactMethod
	public void init(String clientId, Promise promise)
	{
		mDeviceRepository.registerDevice(clientId, new AuthManager.Callback2<DeviceIdentity>()
		{
			@Override
			public void resolve(DeviceIdentity data)
			{
				WritableMap map = Arguments.createMap();
				map.putString("id", data.getDeviceId());
				map.putString("key", data.getSecretKey());
				promise.resolve(map);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	/**
	 * allDevices is passed straight to the repository. Each DeviceInfo becomes a map with eight
	 * keys, and an empty collection resolves an empty array.
	 */
	@ReactMethod
	public void list(boolean allDevices, Promise promise)
	{
		//Return devices List.
		mDeviceRepository.getDevices(allDevices, new AuthManager.Callback2<Collection<DeviceInfo>>()
		{
			@Override
			public void resolve(Collection<DeviceInfo> data)
			{
				WritableArray deviceList = Arguments.createArray();
				for (DeviceInfo device : data)
				{
					WritableMap deviceMap = Arguments.createMap();
					deviceMap.putString("id", device.getId());
					deviceMap.putString("client", device.getClient());
					deviceMap.putString("name", device.getName());
					deviceMap.putString("model", device.getModel());
					deviceMap.putString("manufacturer", device.getManufacturer());
					deviceMap.putString("os", device.getOs());
					deviceMap.putBoolean("trusted", device.getTrusted());
					deviceMap.putString("lastLoginAt", device.getLastLoginAt());

					deviceList.pushMap(deviceMap);
				}

				promise.resolve(deviceList);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	@ReactMethod
	public void remove(final String deviceId, final Promise promise)
	{
		mDeviceRepository.removeDevice(deviceId, new AuthManager.Callback2<Void>()
		{
			@Override
			public void resolve(Void data)
			{
				// Biometrics are disabled only when the removed id equals this phone's stored
				// device id, and only if the provider module is registered.
				if (mDeviceRepository.getStoredDevice().getDeviceId().equals(deviceId))
				{
					RNAuthProviderModule authProviderModule =
						getReactApplicationContext().getNativeModule(RNAuthProviderModule.class);

					if (authProviderModule != null)
					{
						authProviderModule.disableBiometric();
					}
				}

				promise.resolve(null);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	/**
	 * Resolves null on success, so JS only learns that trusting the device finished.
	 */
	@ReactMethod
	public void trust(Promise promise)
	{
		mDeviceRepository.trustDevice(new AuthManager.Callback2<Void>()
		{
			@Override
			public void resolve(Void data)
			{
				promise.resolve(null);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	@NonNull
	@Override
	public String getName()
	{
		return NAME;
	}
}
