// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view: a load with an ad unit id succeeds, one without fails; a click on the loaded
 * banner (a tap, or performClick) is reported to the listener.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdListener listener;
    private boolean isLoaded;

    public MoPubView(Context context) {
        super(context);
        setClickable(true);
    }

    // The stand-in serves no live ads, so test ads and refreshes change nothing.
    public void setTesting(boolean testing) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) {
                        listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    }
                    return;
                }
                isLoaded = true;
                if (listener != null) {
                    listener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isLoaded && listener != null) {
            listener.onBannerClicked(this);
            return true;
        }
        return handled;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        isLoaded = false;
    }
}
