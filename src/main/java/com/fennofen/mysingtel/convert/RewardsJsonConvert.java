/*
 * Turns successful rewards API responses into domain objects wrapped in ServiceResult: promo
 * items, deals grouped by category, and an account summary built from several optional history
 * sections. Each public parser follows one pattern: on success it marks the result succeeded and
 * fills it from the raw JSON, and otherwise it attaches the failed Response. Exceptions are
 * printed and the partly filled result is returned. parseAccountInfo delegates delight voucher
 * sections to parseDelightVoucherJson, which appends to the same summary object it was given.
 */
package com.fennofen.mysingtel.convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.rewards.RRAccountEntry;
import com.fennofen.mysingtel.domain.rewards.RRAccountSummary;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class RewardsJsonConvert implements JsonTag {

    /**
     * Reads the top-level member number and passes it with the "redemptionitems" array to
     * RRItem.toArrayList, so each built item can carry the member number.
     */
    public static ServiceResult<ArrayList<RRItem>> parsePromoItems(Response response) {
        ServiceResult<ArrayList<RRItem>> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                // A missing "memberno" key becomes an empty string rather than null.
                String memberno = response.getRaw().has("memberno") ? response.getRaw().get("memberno").getAsString() : "";
                serviceResult.setResult(RRItem.toArrayList(response.getRaw().getAsJsonArray("redemptionitems"), memberno));
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceResult;
    }

    /**
     * Builds one RRCategory per element of "redemptionitems", keeping the array's order. Missing
     * catid, name or systemid become empty strings. The top-level member number and disclaimer are
     * shared by every item in every category.
     */
    public static ServiceResult<ArrayList<RRCategory>> parseAllDeals(Response response) {
        ServiceResult<ArrayList<RRCategory>> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                serviceResult.setSucceed(true);
                String memberno = response.getRaw().has("memberno") ? response.getRaw().get("memberno").getAsString() : "";
                String disclaimer = response.getRaw().has("disclaimer") ? response.getRaw().get("disclaimer").getAsString() : "";

                ArrayList<RRCategory> categoryArrayList = new ArrayList<>();
                JsonArray jsonArray = response.getRaw().getAsJsonArray("redemptionitems");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    String catid = jsonObject.has("catid") ? jsonObject.get("catid").getAsString() : "";
                    String name = jsonObject.has("name") ? jsonObject.get("name").getAsString() : "";
                    String systemid = jsonObject.has("systemid") ? jsonObject.get("systemid").getAsString() : "";

                    RRCategory category = new RRCategory();
                    category.setCatId(catid);
                    category.setCatName(name);
                    category.setSystemId(systemid);

                    // A category without an "items" key still gets an empty list rather than null,
                    // so callers can iterate it directly.
                    ArrayList<RRItem> itemArrayList = new ArrayList<>();
                    if (jsonObject.has("items")) {
                        itemArrayList.addAll(RRItem.toArrayList(jsonObject.getAsJsonArray("items"), memberno, disclaimer));
                    }
                    category.setItemList(itemArrayList);
                    categoryArrayList.add(category);
                }
                serviceResult.setResult(categoryArrayList);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceResult;
    }

    /**
     * Fills an RRAccountSummary from whichever optional sections exist, skipping absent keys. Each
     * JSON array is read in order and appended to the matching list on the summary.
     */
    public static ServiceResult<RRAccountSummary> parseAccountInfo(Response response) {
        ServiceResult<RRAccountSummary> serviceResult = new ServiceResult<>();
        try {
            if (response.isSuccess()) {
                String memberNo = response.getRaw().has("memberno") ? response.getRaw().get("memberno").getAsString() : "";
                serviceResult.setSucceed(true);
                RRAccountSummary rras = new RRAccountSummary();
                if (response.getRaw().has("luckydraw")) {
                    JsonArray jsonArray = response.getRaw().getAsJsonArray("luckydraw");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        rras.getLuckyDraws().add(RRAccountEntry.fromLuckyDraw(jsonObject));
                    }
                }

                // Delight lucky draws go into the same list as ordinary lucky draws, after them,
                // so the two kinds appear as one sequence.
                if (response.getRaw().has("luckydrawdelight")) {
                    JsonArray jsonArray = response.getRaw().getAsJsonArray("luckydrawdelight");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        rras.getLuckyDraws().add(RRAccountEntry.fromLuckyDraw(jsonObject));
                    }
                }

                if (response.getRaw().has("voucherhistory")) {
                    JsonArray jsonArray = response.getRaw().getAsJsonArray("voucherhistory");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        rras.getVoucherHistories().add(RRAccountEntry.fromVoucher(jsonObject));
                    }
                }

                // Replaces the top-level member number with the one under "custinfo". This runs
                // before the delight vouchers are parsed, so those entries get the custinfo value.
                // The lookup has no has() check: if "custinfo" lacks "memberno", the exception
                // skips every later section and setResult.
                if (response.getRaw().has("custinfo")) {
                    JsonObject jsonObject = response.getRaw().getAsJsonObject("custinfo");
                    memberNo = jsonObject.get("memberno").getAsString();
                }

                //parse delight voucher json
                if (response.getRaw().has("voucherhistorydelight")) {
                    // Each of the three sections always gets its sub-header row, even when its
                    // array key is absent. For example, availablearray with two items, an empty
                    // expiredarray and no redeemedarray gives: Available header, two vouchers,
                    // Expired header, a "no voucher" row, Used header.
                    JsonObject jsonObject = response.getRaw().getAsJsonObject("voucherhistorydelight");
                    //parse available voucher
                    rras.getDelightVouchers().add(new RRAccountEntry(GlobalVariables.context.getString(R.string.available), RRAccountEntry.SUB_HEADER, RRAccountEntry.TYPE_VOUCHER_HISTORY));
                    if (jsonObject.has("availablearray")) {
                        parseDelightVoucherJson(rras, jsonObject.getAsJsonArray("availablearray"), RRAccountEntry.AVAILABLE, memberNo);
                    }
                    //parse expired voucher
                    rras.getDelightVouchers().add(new RRAccountEntry(GlobalVariables.context.getString(R.string.expired), RRAccountEntry.SUB_HEADER, RRAccountEntry.TYPE_VOUCHER_HISTORY));
                    if (jsonObject.has("expiredarray")) {
                        parseDelightVoucherJson(rras, jsonObject.getAsJsonArray("expiredarray"), RRAccountEntry.EXPIRED, memberNo);
                    }
                    //parse used voucher
                    rras.getDelightVouchers().add(new RRAccountEntry(GlobalVariables.context.getString(R.string.used), RRAccountEntry.SUB_HEADER, RRAccountEntry.TYPE_VOUCHER_HISTORY));
                    if (jsonObject.has("redeemedarray")) {
                        parseDelightVoucherJson(rras, jsonObject.getAsJsonArray("redeemedarray"), RRAccountEntry.REDEEMED, memberNo);
                    }
                }

                if (response.getRaw().has("transhistory")) {
                    JsonArray jsonArray = response.getRaw().getAsJsonArray("transhistory");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        rras.getTransHistories().add(RRAccountEntry.fromTransHistory(jsonObject));
                    }
                }
                serviceResult.setResult(rras);
            } else {
                serviceResult.setResp(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceResult;
    }

    /**
     * Appends one delight voucher entry per array element, tagged with the given status and member
     * number. Its own try/catch means a bad element stops only this section, and the caller still
     * adds the following sections.
     */
    private static void parseDelightVoucherJson(RRAccountSummary rras, JsonArray jsonArray, int status, String memberNo) {
        try {
            // Only an array that is present but empty gets the placeholder row. An absent array is
            // never passed in.
            if (jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    rras.getDelightVouchers().add(RRAccountEntry.fromDelightVoucher(jsonObject, status, memberNo));
                }
            } else {
                // empty section gets a "no voucher" row
                rras.getDelightVouchers().add(new RRAccountEntry(GlobalVariables.context.getString(R.string.no_voucher), RRAccountEntry.DUMMY, RRAccountEntry.TYPE_VOUCHER_HISTORY));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
