/*
 * Keeps a local database copy of inbox messages and their rich-content links, and answers app
 * queries from that copy. When the SDK is configured, an app-open event calls fetchMessages, which
 * purges expired rows, applies a time-based throttle and asks MessageCenterRequester for the
 * messages. The requester reports back through onSuccess or onFailure: JSON bodies are stored as
 * InboxMessage and FormLink rows and their message center names go to the listeners, while other
 * bodies are handed to the rich-content callback stored under the message id. The stored keys
 * modifiedSince, next_req_time and messageCenterEnabled hold the throttle and on/off state between
 * runs.
 */
package com.evdenor.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.evdenor.manager.exception.PIOMCMessageException;
import com.evdenor.manager.exception.PIOMCRichContentException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle inbox message service request
 */
class MessageCenterFetchState implements EventSubscriber, EventBus.EventHandler {

    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * context argument.
     */
    private static MessageCenterFetchState instance;
    /**
     * Each listener gets the de-duplicated message center names from every stored fetch response
     * that has at least one message.
     */
    private final List<StringListCallback> messageListeners;
    // Application context
    private Context context;
    /**
     * Shared by message fetches and rich-content fetches, so one listener (this class) gets both
     * kinds of response.
     */
    private MessageCenterRequester requester;
    // Rich-content callbacks keyed by message id
    private HashMap<String, StatusCallback> richContentCallbacks;
    /**
     * Holds the modifiedSince and next_req_time strings and the messageCenterEnabled flag read by
     * the throttle and the enable check.
     */
    private AppSettings store;
    private AtomicInteger requestCounter;

    private MessageCenterFetchState(Context ctx) {
        context = ctx;
        store = new AppSettings(ctx);
        requestCounter = new AtomicInteger();
        requestCounter.set(0);

        requester = new MessageCenterRequester();
        requester.initialize(context);
        requester.setListener(this);

        richContentCallbacks = new HashMap<>();
        messageListeners = new CopyOnWriteArrayList<>();

        // Listen for app events
        EventBus.INSTANCE.register(this);
    }

