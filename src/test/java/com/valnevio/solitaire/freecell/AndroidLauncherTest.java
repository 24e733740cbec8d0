/*
 * Robolectric tests of the game's Android activity, launched through Launch with the properties
 * the config server serves and a device properties string. Most tests wait with Launch.until for
 * an asynchronous result, such as the fetched configuration, a loaded ad or a logged event. Ad
 * tests check that banners and interstitials follow the configuration and the game's screen and
 * action codes. Others cover orientation, analytics events, Google Play games sign-in, the store
 * link and the copying of native libraries from the APK. Event checks read a count first and wait
 * for it to grow by one, so events from earlier tests don't matter.
 */
package com.valnevio.solitaire.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.amplitude.api.LoggedEvents;
import com.google.android.gms.games.GamesClient;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;
import com.valnevio.advertising.sdk.common.ValnevioBanner;
import com.valnevio.advertising.sdk.common.ValnevioInterstitial;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.valnevio.solitaire.freecell.util.GdxLibraryHelper;
import com.valnevio.solitaire_freecell.Helper.Constants;
import com.valnevio.solitaire_freecell.Helper.Variables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * instrumentedPackages lets Robolectric shadow classes in the libgdx Android backend alongside the
 * graphics shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /** What the configuration server serves: MoPub only, for banners and interstitials. */
    private static final String MOPUB_ONLY = "[{\"name\":\"MoPub\",\"standardBannerPlc\":\"mopub-banner\",\"interstitialPlc\":\"mopub-interstitial\"}]";

    /**
     * JUnit makes a new test instance per test, so the initializer below resets these for each one
     * before the tests adjust them.
     */
    private final Properties served = new Properties();
    private AndroidLauncher launcher;

    {
        served.setProperty("appId", "com.valnevio.solitaire.freecell");
        served.setProperty("adsConfiguration", MOPUB_ONLY);
    }

    private AndroidLauncher launch(String deviceProperties) throws Exception {
        // Kept in a field so the helpers and the test body can reach the running activity.
        launcher = Launch.start(served, deviceProperties);
        return launcher;
    }

    private static void untilFetched() throws Exception {
        // The fetch counts as done once the SDK returns exactly the served MoPub-only JSON.
        Launch.until("configuration fetched", () -> MOPUB_ONLY.equals(ValnevioConfigurationSdk.getParameter("adsConfiguration")));
    }

    private static void clickAd(Dialog dialog) {
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @After
    public void tearDown() {
        // Each launch is stopped after the test, so the next test starts its own.
        Launch.stop();
    }

    @Test
    public void interstitialShownAtStartOnceTheConfigurationSaysSo() throws Exception {
        served.setProperty(Constants.SHOW_INTERSTITIAL_ON_START_KEY, "true");
        // MoPub starts anew with each process and drops a show asked for before: AdMob serves here.
        served.setProperty("adsConfiguration", "[{\"name\":\"AdMob\",\"interstitialPlc\":\"admob-interstitial\"}]");
        launch("");
        Launch.until("MoPub initialized", MoPub::isSdkInitialized);
        assertNull(ShadowDialog.getLatestDialog()); // nor a GDPR consent dialog outside the EU
        // The first start only has to fetch the flag; the interstitial is checked on the second
        // start.
        Launch.until("configuration fetched", () -> ValnevioConfigurationSdk.getBooleanParameter(Constants.SHOW_INTERSTITIAL_ON_START_KEY, false));

        // The next start reads the fetched configuration the app kept.
        launch("");
        // The latest dialog is the interstitial shown at the second start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "pl-rPL")
    public void settingsBannerShownOnTheSettingsScreenOnly() throws Exception {
        launch("");
        untilFetched();
        // In the EU a fresh start asks for GDPR consent once MoPub has initialized.
        Launch.until("consent dialog shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ValnevioBanner banner = launcher.findViewById(R.id.settingsBanner);
        // The settings banner starts hidden until the settings screen is reported.
        assertEquals(View.GONE, banner.getVisibility());

        launcher.updateAd(Constants.SETTINGS_SCREEN_ID, "Settings");
        Launch.until("banner loaded", () -> banner.getChildCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("MoPub", banner.getNetworkName());
        assertFalse(banner.hasFailedToLoad());

        // Clicks are compared against this count taken before the click.
        int clicks = LoggedEvents.count("Click", "Settings_320x50_Ad");
        View ad = banner;
        // Walks down through first children to the MoPubView, since the banner wraps it.
        while (!(ad instanceof MoPubView)) {
            ad = ((ViewGroup) ad).getChildAt(0);
        }
        ad.performClick();
        Launch.untilLogged("Click", "Settings_320x50_Ad", clicks + 1);

        launcher.updateAd(Constants.GAME_SCREEN_ID, "GameScreen");
        // Any other screen hides the settings banner.
        assertEquals(View.GONE, banner.getVisibility());
        launcher.updateAd(Constants.SETTINGS_SCREEN_ID, "Settings");
        launcher.updateAd(Constants.INFO_SCREEN_ID, "info Screen");
        assertEquals(View.GONE, banner.getVisibility());
        // The consent dialog is shown once, despite the screen changes.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void cachingLoadsAnInterstitialWhenNoneIsReadyAndShowingShowsIt() throws Exception {
        // The device's configuration has no interstitial network until the server's arrives.
        launch("adsConfiguration=[{\"name\":\"AdMob\",\"standardBannerPlc\":\"admob-banner\"}]");
        // The device's configuration has no interstitial network, so the first interstitial can
        // never become ready.
        ValnevioInterstitial first = launcher.interstitial;
        assertFalse(first.isReady());
        untilFetched();

        // With none ready, caching replaces the interstitial with a new one built from the fetched
        // configuration.
        launcher.customActionRequestHandler(Variables.CACHE_INTERSTITAL_AD);
        ValnevioInterstitial cached = launcher.interstitial;
        assertNotSame(first, cached);
        Launch.until("interstitial ready", cached::isReady);
        // Once one is ready, caching again keeps the same instance.
        launcher.customActionRequestHandler(Variables.CACHE_INTERSTITAL_AD);
        assertSame(cached, launcher.interstitial);

        int clicks = LoggedEvents.count("Click", "Interstitial_Ad");
        launcher.customActionRequestHandler(Variables.SHOW_INTERSTITIAL_AD);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        clickAd(shown);
        Launch.untilLogged("Click", "Interstitial_Ad", clicks + 1);
    }

    @Test
    public void gdxNativesAreCopiedFromTheApkOverAFileLeftByAnEarlierRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The APK holds this machine's libgdx for the device's first ABI.
        byte[] lib = getClass().getResourceAsStream(System.getProperty("os.arch").contains("aarch64")
                ? "/libgdxarm64.so" : "/libgdx64.so").readAllBytes();
        // A temporary APK holding only the libgdx native library, at the path for the first ABI.
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/" + System.mapLibraryName("gdx")));
            zip.write(lib);
        }
        // The app's sourceDir now points at this APK, so the library is taken from it.
        context.getApplicationInfo().sourceDir = apk.getPath();
        // An earlier extraction was cut short.
        File extracted = new File(context.getDir("lib", Context.MODE_PRIVATE), "gdx-1.6.1.so");
        // The empty file plays the part left by a cut-short extraction.
        assertTrue(extracted.createNewFile());

        // loadLibrary is private, so it is called by reflection with the lib directory and the
        // library name.
        Method loadLibrary = GdxLibraryHelper.class.getDeclaredMethod("loadLibrary", Context.class, File.class, String.class);
        loadLibrary.setAccessible(true);
        loadLibrary.invoke(null, context, extracted.getParentFile(), "gdx");
        // The empty file must now hold the full library from the APK.
        assertEquals(lib.length, extracted.length());
    }

    @Test
    public void orientationCodesSetTheRequestedOrientation() throws Exception {
        launch("");
        launcher.customActionRequestHandler(Variables.CHANGE_ORIENTATION_TO_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launcher.getRequestedOrientation());
        // Landscape requests the sensor variant, portrait the fixed one.
        launcher.customActionRequestHandler(Variables.CHANGE_ORIENTATION_TO_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
    }

    @Test
    public void firstMoveAndRestartAreLogged() throws Exception {
        launch("");
        int moves = LoggedEvents.count("Action", "First Move");
        int restarts = LoggedEvents.count("Restart", "Game Restart");
        launcher.firstMove();
        launcher.gameRestart();
        Launch.untilLogged("Action", "First Move", moves + 1);
        Launch.untilLogged("Restart", "Game Restart", restarts + 1);
    }

    @Test
    public void googlePlayKeepsScoresAndAchievementsOnlyWhenSignedIn() throws Exception {
        launch("");
        GamesClient games = new GamesClient(launcher);
        assertTrue(Variables.USES_GOOGLE_PLAY);
        assertFalse(launcher.isSignedIn());
        launcher.submitOverAllWins(3);
        launcher.unlockAchievements(1);
        // -1 means no score was kept, because the player had not signed in.
        assertEquals(-1, games.getScore(AndroidLauncher.LEADERBOARD_OVERALL_WINS));
        assertFalse(games.isUnlocked(AndroidLauncher.STREAK_ACHIEVEMENTS[0]));

        launcher.signIn();
        assertTrue(launcher.isSignedIn());
        launcher.submitOverAllWins(12);
        launcher.submitLongestStreak(5);
        // In this test 5 unlocks the first two streak achievements; the third waits for 10.
        launcher.unlockAchievements(5);
        assertEquals(12, games.getScore(AndroidLauncher.LEADERBOARD_OVERALL_WINS));
        assertEquals(5, games.getScore(AndroidLauncher.LEADERBOARD_LONGEST_STREAK));
        assertTrue(games.isUnlocked(AndroidLauncher.STREAK_ACHIEVEMENTS[0]));
        assertTrue(games.isUnlocked(AndroidLauncher.STREAK_ACHIEVEMENTS[1]));
        assertFalse(games.isUnlocked(AndroidLauncher.STREAK_ACHIEVEMENTS[2]));
        launcher.unlockAchievements(10);
        assertTrue(games.isUnlocked(AndroidLauncher.STREAK_ACHIEVEMENTS[2]));

        launcher.signOut();
        assertFalse(launcher.isSignedIn());
        // Signing out also clears the shared IS_LOGGED_IN flag.
        assertFalse(Variables.IS_LOGGED_IN);
    }

    @Test
    public void googlePlayScreensSignInFirst() throws Exception {
        launch("");
        ShadowActivity activity = shadowOf(launcher);
        launcher.showLeaderBoardUI();
        // Opening the leaderboards signs the player in first.
        assertTrue(launcher.isSignedIn());
        ShadowActivity.IntentForResult leaderboards = activity.getNextStartedActivityForResult();
        assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, leaderboards.intent.getAction());
        assertEquals(AndroidLauncher.RC_LEADERBOARDS, leaderboards.requestCode);

        launcher.showAchievementUI();
        ShadowActivity.IntentForResult achievements = activity.getNextStartedActivityForResult();
        assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
        assertEquals(AndroidLauncher.RC_ACHIEVEMENTS, achievements.requestCode);
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        launch("");
        launcher.rateGame();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package id.
        assertEquals("market://details?id=com.valnevio.solitaire.freecell", store.getDataString());
    }
}
