// STAND-IN for Google Play services' instance-id (FCM token) service behind firebase-iid's
// FirebaseInstanceId: Google's servers issue the token through Play services, which the JVM lacks,
// and the program has no google-services config to start FirebaseApp with. This Robolectric shadow
// needs no FirebaseApp and issues, as the service does, an instance id and a token for it (random,
// one per process).
// Used by every test and by the start through src/test/resources/robolectric.properties.
package standin.robolectric;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.UUID;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    private static final String ID = UUID.randomUUID().toString().substring(0, 11);
    private static final String TOKEN = ID + ":" + UUID.randomUUID().toString().replace("-", "");
    private static FirebaseInstanceId instance;

    @Implementation
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseInstanceId.class);
        }
        return instance;
    }

    @Implementation
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() { return ID; }

            @Override
            public String getToken() { return TOKEN; }
        });
    }
}
