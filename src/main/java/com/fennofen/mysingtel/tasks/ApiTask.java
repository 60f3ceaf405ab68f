package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.toolbox.RequestFuture;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.PostRequest;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The older screens' requests: the API's form POST through the http layer's queue, waited for off
 * the main thread; a success goes to done() on the main thread, anything else to a message dialog.
 */
public abstract class ApiTask extends AsyncTask<String, Void, Response> {
    protected final Activity activity;
    protected final DialogResultListener listener;

    protected ApiTask(Activity activity, DialogResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    protected abstract API api(String... params);

    protected abstract void done(JSONObject result) throws JSONException;

    /** A call of the CAPS server's path with the session's parameters and the given pairs (those with a value). */
    protected static API caps(String path, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", com.fennofen.mysingtel.util.GlobalVariables.authToken);
        params.put("msisdn", com.fennofen.mysingtel.util.GlobalVariables.msisdn);
        params.put("devicetoken", com.fennofen.mysingtel.util.GlobalVariables.deviceToken);
        for (int i = 0; i < pairs.length; i += 2) if (pairs[i + 1] != null) params.put(pairs[i], pairs[i + 1]);
        return new API(HttpHelper.getCapsUrl() + path, params);
    }

    /** Whether the answer is a success: the CAPS server's code 200. */
    protected boolean ok(Response response) {
        return response.getRaw().has("code") && response.isSuccess();
    }

    /** Closes the screen as done (RESULT_OK), telling the answer's message. */
    protected void finishWith(JSONObject result) {
        Toast.makeText(activity, result.optString("message"), Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    protected void onPreExecute() {
        if (activity instanceof BaseActivity) ((BaseActivity) activity).showProgressDialog();
    }

    @Override
    protected Response doInBackground(String... params) {
        API api = api(params);
        RequestFuture<Response> future = RequestFuture.newFuture();
        PostRequest request = new PostRequest(api.getUrl(), future, future, api.getParameter());
        future.setRequest(request);
        HttpHelper.getInstance().getRequestQueue().add(request);
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        if (activity instanceof BaseActivity) ((BaseActivity) activity).hideProgressDialog();
        if (response != null && ok(response)) {
            try {
                done(new JSONObject(response.getRaw().toString()));
                return;
            } catch (JSONException e) {
                // falls to the message
            }
        }
        if (activity == null) return; // a task of no screen (a background sync) tells nothing
        String message = activity.getString(response == null ? R.string.exception_unknown_host : R.string.error_unable_to_retrieve_information);
        if (response != null && !ok(response) && response.getMessage() != null) message = response.getMessage();
        MessageDialog.show(listener, message);
    }
}
