// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (com.google.firebase:
// firebase-perf, served only by Google's own repository, not reachable here). Firebase's build
// plugin wraps URL connections with it to time them; without Firebase nothing is timed, so it
// hands back the connection it was given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
