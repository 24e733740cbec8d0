/*
 * Wraps an AdMob interstitial. init resolves the unit id, using the test id in test mode and the
 * production id otherwise, builds the request, then posts the listener setup and an optional
 * preload to the main thread. show starts a load when the ad is neither loading nor loaded, shows
 * it if already loaded, and otherwise sets mIsShowWhenLoaded so onAdLoaded shows it. When
 * preloading is enabled, a closed ad triggers a new load so the next show can find one ready, and
 * load failures go both to the base adapter and to the manager.
 */
package com.valnevio.advertising.sdk.networks.admob;

import android.os.Handler;
import android.os.Looper;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.AdvertisingNetworkInfo;
import com.valnevio.advertising.sdk.common.ValnevioInterstitial;
import com.valnevio.advertising.sdk.common.ValnevioInterstitialAdapter;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.advertising.sdk.utils.UtilsSys;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAdapter extends ValnevioInterstitialAdapter {
    private static final String TAG = "AdMobInterstitialAdapter";

    private InterstitialAd mInterstitialAd;
    private AdRequest mAdRequest;

    /**
     * Volatile because show writes it and the load listener reads and clears it.
     */
    private volatile boolean mIsShowWhenLoaded;

    @Override
    protected void init(ValnevioInterstitial owner,
                        ValnevioInterstitial.Builder builder,
                        AdvertisingNetworkInfo adNetworkInfo) {

        super.init(owner, builder, adNetworkInfo);

        mInterstitialAd = new InterstitialAd(builder.getContext());

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String adUnitId = null;
        if (AdvertisingConfiguration.getInstance().isTestMode()) {
            adUnitId = adNetworkInfo.getInterstitialTestPlc();

            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adRequestBuilder.addTestDevice(UtilsSys.getDeviceUUID(getBuilder().getContext()));
            Logger.d(TAG, "AdMob Interstitial test mode");
        }
        mAdRequest = adRequestBuilder.build();
        // Used outside test mode, or when no test id is configured.
        if (adUnitId == null)
            adUnitId = adNetworkInfo.getInterstitialPlc();

        mInterstitialAd.setAdUnitId(adUnitId);

        // Final copy so the listener reports the same id that was set on the ad.
        final String finalAdUnitId = adUnitId;
        // Listener setup and the first load run later on the main thread, so init returns before
        // either has happened.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.d(TAG, "AdMob InterstitialAd is loaded");
                        onInterstitialNetworkLoaded(finalAdUnitId);
                        if (mIsShowWhenLoaded) {
                            mInterstitialAd.show();
                            // Cleared after showing so a later load does not show the ad again by
                            // itself.
                            mIsShowWhenLoaded = false;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.d(TAG, "AdMob InterstitialAd is failed to load");
                        onInterstitialNetworkFailed(errorCode, null, finalAdUnitId);
                        // Besides the base report, the manager is told which adapter failed.
                        getManager().onInterstitialNetworkFailed(AdMobInterstitialAdapter.this);
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.d(TAG, "AdMob InterstitialAd is closed");
                        OnAdClosed();
                        // Reloading right after close means the next show can find an ad already
                        // loaded.
                        if (getBuilder().isPreloadEnabled()) {
                            mInterstitialAd.loadAd(mAdRequest);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.d(TAG, "AdMob InterstitialAd is clicked");
                        OnAdClicked(finalAdUnitId);
                    }
                });
                if (getBuilder().isPreloadEnabled()) {
                    mInterstitialAd.loadAd(mAdRequest);
                }

                // Ready is set here only if the ad already reports loaded at this point.
                if (mInterstitialAd.isLoaded()) {
                    setReady(true);
                }
            }
        });
    }

    @Override
    public void show() {
        // Starts a load only when none is in progress and none is loaded, so repeated show calls
        // do not stack requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(mAdRequest);
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Showing is deferred until onAdLoaded, which checks this flag.
            mIsShowWhenLoaded = true;
        }
    }

    @Override
    public void kill() {
        if (mInterstitialAd != null) {
            // Only the reference is dropped and readiness cleared; the listener is not removed.
            mInterstitialAd = null;
        }
        setReady(false);
    }

    @Override
    public String getId() {
        return Constants.ADMOB_ID;
    }
}
