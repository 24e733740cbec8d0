/*
 * Global mutable game state and fixed action codes, read and written through static fields.
 */
package com.valnevio.solitaire_freecell.Helper;

public class Variables {
    public static int GAME_COUNTER = 0;
    public static int SHOW_AD_AFTER_EVERY_X_LEVEL = 1;
    public static boolean IS_LOGGED_IN = false;

    // Determines the platform.
    public static boolean USES_GOOGLE_PLAY;


    /**
     * Codes for ad caching and display and for orientation changes.
     */
    public static final int CACHE_INTERSTITAL_AD = 123;
    public static final int SHOW_INTERSTITIAL_AD = 12;
    public static final int CHANGE_ORIENTATION_TO_PORTRAIT = 1;
    public static final int CHANGE_ORIENTATION_TO_LANDSCAPE = 2;
}
