/*
 * Holds the SDK's shared constants as public static final strings and one int: ad source
 * identifiers, error messages, ad type names, configuration parameter keys and a default refresh
 * interval. ValnevioAdvertisingSdk.initializeImpl reads ERROR_SDK_EMPTY_CONTEXT when it is given a
 * null context.
 */
package com.valnevio.advertising.sdk;

/**
 * Class to hold constants for the SDK
 */
@SuppressWarnings("WeakerAccess")
public final class Constants {

    public static final String MOPUB_ID  = "MoPub";
    public static final String ADMOB_ID  = "AdMob";
    public static final String NATIVE_ID = "Native";
    public static final String ERROR_ADVERTISING_CONFIG_NOT_INITIALIZED = "Advertsiting SDK Configuration is not initialized. Please use AdvertisingSDK.initialize";
    /**
     * Passed to SdkUtils.generateFatalException when ValnevioAdvertisingSdk.initialize receives a
     * null context.
     */
    public static final String ERROR_SDK_EMPTY_CONTEXT  ="Valnevio Configuration SDK is not initialized. Empty context.";
    /**
     * This message tells the caller to run ValnevioConfigurationSdk.initialize(Application), while
     * ERROR_SDK_EMPTY_CONTEXT covers the null-context case.
     */
    public static final String ERROR_SDK_NOT_INITIALIZED = "Valnevio Configuration SDK is not initialized. Please use ValnevioConfigurationSdk.initialize(Application).";
    public static final String ERROR_NO_UNIT_ID = "No Unit id found, Please initialize with a valid unit id";

    public static final String AD_TYPE_BANNER       = "banner";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String BANNER_INIT_TIMES = "banner_init_times";

    public static final String CONFIG_PARAM_INFO = "adsConfiguration";
    public static final String CONFIG_PARAM_YANDEX_METRICA = "yandexMetrica";
    public static final String CONFIG_PARAM_AD_DEBUG = "adDebug";

    /**
     * The value is in seconds, so 30 is half a minute; code that needs milliseconds must multiply
     * it by 1000, giving 30000.
     */
    public static final int DEFAULT_REFRESH_INTERVAL_SECONDS = 30;

    public static final String CONVERSANT_APP_BANNER_ID = "YOUR_CONVERSANT_APP_ID";
    public static final String CONVERSANT_APP_INTERSTITIAL_ID = "YOUR_CONVERSANT_APP_ID";
}
