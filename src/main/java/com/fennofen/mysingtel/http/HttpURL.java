/*
 * Lists endpoint paths and a few path pieces as string constants that implementing classes use
 * unqualified. PLACES_API_BASE is a complete https base for the Google Maps web API. Every other
 * value begins with a slash and has no scheme or host, so it only becomes a request URL once
 * joined to a base such as HttpHelper.getBaseHttpsUrl(). Some values already carry a query string,
 * or end ready for one.
 */
package com.fennofen.mysingtel.http;

/**
 * The URL for HTTP Request
 *
 */
public interface HttpURL {
    String TOKEN_COLLECT_URL = "/token/collect";
    String BILL_DETAIL = "/mybill/eBilldetails";
    String ROAMING_SUBSCRIBE = "/product/mobilebdr/subscribe";
    String ONE_PAY_PAYMENT_URL = "/ezpay/pay/onepay/start";
    String ONE_PAY_VALIDATE_ACCNT_URL = "/ezpay/validateaccounts";
    String ROAMING_USAGE_URL = "/roaming/getroamingusage";
    String LOGIN_3G_URL = "/login/3g";
    String LOGIN_3G_NUM_SHOW_URL = "/login/3g_onepass";
    String LOGIN_ONEPASS_URL = "/login/onepass";
    String LOGIN_OTP_URL = "/login/otp";
    String LOGIN_START_UP = "/deeplink/login/validateuser";
    String ROAMING_INFO_URL = "/roaming/getcountrylist";
    /**
     * Ends with "agent=", so the agent value is appended directly after it. SUPPORT_URL,
     * STORE_LOCATOR_URL, ROAMING_USER_GUIDE_URL and EBILL_SIGNUP_URL end the same way.
     */
    String ROAMING_RATES_URL = "/roamingrates.jsp?agent=";
    String BILL_PDF = "/mybill/bill";
    String BIIL_SET_ACCOUNT_NAME = "/mybill/setaccountname";
    String BILL_HISTORIES = "/mybill/billdetails";
    /**
     * DATA_SETTINGS_URL and DATA_SET_URL differ only by get versus set in the last path segment.
     */
    String DATA_SETTINGS_URL = "/local/getdatasetting";
    String DATA_SET_URL = "/local/setdatasetting";
    String ROAMING_FOREIGN_DATE_URL = "/product/roamingplans/getforeigndate";
    String LOCAL_GET_ALERT_HISTORY_URL = "/local/getalerthistory";
    String ROAMING_GET_ALERT_HISTORY_URL = "/roaming/getalerthistory";
    String ROAMING_GET_ALERT_SETTING_URL = "/roaming/getalertoptions";
    String LOCAL_GET_ALERT_SETTING_URL = "/local/getalertoptions";
    String LOCAL_SET_ALERT_SETTING_URL = "/local/setalertoptions";
    String ROAMING_SET_ALERT_SETTING_URL = "/roaming/setalertoptions";
    String ROAMING_SET_AUTO_BAR_URL = "/roaming/setautobar";
    String ROAMING_SET_AUTO_NETWORK_LOCK_URL = "/roaming/setautonetworklock";
    String ROAMING_SET_DATA_ROAMING_URL = "/roaming/setdisableroaming";
    /**
     * ROAMING_GET_PLANS_URL and ROAMING_GET_PLAN_INFO_URL hold the identical path and group, so
     * both produce the same request URL.
     */
    String ROAMING_GET_PLANS_URL = "/product/roamingplans/getproductgroup?groupid=GROUP_001";
    String ROAMING_GET_PLAN_INFO_URL = "/product/roamingplans/getproductgroup?groupid=GROUP_001";
    String ROAMING_GET_COUNTRIES_URL =  "/product/roamingplans/getproductgroup?groupid=GROUP_002";
    /**
     * Unlike the entries above, this path carries no groupid, so any query string has to be added
     * to it.
     */
    String ROAMING_GET_PLAN_BY_COUNTRY_URL =  "/product/roamingplans/getproductgroup";
    String LOCAL_USAGE_URL = "/local/getlocalusage";
    String SUPPORT_URL = "/moreservices.jsp?agent=";
    String COVERAGE_MSISDN = "/coverage/msisdn";
    String COVERAGE_SUBMIT_FEEDBACK = "/coverage/submitfeedback";
    String PRODUCT_CONFIRMATION = "/product/summary";
    String BILL_CHANGE_ADDRESS = "/nuovo/customer/updateaddress";
    String BILL_ACCOUNT_DETAILS = "/mybill/accountdetails";
    String BILL_GET_ADDRESS = "/nuovo/address/getaddressfrompostalcode";
    String BILL_GET_EFFECTIVE_DATE = "/nuovo/address/getaddresseffectivedates";
    String STORE_LOCATOR_URL = "/redirect.jsp?a=storelocator&agent=";
    String ADDON_PRODUCT_CATALOGUE = "/product/addons/getproductgroup?groupid=GROUP_004";
    /**
     * The "#" sits where a path segment would go. Under URL syntax, "#" and everything after it
     * form a fragment, so sent as is, only "/product/" would reach the server. ADDON_SUBSCRIBE_URL
     * has the same shape.
     */
    String ADDON_PRODUCT_SUB_CATALOGUE = "/product/#/getproductgroup";
    String MYADDON_PRODUCT_URL = "/product/addons/getmyaddons";
    String MYADDON_PRODUCT_DETAIL_URL = "/product/addons/getproduct";
    String ADDON_SUBSCRIBE_URL = "/product/#/subscribe";
    String MYADDON_UNSUBSCRIBE_URL = "/product/unsubscribe";
    /**
     * These five are bare segments with no service prefix, not endpoints. They form a usable path
     * only when joined to a base and to each other.
     */
    String TYPE_AUTOCOMPLETE = "/autocomplete";
    String TYPE_DETAILS = "/details";
    String TYPE_GEOCODE = "/geocode";
    String PLACES = "/place";
    String OUT_JSON = "/json";
    String PLACES_API_BASE = "https://maps.googleapis.com/maps/api";
    /**
     * The inbox paths share the /inbox prefix. Only IBX_CALL_TO_ACTION sits under /inbox/activity
     * instead of /inbox/message.
     */
    String IBX_MESSAGES = "/inbox/message/batchretrieve";
    String IBX_UPDATE_STATUS = "/inbox/message/updatereadstatus";
    String IBX_UPDATE_SETTINGS = "/inbox/message/updatesettings";
    String IBX_CALL_TO_ACTION = "/inbox/activity/log";
    String IBX_DELETE = "/inbox/message/delete";
    String MESSAGE_TERMS = "/message/terms/consent";
    String MESSAGE_TERMS_PDPA = "/message/terms/pdpa";
    String ROAMING_USER_GUIDE_URL = "/redirect.jsp?a=roaminguserguide&agent=";
    String LOGOUT_URL = "/login/ssologout";
    String EBILL_SIGNUP_URL = "/redirect.jsp?a=ebillregister&agent=";
    String MESSAGE_CURRENT_MAINTENANCE = "/message/maintenance/current/message";
    String SHOW_APPOINTMENT_URL = "/amazingrtl/getreservation";
    /**
     * NETWORK_ENHANCEMENT_URL and NETWORK_FAQ_ENHANCEMENT_URL share one page path and differ only
     * in the value of the a= query parameter.
     */
    String NETWORK_ENHANCEMENT_URL = "/moreservices/mobilecoverage.jsp?a=plan";
    String NETWORK_FAQ_ENHANCEMENT_URL = "/moreservices/mobilecoverage.jsp?a=faq";
    /**
     * CONFIRM_APPOINTMENT_URL and CANCEL_APPOINTMENT_URL end in "?", so parameters go directly
     * after them. The other appointment paths have no such ending.
     */
    String CONFIRM_APPOINTMENT_URL = "/amazingrtl/createreservation?";
    String CHECK_APPOINTMENTS_URL = "/amazingrtl/checkavailableappointment";
    String UPDATE_APPOINTMENT_URL = "/amazingrtl/updatereservation";
    String CANCEL_APPOINTMENT_URL = "/amazingrtl/cancelreservation?";
    String GET_SERVICE_TYPE_URL = "/amazingrtl/servicetype";
    String GET_STORE_LIST_URL = "/amazingrtl/getshopmapping";
    String GET_HANDSET_LIST_URL = "/amazingrtl/getresourcedetails";
    /**
     * URL paths are case-sensitive, so camelCase paths like this one and several topup paths must
     * be kept exactly as written.
     */
    String VALIDATE_TRANSACTION_URL = "/amazingrtl/validateTransaction";
    String SERVICE_BUNDLE_INFO = "/nonmobile/main";
    String SERVICE_FIBRE_INFO = "/nonmobile/fibrebroadband";
    String SERVICE_HOME_INFO = "/nonmobile/homeline";
    String SERVICE_WIRELESS_INFO = "/nonmobile/wirelesssg";
    String SERVICE_TV_INFO = "/nonmobile/singteltv";
    String NON_MOBILE_VIEW_PLAN = "/nonmobile/viewyourplan";
    String TOPUP_PRODUCTLIST = "/topup/getProducts";
    String TOPUP_PURCHASE_ONETIME = "/topup/purchaseOnetime";
    String TOPUP_SUBSCRIBE = "/topup/purchaseSubscription";
    String TOPUP_VALIDATE_POSTPAID_USER = "/topup/validateTopupUser";
    String LOCAL_MY_PLAN_URL = "/local/getmyplaninfo";
    String LOCAL_GET_STARTUP_INFO_URL = "/local/getstartupinfo";
    String LOCAL_SUBMIT_REALLOCATED_URL = "/nuovo/customer/submitreallocation";
    String MOBILE_SHARE_CHILD_LIMIT = "/local/setMobileShareChildLimit";
    String RECONTRACT_CI_INFO_URL = "/amazingrtl/getRecontractCIInfo";
    String RECONTRACT_SERVICE_URL = "/amazingrtl/getRecontractServices";
    String RR_PROMO_ITEM_URL = "/rrdelight/getpromoitems";
    String RR_GETBALANCE_URL = "/rrdelight/getsummary";
    String RR_DELIGHT_ALL_ITEMS_URL = "/rrdelight/getallitems";
    String RR_DELIGHT_SUBMIT_REDEMPTION = "/rrdelight/submitredemption";
    String VALIDATE_RECIPIENT = "/topup/validateRecipient";
    /**
     * The only path under /prepaiddrs.
     */
    String VOCHER_URL = "/prepaiddrs/validatevouchercode";

}
