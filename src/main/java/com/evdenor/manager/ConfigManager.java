package com.evdenor.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Maintains configuration-related details such as Account Token, API key, and
 * so on. Configuration details of the SDK and the Client app are automatically
 * picked up during initialisation. This class can be thought of as a wrapper
 * around the underlying store (in this case {@link PreferenceStore}).
 * 
 */
enum ConfigManager implements HeaderProvider,
        EventSubscriber, EventBus.EventHandler {

    /**
     * Single shared instance. Its fields stay null until init runs, and every accessor except
     * isConfigured dereferences preferences, so init must come first.
     */
    INSTANCE;

    private String appLabel;

    private Context context;
    private PreferenceStore preferences;
    private HashMap<String, ConfigListener> configListeners;

    /**
     * @return The active configuration
     */
    ClientConfig getActiveConfig() {
        // Null both when nothing is stored and when the stored JSON fails to parse.
        String activeConfigJson = preferences.get("config_active");
        if (!TextUtils.isEmpty(activeConfigJson)) {
            try {
                return new ClientConfig(activeConfigJson);
            } catch (Exception e) {
                Logger.d("PIOConfM gSC " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Returns the {@code accountToken} specified in the configuration file
     * (loaded through the {@link #configureFromFile(String, ConfigListener)}
     * method), or configured programmatically via the
     * {@link #configure(ClientConfig, ConfigListener)} method.
     * 
     * @return accountToken
     * @see #setAccountToken(String)
     */
    String getAccountToken() {

        return preferences.get("accountToken");
    }

    /**
     * @return Application name that was picked up during initialisation.
     */
    String getAppName() {
        return appLabel;
    }

    /**
     * @return The value associated with the last successfuly configuration
     *         fetch.
     */
    Date getLastFetchDate(@NonNull String key) {
        String lastFetchTS = preferences.get(key);
        Logger.d("PIOConfM gLFTS lastFetchTS: " + lastFetchTS);
        // Null when no date is stored or the stored text does not match the pattern, which
        // shouldFetchConfig treats as due for a fetch.
        if (!TextUtils.isEmpty(lastFetchTS)) {
            try {
                return PushUtils.parseDate(lastFetchTS,
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            } catch (ParseException e) {
                Logger.d("PIOConfM gLFTS " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * @return The project Id (sender Id) of the active configuration.
     */
    String getProjectId() {

        return preferences.get("project_id");
    }

    /**
     * Sets the API key as specified in the configuration file(loaded thorough
     * the {@link #configureFromFile(String, ConfigListener)} method), or
     * configured programmatically via the
     * {@link #configure(ClientConfig, ConfigListener)} method.
     * 
     * @param apiKey
     */
    void setApiKey(String apiKey) {
        preferences.set("apiKey", apiKey);
    }

    String getApiHost() {

        return preferences.get("apiHost");
    }

    void saveActiveConfig(ClientConfig clientConfig) {
        preferences.set("config_active", clientConfig.toJson());
    }

    /**
     * Returns the {@code apiKey} specified in the configuration file (loaded
     * through the {@link #configureFromFile(String, ConfigListener)} method),
     * or configured programmatically via the
     * {@link #configure(ClientConfig, ConfigListener)} method.
     * 
     * @return apiKey
     * @see #setApiKey(String)
     */
    String getApiKey() {

        return preferences.get("apiKey");

    }

    /**
     * Returns the schema version of the current database.
     * 
     * @return schemaVersion
     */
    int getSchemaVersion() {
        return 2;
    }

    void setAccountToken(String accountToken) {

        preferences.set("accountToken", accountToken);
    }

    /**
     * @return The account of the active configuration.
     */
    String getAccount() {
        return preferences.get("account");
    }

    /**
     * Persists the account of the active configuration.
     * 
     * @param appAccount
     */
    void setAccount(String appAccount) {
        preferences.set("account", appAccount);
    }

    /**
     * Set the host that will be used to route all method calls.
     * 
     * @param host
     */
    void setApiHost(String host) {
        preferences.set("apiHost", host);
    }

    /**
     * Used to set/persist the global routing url for the current app.
     * 
     * @param globalRoutingUrl
     */
    void setGlobalRoutingUrl(String globalRoutingUrl) {
        preferences.set("globalRoutingUrl", globalRoutingUrl);
    }

    /**
     * Checks whether the SDK is configured.
     * 
     * @return true if the API key, account token and project Id are all set
     */
    boolean isConfigured() {
        // Returns false instead of failing when called before init.
        if (preferences == null)
            return false;

        return !(TextUtils.isEmpty(getApiKey())
                || TextUtils.isEmpty(getAccountToken())
                || TextUtils.isEmpty(getProjectId()));
    }

    /**
     * Saves the specified string key-value pair
     * 
     * @param key
     * @param value
     */
    void putValue(@NonNull String key, String value) {
        preferences.set(key, value);
    }

    /**
     * Sets the GCM Sender ID as per the specified config.
     * 
     * @param projectId
     */
    void setProjectId(String projectId) {
        preferences.set("project_id", projectId);
    }

    /**
     * Persists whether location based services are used.
     * 
     * @param useLocation
     */
    void setUseLocation(boolean useLocation) {
        preferences.setBoolean("useLocation", useLocation);
    }

    /**
     * @return The Id of the notification service.
     *
     */
    public String getNotificationService() {
        return preferences.get("notification_service");
    }

    /**
     * Sets the notification service.
     * 
     * @param notificationService
     */
    void setNotificationService(String notificationService) {
        preferences.set("notification_service", notificationService);
    }

    @Override
    public Map<String, String> getHeaders(RequestKind requestKind) {
        // Only register and conversion requests carry extra headers. null means none.
        switch (requestKind) {
            case REGISTER:
                return getLibParams();
            case CONVERSION:
                return getAppInfoParams();
            default:
                return null;
        }
    }

    /**
     * Sets the riAppId.
     * 
     * @param riAppId
     */
    public void setRiAppId(String riAppId) {
        preferences.set("riAppId", riAppId);
    }

    /**
     * @return riAppId
     */
    public String getRiAppId() {

        return preferences.get("riAppId");
    }

    /**
     * Builds the URL for the specified request type. The global routing url
     * is used when it is set, except for config requests.
     */
    String buildUrl(RequestType requestType) {
        String global_url = getGlobalRoutingUrl();
        if (!TextUtils.isEmpty(global_url)) {
            // Config fetches always go to the API host, even when global routing is set, because
            // buildGlobalRoutingUrl has no config endpoint.
            if (requestType == RequestType.TYPE_CONFIG) {
                return buildApiUrl(requestType);
            }
            return buildGlobalRoutingUrl(requestType);
        } else {
            return buildApiUrl(requestType);
        }
    }

    /**
     * Builds the global routing URL for the specified request type.
     * 
     * @param type
     *            Request type for which we need to retrieve the URL
     * @return url
     */
    String buildGlobalRoutingUrl(RequestType type) {
        if (type == null)
            return null;

        Logger.d("PIOConfM gGRUFRT requestType: " + type);
        StringBuilder url = new StringBuilder();
        String endPoint = "";
        String _global_routing_url = getGlobalRoutingUrl();
        if (!TextUtils.isEmpty(_global_routing_url))
            url.append(_global_routing_url).append("/");
        else {
            Logger.d("PIOConfM gGRUFRT globalRoutingUrl not set");
            return null;
        }

        // Shape is <globalRoutingUrl>/<accountToken>/<apiKey>/<endpoint>. For example, routing URL
        // G, token T, key K and TYPE_REGISTER give "G/T/K/reg".
        url.append(getAccountToken()).append("/").append(getApiKey()).append("/");
        switch (type) {
            case TYPE_REGISTER:
                endPoint = "reg";
                break;
            case TYPE_UNREGISTER:
                endPoint = "del";
                break;
            case TYPE_ENGAGEMENT:
                endPoint = "open";
                break;
            case TYPE_CONVERSION:
                endPoint = "conv";
                break;
            case TYPE_PUSH_CONVERSION:
                endPoint = "conv";
                break;
            case TYPE_MESSAGE_CENTER:
                endPoint = "ibox";
                break;
            case TYPE_BATCH:
                endPoint = "rei";
                break;
            case TYPE_INAPP_MSG:
                endPoint = "inapp";
                break;
            case TYPE_EMAIL_CONVERSION:
                // A configured conversion URL is returned as-is, without token, key or endpoint.
                // The standard conversion endpoint is used only when none is set.
                String _url = getConversionUrl();
                Logger.d("PIOConfM gUFRT conversion url: " + _url);
                if (!TextUtils.isEmpty(_url))
                    return _url;
                else
                    endPoint = "conv";
                break;
            case TYPE_CRASH_REPORT:
                endPoint = "clog";
                break;
            case TYPE_GEOFENCE_BEACON:
                endPoint = "geo";
                break;
            case TYPE_MSG_CENTER_BADGE:
                endPoint = "bcnt";
                break;
            case TYPE_MC_OPEN_EVENT:
                endPoint = "iboxopened";
                break;
            case TYPE_MC_DISPLAY_EVENT:
                endPoint = "iboxdisplayed";
            break;
            case TYPE_MC_RICH_CONTENT:
                endPoint = "rcont";
                break;
        }

        url.append(endPoint);
        Logger.d("PIOConfM gGRUFRT url: " + url.toString());
        return url.toString();
    }

    String getGlobalRoutingUrl() {

        return preferences.get("globalRoutingUrl");
    }

    /**
     * Builds the URL for the various request types supported by API server.
     * 
     * @return The constructed URL based on the specified request type
     */
    String buildApiUrl(RequestType requestType) {
        if (requestType == null)
            return null;

        Logger.d("PIOConfM gUFRT requestType: " + requestType);

        String url = "";
        StringBuilder sb = new StringBuilder();

        url = "https://";
        sb.append(url);

        String apiHost = getApiHost();
        if (!TextUtils.isEmpty(apiHost)) {
            sb.append(apiHost).append("/");
        } else {
            Logger.d("PIOConfM gUFRT apiHost not set");
            return null;
        }

        String accountToken = getAccountToken();

        String endPoint = "";
        if (!TextUtils.isEmpty(accountToken)) {
            sb.append("v2/").append(accountToken).append("/");
        }

        else if (requestType.equals(RequestType.TYPE_MESSAGE_CENTER)
                || requestType.equals(RequestType.TYPE_BATCH))
            return null;

        switch (requestType) {
            case TYPE_REGISTER:
                endPoint = "r/";
                break;
            case TYPE_UNREGISTER:
                endPoint = "d/";
                break;
            case TYPE_ENGAGEMENT:
            case TYPE_CONVERSION:
            case TYPE_PUSH_CONVERSION:
                endPoint = "e/";
                break;
            case TYPE_MESSAGE_CENTER:
                endPoint = "i/";
                break;
            case TYPE_BATCH:
                endPoint = "events/";
                break;
            case TYPE_INAPP_MSG:
                endPoint = "iam/";
                break;
            case TYPE_EMAIL_CONVERSION:
                // Same override as for global routing: a stored conversion URL replaces the whole
                // built URL, host included.
                String _url = getConversionUrl();
                Logger.d("PIOConfM gUFRT conversion url: " + _url);
                if (!TextUtils.isEmpty(_url))
                    return _url;
                else
                    endPoint = "e/";
                break;
            case TYPE_CRASH_REPORT:
                endPoint = "ce/";
                break;
            case TYPE_GEOFENCE_BEACON:
                endPoint = "events/";
                break;
            case TYPE_MSG_CENTER_BADGE:
                endPoint = "ub/";
                break;
            case TYPE_CONFIG:
                endPoint = "fc/";
                break;
            case TYPE_MC_OPEN_EVENT:
                endPoint = "io/";
                break;
            case TYPE_MC_DISPLAY_EVENT:
                endPoint = "id/";
                break;
        }

        sb.append(endPoint);

        // The API key ends the path. Without it no URL is returned at all.
        if (!TextUtils.isEmpty(getApiKey())) {
            sb.append(getApiKey());
            Logger.d("PIOConfM gUFRT url: " + sb.toString());
            return sb.toString();
        } else {
            return null;
        }

    }

    /**
     * Returns the url to be used for conversion requests
     * 
     * @return conversion url
     */
    public String getConversionUrl() {

        return preferences.get("conversionUrl");
    }

    /**
     * Used to set/persist the conversion url for the current app. Overrides
     * the built URL for email conversion requests.
     * 
     * @param conversionUrl
     */
    public void setConversionUrl(String conversionUrl) {
        preferences.set("conversionUrl", conversionUrl);
    }

    /**
     * Used to fetch the url for "Message center" requests.
     *
     * @param appContext
     * @param type
     * @return messageCenterUrl string
     */
    public String getMessageCenterUrl(Context appContext, RequestType type) {
        String url = buildUrl(type);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url);

        if (type.equals(RequestType.TYPE_MESSAGE_CENTER)) {
            MessageCenterStore store = MessageCenterStore.INSTANCE;
            store.init(appContext);

            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            deviceInfo.init(appContext);

            // Parameter order is ver, deviceId, userID, the optional verifiedUserId and
            // modifiedSince, then an empty inbox= last.
            sb.append("?").append("ver=2");

            sb.append("&").append("deviceId=" + deviceInfo.getDeviceId());


            // userID is always sent, with an empty value when no user id is stored.
            String userId = store.getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            } else {
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to run. If it did, the id would be sent unencoded.
                    userId = URLEncoder.encode(userId, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.e("PIOConfM cMCU encoding error for " + userId);
                    Logger.e("PIOConfM cMCU error:  " + e.getMessage());
                }
            }
            sb.append("&").append("userID=" + userId);

			String verifiedUserId = store.getVerifiedUserId();
            if (!TextUtils.isEmpty(verifiedUserId)) {
            	try{
                    verifiedUserId = URLEncoder.encode(verifiedUserId, "UTF-8");
            	}catch(UnsupportedEncodingException e){
            		e.printStackTrace();
            	}
                sb.append("&").append("verifiedUserId=" + verifiedUserId);
				
			}
			
            MessageCenterFetchState messageCenterManager = MessageCenterFetchState.getInstance(appContext);
            Date modifiedSince = messageCenterManager.getModifiedSince();
            //Append the modified since time only if it exists
            if(modifiedSince != null) {
                String updatedDate = PushUtils.formatDateUtc(modifiedSince,
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                try {
                    // Encoded because the zone offset may contain "+", which a query string would
                    // read as a space.
                    updatedDate = URLEncoder.encode(updatedDate, "UTF-8");
                    sb.append("&").append("modifiedSince=" + updatedDate);
                } catch (UnsupportedEncodingException e) {
                    Logger.e("PIOConfM cMCU " + e.getMessage());
                }
            }

            sb.append("&").append("inbox=");
        }

        Logger.d("PIOConfM cMCU url: " + sb.toString());
        return sb.toString();
    }

    /**
     * Used to fetch the url for "In App Messaging" requests.
     *
     * @param appContext
     * @param type
     * @return inAppMessageUrl string
     */
    public String getInAppMessageUrl(Context appContext, RequestType type) {
        String url = buildUrl(type);

        if (TextUtils.isEmpty(url)) {
            Logger.e("[PIOInApp] Unable to create URL for InApp message");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // For any other type the built URL is returned without query parameters.
        if (type.equals(RequestType.TYPE_INAPP_MSG)) {
            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            deviceInfo.init(appContext);

            sb.append("?").append("deviceId=" + deviceInfo.getDeviceId());

            InAppFetchState fetchState = InAppFetchState.getInstance(appContext);
            Date lastFetchTime = fetchState.getLastFetchTime();

            if (lastFetchTime != null) {
                String updatedDate = PushUtils.formatDateUtc(lastFetchTime,
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                try {
                    updatedDate = URLEncoder.encode(updatedDate, "UTF-8");
                    sb.append("&").append("modifiedSince=" + updatedDate);
                } catch (UnsupportedEncodingException e) {
                    Logger.e("PIOConfM cIAMCU " + e.getMessage());
                }
            }
        }

        Logger.d("PIOConfM cIAMCU url: " + sb.toString());
        return sb.toString();
    }

    /**
     * Used to fetch the url for "Message center badge count update" requests.
     *
     * @param appContext
     * @param type
     * @return badgeCountUpdateUrl string
     */
    public String getMessageCenterBadgeUrl(Context appContext, RequestType type) {
        // Ensure that requestType matches
        if (!type.equals(RequestType.TYPE_MSG_CENTER_BADGE)) {
            Logger.d("PIOConfM cMCBU Invalid requestType: " + type);
            return null;
        }

        String url = buildUrl(type);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        deviceInfo.init(appContext);

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?").append("di=" + deviceInfo.getDeviceId());

        Logger.d("PIOConfM cIAMCU url: " + sb.toString());
        return sb.toString();
    }

    /**
     * Returns the app-info params in the form of {@link Map} which are to be
     * used as headers in a conversion request.
     *
     * @return appInfo
     */
    private Map<String, String> getAppInfoParams() {
        Map<String, String> appInfo = new HashMap<String, String>();
        appInfo.put("app_name", getAppName());
        appInfo.put("evdenor_api_key", getApiKey());
        appInfo.put("ri_app_id", getRiAppId());
        return appInfo;
    }

    /**
     * Returns the lib params in the form of {@link Map} which are to be used as
     * headers in a Register request.
     *
     * @return libParams
     */
    private Map<String, String> getLibParams() {
        Map<String, String> libParams = new HashMap<String, String>();
        libParams.put("libv", getLibVersion());
        return libParams;
    }

    boolean hasActiveConfig() {
        return preferences.contains("config_active");
    }

    /**
     * @return the maximum batch size for a Batch request.
     */
    int getMaxBatchSize() {
        return 10;
    }

    /**
     * @return The version of the SDK
     */
    static String getLibVersion() {

        return "6.52";
    }

    /**
     * @return true if user has opted to use location services
     */
    boolean isUsingLocation() {
        return preferences.getBoolean("useLocation", false);
    }

    /**
     * Initialises the instance so that config keys are loaded to sharedPrefs.
     *
     * @param _context
     */
    void init(Context _context) {
        // Only the first call takes effect. Later calls, even with another context, change
        // nothing.
        if (context == null) {
            context = _context;
            preferences = new PreferenceStore(context);
            configListeners = new HashMap<String, ConfigListener>();

            // Initialise config from the bundled config file
            if (!isConfigured()) {
                configureFromFile(SdkConstants.CONFIG_FILE_NAME, null);
                // Registration is disabled only when the bundled file produced the configuration
                // during this call.
                if (isConfigured())
                    RegistrationManager.INSTANCE.setEnabled(false);
            }

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appLabel = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            FetchScheduler fetchScheduler = FetchScheduler.getInstance();
            fetchScheduler.init(context);
            fetchScheduler.setListener(this);
            EventBus.INSTANCE.register(this);
        }
    }

    /**
     * Configures the SDK using the specified {@code config}
     */
    void configure(@NonNull ClientConfig config, ConfigListener listener) {
        final String apiKey = config.getApiKey();
        final String accountToken = config.getAccountToken();

        if (TextUtils.isEmpty(accountToken)) {
            Logger.d("PIOConfM c Unable to configure the SDK, kindly provide the correct Account Token value.");
            notifyError(ConfigError.INVALID_ACCOUNT_TOKEN, listener);
            return;
        }

        if (TextUtils.isEmpty(apiKey)) {
            Logger.d("PIOConfM c Unable to configure the SDK, kindly provide the correct API Key value.");
            notifyError(ConfigError.INVALID_APIKEY, listener);
            return;
        }

        // Listeners are keyed by token followed by API key, e.g. token "T1" and key "K1" give
        // "T1K1". A second configure with the same pair replaces the listener still waiting. The
        // same concatenation is the key under which the last fetch time is stored.
        addConfigListener(accountToken + apiKey, listener);

        if (hasActiveConfig()) {
            final ClientConfig activeConfig = getActiveConfig();

            // A stored config that cannot be parsed ends configuration here, and the new config is
            // not applied.
            if (activeConfig == null)
                return;

            final String oldApiKey = activeConfig.getApiKey();
            final String oldAccountToken = activeConfig.getAccountToken();
            // Keys are compared case-insensitively, so a config that differs only in letter case
            // counts as the one already active and is not re-applied. The listener is completed
            // before any fetch is scheduled, so onResult never waits on the network.
            if (apiKey.equalsIgnoreCase(oldApiKey) && accountToken.equalsIgnoreCase(oldAccountToken)) {
                // call onResult before fetching config
                completeConfigListener(accountToken + apiKey, isConfigured());
                if (shouldFetchConfig(oldAccountToken + oldApiKey)) {
                    FetchScheduler.getInstance().schedule(oldAccountToken, oldApiKey);
                }
            }

            // New config is different from what is active: unregister old
            // config and then apply the new.
            else {
                // A different account token or API key means an account switch. The old
                // registration is unregistered first, and only on success is engagement data
                // cleared and the new config applied. On failure the old config stays active and
                // the listener receives an error.
                RegistrationManager.INSTANCE.unregister(true, new UnregisterCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.d("PIOConfM c Unregistered " + oldApiKey + " successfully");
                        EngagementManager.getInstance(context).clearEngagementData();
                        applyConfig(config);
                        completeConfigListener(accountToken + apiKey, isConfigured());
                        if (shouldFetchConfig(accountToken + apiKey)) {
                            FetchScheduler.getInstance().schedule(accountToken, apiKey);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.d("PIOConfM c Unregister failed for " + oldApiKey + ": " + message);
                        Logger.d("PIOConfM c Account switch aborted");
                        completeConfigListener(accountToken + apiKey, false);
                    }
                });
            }
        }

        else {
            applyConfig(config);
            completeConfigListener(accountToken + apiKey, isConfigured());
            if (shouldFetchConfig(accountToken + apiKey)) {
                FetchScheduler.getInstance().schedule(accountToken, apiKey);
            }
        }
    }

    /**
     * Configures the SDK loading configuration details from a file in the
     * assets folder
     * 
     * @param configFileName
     *            name of the json config file in the assets folder.
     */
    void configureFromFile(String configFileName, ConfigListener listener) {
        if (context == null) {
            Logger.d("PIOConfM c Context is null.. call init() first");
            notifyError(ConfigError.CONTEXT_NULL, listener);
            return;
        }

        if (TextUtils.isEmpty(configFileName)) {
            Logger.d("PIOConfM c configuration failed... configFileName is required");
            notifyError(ConfigError.MISSING_CONFIG_FILENAME, listener);
            return;
        }

        String configStr = readAssetFile(configFileName);
        if (!TextUtils.isEmpty(configStr)) {
            try {
                ClientConfig config = new ClientConfig(configStr);
                configure(config, listener);
            } catch (Exception e) {
                Logger.d("PIOConfM c " + e.getMessage());
                notifyFailure(e.getMessage(), listener);
            }
        } else {
            Logger.d("PIOConfM c unable to read config file");
            notifyError(ConfigError.FILE_UNREADABLE, listener);
        }
    }

    /**
     * @return false if the config for {@code key} was fetched less than 24
     *         hours ago
     */
    private boolean shouldFetchConfig(@NonNull String key){
        Date lastFetchDate = getLastFetchDate(key);
        Date now = new Date();
        Logger.d("PIOConfM iTFF lastFetchDT: " + lastFetchDate + " | currentDT: " + now);
        // A fetch less than 24 hours ago is skipped. One 24 or more hours ago is allowed. A
        // missing or unparseable date always allows a fetch.
        if (lastFetchDate != null &&
            PushUtils.diffTime(lastFetchDate, now, TimeUnit.HOURS) < 24L
        ) {
            Logger.d("PIOConfM iTFF Skipping config fetch");
            return false;
        }
        return true;
    }

    /**
     * Sets the active configuration.
     * 
     * @param config
     */
    void applyConfig(@NonNull ClientConfig config) {
        Logger.d("PIOConfM oC overwriting with " + config.getApiKey());
        // Without a project id nothing is persisted, not even the active config, so this config
        // never makes isConfigured true.
        if (TextUtils.isEmpty(config.getProjectId())) {
            Logger.w("Unable to configure the SDK, kindly provide the correct Sender Id / Google Project Number.");
            return;
        }

        // These three keep the previous config's value when the new one leaves them empty. The
        // global routing URL below is always overwritten, so an empty value there turns global
        // routing off.
        if (!TextUtils.isEmpty(config.getConversionUrl()))
            setConversionUrl(config.getConversionUrl());
        if (!TextUtils.isEmpty(config.getRiAppId()))
            setRiAppId(config.getRiAppId());
        if (!TextUtils.isEmpty(config.getAccount()))
            setAccount(config.getAccount());
        if (TextUtils.isEmpty(config.getApiHost()))
            setApiHost("api.evdenor.com");
        else
            setApiHost(config.getApiHost());
        setGlobalRoutingUrl(config.getGlobalRoutingUrl());
        setApiKey(config.getApiKey());
        setAccountToken(config.getAccountToken());
        setProjectId(config.getProjectId());
        // Written last, after the individual keys it mirrors.
        saveActiveConfig(config);
    }

    private void notifyError(ConfigError error, ConfigListener listener) {
        notifyFailure(error.getMessage(), listener);
    }

    private void notifyFailure(String message, ConfigListener listener) {
        if (listener != null) {
            listener.onResult(new Exception(message));
        }
    }

    /**
     * Notifies and removes the listener registered for the specified key,
     * passing an error unless the configuration was successful.
     * 
     * @param wasSuccessful
     */
    private synchronized void completeConfigListener(String accountTokenApiKey, boolean wasSuccessful) {
        Exception error = null;
        if (!wasSuccessful)
            error = new Exception("SDK configuration failed");
        // Removing the entry means each listener is told at most once. A key with no listener is a
        // no-op.
        if (configListeners != null && configListeners.containsKey(accountTokenApiKey)) {
            ConfigListener listener = configListeners.remove(accountTokenApiKey);
            if (listener != null) {
                listener.onResult(error);
            }
        }
    }

    void addConfigListener(String accountTokenApiKey, ConfigListener listener) {
        Logger.d("PIOConfM Adding config listener for " + accountTokenApiKey);
        // Ignored before init (no map), for a null listener, or for an empty key.
        if (configListeners != null && listener != null && !TextUtils.isEmpty(accountTokenApiKey))
            configListeners.put(accountTokenApiKey, listener);
    }

    /**
     * Reads the specified file from the assets folder.
     * 
     * @param fileName
     *            Name of the file in the asset folder that needs to be read.
     * @return the file contents, or an empty string if it could not be read
     */
    private String readAssetFile(String fileName) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line;

        try {

            reader = new BufferedReader(new InputStreamReader(context
                    .getAssets().open(fileName), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                // Each line is re-terminated with "\n", so the line structure of the file is kept.
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
                Logger.d("PIOConfM rCF " + e.getMessage());
            if (e instanceof FileNotFoundException) {
                String configFileReadErrorMsg = String.format("Local %s not found. Ensure that you have downloaded the %s from Responsys -> Mobile App Console, and included it in the assets directory.", fileName, fileName);
                Logger.d(configFileReadErrorMsg);
                Logger.d("You can also use `EvdeNorManager.configure( )` to configure the SDK");
            };
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.d("PIOConfM rCF " + e.getMessage());
                }
        }

        // After any exception this is whatever was read so far, usually an empty string, which
        // configureFromFile reports as FILE_UNREADABLE.
        return sb.toString();
    }

    @Override
    public void onEventTracked(Event event) {
        Logger.d("PIOConfM oET " + event);
        if (event != null) {
            // Only the three app-open events can trigger a config fetch. All other events are
            // ignored.
            switch (event.getName()) {
                case "$ExplicitAppOpen":
                case "$PushAppOpen":
                case "$DeepLinkAppOpen":
                    fetchConfigIfNeeded();
                    break;
                default:
                    break;
            }
        }
    }

    private void fetchConfigIfNeeded(){
        ClientConfig config = getActiveConfig();
        Logger.d("PIOConfM fC " + config);
        // There is nothing to fetch for until a config has been applied and stored.
        if (config == null) return;
        String apiKey = config.getApiKey();
        String accountToken = config.getAccountToken();
        String key = accountToken + apiKey;

        if (shouldFetchConfig(key)) {
            FetchScheduler.getInstance().schedule(accountToken, apiKey);
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        Logger.d("PIOConfM oS response: " + response);

        String body = response.getBody();
        if (!TextUtils.isEmpty(body)) {
            try {
                ClientConfig config = new ClientConfig(body);
                // Applied only when it differs from the active config. An active config that is
                // missing or unparseable makes any fetched config count as different.
                if (!config.equals(getActiveConfig())) {
                    applyConfig(config);
                }
                //storing last successful date of request
                String nowDT = PushUtils.getCurrentTimestamp();
                // Stored under the same token + API key concatenation that shouldFetchConfig
                // reads, so a successful fetch holds back further fetches for 24 hours. The
                // timestamp is written whether or not the config changed. A body that fails to
                // parse writes no timestamp.
                putValue(config.getAccountToken() + config.getApiKey(), nowDT);

            } catch (Exception e) {
                Logger.d("PIOConfM oS " + e.getMessage());
            }
        } else {
            Logger.d("PIOConfM oS Empty config-json received");
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        Logger.d("PIOConfM oF response: " + response);

        String key = response.getKey();
        if (!TextUtils.isEmpty(key)) {
            // Overwrites the stored fetch time for the failed key, so the 24-hour skip does not
            // hold back a retry.
            putValue(key, null);
        }
    }
}
