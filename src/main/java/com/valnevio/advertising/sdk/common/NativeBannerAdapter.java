/*
 * Banner adapter that owns a container view and fills it either with a MoPub native ad or with a
 * fallback banner adapter created by reflection from the class given to setInternalAdapter. init
 * builds the container at once, then defers the choice until AdvertisingConfiguration reports
 * MoPub initialization finished. The native path is taken when the placement is NATIVE with a
 * native unit id and a view binder configured, or when configuration forces native only; otherwise
 * the fallback adapter is instantiated and initialised with this adapter's owner, config and
 * network info. bannerView weakly tracks the current child so it can be removed before a fallback
 * loads, and show and kill are forwarded to the inner adapter when one exists.
 */
package com.valnevio.advertising.sdk.common;

import android.view.View;
import android.view.ViewGroup;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.BannerPlacements;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.advertising.sdk.views.GlobalAdView;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

public class NativeBannerAdapter extends ValnevioBannerAdapter {
    private static final String TAG = "NativeBannerAdapter";

    private GlobalAdView globalAdView;
    private WeakReference<View> bannerView;

    /**
     * Set only on the fallback path; it stays null while the native path is used.
     */
    private ValnevioBannerAdapter valnevioBannerAdapter;
    /**
     * Must be set before the MoPub initialization callback fires; if it is still null then, the
     * fallback path loads nothing and reports nothing. The class needs a no-argument constructor
     * because it is created with newInstance.
     */
    private Class<? extends ValnevioBannerAdapter> internalValnevioBannerAdapterClass;

    public void setInternalAdapter(Class<? extends ValnevioBannerAdapter> clazz) {
        internalValnevioBannerAdapterClass = clazz;
    }

    @Override
    protected void init(ValnevioBanner owner, ValnevioBanner.Config config, AdvertisingNetworkInfo adNetworkInfo) {
        super.init(owner, config, adNetworkInfo);

        // Created before any ad loads, so getBannerView can hand out the container immediately and
        // content is added to it later.
        globalAdView = new GlobalAdView(config.getContext());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        globalAdView.setLayoutParams(layoutParams);

        AdvertisingConfiguration.getInstance().runOnMoPubInitialization(new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                //MoPub native init finish
                if (isNativeAvailable() || AdvertisingConfiguration.getInstance().isOnlyNative()) {
                    loadNativeMopub();
                } else {
                    loadMopubAdMobAdapter();
                }
            }
        });
    }

    /**
     * All conditions must hold: a config exists, its placement equals NATIVE ignoring case, the
     * production native unit id is non-empty and a view binder is configured. The production id is
     * checked even in test mode.
     */
    private boolean isNativeAvailable() {
        return getConfig() != null &&
                BannerPlacements.NATIVE.equalsIgnoreCase(getConfig().getPlacement()) &&
                !getNetworkInfo().getNativeRectangleBannerPlc().isEmpty() &&
                AdvertisingConfiguration.getInstance().getViewBinder() != null;
    }

    /**
     * Test mode selects the test native unit id; otherwise the production one is used.
     */
    private String getNativeUnitId() {
        if (AdvertisingConfiguration.getInstance().isTestMode()) {
            return getNetworkInfo().getNativeRectangleBannerTestPlc();
        } else {
            return getNetworkInfo().getNativeRectangleBannerPlc();
        }
    }

    private void loadNativeMopub() {
        final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(AdvertisingConfiguration.getInstance().getViewBinder());
        final AdapterHelper adapterHelper = new AdapterHelper(getConfig().getContext(), 0, 3);

        // Loading is reported with the unit id before the request is made, so it comes before any
        // load or fail callback.
        onAdsBannerStartedLoading(getNativeUnitId());

        final MoPubNative moPubNative = new MoPubNative(getConfig().getContext(), getNativeUnitId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {

                onBannerNetworkLoaded(nativeAd.getAdUnitId());
                Logger.d(TAG, "onNativeLoaded");
                // The rendered native view is added to the container and remembered weakly, so
                // reset can later detach it without keeping it alive.
                final View adView = adapterHelper.getAdView(null, globalAdView, nativeAd, new ViewBinder.Builder(0).build());
                globalAdView.addView(adView);
                bannerView = new WeakReference<>(adView);

                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(final View view) {
                        Logger.d(TAG, "onNativeImpression");
                    }

                    @Override
                    public void onClick(final View view) {
                        Logger.d(TAG, "onNativeClick");
                        onAdsBannerClicked(nativeAd.getAdUnitId());
                    }
                });
                // Goes through this class's show, which reaches the base show only while the
                // native condition still holds.
                show();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.d(TAG, "onNativeFail " + errorCode);
                // The enum ordinal serves as the numeric error code and its name as the message.
                onBannerNetworkFailed(errorCode.ordinal(), errorCode.toString(), getNativeUnitId());
            }
        });

        // The renderer built from the configured view binder is registered before the request so a
        // loaded ad can be rendered.
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
        moPubNative.makeRequest(createRequestParameters());
    }

    private RequestParameters createRequestParameters() {
        // Asks for title, text, call-to-action text, main image and icon.
        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE);

        return new RequestParameters.Builder().desiredAssets(desiredAssets).build();
    }

    private void loadMopubAdMobAdapter() {
        if (internalValnevioBannerAdapterClass != null) {
            try {
                // Any previously added child is detached first so the container does not keep
                // stale content.
                reset();
                // A failure while creating or initialising the inner adapter is only logged;
                // valnevioBannerAdapter may then stay null or hold an adapter that never finished
                // init.
                valnevioBannerAdapter = internalValnevioBannerAdapterClass.newInstance();
                valnevioBannerAdapter.init(getOwnerBanner(), getConfig(), getNetworkInfo());
                // bannerView now points at the inner adapter's view; nothing here adds that view
                // to the container.
                bannerView = new WeakReference<>(valnevioBannerAdapter.getBannerView(getConfig()));
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    private void reset() {
        Logger.d(TAG, "reset");
        try {
            // Both the reference and its target are checked, because the weakly held view may
            // already be collected; any error during removal is ignored.
            if (bannerView != null && bannerView.get() != null) {
                globalAdView.removeView(bannerView.get());
                bannerView.clear();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show() {
        Logger.d(TAG, "show");
        // The base show runs only on the native path; a fallback adapter is shown through its own
        // show below.
        if (isNativeAvailable() || AdvertisingConfiguration.getInstance().isOnlyNative()) {
            super.show();
        }

        if (valnevioBannerAdapter != null) {
            valnevioBannerAdapter.show();
        }
    }

    @Override
    public void kill() {
        Logger.d(TAG, "kill");
        // The base adapter is torn down first, then the inner adapter if one was created.
        super.kill();

        if (valnevioBannerAdapter != null) {
            valnevioBannerAdapter.kill();
        }
    }

    @Override
    protected Class<? extends View> getBannerViewClass() {
        return GlobalAdView.class;
    }

    /**
     * Returns the container on both paths, including when a fallback adapter supplies the actual
     * ad.
     */
    @Override
    protected View getBannerView(ValnevioBanner.Config config) {
        return globalAdView;
    }

    @Override
    protected String getId() {
        return Constants.NATIVE_ID;
    }
}
