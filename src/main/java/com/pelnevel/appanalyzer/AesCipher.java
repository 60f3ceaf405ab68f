/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 text. setKey must run first: it fills the shared static key and IV and sets the ready
 * flag. Until then both directions return an empty string. Caught failures are logged and also
 * give an empty string, so an empty result may mean an error.
 */
package com.pelnevel.appanalyzer;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    private static final byte[] ivBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static SecretKey secretKey;
    private static AlgorithmParameterSpec ivSpec;

    private static boolean ready=false;
    /**
     * Reverses encrypt: it Base64-decodes the input, decrypts it with the shared key and IV, and
     * reads the bytes as UTF-8. Malformed Base64, a wrong key or bad padding is caught and gives
     * an empty string.
     */
    public static String decrypt(String encrypted) {
        if(!ready) return "";
        String cleartext = "";
        try {
            byte[] crypted = Base64.decode(encrypted, Base64.DEFAULT);
            // A new Cipher is made on each call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            cleartext = new String(cipher.doFinal(crypted), "UTF-8");
        } catch (Exception e) {
            Logger.d("Crypto", e.toString());
        }
        return cleartext;
    }

    static String encrypt(String cleartext) {
        if(!ready) return "";
        String encryptedString = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
            // Base64.DEFAULT puts line breaks into long output, and decrypt's DEFAULT decoding
            // accepts them.
            encryptedString = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.d("Crypto", e.toString());
        }
        return encryptedString;
    }

    /**
     * Uses the string's bytes in the platform default charset as the raw key. On failure it logs
     * and returns null, which setKey turns into ready being false.
     */
    private static SecretKeySpec buildKey(String hexKey) {
        SecretKeySpec key = null;
        try {
            key = new SecretKeySpec(hexKey.getBytes(), "AES");
        } catch (Exception e) {
            Logger.c("Crypto", e.toString());
        }
        return key;
    }

    static void setKey(String keyHex) {
        // Falls back to the built-in default key
        if(keyHex == null) keyHex= PelnevelUtil.reverse2("IV5MKvErUtTrmzxP6dS4ljlxvQPzCxKp");
        secretKey = buildKey(keyHex);
        ivSpec = new IvParameterSpec(ivBytes);
        // ready follows whether a key was built, so a failed build turns off both encrypt and
        // decrypt.
        ready=secretKey != null;
    }
}
