/*
 * Fixed screen identifiers, colour strings and a settings key shared across the game.
 */
package com.valnevio.solitaire_freecell.Helper;

public class Constants {


    /**
     * Screen IDs are passed as action codes to EventListener.updateAd, as GameScreen.show does
     * with GAME_SCREEN_ID.
     */
    public static final int GAME_SCREEN_ID = 1;
    public static final int INFO_SCREEN_ID = 2;
    public static final int SETTINGS_SCREEN_ID = 3;
    public static final int DIALOG_ACTION_ID = 4;


    /**
     * Colours are six hex digits with no leading '#'.
     */
    public static final String LIGHT_GREY_BACKGROUND_COLOR = "4D6170";
    public static final String DARK_GREY_BACKGROUND_COLOR = "1C2831";

    public static final String SHOW_INTERSTITIAL_ON_START_KEY = "interstitialOnAppOpen";

    public static final String LABEL_COLOR = "3cba92";

}
