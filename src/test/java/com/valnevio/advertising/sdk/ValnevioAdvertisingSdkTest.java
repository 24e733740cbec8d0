/*
 * Robolectric tests that drive the advertising SDK through banners and interstitials. A listener
 * records each event as "EVENT network unit", and the tests compare those strings. setUp clears
 * the SDK singletons by reflection, takes the device offline and initializes with a fresh
 * activity. It then waits for the configuration SDK's executor to finish and drains the main
 * looper, so tests start from a settled state. Tests run either on the networks parsed from the
 * bundled properties or on FED_CONFIGURATION after feed. tearDown removes any Logger listener a
 * test installed.
 */
package com.valnevio.advertising.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.ViewBinder;
import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.ValnevioAdvertisingListener;
import com.valnevio.advertising.sdk.common.ValnevioArgs;
import com.valnevio.advertising.sdk.common.ValnevioBanner;
import com.valnevio.advertising.sdk.common.ValnevioInterstitial;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.advertising.sdk.views.GlobalAdView;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The advertising SDK as an app uses it, with the networks of src/main/assets/af.properties (AdMob, then MoPub),
 * served by the MoPub and Google Mobile Ads stand-ins. The device is offline, so no configuration update interferes.
 */
@RunWith(RobolectricTestRunner.class)
public class ValnevioAdvertisingSdkTest {

    /** AdMob has no unit id for the "settings" banner and no interstitial; AdMob's entry has a native unit id. */
    private static final String FED_CONFIGURATION = "[{\"name\":\"AdMob\",\"standardBannerPlc\":\"admob-banner\","
            + "\"nativeRectangleBannerPlc\":\"native-unit\"},{\"name\":\"MoPub\",\"defaultBannerPlc\":\"mopub-banner\","
            + "\"interstitialPlc\":\"mopub-interstitial\"}]";

