// STAND-IN at React Native's native-library boundary: SoLoader.init looks for the app's native
// library folder, and loadLibrary loads .so files; neither exists on the JVM. This Robolectric
// shadow makes both do nothing, so that MainApplication.onCreate and React Native's Java code run
// their own work (what then needs JNI, such as the JS engine, still fails as it would without
// its libraries).
// Used by every test and by the start through src/test/resources/robolectric.properties.
package standin.robolectric;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static boolean loadLibrary(String shortName) {
        return true;
    }

    @Implementation
    public static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
