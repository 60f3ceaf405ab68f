// Stand-in for @react-native-firebase/app's ReactNativeFirebaseApp (npm only, not served as a
// library). The program hands it the Application's context at start; it keeps it for the
// Firebase modules, as the library does.
package io.invertase.firebase.app;

import android.content.Context;

public class ReactNativeFirebaseApp {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
