package com.fennofen.mysingtel.util;

import android.net.Uri;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class RoutePaths {

    public static final String SCHEMA = "mysingtel";

    public static final String DOMAIN = "app";
    /**
     * The last Uri passed to set, kept as given even after its segments and parameters have been
     * consumed.
     */
    private static Uri sUri;
    /**
     * Remaining path segments in link order, polled from the head by getNextPath.
     */
    private static Queue<String> routePath;
    /**
     * Query parameters whose values stay percent-encoded until getQuery decodes them.
     */
    private static Map<String, String> routeQuery;

    public static Boolean hasNextPath() {
        return routePath != null && !routePath.isEmpty();
    }

    public static boolean hasQuery() {
        return routeQuery != null && !routeQuery.isEmpty();
    }

    public static boolean hasQuery(String paramName) {
        return hasQuery() && routeQuery.containsKey(paramName);
    }

    /**
     * Returns "" once the queue is empty, so callers can keep asking without checking hasNextPath
     * first.
     */
    public static String getNextPath() {
        return !hasNextPath() ? "" : routePath.poll().toLowerCase();
    }

    /**
     * Peeks without consuming, so a later getNextPath returns this same segment.
     */
    public static String getFirstPath() {
        return !hasNextPath() ? "" : routePath.peek().toLowerCase();
    }

    public static void clear() {
        if (routePath != null) {
            routePath.clear();
        }

        if (routeQuery != null) {
            routeQuery.clear();
        }
    }

    /**
     * A null path empties the existing queue instead of replacing it, while a non-null array is
     * copied into a fresh LinkedList, so later changes to the array leave the queue alone.
     */
    public static void setPath(String[] path) {

        if (path == null) {

            if (routePath != null) {
                routePath.clear();
            }
        } else {
            routePath = new LinkedList<>(Arrays.asList(path));
        }
    }

    /**
     * Same rule as setPath: null clears the current map, and anything else is copied into a new
     * one.
     */
    public static void setQuery(Map<String, String> query) {

        if (query == null) {

            if (routeQuery != null) {
                routeQuery.clear();
            }
        } else {
            routeQuery = new HashMap<>();
            routeQuery.putAll(query);
        }
    }

    public static void set(String[] path, Map<String, String> query) {
        setPath(path);
        setQuery(query);
    }

    public static void set(Uri appUri) {
        sUri = appUri;

        if (appUri != null) {
            String p, path = appUri.getPath();

            if (!StringUtility.isEmptyString(path)) {
                path = Uri.decode(path);

                // Trimming both ends keeps split from producing an empty first or last segment.
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }

                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }

                if (path.contains("?")) {
                    path = path.substring(0, path.indexOf("?"));
                }
                setPath(path.split("/"));
            } else {
                setPath(null);
            }
            // Query values are kept encoded here and decoded once in getQuery.
            p = appUri.toString();

            if (p.contains("?")) {
                p = p.substring(p.indexOf("?") + 1);
            }

            if (!StringUtility.isEmptyString(p)) {
                String[] querys = p.split("&");
                Map<String, String> queryMap = new HashMap<>();

                for (String q : querys) {

                    if (q.contains("=")) {
                        int index = q.indexOf("=");
                        // Only the key is decoded. A pair without "=" is dropped, and a repeated
                        // key keeps its last value.
                        queryMap.put(Uri.decode(q.substring(0, index)), q.substring(index + 1));
                    }
                }
                setQuery(queryMap);
            } else {
                setQuery(null);
            }
        } else {
            clear();
        }
    }

    public static Uri getUri() {
        return sUri;
    }

    /**
     * Returns "" for a missing key. A decoding failure is printed and the still-encoded value is
     * returned.
     */
    public static String getQuery(String key) {
        String result = "";

        if (hasQuery() && routeQuery.containsKey(key)) {
            result = routeQuery.get(key);
            if(!key.equals("usertoken")) {
                try {
                    result = URLDecoder.decode(result, StandardCharsets.UTF_8.name());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // URLDecoder would turn '+' into a space, so usertoken skips it, maps "%20" back
                // to '+' and decodes the rest with Uri.decode, which keeps '+'.
                result = Uri.decode(result.replace("%20", "+"));
            }
            // Removal makes each parameter one-shot, so a second call for the same key returns "".
            routeQuery.remove(key);
        }
        return result;
    }

    public static Uri parseUri(String[] path, Map<String, String> query) {
        String url = String.format("%s://%s/", SCHEMA, DOMAIN);

        if (path != null) {
            url += StringUtility.join("/", path);
        }

        if (query != null) {
            ArrayList<String> param = new ArrayList<>();

            for (Map.Entry<String, String> entry : query.entrySet()) {
                param.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
            }
            url += "?" + StringUtility.join("&", param);
        }
        return Uri.parse(url);
    }

    public static Uri parseUri(String[] path) {
        return parseUri(path, null);
    }

    /**
     * Merges extra parameters into the current query and creates the map if no link has set one. A
     * key already present is overwritten, and values later pass through getQuery's decoding like
     * any link parameter.
     */
    public static void addParams(HashMap<String, String> goToPage) {

        if(routeQuery == null) {
            routeQuery = new HashMap<>();
        }

        for(Map.Entry<String, String> entry : goToPage.entrySet()){
            routeQuery.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Query keys read through getQuery. ACCNT_NUM and BILL_ACCOUNT hold the same key string, and
     * USER_TOKEN is the one key that getQuery decodes with its '+'-keeping rule.
     */
    public interface QueryParameter {
        String OPTION_ID = "option_id";
        String ACCNT_NUM = "account_num";
        String BILL_ACCOUNT = "account_num";
        String ROAMING_ID = "roaming_id";
        String ADDON_ID = "addon_id";
        String ADDON_CATEGORY = "addon_category";
        String REWARD_ID = "reward_id";
        String REQUIRE_ONEPASS = "require_onepass";
        String COUNTRY_ID = "country_id";
        String CAMPAIGN = "utm_campaign";
        String SRC = "utm_source";
        String TERM = "utm_term";
        String CONTENT = "utm_content";
        String MEDIUM = "utm_medium";
        String GCLID = "gclid";
        String MSISDN = "msisdn";
        String MESSAGE_ID = "message_id";
        String AMT = "amount";
        String USER_TOKEN = "usertoken";
    }

    /**
     * Path segment names for one route level. Like the other route interfaces below, it extends
     * Execute, so an implementer must also provide onExecuteRoute.
     */
    public interface Home extends Execute {
        String BILLS = "bills";
        String USAGE = "usage";
        String REWARDS = "rewards";
        String INBOX = "inbox";
        String MORE = "more";
    }

    public interface Usage extends Execute {
        String LOCAL = "local";
        String ROAMING = "roaming";

    }

    public interface Bill extends Execute {
        String ACCOUNT = "account";
        String PAY = "pay";
    }

    public interface BillSummary extends Execute {
        String HISTORY = "history";
        String CURRENT = "current";
    }

    public interface MyRewards extends Execute {
        String VOUCHERS = "vouchers";
        String LUCKYDRAW = "luckydraw";
        String HISTORY = "history";
    }

    public interface Inbox extends Execute {
        String MAINTENANCE_MSG = "maintenance";
    }

    public interface List extends Execute {
        String DETAIL = "detail";
    }

    public interface Rewards extends Execute {
        String VIEW = "view";
        String MY = "my";
    }

    public interface Local extends Execute {
        String PLAN = "plan";
        String MOBILESHARE = "mobileshare";
        String ALERTSETTING = "alert";
        String DATASETTING = "data";
        String ADDONS = "addons";
        String TOPUP = "topup";
        String TWEAKPLAN = "tweakplan";
    }

    public interface MyPlan extends Execute {
        String CONTRACT_END_DATE = "contract";
        String VOUCHER = "voucher";
    }

    public interface AddOns extends Execute {
        String ADDON_GROUP = "group";
        String MY = "my";
        String ALL = "all";
    }

    public interface RoamingPlan extends Execute {
        String COUNTRY = "country";
        String PRODUCT = "product";
    }

    public interface Roaming extends Execute {
        String INFO = "info";
        String PLAN = "plan";
        String ADDONS = "addons";
        String SETTING = "setting";
        String ALERT = "alert";
        String GUIDE = "guide";
    }

    public interface Execute {
        boolean onExecuteRoute();
    }

    public interface LiveChat extends Execute {
        String LIVECHAT = "livechat";
    }
}
