package com.brirabex;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** "Pbkdf2" derive, checked against the JDK's own PBKDF2 for the same input. */
@RunWith(RobolectricTestRunner.class)
public class Pbkdf2ModuleTest {

    @Test
    public void deriveWithSha256AndSha512MatchesTheJdk() throws Exception {
        Pbkdf2Module module = new JsBridge(RuntimeEnvironment.getApplication())
                .load(new Pbkdf2Package()).getNativeModule(Pbkdf2Module.class);
        String password = Base64.encodeToString("pass word".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String salt = Base64.encodeToString("salt-1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        for (String[] digest : new String[][]{{"sha-256", "PBKDF2WithHmacSHA256"}, {"sha-512", "PBKDF2WithHmacSHA512"}}) {
            RecordingPromise promise = new RecordingPromise();
            module.derive(password, salt, 1000, 32, digest[0], promise);

            byte[] expected = SecretKeyFactory.getInstance(digest[1])
                    .generateSecret(new PBEKeySpec("pass word".toCharArray(), "salt-1".getBytes(StandardCharsets.UTF_8), 1000, 256))
                    .getEncoded();
            assertEquals(digest[0], Base64.encodeToString(expected, Base64.NO_WRAP), ((String) promise.value).trim());
        }
    }
}
