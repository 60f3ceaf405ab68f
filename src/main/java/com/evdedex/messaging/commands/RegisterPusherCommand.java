/*
 * Registers a device push token for a brand with the pusher service over HTTP. The request is
 * built inside a Runnable that is passed to a SynchronizedAmsConnectionCallback along with the
 * connection controller and brand id, and execute only starts that callback.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.requests.PushRequest;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.SynchronizedAmsConnectionCallback;

public class RegisterPusherCommand implements Command {

	private static final String TAG = RegisterPusherCommand.class.getSimpleName();
	private static final String PUSHER_SERVICE_NAME = "pusher";
	/**
	 * The first placeholder takes the pusher service domain and the second takes the brand id.
	 */
	private static final String PUSHER_URL = "https://%s/api/account/%s/device/register";
	private final Messaging mController;
	private String mBrandId;
	private String mToken;
	private String mAppId;

	public RegisterPusherCommand(Messaging messagingController, String brandId, String appId, String token) {
		this.mController = messagingController;
		this.mBrandId = brandId;
		this.mToken = token;
		this.mAppId = appId;
	}

	@Override
	public void execute() {
		LPMobileLog.i(TAG, "execute");

		SynchronizedAmsConnectionCallback whenConnected = new SynchronizedAmsConnectionCallback(mController.mConnectionController, mBrandId, new Runnable() {
			@Override
			public void run() {
				// The service domain, consumer id and account token are all looked up when the
				// runnable runs, not when the command is built.
				String pusherDomain = mController.mAccountsController.getServiceUrl(mBrandId, PUSHER_SERVICE_NAME);
				String pusherURL = String.format(PUSHER_URL,
						pusherDomain,
						mBrandId);

				PushRequest sendPushIDRequest = new PushRequest(pusherURL, mController.amsUsers.getConsumerId(mBrandId), mAppId, mToken, mController.mAccountsController.getToken(mBrandId));
				sendPushIDRequest.execute();
			}
		});

		whenConnected.execute();

	}
}
