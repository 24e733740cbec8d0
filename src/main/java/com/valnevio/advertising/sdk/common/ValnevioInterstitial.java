/*
 * Front object for an interstitial ad, configured through Builder. Construction asks a new
 * AdvertisingManager for a ValnevioInterstitialAdapter and registers this object for the
 * application's activity lifecycle callbacks; parentActivityDestroyed() unregisters it. show(),
 * kill() and isReady() forward to the adapter; when the manager gave none they do nothing, and
 * isReady() reports false.
 */
package com.valnevio.advertising.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valnevio.advertising.sdk.utils.Logger;

import java.lang.ref.WeakReference;

public class ValnevioInterstitial extends LifeCycleCallbacks {
    private static final String TAG = "ValnevioInterstitial";

    /**
     * Collects the context, listener and preload flag; the adapter keeps this Builder, and
     * reinitialize() reuses it.
     */
    public static class Builder {

        /**
         * Holds the Activity itself strongly; only the application is held weakly.
         */
        private Context context;
        private String parentActivity;
        private ValnevioAdvertisingListener listener;
        private WeakReference<Application> application;
        private boolean isPreloadEnabled;

        /**
         * The parent is recorded by fully qualified class name, which is handed to
         * LifeCycleCallbacks. The application is held weakly.
         */
        Builder(Activity context) {
            this.parentActivity = context.getClass().getName();
            this.context = context;
            this.application = new WeakReference<>(context.getApplication());
        }

        public ValnevioInterstitial build() {
            return new ValnevioInterstitial(this);
        }

        public Builder setListener(ValnevioAdvertisingListener listener) {
            this.listener = listener;
            return this;
        }

        public ValnevioAdvertisingListener getListener() {
            return listener;
        }

        public boolean isPreloadEnabled() {
            return isPreloadEnabled;
        }

        public Builder setPreloadEnabled(boolean isPreloadEnabled) {
            this.isPreloadEnabled = isPreloadEnabled;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public String getParentActivity() {
            return parentActivity;
        }

        public Application getApplication() {
            return application.get();
        }
    }

    private boolean isShown;

    private ValnevioInterstitialAdapter adapter;

    private AdvertisingManager manager;
    private WeakReference<Application> applicationWeakRef;

    private ValnevioInterstitial(Builder builder) {
        super(builder.getParentActivity());
        manager = new AdvertisingManager();
        // The adapter is created before the lifecycle registration and may be null.
        adapter = manager.getValnevioInterstitialAdapter(this, builder);
        // If the application was already collected, no callbacks are registered.
        applicationWeakRef = new WeakReference<>(builder.getApplication());
        if (applicationWeakRef.get() != null) {
            Logger.d(TAG, "registerActivityLifecycle");
            applicationWeakRef.get().registerActivityLifecycleCallbacks(this);
        }
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity) ;
    }

    public void show() {
        isShown = true;
        if (adapter != null) {
            adapter.show();
        }
    }

    public void kill() {
        if (adapter != null) {
            adapter.kill();
        }
    }

    public boolean isReady() {
        return (adapter != null && adapter.isReady());
    }

    /**
     * Replaces the adapter with one built from the same Builder and repeats show() if it was
     * requested before; does nothing when there is no adapter.
     */
    void reinitialize() {
        if (adapter == null) {
            return;
        }

        adapter = manager.getValnevioInterstitialAdapter(this, adapter.getBuilder());

        if (isShown) {
            show();
        }
    }

    AdvertisingManager getManager() {
        return manager;
    }

    /**
     * Undoes the constructor's registration, with nothing to undo if the application is gone.
     */
    @Override
    protected void parentActivityDestroyed() {
        if (applicationWeakRef.get() != null) {
            Logger.d(TAG, "unregisterActivityLifecycle");
            applicationWeakRef.get().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
