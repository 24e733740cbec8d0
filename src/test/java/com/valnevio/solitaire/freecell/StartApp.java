/*
 * Launches the app's activity under Robolectric against a configuration server fed from the stubs
 * properties, then waits for each asynchronous result by polling the main looper through
 * Launch.until and prints what it saw. The waits run in a fixed order: configuration, settings
 * banner, then the Open/Application event. The assertions come last, after all printing, so the
 * report is complete even when one of them fails.
 */
package com.valnevio.solitaire.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.amplitude.api.LoggedEvents;
import com.google.android.gms.games.GamesClient;
import com.valnevio.advertising.sdk.common.ValnevioBanner;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.Helper.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Starts the app: AndroidLauncher under Robolectric (the Android stand-in) with the configuration server
 * stand-in serving stubs/configserver.properties on this machine, and prints what the app did.
 * Run: mvn -q -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartApp {

    @After
    public void tearDown() {
        // Stops the server and deletes the af.properties that Launch.start wrote; when no server
        // is running, Launch.stop does nothing.
        Launch.stop();
    }

    @Test
    public void start() throws Exception {
        Properties served = new Properties();
        try (InputStream in = new FileInputStream("stubs/configserver.properties")) {
            served.load(in);
        }
        // The baseline is read before launching, so the later wait looks for one more stored event
        // than already existed rather than an absolute count.
        int opens = LoggedEvents.count("Open", "Application");
        // An empty string leaves af.properties holding only the configServerUrl line.
        AndroidLauncher launcher = Launch.start(served, "");
        ViewGroup game = launcher.findViewById(R.id.id_game);
        // getChildAt(0) needs the game container to have a child already; the final assertion
        // checks there is exactly one.
        System.out.println("Started " + launcher.getLocalClassName() + "; game view: " + game.getChildAt(0).getClass().getName());

        // Polls for up to 500 rounds of idle-then-sleep-10-ms, about five seconds, before failing
        // with this label.
        Launch.until("configuration fetched", () -> {
            for (String name : served.stringPropertyNames()) {
                // Every served key except appId must read back with an identical value: if the
                // file serves a=1, the lambda keeps returning false until getParameter("a")
                // returns "1".
                if (!name.equals("appId") && !served.getProperty(name).equals(ValnevioConfigurationSdk.getParameter(name))) {
                    return false;
                }
            }
            return true;
        });
        System.out.println("Configuration fetched from the server stand-in:");
        // The TreeSet sorts the names, so the printed list has a stable order from run to run.
        for (String name : new TreeSet<>(ValnevioConfigurationSdk.getAllParameterNames())) {
            System.out.println("  " + name + " = " + ValnevioConfigurationSdk.getParameter(name));
        }

        launcher.updateAd(Constants.SETTINGS_SCREEN_ID, "Settings");
        ValnevioBanner banner = launcher.findViewById(R.id.settingsBanner);
        // The banner counts as loaded once it holds a child view, which arrives from another
        // thread.
        Launch.until("settings banner loaded", () -> banner.getChildCount() > 0);
        System.out.println("Settings banner: network " + banner.getNetworkName() + ", loaded " + !banner.hasFailedToLoad());
        System.out.println("Interstitial ready: " + launcher.interstitial.isReady());

        // With 3 events stored before the launch, this waits until the count is exactly 4.
        Launch.untilLogged("Open", "Application", opens + 1);
        System.out.println("Analytics events stored by Amplitude: Open/Application x" + LoggedEvents.count("Open", "Application"));
        System.out.println("Game text: " + ContextHelper.getString(R.string.you_won, 42));
        GamesClient games = new GamesClient(launcher);
        System.out.println("Google Play (stand-in): signed in " + games.isSignedIn() + ", overall wins "
                + games.getScore(AndroidLauncher.LEADERBOARD_OVERALL_WINS));

        assertEquals(1, game.getChildCount());
        assertEquals("AdMob", banner.getNetworkName());
        assertFalse(banner.hasFailedToLoad());
        assertTrue(launcher.interstitial.isReady());
        assertEquals("You won in 42 moves!", ContextHelper.getString(R.string.you_won, 42));
    }
}
