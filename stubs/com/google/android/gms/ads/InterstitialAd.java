// Stand-in for Google Mobile Ads (AdMob, an ad service that can't be had here): only what the advertising SDK calls.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A full-screen ad: a load with an ad unit id succeeds, one without fails. show() puts the ad
 * view in a full-screen dialog; a click on it leaves the application, and closing the dialog
 * closes the ad.
 */
public class InterstitialAd {

    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean isLoading;
    private boolean isLoaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers on the main looper.
     */
    public void loadAd(AdRequest adRequest) {
        isLoading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                isLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Shows a loaded ad once; nothing happens when none is loaded.
     */
    public void show() {
        if (!isLoaded) {
            return;
        }
        isLoaded = false;
        View adView = new View(context);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }
        });
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        dialog.show();
    }
}
