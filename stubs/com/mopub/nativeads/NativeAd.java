// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.nativeads;

import android.view.View;

/**
 * A loaded native ad; AdapterHelper builds its view with the renderer it was requested with.
 */
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String adUnitId;
    final MoPubStaticNativeAdRenderer renderer;
    MoPubNativeEventListener eventListener;

    NativeAd(String adUnitId, MoPubStaticNativeAdRenderer renderer) {
        this.adUnitId = adUnitId;
        this.renderer = renderer;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }
}
