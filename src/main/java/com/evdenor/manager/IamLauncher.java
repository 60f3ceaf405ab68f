/*
 * Shows an in-app message, first bringing the app up if it is closed. When AppLifecycleTracker
 * reports the app as closed, displayMessage starts the package's launch activity. A background
 * task then waits until the tracker reports it open and opens the container after a short pause;
 * any other status opens the container at once. Alert, fullscreen and interstitial containers
 * start a separate activity carrying the action as an extra. Header and footer banners are shown
 * as a dialog fragment on the current foreground activity.
 */
package com.evdenor.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.manager.iam.ui.BannerDialogFragment;
import com.evdenor.manager.iam.ui.EvdeNorMessageViewActivity;
import com.evdenor.manager.inapp.MessageAction;

class IamLauncher {
    /**
     * Used to start activities and reach the package manager; the NEW_TASK flags below let it be
     * any kind of context, not only an Activity.
     */
    private Context context;

    IamLauncher(Context context) {
        Logger.log("PIOCP init");
        this.context = context;
    }

    private void launchContainer(MessageAction action) {
        Logger.log("PIOCP launching IAM container...");
        // Container types not listed fall to default and show nothing.
        switch (action.getContainerType()) {
            case ALERT:
            case FULLSCREEN:
            case INTERSTITIAL: {
                Intent intent = new Intent(this.context, EvdeNorMessageViewActivity.class);
                // NEW_TASK is required when starting an activity from a non-Activity context;
                // CLEAR_TOP reuses an existing instance of the message activity in the task rather
                // than stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("action", action);
                try {
                    this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.log(e.getMessage());
                }
                break;
            }
            case BANNER_HEADER:
            case BANNER_FOOTER:
                showBanner(action);
                break;
            default:
                break;
        }
    }

    private void showBanner(MessageAction action) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("messageAction", action);
        BannerDialogFragment banner = new BannerDialogFragment();
        // The style must be set before show, since it applies when the dialog is created.
        banner.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
        banner.setArguments(bundle);
        // A dialog fragment needs a fragment manager, so the banner can only attach to a live
        // foreground FragmentActivity.
        Activity activity = AppLifecycleTracker.INSTANCE.getForegroundActivity();
        if (activity == null) {
            Logger.log("PIOCP sBV No foreground Activity found");
        } else if (activity instanceof FragmentActivity) {
            // The tag joins class name and container type, e.g.
            // "BannerDialogFragmentBANNER_FOOTER", so header and footer banners get distinct tags.
            banner.show(((FragmentActivity) activity).getSupportFragmentManager(), BannerDialogFragment.class.getSimpleName() + action.getContainerType());
        } else {
            Logger.log("PIOCP sBV Activity " + activity.getClass().getSimpleName() + " must extend from androidx.fragment.app.FragmentActivity to show banner-type In-App message");
            Logger.log("PIOCP sBV Unable to display Banner In-App message");
        }
    }

    void displayMessage(final MessageAction action) {
        AppLifecycleTracker.AppStatus appStatus = AppLifecycleTracker.INSTANCE.getAppStatus();
        Logger.log("PIOCP sMV App AppStatus: " + appStatus);
        if (appStatus.equals(AppLifecycleTracker.AppStatus.CLOSED)) {
            Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            // With no launch intent for the package, the message is silently dropped.
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.context.startActivity(launchIntent);
                // The container cannot open yet because the app is still starting; the task waits
                // for OPEN.
                new LaunchWaitTask(action).execute(new Void[0]);
                return;
            }
            return;
        }
        launchContainer(action);
    }

    /**
     * Exists only to delay launchContainer until the app is open; the outer instance's context is
     * reused.
     */
    private class LaunchWaitTask extends AsyncTask<Void, Void, Void> {
        private MessageAction action;

        LaunchWaitTask(MessageAction action) {
            this.action = action;
        }

        /**
         * Never reached: the loop below only exits once cancelled, and AsyncTask then calls
         * onCancelled instead of onPostExecute.
         */
        @Override
        protected void onPostExecute(Void result) {
        }

        // Polls until the app is open, gives it a moment, then cancels itself so onCancelled shows the message.
        @Override
        protected Void doInBackground(Void... voids) {
            // Re-checks the status on each pass without pausing until it becomes OPEN; in the
            // shown code only the cancel(true) below ends the loop.
            while (!isCancelled()) {
                if (AppLifecycleTracker.INSTANCE.getAppStatus().equals(AppLifecycleTracker.AppStatus.OPEN)) {
                    try {
                        synchronized (this) {
                            // Nothing notifies this monitor, so this is a plain pause of up to
                            // 3000 ms; if the app opens at time t, the container shows at about t
                            // plus 3 s.
                            wait(3000L);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    // cancel(true) may interrupt this thread; either way isCancelled becomes true,
                    // ending the loop and routing to onCancelled.
                    cancel(true);
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            Logger.log("PIOActDT launching IAM container...");
            IamLauncher.this.launchContainer(this.action);
        }
    }
}
