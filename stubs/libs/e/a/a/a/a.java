// Stand-in for e.a.a.a.a, a class whose name a minifier shortened: a network-instrumentation
// helper that the build wove around URL connections (v: the connection is opened, a and b: its
// input stream, d: its output stream, f: its response code) and the Application's start (i). The
// library can't be told from the calls, so this plays each call straight through to the
// connection, with nothing recorded, and i does nothing.
package e.a.a.a;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class a {
    private a() {
    }

    public static void v(URLConnection connection) {
    }

    public static void i(Application application) {
    }

    public static InputStream a(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static InputStream b(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static OutputStream d(URLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public static int f(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }
}
