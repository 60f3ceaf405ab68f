/*
 * Tracks engagements and conversions. A context map is built from the registered HeaderProviders
 * plus stored identifiers, turned into a query-string payload and enqueued on the RequestQueue.
 * Results come back through the ApiResponse callbacks and are routed by request-id prefix to
 * one-shot per-request callbacks and, unless the id marks a conversion, to every registered
 * listener. A separate link-request path parses a JSON reply, stores conversion identifiers and
 * opens a deep or web link. Identifiers, the notification tag and the timestamp persist in
 * PreferenceStore, and handleIntent resets them.
 */
package com.evdenor.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evdenor.manager.tracking.EngagementListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

class EngagementManager implements ResultCallback, EventSubscriber {

    /**
     * This is the single instance, created lazily by getInstance; it keeps the Context it was
     * created with.
     */
    private static EngagementManager instance;
    private Context context;
    private RequestQueue requestQueue;
    private LinkRequester linkRequester;
    private PreferenceStore storage;
    private List<HeaderProvider> contextProviders;
    /**
     * This scratch map is rebuilt by prepareEngagementContext or prepareConversionContext before
     * each payload. buildEngagementPayload then merges its own keys into it, so a prepare step
     * must run first.
     */
    private HashMap<String, String> contextData;

    /**
     * The copy-on-write list makes dispatch loops iterate a snapshot, so adding or removing a
     * listener during a callback does not throw ConcurrentModificationException.
     */
    private List<EngagementListener> listeners;
    /**
     * These one-shot callbacks are keyed by the "engagement"+UUID id that trackEngagement attaches
     * to the queued entry, and each is removed when its result arrives.
     */
    private HashMap<String, EngagementListener> pendingTrackCallbacks;
    /**
     * These one-shot callbacks are for request ids starting with "conversion"; completeConversion
     * removes and fires them.
     */
    private HashMap<String, EngagementCallback> pendingCallbacks;
    /**
     * Link handlers are keyed by the _ei_ value of a link reply. When none matches,
     * onSuccess(String) falls back to openUri.
     */
    private HashMap<String, DeepLinkHandler> deepLinkHandlers;

    private EngagementManager(Context context) {
        contextProviders = new CopyOnWriteArrayList<HeaderProvider>();
        listeners = new CopyOnWriteArrayList<EngagementListener>();
        contextData = new HashMap<String, String>();
        pendingTrackCallbacks = new HashMap<String, EngagementListener>();
        pendingCallbacks = new HashMap<String, EngagementCallback>();
        deepLinkHandlers = new HashMap<String, DeepLinkHandler>();
        this.context = context;
        storage = new PreferenceStore(context);

        if (contextProviders.isEmpty()) {
            registerDefaultProviders();
        }
        requestQueue = RequestQueue.getInstance(context);
        requestQueue.subscribe(this);
        linkRequester = LinkRequester.getInstance(context);
    }

    static EngagementManager getInstance(Context context) {

        // After the first call the context argument has no effect, and the existing instance is
        // returned.
        if (instance == null) {
            instance = new EngagementManager(context);
        }

        return instance;
    }

