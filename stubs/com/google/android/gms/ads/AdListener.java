// Stand-in for Google Mobile Ads (AdMob, an ad service that can't be had here): only what the advertising SDK calls.
package com.google.android.gms.ads;

/**
 * Ad events; override the ones of interest.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
