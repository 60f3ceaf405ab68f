/*
 * Wraps one private SharedPreferences file as typed getters and setters for app-wide values: UDID,
 * version, tooltip and dialog hide flags, token-sent flags, the GCM token, OnePass migration data
 * and a chat title. The file is opened lazily from GlobalVariables.context on first use and cached
 * per instance. Each write goes through its own editor and commit, so it is stored synchronously
 * before the setter returns, though the public setters drop the success result. Unset strings read
 * as null and unset booleans as false, except where a getter passes its own default.
 */
package com.fennofen.mysingtel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennofen.mysingtel.util.GlobalVariables;

public class Storage {

    /**
     * Name of the preferences file on disk; changing it starts from empty, because values saved
     * under the old name are no longer read.
     */
    private static final String PREFS_NAME = "com.fennofen.mysingtel_preferences";
    /**
     * The key strings below, not the constant names, are what is stored, so editing a string loses
     * any value already saved under it.
     */
    private static final String UDID = "udid";
    private static final String LAST_LOADED_INTRO = "last_loaded_intro";
    private static final String VERSION = "version";
    private static final String DO_NOT_SHOW_NRIC = "do_not_show_nric";
    private static final String HIDE_ROAMING_TOOLTIPS = "hide_romaing_tooltip";
    private static final String HIDE_USAGE_TOOLTIPS = "hide_usage_tooltip";
    private static final String HIDE_ADD_ON_TOOLTIPS = "hide_addon_tooltips";
    private static final String HIDE_SIDE_MENE_TOOLTIPS = "hide_sidemenu_tooltip";
    private static final String HIDE_BILLING_TOOLTIPS = "hide_billing_tooltip";
    private static final String HIDE_ROAMING_TAB_TOOLTIPS = "hide_roaming_tab_tooltips";
    private static final String HIDE_INBOX_TOOLTIPS = "hide_inbox_tooltips";
    private static final String HIDE_INBOX_MENU_TOOLTIPS = "hide_inbox_menu_tooltips";
    /**
     * The key texts date and numdays share this file with setBbobShellDate, whose key comes from
     * the caller, so passing either text there overwrites the migration values.
     */
    private static final String ONEPASSMIGRDATE = "date";
    private static final String NUMDAYSMIGREXEMPT = "numdays";
    private static final String HIDE_RATE_APP = "show_rate_app";
    private static final String HIDE_TERMS_AND_CONDITIONS = "hide_terms_and_conditions";
    private static final String OTAC = "otac";
    /**
     * Holds a boolean flag despite its key text; only isSentToServer and setSentToServer read and
     * write it.
     */
    private static final String TOKEN_SENT_TO_SERVER = "instance_id";
    private static final String GCM_TOKEN = "token";
    private static final String LP_ASK_PERMISSION = "lp_ask_permission";
    private static final String LP_TOKEN_SENT = "lp_token_sent";
    private static final String HIDE_CHAt_TOOLTIP = "hide_chat_tooltip";
    private static final String HIDE_MORE_CHAT_TOOLTIP = "hide_more_chat_tooltip";
    private static final String CHAT_TITLE = "live_chat_title";

    /**
     * Null until getSharedPreferences first runs, then reused for every later call on this
     * instance.
     */
    private SharedPreferences sharedPrefs;

    /**
     * GlobalVariables.context must be set before the first read or write, or this throws
     * NullPointerException.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPrefs == null) {
            sharedPrefs = GlobalVariables.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return sharedPrefs;
    }

    private String getString(String key) {
        return getString(key, null);
    }

    private boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * A fresh editor per call makes each setter one synchronous commit, which returns true when
     * the write reached storage.
     */
    private boolean setBoolean(String key, boolean value) {
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.putBoolean(key, value);
        return mEditor.commit();
    }

    private String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    private boolean setString(String key, String value) {
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.putString(key, value);
        return mEditor.commit();
    }

    /**
     * Only the exempt-days count is written as an int, so it must be read back with getInt;
     * getString on the same key would throw ClassCastException.
     */
    private boolean setInteger(String key, int value) {
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.putInt(key, value);
        return mEditor.commit();

    }

    /**
     * Dates are kept as plain strings with no parsing or format check, so this stores exactly what
     * setString would.
     */
    private boolean setDate(String key, String value) {
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.putString(key, value);
        return mEditor.commit();
    }