    @Override
    public void onSuccess(String data) {
        Logger.debug("PIOEngM RsysLinkReq oS " + data);
        if (linkRequester != null) linkRequester.removeListener(this);

        // Empty data is ignored. Any exception while parsing or handling the reply is logged and
        // not propagated.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject response = new JSONObject(data);

                String ei = PushUtils.optJsonString(response, "_ei_");
                String ri = PushUtils.optJsonString(response, "_ri_");
                Logger.debug("PIOEngM oS ri: " + ri + ", ei: " + ei + ", nt: " + getNotificationTag());

                // max-age is stored on every parsed reply; a reply without it stores -1.
                long maxAge = response.optLong("max-age", -1);
                saveMaxAge(maxAge);
                Logger.debug("PIOEngM oS Max-age :" + maxAge);

                // Identifiers are saved only as a pair, so a reply with _ei_ but no _ri_ changes
                // neither. Only in this case is the notification tag cleared and a fresh timestamp
                // stored.
                if (!TextUtils.isEmpty(ei) && !TextUtils.isEmpty(ri)) {
                    boolean res1 = saveConversionId(ei);
                    boolean res2 = saveReportId(ri);

                    Logger.debug("PIOEngM oS res1: " + res1 + ", res2: " + res2);

                    //Store timestamp
                    storeNotificationTag(null);
                    saveTimestamp(PushUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                    Logger.debug("PIOEngM oS TimeStamp : " + getEngagementTimestamp());

                }

                String deepLink = PushUtils.optJsonString(response, "mobileDeepLinkUrl");
                String webLink = PushUtils.optJsonString(response, "webLinkUrl");
                Logger.debug("PIOEngM oS Deeplink: " + deepLink + ", Weblink: " + webLink);

                // A handler registered for this _ei_ receives both links. Otherwise, or when _ei_
                // is empty, openUri chooses between them.
                if (!TextUtils.isEmpty(ei)) {
                    DeepLinkHandler handler = deepLinkHandlers.get(ei);
                    if (handler != null)
                        handler.handle(deepLink, webLink);
                    else
                        openUri(deepLink, webLink);
                } else
                    openUri(deepLink, webLink);
            } catch (Exception e) {
                Logger.debug("PIOEngM oS error parsing E2A JSON");
                Logger.info("PIOEngM oS " + e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(String error) {
        Logger.debug("PIOEngM RsysLinkReq oF " + error);
        if (linkRequester != null) linkRequester.removeListener(this);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        Logger.debug("PIOEngM oS " + response.getMessage());
        Logger.info("[PIOEngagement] Engagement tracked successfully.");

        // Handle specific engagement callback
        String requestId = response.getRequestId();

        // An "engagement" id completes its one-shot callback and then falls through to notify
        // every listener. A "conversion" id completes its callback and returns, so listeners never
        // hear of conversion results. An empty id goes only to the listeners.
        if (!TextUtils.isEmpty(requestId)) {
            if (requestId.startsWith("engagement")) {
                completeEngagement(true, requestId, null);
            } else if (requestId.startsWith("conversion")) {
                completeConversion(true, requestId, null);
                return;
            }
        }

        // Handle global/subscriber callbacks
        if (listeners != null) {
            for (EngagementListener l : listeners) {
                l.onSuccess();
            }
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        Logger.debug("PIOEngM oF " + response.getError());
        Logger.info("[PIOEngagement] Engagement tracking failed. Error: " + response.getError());

        // Handle specific engagement callback
        String requestId = response.getRequestId();
        // This uses the same prefix routing as onSuccess and passes the error text to both the
        // per-request and the global callbacks.
        if (!TextUtils.isEmpty(requestId)) {
            if (requestId.startsWith("engagement")) {
                completeEngagement(false, requestId, response.getError());
            } else if (requestId.startsWith("conversion")) {
                completeConversion(false, requestId, response.getError());
                return;
            }
        }


        // Handle global/subscriber callbacks
        if (listeners != null) {
            for (EngagementListener l : listeners) {
                l.onFailure(response.getError());
            }
        }
    }

    private void completeConversion(boolean success, String requestId, String error) {
        // Removing the entry makes the callback fire at most once per request id; a repeated or
        // unknown id does nothing.
        if (pendingCallbacks != null && pendingCallbacks.containsKey(requestId)) {
            EngagementCallback cb = pendingCallbacks.remove(requestId);
            if (cb != null) {
                if (success)
                    cb.onSuccess();
                else
                    cb.onFailure(new Exception(error));
            }
        }
    }

    private void completeEngagement(boolean success, String requestId, String error) {

        // Ids with no entry, such as a repeat after the first result, are ignored.
        if (pendingTrackCallbacks != null) {
            EngagementListener callback = pendingTrackCallbacks.remove(requestId);

            if (callback != null) {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error);
                }
            }
        }
    }

    private void openUri(String deepLink, String webLink) {
        // The deep link wins when both links are non-empty. With deepLink empty and webLink set,
        // the web link is opened.
        String uri = null;
        if (!TextUtils.isEmpty(deepLink))
            uri = deepLink;
        else if (!TextUtils.isEmpty(webLink))
            uri = webLink;

        try {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri));
            // Only a deep link is pinned to this app's package, so no other app resolves it. A web
            // link may open in any handler, such as a browser.
            if (!TextUtils.isEmpty(deepLink))
                viewIntent.setPackage(context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on a Context that
            // need not be an Activity.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_RETAIN_IN_RECENTS exists only from Lollipop (API 21).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
            }
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("Incorrect URI: " + uri);
            Logger.debug("PIOEngM oU " + e.getMessage());
            // Fall back to the web link if the deep link could not be opened
            if (!TextUtils.isEmpty(deepLink) && !TextUtils.isEmpty(webLink)) {
                // The retry passes a null deep link, so this fallback cannot recurse a second
                // time.
                Logger.debug("PIOEngM oU attempting to open " + webLink);
                openUri(null, webLink);
            }
        } catch (Exception e) {
            Logger.debug("PIOEngM oU " + e.getMessage());
        }
    }

