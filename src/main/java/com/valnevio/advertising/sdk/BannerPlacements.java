package com.valnevio.advertising.sdk;

/**
 * This class holds static strings for different size of adviews
 */
@SuppressWarnings("WeakerAccess")
public final class BannerPlacements {
    /**
     * Smart banner
     */
    public static final String SMART = "smart";

    /**
     * 320x50
     */
    public static final String STANDARD_BANNER = "320x50";

    /**
     * 468x60
     */
    public static final String FULL_BANNER = "468x60";

    /**
     * 320x100
     */
    public static final String LARGE_BANNER = "320x100";

    /**
     * 728x90
     */
    public static final String LEADERBOARD = "728x90";

    /**
     * 300x250
     */
    public static final String MEDIUM_RECTANGLE = "300x250";

    /**
     * 320x480
     */
    public static final String LARGE_RECTANGLE = "320x480";

    /**
     * native
     */
    public static final String NATIVE = "native";
}
