// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A full-screen ad: a load with an ad unit id succeeds, one without fails. show() puts the ad
 * view in a full-screen dialog over the activity; a click on it is reported, and closing the
 * dialog reports the ad dismissed.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean isReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    // The stand-in serves no live ads, so test ads change nothing.
    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) {
                        listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    }
                    return;
                }
                isReady = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Shows a loaded ad once; nothing happens when none is loaded.
     */
    public void show() {
        if (!isReady) {
            return;
        }
        isReady = false;
        View adView = new View(activity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInterstitialClicked(MoPubInterstitial.this);
                }
            }
        });
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        isReady = false;
    }
}
