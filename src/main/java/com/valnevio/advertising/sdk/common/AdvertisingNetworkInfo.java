/*
 * Holds one ad network's ad unit ids, which AdvertisingConfiguration fills with Gson from the
 * configuration JSON, with production and test ids kept in parallel fields. The lookups pick a
 * unit id for a size or for a name and placement pair, and fall back to the default banner id when
 * the specific one is empty. getBannerPlc and getBannerTestPlc instead return the first non-empty
 * id in a fixed order. The banners and testBanners lists are searched by findExtBannerUnitId,
 * which also remembers an entry that has no placement as a default.
 */
package com.valnevio.advertising.sdk.common;

import android.support.annotation.NonNull;

import com.valnevio.advertising.sdk.BannerPlacements;
import com.valnevio.advertising.sdk.utils.StringUtils;

import java.util.List;

public class AdvertisingNetworkInfo {
    /**
     * Compared by exact string equality against the supported adapter tables and the failure
     * lists.
     */
    String name;

    String interstitialPlc;
    String defaultBannerPlc;
    String smartBannerPlc;
    String standardBannerPlc;   // 320x50
    String largeBannerPlc;      // 320x100
    String mediumRectangleBannerPlc; // 300x250
    String largeRectangleBannerPlc;  // 320x480
    String fullBannerPlc;       // 468x60
    String leaderboardBannerPlc;// 728x90
    /**
     * No size placement in getUnitIdByPlacement maps to this field; only getBannerPlc and its own
     * getter read it.
     */
    String nativeRectangleBannerPlc;

    String interstitialTestPlc;
    String defaultBannerTestPlc;
    String smartBannerTestPlc;
    String standardBannerTestPlc;
    String largeBannerTestPlc;
    String mediumRectangleBannerTestPlc;
    String largeRectangleBannerTestPlc;
    String fullBannerTestPlc;
    String leaderboardBannerTestPlc;
    String nativeRectangleBannerTestPlc;

    /**
     * Extra entries searched by name and placement; banners serves production lookups and
     * testBanners serves test ones.
     */
    List<AdvertisingNetworkBannerInfo> banners;
    List<AdvertisingNetworkBannerInfo> testBanners;

    public AdvertisingNetworkInfo(@NonNull String networkName) {
        this.name = networkName;
    }

    public String getName() {
        return name;
    }

    // Interstitial placements
    public void setInterstitialPlc(String interstitialPlc) {
        this.interstitialPlc = interstitialPlc;
    }

    public String getInterstitialPlc() {
        return interstitialPlc;
    }

    public String getNativeRectangleBannerPlc() {
        // Returns an empty string rather than null when the field is unset.
        if(nativeRectangleBannerPlc == null) {
            return "";
        }
        return nativeRectangleBannerPlc;
    }

    public String getNativeRectangleBannerTestPlc() {
        // Unlike the production getter, an unset field gives a built-in test id instead of an
        // empty string.
        if(nativeRectangleBannerTestPlc == null) {
            return "11a17b188668469fb0412708c3d16813";
        }
        return nativeRectangleBannerTestPlc;
    }


    public String getInterstitialTestPlc() {
        return interstitialTestPlc;
    }

    // Banner placements
    public void setDefaultBannerPlc(String defaultBannerPlc) {
        this.defaultBannerPlc = defaultBannerPlc;
    }

    public String getDefaultBannerPlc() {
        return defaultBannerPlc;
    }

    /**
     * Returns the first non-empty id in this order: default, smart, standard, large, medium
     * rectangle, large rectangle, full, leaderboard, native rectangle, then the banners list.
     * AdvertisingManager uses it to decide whether the network can serve banners at all. Example:
     * with only mediumRectangleBannerPlc "m" set, the result is "m".
     */
    public String getBannerPlc() {
        if (StringUtils.isNullOrEmpty(defaultBannerPlc) == false) {
            return defaultBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(smartBannerPlc) == false) {
            return smartBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(standardBannerPlc) == false) {
            return standardBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(largeBannerPlc) == false) {
            return largeBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(mediumRectangleBannerPlc) == false) {
            return mediumRectangleBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(largeRectangleBannerPlc) == false) {
            return largeRectangleBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(fullBannerPlc) == false) {
            return fullBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(leaderboardBannerPlc) == false) {
            return leaderboardBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(nativeRectangleBannerPlc) == false) {
            return nativeRectangleBannerPlc;
        }
        // With both filters null, findExtBannerUnitId takes the first entry of the list and
        // returns its unit id.
        if (banners != null) {
            return findExtBannerUnitId(banners, null, null);
        }
        return null;
    }

