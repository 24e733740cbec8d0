/*
 * Builds and holds the SDK's key/value configuration in one instance, created on the first
 * getInstance call. initialize first loads the asset properties file, which must supply a client
 * id and app id. It then overlays the first source that succeeds among stored referral parameters,
 * the content provider and a device properties file. That merged map is kept as the persistent
 * base, and remote values saved in SharedPreferences are layered on top without touching the
 * mandatory ids. setLoadedConfiguration later rebuilds the map from the persistent base plus a new
 * remote map, and the client, affiliate and app ids are mirrored into fields.
 */
package com.valnevio.configuration.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Configuration {

    private static final String TAG = "Configuration";
    private static final String PREFERENCES_NAME = "valnevio_config_sdk";

    private static final String PREF_LAST_USED_CLIENT_ID = "pref_last_used_client_id";
    private static final String PREF_LAST_USED_AFFILIATE_ID = "pref_last_used_affiliate_id";
    private static final String PREF_LAST_USED_APP_ID = "pref_last_used_app_id";
    private static final String PREF_LAST_UPDATE_TIME = "pref_last_update_time";
    private static final String PREF_LAST_VERSION_CODE = "pref_last_version_code";
    private static final String REMOTE_PARAMETERS = "parameters";
    private static final String REFERRAL_PARAMETERS = "referral_params";
    private static final String PARAM_CLIENT_ID = "clientId";
    private static final String PARAM_AFFILIATE_ID = "affiliateId";
    private static final String PARAM_APP_ID = "appId";
    private static final String PARAM_CLIENT_ID_OLD = "clientID";

    @SuppressLint("StaticFieldLeak")
    private static Configuration instance;

    /**
     * Live merged map that getParameter reads; setLoadedConfiguration clears and rebuilds it.
     */
    private HashMap<String, String> parameters = new HashMap<>();
    private HashMap<String, String> persistentParameters; // parameters from assets plus referral, content provider or device files
    private Context context;
    private SharedPreferences preferences;
    private String propertyAffiliateId;
    private String propertyClientId;
    private String propertyAppId;

    /**
     * Set only when the provider query throws SecurityException; initialize reads it to choose
     * between restoring and saving the last used ids.
     */
    boolean accessDeniedContentProvider;
    /**
     * Milliseconds of the last recorded update, 0 when none; after a successful initialize,
     * ValnevioConfigurationSdk registers NetworkReceiver only while this is 0.
     */
    private long lastUpdateTime;

    private static boolean isLoggingEnabled;

    @NonNull
    static Configuration getInstance() {
        if (instance == null) {
            synchronized (Configuration.class) {
                if (instance == null) {
                    instance = new Configuration();
                }
            }
        }

        return instance;
    }

    /**
     * Needs the SDK's application context to be set already; initializeImpl assigns it before the
     * first getInstance call.
     */
    private Configuration() {
        context = ValnevioConfigurationSdk.getContext();
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        lastUpdateTime = preferences.getLong(PREF_LAST_UPDATE_TIME, 0L);
    }

    boolean initialize() {
        if (!loadPropertiesFromSources()) {
            return false;
        }
        // The snapshot is taken before saved remote values are added, so setLoadedConfiguration
        // can rebuild from local sources alone.
        persistentParameters = new HashMap<>(parameters);
        loadLocallySavedRemoteProperties();

        // When the provider refused access, ids stored by an earlier run replace the current ones;
        // otherwise the current ids are stored for such a run.
        if (accessDeniedContentProvider) {
            loadLastUsedMandatoryParameters();
        } else {
            saveActiveMandatoryParameters();
        }

        return true;
    }

    public String getPropertyAffiliateId() {
        return propertyAffiliateId;
    }

    private void setPropertyAffiliateId(String propertyAffiliateId) {
        this.propertyAffiliateId = propertyAffiliateId;
    }

    public String getPropertyClientId() {
        return propertyClientId;
    }

    private void setPropertyClientId(String propertyClientId) {
        this.propertyClientId = propertyClientId;
    }

    public String getPropertyAppId() {
        return propertyAppId;
    }

    private void setPropertyAppId(String propertyAppId) {
        this.propertyAppId = propertyAppId;
    }

    public static boolean isLoggingEnabled() {
        return isLoggingEnabled;
    }

    static void setLoggingEnabled(boolean isLoggingEnabled) {
        Configuration.isLoggingEnabled = isLoggingEnabled;
    }

    long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * apply writes asynchronously, while the field changes at once.
     */
    void resetLastUpdateTime() {
        this.lastUpdateTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_LAST_UPDATE_TIME, lastUpdateTime);
        editor.apply();
    }

    /**
     * Removing the key makes the constructor read 0 on the next start.
     */
    void clearLastUpdateTime() {
        this.lastUpdateTime = 0L;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_LAST_UPDATE_TIME);
        editor.apply();
    }

    @Nullable
    String getParameter(@NonNull String key, String defaultValue) {
        // The default is used only when the key is absent or mapped to null; an empty string is
        // returned as it is.
        String value = parameters.get(key);
        return value == null ? defaultValue : value;
    }

    @NonNull
    List<String> getAllParameterNames() {
        // Returns a copy, so callers cannot change the key set.
        return new ArrayList<>(parameters.keySet());
    }

    @NonNull
    List<String> getPersistentParameterNames() {
        // Valid only after initialize has succeeded; before that persistentParameters is null.
        return new ArrayList<>(persistentParameters.keySet());
    }

    /**
     * Assets are mandatory. The other sources are tried in order and the first that yields a
     * client id wins, so later ones are skipped; a missing device file still counts as success.
     */
    private boolean loadPropertiesFromSources() {
        if (!loadDefaultsFromAssets()) {
            return false;
        }

        if (loadLocallySavedReferralProperties()) {
            return true;
        }

        if (loadFromContentProvider()) {
            return true;
        }

        readExternalProperties();
        return true;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private boolean loadFromContentProvider() {
        Cursor cur = null;
        Uri uri = Uri.parse(Constants.CONFIG_PROVIDER_URI);
        try {
            // A null projection requests every column.
            cur = context.getContentResolver().query(uri, null, null, null, null);
        } catch (SecurityException e) {
            accessDeniedContentProvider = true;
            Log.e(TAG, "Unable to access Valnevio Content Provider", e);
        } catch (Exception e) {
            Log.e(TAG, "Valnevio Content Provider unknown error", e);
        }
        // cur stays null when the query threw or the provider returned no cursor.
        if (cur != null) {
            try {
                HashMap<String, String> newParameters = new HashMap<>();
                while (cur.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the column is
                    // absent; that is not caught here, though finally still closes the cursor.
                    String name = cur.getString(cur.getColumnIndexOrThrow(Constants.CONFIG_PROVIDER_PARAM_NAME_COL));
                    // legacy parameter name is mapped to the current one
                    if (PARAM_CLIENT_ID_OLD.equals(name)) {
                        name = PARAM_CLIENT_ID;
                    }
                    String value = cur.getString(cur.getColumnIndexOrThrow(Constants.CONFIG_PROVIDER_PARAM_VALUE_COL));
                    newParameters.put(name, value);
                }
                // Both spellings are dropped before merging, so the client id comes only from the
                // provider rows; when no row carries one, parameters stays unchanged.
                if (verifyMandatoryParameters(newParameters)) {
                    parameters.remove(PARAM_CLIENT_ID);
                    parameters.remove(PARAM_CLIENT_ID_OLD);
                    parameters.putAll(newParameters);
                    readMandatoryParametersFromMap();
                    return true;
                }
            } finally {
                cur.close();
            }
        }
        return false;
    }

    private boolean loadDefaultsFromAssets() {
        Properties properties = PropertiesReader.getPropertiesFromAssets(this.context);
        if (properties == null) {
            return false;
        }
        // true marks the root file, the only source whose appId is accepted.
        readParametersFromProperties(properties, true);
        if (StringUtils.isNullOrEmpty(getPropertyClientId())) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_PREFS_NOT_CONFIGURED
                + String.format(Constants.ERROR_SDK_PREFS_PARAM, PARAM_CLIENT_ID));
            return false;
        }
        if (StringUtils.isNullOrEmpty(getPropertyAppId())) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_PREFS_NOT_CONFIGURED
                + String.format(Constants.ERROR_SDK_PREFS_PARAM, PARAM_APP_ID));
            return false;
        }

        return true;
    }

    /**
     * True when either spelling holds a non-empty value; for example {clientID=abc} passes and
     * {clientId=""} fails.
     */
    private boolean verifyMandatoryParameters(Map<String, String> propertiesMap) {
        return !StringUtils.isNullOrEmpty(propertiesMap.get(PARAM_CLIENT_ID_OLD)) || !StringUtils.isNullOrEmpty(propertiesMap.get(PARAM_CLIENT_ID));
    }

    /**
     * Called by loadPropertiesFromSources during initialize, when persistentParameters is still
     * null, and later on reloads; synchronized with setLoadedConfiguration because both change
     * parameters.
     */
    synchronized boolean readExternalProperties() {
        Properties properties = PropertiesReader.getPropertiesFromDevice();
        if (properties != null) {
            readParametersFromProperties(properties, false);
            if (persistentParameters != null) { // a reload: device file values are persistent, as at initialize
                for (String key : properties.stringPropertyNames()) {
                    // The value comes from parameters, not from the file, so a skipped appId key
                    // keeps the asset value here.
                    persistentParameters.put(key, parameters.get(key));
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Remote values override persistent ones key by key, and remote keys missing from the new map
     * are dropped; the id fields are left unchanged.
     */
    synchronized void setLoadedConfiguration(@NonNull Map<String, String> map) {
        parameters.clear();
        parameters.putAll(persistentParameters);
        parameters.putAll(map);

        SharedPreferences.Editor editor = preferences.edit();
        savePropertiesLocally(editor);
        lastUpdateTime = System.currentTimeMillis();
        // The time goes into the same editor, so it is applied together with the saved parameters.
        editor.putLong(PREF_LAST_UPDATE_TIME, lastUpdateTime);
        editor.apply();
    }

    /**
     * Each entry is stored as key=value; readers split at the first '=', so keys are expected not
     * to contain one, and a null value is stored as the text null.
     */
    private void savePropertiesLocally(SharedPreferences.Editor editor) {
        Set<String> parametersSet = new HashSet<>();
        for (String key : parameters.keySet()) {
            parametersSet.add(key + "=" + parameters.get(key));
        }
        editor.putStringSet(REMOTE_PARAMETERS, parametersSet);
    }

    /**
     * Static, so it needs no initialized instance; it writes only when nothing is stored yet, so
     * the first referral set is kept and later calls are ignored.
     */
    static void setReferralParameters(@NonNull Context context, Set<String> params) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (!preferences.contains(REFERRAL_PARAMETERS)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(REFERRAL_PARAMETERS, params);
            editor.apply();
        }
    }

    /**
     * The four mandatory keys are skipped, so stored remote copies never override ids from local
     * sources; for example, a=b=c gives key a and value b=c.
     */
    private void loadLocallySavedRemoteProperties() {
        HashSet<String> defaultParams = new HashSet<>();
        Set<String> params = preferences.getStringSet(REMOTE_PARAMETERS, defaultParams);

        for (String param : params) {
            int index = param.indexOf("=");
            String key = param.substring(0, index);
            if (PARAM_CLIENT_ID.equals(key) || PARAM_CLIENT_ID_OLD.equals(key) || PARAM_AFFILIATE_ID.equals(key) || PARAM_APP_ID.equals(key)) {
                continue;
            }

            String value = param.substring(++index, param.length());
            parameters.put(key, value);
        }
    }

    /**
     * Returns false, leaving parameters untouched, when nothing is stored or no client id is
     * present.
     */
    private boolean loadLocallySavedReferralProperties() {
        Set<String> params = preferences.getStringSet(REFERRAL_PARAMETERS, null);

        if (params == null) {
            return false;
        }

        HashMap<String, String> map = new HashMap<>();

        for (String param : params) {
            int index = param.indexOf("=");
            String key = param.substring(0, index);
            String value = param.substring(++index, param.length());
            map.put(key, value);
        }

        if (verifyMandatoryParameters(map)) {
            parameters.remove(PARAM_CLIENT_ID);
            parameters.remove(PARAM_CLIENT_ID_OLD);
            parameters.putAll(map);
            readMandatoryParametersFromMap();
            return true;
        }

        return false;
    }

    private void readParametersFromProperties(Properties properties, boolean isRootProperties) {
        try {
            // Both client id keys are removed first, so a file without one leaves none in the map,
            // although the field keeps its earlier value.
            parameters.remove(PARAM_CLIENT_ID);
            parameters.remove(PARAM_CLIENT_ID_OLD);
            for (Object object : properties.keySet()) {
                String key = (String) object;
                String value = properties.getProperty(key);

                // Device files cannot change the app id; only the root assets file sets it.
                if (PARAM_APP_ID.equals(key) && !isRootProperties) {
                    continue;
                }
                parameters.put(key, value);
            }

            if (isRootProperties) {
                setPropertyAppId(parameters.get(PARAM_APP_ID));
            }

            readMandatoryParametersFromMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clientId wins over clientID: the old spelling is read first with the current field as the
     * fallback, then the new one with that result as the fallback. For example, {clientID=a,
     * clientId=b} gives a, then b. Affiliate id becomes null when absent.
     */
    private void readMandatoryParametersFromMap() {
        setPropertyClientId(getParameter(PARAM_CLIENT_ID_OLD, getPropertyClientId()));
        setPropertyClientId(getParameter(PARAM_CLIENT_ID, getPropertyClientId()));
        setPropertyAffiliateId(parameters.get(PARAM_AFFILIATE_ID));
    }

    private void saveActiveMandatoryParameters() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LAST_USED_CLIENT_ID, getPropertyClientId());
        editor.putString(PREF_LAST_USED_AFFILIATE_ID, getPropertyAffiliateId());
        editor.putString(PREF_LAST_USED_APP_ID, getPropertyAppId());
        editor.apply();
    }

    /**
     * Each stored value falls back to the current field; the results are also written into
     * parameters so getParameter agrees with the fields.
     */
    private void loadLastUsedMandatoryParameters() {
        setPropertyClientId(preferences.getString(PREF_LAST_USED_CLIENT_ID, getPropertyClientId()));
        setPropertyAffiliateId(preferences.getString(PREF_LAST_USED_AFFILIATE_ID, getPropertyAffiliateId()));
        setPropertyAppId(preferences.getString(PREF_LAST_USED_APP_ID, getPropertyAppId()));

        parameters.put(PARAM_CLIENT_ID, getPropertyClientId());
        parameters.put(PARAM_AFFILIATE_ID, getPropertyAffiliateId());
        parameters.put(PARAM_APP_ID, getPropertyAppId());
    }

    /**
     * Returns true once per version change, because it records the new code; on a first run the
     * stored default 0 differs from any nonzero version.
     */
    public boolean shouldUpdateConfigurationDueToAppUpdate() {
        int version = getVersionCode();

        if (preferences.getInt(PREF_LAST_VERSION_CODE, 0) != version) {
            preferences.edit().putInt(PREF_LAST_VERSION_CODE, version).apply();
            return true;
        }

        return false;
    }

    private int getVersionCode() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

}
