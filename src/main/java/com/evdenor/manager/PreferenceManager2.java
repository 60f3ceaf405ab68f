/*
 * Keeps user-defined typed preferences. A key is first registered in memory with a label and type;
 * only then can savePreference validate a value and persist it in PreferenceStore under the
 * prefixes PREFS_, PREFSLABEL_ and PREFSTYPE_, plus PREFSNUMTYPE_ for numbers. getPreference reads
 * one key back from those entries, getAllPreferences rebuilds every entry by scanning the store,
 * and getHeaders turns them into a JSON "npref" parameter for REGISTER requests. The register,
 * save and read methods use fields that only init sets.
 */
package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evdenor.manager.exception.ValidationException;
import com.evdenor.manager.preferences.PreferenceEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

enum PreferenceManager2 implements HeaderProvider {
    INSTANCE;
    
    private Context mContext;
    /**
     * Registrations live only in memory, so after a restart a key must be registered again before
     * savePreference will write it.
     */
    private Map<String, PreferenceEntry> mPreferenceTempHolder;
    private PreferenceStore storage;

    /**
     * Init PreferenceManager and PreferenceStore
     *
     * @param context application context
     */
    public void init(Context context) {
        mContext = context;
        mPreferenceTempHolder = new HashMap<String, PreferenceEntry>();
        storage = new PreferenceStore(context);
    }