    public String getBannerTestPlc() {
        if (StringUtils.isNullOrEmpty(defaultBannerTestPlc) == false) {
            return defaultBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(smartBannerTestPlc) == false) {
            return smartBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(standardBannerTestPlc) == false) {
            return standardBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(largeBannerTestPlc) == false) {
            return largeBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(mediumRectangleBannerTestPlc) == false) {
            return mediumRectangleBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(largeRectangleBannerTestPlc) == false) {
            return largeRectangleBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(fullBannerTestPlc) == false) {
            return fullBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(leaderboardBannerTestPlc) == false) {
            return leaderboardBannerTestPlc;
        }
        // The native rectangle test getter does not return null, so when that field is unset the
        // built-in test id is returned and testBanners is not checked.
        if (StringUtils.isNullOrEmpty(getNativeRectangleBannerTestPlc()) == false) {
            return getNativeRectangleBannerTestPlc();
        }
        if (testBanners != null) {
            return findExtBannerUnitId(testBanners, null, null);
        }
        return null;
    }


    /**
     * Maps a size placement to its field, using the literal "320x480" for the large rectangle. An
     * unknown placement, or an empty mapped id, falls back to defaultBannerPlc. Example:
     * LEADERBOARD with leaderboardBannerPlc unset returns defaultBannerPlc. The smart and native
     * rectangle ids are never chosen here.
     */
    public String getUnitIdByPlacement (@NonNull String placement) {
        String unitId = null;
        switch (placement) {
            case BannerPlacements.STANDARD_BANNER:
                unitId = standardBannerPlc;
                break;
            case BannerPlacements.MEDIUM_RECTANGLE:
                unitId = mediumRectangleBannerPlc;
                break;
            case "320x480":
                unitId = largeRectangleBannerPlc;
                break;
            case BannerPlacements.LARGE_BANNER:
                unitId = largeBannerPlc;
                break;
            case BannerPlacements.FULL_BANNER:
                unitId = fullBannerPlc;
                break;
            case BannerPlacements.LEADERBOARD:
                unitId = leaderboardBannerPlc;
                break;
            default :
                unitId = defaultBannerPlc;
        }
        if (StringUtils.isNullOrEmpty(unitId)) {
            unitId = defaultBannerPlc;
        }

        return unitId;
    }

    /**
     * Same mapping over the test fields, with defaultBannerTestPlc as the fallback.
     */
    public String getTestUnitIdByPlacement (@NonNull String placement) {
        String unitId = null;
        switch (placement) {
            case BannerPlacements.STANDARD_BANNER:
                unitId = standardBannerTestPlc;
                break;
            case BannerPlacements.MEDIUM_RECTANGLE:
                unitId = mediumRectangleBannerTestPlc;
                break;
            case "320x480":
                unitId = largeRectangleBannerTestPlc;
                break;
            case BannerPlacements.LARGE_BANNER:
                unitId = largeBannerTestPlc;
                break;
            case BannerPlacements.FULL_BANNER:
                unitId = fullBannerTestPlc;
                break;
            case BannerPlacements.LEADERBOARD:
                unitId = leaderboardBannerTestPlc;
                break;
            default :
                unitId = defaultBannerTestPlc;
        }
        if (StringUtils.isNullOrEmpty(unitId)) {
            unitId = defaultBannerTestPlc;
        }

        return unitId;
    }

    /**
     * Searches banners for an entry that matches both name and placement. If the search gives an
     * empty result, defaultBannerPlc is used.
     */
    public String getUnitIdByNameAndPlacement (@NonNull String name, @NonNull String placement) {
        String unitId = null;
        if (banners != null) {
            unitId = findExtBannerUnitId(banners, name, placement);
        }
        if (StringUtils.isNullOrEmpty(unitId)) {
            unitId = defaultBannerPlc;
        }

        return unitId;
    }

    /**
     * Test counterpart of getUnitIdByNameAndPlacement, searching testBanners and falling back to
     * defaultBannerTestPlc.
     */
    public String getTestUnitIdByNameAndPlacement (@NonNull String name, @NonNull String placement) {
        String unitId = null;
        if (testBanners != null) {
            unitId = findExtBannerUnitId(testBanners, name, placement);
        }
        if (StringUtils.isNullOrEmpty(unitId)) {
            unitId = defaultBannerTestPlc;
        }

        return unitId;
    }

    /**
     * Scans the entries in order and stops at the first one whose placement and name equal the
     * given values; a null argument matches anything. Entries with an empty placement are
     * remembered as the default, and the last one seen before the stop wins. That default is used
     * when no entry matches or the match has an empty id. Example: for [{placement "", id A},
     * {placement "300x250", name "x", id B}], the arguments ("x", "300x250") give B and ("x",
     * "728x90") give A. A placement-less entry that comes after the match is never seen.
     */
    private String findExtBannerUnitId(List<AdvertisingNetworkBannerInfo> extBanners, String name, String placement) {
        String unitId = null;
        String defaultUnitId = null;

        for (AdvertisingNetworkBannerInfo bannerInfo: extBanners) {
            if (StringUtils.isNullOrEmpty(bannerInfo.placement)) {
                defaultUnitId = bannerInfo.getUnitId();
            }
            if ((placement == null || placement.equals(bannerInfo.placement)) &&
                    (name == null || name.equals(bannerInfo.name)))
            {
                unitId = bannerInfo.getUnitId();
                break;
            }
        }
        if (StringUtils.isNullOrEmpty(unitId)) {
            // try to get default Unit Id
            unitId = defaultUnitId;
        }

        return unitId;
    }
}
