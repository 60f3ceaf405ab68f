/*
 * Launches the container activity under the app id "MyFennofen". On first launch and on each new
 * intent, it passes the launch extras to HeadlessTaskService when they carry an "rsys_src" string.
 */
package com.fennofen.mysingtel;

import android.content.Intent;
import android.os.Bundle;

import com.fullstory.instrumentation.InstrumentInjector;
import com.fennofen.mysingtel.container.ContainerActivity;
import com.fennofen.mysingtel.omcMessage.HeadlessTaskService;

public class MainActivity extends ContainerActivity {

    @Override
    public String getAppId() {
        return "MyFennofen";
    }

    /**
     * Only extras with a non-null "rsys_src" string are forwarded, and all of them are copied onto
     * the service intent. A failure to start the service is logged and swallowed, so the activity
     * still opens.
     */
    public void handleHeadlessIntent(Intent intent){
        Bundle extras = intent.getExtras();
        if(extras != null && extras.getString("rsys_src") != null) {
            Intent headlessIntent = new Intent(this, HeadlessTaskService.class);
            try {
                if (extras != null) {
                    headlessIntent.putExtras(extras);
                    startService(headlessIntent);
                }
            } catch (Exception e) {
                InstrumentInjector.log_e("MainActivity", e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleHeadlessIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            handleHeadlessIntent(intent);
        }
    }

}
