/*
 * Bridges React Native JavaScript to the EvdeDex messaging and monitoring SDKs. init stores the
 * brand and app ids in fields that the conversation, engagement, unread-count, push and
 * registration methods read later, and logout overwrites them. The calls that take authentication
 * parameters all pass one unauthenticated instance. Most methods turn an SDK callback into a
 * promise resolution or rejection, while setUserProfile and showConversation return nothing. A
 * local broadcast receiver, registered in the constructor and unregistered when the bridge
 * instance is destroyed, forwards conversation-window closes to JS as an event.
 */
package com.fennofen.digital.evdedex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationCausedNativeException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fullstory.instrumentation.InstrumentInjector;
import com.google.android.gms.common.util.Strings;
import com.evdedex.infra.BadArgumentException;
import com.evdedex.infra.CampaignInfo;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.MonitoringInitParams;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.model.PushMessage;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;
import com.evdedex.monitoring.model.LPMonitoringIdentity;
import com.evdedex.monitoring.sdk.MonitoringParams;
import com.evdedex.monitoring.sdk.api.EvdedexMonitoring;
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;
import com.fennofen.digital.evdedex.ui.MessagingActivity;
import com.fennofen.digital.evdedex.utils.ReactEngagementMapper;
import com.fennofen.digital.evdedex.utils.ReactJsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RNEvdeDexModule extends ReactContextBaseJavaModule {

  private static final String TAG = "RNEvdeDexModule";

  /**
   * Null until init or logout sets them; getEngagements and showConversation refuse to run while
   * either is null, but the other methods that read them pass them on unchecked.
   */
  private String mBrandId;
  private String mAppId;
  /**
   * Built once as unauthenticated and never reassigned in this class, so getUnreadMessagesCount,
   * registerPushNotification and the intent from showConversation all carry the UN_AUTH type.
   */
  private LPAuthenticationParams authenticationParams =
    new LPAuthenticationParams(LPAuthenticationType.UN_AUTH);

  /**
   * Hears only the action added in getIntentFilter, and only through LocalBroadcastManager, so
   * only broadcasts sent inside this app's process reach it; each close is re-emitted to JS as
   * onConversationWindowClose with no payload.
   */
  BroadcastReceiver eventsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION":
          getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("onConversationWindowClose", null);
          break;
      }
    }
  };

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(eventsReceiver);
  }

  public RNEvdeDexModule(ReactApplicationContext reactContext) {
    super(reactContext);
    IntentFilter intentFilter = getIntentFilter();
    // Registration happens per instance and is balanced by the unregister in
    // onCatalystInstanceDestroy.
    LocalBroadcastManager.getInstance(reactContext).registerReceiver(eventsReceiver, intentFilter);
  }

  /**
   * Lists the only action the receiver's switch handles; an action added here also needs a
   * matching case there to have any effect.
   */
  private IntentFilter getIntentFilter() {
    IntentFilter iF = new IntentFilter();

    iF.addAction("LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION");

    return iF;
  }

  /**
   * Returns an empty string, never null, when the map is null, lacks the key, or holds null there;
   * so {firstName: null} and {} both give "".
   */
  private String getValueBykey(ReadableMap map, String key) {
    String rs = "";
    if (map != null && map.hasKey(key) && !map.isNull(key)) {
      rs = map.getString(key);
    }
    return rs;
  }

  /**
   * Resolves with the SDK's Boolean for whether a conversation is active, or rejects with its
   * exception; it does not check that init ran.
   */
  @ReactMethod
  public void getConversationStatus(final Promise promise) {
    EvdeDex.checkActiveConversation(new ICallback<Boolean, Exception>() {
      @Override
      public void onSuccess(Boolean isConversationActive) {
        promise.resolve(isConversationActive);
      }

      @Override
      public void onError(Exception e) {
        promise.reject(e);
      }
    });
  }

  /**
   * Converts both JS arrays to JSON, asks the monitoring SDK for engagements, and resolves with
   * the response mapped to a JS map.
   */
  @ReactMethod
  public void getEngagements(final ReadableArray skillsArray, final ReadableArray engagementArray, final Promise promise) {

    // Only null is checked, so empty ids pass.
    if(mBrandId == null || mAppId == null) {
      promise.reject(new JSApplicationCausedNativeException("Please init SDK before start conversation"));
      return;
    }
    // Both start as empty arrays, so a conversion failure below is only logged and the request
    // goes on with an empty list instead of failing.
    JSONArray skills = new JSONArray();

    JSONArray engagements = new JSONArray();

    try {
      skills = ReactJsonConverter.toJsonArray(skillsArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      engagements = ReactJsonConverter.toJsonArray(engagementArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    MonitoringParams monitoringParams = new MonitoringParams("", skills, engagements);

    LPMonitoringIdentity monitoringIdentity = new LPMonitoringIdentity("", "");
    List<LPMonitoringIdentity> monitoringIdentities = new ArrayList<>();
    monitoringIdentities.add(monitoringIdentity);
    EvdedexMonitoring.getEngagement(getReactApplicationContext(),
      monitoringIdentities,
      monitoringParams,
      new EngagementCallback() {
        @Override
        public void onSuccess(LPEngagementResponse lpEngagementResponse) {
          // ReactEngagementMapper turns the SDK response into a WritableMap the promise can carry
          // across the bridge.
          promise.resolve(ReactEngagementMapper.toWritableMap(lpEngagementResponse));
        }

        @Override
        public void onError(MonitoringErrorType monitoringErrorType, Exception e) {
          // The MonitoringErrorType is dropped; JS sees only the exception.
          promise.reject(e);
        }
      });
  }

  @ReactMethod
  public void getUnreadMessagesCount(final Promise promise) {
    // Uses only mAppId and the unauthenticated params; before init mAppId is null and is handed to
    // the SDK as is.
    InstrumentInjector.log_v(TAG, "Start to get unread message number");
    EvdeDex.getUnreadMessagesCount(mAppId, authenticationParams, new ICallback<Integer, Exception>() {
      @Override
      public void onSuccess(Integer unreadMessages) {
        InstrumentInjector.log_v(TAG, "Get unread message number: " + unreadMessages);
        promise.resolve(unreadMessages);
      }

      @Override
      public void onError(Exception e) {
        InstrumentInjector.log_v(TAG, "Get unread message number failed");
        promise.reject(e);
      }
    });
  }

  /**
   * Turns a JS map of push data into the string map the SDK expects and, when the SDK returns a
   * message, resolves with a subset of its fields.
   */
  @ReactMethod
  public void handlePushMessage(final ReadableMap readableMap, final boolean isForeground, final Promise promise) {

    Map<String, String> remoteMessageData = new HashMap<String, String>();

    // Every value is stringified. JS numbers arrive as Double, so 5 becomes "5.0". Null values
    // are skipped.
    for (Map.Entry<String, Object> entry : readableMap.toHashMap().entrySet()) {
      if (entry.getValue() != null) {
        remoteMessageData.put(entry.getKey(), entry.getValue().toString());
      }
    }

    // pushMessage is null for another brand's push (or any branded push before init).
    PushMessage pushMessage = EvdeDex.handlePushMessage(getReactApplicationContext(), remoteMessageData, mBrandId, isForeground);
    if (pushMessage == null) {
      promise.resolve(null);
      return;
    }

    // Only these six fields reach JS, under these key names; the unread counter is put as an int,
    // the rest as strings.
    WritableMap map = Arguments.createMap();
    map.putString("message", pushMessage.getMessage());
    map.putString("backendService", pushMessage.getBackendService());
    map.putString("collapseKey", pushMessage.getCollapseKey());

    map.putString("conversationId", pushMessage.getConversationId());
    map.putString("from", pushMessage.getFrom());
    map.putInt("unreadMessagesCounter", pushMessage.getCurrentUnreadMessagesCounter());

    promise.resolve(map);
  }

  @ReactMethod
  public void init(final ReadableMap readableMap, Promise promise) {
    // The ids are stored before the appInstallId check, so a call rejected for a missing
    // appInstallId still leaves them set and the null checks in getEngagements and
    // showConversation will then pass.
    mBrandId = readableMap.getString("brandId");
    mAppId = readableMap.getString("appId");
    // Only presence is tested; a key that is present but null passes this check.
    if (!readableMap.hasKey("appInstallId")) {
      promise.reject(new JSApplicationCausedNativeException("Please init SDK with appInstallId."));
      return;
    }
    String appInstallId = readableMap.getString("appInstallId");
    final MonitoringInitParams monitoringInitParams = new MonitoringInitParams(appInstallId);
    EvdeDex.initialize(getReactApplicationContext(), new InitEvdeDexProperties(mBrandId, mAppId, monitoringInitParams, new InitEvdeDexCallBack() {
      @Override
      public void onInitFailed(Exception e) {
        // A failure both shows a long toast on the app context and rejects, so the user sees it
        // even if JS ignores the rejection.
        Toast.makeText(getReactApplicationContext(), "Messaging Initialization Failed", Toast.LENGTH_LONG).show();
        promise.reject(e);
      }

      @Override
      public void onInitSucceed() {
        InstrumentInjector.log_i(TAG, "onInitSucceed");
        // Resolves with null: JS gets completion, no value.
        promise.resolve(null);
      }
    }));
  }

  @ReactMethod
  public void logout(String brandId, String appId, final Promise promise) {
    // The ids passed here replace the stored ones, so later calls use them as if init had set
    // them.
    mBrandId = brandId;
    mAppId = appId;
    EvdeDex.logOut(getReactApplicationContext(), mBrandId, mAppId, true, PushUnregisterType.ALL, new LogoutEvdeDexCallback() {
      @Override
      public void onLogoutSucceed() {
        promise.resolve(null);
      }

      @Override
      public void onLogoutFailed() {
        // Failure also resolves, so this promise never rejects and JS cannot tell a failed logout
        // from a successful one.
        promise.resolve(null);
      }
    });
  }

  @ReactMethod
  public void registerPushNotification(String fcmToken, final Promise promise) {
    InstrumentInjector.log_v(TAG, "Start to register fcm token");
    // The stored ids are used without a check, so registering before init passes nulls to the SDK.
    EvdeDex.registerLPPusher(mBrandId, mAppId, fcmToken, authenticationParams, new ICallback<Void, Exception>() {
      @Override
      public void onSuccess(Void aVoid) {
        InstrumentInjector.log_v(TAG, "Register fcm token success");
        promise.resolve(null);
      }

      @Override
      public void onError(Exception e) {
        InstrumentInjector.log_v(TAG, "Register fcm token failed");
        promise.reject(e);
      }
    });
  }

  @ReactMethod
  public void setUserProfile(ReadableMap data) {
    InstrumentInjector.log_v(TAG, data.toString());

    // Every field goes through getValueBykey, so a missing or null field becomes an empty string,
    // not null; there is no promise, so JS learns no result.
    EvdeDex.setUserProfile(new ConsumerProfile.Builder()
      .setFirstName(getValueBykey(data, "firstName"))
      .setLastName(getValueBykey(data, "lastName"))
      .setPhoneNumber(getValueBykey(data, "phoneNumber"))
      .setNickname(getValueBykey(data, "nickname"))
      .setAvatarUrl(getValueBykey(data, "avatarUrl"))
      .build());
  }

  @ReactMethod
  public void showConversation(String skillName, String skillId, ReadableMap params) {
    // Throws because there is no promise to reject.
    if(mBrandId == null || mAppId == null) {
      throw new JSApplicationCausedNativeException("Please init SDK before start conversation");
    }
    // The stored ids, the auth params and the view params travel as extras for MessagingActivity
    // to read under these keys.
    Intent intent = new Intent(getCurrentActivity(), MessagingActivity.class);
    intent.putExtra("app_id", mAppId);
    intent.putExtra("brand_id", mBrandId);
    intent.putExtra("auth_key", authenticationParams);
    ConversationViewParams viewParams = new ConversationViewParams(false);
    try {
      // Defaults stand for any key params lacks: 0 for both numeric ids and empty strings for the
      // rest; for example {campaignId: "12"} gives campaign 12, engagement 0, and empty connector
      // and context.
      Long campaignId = 0L;
      Long engagementId = 0L;
      String connectorId = "";
      String contextId = "";
      // IDs must be numeric strings. Otherwise, as for a BadArgumentException, the conversation
      // opens without the campaign info and the conversationId read below.
      if (params.hasKey("campaignId")) campaignId = Long.parseLong(params.getString("campaignId"));
      if (params.hasKey("engagementId")) engagementId = Long.parseLong(params.getString("engagementId"));
      if (params.hasKey("connectorId")) connectorId = params.getString("connectorId");
      if (params.hasKey("contextId")) contextId = params.getString("contextId");
      viewParams.setCampaignInfo(new CampaignInfo(campaignId, engagementId, connectorId, contextId, skillName, skillId));
      // conversationId is added only when present and not blank, so " " is dropped.
      if (params.hasKey("conversationId") && !Strings.isEmptyOrWhitespace(params.getString("conversationId"))) {
        intent.putExtra("conversationId", params.getString("conversationId"));
      }
    } catch (BadArgumentException | NumberFormatException e) {
      e.printStackTrace();
    }

    // view_params is attached every time, holding campaign info only if the try block reached
    // setCampaignInfo.
    intent.putExtra("view_params", viewParams);
    if (getCurrentActivity() != null) {
      getCurrentActivity().startActivity(intent);
    }
  }

  @Override
  public String getName() {
    // JS looks this module up as "EvdeDexModule", not by the class name.
    return "EvdeDexModule";
  }
}
