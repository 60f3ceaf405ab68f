// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (com.google.firebase:
// firebase-perf, served only by Google's own repository, not reachable here). Firebase's build
// plugin wraps URL connections with it to time them; without Firebase nothing is timed, so it
// hands back the connection it was given
// (openStream: the URL's own stream).
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static java.io.InputStream openStream(java.net.URL url) throws java.io.IOException {
        return url.openStream();
    }
}