    /**
     * Moves a timestamp in the fixed offset format by whole days, e.g. a fetch time plus 15 days.
     * If parsing throws, the calendar keeps the current time, so the result is now plus daysToAdd.
     */
    private String addDays(String dateStr, int daysToAdd) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(PushUtils.parseDate(dateStr, "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, daysToAdd);
        return PushUtils.formatDate(c.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    /**
     * Turns raw InboxMessage rows into message objects. A row whose expiry_ts or sent_ts is empty
     * leaves that timestamp unset.
     */
    private List<PushMessage2> toMessages(List<ContentValues> contentValues) {
        List<PushMessage2> messages = new ArrayList<>();
        for (ContentValues values : contentValues) {
            PushMessage2 message = new PushMessage2();
            message.setId(values.getAsString("id"));
            message.setDeeplinkUrl(values.getAsString("deeplink_url"));
            message.setIconUrl(values.getAsString("icon_url"));
            message.setMessage(values.getAsString("message"));
            message.setSubject(values.getAsString("subject"));
            message.setMessageCenterName(values.getAsString("message_center_name"));
            message.setRichMessageUrl(values.getAsString("richmessage_url"));
            // A parse failure in expiry_ts skips sent_ts as well, but the message is still added.
            try {
                String expiryStr = values.getAsString("expiry_ts");
                if (!TextUtils.isEmpty(expiryStr)) {
                    message.setExpiryTimestamp(PushUtils.parseDate(expiryStr, "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
                }
                String sentStr = values.getAsString("sent_ts");
                if (!TextUtils.isEmpty(sentStr)) {
                    message.setSentTimestamp(PushUtils.parseDate(sentStr, "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            messages.add(message);
        }
        return messages;
    }

    public static MessageCenterFetchState getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCenterFetchState(context);
        }
        return instance;
    }

    /**
     * Returns null when the key is empty or the string does not parse, which the throttle treats
     * as no wait.
     */
    private Date getNextRequestTime() {
        Date result = null;
        String nextRequestTS = store.getString("next_req_time");
        Logger.debug("PIOMCM gNRTS nextRequestTS: " + nextRequestTS);
        if (!TextUtils.isEmpty(nextRequestTS)) {
            try {
                result = PushUtils.parseDate(nextRequestTS, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            } catch (ParseException e) {
                Logger.info("PIOMCM gNRTS " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Throttle for fetchMessages. If more than 24 hours have passed since the last stored fetch,
     * e.g. 30 hours, the server-given next time is cleared and the fetch goes ahead. Within 24
     * hours, a fetch is skipped only while compareDates(nextRequestTime, now) is not negative.
     */
    private boolean shouldFetchMessages() {
        final Date modifiedSince = getModifiedSince();
        final Date currentDT = new Date();
        Logger.debug("PIOMCM iTFF modifiedSince: " + modifiedSince + " | currentDT: " + currentDT);
        Logger.debug("PIOMCM iTFF nextRequestTS: " + getNextRequestTime() + " | currentDT: " + currentDT);

        boolean result = true;
        long lastRequestInterval = PushUtils.diffTime(modifiedSince, currentDT, TimeUnit.HOURS);
        // TimeUnit.DAYS.toHours(1) is 24, so exactly 24 hours still goes to the next-request
        // check.
        if (lastRequestInterval > (TimeUnit.DAYS.toHours(1))) {
            setNextRequestTime(null);
        } else {
            final Date nextRequestTime = getNextRequestTime();
            if (nextRequestTime != null && PushUtils.compareDates(nextRequestTime, currentDT) >= 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Listeners are called on the thread that delivered the response; CopyOnWriteArrayList lets
     * them be iterated while others are added.
     */
    private void notifyListeners(List<String> mcNames) {
        if (!messageListeners.isEmpty()) {
            for (StringListCallback listener : messageListeners) {
                listener.onStringsReceived(mcNames);
            }
        }
    }

    /**
     * messageId is the request's extra data, which is the message id for rich-content requests.
     * An entry is removed from richContentCallbacks when its response arrives, so each callback is
     * called once per request.
     */
    private void dispatchRichContentResult(boolean success, String messageId, String content, PushErrorCode errorCode) {
        // For a failed message fetch, extraData is the API key rather than a message id, so no
        // entry matches and no callback runs.
        if (richContentCallbacks != null && richContentCallbacks.size() > 0) {
            StatusCallback callback = richContentCallbacks.remove(messageId);
            if (callback != null) {
                if (success) {
                    callback.onSuccess(messageId, content);
                } else {
                    callback.onError(messageId, errorCode);
                }
            }
        }
    }

    /**
     * Returns the body's status field, or null when the body is empty or is not a JSON object.
     */
    private String parseErrorStatus(String jsonStr) {
        String result = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            logLargeString(jsonStr);
            try {
                JSONObject json = new JSONObject(jsonStr);
                result = PushUtils.optJsonString(json, "status");
            } catch (Exception e) {
                // ignore parse error
            }
        }
        return result;
    }

    /**
     * Splits a long body into 1000-character log lines, e.g. 2500 characters log as 1000, 1000 and
     * 500.
     */
    private void logLargeString(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Assume the maxSize is 1000 characters for a string
            int maxSize = 1000;
            for (int i = 0; i < str.length(); i = i + maxSize) {
                Logger.debug(str.substring(i, Math.min(str.length(), i + maxSize)));
            }
        }
    }

    /**
     * Removes rows whose expiry_datetime, set at fetch time as 15 days for messages and 30 days
     * for form links, is already in the past.
     */
    private void deleteExpiredMessages() {
        DatabaseHelper.getInstance(context).deleteWithStatement("InboxMessage", "DELETE FROM InboxMessage WHERE datetime('now') > datetime(expiry_datetime)");
        DatabaseHelper.getInstance(context).deleteWithStatement("FormLink", "DELETE FROM FormLink WHERE datetime('now') > datetime(expiry_datetime)");

    }

    /**
     * apiKey is the key that was sent with the request as its extra data.
     */
    private void processMessagesResponse(String jsonString, String fetchedDate, String apiKey) {
        Logger.debug("PIOMCM sM request apiKey: " + apiKey);
        String apiKeyInStore = ConfigManager.INSTANCE.getApiKey();
        Logger.debug("PIOMCM sM local apiKey: " + apiKeyInStore);

        // Drops the response when either key is empty or they differ, ignoring case, e.g. when the
        // configured key changed while the request was in flight.
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiKeyInStore) || !apiKey.equalsIgnoreCase(apiKeyInStore)) {
            Logger.debug("PIOMCM sM Message received for different apiKey.. ignoring this message");
        } else {
            Logger.debug("PIOMCM sM Parse json");
            if (!TextUtils.isEmpty(jsonString)) {
                logLargeString(jsonString);
                try {
                    JSONObject json = new JSONObject(jsonString);
                    String nextReq = PushUtils.optJsonString(json, "next_req_time");

                    if (!TextUtils.isEmpty(nextReq)) {
                        // A trailing Z is rewritten as +00:00 so the value fits the offset pattern
                        // used when parsing it later.
                        nextReq = nextReq.replaceAll("Z$", "+00:00");
                    }
                    // Called even when the field is missing, so an empty next_req_time removes the
                    // wait for the next fetch.
                    setNextRequestTime(nextReq);

                    JSONArray msgArray = json.optJSONArray("messages");
                    // Collects each message center name once, in the order first seen in the
                    // response.
                    List<String> mcNames = new CopyOnWriteArrayList<String>();

                    if (msgArray != null) {
                        for (int i = 0; i < msgArray.length(); i++) {
                            JSONObject msgObj = msgArray.optJSONObject(i);
                            String icon_url = PushUtils.optJsonString(msgObj, "icon_url");
                            String richMessageUrl = PushUtils.optJsonString(msgObj, "richmessage_url");

                            String subject = PushUtils.optJsonString(msgObj, "subject");
                            String deeplink = PushUtils.optJsonString(msgObj, "deeplink_url");
                            String richMessageHtml = PushUtils.optJsonString(msgObj, "richmessage_html");
                            String id = PushUtils.optJsonString(msgObj, "id");
                            String message = PushUtils.optJsonString(msgObj, "message");
                            String mcName = PushUtils.optJsonString(msgObj, "message_center_name");
                            String device_id = PushUtils.optJsonString(msgObj, "device_id");
                            String user_id = PushUtils.optJsonString(msgObj, "user_id");
                            String formLink = PushUtils.optJsonString(msgObj, "form_link");
                            String sent = PushUtils.optJsonString(msgObj, "sent_ts");
                            if (!TextUtils.isEmpty(sent)) {
                                sent = sent.replaceAll("Z$", "+00:00");
                            }

                            String expiry = PushUtils.optJsonString(msgObj, "expiry_ts");
                            if (!TextUtils.isEmpty(expiry)) {
                                expiry = expiry.replaceAll("Z$", "+00:00");
                            }

                            final ContentValues values = new ContentValues();
                            values.put("icon_url", icon_url);
                            values.put("richmessage_url", richMessageUrl);

                            values.put("subject", subject);
                            values.put("expiry_ts", expiry);
                            values.put("deeplink_url", deeplink);
                            values.put("richmessage_html", richMessageHtml);
                            values.put("id", id);

                            values.put("sent_ts", sent);
                            values.put("message", message);
                            values.put("message_center_name", mcName);
                            values.put("device_id", device_id);
                            values.put("user_id", user_id);

                            // insertOrReplace keeps one row per key, so a refetched message gets a
                            // new 15-day local expiry.
                            values.put("expiry_datetime", addDays(fetchedDate, 15));
                            values.put("fetch_datetime", fetchedDate);
                            DatabaseHelper.getInstance(context).insertOrReplace("InboxMessage", values);

                            final ContentValues formLinksValues = new ContentValues();
                            formLinksValues.put("messageID", id);
                            formLinksValues.put("form_link", formLink);
                            // Form links outlive their message by 15 days, so rich content can
                            // still be found after the message row is purged.
                            formLinksValues.put("expiry_datetime", addDays(fetchedDate, 30));
                            DatabaseHelper.getInstance(context).insertOrReplace("FormLink", formLinksValues);

                            // Collect the message center names
                            if (!mcNames.contains(mcName)) {
                                mcNames.add(mcName);
                            }
                        }
                        // Notify the listeners
                        if (!mcNames.isEmpty()) {
                            // An empty or missing messages array leaves the listeners uncalled.
                            notifyListeners(mcNames);
                        }
                    }
                } catch (JSONException | SQLiteException ex) {
                    Logger.debug("PIOMCM sM " + ex.getMessage());
                }

            }
        }
    }

    private void setModifiedSince(String dateString) {
        store.putString("modifiedSince", dateString);
    }

    /**
     * Null clears the stored wait, so shouldFetchMessages no longer blocks on it.
     */
    private void setNextRequestTime(String nextRequestTS) {
        Logger.debug("PIOMCM sNRTS nextRequestTS: " + nextRequestTS);
        Logger.debug("[PIOMessageCenter] Current date : " + PushUtils.getCurrentTimestamp() + " MessageCenter messages will be next fetched on date: " + nextRequestTS);
        store.putString("next_req_time", nextRequestTS);
    }

    /**
     * Order matters: the enable check comes first, expired rows are purged even when the throttle
     * then skips the request, and the request uses one fixed message center name for all centers.
     */
    void fetchMessages() {
        Logger.debug("PIOMCM fM fetching messages ");
        Logger.info("[PIOMessageCenter] Fetch messages for MessageCenter: ORCL_RI_ALL");
        if (!isEnabled()) {
            Logger.info("PIOMCM fM Message Center feature is disabled");
            Logger.info("[PIOMessageCenter] Fetch  MessageCenter messages failed. Error: Message Center not enabled. Call setMessageCenterEnabled to fetch the messages.");
            return;
        }
        // Delete expired messages
        deleteExpiredMessages();

        if (!shouldFetchMessages()) {
            Logger.info("PIOMCM fM Skipping fetch...");
            Logger.info("[PIOMessageCenter] Not making messages fetch request. Error: Nextfetch time is not reached.");
            return;
        }
        // The requester itself drops this call while an earlier message fetch is still waiting for
        // a response.
        requester.fetchMessages("ORCL_RI_ALL");
    }

    /**
     * Reads only local rows and never contacts the server. The callback is invoked once, on the
     * calling thread.
     */
    void getMessages(String messageCenterName, MessageCallback listener) throws PIOMCMessageException {
        Logger.info("[PIOMessageCenter] Fetch messages for MessageCenter: "+ messageCenterName);

        if (listener == null) {
            throw new PIOMCMessageException("Callback for Message Center is missing");
        }

        // If MC is not disabled by developer then enable it
        if (store != null) {
            // Turns the feature on only when the flag was never stored, so an explicit disable is
            // kept.
            if (!store.contains("messageCenterEnabled")) {
                setEnabled(true);
            }
        }
        // Retrieve and query the db

        MessageCenterStore mcStore = MessageCenterStore.INSTANCE;
        mcStore.init(context);

        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        deviceInfo.init(context);
        String userId = mcStore.getUserId();
        String deviceId = deviceInfo.getDeviceId();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append("InboxMessage");
        sb.append(" WHERE ");
        sb.append("((expiry_ts IS NULL OR expiry_ts = '') OR datetime('now') < datetime(expiry_ts)) AND ");
        // A known user id selects that user's rows on any device. Otherwise only rows without a
        // user id for this device are returned.
        if (!TextUtils.isEmpty(userId)) {
            sb.append("user_id = '"+ escapeSql(userId) +"' AND ");
        } else {
            sb.append("(user_id IS NULL OR user_id = '') AND ");
            sb.append("device_id = '"+ escapeSql(deviceId) +"' AND ");
        }
        // An empty name falls back to Primary, and that name is also passed back to the listener.
        if(TextUtils.isEmpty(messageCenterName)){
            messageCenterName = "Primary";
        }
        sb.append("message_center_name = '"+ escapeSql(messageCenterName) +"'");

        // A null result is reported as an invalid-response error, while an empty list is passed
        // through as no messages.
        final List<ContentValues> contentValues = DatabaseHelper.getInstance(context).queryRaw(sb.toString());
        if(contentValues != null) {
            listener.onMessages(messageCenterName, toMessages(contentValues));
        } else {
            listener.onError(messageCenterName, PushErrorCode.ERROR_INVALID_RESPONSE_STATUS);
        }
    }

    // Doubles single quotes so the value can be embedded in an SQL string literal
    private static String escapeSql(String value) {
        // A null value becomes the text null, and a value such as O'Neil becomes O''Neil.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The callback is stored only when a request is sent. If no FormLink row exists, no request is
     * sent and the callback is not called. An empty link throws.
     */
    void getRichContent(String messageId, StatusCallback listener) throws PIOMCRichContentException {
        if (listener == null) {
            throw new PIOMCRichContentException("Callback for Rich Content is missing");
        }
        // Rows are looked up by message id; a missing row returns without calling the listener or
        // throwing.
        ContentValues values = DatabaseHelper.getInstance(context).queryValues("FormLink", "messageID", messageId);
        if (values != null) {
            String formLink = values.getAsString("form_link");
            Logger.debug("PIOMCM fRCFM formlink: " + formLink);
            if (TextUtils.isEmpty(formLink)) {
                throw new PIOMCRichContentException("Rich-content unavailable for this message");
            } else {
                // A second request for the same message id replaces the earlier callback, so only
                // the newer one is called.
                richContentCallbacks.put(messageId, listener);
                requester.fetchRichContent(messageId, formLink);
            }
        }
    }

    /**
     * EventBus.EventHandler api
     */
    @Override
    public void onEventTracked(Event event) {
        Logger.debug("PIOMCM oET " + event);
        // Only the three app-open events start a fetch, and only after the SDK is configured.
        if (ConfigManager.INSTANCE.isConfigured()) {
            if (event != null) {
                switch (event.getName()) {
                    case "$ExplicitAppOpen":
                    case "$PushAppOpen":
                    case "$DeepLinkAppOpen":
                        fetchMessages();
                        break;
                    default:
                        // do nothing
                }
            }
        }
    }

    @Override
    public void onSuccess(ApiResponse result) {
        Logger.debug("PIOMCM oS response: " + result);
        Logger.info("[PIOMessageCenter] Fetch MessageCenter messages succeeded.");
        String fetchedDate = null;
        // The JSON parse decides the path: a body that parses as a JSON object is a message list,
        // and a parse failure routes the body to the rich-content callback.
        try {
            // A body that is not JSON is rich content
            new JSONObject(result.getResponseBody());
            Logger.debug("PIOMCM oS Message Inbox messages received successfully");
            Logger.info("[PIOMessageCenter] Response received for fetching messages, response: "+result.getResponseBody());

            // The same timestamp becomes modifiedSince and the base for the 15- and 30-day local
            // expiries, so all rows of one fetch share them.
            fetchedDate = PushUtils.formatNow("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            // Update modifiedSince
            setModifiedSince(fetchedDate);
            processMessagesResponse(result.getResponseBody(), fetchedDate, result.getExtraData());

        } catch (JSONException ex) {
            Logger.info("[PIOMessageCenter] Fetch rich content for inbox message succeeded.");
            // Here extraData is the message id that fetchRichContent attached to the request.
            dispatchRichContentResult(true, result.getExtraData(), result.getResponseBody(), null);
        }
    }

    /**
     * Returns null when nothing is stored or the string does not parse.
     */
    Date getModifiedSince() {
        Date result = null;
        String modifiedSinceStr = store.getString("modifiedSince");
        Logger.debug("PIOMCM gLRTS modifiedSince: " + modifiedSinceStr);
        if (!TextUtils.isEmpty(modifiedSinceStr)) {
            try {
                result = PushUtils.parseDate(modifiedSinceStr, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            } catch (ParseException e) {
                Logger.info("PIOMCM gLRTS " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public void onFailure(ApiResponse result) {
        Logger.debug("PIOMCM oF Error while getting messages");
        // parseErrorStatus returns null when the body is empty or not JSON, so the reason can be
        // null.
        String reason = parseErrorStatus(result.getResponseBody());
        Logger.debug("PIOMCM oF Reason: " + reason + result.getExtraData());
        // Every failure, whatever its cause, is reported with this one error code.
        PushErrorCode errorCode = PushErrorCode.ERROR_INVALID_RESPONSE_STATUS;
        errorCode.notifyError(reason);
        // Both kinds of failure pass through here; only a rich-content failure matches a stored
        // callback.
        dispatchRichContentResult(false, result.getExtraData(), null, errorCode);
        // Message fetches carry the API key as extra data, so this log appears for failed fetches
        // that had one.
        if (!TextUtils.isEmpty(result.getExtraData())) {
            Logger.info("[PIOMessageCenter] Fetch MessageCenter messages failed, Error: " + errorCode);
        }
    }

    boolean isEnabled() {
        return store.getBoolean("messageCenterEnabled");
    }

    void clearMessages() {
        Logger.info("PIOMCM rMC Clearing db related to messages");
        Logger.info("[PIOMessageCenter] Removed all MessageCenter messages.");
        // Clearing the timestamps lets the next fetchMessages call reach the server at once.
        resetTimestamps();
        DatabaseHelper.getInstance(context).deleteAll("InboxMessage");
        DatabaseHelper.getInstance(context).deleteAll("FormLink");
    }

    void resetTimestamps() {
        setNextRequestTime(null);
        setModifiedSince(null);
    }

    void setEnabled(boolean enable) {
        boolean isEnabled = store.putBoolean("messageCenterEnabled", enable);
        // Clears stored messages only when putBoolean returns true and the feature is being turned
        // off.
        if(isEnabled && !enable){
            clearMessages();
        }
        Logger.info("[PIOMessageCenter] MessageCenter enabled: " + enable);
    }
}
