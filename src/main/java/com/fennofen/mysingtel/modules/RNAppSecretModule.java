/*
 * Produces a time-stamped signature string for JavaScript through getAppSecret. getSignature takes
 * the current Unix seconds, builds a key from that time, a user-agent line made from
 * RNConfigModule's constants, the advertising ID, the caller's key and the token, then hashes it
 * with seeded 128-bit MurmurHash3. It prefixes a Base64 header of 2 random bytes plus the 4-byte
 * time, then maps every character through a running-offset walk over the Base64 alphabet that
 * starts at a random offset. RNConfigModule must be registered in the same React context.
 */
package com.fennofen.mysingtel.modules;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

@ReactModule(name = RNAppSecretModule.NAME)
public class RNAppSecretModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNAppSecret";
    /**
     * Changing this seed changes every hash and so every signature produced.
     */
    private static final int SEED = 1201752382;
    private static final HashFunction MURMUR_HASH3_X64_128 = Hashing.murmur3_128(SEED);

    public RNAppSecretModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getAppSecret(String key, String token, Promise promise) {
        promise.resolve(getSignature(key, token));
    }

    @VisibleForTesting
    String getKey(String now, String keyFromUrl, String token) {
        StringBuilder sb = new StringBuilder();
        sb.append(now)
                .append(getUserAgent())
                .append(getAdvId())
                .append(keyFromUrl)
                .append(getToken(token));

        return sb.toString();
    }

    @VisibleForTesting
    String getToken(String token) {
        // Maps null to "" so that a missing token adds nothing to the key instead of "null".
        if (token == null || token.isEmpty()) {
            return "";
        }
        return token;
    }

    @VisibleForTesting
    long getCurrentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    @VisibleForTesting
    String getUserAgent() {
        RNConfigModule configModule = getReactApplicationContext().getNativeModule(RNConfigModule.class);
        Map<String, Object> constants = configModule.getConstants();
        // String.format prints "null" for any absent constant, such as the version keys when the
        // package lookup failed, e.g. "MyAcme/1.2 (Pixel; 14) android com.x/null".
        return String.format("MyAcme/%s (%s; %s) android %s/%s",
                constants.get("appVersion"),
                constants.get("deviceModel"),
                constants.get("deviceVersion"),
                constants.get("bundleIdentifier"),
                constants.get("buildVersion"));
    }

    private String getAdvId() {
        RNConfigModule configModule = getReactApplicationContext().getNativeModule(RNConfigModule.class);
        // Null when Play Services is unavailable or the lookup failed, in which case the key part
        // is "".
        AdvertisingIdClient.Info advertisingInfo = configModule.getAdvertisingInfo();
        String advId = "";
        if (advertisingInfo != null) {
            advId = advertisingInfo.getId();
        }
        return advId;
    }

    @VisibleForTesting
    short getRandomGenerator() {
        // nextInt(65535) gives 0..65534 and the cast wraps values over 32767, e.g. 40000 becomes
        // -25536, which still writes the same two bytes 0x9C 0x40.
        return (short) new Random().nextInt(65535);
    }

    public String getMurmurHash(String str) {
        // The 16 hash bytes are read back as two little-endian longs, and %016x prints each as 16
        // zero-padded hex digits, so the result is always 32 lowercase hex characters.
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MURMUR_HASH3_X64_128.hashString(str, StandardCharsets.US_ASCII).asBytes());
        // Rewinds after the put so both getLong calls read from the first byte.
        buffer.position(0);
        return String.format("%016x%016x", buffer.getLong(), buffer.getLong());
    }

    @VisibleForTesting
    String shuffleData(String resultKey) {
        StringBuffer outBuf = new StringBuffer();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        char c;
        int charIndex = 0;
        for (int i = 0; i < resultKey.length(); i++) {
            c = resultKey.charAt(i);

            if (i == 0) {
                charIndex = (charIndex + new Random().nextInt(64)) % 64;
            } else {
                charIndex = (charIndex + str.indexOf(c)) % 64;
            }
            outBuf.append(str.charAt(charIndex));
        }
        return outBuf.toString();
    }

    private String getHeader(long now) {
        // The cast keeps the low 32 bits of the seconds value; the header bytes are the 2 random
        // bytes followed by the 4 time bytes.
        ByteBuffer nowBuf = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt((int) now);
        ByteBuffer randomBuf = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(getRandomGenerator());
        ByteBuffer header = ByteBuffer.wrap(new byte[6]).order(ByteOrder.BIG_ENDIAN);
        header.put(randomBuf.array());
        header.put(nowBuf.array());

        // Six bytes encode to exactly 8 Base64 characters, so no padding is lost.
        return Base64.encodeToString(header.array(), Base64.NO_PADDING);
    }

    public String getResultKey(String key, String token, long now) {
        String keyNow = getKey(String.valueOf(now), key, token);
        String keyHash = getMurmurHash(keyNow);
        StringBuffer resultBuff = new StringBuffer();
        String header = getHeader(now);
        // NO_WRAP is not among the flags, so trim removes any trailing line break from the
        // encoder, leaving only alphabet characters for shuffleData: 8 header characters plus 32
        // hex characters, 40 in total.
        header = header.trim();
        resultBuff.append(header)
                .append(keyHash);

        return resultBuff.toString();
    }

    public String getSignature(String key, String token) {
        // One timestamp feeds both the hashed key and the header, so the two always agree.
        long now = getCurrentTimeSecond();
        String result = getResultKey(key, token, now);
        return shuffleData(result);
    }
}
