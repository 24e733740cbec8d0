/*
 * Base class for network interstitial adapters. init() stores the owning ValnevioInterstitial, its
 * Builder, the network info and the owner's manager. Subclasses report network callbacks through
 * the protected methods, which keep isReady in step and notify the Builder's listener. Loading,
 * loaded and failed events are posted to the main thread, while closed and clicked events run on
 * the caller's thread.
 */
package com.valnevio.advertising.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valnevio.advertising.sdk.Constants;

public abstract class ValnevioInterstitialAdapter {

    /**
     * Main-looper handler, so posted events reach the listener on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before show() or any event method, which read builder and networkInfo.
     */
    protected void init(ValnevioInterstitial owner, ValnevioInterstitial.Builder builder, AdvertisingNetworkInfo networkInfo) {
        this.owner = owner;
        this.builder = builder;
        this.networkInfo = networkInfo;
        this.manager = owner.getManager();
    }

    public abstract void show();

    public abstract void kill();

    protected abstract String getId();

    private ValnevioInterstitial.Builder builder;
    private ValnevioInterstitial owner;
    private AdvertisingNetworkInfo networkInfo;
    private AdvertisingManager manager;
    /**
     * Set by onInterstitialNetworkLoaded() and cleared by OnAdClosed(); the owner reads it through
     * isReady().
     */
    private boolean isReady;

    public ValnevioInterstitial.Builder getBuilder() {
        return builder;
    }

    AdvertisingNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    ValnevioInterstitial getOwner() {
        return owner;
    }

    public AdvertisingManager getManager() {
        return manager;
    }

    public boolean isReady() {
        return isReady;
    }

    protected void setReady(boolean ready) {
        isReady = ready;
    }

    /**
     * Same as ValnevioInterstitial.newBuilder.
     */
    public static ValnevioInterstitial.Builder newBuilder(Activity activity) {
        return new ValnevioInterstitial.Builder(activity);
    }

    protected void onInterstitialStartedLoading(final String adUnitId) {
        if (getBuilder().getListener() == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getBuilder().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_INTERSTITIAL);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getBuilder().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_STARTED_LOADING, args);
                }
            }
        });
    }

    /**
     * Marks the ad ready before the listener check, so isReady() turns true even with no listener.
     */
    protected void onInterstitialNetworkLoaded(final String adUnitId) {
        isReady = true;
        if (getBuilder().getListener() == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getBuilder().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_INTERSTITIAL);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getBuilder().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_LOADED, args);
                }
            }
        });
    }

    /**
     * Posts even with no listener because the task also calls kill(). Only non-null details go in
     * the Bundle: with errorCode 3 and a null reason, the Bundle gets ERROR_CODE "3" and no
     * ERROR_DESCRIPTION.
     */
    protected void onInterstitialNetworkFailed(final Integer errorCode, final String reason, final String adUnitId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                kill();
                if (getBuilder().getListener() != null) {
                    Bundle args = new Bundle();
                    args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_INTERSTITIAL);
                    args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
                    if (errorCode != null)
                        args.putString(ValnevioArgs.ERROR_CODE, errorCode.toString());
                    if (reason != null)
                        args.putString(ValnevioArgs.ERROR_DESCRIPTION, reason);
                    if (adUnitId != null)
                        args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
                    getBuilder().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_FAILED, args);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the posted events, and carries no ad unit id. The closed
     * ad is used up, so the adapter is no longer ready.
     */
    protected void OnAdClosed() {
        isReady = false;
        if (getBuilder().getListener() == null)
            return;

        if (getBuilder().getListener() != null) {
            Bundle args = new Bundle();
            args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_INTERSTITIAL);
            args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
            getBuilder().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_CLOSED, args);
        }
    }

    /**
     * Runs on the caller's thread like OnAdClosed, but includes the ad unit id.
     */
    protected void OnAdClicked(final String adUnitId) {
        if (getBuilder().getListener() == null)
            return;

        if (getBuilder().getListener() != null) {
            Bundle args = new Bundle();
            args.putString(ValnevioArgs.AD_TYPE, Constants.AD_TYPE_INTERSTITIAL);
            args.putString(ValnevioArgs.NETWORK_NAME, getNetworkInfo().name);
            args.putString(ValnevioArgs.AD_UNIT_ID, adUnitId);
            getBuilder().getListener().onValnevioAdvertisingEvent(ValnevioEvent.AD_CLICKED, args);
        }
    }
}
