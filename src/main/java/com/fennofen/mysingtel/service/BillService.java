/*
 * Builds request objects for the bill endpoints and downloads bill PDFs. Most methods follow one
 * pattern: ask Bill for an API descriptor, wrap it in a VolleyService, attach a converter that
 * turns the raw Response into a typed ServiceResult, and return it unexecuted. The caller then
 * attaches success and fail listeners and calls execute. getPDF is the exception: it sends a
 * RawRequest at once through the shared HttpHelper, writes the returned bytes to app-private
 * storage and hands the file to a PDF viewer, reporting progress and errors through the calling
 * BaseActivity.
 */
package com.fennofen.mysingtel.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.convert.BillJsonConvert;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillAddress;
import com.fennofen.mysingtel.domain.bill.BillDetail;
import com.fennofen.mysingtel.domain.bill.BillEffectiveDate;
import com.fennofen.mysingtel.domain.bill.BillHistory;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.domain.bill.EZOnePay;
import com.fennofen.mysingtel.domain.bill.EZPayAccount;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.RawRequest;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillService {
    /**
     * The flag only reaches Bill.getSummary; the same list converter parses the reply however it
     * is set.
     */
    public static IService<ArrayList<BillSummary>> getSummary(boolean isYesOnly) {
        API api = Bill.getSummary(isYesOnly);
        VolleyService<ArrayList<BillSummary>> service = new VolleyService<ArrayList<BillSummary>>(api);
        service.setConvert(new IConvert<ArrayList<BillSummary>>() {
            @Override
            public ServiceResult<ArrayList<BillSummary>> parse(Response response) {
                return BillJsonConvert.parseSummaryList(response);
            }
        });
        return service;
    }

    public static IService<BillDetail> getDetail(final String lineNumber) {
        API api = Bill.getDetail(lineNumber);
        VolleyService<BillDetail> service = new VolleyService<BillDetail>(api);
        service.setConvert(new IConvert<BillDetail>() {
            @Override
            public ServiceResult<BillDetail> parse(Response response) {
                return BillJsonConvert.parseDetail(response);
            }
        });
        return service;
    }

    public static IService<ArrayList<BillHistory>> getHistory(String accountNumber) {
        API api = Bill.getHistory(accountNumber);
        VolleyService<ArrayList<BillHistory>> service = new VolleyService<ArrayList<BillHistory>>(api);
        service.setConvert(new IConvert<ArrayList<BillHistory>>() {
            @Override
            public ServiceResult<ArrayList<BillHistory>> parse(Response response) {
                return BillJsonConvert.parseHistoryList(response);
            }
        });
        return service;
    }

    /**
     * Unlike the other methods here, this sends the request immediately and returns nothing, so
     * the user sees the outcome only through the activity's dialogs, alerts and launched screens.
     * The progress dialog shown first is hidden on both the success and error paths, so any new
     * branch must hide it too.
     */
    public static void getPDF(final BaseActivity activity, final String lineNumber, String custClass, String billTimeKey) {
        activity.showProgressDialog();
        final API api = Bill.getPDF(lineNumber, custClass, billTimeKey);
        RawRequest request = new RawRequest(api.getUrl(),
                new com.android.volley.Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        activity.hideProgressDialog();
                        // A missing or empty body is not treated as an error: the user is told the
                        // PDF is not ready yet and asked to wait, not to retry.
                        if (response == null || response.length == 0) {
                            activity.showAlert("PDF file is not generated, please wait.");
                        } else {
                            try {
                                // The file lives under a subfolder of the app's private files
                                // directory, which other apps cannot open directly; that is why a
                                // FileProvider URI is built further down.
                                File root = new File(activity.getFilesDir(), "MyFennofen");
                                if (!root.exists()) {
                                    root.mkdirs();
                                }

                                File pdfFile = new File(root, "mybill.pdf");

                                // One fixed file name is reused, so each download replaces the
                                // previous bill; deleting and then creating leaves an empty file
                                // to write into.
                                if (pdfFile.exists()) {
                                    pdfFile.delete();
                                }
                                pdfFile.createNewFile();
                                FileOutputStream fos = new FileOutputStream(pdfFile.getAbsoluteFile());

                                // The finally block closes the stream even if write or flush
                                // throws; the IOException then reaches the outer catch and the
                                // user sees the save-failed alert.
                                try {
                                    fos.write(response);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The authority is the package name plus ".provider". It must
                                // match a FileProvider declared in the manifest with a path
                                // covering the MyFennofen folder, or getUriForFile throws.
                                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", pdfFile), "application/pdf");
                                // The read grant lets whichever app opens the content URI read the
                                // file; NO_HISTORY keeps the viewer out of the back stack once the
                                // user leaves it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Checking for a handler first avoids the
                                // ActivityNotFoundException that startActivity throws when no
                                // installed app can view PDFs; the screen is tracked only when a
                                // viewer is actually launched.
                                List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
                                if (resolveInfo.size() > 0) {
                                    AnalyticTracker.trackByScreenName(activity, "Bills - PDF");
                                    activity.startActivity(intent);
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.no_valid_app_to_read_pdf), Toast.LENGTH_LONG).show();
                                    // With no viewer, the user is sent to a PDF reader's store
                                    // listing, first through the market scheme and, if no app
                                    // handles that, through the web address of the same listing.
                                    try {
                                        activity.startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.adobe.reader")));
                                    } catch (ActivityNotFoundException anfe) {
                                        activity.startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                activity.showAlert("Unable to save the PDF file, please try again.");
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError itself is not inspected. The user gets the no-internet
                        // text when Function.isNetworkAvailable reports no connection, and the
                        // timeout text for every other failure.
                        String errorMsg;
                        if (!Function.isNetworkAvailable())
                            errorMsg = activity.getString(R.string.exception_no_internet);
                        else
                            errorMsg = activity.getString(R.string.exception_timeout);

                        activity.hideProgressDialog();
                        activity.showAlert(errorMsg);
                    }
                },
                api.getParameter());
        // The request goes to the shared HttpHelper instance; the two listeners above run when it
        // completes.
        HttpHelper.getInstance().download(request);
    }

    public static IService<BillAddress> getAddress(String postalCode) {
        API api = Bill.getAddress(postalCode);
        VolleyService<BillAddress> service = new VolleyService<BillAddress>(api);
        service.setConvert(new IConvert<BillAddress>() {
            @Override
            public ServiceResult<BillAddress> parse(Response response) {
                return BillJsonConvert.parseAddress(response);
            }
        });
        return service;
    }

    /**
     * Write calls share JsonConvert.parseSubmitMessage, so their success result is a String taken
     * from the reply, not a domain object.
     */
    public static IService<String> setAccountName(String acctNum, String acctName) {
        API api = Bill.setAccountName(acctNum, acctName);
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
     * All address parts and the effective date are forwarded to Bill.changeAddress in this order;
     * their format is set there and not checked here.
     */
    public static IService<String> changeAddress(String acctNum, String postalCode, String streetName, String blkHseNum, String floorNum, String unitNum, String blkHseTyp, String effectiveDate) {
        API api = Bill.changeAddress(acctNum, postalCode, streetName, blkHseNum, floorNum, unitNum, blkHseTyp, effectiveDate);
        VolleyService<String> service = new VolleyService<>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                return JsonConvert.parseSubmitMessage(response);
            }
        });
        return service;
    }

    public static IService<BillEffectiveDate> getEffectiveDate() {
        API api = Bill.getEffectiveDate();
        VolleyService<BillEffectiveDate> service = new VolleyService<BillEffectiveDate>(api);
        service.setConvert(new IConvert<BillEffectiveDate>() {
            @Override
            public ServiceResult<BillEffectiveDate> parse(Response response) {
                return BillJsonConvert.parseEffectiveDate(response);
            }
        });
        return service;
    }

    /**
     * Each argument is one String holding a list and is passed unchanged to Bill.getOnePayGateway;
     * nothing here splits or validates them.
     */
    public static IService<EZOnePay> getPaymentInfo(String acctNumList, String acctNameList, String acctAmtList) {
        API api = Bill.getOnePayGateway(acctNumList, acctNameList, acctAmtList);
        VolleyService<EZOnePay> service = new VolleyService<EZOnePay>(api);
        service.setConvert(new IConvert<EZOnePay>() {
            @Override
            public ServiceResult<EZOnePay> parse(Response response) {
                return BillJsonConvert.parseEZOnePay(response);
            }
        });
        return service;
    }

    /**
     * Takes the same three list strings as getPaymentInfo plus an MSISDN list, and parses the
     * reply into an EZPayAccount.
     */
    public static IService<EZPayAccount> validateAccounts(String acctNumList, String acctNameList, String acctAmtList, String msisdnList) {
        API api = Bill.validateAccounts(acctNumList, acctNameList, acctAmtList, msisdnList);
        VolleyService<EZPayAccount> service = new VolleyService<EZPayAccount>(api);
        service.setConvert(new IConvert<EZPayAccount>() {
            @Override
            public ServiceResult<EZPayAccount> parse(Response response) {
                return BillJsonConvert.parseEzPayAccounts(response);
            }
        });
        return service;
    }
}
