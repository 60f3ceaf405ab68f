/*
 * Hands one API request to PIOAPIConnectorService as JobIntentService work. It logs the
 * parameters, wraps the callback in an HttpResultReceiver built on a main-looper Handler, and puts
 * both into the intent.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import java.util.HashMap;
import java.util.Map;

final class ApiRequestDispatcher {

    public void request(Context context,final Map<String, String> requestParams, final ApiCallback apiCallback){

        PushUtils.logMap(requestParams);
        HttpResultReceiver apiResultReceiver = new HttpResultReceiver(new Handler(Looper.getMainLooper()));
        apiResultReceiver.addListener(apiCallback);

        // The HashMap copy can go through putExtra as a Serializable. It also keeps the queued
        // intent from seeing later edits to the caller's map.
        HashMap<String, String> params = new HashMap<String, String>(requestParams);
        Intent intent = new Intent(context, PIOAPIConnectorService.class);
        intent.putExtra("requestParams",params);
        intent.putExtra("resultReceiver",apiResultReceiver);

        intent.setClassName(context, PIOAPIConnectorService.class.getName());
        JobIntentService.enqueueWork(context, PIOAPIConnectorService.class,3000,intent);
    }

}
