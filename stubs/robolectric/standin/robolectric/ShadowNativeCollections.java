// STAND-IN at React Native's JNI boundary: WritableNativeMap/WritableNativeArray keep their values
// in C++ (folly::dynamic), whose library can't load on the JVM. These Robolectric shadows keep
// them in Java instead and hand them to the Readable side's import methods, as the JNI does
// (numbers as Double, nested collections as themselves), so RN's own Java code reads them.
// Used by every test through src/test/resources/robolectric.properties (shadows, instrumentedPackages).
package standin.robolectric;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShadowNativeCollections {

    static ReadableType typeOf(Object value) {
        return value == null ? ReadableType.Null : value instanceof Boolean ? ReadableType.Boolean
                : value instanceof Double ? ReadableType.Number : value instanceof String ? ReadableType.String
                : value instanceof ReadableMap ? ReadableType.Map : ReadableType.Array;
    }

    @Implements(ReadableNativeMap.class)
    public static class ReadableMapShadow {
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected String[] importKeys() {
            return values.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return values.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            return values.values().stream().map(ShadowNativeCollections::typeOf).toArray();
        }
    }

    @Implements(WritableNativeMap.class)
    public static class WritableMapShadow extends ReadableMapShadow {
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation protected void putBoolean(String key, boolean value) { values.put(key, value); }
        @Implementation protected void putDouble(String key, double value) { values.put(key, value); }
        @Implementation protected void putInt(String key, int value) { values.put(key, (double) value); }
        @Implementation protected void putNull(String key) { values.put(key, null); }
        @Implementation protected void putString(String key, String value) { values.put(key, value); }
        @Implementation protected void putNativeMap(String key, ReadableNativeMap value) { values.put(key, value); }
        @Implementation protected void putNativeArray(String key, ReadableNativeArray value) { values.put(key, value); }

        @Implementation
        protected void mergeNativeMap(ReadableNativeMap source) {
            values.putAll(source.toHashMap());
        }
    }

    @Implements(ReadableNativeArray.class)
    public static class ReadableArrayShadow {
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected Object[] importArray() {
            return values.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            return values.stream().map(ShadowNativeCollections::typeOf).toArray();
        }
    }

    @Implements(WritableNativeArray.class)
    public static class WritableArrayShadow extends ReadableArrayShadow {
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation protected void pushNull() { values.add(null); }
        @Implementation protected void pushBoolean(boolean value) { values.add(value); }
        @Implementation protected void pushDouble(double value) { values.add(value); }
        @Implementation protected void pushInt(int value) { values.add((double) value); }
        @Implementation protected void pushString(String value) { values.add(value); }
        @Implementation protected void pushNativeArray(ReadableNativeArray value) { values.add(value); }
        @Implementation protected void pushNativeMap(ReadableNativeMap value) { values.add(value); }
    }
}
