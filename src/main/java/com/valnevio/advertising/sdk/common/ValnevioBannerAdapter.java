/*
 * Base class for network banner adapters. init() ties the adapter to its owning ValnevioBanner,
 * the Config, the network info and the owner's AdvertisingManager. show() and refresh() replace
 * the network view inside the owner and kill() removes it, each finding the view by
 * getBannerViewClass(). Subclasses report network callbacks through the protected on... methods,
 * which update the owner's failure flag and post listener events to the main thread.
 */
package com.valnevio.advertising.sdk.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.view.View;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.utils.Logger;

public abstract class ValnevioBannerAdapter {

    private static final String TAG = "ValnevioBannerAdapter";

    protected ValnevioBannerAdapter() {}

    /**
     * Must run before any other method, since the view and event helpers use ownerBanner, config,
     * networkInfo and manager.
     */
    @CallSuper
    protected void init(ValnevioBanner owner, ValnevioBanner.Config config, AdvertisingNetworkInfo networkInfo) {
        this.ownerBanner = owner;
        this.config = config;
        this.networkInfo = networkInfo;
        this.manager = owner.getManager();
    }

    @CallSuper
    public void show() {
        Logger.d(TAG, "show()");

        addBannerViewInContainer();
    }

    @CallSuper
    public void play() {
        Logger.d(TAG, "play()");
    }

    @CallSuper
    public void pause() {
        Logger.d(TAG, "pause()");
    }

    @CallSuper
    public void kill() {
        Logger.d(TAG, "kill()");

        deleteBannerView();
    }

    protected abstract View getBannerView(ValnevioBanner.Config config);

    @CallSuper
    public void refresh() {
        Logger.d(TAG, "refresh()");

        addBannerViewInContainer();
    }

    protected abstract String getId();

    private ValnevioBanner.Config config;
    private ValnevioBanner ownerBanner;
    private AdvertisingNetworkInfo networkInfo;
    private AdvertisingManager manager;

    private String unitId;

    protected ValnevioBanner.Config getConfig() {
        return config;
    }

    public AdvertisingNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    protected ValnevioBanner getOwnerBanner() {
        return ownerBanner;
    }

    protected abstract Class<? extends View> getBannerViewClass();

    /**
     * Removes only the first child that is an instance of getBannerViewClass() and stops; with
     * children [other, banner] the loop removes index 1. Exceptions, such as a null owner before
     * init(), are swallowed.
     */
    protected void deleteBannerView() {
        try {
            Class<? extends View> viewClass = getBannerViewClass();

            View childView;
            for (int i=0; i<ownerBanner.getChildCount(); i++) {
                childView = ownerBanner.getChildAt(i);
                Logger.d(TAG, "deleteBannerView " + childView);
                if (viewClass.isInstance(childView)) {
                    ownerBanner.removeViewAt(i);
                    return;
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Deleting first keeps show() and refresh() from stacking a second copy of the same view class
     * in the owner.
     */
    private void addBannerViewInContainer() {
        deleteBannerView();
        View bannerView = getBannerView(this.config);

        ownerBanner.addView(bannerView);
    }

    /**
     * Bound to the main looper, so posted events reach the listener on the UI thread whichever
     * thread the network callback used.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears the owner's failure flag even with no listener set. The listener is checked again
     * inside the task because it may change before the task runs.
     */
    protected void onBannerNetworkLoaded(String adUnitId) {
        this.ownerBanner.setFailedToLoad(false);
        if (getConfig().getListener() == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getConfig().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_BANNER);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getConfig().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_LOADED, args);
                }
            }
        });
    }

    /**
     * Posts even with no listener because the task also removes the view and tells the manager.
     * Inside the task the order is: kill, send AD_FAILED with only the non-null details, then
     * manager.onBannerNetworkFailed(). forceFailedBanner() arrives with all three null, giving a
     * Bundle with only AD_TYPE and NETWORK_NAME.
     */
    protected void onBannerNetworkFailed(final Integer errorCode, final String reason, final String adUnitId) {
        this.ownerBanner.setFailedToLoad(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                kill();
                if (getConfig().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_BANNER);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    if (errorCode != null)
                        args.putString(ValnevioArgs.ERROR_CODE, errorCode.toString());
                    if (reason != null)
                        args.putString(ValnevioArgs.ERROR_DESCRIPTION, reason);
                    if (adUnitId != null)
                        args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getConfig().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_FAILED, args);
                }
                manager.onBannerNetworkFailed(ValnevioBannerAdapter.this);
            }
        });
    }

    /**
     * Same pattern as the loaded event, but the owner's failure flag is left alone.
     */
    protected void onAdsBannerStartedLoading(final String adUnitId) {
        if (getConfig().getListener() == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getConfig().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_BANNER);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getConfig().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_STARTED_LOADING, args);
                }
            }
        });
    }

    protected void onAdsBannerClicked(final String adUnitId) {
        if (getConfig().getListener() == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getConfig().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_BANNER);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getConfig().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_CLICKED, args);
                }
            }
        });
    }
}
