package com.fennofen.reactnativemoduletemplate;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "RNModuleTemplateModule" getApplicationName. */
@RunWith(RobolectricTestRunner.class)
public class RNModuleTemplateModuleTest {

    @Test
    public void getApplicationNameGivesTheHarnessName() {
        RecordingPromise promise = new RecordingPromise();

        new JsBridge(RuntimeEnvironment.getApplication()).load(new TemplateReactPackage())
                .getNativeModule(RNModuleTemplateModule.class).getApplicationName(promise);

        assertEquals("Test Harness App", ((ReadableMap) promise.value).getString("app"));
    }
}