    private String getDate(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * Tells a never-set key apart from one that holds the default value, which the typed getters
     * cannot do.
     */
    public boolean isContains(String key) {
        return getSharedPreferences().contains(key);
    }

    public String getUdid() {
        return getString(UDID);
    }

    public void setUdid(String udid) {
        setString(UDID, udid);
    }

    public String getVersion() {
        return getString(VERSION);
    }

    public void setVersion(String version) {
        setString(VERSION, version);
    }

    public String getLastLoadedIntro() {
        return getString(LAST_LOADED_INTRO);
    }

    public void setLastLoadedIntro(String lastLoadedIntro) {
        setString(LAST_LOADED_INTRO, lastLoadedIntro);
    }

    public boolean isHideTermsAndConditions() {
        return getBoolean(HIDE_TERMS_AND_CONDITIONS);
    }

    public void setHideTermsAndConditions(boolean value) {
        setBoolean(HIDE_TERMS_AND_CONDITIONS, value);
    }

    public boolean isHideRateApp() {
        return getBoolean(HIDE_RATE_APP);
    }

    public void setHideRateApp(boolean isHideRateApp) {
        setBoolean(HIDE_RATE_APP, isHideRateApp);
    }

    /**
     * The caller chooses the key, so one date can be stored per key; getBbobShellDate returns null
     * for a key never written.
     */
    public void setBbobShellDate(String key, String date) {
        setDate(key, date);
    }

    public String getBbobShellDate(String key) {
        return getDate(key, null);
    }

    public void setDoNotShowNRIC(boolean doNotShow) {
        setBoolean(DO_NOT_SHOW_NRIC, doNotShow);
    }

    public boolean isDoNotShowNric() {
        return getBoolean(DO_NOT_SHOW_NRIC);
    }

    public void setNumOfDayExempt(int day) {
        setInteger(NUMDAYSMIGREXEMPT, day);
    }

    public void setOnepassMigrationDate(String date) {
        setString(ONEPASSMIGRDATE, date);
    }

    /**
     * -1 marks that no exempt-day count was ever saved.
     */
    public int getNumDaysExemptMigration() {
        return getSharedPreferences().getInt(NUMDAYSMIGREXEMPT, -1);
    }

    /**
     * Returns an empty string rather than null when no migration date is saved.
     */
    public String getOnePassMigrationDate() {
        return getString(ONEPASSMIGRDATE, "");
    }

    public void hideUsageToolTip(boolean hide) {
        setBoolean(HIDE_USAGE_TOOLTIPS, hide);
    }

    public boolean isHideUsageToolTip() {
        return getBoolean(HIDE_USAGE_TOOLTIPS);
    }

    public void hideRoamingToolTip(boolean hide) {
        setBoolean(HIDE_ROAMING_TOOLTIPS, hide);
    }

    public boolean isHideRoamingToolTip() {
        return getBoolean(HIDE_ROAMING_TOOLTIPS);
    }

    public void hideAddOnToolTip(boolean hide) {
        setBoolean(HIDE_ADD_ON_TOOLTIPS, hide);
    }

    public boolean isHideAddonToolTip() {
        return getBoolean(HIDE_ADD_ON_TOOLTIPS);
    }

    public void hideSideMenuToolTip(boolean hide) {
        setBoolean(HIDE_SIDE_MENE_TOOLTIPS, hide);
    }

    public boolean isHideSideMenuToolTip() {
        return getBoolean(HIDE_SIDE_MENE_TOOLTIPS);
    }

    public void hideBillingToolTip(boolean hide) {
        setBoolean(HIDE_BILLING_TOOLTIPS, hide);
    }

    public boolean isHideBillingToolTip() {
        return getBoolean(HIDE_BILLING_TOOLTIPS);
    }

    public void hideRoamingTabTooltips(boolean hide) {
        setBoolean(HIDE_ROAMING_TAB_TOOLTIPS, hide);
    }

    public boolean isHideRoamingTabToolTip() {
        return getBoolean(HIDE_ROAMING_TAB_TOOLTIPS);
    }

    public boolean isHideInboxToolTip() {
        return getBoolean(HIDE_INBOX_TOOLTIPS);
    }

    public void hideInboxToolTips(boolean hide) {
        setBoolean(HIDE_INBOX_TOOLTIPS, hide);
    }

    public void hideInboxMenuToolTips(boolean hide) {
        setBoolean(HIDE_INBOX_MENU_TOOLTIPS, hide);
    }

    public boolean isHideInboxMenuToolTip() {
        return getBoolean(HIDE_INBOX_MENU_TOOLTIPS);
    }

    public boolean isSentToServer() {
        return getBoolean(TOKEN_SENT_TO_SERVER);
    }

    public void setSentToServer(boolean sent) {
        setBoolean(TOKEN_SENT_TO_SERVER, sent);
    }

    public void setLpTokenSent(boolean isSent) {
        setBoolean(LP_TOKEN_SENT, isSent);
    }

    public boolean isLPTokenSent() {
        return getBoolean(LP_TOKEN_SENT);
    }

    public boolean isLPPermissionAsked() {
        return getBoolean(LP_ASK_PERMISSION);
    }

    public void setLPPermission(boolean isAsk) {
        setBoolean(LP_ASK_PERMISSION, isAsk);
    }

    /** Empty until the first registration: every request carries it as a form value, never null. */
    public String getGCMToken() {
        return getString(GCM_TOKEN, "");
    }

    public void setGCMToken(String token) {
        setString(GCM_TOKEN, token);
    }

    /**
     * Passes false explicitly, the same default the one-argument getBoolean uses.
     */
    public boolean isHideChatTooltip() {
        return getBoolean(HIDE_CHAt_TOOLTIP, false);
    }

    public void hideChatToolTip(boolean isHide) {
        setBoolean(HIDE_CHAt_TOOLTIP, isHide);
    }

    /**
     * Null until setChatTitle has stored a title.
     */
    public String getChatTitle() {
        return getString(CHAT_TITLE);
    }

    public void setChatTitle(String title) {
        setString(CHAT_TITLE, title);
    }

    public void hideMoreChatToolTip(boolean isHide) {
        setBoolean(HIDE_MORE_CHAT_TOOLTIP, isHide);
    }

    public boolean isHideMoreChatToolTip() {
        return getBoolean(HIDE_MORE_CHAT_TOOLTIP, false);
    }
}
