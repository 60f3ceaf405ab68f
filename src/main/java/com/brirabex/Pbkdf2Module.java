/*
 * Derives a PBKDF2 key for React Native JavaScript: derive decodes the Base64 password and salt,
 * picks the HMAC digest by name, runs the PKCS#5 v2 generator and resolves with the key in Base64.
 * Any exception along the way rejects the promise instead of escaping to the bridge.
 */
package com.brirabex;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.digests.SHA512Digest;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

@ReactModule(name = Pbkdf2Module.NAME)
public class Pbkdf2Module extends ReactContextBaseJavaModule {
  /**
   * The name JS code uses to find this module, and the value getName returns.
   */
  public static final String NAME = "Pbkdf2";

  public Pbkdf2Module(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void derive(String password, String salt, int iterations, int keyLengthBytes, String digestAlgorithm, Promise promise) {
    // Password and salt must arrive Base64-encoded; malformed input rejects the promise.
    try {
    byte[] passwordBytes = Base64.decode(password, Base64.DEFAULT);
    byte[] saltBytes = Base64.decode(salt, Base64.DEFAULT);
    // SHA-1 is the fallback for any name other than exactly "sha-256" or "sha-512"; matching is
    // case-sensitive, so "SHA-256" derives with SHA-1.
    Digest digest = new SHA1Digest();
    //handle specific digest algorithms
    if (digestAlgorithm.equals("sha-256")) {
      digest = new SHA256Digest();
    } else if (digestAlgorithm.equals("sha-512")) {
      digest = new SHA512Digest();
    }
    PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(digest);
    generator.init(passwordBytes, saltBytes, iterations);
    // key length comes in bytes, the generator takes bits
    KeyParameter key = (KeyParameter) generator.generateDerivedParameters(keyLengthBytes * 8);
    // Base64.DEFAULT ends the output with a newline, so a 32-byte key reaches JS as 44 characters
    // plus a trailing line break.
    promise.resolve(Base64.encodeToString(key.getKey(), Base64.DEFAULT));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }
}