    /**
     * Returns the query string for a queued request, or null when nothing identifies the
     * engagement. An empty ei falls back to the stored engagement id. isConversion is true only
     * for email conversions, which send just the prepared context; every other request also gets
     * ei (when known) and an "m" label.
     */
    private String buildEngagementPayload(int type, String ei, String tag, boolean isConversion) {
        HashMap<String, String> data = new HashMap<String, String>();

        if (TextUtils.isEmpty(ei)) {
            ei = getStoredEngagementId();
        }

        // Null is returned only when analytics is off and ei, _ri_ and _ei_ are all empty. With
        // analytics on, the payload is built even when no id exists.
        if (!AppConfigStore.INSTANCE.isAnalyticsEnabled() && TextUtils.isEmpty(ei) && TextUtils.isEmpty(getReportId())
                && TextUtils.isEmpty(getConversionId())) {

            Logger.debug("PIOEngM bE " + (isConversion ? "conversion" : "engagement") + "not reported. '_ei_/_ri_/ei' missing");
            Logger.info("[PIOEngagement] Engagement tracking failed. Error: Engagement ID not available to report the conversion.");
            return null;
        }

        if (!isConversion) {
            if (!TextUtils.isEmpty(ei)) {
                data.put("ei", ei);
            }

            // type 6 ("other") reports the caller's tag as the message
            if (type == 6 && !TextUtils.isEmpty(tag)) {
                data.put("m", tag);
            } else {
                // For example, type 3 gives m=iap and type 1 gives m=launch. A code getTypeName
                // does not know, such as 2, puts a null m.
                data.put("m", getTypeName(type));
            }
        }

        // These keys are merged into the prepared context, replacing any provider value for ei or
        // m, and the whole contextData is passed to buildQueryString.
        if (contextData != null) contextData.putAll(data);

        return PushUtils.buildQueryString(contextData, isConversion);
    }

    void storeCampaignId(String ci) {
        storage.putString("ci", ci);
    }

    void storeNotificationTag(String nt) {
        storage.putString("_nt_", nt);
    }

    /**
     * Without a context this only logs a warning and installs no providers. Otherwise it adds
     * ConfigManager then DeviceInfo.
     */
    private void registerDefaultProviders() {

        if (context == null) {
            Logger.warn("PIOEngM rCP Context missing.. call init");
            return;
        }

        contextProviders.add(ConfigManager.INSTANCE);
        contextProviders.add(DeviceInfo.INSTANCE);
    }

    String getStoredEngagementId() {
        return storage.getString("evdenor_eid");
    }

    String getEngagementTimestamp() {
        return storage.getString("_ets_");
    }

    String getNotificationTag() {
        return storage.getString("_nt_");
    }

    String getBi() {
        return storage.getString("bi");
    }

    String getCi() {
        return storage.getString("ci");
    }

