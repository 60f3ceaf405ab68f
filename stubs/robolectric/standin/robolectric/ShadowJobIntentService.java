// STAND-IN for the system's JobScheduler running a JobIntentService's work: on SDK 26+ androidx's
// JobIntentService.enqueueWork hands the work to JobScheduler, which Robolectric records but never
// runs. This Robolectric shadow runs the work as the system would: from the main looper it creates
// the service, then calls its onHandleWork with the intent on a background thread.
// Used by every test and by the start through src/test/resources/robolectric.properties.
package standin.robolectric;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

@Implements(JobIntentService.class)
public class ShadowJobIntentService {

    @Implementation
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        new Handler(Looper.getMainLooper()).post(() -> run(cls, jobId, work));
    }

    private static void run(Class<?> cls, int jobId, Intent work) {
        @SuppressWarnings("unchecked")
        Service service = Robolectric.buildService((Class<? extends Service>) cls, work).create().get();
        Thread worker = new Thread(() -> {
            try {
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "job-" + jobId);
        worker.start();
    }
}
