// STAND-IN at React Native's JNI boundary: Arguments.createMap/createArray build
// WritableNativeMap/WritableNativeArray, whose native library can't load on the JVM. This
// Robolectric shadow hands back RN's own Java implementations (JavaOnlyMap, JavaOnlyArray) so
// native modules run their own code. fromArray copies like RN's does.
// Used by every test through src/test/resources/robolectric.properties (shadows, instrumentedPackages).
package standin.robolectric;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    @Implementation
    public static WritableArray fromArray(Object array) {
        WritableArray out = new JavaOnlyArray();
        if (array instanceof String[]) {
            for (String s : (String[]) array) {
                out.pushString(s);
            }
        } else {
            throw new IllegalArgumentException("Unknown array type " + array.getClass());
        }
        return out;
    }
}
