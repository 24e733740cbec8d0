/*
 * Hosts the game on Android. onCreate loads the native libraries, starts the advertising SDK and,
 * in the main process, analytics, then creates the Google Play games client and places the libGDX
 * view in the layout. After that it prepares the settings banner and a preloading interstitial.
 * The game then drives the launcher through ActionResolver and EventListener calls: banner
 * visibility, caching or showing the interstitial, orientation, analytics events, rating, sign-in,
 * leaderboard scores and streak achievements. View and activity work from those calls is posted
 * with runOnUiThread, while score submission and analytics run on the calling thread.
 */
package com.valnevio.solitaire.freecell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.games.GamesClient;
import com.mopub.common.SdkInitializationListener;
import com.valnevio.advertising.sdk.BannerPlacements;
import com.valnevio.advertising.sdk.ValnevioAdvertisingSdk;
import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.ValnevioAdvertisingListener;
import com.valnevio.advertising.sdk.common.ValnevioBanner;
import com.valnevio.advertising.sdk.common.ValnevioEvent;
import com.valnevio.advertising.sdk.common.ValnevioInterstitial;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.valnevio.solitaire.freecell.util.AmplitudeHelper;
import com.valnevio.solitaire.freecell.util.Constant;
import com.valnevio.solitaire.freecell.util.Constant.EventName;
import com.valnevio.solitaire.freecell.util.Constant.EventType;
import com.valnevio.solitaire.freecell.util.GdxLibraryHelper;
import com.valnevio.solitaire.freecell.util.SystemUtils;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.EventListener;
import com.valnevio.solitaire_freecell.Helper.ActionResolver;
import com.valnevio.solitaire_freecell.Helper.Constants;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.SolitaireFreeCell;
import com.valnevio.solitaire_freecell.StringProvider;

