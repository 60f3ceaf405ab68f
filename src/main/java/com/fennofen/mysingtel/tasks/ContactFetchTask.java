package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.ContactTable;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MultiLineListDialog;

import java.util.ArrayList;

/**
 * The address book's names and numbers, offered in a list for the user to pick one (result under
 * the given request code).
 */
public class ContactFetchTask extends AsyncTask<String, Void, ArrayList> {
    private final Activity activity;
    private final DialogResultListener listener;
    private final int requestCode;

    public ContactFetchTask(Activity activity, DialogResultListener listener, int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected ArrayList doInBackground(String... params) {
        return ContactTable.getNumbers();
    }

    @Override
    protected void onPostExecute(ArrayList entries) {
        MultiLineListDialog.show(listener, requestCode, activity.getString(R.string.select_contact), entries);
    }
}
