/*
 * Creates services for roaming: usage and information, add-on details, alert settings and history,
 * data, auto-bar and network lock settings, country and plan lookups, voucher details,
 * confirmation and subscription. Every factory builds an API from Roaming, wraps it in a
 * VolleyService and installs an anonymous IConvert that maps the Response to a typed
 * ServiceResult. Parsers are shared across groups: the setting changes go through
 * JsonConvert.parseSubmitMessage, countries and plans through parseProductGroup, and plan and
 * voucher lookups through parseProduct. Two overloads only supply a default argument and then
 * delegate, so request building lives in the longer form.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Roaming;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.convert.RoamingJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.alert.AlertHistory;
import com.fennofen.mysingtel.domain.alert.AlertInfo;
import com.fennofen.mysingtel.domain.more.appointment.ConfirmationDetails;
import com.fennofen.mysingtel.domain.usage.SubscribeResult;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingAdditionalInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductGroup;

import java.util.ArrayList;

public class RoamingService {
    /** Request roaming usage from the server
     *
     */
    public static IService<RoamingInfo> getUsage(boolean isFresh) {
        // The isFresh flag is handed to Roaming.getUsage untouched; nothing in this class reads
        // it.
        API api = Roaming.getUsage(isFresh);
        VolleyService<RoamingInfo> service = new VolleyService<RoamingInfo>(api);
        service.setConvert(new IConvert<RoamingInfo>() {
            @Override
            public ServiceResult<RoamingInfo> parse(Response response) {
                return RoamingJsonConvert.parseUsage(response);
            }
        });
        return service;
    }



    public static IService<ArrayList<String>> getInformation() {
        // The result is a list of plain strings from parseInformation, not a domain object.
        API api = Roaming.getInformation();
        VolleyService<ArrayList<String>> service =  new VolleyService<ArrayList<String>>(api);
        service.setConvert(new IConvert<ArrayList<String>>() {
            @Override
            public ServiceResult<ArrayList<String>> parse(Response response) {
                return RoamingJsonConvert.parseInformation(response);
            }
        });
        return service;
    }

    /** Get additional information of roaming products, with an empty item id
     *
     * @param productCode
     * @param productType
     * @param optionCode
     */
    public static IService<RoamingAdditionalInfo> getAdditionalInfo(String productCode, String productType, String optionCode) {
        // Delegates with an empty string for itemId rather than null, so Roaming.getAdditionalInfo
        // always receives a non-null item id from this overload.
        return getAdditionalInfo(productCode, productType, optionCode, "");
    }

    /** Get additional information of roaming products
     *
     * @param productCode
     * @param productType
     * @param optionCode
     * @param itemId
     */
    public static IService<RoamingAdditionalInfo> getAdditionalInfo(String productCode, String productType, String optionCode, String itemId) {
        // The four arguments, with itemId last, are forwarded to Roaming.getAdditionalInfo, and
        // parseAdditionalInfo turns the reply into a RoamingAdditionalInfo.
        API api = Roaming.getAdditionalInfo(productCode, productType, optionCode, itemId);
        VolleyService<RoamingAdditionalInfo> service =  new VolleyService<RoamingAdditionalInfo>(api);
        service.setConvert(new IConvert<RoamingAdditionalInfo>() {
            @Override
            public ServiceResult<RoamingAdditionalInfo> parse(Response response) {
                return RoamingJsonConvert.parseAdditionalInfo(response);
            }
        });
        return service;
    }
    /* *************************************************************
    * ******************Alert Related APIS************************
    * ************************************************************
    */
    /**  Get setting of roaming alert
     *
     */
    public static IService<AlertInfo> getAlertSetting() {
        // Reads the current alert configuration, which parseAlertSettings turns into an AlertInfo.
        API api = Roaming.getAlertSetting();
        VolleyService<AlertInfo> service =  new VolleyService<AlertInfo>(api);
        service.setConvert(new IConvert<AlertInfo>() {
            @Override
            public ServiceResult<AlertInfo> parse(Response response) {
                return RoamingJsonConvert.parseAlertSettings(response);
            }
        });
        return service;
    }

    /**
     * Set roaming alert details by customer
     *
     * @param alertSetting
     * @param email
     * @param alertMobileNumber
     * @param alertTierId
     */
    public static IService<String> setAlertSetting(String alertSetting, String email, String alertMobileNumber, String alertTierId) {
        // All four values are sent in one request; the reply goes through parseSubmitMessage, so
        // the caller sees only a String result rather than an updated AlertInfo.
        API api = Roaming.setAlertSetting(alertSetting, email, alertMobileNumber, alertTierId);
        VolleyService<String> service = new VolleyService<String>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });

        return service;
    }


    /**
     *  Get roaming alert history
     */
    public static IService<AlertHistory> getAlertHistory() {
        // History is parsed by JsonConvert.parseAlertHistory, not by a RoamingJsonConvert parser,
        // so changes to the roaming parsers do not touch it.
        API api = Roaming.getAlertHistory();
        VolleyService<AlertHistory> service = new VolleyService<AlertHistory>(api);
        service.setConvert(new IConvert<AlertHistory>() {
            @Override
            public ServiceResult<AlertHistory> parse(Response response) {
                return JsonConvert.parseAlertHistory(response);
            }
        });

        return service;
    }


    /* *****************************************************************
     * *****************Settings
     * ******************************************************************
     */
    /**
     * Change mobile data roaming setting
     * @param status
     */
    public static IService<String> setDataSetting(String status) {
        // The status is passed as a String with no check here; Roaming.setDataSetting builds the
        // request from it, and parseSubmitMessage turns the reply into a String.
        API api = Roaming.setDataSetting(status);
        VolleyService<String>service = new VolleyService<String>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });

        return service;
    }

    /**
     * Change auto-bar setting
     *
     * @param status
     */
    public static IService<String> setAutoBar(String status) {
        // Same shape as setDataSetting, but the API comes from Roaming.setAutoBar.
        API api = Roaming.setAutoBar(status);
        VolleyService<String> service = new VolleyService<String>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });

        return service;
    }

    /**
     * Update auto network lock setting
     */
    public static IService<String> setAutoNetworkLock(final String status) {
        // The third of the setting changes that share parseSubmitMessage; the status value is read
        // only by Roaming.setAutoNetworkLock.
        API api = Roaming.setAutoNetworkLock(status);
        VolleyService<String> service = new VolleyService<String>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });
        return service;
    }

    /**
     * Request roaming countries
     */
    public static IService<RoamingProductGroup> getCountries() {
        // Countries are returned as a RoamingProductGroup, the same type and parser used by
        // getPlans and getPlanByCountry, so callers can handle the three results with the same
        // code.
        API api = Roaming.getCountries();
        VolleyService<RoamingProductGroup> service = new VolleyService<RoamingProductGroup>(api);
        service.setConvert(new IConvert<RoamingProductGroup>() {
            @Override
            public ServiceResult<RoamingProductGroup> parse(Response response) {
                return RoamingJsonConvert.parseProductGroup(response);
            }
        });

        return service;
    }


    /**
     * Request roaming plans
     */
    public static IService<RoamingProductGroup> getPlans() {
        // Differs from getCountries only in the API taken from Roaming.getPlans.
        API api = Roaming.getPlans();
        VolleyService<RoamingProductGroup> service = new VolleyService<RoamingProductGroup>(api);
        service.setConvert(new IConvert<RoamingProductGroup>() {
            @Override
            public ServiceResult<RoamingProductGroup> parse(Response response) {
                return RoamingJsonConvert.parseProductGroup(response);
            }
        });
        return service;

    }

    /**
     * Get roaming plan data by country
     */
    public static IService<RoamingProductGroup> getPlanByCountry(final String groupId, String countryCode) {
        // groupId and countryCode are forwarded in that order to Roaming.getPlanByCountry, and the
        // reply is parsed like the country and plan lists.
        API api = Roaming.getPlanByCountry(groupId, countryCode);
        VolleyService<RoamingProductGroup> service = new VolleyService<RoamingProductGroup>(api);
        service.setConvert(new IConvert<RoamingProductGroup>() {
            @Override
            public ServiceResult<RoamingProductGroup> parse(Response response) {
                return RoamingJsonConvert.parseProductGroup(response);
            }
        });
        return service;
    }

    /**
     * Get roaming plan information by product code
     */
    public static IService<RoamingProduct> getPlanInfo(String productCode) {
        // A single plan comes back as a RoamingProduct through parseProduct, the same parser used
        // for vouchers.
        API api = Roaming.getPlanInfo(productCode);
        VolleyService<RoamingProduct> service = new VolleyService<RoamingProduct>(api);
        service.setConvert(new IConvert<RoamingProduct>() {
            @Override
            public ServiceResult<RoamingProduct> parse(Response response) {
                return RoamingJsonConvert.parseProduct(response);
            }
        });
        return service;
    }

    /**  Get roaming plan information by voucher, without option code
     */
    public static IService<RoamingProduct> getVoucherInfo(final String voucherId) {
        // Delegates with a null optionCode, unlike getAdditionalInfo, which supplies an empty
        // string, so Roaming.getVoucherInfo receives null for optionCode from this overload.
        return getVoucherInfo(voucherId, null);
    }


    /**
     * Get roaming plan information by voucher
     */
    public static IService<RoamingProduct> getVoucherInfo(final String voucherId, String optionCode) {
        // Both voucher lookups end here; parseProduct parses the product, so a voucher result has
        // the same shape as the result of getPlanInfo.
        API api = Roaming.getVoucherInfo(voucherId, optionCode);
        VolleyService<RoamingProduct> service = new VolleyService<RoamingProduct>(api);
        service.setConvert(new IConvert<RoamingProduct>() {
            @Override
            public ServiceResult<RoamingProduct> parse(Response response) {
                return RoamingJsonConvert.parseProduct(response);
            }
        });
        return service;
    }

    /**
     * Get confirmation details for a roaming subscription
     *
     * @param productCode
     * @param productType
     * @param optionCode
     * @param subscribeDate
     * @param endDate
     * @param AdditionalMSISDN
     */
    public static IService<ConfirmationDetails> getConfirmationDetails(String productCode, String productType, String optionCode, String subscribeDate, String endDate, String AdditionalMSISDN) {
        // The six arguments go to Roaming.getConfirmationDetails in order, and
        // JsonConvert.parseConfirmationDetails turns the reply into ConfirmationDetails.
        API api = Roaming.getConfirmationDetails(productCode, productType, optionCode, subscribeDate, endDate, AdditionalMSISDN);
        VolleyService<ConfirmationDetails> service = new VolleyService<ConfirmationDetails>(api);
        service.setConvert(new IConvert<ConfirmationDetails>() {
            @Override
            public ServiceResult<ConfirmationDetails> parse(Response response) {
                return JsonConvert.parseConfirmationDetails(response);
            }
        });
        return service;
    }

    /**
     * Takes the confirmation inputs plus totalDays, totalCharge, planType and voucherId; all ten
     * are Strings, so their order against Roaming.subscribe is checked only by position, not by
     * the compiler.
     */
    public static IService<SubscribeResult> subscribe(String productCode, String productType, String optionCode, String subscribeDate, String endDate, String totalDays, String totalCharge, String planType, String AdditionalMSISDN, String voucherId) {
        API api = Roaming.subscribe(productCode, productType, optionCode, subscribeDate, endDate, totalDays, totalCharge, planType, AdditionalMSISDN, voucherId);
        VolleyService<SubscribeResult> service = new VolleyService<SubscribeResult>(api);
        service.setConvert(new IConvert<SubscribeResult>() {
            @Override
            public ServiceResult<SubscribeResult> parse(Response response) {
                // parseSubscribeMessage yields a SubscribeResult rather than the plain String
                // returned by the setting changes.
                return JsonConvert.parseSubscribeMessage(response);
            }
        });
        return service;
    }

}