    /**
     * Reads the "_ei_" value saved from a link reply, which is distinct from the "evdenor_eid" id
     * stored by handleIntent.
     */
    String getConversionId() {
        Logger.debug("PIOEngM gEEI _ei_: " + storage.getString("_ei_"));
        return storage.getString("_ei_");
    }

    String getReportId() {
        Logger.debug("PIOEngM gERI _ri_: " + storage.getString("_ri_"));
        return storage.getString("_ri_");
    }

    protected boolean saveConversionId(String ei) {
        return storage.putString("_ei_", ei);
    }

    protected boolean saveReportId(String ri) {
        return storage.putString("_ri_", ri);
    }

    void saveMaxAge(long maxAge) {
        storage.putLong("max-age", maxAge);
    }

    private void storeEngagementId(String ei) {

        // An empty id is not written. Because handleIntent clears the key just before calling
        // this, an intent with an empty id leaves no stored id.
        if (!TextUtils.isEmpty(ei)) {
            storage.putString("evdenor_eid", ei);
        }
    }

    void saveTimestamp(String timestamp) {
        storage.putString("_ets_", timestamp);
    }

    void prepareEngagementContext() {

        // The map is cleared so values from an earlier request are not resent, then refilled from
        // each provider's ENGAGEMENT headers.
        if (contextData != null) contextData.clear();

        Logger.debug("PIOEngM pED dumping contexts..");
        // Providers are merged in list order, so a later provider's key overrides an earlier
        // one's.
        for (HeaderProvider p : contextProviders) {
            Map<String, String> pObject = p.getHeaders(RequestKind.ENGAGEMENT);
            if (pObject != null) {
                PushUtils.logMap(pObject);
                contextData.putAll(pObject);
            }
        }

        Logger.debug("PIOEngM pED " + getBi() + getCi());

        // bi and ci are read and added, then overwritten with null in storage, so this engagement
        // consumes them.
        contextData.put("bi", getBi());
        contextData.put("ci", getCi());

        saveBi(null);
        storeCampaignId(null);

    }

