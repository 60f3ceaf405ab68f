/*
 * Collects the JSON member names used when reading server responses. Converter classes implement
 * this interface so they can refer to the names unqualified. Gson's JsonObject.has and get match
 * names case-sensitively, so each value must match the server's spelling and capitalisation
 * exactly, as with "Email" versus "emailId".
 */
package com.fennofen.mysingtel.convert;

/**
 * Interface fields are implicitly public static final, so each entry is a compile-time constant
 * shared by every implementing converter.
 */
public interface JsonTag {
    String TOKEN = "logintokenstring";
    String IS_VALID_MSISDN = "issuccess";
    String IS_MOBILE = "isMobile";
    String ACCOUNTS_ARRAY = "accounts";
    String MY_PLAN_INFO = "myplaninfo";
    String ROAMING_COUNTRIES = "roamingcountries";
    String DATA_PLAN_INFO = "dataplaninfo";
    String MY_ADD_ONS = "myaddons";
    String BILLS = "bills";
    String CODE = "code";
    /**
     * This group uses capitalised names and is read by the alert-setting parser; a lower-case
     * spelling would not match.
     */
    String EMAIL = "Email";
    String ALT_MOBILE_NUMBER = "AltMobileNum";
    String ALERT_OPTIONS = "AlertOptions";
    String ALERT_OPTION_NAME = "AlertOptionName";
    String ALERT_OPTION_NOTIFICATION_AVAILABLE_OPTIONS = "AlertOptionNotificationAvailableOptions";
    String ALERT_OPTION_NOTIFICATION_TYPE = "AlertOptionNotificationType";
    String ALERT_OPTION_NOTIFICATION = "AlertOptionNotification";
    String ALERT_OPTION_NOTIFICATION_NAME = "AlertOptionNotificationName";
    String ALERT_OPTION_NOTIFICATION_ID = "AlertOptionNotificationID";
    String ALERT_OPTION_NOTIFICATION_OPTION = "AlertOptionNotificationOption";
    String MSISDN = "msisdn";
    String MESSAGE = "message";
    String RESULT = "result";
    String RESULTS = "results";
    String URL = "url";
    String ADDRESS = "address";
    String FORMATTED_ADDRESS = "formatted_address";
    String USAGE_PERIOD = "UsagePeriod";
    String LOCAL_DATA_SUSPENSION = "LocalDataSuspension";
    String PRODUCT_GROUP = "productGroup";
    /**
     * Looked up inside the object found under ALERT_HISTORY, not at the top level of the body.
     */
    String ALERT_HISTORY_ITEMS = "AlertHistoryItems";
    String ALERT_HISTORY = "alerthistory";
    String STARTUP_INFO = "startupinfo";
    /**
     * Read by the inbox settings parser, which takes the array under this key as its settings
     * list.
     */
    String INBOX_MESSAGES = "messages";
    String UNREAD_COUNT = "unreadCount";
    String DISABLE_INBOX = "disableInbox";
    /**
     * Holds the same string as PRODUCT_GROUP, so either constant addresses the same member.
     */
    String ADD_ON_PRODUCT_GROUP = "productGroup";
    String ADD_ON_SUB_GROUP = "subgroups";
    String SERVICE_TYPE_ID = "serviceTypeId";
    String CONFIRMATIONDETAILS = "productconfirmation";
    String ESHOP_CODE = "eApptShopCode";
    String ALERT_INFO = "alertinfo";
    String LINKS = "links";
    String TITLE = "title";
    String TAG = "tag";
    String NOTICE = "notice";

    String HANDSET_IMAGE = "serviceImgURL";
    String HANDSET_NAME = "modelname";
    /**
     * Unlike the neighbouring keys, this value contains a space.
     */
    String HANDSET_RESERVED = "Handset Reserved";
    String HANDSET_RES = "HandsetReserve";
    String LOCATION = "Location";
    String SHOPNAME = "shopName";
    String DATE = "Date";
    String TIME = "Time";
    String DAY_TYPE = "dayType";
    String TIME_SLOT = "Timeslot";
    String PRS_SHOP_CODE = "prsShopCode";
    String ISSHOWAPPNT = "isShowAppt";
    String DYNA_URL = "dt_url";
    String STOCK_CODE = "stockCode";
    String EMAIL_ID = "emailId";
    String APPNT_ID = "appointmentId";
    String EDATE = "edate";
    String IS_VALIDATETRANSACTION = "isValidTransaction";
    String PRODUCT = "product";
    String ONE_PASS_SSO_ID = "onepassssoid";
    String LOCATION_PLACE = "location";
    String GEOMETRY = "geometry";
    String TYPE = "type";
    /**
     * Boolean member read by the inbox settings-update parser.
     */
    String SUBSCRIBED = "subscribed";

}
