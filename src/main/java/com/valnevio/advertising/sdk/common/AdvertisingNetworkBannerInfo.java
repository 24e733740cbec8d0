package com.valnevio.advertising.sdk.common;

/**
 * One entry of a network's "banners" or "testBanners" list in the "adsConfiguration" JSON. Field
 * names are the JSON keys.
 */
public class AdvertisingNetworkBannerInfo {
    String name;
    String placement;
    String unitId;

    public String getUnitId() {
        return unitId;
    }
}
