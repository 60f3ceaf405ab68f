package com.fennofen.mysingtel.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The check of the accounts to pay: a message and, per account, whether it can be paid. */
public class EZPayAccount {
    private final String message;
    private final ArrayList<ValidateAccountInfo> accountInfoList = new ArrayList<>();

    public EZPayAccount(JSONObject obj) {
        message = obj.optString("validateaccountsmessage");
        JSONArray array = obj.optJSONArray("validateaccounts");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject account = array.optJSONObject(i);
            ValidateAccountInfo info = new ValidateAccountInfo();
            info.setAccountNumber(account.optString("accountnumber"));
            info.setCustomerName(account.optString("accountname"));
            // the screens stop at an account that can't be paid and ask to confirm an over-payment
            info.setServiceActive(account.optBoolean("isvalidaccountstatus"));
            info.setOverPayment(account.optBoolean("isoverpayment"));
            accountInfoList.add(info);
        }
    }

    public final ArrayList<ValidateAccountInfo> getAccountInfoList() {
        return accountInfoList;
    }

    public final String getMessage() {
        return message;
    }
}
