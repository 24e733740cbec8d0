/*
 * Chooses which ad network serves a banner or an interstitial and builds its adapter. Candidates
 * are taken in list order from the shared AdvertisingConfiguration. A network qualifies when it
 * has a placement and has not failed before in this manager, and it must also appear in the
 * configuration's table of supported adapter classes. A failure, either an exception while
 * building or a later report through onBannerNetworkFailed or onInterstitialNetworkFailed, adds
 * the network name to a list kept separately for banners and for interstitials, so later
 * selections skip that network for the rest of this manager's life.
 */
package com.valnevio.advertising.sdk.common;

import android.support.annotation.NonNull;

import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.advertising.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingManager {
    private static final String TAG = "AdvertisingManager";

    private AdvertisingConfiguration configuration;
    /**
     * Names are only ever added, never removed; a name in this list excludes every list entry with
     * that name.
     */
    private List<String> failedBannerNetworks = new ArrayList<>(0);
    private List<String> failedInterstitialNetworks = new ArrayList<>(0);


    /**
     * Reads the configuration singleton, so a manager must be created after
     * AdvertisingConfiguration.initialize().
     */
    AdvertisingManager () {
        configuration = AdvertisingConfiguration.getInstance();
    }

    /**
     * Returns null if no network qualifies or the network is not in supportedBanners. The
     * network's class is always wrapped in NativeBannerAdapter. A network whose adapter throws while
     * it is built is marked failed, and the next one is tried.
     */
    ValnevioBannerAdapter getValnevioBannerAdapter(@NonNull ValnevioBanner valnevioBanner, @NonNull ValnevioBanner.Config config) {
        @SuppressWarnings("ConstantConditions")
        AdvertisingNetworkInfo networkInfo = getNetworkInfoForBanner();
        if (networkInfo == null) {
            Logger.w(TAG, "Banner networks are not available.");
            return null;
        }
        AdvertisingBannerInfo bannerInfo = getSupportedBannerInfo(networkInfo);
        // An unsupported name returns null at once; unlike a build exception, it does not fall
        // through to the next network.
        if (bannerInfo == null) {
            Logger.e(TAG, "Banner network is not supported. Network: " + networkInfo.name);
            return null;
        }

        NativeBannerAdapter bannerAdapter = null;
        try {
            // The outer adapter is always NativeBannerAdapter, and the network's own class is
            // handed to it as the internal adapter before init.
            bannerAdapter = NativeBannerAdapter.class.newInstance();
            bannerAdapter.setInternalAdapter(bannerInfo.bannerClass);
            bannerAdapter.init(valnevioBanner, config, networkInfo);
        } catch (Exception e) {
            Logger.e(e);
            addToFailedBannerNetwork(networkInfo.name);
            // Retries after marking the network failed. Each retry excludes one more name, so the
            // recursion ends when the list runs out. Example: for the list [first, second], where
            // the first network's init throws, one retry returns an adapter for the second.
            return getValnevioBannerAdapter(valnevioBanner, config);
        }

        Logger.d(TAG, "ValnevioBanner is built. Network: " + networkInfo.name);
        return bannerAdapter;
    }

    /**
     * Works like getValnevioBannerAdapter, except that the network's interstitial class is
     * instantiated directly rather than wrapped.
     */
    ValnevioInterstitialAdapter getValnevioInterstitialAdapter(@NonNull ValnevioInterstitial valnevioInterstitial,
                                                             @NonNull ValnevioInterstitial.Builder builder) {
        @SuppressWarnings("ConstantConditions")
        AdvertisingNetworkInfo networkInfo = getNetworkInfoForInterstitial();
        if (networkInfo == null) {
            Logger.w(TAG, "Interstitial networks are not available.");
            return null;
        }
        AdvertisingInterstitialInfo interstitialInfo = getSupportedInterstitialInfo(networkInfo);
        if (interstitialInfo == null) {
            Logger.e(TAG, "Interstitial network is not supported. Network: " + networkInfo.name);
            return null;
        }

        ValnevioInterstitialAdapter interstitialAdapter = null;
        try {
            interstitialAdapter = interstitialInfo.interstitialClass.newInstance();
            interstitialAdapter.init(valnevioInterstitial, builder, networkInfo);
        } catch (Exception e) {
            Logger.e(e);
            addToFailedInterstitialNetwork(networkInfo.name);
            return getValnevioInterstitialAdapter(valnevioInterstitial, builder);
        }

        Logger.d(TAG, "ValnevioInterstitial is built. Network: " + networkInfo.name);
        return interstitialAdapter;
    }

    /**
     * Marks the adapter's network as failed before asking its owning banner to reinitialize, so
     * any selection this manager makes after that point skips the network.
     */
    void onBannerNetworkFailed(ValnevioBannerAdapter bannerAdapter) {
        addToFailedBannerNetwork(bannerAdapter.getNetworkInfo().name);
        bannerAdapter.getOwnerBanner().reinitialize();
    }

    public void onInterstitialNetworkFailed(ValnevioInterstitialAdapter interstitialAdapter) {
        // Same order as for banners: the network is marked failed before its owner reinitializes.
        addToFailedInterstitialNetwork(interstitialAdapter.getNetworkInfo().name);
        interstitialAdapter.getOwner().reinitialize();
    }

    /**
     * Returns the first entry, in configuration order, that has not failed for banners and has a
     * production banner placement according to getBannerPlc; test placements are not checked here.
     * Returns null when no list has been parsed or no entry qualifies.
     */
    private AdvertisingNetworkInfo getNetworkInfoForBanner() {
        List<AdvertisingNetworkInfo> networkInfoList = configuration.getNetworkInfoList();
        if (networkInfoList == null) {
            return null;
        }
        for (AdvertisingNetworkInfo info: networkInfoList) {
            if (failedBannerNetworks.contains(info.name) == false &&
                    StringUtils.isNullOrEmpty(info.getBannerPlc()) == false) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same selection as for banners, but it requires a non-empty production interstitialPlc.
     */
    private AdvertisingNetworkInfo getNetworkInfoForInterstitial() {
        List<AdvertisingNetworkInfo> networkInfoList = configuration.getNetworkInfoList();
        if (networkInfoList == null) {
            return null;
        }
        for (AdvertisingNetworkInfo info: networkInfoList) {
            if (failedInterstitialNetworks.contains(info.name) == false &&
                    StringUtils.isNullOrEmpty(info.getInterstitialPlc()) == false) {
                return info;
            }
        }

        return null;
    }

    /**
     * Matches by exact name against the static supported table and returns null for an unknown
     * name.
     */
    private AdvertisingBannerInfo getSupportedBannerInfo(@NonNull AdvertisingNetworkInfo info) {
        AdvertisingBannerInfo[] infos = configuration.getSupportedBanners();
        for (AdvertisingBannerInfo bannerInfo: infos) {
            if (bannerInfo.name.equals(info.name)) {
                return bannerInfo;
            }
        }

        return null;
    }

    private AdvertisingInterstitialInfo getSupportedInterstitialInfo(@NonNull AdvertisingNetworkInfo info) {
        AdvertisingInterstitialInfo[] infos = configuration.getSupportedInterstitial();
        for (AdvertisingInterstitialInfo interstitialInfo: infos) {
            if (interstitialInfo.name.equals(info.name)) {
                return interstitialInfo;
            }
        }
        return null;
    }

    private void addToFailedBannerNetwork(@NonNull String name) {
        failedBannerNetworks.add(name);
    }

    private void addToFailedInterstitialNetwork(@NonNull String name) {
        failedInterstitialNetworks.add(name);
    }
}
