package com.fennofen.dt.mafvault;

import static org.junit.Assert.assertEquals;

import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "SecretVault" keyFor, from the vault's stand-in (the system property mafvault.NAME). */
@RunWith(RobolectricTestRunner.class)
public class SecretVaultModuleTest {

    @Test
    public void keyForGivesTheVaultsKey() {
        System.setProperty("mafvault.test_key", "value-1");
        RecordingPromise promise = new RecordingPromise();

        new JsBridge(RuntimeEnvironment.getApplication()).load(new SecretVaultPackage())
                .getNativeModule(SecretVaultModule.class).keyFor("test_key", promise);

        assertEquals("value-1", promise.value);
    }
}