/**
 * The activity Android starts: hosts the libGDX game with the settings banner and the interstitial,
 * and serves the game's platform requests. The game calls in from its render thread, so view work
 * is posted to the UI thread.
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver, EventListener, StringProvider {

    /**
     * Ids passed to the games client for its two leaderboards.
     */
    static final String LEADERBOARD_OVERALL_WINS = "leaderboard_overall_wins";
    static final String LEADERBOARD_LONGEST_STREAK = "leaderboard_longest_streak";
    /**
     * Win-streak achievements, each unlocked once the games won in a row reach its threshold.
     */
    static final int[] STREAK_THRESHOLDS = {1, 5, 10};
    /**
     * Parallel to STREAK_THRESHOLDS: entry i is unlocked once the streak reaches threshold i.
     */
    static final String[] STREAK_ACHIEVEMENTS = {
            "achievement_1_win_in_a_row", "achievement_5_wins_in_a_row", "achievement_10_wins_in_a_row"};
    /**
     * Request codes for the achievements and leaderboards screens, which are started for a result.
     */
    static final int RC_LEADERBOARDS = 9001;
    static final int RC_ACHIEVEMENTS = 9002;

    private ValnevioBanner settingsBanner;
    ValnevioInterstitial interstitial;
    private GamesClient gamesClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GdxLibraryHelper.loadGdxSafely(this);
        ValnevioAdvertisingSdk.initialize(this);
        // Analytics and the OPEN event start only when SystemUtils.isMainProcess says this is the
        // main process.
        if (SystemUtils.isMainProcess(this)) {
            AmplitudeHelper.initialize(getApplication());
            AmplitudeHelper.addEvent(EventType.OPEN, EventName.APPLICATION, Constant.EVENT_VALUE_1);
        }
        // Registered before the game is built, because the game's code reads its texts through
        // ContextHelper.
        ContextHelper.setStringProvider(this);
        // GameWorld reads this flag on every layout to show the leaderboard, achievement and
        // sign-out buttons.
        Variables.USES_GOOGLE_PLAY = true;
        gamesClient = new GamesClient(this);

        setContentView(R.layout.game_launcher);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        View gameView = initializeForView(new SolitaireFreeCell(this, this), config);
        ((FrameLayout) findViewById(R.id.id_game)).addView(gameView);

        // The banner sits in the layout beside the game view; updateAd shows it or hides it.
        settingsBanner = findViewById(R.id.settingsBanner);
        settingsBanner.setPlacement(BannerPlacements.STANDARD_BANNER);
        settingsBanner.setListener(clickLogger(EventName.SETTINGS_AD));
        interstitial = buildInterstitial();

        // The GDPR dialog waits until the MoPub SDK reports that its initialization has finished.
        AdvertisingConfiguration.getInstance().runOnMoPubInitialization(new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                ValnevioAdvertisingSdk.showGDPRDialogIfApplicable();
            }
        });
        // A remote configuration flag can show the interstitial at launch; the fallback is false
        // when the parameter is absent.
        if (ValnevioConfigurationSdk.getBooleanParameter(Constants.SHOW_INTERSTITIAL_ON_START_KEY, false)) {
            interstitial.show();
        }
    }

    /**
     * Each call returns a fresh interstitial with click logging, which replaces the one held in
     * the field.
     */
    private ValnevioInterstitial buildInterstitial() {
        return ValnevioInterstitial.newBuilder(this)
                .setPreloadEnabled(true)
                .setListener(clickLogger(EventName.INTERSTITIAL_AD))
                .build();
    }

    /**
     * Only AD_CLICKED is logged, as a CLICK event named after the ad; every other ad event is
     * ignored.
     */
    private static ValnevioAdvertisingListener clickLogger(final String adName) {
        return new ValnevioAdvertisingListener() {
            @Override
            public void onValnevioAdvertisingEvent(ValnevioEvent valnevioEvent, Bundle args) {
                if (valnevioEvent == ValnevioEvent.AD_CLICKED) {
                    AmplitudeHelper.addEvent(EventType.CLICK, adName, Constant.EVENT_VALUE_1);
                }
            }
        };
    }

    @Override
    public void updateAd(final int actionCode, String requestSender) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the settings screen gets the banner: it is made visible, then loaded and
                // shown. Any other screen id sets it to GONE, so it takes no space.
                if (actionCode == Constants.SETTINGS_SCREEN_ID) {
                    settingsBanner.setVisibility(View.VISIBLE);
                    settingsBanner.load().show();
                } else {
                    settingsBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void customActionRequestHandler(final int actionID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An id with no case falls through the switch and does nothing.
                switch (actionID) {
                    case Variables.CACHE_INTERSTITAL_AD:
                        // A new interstitial preloads at once; one that is ready is kept for showing.
                        if (!interstitial.isReady()) {
                            interstitial = buildInterstitial();
                        }
                        break;
                    case Variables.SHOW_INTERSTITIAL_AD:
                        interstitial.show();
                        break;
                    case Variables.CHANGE_ORIENTATION_TO_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Variables.CHANGE_ORIENTATION_TO_LANDSCAPE:
                        // Landscape follows the sensor, so either landscape side is allowed;
                        // portrait stays fixed.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                }
            }
        });
    }

    @Override
    public void firstMove() {
        AmplitudeHelper.addEvent(EventType.ACTION, EventName.FIRST_MOVE, Constant.EVENT_VALUE_1);
    }

    @Override
    public void gameRestart() {
        AmplitudeHelper.addEvent(EventType.RESTART, EventName.GAME_RESTART, Constant.EVENT_VALUE_1);
    }

    @Override
    public void rateGame() {
        // Opens this package's store listing through the market: scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public boolean isSignedIn() {
        return gamesClient.isSignedIn();
    }

    @Override
    public void signIn() {
        gamesClient.signIn();
        // GameWorld reads IS_LOGGED_IN to decide whether the sign-out button is shown.
        Variables.IS_LOGGED_IN = true;
    }

    @Override
    public void signOut() {
        gamesClient.signOut();
        Variables.IS_LOGGED_IN = false;
    }

    @Override
    public void submitOverAllWins(int overAllWins) {
        // While signed out the score is dropped, not queued.
        if (isSignedIn()) {
            gamesClient.submitScore(LEADERBOARD_OVERALL_WINS, overAllWins);
        }
    }

    @Override
    public void submitLongestStreak(int longestStreak) {
        if (isSignedIn()) {
            gamesClient.submitScore(LEADERBOARD_LONGEST_STREAK, longestStreak);
        }
    }

    @Override
    public void unlockAchievements(int consecutiveGameCounter) {
        if (!isSignedIn()) {
            return;
        }
        // Every threshold reached is unlocked again on each call. For example, a streak of 7
        // unlocks the 1-win and 5-win achievements, while 10 is not reached; repeated unlocks are
        // left to the games client.
        for (int i = 0; i < STREAK_THRESHOLDS.length; i++) {
            if (consecutiveGameCounter >= STREAK_THRESHOLDS[i]) {
                gamesClient.unlock(STREAK_ACHIEVEMENTS[i]);
            }
        }
    }

    @Override
    public void showAchievementUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sign-in is requested first when needed, and the screen is started right after in
                // the same UI step.
                if (!isSignedIn()) {
                    signIn();
                }
                startActivityForResult(gamesClient.getAchievementsIntent(), RC_ACHIEVEMENTS);
            }
        });
    }

    @Override
    public void showLeaderBoardUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isSignedIn()) {
                    signIn();
                }
                startActivityForResult(gamesClient.getLeaderboardsIntent(), RC_LEADERBOARDS);
            }
        });
    }
}