    void prepareConversionContext(int type, Map<String, String> extra, boolean isEmailConversion, boolean isPushConversion) {
        Logger.debug("PIOEngM pCD");

        // Unlike prepareEngagementContext, this method recreates the map when it is null.
        if (contextData != null) {
            contextData.clear();
        } else {
            contextData = new HashMap<String, String>();
        }

        Logger.debug("PIOEngM pCD dumping contexts..");

        for (HeaderProvider p : contextProviders) {
            Map<String, String> pObject;
            // Push conversions ask providers for PUSH_CONVERSION headers, and every other
            // conversion asks for CONVERSION headers.
            if (isPushConversion) pObject = p.getHeaders(RequestKind.PUSH_CONVERSION);
            else pObject = p.getHeaders(RequestKind.CONVERSION);

            if (pObject != null) {
                PushUtils.logMap(pObject);
                contextData.putAll(pObject);
            }
        }

        String typeName = getTypeName(type);

        // Email conversions carry the type name and the stored _ri_, _ei_ and notification tag.
        // Other conversions get no conversion_type key here.
        if (isEmailConversion) {
            contextData.put("conversion_type", typeName);
            contextData.put("_ri_", getReportId());
            contextData.put("_ei_", getConversionId());
            contextData.put("_nt_", getNotificationTag());
        }

        // Keys already present take precedence, so an extra entry with such a key is dropped. For
        // example, extra {_ri_=x} is ignored for an email conversion.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // Sanity checks to ensure extra params don't translate to reserved keys
                if (!contextData.containsKey(entry.getKey())) {
                    contextData.put(entry.getKey(), entry.getValue());
                }
            }
        }
        PushUtils.logMap(contextData);
    }

    void clearEngagementData() {
        Logger.debug("PIOEngM eEC Clearing values for ei, _ri_, _ei_, nt, max-age, ts");
        // Clear the stored engagement id, timestamp and max-age
        storage.remove("evdenor_eid");
        storage.remove("_ets_");
        storage.remove("max-age");

        // Clear _ei_, _ri_ and the notification tag
        storage.remove("_ei_");
        storage.remove("_ri_");
        storage.remove("_nt_");
    }

    void handleIntent(Intent intent) {

        // Only an intent carrying EXTRA_EI resets state. All six engagement keys are cleared
        // before the new id is stored, so _ei_ and _ri_ from an earlier link reply no longer make
        // the next conversion an email conversion.
        if (intent != null && intent.hasExtra(ApiKeyStore.EXTRA_EI)) {
            clearEngagementData();

            String ei = intent.getStringExtra(ApiKeyStore.EXTRA_EI);
            storeEngagementId(ei);
            // The same id doubles as the notification tag, which onSuccess(String) clears later
            // when a reply brings both _ei_ and _ri_.
            storeNotificationTag(ei);
            String timestamp = PushUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            saveTimestamp(timestamp);
            Logger.debug("PIOEngM sEK Stored ei: " + ei + ", at device time: " + timestamp);
        }
    }

    /**
     * Tracks an engagement (type 1) or a conversion of the given type. The callback, if given,
     * is notified of the result.
     */
    void trackEngagement(int engType, String ei, String tag, Map<String, String> extra, EngagementListener callback) {

        // Type 1 is an engagement and every other type is a conversion. A conversion is sent as an
        // email conversion when both _ri_ and _ei_ are stored.
        RequestType requestType;

        if (engType == 1) {
            prepareEngagementContext();
            requestType = RequestType.TYPE_ENGAGEMENT;
        } else {
            boolean isEmailConversion = !TextUtils.isEmpty(getReportId()) && !TextUtils.isEmpty(getConversionId());
            requestType = isEmailConversion ? RequestType.TYPE_EMAIL_CONVERSION : RequestType.TYPE_CONVERSION;
            prepareConversionContext(engType, extra, isEmailConversion, false);
        }

        // The context must already be prepared, because the payload is built by merging into
        // contextData.
        String extraData = buildEngagementPayload(engType, ei, tag, requestType == RequestType.TYPE_EMAIL_CONVERSION);
        Logger.debug("PIOEngM tE extra: " + extraData);

        // A null payload (no identifier and analytics off) fails the callback at once and enqueues
        // nothing.
        if (TextUtils.isEmpty(extraData)) {
            if (callback != null) callback.onFailure("Engagement ID not available");
            return;
        }
        Map<String, String> trackEntry = new HashMap<String, String>();
        trackEntry.put("payload", extraData);

        // The id travels with the entry under httpRequestExtraData. Its "engagement" prefix is
        // what onSuccess and onFailure use to find this callback; without a callback no id is
        // attached.
        if (callback != null) {
            String httpRequestUUid = "engagement" + UUID.randomUUID().toString();
            pendingTrackCallbacks.put(httpRequestUUid, callback);
            trackEntry.put("httpRequestExtraData", httpRequestUUid);
        }

        Logger.info("[PIOEngagement] Tracking engagement with type: " + getTypeName(engType));

        requestQueue.enqueue(trackEntry, requestType);
    }

    void saveBi(String bi) {
        storage.putString("bi", bi);
    }

    /**
     * Maps a type code to the label sent as "m" or conversion_type. The codes 2 and 7, and any
     * code outside 1 to 13, give null.
     */
    private String getTypeName(int engType) {

        if (engType == 3) {
            return "iap";
        } else if (engType == 4) {
            return "premium";
        } else if (engType == 1) {
            return "launch";
        } else if (engType == 5) {
            return "social";
        } else if (engType == 6) {
            return "other";
        } else if (engType == 8) {
            return "like";
        } else if (engType == 9) {
            return "save";
        } else if (engType == 10) {
            return "review";
        } else if (engType == 11) {
            return "view_in_ar";
        } else if (engType == 12) {
            return "more_like_this";
        } else if (engType == 13) {
            return "complete_the_look";
        }

        return null;
    }
}
