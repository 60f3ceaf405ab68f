/*
 * Runnable that builds a bh request from the outer object's context and hands it to a second step
 * only when a first check on it returns true; any Throwable is logged instead of reaching the
 * calling thread.
 */
package com.appsflyer.internal;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFLogger;

final class ae$2$2 implements Runnable {
    private ae$2 values;

    ae$2$2(ae$2 outer) {
        this.values = outer;
    }

    @Override
    public final void run() {
        try {
            g_2 request = new bh();
            Context context = this.values.this$0.setImeiData;
            if (context != null) {
                // With a null context this is skipped, so the request goes on to the check without
                // an Application set.
                request.valueOf = (Application) context.getApplicationContext();
            }
            if (ae.access$5900(this.values.this$0, request, ae.values(this.values.this$0.setImeiData))) {
                ae.access$6200(this.values.this$0, request);
            }
        } catch (Throwable th) {
            AFLogger.AFInAppEventType(th.getMessage(), th);
        }
    }
}
