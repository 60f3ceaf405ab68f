// Stand-in for the old GCM client jar's GCMBaseIntentService (gcm.jar, not served by any registry):
// an IntentService that hands the c2dm RECEIVE intents to onMessage and the REGISTRATION intents to
// onRegistered, onUnregistered or onError, for the sender ids it was made with.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected void onUnregistered(Context context, String registrationId) {
    }

    protected void onError(Context context, String errorId) {
        Log.w("GCMBaseIntentService", "error " + errorId);
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error != null) {
                if ("SERVICE_NOT_AVAILABLE".equals(error) && onRecoverableError(context, error)) {
                    return;
                }
                onError(context, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(context, intent.getStringExtra("registration_id"));
            }
        }
    }

    public String[] getSenderIds() {
        return senderIds;
    }
}
