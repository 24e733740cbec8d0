/*
 * Holds the fixed names, messages and locations the configuration SDK uses: the properties file
 * name and its dot-prefixed hidden variant, error texts, the content provider URI with its name
 * and value columns, the folders searched for a device properties file, and two parameter keys
 * with a default.
 */
package com.valnevio.configuration.sdk;

import android.os.Environment;

import java.io.File;

final class Constants {

    static final String PROPERTIES_FILE_NAME = "af.properties";
    static final String PROPERTIES_FILE_NAME_HIDDEN = "." + PROPERTIES_FILE_NAME;
    static final String TAG = "Valnevio Config Sdk";

    static final String ERROR_SDK_NOT_INITIALIZED = "Valnevio Configuration SDK is not initialized. Please use ValnevioConfigurationSdk.initialize(Application).";
    static final String ERROR_SDK_EMPTY_CONTEXT = "Valnevio Configuration SDK is not initialized. Empty context.";
    static final String ERROR_SDK_NOT_CONFIGURED = "Valnevio Configuration SDK is not configured. Please specify properties file " + PROPERTIES_FILE_NAME + " in assets folder.";
    static final String ERROR_UNABLE_TO_LOAD_PREFS = "Valnevio Configuration SDK unable to read " + PROPERTIES_FILE_NAME + " in assets folder.";
    static final String ERROR_SDK_PREFS_NOT_CONFIGURED = "Valnevio Configuration SDK is not configured correctly.";
    /**
     * A format string whose %s takes the missing parameter name, as loadDefaultsFromAssets does
     * for clientId and appId.
     */
    static final String ERROR_SDK_PREFS_PARAM = "Please specify \"%s\" in your " + PROPERTIES_FILE_NAME + " in assets folder.";

    private static final String CONFIG_PROVIDER_AUTHORITY = "com.valnevio.configuration.airfindconfigprovider.provider";
    private static final String CONFIG_PROVIDER_PATH = "configproperties";

    /**
     * Configuration queries this URI and reads each row's name and value columns.
     */
    static final String CONFIG_PROVIDER_URI = "content://" + CONFIG_PROVIDER_AUTHORITY + "/" + CONFIG_PROVIDER_PATH;
    static final String CONFIG_PROVIDER_PARAM_NAME_COL = "name";
    static final String CONFIG_PROVIDER_PARAM_VALUE_COL = "value";

    // paths for search config file
    static final File[] PARAM_SEARCH_PATH = new File[] {
            Environment.getRootDirectory(),
            new File("/system/media"),
            Environment.getExternalStorageDirectory(),
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    };

    public static final String PARAM_AFFILIATE_ID = "affiliateId";

    public static final String PARAM_CONFIG_UPDATE_FREQUENCY = "configAPICallFrequency";
    /**
     * A default in hours, paired with the frequency key above.
     */
    public static final int PARAM_CONFIG_UPDATE_FREQUENCY_DEFAULT_HOURS = 4;
}
