/*
 * Loads a single AdMob banner into an AdView whose size follows the placement. init resolves the
 * unit id, from test ids in test mode and otherwise by name and placement or a default id, builds
 * the request, and attaches a listener that reports load, failure and click to the base adapter
 * and shows the banner once loaded. currentUnitId is shared by init and the listener so every
 * report carries the id that was actually requested. pause, play and kill forward to the AdView
 * while it exists.
 */
package com.valnevio.advertising.sdk.networks.admob;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.BannerPlacements;
import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.AdvertisingNetworkInfo;
import com.valnevio.advertising.sdk.common.ValnevioBanner;
import com.valnevio.advertising.sdk.common.ValnevioBannerAdapter;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.advertising.sdk.utils.StringUtils;
import com.valnevio.advertising.sdk.utils.UtilsSys;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAdapter extends ValnevioBannerAdapter {
    public static final String TAG = "AdMobBannerAdapter";

    private AdRequest mAdRequest;
    private AdView mAdView;
    private String currentUnitId;

    @Override
    protected void init(ValnevioBanner owner,
                        ValnevioBanner.Config config,
                        AdvertisingNetworkInfo adNetworkInfo) {

        super.init(owner, config, adNetworkInfo);

        // Cleared first so an early failure below reports a null unit id instead of one left from
        // an earlier init.
        currentUnitId = null;
        final String placement = config.getPlacement();
        String name = config.getName();

        // Without a placement the failure is reported and init stops; no AdView is created, so
        // getBannerView returns whatever mAdView held before, null on a first init. This check
        // must stay before getAdSize, because a switch on a null string throws.
        if (StringUtils.isNullOrEmpty(placement)) {
            onBannerNetworkFailed(null, "Invalid parameters: placement is not specified", currentUnitId);
            Logger.e(TAG, "Invalid parameters: placement is not specified");
            return;
        }

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        if (AdvertisingConfiguration.getInstance().isTestMode()) {
            // With no name the default test id is used; otherwise the test id is looked up by name
            // and placement.
            currentUnitId = StringUtils.isNullOrEmpty(name) ? adNetworkInfo.getBannerTestPlc() : adNetworkInfo.getTestUnitIdByNameAndPlacement(name, placement);
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adRequestBuilder.addTestDevice(UtilsSys.getDeviceUUID(config.getContext()));
            Log.d(TAG, "AdMob banner test mode");
        }

        mAdRequest = adRequestBuilder.build();

        mAdView = new AdView(config.getContext());

        mAdView.setAdSize(getAdSize(placement));

        // Reached outside test mode or when the test lookup gave null; in the latter case the
        // production id is used even in test mode.
        if (currentUnitId == null)
            currentUnitId = StringUtils.isNullOrEmpty(name) ? adNetworkInfo.getBannerPlc() : adNetworkInfo.getUnitIdByNameAndPlacement(name, placement);

        mAdView.setAdUnitId(currentUnitId);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        mAdView.setLayoutParams(layoutParams);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.d(TAG, "AdMob banner is loaded");
                onBannerNetworkLoaded(currentUnitId);
                // A loaded banner is shown right away through this adapter's show.
                show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.d(TAG, "AdMob banner is failed to load: " + Integer.toString(errorCode));
                // AdMob's numeric code is passed on with no message.
                onBannerNetworkFailed(errorCode, null, currentUnitId);
            }

            @Override
            public void onAdLeftApplication() {
                Logger.d(TAG, "AdMob banner is clicked");
                onAdsBannerClicked(currentUnitId);
            }
        });

        mAdView.loadAd(mAdRequest);
        // The owner's failed flag is cleared as soon as the request is sent, before its outcome is
        // known; a later failure arrives through the listener.
        getOwnerBanner().setFailedToLoad(false);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void pause() {
        super.pause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void play() {
        super.play();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void kill() {
        super.kill();
        if (mAdView != null) {
            mAdView.destroy();
            // Nulling the view makes a repeated kill a no-op and makes getBannerView return null
            // afterwards.
            mAdView = null;
            mAdRequest = null;
        }
    }

    @Override
    protected Class<? extends View> getBannerViewClass() {
        return AdView.class;
    }

    @Override
    protected View getBannerView(ValnevioBanner.Config config) {
        return mAdView;
    }

    /**
     * Placements without a case, such as NATIVE, fall back to SMART_BANNER; for example
     * MEDIUM_RECTANGLE maps to AdSize.MEDIUM_RECTANGLE.
     */
    private AdSize getAdSize(String placement) {
        AdSize size = AdSize.SMART_BANNER;
        switch (placement) {
            case BannerPlacements.MEDIUM_RECTANGLE:
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            case BannerPlacements.STANDARD_BANNER:
                size = AdSize.BANNER;
                break;
            case BannerPlacements.LARGE_BANNER:
                size = AdSize.LARGE_BANNER;
                break;
            case BannerPlacements.FULL_BANNER:
                size = AdSize.FULL_BANNER;
                break;
            case BannerPlacements.LEADERBOARD:
                size = AdSize.LEADERBOARD;
                break;
        }
        return size;
    }

    @Override
    protected String getId() {
        return Constants.ADMOB_ID;
    }
}