    /**
     * Filled by the listener. A missing unit id prints as "null", as in "AD_FAILED AdMob null".
     */
    private final List<String> events = new ArrayList<>();
    private final ValnevioAdvertisingListener listener = (event, args) -> events.add(event + " "
            + args.getString(ValnevioArgs.NETWORK_NAME) + " " + args.getString(ValnevioArgs.AD_UNIT_ID));
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before initialize, so this test builds new singletons instead of reusing ones left
        // by an earlier test.
        resetSingletons();
        // A null active network makes the device offline for the SDKs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ValnevioAdvertisingSdk.initialize(activity));
        // the configuration SDK's background start-up is over before the test goes on
        Field executor = ValnevioConfigurationSdk.class.getDeclaredField("threadExecutor");
        executor.setAccessible(true);
        // staticField returns an accessible Field, and get(null) reads the static instance whose
        // executor is taken. shutdown lets the queued start-up tasks finish. awaitTermination then
        // fails the test if they take more than 10 seconds.
        ExecutorService service = (ExecutorService) executor.get(staticField(ValnevioConfigurationSdk.class, "instance").get(null));
        service.shutdown();
        assertTrue(service.awaitTermination(10, TimeUnit.SECONDS));
        // Runs whatever the start-up posted to the main thread before the test body begins.
        idle();
    }

    @After
    public void tearDown() {
        // Removes the listener the lifecycle test sets, so it does not hear later tests.
        Logger.setListener(null);
        Logger.initialize(false, 0);
    }

    /** The SDKs' singletons outlive a test in Robolectric's sandbox: each test starts fresh ones. */
    private static void resetSingletons() throws Exception {
        // Nulling these static fields makes the next initialize create new objects.
        staticField(ValnevioAdvertisingSdk.class, "mInstance").set(null, null);
        staticField(MoPub.class, "sPersonalInfoManager").set(null, null);
        for (String name : new String[] {"ValnevioConfigurationSdk", "Configuration", "Updater"}) {
            staticField(Class.forName("com.valnevio.configuration.sdk." + name), "instance").set(null, null);
        }
        // AdvertisingConfiguration.instance is final: it takes over a new instance's state
        Constructor<AdvertisingConfiguration> constructor = AdvertisingConfiguration.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AdvertisingConfiguration fresh = constructor.newInstance();
        Object live = staticField(AdvertisingConfiguration.class, "instance").get(null);
        // Each non-static field of the live object gets the fresh object's value. Static fields
        // are skipped, and that includes instance itself.
        for (Field field : AdvertisingConfiguration.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(live, field.get(fresh));
            }
        }
    }

    /**
     * Works for any declared field, not only static ones. Callers read or set with a null receiver
     * because they only pass static fields.
     */
    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Replaces the networks parsed from af.properties, as a changed remote adsConfiguration would. */
    private static void feed(String adsConfiguration) throws Exception {
        Method read = AdvertisingConfiguration.class.getDeclaredMethod("readConfigurationParameters", String.class);
        read.setAccessible(true);
        // Runs on the live configuration, so later banners and interstitials use the fed networks.
        // Reflection wraps anything the method throws in an InvocationTargetException.
        read.invoke(AdvertisingConfiguration.getInstance(), adsConfiguration);
    }

    private static void idle() {
        // Runs every task posted to the main looper up to now, so load callbacks and listener
        // events have arrived before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Placement, name and listener are all set before show, and null is passed through for either
     * string. The idle call at the end makes the load result visible to the caller.
     */
    private ValnevioBanner showBanner(String placement, String name) {
        ValnevioBanner banner = new ValnevioBanner(activity);
        banner.setPlacement(placement);
        banner.setName(name);
        banner.setListener(listener);
        banner.show();
        idle();
        return banner;
    }

    /**
     * performClick fires the view's click listener synchronously. The idle afterwards lets any
     * posted click reporting reach the events list.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprDialog_recordsConsent_andRevokeWithdrawsIt() {
        String status = "GDPRStatus{GDPRApplies=true, canCollectPersonalInformation=%s, consentStatus=%s}";
        // The status goes from unknown to explicit yes after the positive button, and then to
        // explicit no after revoking. Collection is allowed only in the middle state.
        assertEquals(String.format(status, false, "UNKNOWN"), ValnevioAdvertisingSdk.getGDPRStatus().toString());

        ValnevioAdvertisingSdk.showGDPRDialogIfApplicable();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(String.format(status, true, "EXPLICIT_YES"), ValnevioAdvertisingSdk.getGDPRStatus().toString());

        // consent is known now: no second dialog
        ValnevioAdvertisingSdk.showGDPRDialogIfApplicable();
        idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        ValnevioAdvertisingSdk.revokeGDPRConsent();
        assertEquals(String.format(status, false, "EXPLICIT_NO"), ValnevioAdvertisingSdk.getGDPRStatus().toString());
    }

    @Test
    public void banner_loadsFirstConfiguredNetworkIntoItself_andReportsClick() {
        // With the bundled networks, AdMob comes first and its banner loads at once. The banner
        // then holds exactly one AdView, and clicking it records a click for the same unit.
        ValnevioBanner banner = showBanner(BannerPlacements.STANDARD_BANNER, null);

        assertEquals("AdMob", banner.getNetworkName());
        assertEquals(1, banner.getChildCount());
        click((AdView) banner.getChildAt(0));
        String unit = "AdMob ca-app-pub-0000000000000000/0000000001";
        assertEquals(Arrays.asList("AD_LOADED " + unit, "AD_CLICKED " + unit), events);
    }

    @Test
    public void banner_whenNetworkFails_nextConfiguredNetworkTakesOver() throws Exception {
        feed(FED_CONFIGURATION);
        // In the fed networks AdMob has no unit for the name "settings", so it fails with a null
        // unit. MoPub then starts, loads and takes the banner's one child slot. Because one
        // network succeeded, hasFailedToLoad stays false.
        ValnevioBanner banner = showBanner(BannerPlacements.STANDARD_BANNER, "settings");

        assertEquals(1, banner.getChildCount());
        click((MoPubView) banner.getChildAt(0));
        assertEquals(Arrays.asList("AD_FAILED AdMob null", "AD_STARTED_LOADING MoPub mopub-banner",
                "AD_LOADED MoPub mopub-banner", "AD_CLICKED MoPub mopub-banner"), events);
        assertFalse(banner.hasFailedToLoad());
    }

    @Test
    public void banner_withoutPlacement_failsOnEveryNetwork() {
        // With no placement, every network fails in configured order, the banner gets no child and
        // no network name, and hasFailedToLoad becomes true.
        ValnevioBanner banner = showBanner(null, null);

        assertEquals(Arrays.asList("AD_FAILED AdMob null", "AD_FAILED MoPub null"), events);
        assertTrue(banner.hasFailedToLoad());
        assertEquals(0, banner.getChildCount());
        assertNull(banner.getNetworkName());
    }

    @Test
    public void nativeAds_forNativePlacement_andForAnyPlacementWhenOnlyNatives() throws Exception {
        feed(FED_CONFIGURATION);
        // The binder's layout is a plain list item, so the native ad view is a TextView inside the
        // GlobalAdView container, and the test clicks that TextView.
        ValnevioAdvertisingSdk.setNativeAdViewBinder(new ViewBinder.Builder(android.R.layout.simple_list_item_1).build());
        ValnevioBanner nativeBanner = showBanner(BannerPlacements.NATIVE, null);

        GlobalAdView container = (GlobalAdView) nativeBanner.getChildAt(0);
        click((TextView) container.getChildAt(0));
        assertEquals(Arrays.asList("AD_STARTED_LOADING AdMob native-unit", "AD_LOADED AdMob native-unit",
                "AD_CLICKED AdMob native-unit"), events);

        // Once only natives are enabled, even a standard banner placement gets the native
        // container with its TextView.
        ValnevioAdvertisingSdk.enableOnlyNatives(true);
        ValnevioBanner banner = showBanner(BannerPlacements.STANDARD_BANNER, null);
        assertTrue(((GlobalAdView) banner.getChildAt(0)).getChildAt(0) instanceof TextView);
    }

    @Test
    public void testMode_picksTestUnitIds() {
        // In test mode the banner and the preloaded interstitial report unit ids that differ from
        // the configured ones.
        ValnevioAdvertisingSdk.enableTestMode(true);
        showBanner(BannerPlacements.STANDARD_BANNER, null);
        ValnevioInterstitial.newBuilder(activity).setListener(listener).setPreloadEnabled(true).build();
        idle();

        assertEquals(Arrays.asList("AD_LOADED AdMob ca-app-pub-3940256099942544/6300978111",
                "AD_LOADED AdMob ca-app-pub-3940256099942544/1033173712"), events);
    }

    @Test
    public void interstitial_showsOnceLoadedOrAtOnce_andReportsClickAndClose() throws Exception {
        // Runs first on the bundled networks, where AdMob serves the interstitial. It runs again
        // after feed, where only MoPub has an interstitial unit.
        checkInterstitial("AdMob ca-app-pub-0000000000000000/0000000002");
        feed(FED_CONFIGURATION);
        checkInterstitial("MoPub mopub-interstitial");
    }

    private void checkInterstitial(String unit) {
        // Cleared so the assertions only see this run's events.
        events.clear();
        ValnevioInterstitial interstitial = ValnevioInterstitial.newBuilder(activity)
                .setListener(listener).setPreloadEnabled(true).build();
        // show is called before the preload has had a chance to finish. The dialog that appears
        // after idle is a different one, which shows the ad is displayed once loading completes.
        interstitial.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(shown, ad);
        assertTrue(ad.isShowing());
        // The ad dialog's content view holds the ad as its first child, and clicking it records
        // the click. Dismissing it records a close with a null unit.
        click(((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0));
        ad.dismiss();
        idle();
        String network = unit.split(" ")[0];
        // containsAll checks presence, not order, so events such as AD_STARTED_LOADING may come in
        // between. The full list is the failure message.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("AD_LOADED " + unit, "AD_CLICKED " + unit,
                "AD_CLOSED " + network + " null")));

        // loaded again after closing: shown at once
        assertTrue(interstitial.isReady());
        // No idle here, so the new dialog must come straight from the already loaded ad.
        interstitial.show();
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // ready without a listener as well
        ValnevioInterstitial quiet = ValnevioInterstitial.newBuilder(activity).setPreloadEnabled(true).build();
        idle();
        assertTrue(quiet.isReady());
    }

    @Test
    public void interstitial_forwardsParentLifecycleToMoPub_untilParentDestroyed() {
        List<String> heard = new ArrayList<>();
        // Only messages tagged "MoPub" plus the activity's class name are kept. enableLogging then
        // lets the Logger pass them to this listener.
        Logger.setListener((level, tag, message, throwable) -> {
            if (("MoPub" + Activity.class.getName()).equals(tag)) {
                heard.add(message);
            }
        });
        ValnevioAdvertisingSdk.enableLogging(true);
        ActivityController<Activity> parent = Robolectric.buildActivity(Activity.class).create();
        // The interstitial is built while its parent is only created, so every later lifecycle
        // step of the parent is forwarded.
        ValnevioInterstitial.newBuilder(parent.get()).build();

        parent.start().resume().pause().stop().destroy();
        // A second activity's lifecycle runs after the parent is destroyed. The exact list of five
        // messages shows that none of its steps are forwarded.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList("onStarted", "onResumed", "onPaused", "onStopped", "onDestroyed"), heard);
    }
}
