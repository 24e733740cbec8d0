// Stand-in for Google Mobile Ads (AdMob, an ad service that can't be had here): only what the advertising SDK calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view: a load with an ad size and an ad unit id succeeds, otherwise it fails; a click
 * on the loaded banner (a tap, or performClick) leaves the application.
 */
public class AdView extends FrameLayout {

    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean isLoaded;

    public AdView(Context context) {
        super(context);
        setClickable(true);
    }

    /**
     * Fixed sizes become the view's minimum size.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.max(0, (int) (adSize.width * density)));
        setMinimumHeight(Math.max(0, (int) (adSize.height * density)));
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adSize == null || adUnitId == null || adUnitId.isEmpty()) {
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

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isLoaded && adListener != null) {
            adListener.onAdLeftApplication();
            return true;
        }
        return handled;
    }

    // The stand-in neither refreshes nor plays anything, so there is nothing to pause.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        isLoaded = false;
    }
}
