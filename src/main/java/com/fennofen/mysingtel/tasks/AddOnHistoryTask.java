package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.ui.fragments.AddOnFragment;

/** The line's own add-ons for the older home's add-ons tab; made without a screen, it only keeps them (the tab's background sync). */
public class AddOnHistoryTask extends AddOnFetchTask {
    private static volatile boolean running;

    public AddOnHistoryTask() {
        this(null, null);
    }

    public AddOnHistoryTask(Activity activity, AddOnFragment fragment) {
        super(activity, fragment, true);
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Response response) {
        running = false;
        super.onPostExecute(response);
    }
}
