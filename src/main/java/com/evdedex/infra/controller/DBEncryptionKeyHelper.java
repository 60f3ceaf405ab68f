/*
 * Produces the AES key used by encrypt and decrypt, and keeps it across runs in app-level
 * preferences. The constructor first loads or creates a single IV, then opens the Android key
 * store on API 18 and above. It then resolves the key: a caller-supplied key is used as given;
 * otherwise the stored key is read, with an RSA key-store pair unwrapping it when a stored flag
 * says it was wrapped, or a new key is generated and saved. The resolved base64 key becomes the
 * SecretKey, with its first byte altered, that encrypt and decrypt share with ivSpec. clear
 * removes the RSA entry, so the next construction cannot unwrap the stored key and generates a new
 * one.
 */
package com.evdedex.infra.controller;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.evdedex.infra.Clearable;
import com.evdedex.infra.Infra;
import com.evdedex.infra.R;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.utils.EncryptionVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class DBEncryptionKeyHelper implements Clearable {

    private static final String TAG = DBEncryptionKeyHelper.class.getSimpleName();
    /**
     * Key-store alias of the RSA pair that wraps the stored AES key.
     */
    private static final String ANDROID_INFRA_DB_ENC_KEY = "androidInfraDbEncKey";
    private static final String DB_ENCRYPTION_KEY = "dbEncryptionKey";
    private static final String DB_ENC_CN = "CN=DBKeyEncryptor, O=Evdedex";
    private static final String INITIALIZATION_VECTOR = "initializationVector";
    /**
     * The preference flag that tells the constructor whether the stored key is RSA-wrapped text or
     * the plain base64 key.
     */
    private static final String DB_ENCRYPTION_USES_KEYSTORE = "dbEncryptionUsesKeyStore";

    /**
     * Remains null below API 18 or when getInstance fails, which clear checks for.
     */
    private KeyStore androidKeyStore = null;
    private SecureRandom secureRandom = new SecureRandom();
    private static final String TRANSFORMATION_AES = "AES/CBC/PKCS5Padding";
    private static final String TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";
    /**
     * A single IV, created once and persisted, is used for every encrypt and decrypt call, so text
     * encrypted in an earlier run decrypts with the same parameters.
     */
    IvParameterSpec ivSpec;
    private SecretKey dbEncryptionKey;


    /**
     * A non-null encryptionKey must be base64 AES key text; it is used as is, and nothing is read
     * from or saved to preferences.
     */
    public DBEncryptionKeyHelper(String encryptionKey) {
        final String initializationVectorFromSharedPrefs = PreferenceManager.getInstance().getStringValue(INITIALIZATION_VECTOR, "appLevelPreferences", null);
        final byte[] iv;
        if (initializationVectorFromSharedPrefs == null) {
            // 16 bytes matches the AES block size required for a CBC IV.
            iv = new byte[16];
            secureRandom.nextBytes(iv);
            PreferenceManager.getInstance().setStringValue(INITIALIZATION_VECTOR, "appLevelPreferences", Base64.encodeToString(iv, Base64.DEFAULT));
        } else {
            iv = Base64.decode(initializationVectorFromSharedPrefs, Base64.DEFAULT);
        }
        ivSpec = new IvParameterSpec(iv);

        try {
            if (isAndroidKeyStoreSupported()) {
                androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore must be loaded with null arguments before any entry can be read.
                // A failure here is only logged, and later key-store calls then fail inside their
                // own catch blocks.
                androidKeyStore.load(null, null);
            }
        } catch (Exception e) {
            LPMobileLog.e(TAG, e.getMessage());
        }

        String encryptionKeyFromSharedPrefs;
        if (encryptionKey == null) {
            encryptionKeyFromSharedPrefs = PreferenceManager.getInstance().getStringValue(DB_ENCRYPTION_KEY, "appLevelPreferences", null);
            // No stored key exists, as on a first run, so a new key is generated and saved.
            if (encryptionKeyFromSharedPrefs == null) {
                encryptionKey = generateAesEncryptionKey();
                encryptAndSaveKey(encryptionKey);
            } else if (PreferenceManager.getInstance().getBooleanValue(DB_ENCRYPTION_USES_KEYSTORE, "appLevelPreferences", false)) {
                // The stored text is RSA-wrapped; decryptKey returns null when the key-store entry
                // is gone, for example after clear.
                encryptionKey = decryptKey(encryptionKeyFromSharedPrefs);
                if (encryptionKey == null) {
                    // A new key replaces one that could not be unwrapped; text encrypted under the
                    // old key cannot be decrypted with the new one.
                    encryptionKey = generateAesEncryptionKey();
                    encryptAndSaveKey(encryptionKey);
                }
            } else {
                // The stored key is plain, and on supporting devices it is wrapped and stored
                // again with the flag set.
                encryptionKey = encryptionKeyFromSharedPrefs;
                if (isAndroidKeyStoreSupported()) {
                    encryptAndSaveKey(encryptionKey);
                }
            }
        }
        setDbEncryptionKey(encryptionKey);
    }


    /**
     * Unwraps the stored value with the RSA private key and returns the base64 AES key text that
     * encryptAndSaveKey wrapped. Any failure, including a missing entry that makes privateKeyEntry
     * null, is caught and yields null.
     */
    private String decryptKey(String encryptedKey) {
        String decryptedKey = null;
        try {
            final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(ANDROID_INFRA_DB_ENC_KEY, null);
            Cipher output = Cipher.getInstance(TRANSFORMATION_RSA);
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(encryptedKey, Base64.DEFAULT)), output);
            ArrayList<Byte> values = new ArrayList<Byte>();
            int nextByte;
            // The stream is read one byte at a time until end of stream, then the bytes are copied
            // into an array.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            decryptedKey = new String(bytes, 0, bytes.length, "UTF-8");

        } catch (Exception e) {
            LPMobileLog.e(TAG, e);
        }
        return decryptedKey;
    }

    /**
     * Stores the key in preferences, RSA-wrapped with the public key when possible. Otherwise it
     * stores the key plain. The key and the flag are written together, so the flag always
     * describes the stored form.
     */
    private String encryptAndSaveKey(String encryptionKey) {
        String resultKey;
        boolean isUsingKeyStore;
        if (isAndroidKeyStoreSupported()) {
            isUsingKeyStore = true;
            // The pair is created only if the alias is absent, so an existing pair keeps
            // unwrapping keys saved earlier.
            generateKeyPairInStoreIfNotExists(ANDROID_INFRA_DB_ENC_KEY);
            try {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(ANDROID_INFRA_DB_ENC_KEY, null);
                Cipher input = Cipher.getInstance(TRANSFORMATION_RSA);
                input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(output, input);
                cipherOutputStream.write(encryptionKey.getBytes("UTF-8"));
                // Closing the stream runs the cipher's final step; without it, output would lack
                // the encrypted block.
                cipherOutputStream.close();
                resultKey = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                // A wrapping failure falls back to the plain key with the flag false, so
                // decryptKey is never attempted on it.
                resultKey = encryptionKey;
                isUsingKeyStore = false;
                LPMobileLog.e(TAG, e);
            }
        } else {
            resultKey = encryptionKey;
            isUsingKeyStore = false;
        }
        PreferenceManager.getInstance().setStringValue(DB_ENCRYPTION_KEY, "appLevelPreferences", resultKey);
        PreferenceManager.getInstance().setBooleanValue(DB_ENCRYPTION_USES_KEYSTORE, "appLevelPreferences", isUsingKeyStore);
        return resultKey;
    }

    /**
     * Returns base64 text of 32 random key bytes, from KeyGenerator or from SecureRandom if AES is
     * unavailable; both paths give the same length.
     */
    private String generateAesEncryptionKey() {
        String encryptionKey;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            SecretKey key = keyGen.generateKey();
            encryptionKey = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            LPMobileLog.e(TAG, e);
            byte[] key = new byte[32];
            secureRandom.nextBytes(key);
            encryptionKey = Base64.encodeToString(key, Base64.DEFAULT);
        }
        return encryptionKey;
    }

    /**
     * Returns the new pair only when one was generated, and null when the alias already exists,
     * the API level is below 18, or generation fails.
     */
    private KeyPair generateKeyPairInStoreIfNotExists(String alias) {
        KeyPair keyPair = null;
        if (isAndroidKeyStoreSupported()) {
            try {
                if (!androidKeyStore.containsAlias(alias)) {
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // KeyPairGeneratorSpec requires a validity period; the certificate is valid
                    // from now for 120 years.
                    end.add(Calendar.YEAR, 120);
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(Infra.instance.getApplicationContext())
                            .setAlias(alias)
                            .setSubject(new X500Principal(DB_ENC_CN))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();

                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    generator.initialize(spec);

                    keyPair = generator.generateKeyPair();
                }
            } catch (Exception e) {
                LPMobileLog.e(TAG, e);
            }
        }
        return keyPair;
    }

    private boolean isAndroidKeyStoreSupported() {
        // API 18, JELLY_BEAN_MR2, is the lowest level this class uses for the AndroidKeyStore
        // provider and KeyPairGeneratorSpec.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private void setDbEncryptionKey(String encryptionKey) {
        // The decoded length sets the AES key size; a generated key decodes to 32 bytes, giving
        // AES-256.
        final byte[] bytes = Base64.decode(encryptionKey, Base64.DEFAULT);
        bytes[0]++; // the key in use differs from the stored one in its first byte
        final SecretKey secretKey = new SecretKeySpec(bytes, "AES");
        this.dbEncryptionKey = secretKey;
    }

    private SecretKey getDbEncryptionKey() {
        return dbEncryptionKey;
    }

    /**
     * Encrypts and base64 encode the plain text by using the DB encryption key.
     * Returns the encryption result if succeeds, the plain text otherwise.
     *
     * @param plainText - text to encrypt
     * @return encrypted base64 encoded text if encryption succeeded, otherwise the plain text
     */
    String encrypt(String plainText) {
        // TextUtils.isEmpty is true for null and "", so both are returned unchanged without
        // encryption.
        if (!TextUtils.isEmpty(plainText)) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
                cipher.init(Cipher.ENCRYPT_MODE, getDbEncryptionKey(), ivSpec);
                // PKCS5 padding rounds up to whole 16-byte blocks; for example, 5 bytes of UTF-8
                // become 16 encrypted bytes, or 24 base64 characters plus the line break that
                // DEFAULT appends.
                byte[] encBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
                String encrypted = Base64.encodeToString(encBytes, Base64.DEFAULT);
                return encrypted;
            } catch (Exception e) {
                LPMobileLog.e(TAG, e);
            }
        }
        // fallback! return the input
        return plainText;
    }

    /**
     * base64 decode and decrypt the text by using the DB encryption key.
     * Returns the decryption result if succeeds. An empty string if the operation did not succeed.
     *
     * This method logs the error via {@link LPMobileLog}.
     *
     * @param cipherText - text to decrypt.
     * @return decrypted text if decryption succeeded. Empty string otherwise.
     */
    String decrypt(String cipherText) {
        // Null or empty input gives "", just as a failed decryption does, so callers cannot tell
        // the two apart.
        if (!TextUtils.isEmpty(cipherText)) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
                cipher.init(Cipher.DECRYPT_MODE, getDbEncryptionKey(), ivSpec);
                byte[] decBytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
                String plain = new String(decBytes, "UTF-8");
                return plain;
            } catch (Exception e) {
                LPMobileLog.e(TAG, e);
            }
        }

        return "";
    }

    /**
     * Returns the DB encryption version specified in the resources of the specified context.
     *
     * @param context
     * @return DB encryption version from the resources, or {@link EncryptionVersion#VERSION_1} if the resource is not found.
     */
    public static EncryptionVersion getAppEncryptionVersion(Context context) {
        EncryptionVersion ev;
        try {
            // The integer resource is converted by EncryptionVersion.fromInt; only a missing
            // resource falls back to VERSION_1.
            int encryptionVersion = context.getResources().getInteger(R.integer.encryptionVersion);
            ev = EncryptionVersion.fromInt(encryptionVersion);
        } catch (Resources.NotFoundException e) {
            LPMobileLog.e(TAG, e);
            ev =  EncryptionVersion.VERSION_1;
        }
        return ev;
    }

    @Override
    public void clear() {
        if (androidKeyStore != null) {
            // Delete the key
            try {
                // With the RSA entry gone, the next construction cannot unwrap the stored key and
                // generates a new one.
                androidKeyStore.deleteEntry(ANDROID_INFRA_DB_ENC_KEY);
            } catch (KeyStoreException e) {
                // ignore
            }
        }
    }
}
