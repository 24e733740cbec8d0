package com.valnevio.advertising.sdk;

import android.content.Context;
import android.support.annotation.Nullable;

import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.GDPRStatus;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.configuration.sdk.SdkUtils;
import com.mopub.nativeads.ViewBinder;

/**
 * Entry point of publisher's application that contains all public access methods and global
 * variables for the Advertising SDK.
 */

@SuppressWarnings("unused")
public class ValnevioAdvertisingSdk {

    private static final String TAG = "ValnevioAdvertisingSdk";

    private Context mContext;
    private boolean mIsInitialized;

    private ValnevioAdvertisingSdk() {
    }

    /**
     * Volatile is needed for the double-checked locking below: without it another thread could see
     * a non-null reference before the constructor has finished.
     */
    private volatile static ValnevioAdvertisingSdk mInstance;

    /**
     * Function get the instance of advertising sdk
     *
     * @return ValnevioAdvertisingSdk - singleton instance
     */
    static ValnevioAdvertisingSdk getInstance() {
        if (mInstance == null) {
            synchronized (ValnevioAdvertisingSdk.class) {
                // Second check under the lock keeps two threads that both passed the first check
                // from creating two instances.
                if (mInstance == null) {
                    mInstance = new ValnevioAdvertisingSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * Method to initialize Valnevio Advertising SDK.
     * Context should be provided.
     *
     * @param context object
     * @return true if initialized successfully, false otherwise
     */

    public static boolean initialize(Context context) {
        return getInstance().initializeImpl(context, false);
    }

    /**
     * Method to initialize Valnevio Advertising SDK with enabled or disabled Logging.
     * Context should be provided.
     *
     * @param context        object
     * @param isLogEnabled   should log inside the sdk for debugging puroposes
     * @return true if initialized successfully, false otherwise
     */
    public static boolean initialize(Context context, boolean isLogEnabled) {
        return getInstance().initializeImpl(context, isLogEnabled);
    }

    /**
     * Method to enable/disable logging inside the SDK.
     * Not recommended for production builds.
     *
     * @param isEnabled  enables logging inside the SDK for debugging puroposes
     */
    public static void enableLogging(boolean isEnabled) {
        //Logging
        Logger.initialize(isEnabled, Logger.LogLevel.DEBUG.ordinal());
        AdvertisingConfiguration.getInstance().setLogging(isEnabled);
        Logger.d(TAG, "Enabled Logging!");
    }

    /**
     * Method use to pass custom Publisher view binder to MoPub
     *
     * @param customBinder override layout binder for native ads
     */
    public static void setNativeAdViewBinder(ViewBinder customBinder) {
        AdvertisingConfiguration.getInstance().setNativeAdViewBinder(customBinder);
    }

    public static void enableTestMode(boolean isEnabled) {
        AdvertisingConfiguration.getInstance().setTestMode(isEnabled);
    }

    public static void enableOnlyNatives(boolean isEnabled) {
        AdvertisingConfiguration.getInstance().enableOnlyNatives(isEnabled);
    }

    /**
     * Method to show GDPR Dialog if applicable
     */
    public static void showGDPRDialogIfApplicable() {
        AdvertisingConfiguration.getInstance().showGDPRConsentDialogIfApplicable();
    }

    /**
     * Method to revoke GDPR Consent after the user has provided the consent for the ads
     */
    public static void revokeGDPRConsent() {
        AdvertisingConfiguration.getInstance().revokeGDPRConsent();
    }

    /**
     * Method to check the GDPR Status
     */
    @Nullable
    public static GDPRStatus getGDPRStatus() {
        return AdvertisingConfiguration.getInstance().getGDPRStatus();
    }

    /**
     * Method used internally
     */
    public static Context getContext(){
        // Null until initialize has succeeded once with a non-null context.
        return getInstance().mContext;
    }

    /**
     * Only the first successful call stores the context and applies the logging flag. Later calls
     * return true without replacing the context or changing logging. A null context on a later
     * call is not rejected. The method is not synchronized.
     */
    private boolean initializeImpl(Context context, boolean isLogEnabled) {
        if (!mIsInitialized) {
            if (context == null) {
                // If this returns, the SDK stays uninitialized, so a later call with a valid
                // context can still succeed.
                SdkUtils.generateFatalException(Constants.ERROR_SDK_EMPTY_CONTEXT);
                return false;
            }
            mContext = context;
            // Must run before enableLogging, which writes the logging flag into
            // AdvertisingConfiguration.
            AdvertisingConfiguration.initialize(context);
            mIsInitialized = true;
            enableLogging(isLogEnabled);
            Logger.d(TAG, "Advertising SDK is initialized");
            return true;

        }
        return true;
    }

}
