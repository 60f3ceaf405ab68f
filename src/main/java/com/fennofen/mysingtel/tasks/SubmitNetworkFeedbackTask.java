package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;
import com.fennofen.mysingtel.domain.LocationInformation;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.DateUtil;

import org.json.JSONObject;

/**
 * Sends the network feedback (/coverage/submitfeedback) as the current feedback screen does, logs
 * it in the feedback history and shows the answer.
 */
public class SubmitNetworkFeedbackTask extends ApiTask {
    private final LocationInformation info;

    public SubmitNetworkFeedbackTask(Activity activity, DialogResultListener listener, LocationInformation info) {
        super(activity, listener);
        this.info = info;
    }

    @Override
    protected API api(String... params) {
        return caps(HttpURL.COVERAGE_SUBMIT_FEEDBACK, "mobileno", info.getMsisdn(), "ntwktype", info.getNetworkType(),
                "sysloc", info.getLatitude() + "|" + info.getLongitude() + "|" + info.getAccuracy(),
                "adjustloc", info.getMapLatitude() + "|" + info.getMapLongitude(), "ctype", info.getFeedbackNatureValue(),
                "comploctype", info.getLocationType(), "complocdetails", info.getFloorLevel(), "feedback", info.getComment(),
                "compdate", info.getDateTime(), "locdesc", info.getPostalCode(), "locaddress", info.getAddress(),
                "operator", info.getOperatorName(), "reporterid", info.getReporterId());
    }

    @Override
    protected void done(JSONObject result) {
        FeedbackSubmissionTable.insertFeedbackSubmission(
                DateUtil.getFormattedDate(info.getDateTime(), "yyyyMMddHHmmss", "dd MMM yyyy HH:mm aa"),
                info.getAddress().equals("") ? info.getPostalCode() : info.getAddress(), info.getFeedbackNature(),
                result.optString("edate"));
        MessageDialog.show(listener, result.optString("message"));
    }
}
