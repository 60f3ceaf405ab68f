/*
 * Factory methods for store appointment requests. They cover service types, handsets, stores,
 * recontract checks, available slots, and confirming, updating or cancelling a booking. Every
 * method follows one pattern: it gets the endpoint from Appointment, wraps it in a VolleyService,
 * and sets a converter that passes the Response to a single parse method, in most cases one in
 * AppointmentJsonConvert. The returned IService is not started here; the caller runs it with
 * execute. Result types differ from method to method, so check each converter before changing a
 * return type.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Appointment;
import com.fennofen.mysingtel.convert.AppointmentJsonConvert;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.RecontractService;
import com.fennofen.mysingtel.domain.more.appointment.ReserveHandset;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceSubmitMessage;
import com.fennofen.mysingtel.domain.more.appointment.ServiceType;
import com.fennofen.mysingtel.domain.more.appointment.plan.MyPlan;

import java.util.ArrayList;

public class AppointmentService {

    /**
     * Service types for the given type string, parsed into an ArrayList of ServiceType.
     */
    public static IService<ArrayList<ServiceType>> serviceType(String serviceType) {
        API api = Appointment.getServiceTypes(serviceType);
        VolleyService<ArrayList<ServiceType>> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ArrayList<ServiceType>>() {

            @Override
            public ServiceResult<ArrayList<ServiceType>> parse(Response response) {
                return AppointmentJsonConvert.parseServiceTypeJson(response);
            }
        });
        return service;
    }

    /**
     * The result type is Object, holding whatever parseShowAppointmentJson builds, so callers must
     * cast it to the expected domain type.
     */
    public static IService<Object> showAppointment() {
        API api = Appointment.showAppointment();
        VolleyService<Object> service = new VolleyService<>(api);
        service.setConvert(new IConvert<Object>() {
            @Override
            public ServiceResult<Object> parse(Response response) {
                return AppointmentJsonConvert.parseShowAppointmentJson(response);
            }
        });
        return service;
    }

    /**
     * The isEdit flag is only forwarded to Appointment; this class never inspects it. The reply is
     * parsed into an ArrayList of ReserveHandset.
     */
    public static IService<ArrayList<ReserveHandset>> handsetList(boolean isEdit) {
        API api = Appointment.getHandsetList(isEdit);
        VolleyService<ArrayList<ReserveHandset>> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ArrayList<ReserveHandset>>() {
            @Override
            public ServiceResult<ArrayList<ReserveHandset>> parse(Response response) {
                return AppointmentJsonConvert.parseHandsetListJson(response);
            }
        });
        return service;
    }

    /**
     * Stores grouped into ChooseStoreCategory entries for a stock code, taking the same isEdit
     * flag as handsetList.
     */
    public static IService<ArrayList<ChooseStoreCategory>> storeList(String stockCode, boolean isEdit) {
        API api = Appointment.getStoreList(stockCode, isEdit);
        VolleyService<ArrayList<ChooseStoreCategory>> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ArrayList<ChooseStoreCategory>>() {
            @Override
            public ServiceResult<ArrayList<ChooseStoreCategory>> parse(Response response) {
                return AppointmentJsonConvert.parseStoreListJson(response);
            }
        });
        return service;
    }

    /**
     * Recontract services for a service type string, parsed into an ArrayList of
     * RecontractService.
     */
    public static IService<ArrayList<RecontractService>> recontractServiceList(String serviceType) {
        API api = Appointment.getRecontractServiceList(serviceType);
        VolleyService<ArrayList<RecontractService>> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ArrayList<RecontractService>>() {
            @Override
            public ServiceResult<ArrayList<RecontractService>> parse(Response response) {
                return AppointmentJsonConvert.parseRecontractServiceListJson(response);
            }
        });
        return service;
    }

    /**
     * Recontract status for one service number, returned as a MyPlan. The isMobile flag is passed
     * through to Appointment alongside the service type id.
     */
    public static IService<MyPlan> recontractStatus(String serviceTypeId, String serviceNum, boolean isMobile) {
        API api = Appointment.getRecontractStatus(serviceTypeId, serviceNum,isMobile);
        VolleyService<MyPlan> service = new VolleyService<>(api);
        service.setConvert(new IConvert<MyPlan>() {
            @Override
            public ServiceResult<MyPlan> parse(Response response) {
                return AppointmentJsonConvert.parseRecontractStatusJson(response);
            }
        });
        return service;
    }

    /**
     * Takes both an eShop code and a PRS shop code plus stockCode. The two flags are forwarded in
     * the order isEdit, isMobile, so swapping them at a call site is not caught by the compiler.
     */
    public static IService<ArrayList<ChooseAppointment>> availableAppointment
            (String eShopCode, String prsShopCode, boolean isEdit, boolean isMobile, String stockCode) {
        API api = Appointment.availableAppointment(eShopCode, prsShopCode, isEdit, isMobile, stockCode);
        VolleyService<ArrayList<ChooseAppointment>> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ArrayList<ChooseAppointment>>() {
            @Override
            public ServiceResult<ArrayList<ChooseAppointment>> parse(Response response) {
                return AppointmentJsonConvert.parseAvailableAppointmentsJson(response);
            }
        });
        return service;
    }

    /**
     * Books the selected services. It takes type first, unlike cancelAppointment and
     * updateAppointment, which take it last.
     */
    public static IService<ServiceSubmitMessage> confirmAppointment(String type, ArrayList<SelectedService> list) {
        API api = Appointment.confirmAppointment(type, list);
        VolleyService<ServiceSubmitMessage> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ServiceSubmitMessage>() {
            @Override
            public ServiceResult<ServiceSubmitMessage> parse(Response response) {
                return AppointmentJsonConvert.parseSubmitMessage(response);
            }
        });
        return service;
    }

    /**
     * Returns a plain String through JsonConvert.parseSubmitMessage, not the ServiceSubmitMessage
     * that confirmAppointment and updateAppointment produce through AppointmentJsonConvert.
     */
    public static IService<String> cancelAppointment(String serviceId, ArrayList<SelectedService> list, String type){
        API api = Appointment.cancelAppointment(serviceId, list, type);
        VolleyService<String> service = new VolleyService<>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });
        return service;
    }

    /**
     * Uses the same parser as confirmAppointment. The appointment id comes first, then serviceId,
     * the service list and type.
     */
    public static IService<ServiceSubmitMessage> updateAppointment(String appntID, String serviceId, ArrayList<SelectedService> list, String type){
        API api = Appointment.updateAppointment(appntID, serviceId, list, type);
        VolleyService<ServiceSubmitMessage> service = new VolleyService<>(api);
        service.setConvert(new IConvert<ServiceSubmitMessage>() {
            @Override
            public ServiceResult<ServiceSubmitMessage> parse(Response response) {
                return AppointmentJsonConvert.parseSubmitMessage(response);
            }
        });
        return service;
    }

    /**
     * Returns a Boolean from parseValidateTransactionJson; serviceType, serviceId and isMobile are
     * passed to Appointment in that order.
     */
    public static IService<Boolean> validateTransaction(String serviceType, String serviceId, boolean isMobile) {
        API api = Appointment.validateTransaction(serviceType, serviceId,isMobile);
        VolleyService<Boolean> service = new VolleyService<>(api);
        service.setConvert(new IConvert<Boolean>() {
            @Override
            public ServiceResult<Boolean> parse(Response response) {
                return AppointmentJsonConvert.parseValidateTransactionJson(response);
            }
        });
        return service;
    }
}
