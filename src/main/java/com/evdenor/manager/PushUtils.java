package com.evdenor.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility helper functions.
 */
public final class PushUtils {


    private static boolean isDeviceRtl() {
        return isRtlLocale(Locale.getDefault());
    }

    private static boolean isRtlLocale(Locale locale) {
        // The direction is judged from the first character of the locale's display name.
        String directionality = locale.getDisplayName().substring(0, 1);
        byte direction = Character.getDirectionality(directionality.charAt(0));
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Checks if the provided scheme carries the app id of the configured API key.
     *
     * @param context The application context.
     * @param scheme  The scheme to be checked.
     * @return True if the scheme is registered, false otherwise.
     */
    public static boolean isSchemeRegistered(Context context, final String scheme) {
        try {
            String schemeAppId = extractSchemeAppId(scheme);
            // Any exception while extracting or matching is logged and counted as not registered.
            return !TextUtils.isEmpty(schemeAppId) && matchesAppId(context, schemeAppId);
        } catch (Exception ex) {
            Logger.debug("PIOCU Invalid scheme: " + scheme);
            Logger.debug("PIOCU " + ex.getMessage());
        }

        return false;
    }

    /**
     * Checks if the given String is a boolean.
     * @param str The string to be checked.
     * @return True if the given string is a boolean value, false otherwise.
     */
    private static boolean isBooleanString(String str) {
        // The comparison ignores case, so "TRUE" counts as a boolean.
        return !TextUtils.isEmpty(str) && ("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str));
    }
    /**
     * Checks if the given String is a number.
     * @param str The string to be checked.
     * @return True if the given string is number, false otherwise.
     */
    private static boolean isNumericString(String str) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // On devices with a right-to-left default locale at API 22 or lower, an ASCII hyphen is
        // expected in place of the locale's minus sign.
        char minusSign = isDeviceRtl() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? '-' :  symbols.getMinusSign();
        // Null or empty input is rejected. The first character may be a digit or the minus sign,
        // and the rest may hold only digits and at most one decimal separator. "12.5" passes and
        // "1.2.3" fails when '.' is the separator. A lone "-" passes, and parseNumber then rejects
        // it.
        if (!TextUtils.isEmpty(str) && (Character.isDigit(str.charAt(0)) || str.charAt(0) == minusSign)) {
            char decimalSeparator = symbols.getDecimalSeparator();
            boolean isDecimalSeparatorFound = false;
            for (char c : str.substring(1).toCharArray()) {
                if (!Character.isDigit(c)) {
                    if (c == decimalSeparator && !isDecimalSeparatorFound) {
                        isDecimalSeparatorFound = true;
                    } else {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Checks if the provided uri is valid to show InApp Message.
     *
     * @param context Application context.
     * @param uri     The uri.
     * @return True if the given uri is a valid show InApp Message uri, false otherwise.
     */
    static boolean isShowIamUri(Context context, @Nullable Uri uri) {
        Logger.debug("CU iVAU: " + uri);
        if (uri == null) return false;

        String scheme = uri.getScheme();
        Logger.debug("CU scheme: " + scheme);

        if (isSchemeRegistered(context, scheme)) {
            Logger.debug("CU iSV");
            String deeplink = uri.toString();
            String uri_auth = uri.getAuthority();
            Logger.debug("CU uri_auth: " + uri_auth);
            if (!TextUtils.isEmpty(uri_auth) && uri_auth.equals("show_iam"))
                return !TextUtils.isEmpty(deeplink);
        }

        return false;
    }

    /**
     * Extract name-value pairs of the JSON string into
     * HashMap<String, String>.
     *
     * @param strJson JSON string.
     * @return HashMap<String,String> instance.
     * @throws JSONException when invalid json string is provided.
     */
    static HashMap<String, String> parseJsonToMap(@NonNull String strJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(strJson);
        return jsonToMap(jsonObject);
    }

    /**
     * Extracts name value pairs of JSONObject.
     *
     * @param msgJson JSONObject.
     */
    static HashMap<String, String> jsonToMap(@NonNull JSONObject msgJson) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = msgJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is stored as a string. JSON null values are stored as null keys' values
            // in the map.
            String value = optJsonString(msgJson, key);
            map.put(key, value);
        }

        return map;
    }

    /**
     * Encode map into URL encoded query string.
     *
     * @param map   Name value pairs.
     * @param includeEmptyValues Whether entries with null or empty values are kept.
     * @return Url encoded query string.
     */
    static String buildQueryString(final Map<String, ? extends Object> map, boolean includeEmptyValues) {
        // A null map yields null, while an empty map yields an empty string.
        if (map == null) return null;

        StringBuilder extra = new StringBuilder();
        for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Null or empty values are skipped unless includeEmptyValues is set. In that case they
            // are written as "key=" with nothing after the equals sign.
            if ((value !=null && !TextUtils.isEmpty(value.toString())) || includeEmptyValues) {
                // The separator goes in only once an entry is already present, so there is no
                // leading or trailing "&".
                if (extra.length() > 0) {
                    extra.append("&");
                }

                try {
                    String val = "";
                    if (value !=null && !TextUtils.isEmpty(value.toString())) {
                         // URLEncoder turns spaces into '+', so {a: "x y"} becomes "a=x+y". Entry
                         // order follows the map's iteration order.
                         val = URLEncoder.encode(value.toString(), "UTF-8");
                    }
                    String str = String.format("%s=%s", URLEncoder.encode(entry.getKey(), "UTF-8"),
                                                             val);
                    extra.append(str);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.debug("PIOCU mTUQS  extra: " + extra.toString());
        return extra.toString();
    }


    /**
     * Retrieves the String value from JSONObject given
     * the key. If the key does not exist then a null value is returned.
     *
     * @param json JSONObject instance.
     * @param key Key.
     * @return String value
     */
    public static String optJsonString(JSONObject json, String key) {
        return optJsonStringOr(json, key, null);
    }

    /**
     * Retrieves the String value from JSONObject given the key.
     * If the key does not exist, a given default value will be returned.
     *
     * @param json JSONObject instance.
     * @param key Key.
     * @param defaultValue Default value.
     * @return String value or default value if the key does not exist.
     */
    static String optJsonStringOr(JSONObject json, String key, String defaultValue) {
        // A missing key and an explicit JSON null both fall back to the default.
        if (json == null || json.isNull(key)) {
            return defaultValue;
        }

        // Non-string values such as numbers or nested objects come back in their string form.
        return json.optString(key, null);
    }

    /**
     * Utility method to log long messages by breaking them
     * into chunks of 1000 characters.
     *
     * @param msg Message.
     */
    static void logLongString(String msg) {
        int count = 1000;
        // Writes the message in 1000-character slices. A 2500-character message gives three log
        // calls of 1000, 1000 and 500 characters. An empty message logs nothing.
        for (int i = 0; i < msg.length(); i += count) {
            Logger.log(msg.substring(i, Math.min(msg.length(), i + count)));
        }
    }

    /**
     * Parses url encoded query string into
     * a map of key-value pairs.
     *
     * @param query Query string.
     * @return Map of key-value pairs.
     */
    static Map<String, Object> parseQueryString(String query) {
        Map<String, Object> parsedQuery = new HashMap<>();
        String[] nameValuePairs = query.split("&");

        for (String nameValuePair : nameValuePairs) {
            int index = nameValuePair.indexOf("=");
            if (index < 0) continue;
            try {
                String key = URLDecoder.decode(
                        nameValuePair.substring(0, index), "UTF-8");
                String value = null;
                // A pair ending in "=" maps the key to null. A later duplicate key overwrites the
                // earlier one.
                if (!nameValuePair.endsWith("=")) {
                    value = URLDecoder.decode(
                            nameValuePair.substring(index + 1), "UTF-8");
                }

                // Numeric values become Number objects parsed with the default locale, for example
                // "3" to a Long. If parsing fails, the raw string is kept.
                if (isNumericString(value)) {
                    Number number = parseNumber(value);
                    if (number != null) {
                        parsedQuery.put(key, number);
                    } else {
                        parsedQuery.put(key, value);
                    }
                } else if (isBooleanString(value)) {
                    parsedQuery.put(key, Boolean.parseBoolean(value));
                } else {
                    parsedQuery.put(key, value);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return parsedQuery;
    }

    /**
     * Utility method to compare dates provided as String.
     *
     * @param dateStr1 date string.
     * @param dateStr2   Date string to compare with.
     * @return Integer value indicating the comparison result;
     *         0 if dates are equal, 1 if dateStr1 is after dateStr2,
     *         -1 if dateStr1 is before dateStr2, null if exception occurs.
     */
    static Integer compareDateStrings(String dateStr1, String dateStr2) {
        try {
            Date date1 = PushUtils.parseDate(dateStr1, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            Date date2 = PushUtils.parseDate(dateStr2, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            // Gives a negative, zero or positive result. Callers must handle null, which is
            // returned when either string fails to parse.
            return date1.compareTo(date2);
        } catch (ParseException exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * Utility method to compare two dates.
     *
     * @param date1 Date to compare.
     * @param date2 Date to compare with.
     * @return Integer value indicating whether the date1 is equal,
     *         before or after the date2.
     */
    static Integer compareDates(Date date1, Date date2) {
        return date1.compareTo(date2);
    }

    /**
     * Reads the InputStream and returns a String.
     *
     * @param is InputStream instance.
     */
    static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader((is)));
        StringBuilder buf = new StringBuilder();
        String line;
        // Every line gets "\n" appended, including the last, and "\r\n" endings collapse to "\n".
        // The caller's stream is closed once reading ends, whether it completes or fails.
        try {
            while((line = reader.readLine()) != null) {
                buf.append(line + "\n");
            }
        } finally {
            is.close();
        }

        return buf.toString();
    }

    /**
     * Utility method to retrieve the messaging implementation
     * intent on the current platform device.
     *
     * @param context Application context.
     * @param intent Intent instance.
     * @return Intent instance.
     */
    static Intent resolveMessagingIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
        // The first resolved service from either messaging package wins. The caller's intent is
        // copied, not altered, and null means no match.
        if (services != null && services.size() >= 1) {
            for (ResolveInfo rInfo : services) {
                String servicePackage = rInfo.serviceInfo.packageName;
                if (servicePackage != null && (servicePackage.equals("com.google.android.gms") ||
                                               servicePackage.equals("com.amazon.device.messaging"))) {
                    String serviceName = rInfo.serviceInfo.name;
                    ComponentName component = new ComponentName(servicePackage, serviceName);

                    Intent newIntent = new Intent(intent);
                    newIntent.setComponent(component);

                    return newIntent;
                }
            }
        }

        return null;
    }

    /**
     * Converts from density-independent pixels (dp) to a physical
     * pixel representation.
     *
     * @param context Application context.
     * @param dp Density-independent pixels to be converted.
     * @return Device's physical pixel.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) ((dp * density) + 0.5);
    }

    /**
     * Dumps the contents of the given array.
     *
     * @param arr Array instance.
     */
    static void logArray(Object[] arr) {
        if (arr == null) return;

        Logger.debug("PIOCU dA dumping array...");
        for (int i = 0; i < arr.length; i++) {
            Logger.debug("PIOCU dA " + arr[i]);
        }
    }

    /**
     * Dumps the contents of the given intent.
     *
     * @param intent Intent instance.
     */
    static void logIntent(Intent intent) {
        if (intent == null) return;

        Logger.debug("PIOCU dI dumping intent...");
        Logger.debug("PIOCU dI Action: " + intent.getAction());
        Logger.debug("PIOCU dI Data: " + intent.getDataString());
        Logger.debug("PIOCU dI Type: " + intent.getType());
        Logger.debug("PIOCU dI Package: " + intent.getPackage());
        Logger.debug("PIOCU dI Scheme: " + intent.getScheme());
        Logger.debug("PIOCU dI --- ---");

        Set<String> categories = intent.getCategories();
        if (categories != null) {
            Iterator<String> iterator = categories.iterator();
            Logger.debug("PIOCU dI dumping categories...");
            while (iterator.hasNext()) {
                Logger.debug("PIOCU dI [ " + iterator.next() + " ]");
            }
            Logger.debug("PIOCU dI --- ---");
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            Iterator<String> keys = extras.keySet().iterator();
            Logger.debug("PIOCU dI dumping extras...");
            while (keys.hasNext()) {
                String currKey = keys.next();
                Logger.debug("PIOCU dI [" + currKey + " = " + extras.get(currKey) + "]");
            }
        }
    }

    /**
     * Dumps the contents of the specified map.
     *
     * @param map The map to be dumped.
     */
    static <K, V> void logMap(Map<K, V> map) {
        if (map == null) return;

        Logger.debug("PIOCU dM dumping map...");
        for (Map.Entry<K, V> entry : map.entrySet()) {
            Logger.debug("PIOCU dM " + entry.getKey() + " : " + entry.getValue());
        }
    }

    /**
     * Get value from URI parameter.
     *
     * @param uri URI.
     * @param key Parameter key.
     * @return Parameter value.
     */
    @Nullable
    static String getUriParam(Uri uri, @NonNull String key, Context context) {
        // Parameters are read only from show_iam URIs whose scheme matches the configured app id.
        if (uri == null || !isShowIamUri(context, uri)) return null;
        String value = null;

        if (uri.getEncodedQuery() == null) return null;
        final String[] keyValueParams = uri.getEncodedQuery().split("&");
        try {
            for (String keyValue : keyValueParams) {
                final int eqPos = keyValue.indexOf("=");
                if (eqPos < 0) continue;
                final String uKey = keyValue.substring(0, eqPos);
                final String uVal = Uri.decode(keyValue.substring(eqPos + 1));
                // Keys are compared case-insensitively and are not decoded, while values are
                // decoded. When a key repeats, the last occurrence wins. After an
                // IllegalArgumentException, the value found so far is returned.
                if (!TextUtils.isEmpty(uKey) && key.equalsIgnoreCase(uKey)) {
                    value = uVal;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Splits the given String id by "_" and returns the part
     * containing the app id.
     * @returns null if the given String id doesn't match the pattern:
     *          example: 1234_5678
     *
     * @param id 1234_5678
     * @return 1234
     */
    static String getAppIdPrefix(String id) {
        // "1234_5678" gives "1234". "1234" and "1_2_3" give null. Split drops trailing empties, so
        // "1234_" also gives null, while "_5678" gives "".
        String [] splits = id.split("_");
        if(splits.length == 2) {
            return splits[0];
        }

        return null;
    }

    /**
     * Computes a randomized wait interval of at least 100 milliseconds
     * that grows exponentially with the failure count.
     *
     * @param failureCount Total number of failed connection attempts.
     * @return Milliseconds.
     */
    static long computeBackoff(int failureCount) {
        final long minBackoff = 100L;

        // Base delay doubles per failure starting at 100 ms, e.g. failureCount 3 gives 2^3 * 100 =
        // 800. For very large counts the cast saturates and the multiplication can wrap.
        long backoff = (long) Math.pow(2.0, failureCount) * minBackoff;

        // One random draw sets both the size and the sign of the jitter, so the result lies
        // roughly within 0 to 2 times the base.
        double random = Math.random();
        int deviation = (int) Math.floor(backoff * random);
        // The parity of the first decimal digit of the draw picks the direction. For a base of
        // 800, random 0.25 gives deviation 200 and digit 2, so 600. Random 0.35 gives deviation
        // 280 and digit 3, so 1080.
        int operator = ((int) Math.floor(random * 10D)) & 1;

        backoff = operator == 0 ? (backoff - deviation) :
                                  backoff + deviation;

        // A product that wrapped to a negative value is clamped to Long.MAX_VALUE rather than
        // returned.
        if (backoff < 0) backoff = Long.MAX_VALUE;

        // The lower bound keeps every wait at least 100 ms, even when the jitter subtracts nearly
        // the whole base.
        return Math.min(Math.max(backoff, minBackoff), Long.MAX_VALUE);
    }

    /**
     * Checks if the GCM library is available on the platform.
     *
     * @return true when GCM library is available, otherwise false.
     */
    static boolean isGcmAvailable() {
        try {
            // Attempts to load the GCM specific class.
            Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
        } catch (Throwable e) {
            Logger.debug("PIOCU hG GCM library not found: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Always reports availability.
     *
     * @return true.
     */
    static boolean isAvailable() {
        return true;
    }

    /**
     * Gets current timestamp in the format,
     * yyyy-MM-dd'T'HH:mm:ssZZZZZ.
     *
     * @return current timestamp
     */
    static String getCurrentTimestamp() {
        return PushUtils.formatNow("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    /**
     * Formats the current date to the specified format.
     * @param formatStr Date format.
     * @return The formatted date.
     */
    static String formatNow(final String formatStr) {
        String dt = PushUtils.formatDate(new Date(), formatStr);

        Logger.debug("PIOCU gCDS dt: " + dt);
        return dt;
    }

    /**
     * Parses the timestamp string to date using the device's default timezone.
     *
     * @param date String date.
     * @param format Date format.
     * @return Date instance with the default timezone.
     */
    static Date parseDate(String date, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date parsed = sdf.parse(date);

        Logger.debug("PIOCU gD dt: " + parsed.getTime());
        return parsed;
    }

    /**
     * Formats a Date object to the specified timestamp format using the
     * device's default timezone.
     *
     * @param date Date to be formatted.
     * @param format Date format.
     * @return String value of the date.
     */
    static String formatDate(Date date, String format) {
        return formatDateInZone(date, format, TimeZone.getDefault());
    }

    /**
     * Formats a Date object to the specified timestamp format using the
     * given timezone.
     *
     * @param date Date to be formatted.
     * @param format Date format.
     * @param timeZone timezone.
     * @return String value of the date.
     */
    private static String formatDateInZone(
            Date date, String format, TimeZone timeZone) {
        // A new formatter is built per call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(timeZone);

        String strDate = sdf.format(date);
        Logger.debug("PIOCU gDAS dt: " + strDate);
        return strDate;
    }

    /**
     * Formats a Date object to the specified timestamp format using UTC.
     * @param date Date to be formatted.
     * @param format Date format.
     * @return The formatted date.
     */
    static String formatDateUtc(Date date, String format) {
        return formatDateInZone(date, format, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Measures the number of time units between two different dates.
     *
     * @param from   Start date.
     * @param to     End date.
     * @param outputUnit Output unit of time difference.
     * @return Difference between the two dates; -1 if either of the parameters is null.
     */
    static long diffTime(Date from, Date to, TimeUnit outputUnit) {
        if (from == null || to == null) {
            return -1L;
        }

        long diffMillis = to.getTime() - from.getTime();

        // The result is negative when "to" precedes "from". Conversion truncates toward zero, so
        // 90 seconds in MINUTES gives 1.
        return outputUnit.convert(diffMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Valueifies a string to a message type
     * @return InAppType
     */
    static InAppMessage.InAppType toMessageType(String string) {
        // Matching is case-insensitive. Banner types are matched by their camelCase names, and
        // unrecognized strings give null.
        if (string.equalsIgnoreCase(InAppMessage.InAppType.ALERT.toString())) {
            return InAppMessage.InAppType.ALERT;
        } else if (string.equalsIgnoreCase(InAppMessage.InAppType.FULLSCREEN.toString())) {
            return InAppMessage.InAppType.FULLSCREEN;
        } else if (string.equalsIgnoreCase("bannerHeader")) {
            return InAppMessage.InAppType.BANNER_HEADER;
        } else if (string.equalsIgnoreCase("bannerFooter")) {
            return InAppMessage.InAppType.BANNER_FOOTER;
        } else if (string.equalsIgnoreCase(InAppMessage.InAppType.INTERSTITIAL.toString())) {
            return InAppMessage.InAppType.INTERSTITIAL;
        }

        return null;
    }

    /**
     * Parses the string to number based on the device's default locale.
     * @param str The string to be parsed.
     * @return The number.
     */
    private static Number parseNumber(String str) {
        try {
            return NumberFormat.getInstance(Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Validates and extracts the application Id from the scheme.
     * @return The app identification number.
     */
    static String extractSchemeAppId(String scheme) {
        String schemeAppId = null;
        if (!TextUtils.isEmpty(scheme)) {
            // The prefix check is case-sensitive. "pio-1234" yields "1234", a bare "pio-" yields
            // null, and any other scheme also yields null.
            if (scheme.startsWith("pio-")) {

                if (scheme.length() <= 4) return null;

                schemeAppId = scheme.substring(
                        scheme.indexOf("pio-") + 4);

                Logger.debug("PIOCU schemeAppId: " + schemeAppId);
            }
        }

        return schemeAppId;
    }

    /**
     * Checks if the permission described by the given LocationPermission
     * has been granted.
     *
     * @return true if the permission has been granted, otherwise false.
     */
    static boolean hasPermission(Context context, LocationPermission permission) {
        return PushUtils.checkPermission(context, permission.getPermission());
    }

    /**
     * Checks if the permission is granted on the app.
     *
     * @return true if the permission has been granted, otherwise false.
     */
    static boolean checkPermission(Context context, String permission) {
        int permissionGranted = ContextCompat.checkSelfPermission(context, permission);
        return (permissionGranted == PackageManager.PERMISSION_GRANTED);
    }

    private static boolean matchesAppId(Context context, String appId) {
        // Retrieve the application Id from the configured API key.
        ApiKeyStore keyStore = ApiKeyStore.getInstance(context);
        String configKey = keyStore.getApiKey();
        Logger.debug("CU apiKey: " + (TextUtils.isEmpty(configKey) ? "missing" : "present"));

        // Without a stored key, the config file is loaded and the key is read again. The file name
        // is prefixed with the account and "_" when an account is set.
        if (TextUtils.isEmpty(configKey)) {
            // No API key yet, load the configuration file.
            ConfigManager configManager = ConfigManager.INSTANCE;
            String account = configManager.getAccount();
            String cfgFileName = !TextUtils.isEmpty(account) ?
                    account + "_" + SdkConstants.CONFIG_FILE_NAME :
                    SdkConstants.CONFIG_FILE_NAME;

            configManager.init(context);
            configManager.configureFromFile(cfgFileName, null);
            configKey = keyStore.getApiKey();
        }

        if (!TextUtils.isEmpty(configKey)) {
            // Only the part before "_" is compared, so key "1234_abcd" matches scheme "pio-1234".
            // A key with more than one "_" reduces to null and never matches.
            if (configKey.contains("_")) {
                configKey = getAppIdPrefix(configKey);
            }

            Logger.debug("CU appId: " + configKey);

            return !TextUtils.isEmpty(appId) &&
                    !TextUtils.isEmpty(configKey) && configKey.equals(appId);
        }

        return false;
    }
}
