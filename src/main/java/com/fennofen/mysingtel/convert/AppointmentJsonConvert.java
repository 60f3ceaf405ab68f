/*
 * Converts appointment-booking responses into ServiceResult values, and for the show-appointment
 * call also writes the existing booking into GlobalVariables. parseShowAppointmentJson picks one
 * of three shapes: a redirect, whose message is returned; an existing appointment, which
 * parseExistingAppnt turns into a map of selected services keyed 1 to 4; or a new booking, mapped
 * to BookAppointment. The list methods map the raw "result" array to typed lists. Every public
 * method except parseSubmitMessage returns null instead of a result when parsing throws, so
 * callers must check for null as well as the succeed flag.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.BookAppointment;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.RecontractService;
import com.fennofen.mysingtel.domain.more.appointment.ReserveHandset;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceSubmitMessage;
import com.fennofen.mysingtel.domain.more.appointment.ServiceType;
import com.fennofen.mysingtel.domain.more.appointment.plan.MyPlan;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentJsonConvert implements JsonTag {

    /**
     * The result type is Object because it holds a String, a Map<Integer, SelectedService> or a
     * BookAppointment depending on the branch taken, and a caller has to tell these apart by type.
     */
    public static ServiceResult<Object> parseShowAppointmentJson(Response response) {
        ServiceResult<Object> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                // The type check runs first, so a redirectURL response takes this branch even if
                // isShowAppt is also true.
                if (response.getRaw().has("type") &&
                        response.getRaw().get("type").getAsString()
                                .equalsIgnoreCase("redirectURL")) {
                    result.setSucceed(true);
                    // The value comes from response.getMessage(), not from a field of the raw
                    // JSON.
                    result.setResult(response.getMessage());
                } else if (response.getRaw().has("isShowAppt") &&
                        response.getRaw().get("isShowAppt").getAsBoolean()) {
                    Map<Integer, SelectedService> appointmentMap = parseExistingAppnt(response.getRaw());
                    result.setSucceed(true);
                    result.setResult(appointmentMap);
                    // The update flag becomes true only when an existing appointment was loaded
                    // and is reset to false for a new booking; the redirect branch leaves it as it
                    // was.
                    GlobalVariables.setIsAppointmentUpdate(true);
                } else {
                    result.setSucceed(true);
                    BookAppointment bookAppointment = new Gson().fromJson(
                            response.getRaw(),
                            BookAppointment.class
                    );
                    result.setResult(bookAppointment);
                    GlobalVariables.setIsAppointmentUpdate(false);
                }
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The caller gets null here, so the Response is not passed back on this path.
            return null;
        }
        return result;
    }

    public static ServiceResult<ArrayList<ServiceType>> parseServiceTypeJson(Response response) {
        ServiceResult<ArrayList<ServiceType>> result = new ServiceResult<>();


        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // If result is absent, get returns null and Gson returns null for it, so the
                // result is succeeded with a null list. Assigning to ArrayList works because Gson
                // builds an ArrayList for a List type.
                ArrayList<ServiceType> serviceTypeArrayList = new Gson().fromJson(
                        response.getRaw().get("result"),
                        new TypeToken<List<ServiceType>>() {
                        }.getType()
                );
                result.setResult(serviceTypeArrayList);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ServiceResult<ArrayList<RecontractService>> parseRecontractServiceListJson(Response response) {
        ServiceResult<ArrayList<RecontractService>> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same mapping of the result array as parseServiceTypeJson, with RecontractService
                // elements.
                ArrayList<RecontractService> serviceTypeArrayList = new Gson().fromJson(
                        response.getRaw().get("result"),
                        new TypeToken<List<RecontractService>>() {
                        }.getType()
                );
                result.setResult(serviceTypeArrayList);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ServiceResult<Boolean> parseValidateTransactionJson(Response response) {
        ServiceResult<Boolean> result = new ServiceResult<>();

        boolean isValidateTransaction = false;
        try {
            // response.isSuccess() is not consulted here; the outcome rests only on
            // isValidTransaction, which counts as false when the key is absent.
            if (response.getRaw().has("isValidTransaction")) {
                isValidateTransaction = response.getRaw().get("isValidTransaction").getAsBoolean();
            }


            if (isValidateTransaction) {
                result.setSucceed(true);
                // The value stored is always true, because this branch runs only when
                // isValidTransaction was true.
                result.setResult(isValidateTransaction);
            } else {
                result.setSucceed(false);
                // A false flag and a missing flag both end here, with the Response attached.
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ServiceResult<MyPlan> parseRecontractStatusJson(Response response) {
        ServiceResult<MyPlan> result = new ServiceResult<>();

        try {
            if (response.isSuccess()) {
                // Succeed is set only after Gson returns, so a mapping error never leaves this
                // result marked as succeeded.
                MyPlan myPlan = new Gson().fromJson(
                        response.getRaw(),
                        MyPlan.class
                );
                result.setSucceed(true);
                result.setResult(myPlan);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ServiceResult<ArrayList<ReserveHandset>> parseHandsetListJson(Response response) {
        ServiceResult<ArrayList<ReserveHandset>> result = new ServiceResult<>();
        try {

            if (response.isSuccess()) {
                result.setSucceed(true);
                // The handset list is read from the same result key; a missing key gives a
                // succeeded result with a null list.
                ArrayList<ReserveHandset> handsetList = new Gson().fromJson(
                        response.getRaw().get("result"),
                        new TypeToken<List<ReserveHandset>>() {
                        }.getType()
                );
                result.setResult(handsetList);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ServiceResult<ArrayList<ChooseStoreCategory>> parseStoreListJson(Response response) {
        ServiceResult<ArrayList<ChooseStoreCategory>> result = new ServiceResult<>();

        try {

            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same result-array mapping, here to store categories.
                ArrayList<ChooseStoreCategory> chooseStoreCategories = new Gson().fromJson(
                        response.getRaw().get("result"),
                        new TypeToken<List<ChooseStoreCategory>>() {
                        }.getType());
                result.setResult(chooseStoreCategories);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public static ServiceResult<ArrayList<ChooseAppointment>> parseAvailableAppointmentsJson(Response response) {
        ServiceResult<ArrayList<ChooseAppointment>> result = new ServiceResult<>();

        try {

            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same result-array mapping, here to the appointment times on offer.
                ArrayList<ChooseAppointment> chooseAppointmenTimes = new Gson().fromJson(
                        response.getRaw().get("result"),
                        new TypeToken<List<ChooseAppointment>>() {
                        }.getType());
                result.setResult(chooseAppointmenTimes);
            } else {
                result.setSucceed(false);
                result.setResp(response);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Parses an existing appointment into its selected services, keyed by step number,
     * and stores the appointment details in the global state.
     */
    private static Map<Integer, SelectedService> parseExistingAppnt(JsonObject jsonObject) {
        // The shared selection map is cleared first so that selections from an earlier appointment
        // do not remain; the map built and returned below is a new local HashMap.
        GlobalVariables.getSelServiceHashMap().clear();

        // serviceTypeId is always overwritten, with "" when absent. type, appointmentId and
        // isMobile below keep their earlier global values when their keys are missing.
        GlobalVariables.setServiceTypeId(jsonObject.has("serviceTypeId") ?
                jsonObject.get("serviceTypeId").getAsString() : "");
        Map<Integer, SelectedService> serviceMap = new HashMap<>();
        if (jsonObject.has("type")) {
            GlobalVariables.setServiceType(jsonObject.get("type").getAsString());
        }
        if (jsonObject.has("appointmentId")) {
            String appntID = jsonObject.get("appointmentId").getAsString();
            GlobalVariables.setAppointmentID(appntID);
        }

        if (jsonObject.has("isMobile")) {
            boolean isMobile = jsonObject.get("isMobile").getAsBoolean();
            GlobalVariables.setIsMobile(isMobile);
        }

        //handsetReservation parsing
        if (jsonObject.has("HandsetReserve")) {

            // getAsJsonObject throws if HandsetReserve is not an object; the exception reaches
            // parseShowAppointmentJson's catch, which then returns null.
            JsonObject handsetJson = jsonObject.getAsJsonObject("HandsetReserve");
            SelectedService selService = new SelectedService();
            selService.setSelService(handsetJson.has("tag") ?
                    handsetJson.get("tag").getAsString() : "");
            selService.setDesc(handsetJson.has("modelname") ?
                    handsetJson.get("modelname").getAsString() : "");
            selService.setStockCode(handsetJson.has("stockCode") ?
                    handsetJson.get("stockCode").getAsString() : "");
            selService.setServiceNo(1);
            // The image URL is read from the top-level object, not from HandsetReserve.
            selService.setImageUrl(jsonObject.has("serviceImgURL") ?
                    jsonObject.get("serviceImgURL").getAsString() : "");
            // Step numbers are fixed: handset 1, location 2, date 3, timeslot 4. A missing section
            // leaves a gap; for example, a response with only Location and Time yields keys 2, 3
            // and 4.
            serviceMap.put(1, selService);
        }

        //Location
        if (jsonObject.has("Location")) {

            JsonObject locationJson = jsonObject.getAsJsonObject("Location");
            SelectedService selService = new SelectedService();
            selService.setSelService(locationJson.has("tag") ?
                    locationJson.get("tag").getAsString() : "");
            selService.setDesc(locationJson.has("shopName") ?
                    locationJson.get("shopName").getAsString() : "");
            selService.setAddress(locationJson.has("address") ?
                    locationJson.get("address").getAsString() : "");
            selService.setEShopCode(locationJson.has("eApptShopCode") ?
                    locationJson.get("eApptShopCode").getAsString() : "");
            selService.setPRSShopCode(locationJson.has("prsShopCode") ?
                    locationJson.get("prsShopCode").getAsString() : "");
            selService.setEmailId(locationJson.has("emailId") ?
                    locationJson.get("emailId").getAsString() : "");
            selService.setServiceNo(2);
            serviceMap.put(2, selService);
        }

        //Time
        if (jsonObject.has("Time")) {
            JsonObject timeJson = jsonObject.getAsJsonObject("Time");

            SelectedService selService = new SelectedService();
            // The label is the fixed text "Date" rather than a tag from the JSON; dayType is
            // stored in the tag field instead.
            selService.setSelService("Date");

            selService.setDesc(timeJson.has("Date") ?
                    timeJson.get("Date").getAsString() : "");

            selService.setServiceNo(3);
            selService.setTag(timeJson.has("dayType") ?
                    timeJson.get("dayType").getAsString() : "");
            serviceMap.put(3, selService);


            // One Time object produces two entries, so keys 3 and 4 always appear together.
            SelectedService timeslotService = new SelectedService();
            timeslotService.setSelService("Timeslot");

            timeslotService.setDesc(timeJson.has("Timeslot") ?
                    timeJson.get("Timeslot").getAsString() : "");

            timeslotService.setServiceNo(4);

            serviceMap.put(4, timeslotService);

        }


        return serviceMap;

    }

    /**
     * An exception here is only printed. Because succeed is set before Gson runs, a mapping
     * failure returns a succeeded result with no message set.
     */
    public static ServiceResult<ServiceSubmitMessage> parseSubmitMessage(Response response) {
        ServiceResult<ServiceSubmitMessage> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                ServiceSubmitMessage message = new Gson().fromJson(
                        response.getRaw(),
                        ServiceSubmitMessage.class
                );
                result.setResult(message);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
