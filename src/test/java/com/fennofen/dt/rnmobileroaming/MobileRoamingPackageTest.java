package com.fennofen.dt.rnmobileroaming;

import static org.junit.Assert.assertEquals;

import com.fennofen.mysingtel.testing.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MobileRoaming package's module, as JS finds it. */
@RunWith(RobolectricTestRunner.class)
public class MobileRoamingPackageTest {

    @Test
    public void registersTheMobileRoamingModule() {
        JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication()).load(new MobileRoamingPackage());

        assertEquals("MobileRoaming", bridge.getNativeModule(MobileRoamingModule.class).getName());
    }
}