    /**
     * Returns null without init; otherwise it returns a map holding "npref" only when at least one
     * preference exists. For example, a single STRING pref fav_color=red gives
     * npref={"fav_color":"red"}. A value that JSONObject rejects is logged and skipped.
     */
    private Map<String, String> buildPrefsPayload() {
        if (mContext == null) {
            Logger.warn("PIOPrefM gRC Context missing.. call init");
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();

        JSONObject prefs = new JSONObject();
        List<PreferenceEntry> preferenceEntryList = getAllPreferences();
        if (preferenceEntryList != null) {
            for (PreferenceEntry preferenceEntry : preferenceEntryList) {
                String key = preferenceEntry.getKey();
                Object value = preferenceEntry.getValue();
                try {
            	    prefs.put(key, value);
                } catch(JSONException je) {
            	    je.printStackTrace();
                }
            }
        }
        if (prefs.length() > 0)
            params.put("npref", prefs.toString());
        return params;
    }

    /**
     * Method to validate key
     *
     * @param key key to validate
     * @return true/false
     */
    private boolean isValidKey(String key) {

        if (!TextUtils.isEmpty(key)) {
            // Keys are 1 to 25 ASCII letters, digits or underscores. "fav_color" passes,
            // "fav-color" fails on the hyphen, and a 26-character key fails on length.
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9_]{1,25})$");
            Matcher matcher = pattern.matcher(key);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to validate Label
     *
     * @param label label to validate
     * @return true/false
     */
    private boolean isValidLabel(String label) {

        // Labels must be 1 to 1024 characters long; a null label fails through isEmpty.
        return (!TextUtils.isEmpty(label) && label.length() <= 1024);
    }

    /**
     * Method to validate Value
     *
     * @param type  type of the value to validate
     * @param value object to validate
     * @return true/false
     */
    private boolean isValidValue(PreferenceEntry.PreferenceType type, Object value) {
        if (value == null) return false;

        if (type == PreferenceEntry.PreferenceType.BOOLEAN) {
            return value instanceof Boolean;
        } else if (type == PreferenceEntry.PreferenceType.NUMBER) {
            // NUMBER accepts only Long, Double or Integer, so a Float or Short is rejected. A null
            // or unknown type also returns false.
            return (value instanceof Long || value instanceof Double || value instanceof Integer);
        } else if (type == PreferenceEntry.PreferenceType.STRING) {
            return value instanceof String;
        } else {
            return false;
        }
    }

    /**
     * Register a preference entry. The registered preference is held temporarily
     * until savePreference is called for the key
     *
     * @param key   key for the preference
     * @param label label to display if the preference is to be shown to the user
     * @param type  type of the preference
     * @throws ValidationException if any of the validation fails
     */
    protected void registerPreference(String key, String label, PreferenceEntry.PreferenceType type) throws ValidationException {
        if (!isValidKey(key)) {
            throw new ValidationException("Invalid Key");
        }

        if (!isValidLabel(label)) {
            throw new ValidationException("Invalid Label");
        }

        if (type == null) {
            throw new ValidationException("Invalid Type");
        }

        // Registering an existing key replaces its label and type in memory and leaves values
        // already persisted untouched.
        PreferenceEntry preferenceEntry = new PreferenceEntry();
        preferenceEntry.setKey(key);
        preferenceEntry.setLabel(label);
        preferenceEntry.setType(type);
        mPreferenceTempHolder.put(key, preferenceEntry);
    }

    /**
     * get PreferenceEntry for the specified key
     *
     * @param key key for the preference
     * @return PreferenceEntry
     */
    protected PreferenceEntry getPreference(String key) {
        Logger.debug("PIOPrefM gP key: " + key);

        // The value, label and type entries must all be present, or the method returns null.
        // PREFSNUMTYPE_ is not checked here, but a NUMBER entry without a recognized class name
        // comes back with no value set.
        if (storage.contains("PREFS_" + key) &&
            storage.contains("PREFSLABEL_" + key) &&
            storage.contains("PREFSTYPE_" + key)) {
            // valueOf throws IllegalArgumentException if the stored type name is not a
            // PreferenceType constant.
            PreferenceEntry.PreferenceType type = PreferenceEntry.PreferenceType.valueOf(storage.getString("PREFSTYPE_" + key));

            PreferenceEntry preferenceEntry = new PreferenceEntry();
            preferenceEntry.setKey(key);
            preferenceEntry.setType(type);
            if (type == PreferenceEntry.PreferenceType.STRING) {
                preferenceEntry.setValue(storage.getString("PREFS_" + key));
            } else if (type == PreferenceEntry.PreferenceType.NUMBER) {
                // The stored class name selects the getter, matching how savePreference wrote the
                // number as Double, Integer or Long.
                String numType = storage.getString("PREFSNUMTYPE_" + key);

                if (Long.class.getSimpleName().equalsIgnoreCase(numType)) {
                    preferenceEntry.setValue(storage.getLong("PREFS_" + key));
                } else if (Double.class.getSimpleName().equalsIgnoreCase(numType)) {
                    preferenceEntry.setValue(storage.getDouble("PREFS_" + key));
                } else if (Integer.class.getSimpleName().equalsIgnoreCase(numType)) {
                    preferenceEntry.setValue(storage.getInt("PREFS_" + key));
                }
            } else if (type == PreferenceEntry.PreferenceType.BOOLEAN) {
                preferenceEntry.setValue(storage.getBoolean("PREFS_" + key));
            }

            preferenceEntry.setLabel(storage.getString("PREFSLABEL_" + key));
            return preferenceEntry;
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders(RequestKind kind) {

        // Only REGISTER requests get the preference payload; every other kind returns null.
        switch (kind) {

            case REGISTER:

                return buildPrefsPayload();

        }

        return null;
    }

    /**
     * Retrieve all stored Preferences
     *
     * @return all stored preferences
     */
    protected List<PreferenceEntry> getAllPreferences() {
        Logger.debug("PIOPrefM gP Get All EvdeNor Preferences");
        Map<String, PreferenceEntry> finalMap = new HashMap<String, PreferenceEntry>();
        Map<String, ?> all = storage.getAll();
        Logger.debug("PIOPrefM Size: " + all.size());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String keyAll = entry.getKey();
            Logger.debug("PIOPrefM gP key: " + keyAll);
            // Only value, label and type entries are used. PREFSNUMTYPE_ keys do not start with
            // "PREFS_", so they are skipped here and read directly below instead.
            if ((!keyAll.startsWith("PREFS_")) && (!keyAll.startsWith("PREFSLABEL_")) && (!keyAll.startsWith("PREFSTYPE_")))
                continue;

            Object valueAll = entry.getValue();
            keyAll = stripPrefix(keyAll);
            PreferenceEntry preferenceEntry = null;
            // Up to three store entries fill one PreferenceEntry per key, in whatever order getAll
            // yields them. A key missing a part is still returned with that field unset.
            if (finalMap.containsKey(keyAll)) {
                preferenceEntry = finalMap.get(keyAll);
            } else {
                preferenceEntry = new PreferenceEntry();
                preferenceEntry.setKey(keyAll);
            }
            if (entry.getKey().equals("PREFS_" + keyAll)) {
                preferenceEntry.setValue(valueAll);
            } else if (entry.getKey().equals("PREFSLABEL_" + keyAll)) {
                preferenceEntry.setLabel(String.valueOf(valueAll));
            } else if (entry.getKey().equals("PREFSTYPE_" + keyAll)) {
                preferenceEntry.setType(PreferenceEntry.PreferenceType.valueOf(String.valueOf(valueAll)));
            }
            // Once the type is known, Long and Double values are reread through their typed
            // getters, as getPreference does. Integer values keep the value that getAll returned.
            if (preferenceEntry.getType() == PreferenceEntry.PreferenceType.NUMBER) {
                String numType = storage.getString("PREFSNUMTYPE_" + preferenceEntry.getKey());

                if (Long.class.getSimpleName().equalsIgnoreCase(numType)) {
                    preferenceEntry.setValue(storage.getLong("PREFS_" + preferenceEntry.getKey()));
                } else if (Double.class.getSimpleName().equalsIgnoreCase(numType)) {
                    preferenceEntry.setValue(storage.getDouble("PREFS_" + preferenceEntry.getKey()));
                }
            }
            Logger.debug("PIOPrefM gP key: " + keyAll + ", pref: " + preferenceEntry.getValue());
            finalMap.put(keyAll, preferenceEntry);
        }
        // The order follows the HashMap and is therefore unspecified.
        return new ArrayList<PreferenceEntry>(finalMap.values());
    }

    /**
     * Removes whichever of the three prefixes matches and trims whitespace; any other key comes
     * back unchanged.
     */
    private String stripPrefix(String key) {
        if (key.startsWith("PREFSLABEL_")) {
            return key.substring("PREFSLABEL_".length()).trim();
        } else if (key.startsWith("PREFS_")) {
            return key.substring("PREFS_".length()).trim();
        } else if (key.startsWith("PREFSTYPE_")) {
            return key.substring("PREFSTYPE_".length()).trim();
        } else {
            return key;
        }
    }

    /**
     * Save the preference specified by key with its value. Only keys registered through
     * registerPreference are saved
     *
     * @param key   key for which value needs to be saved
     * @param value value associated with the key to be saved
     * @return true, if value persisted
     * @throws ValidationException if any of the validation fails
     */
    protected boolean savePreference(String key, Object value) {
        try {
            Logger.debug("PIOPrefM key: " + key + ", value: " + value);

            // An unregistered key is not written and yields false, even when the value is valid.
            if (mPreferenceTempHolder.containsKey(key)) {
                Logger.debug("PIOPrefM mPreferenceTempHolder.containsKey");

                if (!isValidKey(key)) {
                    throw new ValidationException("Invalid Key");
                }
                Logger.debug("PIOPrefM isValidKey");

                PreferenceEntry preferenceEntry = mPreferenceTempHolder.get(key);
                PreferenceEntry.PreferenceType type = preferenceEntry.getType();
                // For example, a key registered as NUMBER and given the String "5" fails here,
                // before anything is written.
                if (!isValidValue(type, value)) {
                    throw new ValidationException("value type different from the type declared.");
                }

                boolean isValuePersisted = false;
                boolean isLabelPersisted = false;
                boolean isTypePersisted = false;

                // The type is written first and each later write is tracked separately. True
                // requires every write to succeed, and a failure partway leaves the earlier writes
                // in place.
                isTypePersisted = storage.putString("PREFSTYPE_" + key, type.toString());
                if (type == PreferenceEntry.PreferenceType.STRING) {
                    isValuePersisted = storage.putString("PREFS_" + key, (String) value);
                } else if (type == PreferenceEntry.PreferenceType.NUMBER) {
                    boolean isNumValuePersisted = false;
                    boolean isNumTypePersisted = false;

                    // The concrete class is recorded in PREFSNUMTYPE_ so readers can pick the
                    // matching getter. Anything that is neither Double nor Integer here is a Long,
                    // because isValidValue admits only those three classes.
                    if (value instanceof Double) {
                        isNumValuePersisted = storage.putDouble("PREFS_" + key, (Double) value);
                        isNumTypePersisted = storage.putString("PREFSNUMTYPE_" + key, Double.class.getSimpleName());
                    } else if (value instanceof Integer) {
                        isNumValuePersisted = storage.putInt("PREFS_" + key, (Integer) value);
                        isNumTypePersisted = storage.putString("PREFSNUMTYPE_" + key, Integer.class.getSimpleName());
                    } else {
                        isNumValuePersisted = storage.putLong("PREFS_" + key, (Long) value);
                        isNumTypePersisted = storage.putString("PREFSNUMTYPE_" + key, Long.class.getSimpleName());
                    }

                    if (isNumValuePersisted && isNumTypePersisted) {
                        isValuePersisted = true;
                    } else {
                        isValuePersisted = false;
                    }

                } else if (type == PreferenceEntry.PreferenceType.BOOLEAN) {
                    isValuePersisted = storage.putBoolean("PREFS_" + key, (Boolean) value);
                }

                // The label comes from the registration, not from the caller.
                isLabelPersisted = storage.putString("PREFSLABEL_" + key, preferenceEntry.getLabel());
                Logger.debug("PIOPrefM isValuePersisted: " + isValuePersisted + ",isLabelPersisted: " + isLabelPersisted + ",isTypePersisted: " + isTypePersisted);

                if (isValuePersisted && isLabelPersisted&&isTypePersisted) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            // Any failure, including the checked ValidationException thrown above, propagates
            // unchanged even though the method declares no throws clause.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the original throwable is rethrown
        // as it is. Declaring only a type variable in throws spares callers from catching it, and
        // the RuntimeException return type lets them write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
