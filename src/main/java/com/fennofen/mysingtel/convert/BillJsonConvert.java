/*
 * Maps billing responses with Gson into ServiceResult values. The summary and history methods read
 * the accounts and bills arrays, and the rest map the whole raw object to a single bill type. Each
 * method sets succeed before parsing and keeps the Response only when it reports failure. On an
 * exception it prints the trace and returns the result as it stands. The methods share no state.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillAddress;
import com.fennofen.mysingtel.domain.bill.BillDetail;
import com.fennofen.mysingtel.domain.bill.BillEffectiveDate;
import com.fennofen.mysingtel.domain.bill.BillHistory;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.domain.bill.EZOnePay;
import com.fennofen.mysingtel.domain.bill.EZPayAccount;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;

public class BillJsonConvert implements JsonTag {

    public static ServiceResult<ArrayList<BillSummary>> parseSummaryList(Response response) {
        ServiceResult<ArrayList<BillSummary>> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Without accounts, the result is succeeded with no list set, so callers must
                // handle a missing value on success.
                if (response.getRaw().has("accounts")) {
                    final ArrayList<BillSummary> list = new Gson().fromJson(
                            response.getRaw().get("accounts"),
                            new TypeToken<ArrayList<BillSummary>>() {
                            }.getType()
                    );
                    result.setResult(list);
                }
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            // Succeed was already set to true before Gson ran, so a malformed accounts array
            // returns a succeeded result without a list.
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<BillDetail> parseDetail(Response response) {
        ServiceResult<BillDetail> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // The whole raw object is mapped, so no key is checked; fields absent from the
                // JSON are left unset by Gson.
                BillDetail detail = new Gson().fromJson(
                        response.getRaw(),
                        BillDetail.class
                );
                result.setResult(detail);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<ArrayList<BillHistory>> parseHistoryList(Response response) {
        ServiceResult<ArrayList<BillHistory>> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Bills follow the same rule as accounts: if the key is absent, the result is
                // succeeded with no list.
                if (response.getRaw().has("bills")) {
                    final ArrayList<BillHistory> list = new Gson().fromJson(
                            response.getRaw().get("bills"),
                            new TypeToken<ArrayList<BillHistory>>() {
                            }.getType()
                    );
                    result.setResult(list);
                }
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<BillEffectiveDate> parseEffectiveDate(Response response) {
        ServiceResult<BillEffectiveDate> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same whole-object mapping as parseDetail, here into BillEffectiveDate.
                BillEffectiveDate date = new Gson().fromJson(
                        response.getRaw(),
                        BillEffectiveDate.class
                );
                result.setResult(date);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<BillAddress> parseAddress(Response response) {
        ServiceResult<BillAddress> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same whole-object mapping, into BillAddress.
                BillAddress address = new Gson().fromJson(
                        response.getRaw(),
                        BillAddress.class
                );
                result.setResult(address);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public static ServiceResult<EZPayAccount> parseEzPayAccounts(Response response) {
        ServiceResult<EZPayAccount> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same whole-object mapping, into a single EZPayAccount object.
                EZPayAccount ezAccount = new Gson().fromJson(
                        response.getRaw(),
                        EZPayAccount.class
                );
                result.setResult(ezAccount);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<EZOnePay> parseEZOnePay(Response response) {
        ServiceResult<EZOnePay> result = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                result.setSucceed(true);
                // Same whole-object mapping, into EZOnePay; as in every method here, an exception
                // leaves succeed as it was set.
                EZOnePay onePay = new Gson().fromJson(
                        response.getRaw(),
                        EZOnePay.class
                );
                result.setResult(onePay);
            } else {
                result.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
