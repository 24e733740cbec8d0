// Stand-in for Google Mobile Ads (AdMob, an ad service that can't be had here): only what the advertising SDK calls.
package com.google.android.gms.ads;

/**
 * Banner size in dp; the smart banner (-1 x -2) fills the width and picks its height.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
