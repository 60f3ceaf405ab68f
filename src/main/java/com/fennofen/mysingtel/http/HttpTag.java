/*
 * Holds string constants, mostly request parameter keys and header names. Classes get them by
 * implementing the interface, so HttpHelper and PostRequest use them without a qualifier. Every
 * field is implicitly public static final. The string values, not the Java names, are what is sent
 * over the wire.
 */
package com.fennofen.mysingtel.http;

/**
 * Names of HTTP request parameters and headers.
 *
 */
public interface HttpTag {
    /**
     * Standard HTTP header names for sending and receiving cookies.
     */
    String COOKIE = "Cookie";
    String SET_COOKIE = "Set-Cookie";
    String SUBSCRIBE = "subscribe";
    String SERTYPE = "type";
    /**
     * USER and TOPUP_USER hold the same text, "user". A parameter map keyed by both ends up with a
     * single entry, and the later put wins.
     */
    String USER = "user";
    String PASSWORD = "onepasspwd";
    /**
     * PRODUCT_CODE ("productcode") and TOPUP_CODE ("productCode") differ only by letter case. Java
     * map keys are case-sensitive, so the two are distinct keys.
     */
    String PRODUCT_CODE = "productcode";
    String PRODUCT_NAME = "name";
    String PRODUCT_TITLE = "producttitle";
    String ONEPASS_ID = "onepassid";
    String ONEPASS_SSO_ID = "onepassssoid";
    String LOCAL_DATA_SUSPENSION = "localdatasuspension";
    String DEVICE_TOKEN = "devicetoken";
    /**
     * Keeps the mixed-case value "NetworkMode", which has to match exactly, unlike the
     * all-lower-case keys around it.
     */
    String NETWORK_MODE = "NetworkMode";
    /**
     * APP_AGENT, UDID and DEVICE_INFO are the header names that PostRequest.getHeaders() sets on
     * every POST.
     */
    String APP_AGENT = "app_agent";
    String SIGNAL = "signal";
    String ACTION = "action";
    String ENVIRONMENT = "environment";
    String PROVIDER = "provider";
    String UDID = "udid";
    String CELL_ID = "cellid";
    String ISOTP = "otpflag";
    String OTP_PASSWORD = "otppassword";
    String TOKEN = "logintokenstring";
    String USER_TOKEN = "usertoken";
    String BILL_ID = "bid";
    String BILL_DATE = "bdt";
    String ACCOUNT_NAME = "accountname";
    String ACCOUNT_NAMES = "accountnames";
    String ACCOUNT = "account";
    String ACCOUNT_PREFIX = "accountPrefix";
    String MSISDN = "msisdn";
    String TOTAL_CHARGE = "totalcharges";
    String UNREAD_STATUS = "Unread";
    String READ_STATUS = "Read";
    String EMAIL_ID = "emailId";
    String REFRESH_VALUE = "Y";
    String IS_MOBILE = "isMobile";
    /**
     * ACCOUNT_NUMBER ("acn"), ACCOUNT_NUMBER_2 ("accountnumber") and ACCOUNT_NUMBERS are three
     * different keys and cannot stand in for one another.
     */
    String ACCOUNT_NUMBER = "acn";
    String ACCOUNT_NUMBER_2 = "accountnumber";
    String ACCOUNT_NUMBERS = "accountnumbers";
    String PRODUCT_TYPE = "producttype";
    String EFFECTIVE_DATE = "effectivedate";
    String END_DATE = "enddate";
    String REQ_MSISDN = "requestedmsisdn";
    String SYS_LOC = "sysloc";
    String COMPLOC_DETAILS = "complocdetails";
    String COMPLOC_TYPE = "comploctype";
    String LOC_ADDR = "locaddress";
    String ADJUST_LOC = "adjustloc";
    String LOC_DESC = "locdesc";
    String CATEGORY_NAME = "category";
    String COMP_DATE = "compdate";
    String COMP_TYPE = "ctype";
    String SERVICE_TYPE = "service_type";
    String REFRESH = "refresh";
    String TIMESTAMP = "timestamp";
    String CTA = "cta";
    String FEEDBACK = "feedback";
    String MESSAGE_ID = "messageId";
    String STOCK_CODE = "stockCode";
    String COMBINED_INFO = "pmpcombinedinfo";
    String AUTO_BAR = "autobar";
    String AUTO_NETWORK_LOCK = "autonetworklock";
    String DISABLE_ROAMING = "disableroaming";
    String COUNTRY_CODE = "countrycode";
    String NTWK_TYPE = "ntwktype";
    String PAYMENT_AMOUNTS = "paymentamounts";
    String CATEGORY_ID = "categoryid";
    String GROUP_ID = "groupid";
    String ADDITIONALMSISDN = "additionalmsisdn";
    /**
     * The value is capitalised "Address", unlike the lower-case address keys that follow (unit,
     * block, floor, block type, postal code, street).
     */
    String ADDRESS = "Address";
    String UNIT_NO = "unitnumber";
    String BLOCK_NO = "blockhousenumber";
    String FLOOR_NO = "floornumber";
    String BLOCK_HOUSE_TYPE = "blockhousetype";
    String POSTAL_CODE = "postalcode";
    String STREET_NAME = "streetname";
    String CONTRACT_END_DATE = "contractenddate";
    String OPTION_CODE = "optioncode";
    String SUBSCRIBE_DATE = "subscribedate";
    String NUOVO_DATA = "nuovodataallocation";
    String NUOVO_VOICE = "nuovovoiceallocation";
    String NUOVO_SMS = "nuovosmsallocation";
    String PENALTY_AMOUNT = "penaltyamount";
    /**
     * The key sent is "duration", not a name that mentions days.
     */
    String TOTAL_DAYS = "duration";
    String FOR_EDIT = "forEdit";
    /**
     * The explicit public static final changes nothing, since interface fields carry those
     * modifiers implicitly, like every other constant here.
     */
    public static final String DEVICE_INFO = "deviceinfo";
    String SERVICE_NUM = "serviceNumber";
    String SIM3GNUM = "simNumber3G";
    String SERVICE_TYPE_ID = "serviceTypeId";
    String REFERENCE_ID = "referenceId";
    String APPNT_ID = "appointmentId";
    String PLAN_TYPE = "plantype";
    String RR_DELIGHT_ID = "rrdelightitemid";
    String RR_DELIGHT_MEM_ID = "rrdelightmemberno";
    String RR_DELIGHT_DET = "rrdelightdetails";
    String RR_DELIGHT_MOBILE = "rrdelightdetailsmobile";
    String RR_DELIGHT_EMAIL = "rrdelightdetailsemail";
    String RR_DELIGHT_RETRV_MODE = "rrdelightretrievalmode";
    String ALT_MOBILE_NUMBER = "altmobilenumber";
    String TOPUP_CODE = "productCode";
    String TOPUP_MODE = "mode";
    String TOPUP_PROD_DESC = "productDesc";
    String TOPUP_USER = "user";
    String TOPUP_CUSTOMER = "customer";
    String ALERT_SETTING = "alertsetting";
    String ALERT_TIER_ID = "alerttierid";
    String MOBILE_SHARE_CHILD_USAGE = "mobileShareChildusage";
    String VOUCHER_ID = "voucherid";
    String PRS_SHOPCODE = "prsShopCode";
    String EMAIL = "email";
    String MOBILE_NO = "mobileno";
    String E_SHOPCODE = "eApptShopCode";

}
