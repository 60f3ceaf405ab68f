/*
 * Sends the HTTP GET requests for inbox messages and for rich content, and passes each result to
 * one EventSubscriber. fetchMessages builds the URL from the configured base plus the encoded
 * center name and attaches the API key as extra data, while fetchRichContent uses the form link
 * URL and attaches the message id. onResponse turns status 200 or 202 into onSuccess and anything
 * else into onFailure. requestInProgress keeps a second message fetch from starting until a
 * response arrives.
 */
package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes care of HTTP request related to the EvdeNor inbox (messages)
 */
final class MessageCenterRequester extends BaseManager {

    private EventSubscriber listener;
    private String lastResponseBody;
    private String messageCenterName;
    /**
     * Set only by fetchMessages and cleared on any non-null response, including a rich-content
     * one.
     */
    private boolean requestInProgress;

    /**
     * Without a listener, results are dropped.
     */
    private void notifyResult(boolean success, String responseBody, String error, String httpRequestType, String httpRequestExtraData) {
        if (listener != null) {
            ApiResponse response = new ApiResponse();
            response.setResponseBody(responseBody);
            response.setRequestType(httpRequestType);
            response.setExtraData(httpRequestExtraData);
            if (success) {
                listener.onSuccess(response);
            } else {
                listener.onFailure(response);
            }
        }
    }

    /**
     * BaseManager api
     */
    @Override
    public void onResponse(ApiResponse response) {
        if (response != null) {
            requestInProgress = false;
            // Only 200 OK and 202 Accepted count as success; any other status, including other 2xx
            // codes, goes to onFailure.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED) {
                Logger.info("PIOMCReqM oS MC Received Successfully");
                lastResponseBody = response.getResponseBody();
                notifyResult(true, lastResponseBody, null, response.getRequestType(), response.getExtraData());
            } else {
                Logger.debug("PIOMCReqM oF " + response.getResponseBody());
                notifyResult(false, null, response.getResponseBody(), response.getRequestType(), response.getExtraData());
            }
        }
    }

    @Override
    public void onStateChanged(boolean signalChange) {
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
    }

    /**
     * Fetch the MC messages
     */
    public void fetchMessages(String messageCenterName) {
        // Stop if any other request is in progress
        if (requestInProgress) {
            Logger.debug("PIOMCReqM fMFMC Request already in progress... ignoring the new request");
            Logger.info("[PIOMessageCenter] Not fetching messages. Error: Previous request is in progress or SDK is not configured with APIKey and AccountToken.");
            return;
        }

        // Stored before buildRequestUrl, which reads it to finish the URL.
        this.messageCenterName = messageCenterName;
        // build url for fetching messages
        String requestUrl = buildRequestUrl();
        Logger.debug("PIOMCRM fMFCM Request Url ::" + requestUrl);

        if (!TextUtils.isEmpty(requestUrl)) {
            requestInProgress = true;
            Logger.info(" [PIOMessageCenter] Fetch messages for MessageCenter: " +messageCenterName + ", Requested URL: " + requestUrl);
            Map<String, String> params = new HashMap<>();
            params.put("httpRequestUrl", requestUrl);
            params.put("httpRequestHeaderAccept", "application/json");
            params.put("httpRequestType", "GET");
            params.put("httpRequestExtraData", ConfigManager.INSTANCE.getApiKey());
            // Deliver the request
            sendRequest(params);
        } else {
            // A failure with null extra data matches no stored rich-content callback.
            notifyResult(false, null, "Message Center not supported", null, null);
            Logger.info("[PIOMessageCenter] Unable to create URL for MessageCenter: " +messageCenterName);
        }
    }

    void fetchRichContent(String messageId, String formLinkUrl) {
        // An empty link fails at once and sends nothing.
        if (!TextUtils.isEmpty(formLinkUrl)) {
            Logger.info("[PIOMessageCenter] Fetch rich content for  message, formlink URL: " + formLinkUrl);
            // Prepare request payload/params
            Map<String, String> params = new HashMap<>();
            params.put("httpRequestUrl", formLinkUrl);
            params.put("httpRequestType", "GET");
            params.put("httpRequestExtraData", messageId);
            sendRequest(params);
        } else {
            Logger.info("[PIOMessageCenter] Formlink URL not available to fetch the content");
            notifyResult(false, null, "Form link is invalid", null, null);
        }
    }

    @Override
    protected String buildRequestUrl() {
        String url = ConfigManager.INSTANCE.getMessageCenterUrl(context, RequestType.TYPE_MESSAGE_CENTER);
        try {
            // The name is URL-encoded onto the base, e.g. A B becomes A+B. An empty base stays
            // empty, so fetchMessages reports failure.
            url = TextUtils.isEmpty(url) ? url : url + (TextUtils.isEmpty(messageCenterName) ? "" : URLEncoder.encode(messageCenterName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.info("PIOMCReqM gRU error: " + e.getMessage());
        }
        return url;
    }

    /*
     * Sets listeners for responses
     */
    public void setListener(EventSubscriber listener) {
        this.listener = listener;
    }
}
