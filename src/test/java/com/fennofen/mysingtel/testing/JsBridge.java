package com.fennofen.mysingtel.testing;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The React Native bridge as the native modules see it, without the JS engine (whose JNI can't
 * load on the JVM): the modules that a package creates are registered as the bridge registers
 * them, and what they emit to JS modules (RCTDeviceEventEmitter) is recorded: the JS side.
 */
public class JsBridge extends ReactApplicationContext {
    private final Map<Class<?>, NativeModule> modules = new LinkedHashMap<>();
    public final List<List<Object>> events = new ArrayList<>();

    public JsBridge(Context context) {
        super(context);
    }

    public JsBridge load(ReactPackage reactPackage) {
        return register(reactPackage.createNativeModules(this));
    }

    public JsBridge register(List<? extends NativeModule> created) {
        for (NativeModule module : created) {
            modules.put(module.getClass(), module);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        return (T) modules.get(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            List<Object> event = new ArrayList<>();
            event.add(method.getName());
            event.addAll(Arrays.asList(args));
            synchronized (events) {
                events.add(event);
            }
            return null;
        });
    }
}
