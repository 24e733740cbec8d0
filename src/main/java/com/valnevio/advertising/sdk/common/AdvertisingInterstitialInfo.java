/*
 * Pairs a network id with the interstitial adapter class that serves it, as one entry in
 * AdvertisingConfiguration's supported-interstitial table.
 */
package com.valnevio.advertising.sdk.common;

class AdvertisingInterstitialInfo {
    String name;
    Class<? extends ValnevioInterstitialAdapter> interstitialClass;

    AdvertisingInterstitialInfo(String name, Class<? extends ValnevioInterstitialAdapter> interstitialClass) {
        this.name = name;
        this.interstitialClass = interstitialClass;
    }
}
