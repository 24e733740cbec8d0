/*
 * Pairs a network id with the banner adapter class that serves it, as one entry in
 * AdvertisingConfiguration's supported-banner table.
 */
package com.valnevio.advertising.sdk.common;

public class AdvertisingBannerInfo {
    String name;
    Class<? extends ValnevioBannerAdapter> bannerClass;

    public AdvertisingBannerInfo(String name, Class<? extends ValnevioBannerAdapter> bannerClass) {
        this.name = name;
        this.bannerClass = bannerClass;
    }

}
