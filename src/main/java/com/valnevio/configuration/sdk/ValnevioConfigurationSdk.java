package com.valnevio.configuration.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ValnevioConfigurationSdk {

    private static final String TAG = "ValnevioConfiguration";

    @SuppressLint("StaticFieldLeak")
    private static volatile ValnevioConfigurationSdk instance;

    private Context context;

    private final Executor threadExecutor = Executors.newFixedThreadPool(2);
    private boolean isInitialized;

    @NonNull
    static ValnevioConfigurationSdk getInstance() {
        if (instance == null) {
            synchronized (ValnevioConfigurationSdk.class) {
                if (instance == null) {
                    instance = new ValnevioConfigurationSdk();
                }
            }
        }

        return instance;
    }

    private ValnevioConfigurationSdk() {
    }

    /**
     * Initialize Valnevio Configuration SDK to read properties files and configure the library. Method must be called from application activity with application's context.
     *
     * @param context - Application context.
     * @return true if SDK is successfully configured.
     */
    public static boolean initialize(@NonNull Context context) {
        return getInstance().initializeImpl(context.getApplicationContext());
    }

    /**
     * Request to Valnevio server to update configuration right now.
     */
    public static void requestConfigForceUpdate(@NonNull ValnevioConfigurationListener listener) {
        getInstance().requestConfigurationUpdateImpl(listener);
    }

    /**
     * Make the Valnevio SDK start its background job to check for updates from the server.
     * Library starts Valnevio Server calls according to calls frequency specified as a property.
     */
    public static void requestConfigAutoUpdate(@NonNull final ValnevioConfigurationListener listener) {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return;
        }

        getInstance().threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Updater.getInstance().initConfigAutoUpdate(listener);
            }
        });
    }

    /**
     * Remove listener registered for updates from the server.
     */
    public static void removeConfigListener(ValnevioConfigurationListener listener) {
        Updater.getInstance().removeConfigListener(listener);
    }

    /**
     * Searches properties file on device and rewrite values of current configuration properties.
     * To enable auto updates use {@link ValnevioConfigurationSdk#requestConfigAutoUpdate(ValnevioConfigurationListener)} and
     * to request update manually use {@link ValnevioConfigurationSdk#requestConfigForceUpdate(ValnevioConfigurationListener)}.
     */
    public static void reloadExternalProperties() {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return;
        }
        if (Configuration.getInstance().readExternalProperties()) {
            Updater.getInstance().forceAutoUpdating();
        }
    }

    /**
     * @return clientId of the current configuration.
     */
    public static String getClientId() {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return null;
        }

        return Configuration.getInstance().getPropertyClientId();
    }

    /**
     * @return affiliateId value of the current configuration.
     */
    public static String getAffiliateId() {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return null;
        }

        return getParameter(Constants.PARAM_AFFILIATE_ID);
    }

    /**
     * Retrieve value of configuration parameter.
     *
     * @param paramName - name of parameter.
     * @return null if parameter is not found.
     */
    public static String getParameter(String paramName) {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return null;
        }

        return Configuration.getInstance().getParameter(paramName, null);
    }

    /**
     * Retrieve value of configuration parameter.
     *
     * @param paramName    - name of parameter.
     * @param defaultValue default return value if parameter is not found
     * @return defaultValue if parameter is not found.
     */
    public static String getParameter(String paramName, String defaultValue) {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return null;
        }

        return Configuration.getInstance().getParameter(paramName, defaultValue);
    }

    /**
     * Retrieve value of configuration parameter represented as Integer.
     *
     * @param paramName    - name of parameter.
     * @param defaultValue default return value if parameter is not found
     * @return defaultValue if parameter is not found.
     */
    public static int getIntegerParameter(String paramName, int defaultValue) {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return defaultValue;
        }

        return SdkUtils.getIntegerParameter(paramName, defaultValue);
    }

    /**
     * Retrieve value of configuration parameter represented as Float.
     *
     * @param paramName    - name of parameter.
     * @param defaultValue default return value if parameter is not found
     * @return defaultValue if parameter is not found.
     */
    public static float getFloatParameter(String paramName, float defaultValue) {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return defaultValue;
        }

        return SdkUtils.getFloatParameter(paramName, defaultValue);
    }

    /**
     * Retrieve value of configuration parameter represented as Boolean.
     *
     * @param paramName    - name of parameter.
     * @param defaultValue default return value if parameter is not found
     * @return defaultValue if parameter is not found.
     */
    public static boolean getBooleanParameter(String paramName, boolean defaultValue) {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return defaultValue;
        }

        return SdkUtils.getBooleanParameter(paramName, defaultValue);
    }

    /**
     * Returns all configuration parameter names.
     *
     * @return null if configuration is not initialized.
     */
    public static List<String> getAllParameterNames() {
        if (!getInstance().isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return null;
        }

        return Configuration.getInstance().getAllParameterNames();
    }

    /**
     * Enable printing logs to logcat during initialization and logic work.
     *
     * @param enable - setting.
     */
    public static void enableLogging(boolean enable) {
        Configuration.setLoggingEnabled(enable);
    }

    /**
     * @return application context the SDK was initialized with
     */
    static Context getContext() {
        return getInstance().context;
    }

    private void requestConfigurationUpdateImpl(final ValnevioConfigurationListener listener) {
        if (!this.isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_INITIALIZED);
            return;
        }

        getInstance().threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Updater.getInstance().updateConfiguration(false, listener);
            }
        });
    }

    private boolean initializeImpl(Context context) {
        if (!this.isInitialized) {
            if (context == null) {
                SdkUtils.generateFatalException(Constants.ERROR_SDK_EMPTY_CONTEXT);
                return false;
            }

            this.context = context;
            isInitialized = true;
            boolean success = Configuration.getInstance().initialize();
            isInitialized = success;

            if (success && Configuration.getInstance().getLastUpdateTime() == 0) {
                BroadcastReceiver networkReceiver = new NetworkReceiver();
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(networkReceiver, intentFilter);
            }

            return success;
        }

        return true;
    }
}
