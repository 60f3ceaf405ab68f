/*
 * Builds request descriptors for the appointment flow. Each static method fills a fresh HashMap of
 * string parameters and wraps it, with a path under HttpHelper.getCapsUrl(), in a new API object;
 * nothing is sent here. Every method reads session values from GlobalVariables at call time, so
 * those statics must hold the current session before a method runs. confirmAppointment,
 * cancelAppointment and updateAppointment also turn a list of SelectedService entries into
 * parameters, choosing which fields to copy by each entry's service number.
 */
package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Appointment implements  HttpTag, HttpURL{

    public static API getServiceTypes(String service_type) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("service_type", service_type);
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/servicetype", param);
    }

    public static API getHandsetList(boolean forEdit) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        // Booleans go out as the literal strings "true" or "false", the same encoding this class
        // uses for every forEdit and isMobile flag.
        param.put("forEdit", forEdit?"true":"false");
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/getresourcedetails", param);
    }

    public static API getStoreList(String stockCode, boolean forEdit) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("stockCode", stockCode);
        param.put("forEdit", forEdit?"true":"false");
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/getshopmapping", param);
    }

    public static API getRecontractServiceList(String service_type) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("service_type", service_type);
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/getRecontractServices", param);
    }

    /**
     * serviceNum is sent under the key serviceNumber, not its own name, while serviceTypeId keeps
     * its name.
     */
    public static API getRecontractStatus(String serviceTypeId, String serviceNum, boolean isMobile) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);

        param.put("serviceTypeId", serviceTypeId);
        param.put("serviceNumber", serviceNum);
        param.put("isMobile", isMobile ? "true" : "false");

        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/getRecontractCIInfo", param);
    }

    public static API showAppointment() {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/getreservation", param);
    }

    /**
     * The caller's eAppointmentCase is sent as eApptShopCode and Prescode as prsShopCode; msisdn
     * and devicetoken are the only values taken from GlobalVariables here.
     */
    public static API availableAppointment(String eAppointmentCase, String Prescode, boolean forEdit, boolean isMobile, String stockCode) {
        Map<String, String> param = new HashMap<>();
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("eApptShopCode", eAppointmentCase);
        param.put("prsShopCode", Prescode);
        param.put("isMobile", isMobile ? "true" : "false");
        param.put("forEdit", forEdit ? "true" : "false");
        param.put("stockCode",stockCode);
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/checkavailableappointment", param);
    }

    /**
     * Each selected service adds a pair keyed by its service name with its description as the
     * value, plus extra fields picked by its service number. All puts share one HashMap, so a
     * later entry with the same key replaces an earlier one. If two entries carry number 2, the
     * last one's Address, shop codes and email win, and a service name equal to a fixed key such
     * as type overwrites it.
     */
    public static API confirmAppointment(String type, ArrayList<SelectedService> selectedServices) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("type", type);

        for (SelectedService service : selectedServices) {
            if (service.getServiceNo() == 2) {
                param.put(service.getServiceName(), service.getDesc());
                param.put("Address", service.getAddress());
                param.put("eApptShopCode", service.getEShopCode());
                param.put("prsShopCode", service.getPRSShopCode());
                param.put("emailId", service.getEmailId());
            } else if (service.getServiceNo() == 1) {
                // The description is trimmed and the memory size is appended after one space
                // unless StringUtility.isEmptyString reports it empty. For example, "Phone X "
                // with "128GB" gives "Phone X 128GB", and with an empty size it gives "Phone X". A
                // null description throws NullPointerException from trim.
                param.put(service.getServiceName(), service.getDesc().trim() + (StringUtility.isEmptyString(service.getMemorySize()) ? "" : " "+service.getMemorySize()));
                param.put("stockCode",service.getStockCode());
            } else if (service.getServiceNo() == 0) {
                param.put(service.getServiceName(), service.getDesc());
                param.put("serviceTypeId", service.getServiceId());
            } else {
                // Any other service number, including negatives or values above 2, contributes
                // only its name-to-description pair.
                param.put(service.getServiceName(), service.getDesc());
            }
        }

        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/createreservation?", param);
    }

    /**
     * serviceTypeId comes straight from serviceId before the loop. Number-1 descriptions are
     * copied unchanged, without the trim and memory-size suffix that confirm and update apply.
     */
    public static API cancelAppointment(String serviceId, ArrayList<SelectedService> selectedServices, String type) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("type", type);
        param.put("serviceTypeId", serviceId);
        for (SelectedService service : selectedServices) {
            if (service.getServiceNo() == 2) {
                param.put(service.getServiceName(), service.getDesc());
                param.put("Address", service.getAddress());
                param.put("eApptShopCode", service.getEShopCode());
                param.put("prsShopCode", service.getPRSShopCode());
                param.put("emailId", service.getEmailId());
            } else if (service.getServiceNo() == 1) {
                param.put(service.getServiceName(), service.getDesc());
                param.put("stockCode",service.getStockCode());
            } else {
                param.put(service.getServiceName(), service.getDesc());
            }
        }
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/cancelreservation?", param);
    }

    /**
     * Entries are mapped as in confirmAppointment except that number 0 has no branch of its own.
     * serviceTypeId is already set from serviceId before the loop, alongside appointmentId.
     */
    public static API updateAppointment(String appointmentId, String serviceId, ArrayList<SelectedService> selectedServices, String type) {
        Map<String, String> param = new HashMap<>();
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("appointmentId", appointmentId);
        param.put("serviceTypeId", serviceId);
        param.put("type", type);

        for (SelectedService service : selectedServices) {
            if (service.getServiceNo() == 2) {
                param.put(service.getServiceName(), service.getDesc());
                param.put("Address", service.getAddress());
                param.put("eApptShopCode", service.getEShopCode());
                param.put("prsShopCode", service.getPRSShopCode());
                param.put("emailId", service.getEmailId());

            } else if (service.getServiceNo() == 1) {
                param.put(service.getServiceName(), service.getDesc().trim() + (StringUtility.isEmptyString(service.getMemorySize()) ? "" : " "+service.getMemorySize()));
                param.put("stockCode",service.getStockCode());
            } else {
                param.put(service.getServiceName(), service.getDesc());
            }
        }
        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/updatereservation", param);
    }

    /**
     * The service type goes under service_type and its id under serviceTypeId, the same split of
     * keys used by getServiceTypes and getRecontractStatus.
     */
    public static API validateTransaction(String serviceType, String serviceId, boolean isMobile) {
        Map<String, String> param = new HashMap<>();
        param.put("logintokenstring", GlobalVariables.authToken);
        param.put("msisdn", GlobalVariables.msisdn);
        param.put("devicetoken", GlobalVariables.deviceToken);
        param.put("service_type", serviceType);
        param.put("serviceTypeId", serviceId);
        param.put("isMobile", isMobile ? "true" : "false");

        return new API(HttpHelper.getCapsUrl() + "/amazingrtl/validateTransaction", param);
    }
}
