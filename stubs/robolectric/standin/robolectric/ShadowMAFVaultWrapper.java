// STAND-IN for the native library libmafvault (not in the repo) behind
// com.fennofen.dt.mafvault.MAFVaultWrapper: a Robolectric shadow that skips
// System.loadLibrary("mafvault") and hands back, for a key name, what the run's setting gives:
// the system property "mafvault.<keyName>" (null when unset). It decodes nothing.
// Used by every test through src/test/resources/robolectric.properties (shadows, instrumentedPackages).
package standin.robolectric;

import com.fennofen.dt.mafvault.MAFVaultWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MAFVaultWrapper.class)
public class ShadowMAFVaultWrapper {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public String loadKeyFor(String keyName) {
        return System.getProperty("mafvault." + keyName);
    }
}
