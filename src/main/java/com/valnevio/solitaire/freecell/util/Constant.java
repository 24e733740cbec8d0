/*
 * Holds shared string constants for analytics and push messaging: the Amplitude key and
 * user-property names, the data key for a push deep link, and names and types for analytics
 * events.
 */
package com.valnevio.solitaire.freecell.util;

public class Constant {
    // Amplitude
    public static final String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";

    // Amplitude event params
    public static final String PARAM_CLIENT_ID = "clientId";
    public static final String PARAM_AFFILIATE_ID = "affiliateId";

    //Notification Key
    public static final String KEY_DEEP_LINK = "deepLink";
    public static final String EVENT_VALUE_1 = "1";

    /**
     * In AmplitudeHelper.addEvent an event name becomes the JSON property key, while the type is
     * what logEvent receives.
     */
    public class EventName {
        public static final String APPLICATION = "Application";
        public static final String FIRST_MOVE = "First Move";
        public static final String SETTINGS_AD = "Settings_320x50_Ad";
        public static final String GAME_RESTART = "Game Restart";
        public static final String INTERSTITIAL_AD = "Interstitial_Ad";


    }

    public class EventType {

        public static final String OPEN = "Open";
        public static final String ACTION = "Action";
        public static final String CLICK = "Click";
        public static final String RESTART = "Restart";
    }
}
