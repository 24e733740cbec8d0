/*
 * Holds the process-wide advertising settings in a single instance built in a static block.
 * initialize() reads the ad network list from a configuration parameter as JSON, then starts the
 * MoPub SDK with a unit id taken from the MoPub entry of that list. A config-update listener,
 * registered first, re-reads the list, the test flag and the Yandex Metrica value when the remote
 * config changes, and then tries MoPub start-up again. Callers queue work through
 * runOnMoPubInitialization, and that queue is drained when MoPub reports it is ready.
 * getInstance() must be called only after initialize(), because isInitialized is set at its end.
 */
package com.valnevio.advertising.sdk.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.networks.admob.AdMobBannerAdapter;
import com.valnevio.advertising.sdk.networks.admob.AdMobInterstitialAdapter;
import com.valnevio.advertising.sdk.networks.mopub.MoPubBannerAdapter;
import com.valnevio.advertising.sdk.networks.mopub.MoPubInterstitialAdapter;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.configuration.sdk.SdkUtils;
import com.valnevio.advertising.sdk.utils.StringUtils;
import com.valnevio.configuration.sdk.ValnevioConfigurationListener;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingConfiguration {
    private static final String TAG = "AdvertisingConfiguration";
    /**
     * Static table of the network ids that can serve banners, each mapped to its adapter class.
     * AdvertisingManager looks networks up here by name, so a configured network missing from this
     * table is reported as unsupported.
     */
    private static final AdvertisingBannerInfo[] supportedBanners = new AdvertisingBannerInfo[] {
            new AdvertisingBannerInfo(Constants.ADMOB_ID, AdMobBannerAdapter.class),
            new AdvertisingBannerInfo(Constants.MOPUB_ID, MoPubBannerAdapter.class),
    };

    /**
     * Same kind of lookup table as supportedBanners, used for interstitial adapters.
     */
    private static final AdvertisingInterstitialInfo[] supportedInterstitial = new AdvertisingInterstitialInfo[] {
            new AdvertisingInterstitialInfo(Constants.ADMOB_ID, AdMobInterstitialAdapter.class),
            new AdvertisingInterstitialInfo(Constants.MOPUB_ID, MoPubInterstitialAdapter.class),
    };

    /**
     * Callbacks waiting for MoPub start-up. runOnMoPubInitialization adds them, and each one is
     * run once and then removed when start-up finishes.
     */
    private ArrayList<SdkInitializationListener> initializationListeners;
    private boolean isInitialized = false;
    private boolean isOnlyNative = false;
    /**
     * Starts false. The config listener can turn it on but never back off; only setTestMode can
     * clear it.
     */
    private boolean isTestMode;
    private boolean isLogging;
    /**
     * Ordered network list parsed from the configuration JSON. It stays null until a parse gives a
     * non-null result, and its order sets the priority in which AdvertisingManager tries networks.
     */
    private List<AdvertisingNetworkInfo> networkInfoList;
    private String yandexMetrica;
    private boolean isYandexMetricaInitialized;
    private ViewBinder viewBinder;

    private final static AdvertisingConfiguration instance;

    static {
        // The instance exists from class load, so the configuration callback can write to it even
        // before initialize() has finished.
        instance = new AdvertisingConfiguration();
    }

    private AdvertisingConfiguration() {
        initializationListeners = new ArrayList<>();
    }

    public static AdvertisingConfiguration getInstance() {
        // Calling this before initialize() completes is reported as a fatal error through
        // SdkUtils.
        if (!instance.isInitialized) {
            SdkUtils.generateFatalException(Constants.ERROR_ADVERTISING_CONFIG_NOT_INITIALIZED);
        }
        return instance;
    }

    public static void initialize(@NonNull final Context context) {
        ValnevioConfigurationSdk.initialize(context);
        // Registered before the first read so that later remote updates are picked up. The
        // callback writes to instance directly rather than through getInstance(), so it does not
        // depend on isInitialized being set yet.
        ValnevioConfigurationSdk.requestConfigAutoUpdate(new ValnevioConfigurationListener() {
            @Override
            public void onValnevioConfigurationUpdated(boolean isSuccessful,
                                                      boolean isConfigChanged,
                                                      int errorCode,
                                                      String errorMessage) {
                // Re-parses only on a successful fetch that changed the config, or when no list
                // has been parsed yet; a failed fetch keeps the current list.
                if (isSuccessful && (isConfigChanged || instance.networkInfoList == null)) {
                    String adsConfig = ValnevioConfigurationSdk.getParameter(Constants.CONFIG_PARAM_INFO, null);
                    instance.readConfigurationParameters(adsConfig);
                }

                boolean isTestMode = ValnevioConfigurationSdk.getBooleanParameter(Constants.CONFIG_PARAM_AD_DEBUG, false);
                // Only a true value is applied, so a remote false never turns test mode off once
                // it is on.
                if (isTestMode) {
                    instance.isTestMode = true;
                }

                instance.yandexMetrica = ValnevioConfigurationSdk.getParameter(Constants.CONFIG_PARAM_YANDEX_METRICA);
                // Runs on every callback. initializeMoPub does nothing once MoPub reports it is
                // initialized, and this call covers the case where the first attempt found no
                // MoPub unit id.
                instance.initializeMoPub(context);
            }
        });

        // Immediate read of the configuration that is already available, so the list and MoPub can
        // be set up without waiting for the update callback.
        String adsConfig = ValnevioConfigurationSdk.getParameter(Constants.CONFIG_PARAM_INFO, null);
        instance.readConfigurationParameters(adsConfig);
        instance.initializeMoPub(context);

        // Set last, so getInstance() reports an error for any call made before this point.
        instance.isInitialized = true;
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void enableOnlyNatives(boolean isOnlyNative) {
        this.isOnlyNative = isOnlyNative;
    }

    public void setTestMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
    }

    public boolean isOnlyNative() {
        return isOnlyNative;
    }

    public boolean isLogging() {
        return isLogging;
    }

    public void setLogging(boolean isLogging) {
        // Also passes the flag to the configuration SDK and to Logger, with the Logger level fixed
        // at DEBUG.
        this.isLogging = isLogging;
        ValnevioConfigurationSdk.enableLogging(isLogging);
        Logger.initialize(isLogging, Logger.LogLevel.DEBUG.ordinal());
    }

    public String getYandexMetrica() {
        return yandexMetrica;
    }

    public boolean isYandexMetricaInitialized() {
        return isYandexMetricaInitialized;
    }

    public void setYandexMetricaInitialized(boolean yandexMetricaInitialized) {
        isYandexMetricaInitialized = yandexMetricaInitialized;
    }

    List<AdvertisingNetworkInfo> getNetworkInfoList() {
        return networkInfoList;
    }

    AdvertisingBannerInfo[] getSupportedBanners() {
        return supportedBanners;
    }

    AdvertisingInterstitialInfo[] getSupportedInterstitial() {
        return supportedInterstitial;
    }

    /**
     * Parses src with Gson as a JSON array of AdvertisingNetworkInfo. A null src, or a null parse
     * result such as the one for the JSON literal null, leaves the previous list in place, and
     * malformed JSON makes Gson throw, which is not caught here. It is synchronized because both
     * initialize() and the update callback call it.
     */
    private synchronized void readConfigurationParameters(String src) {
        if (src != null) {
            Gson gson = new Gson();

            List<AdvertisingNetworkInfo> networksInfo = gson.fromJson(src, new TypeToken<List<AdvertisingNetworkInfo>>() {
            }.getType());

            if (networksInfo != null) {
                networkInfoList = networksInfo;
            }
        }
    }

    private void initializeMoPub(Context context) {
        // Skipped whenever MoPub already reports that it is initialized.
        if (!MoPub.isSdkInitialized()) {
            String unitId = getUnitIdForMoPub();
            // When no MoPub entry or placement is configured, start-up is skipped here; a later
            // update callback calls this method again.
            if (StringUtils.isNullOrEmpty(unitId)) {
                Logger.i(TAG, "No Unit Id found for MoPub, Skipping MoPub Initialization!!!");
                return;
            }
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitId).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    Logger.d(TAG, "MoPubSdk is initialized");

                    PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
                    if (personalInformationManager != null) {
                        Logger.d(TAG, "MoPub can collect personal user information: " + personalInformationManager.canCollectPersonalInformation());
                        Logger.d(TAG, "GDPR applies to user: " + personalInformationManager.gdprApplies());
                        Logger.d(TAG, "Consent status: " + personalInformationManager.getPersonalInfoConsentStatus());
                    }
                    // Runs the queued callbacks through the static instance once start-up has
                    // finished and the consent status has been logged.
                    instance.runAllMoPubInitializationListeners();
                }
            });
        }
    }

    /**
     * Runs the listener at once if MoPub is already initialized, and otherwise queues it; a
     * listener already queued (by equals) is not added twice. It is synchronized with
     * runAllMoPubInitializationListeners, so a listener cannot be added while the queue is being
     * drained and then wiped by the clear.
     */
    public synchronized void runOnMoPubInitialization(@NonNull SdkInitializationListener listener) {
        if (MoPub.isSdkInitialized()) {
            listener.onInitializationFinished();
        } else {
            if (!initializationListeners.contains(listener)) {
                initializationListeners.add(listener);
            }
        }
    }

    private synchronized void runAllMoPubInitializationListeners() {
        // Calls each queued listener in insertion order, then empties the queue so that none runs
        // twice.
        for (SdkInitializationListener listener : initializationListeners) {
            listener.onInitializationFinished();
        }
        initializationListeners.clear();
    }

    public void showGDPRConsentDialogIfApplicable() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

        // Does nothing when there is no personal info manager or when MoPub says no dialog is
        // needed. Otherwise the dialog loads asynchronously and is shown from the load callback; a
        // load failure is only logged.
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    Logger.d(TAG, "Consent dialog loaded, showing dialog");
                    personalInfoManager.showConsentDialog();
                }

                @Override
                public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode errorCode) {
                    Logger.w(TAG, "Consent Dialog could not be loaded: " + errorCode.toString());
                }
            });
        }
    }

    public void setNativeAdViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    public void revokeGDPRConsent() {
        // Revokes consent through MoPub when a manager is available, then logs the resulting
        // status, which is null when there is no manager.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            personalInfoManager.revokeConsent();
        }
        Logger.d(TAG, "GDPR Status: " + getGDPRStatus());
    }

    @Nullable
    public GDPRStatus getGDPRStatus() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        return personalInfoManager != null ? GDPRStatus.fromMoPub(personalInfoManager) : null;
    }

    @SuppressWarnings("ConstantConditions")
    private String getUnitIdForMoPub() {
        if (networkInfoList == null || networkInfoList.isEmpty()) {
            return null;
        }

        AdvertisingNetworkInfo networkInfo = null;
        for (AdvertisingNetworkInfo info : networkInfoList) {
            if (info.name.equals(Constants.MOPUB_ID)) {
                networkInfo = info;
                break;
            }
        }
        if (networkInfo == null) {
            return null;
        }

        String unitId = null;
        if (instance.isTestMode()) {
            // test mode
            unitId = networkInfo.getBannerTestPlc();
            // getBannerTestPlc returns a built-in native rectangle test id when
            // nativeRectangleBannerTestPlc is null, so in that case this interstitial fallback is
            // not reached.
            if (StringUtils.isNullOrEmpty(unitId)) {
                unitId = networkInfo.getInterstitialTestPlc();
            }
        } else {
            // prod mode
            unitId = networkInfo.getBannerPlc();
            if (StringUtils.isNullOrEmpty(unitId)) {
                unitId = networkInfo.getInterstitialPlc();
            }
        }
        return unitId;
    }

}
