// Stand-in for instrumentation.network.https.helper.ConnectionHelper, a build-time network
// instrumentation wrapper (like FirebasePerfUrlConnection) that no registry serves: prepare does
// nothing to the connection and openInputStream hands back the connection's own input stream.
package instrumentation.network.https.helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public final class ConnectionHelper {
    private ConnectionHelper() {
    }

    public static void prepare(URLConnection connection) {
    }

    public static InputStream openInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
