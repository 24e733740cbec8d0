/*
 * Tests the configuration SDK under Robolectric against a local config server that serves the
 * `served` properties. Each test clears the SDK's singletons, starts that server and writes a
 * device properties file that points at it. The test then initializes the SDK from the app's
 * assets plus that file and asks for forced or automatic updates. Answers are read from a Listener
 * queue while the main looper is run. Helpers reach into private SDK fields to wait for its
 * executor, rewind its stored wall-clock times and measure the next looper timer, so they break if
 * those field names change.
 */
package com.valnevio.configuration.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.valnevio.configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The configuration SDK as AdvertisingConfiguration and the app call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ValnevioConfigurationSdkTest {

    /**
     * The appId the server answers with; the device file names a different one, and the first test
     * expects this one to win.
     */
    private static final String APP_ID = "com.valnevio.solitaire.freecell";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The tests change these after the server has started and expect the next request to see the
     * change.
     */
    private final Properties served = new Properties();
    /**
     * The third directory of the SDK's search path; setUp writes this file and tearDown deletes
     * it.
     */
    private final File deviceFile = new File(Constants.PARAM_SEARCH_PATH[2], Constants.PROPERTIES_FILE_NAME);
    private ConfigServer server;

    /** Records each answer as "isSuccessful isConfigChanged errorCode errorMessage". */
    private static class Listener implements ValnevioConfigurationListener {
        /**
         * Answers may be added from a thread other than the one polling in next(), so a
         * thread-safe queue is used.
         */
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

        @Override
        public void onValnevioConfigurationUpdated(boolean isSuccessful, boolean isConfigChanged, int errorCode, String errorMessage) {
            // A null errorMessage concatenates as "null", so a plain success with a change reads
            // "true true 0 null".
            answers.add(isSuccessful + " " + isConfigChanged + " " + errorCode + " " + errorMessage);
        }

        /** Runs the main looper until the next answer comes (the server is called off the main thread). */
        String next() throws InterruptedException {
            // 500 polls of 20 ms cap the real wait near ten seconds; each round first idles the
            // main looper so callbacks posted there get delivered.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String answer = answers.poll(20, TimeUnit.MILLISECONDS);
                if (answer != null) {
                    return answer;
                }
            }
            // fail throws, so the return after it is never reached.
            fail("no answer");
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes first so no instance from an earlier test is reused.
        resetSdk();
        served.setProperty("appId", APP_ID);
        // The auto-update test expects this value of 1 to put the next update one hour ahead.
        served.setProperty("configAPICallFrequency", "1");
        // Only the server serves remoteFlag, so reading it from the SDK shows a fetch has taken
        // effect.
        served.setProperty("remoteFlag", "true");
        // The server must be started before the device file is written, because writeDeviceFile
        // embeds its URL.
        server = ConfigServer.start(served);
        // The value 1.5 checks both readings: getFloatParameter gives 1.5, while
        // getIntegerParameter falls back to its default.
        writeDeviceFile("configAPICallFrequency=1\nappId=not.this.app\ndeviceValue=1.5\n");
    }

    /** The SDK's singletons outlive a test in Robolectric's sandbox: each test starts a fresh SDK. */
    private static void resetSdk() throws Exception {
        // Each of these three classes must keep a static field named "instance"; otherwise
        // getDeclaredField throws and every test fails in setUp.
        for (Class<?> type : new Class<?>[] {ValnevioConfigurationSdk.class, Configuration.class, Updater.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // The file is deleted so the next setUp starts from fresh contents; the result of delete
        // is ignored.
        deviceFile.delete();
    }

    private void writeDeviceFile(String text) throws Exception {
        // Creates the search-path directory in case it is missing in the sandbox.
        deviceFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(deviceFile)) {
            // configServerUrl is always prepended, so every device file the tests write points at
            // this test's server.
            writer.write("configServerUrl=" + server.getUrl() + "\n" + text);
        }
    }

    /** Waits until the SDK's background jobs (requestConfigAutoUpdate's) are done. */
    private static void drainSdkThreads() throws Exception {
        // The private executor is read by reflection because the SDK exposes no way to wait for
        // its jobs.
        Field executor = ValnevioConfigurationSdk.class.getDeclaredField("threadExecutor");
        executor.setAccessible(true);
        ExecutorService service = (ExecutorService) executor.get(ValnevioConfigurationSdk.getInstance());
        // After shutdown the executor takes no new tasks; awaitTermination waits up to ten seconds
        // for the queued ones and must report that they finished.
        service.shutdown();
        assertTrue(service.awaitTermination(10, TimeUnit.SECONDS));
    }

    /**
     * The looper runs on Robolectric's clock, but the SDK keeps its update and error times by the host's
     * System.currentTimeMillis: those are moved back by the same time.
     */
    private static void letTimePass(Duration time) throws Exception {
        // Pairs of owner object and field name, both holding wall-clock millis.
        Object[][] times = {{Configuration.getInstance(), "lastUpdateTime"}, {Updater.getInstance(), "lastErrorTime"}};
        for (Object[] owner : times) {
            Field field = owner[0].getClass().getDeclaredField((String) owner[1]);
            field.setAccessible(true);
            // Zero is skipped so a time that was never set stays unset. Example: a lastUpdateTime
            // of 10,000,000 moved back one hour becomes 6,400,000, and the SDK then sees an hour
            // gone by.
            if (field.getLong(owner[0]) > 0) {
                field.setLong(owner[0], field.getLong(owner[0]) - time.toMillis());
            }
        }
        // Then the looper clock moves forward by the same amount, so timers due in that span fire.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static long nextTimerMillis() {
        // Idling first runs the tasks that are due, so the one found next is the pending timer.
        shadowOf(Looper.getMainLooper()).idle();
        // Next task time and uptime share the looper clock, so the difference is the remaining
        // delay, e.g. 72000 for the retry after an error.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void initializeFromAssetsAndDeviceFile_thenReloadDeviceFile() throws Exception {
        assertTrue(ValnevioConfigurationSdk.initialize(app));
        // Client and affiliate ids here come from the app's bundled assets.
        assertEquals("valnevio-freecell", ValnevioConfigurationSdk.getClientId());
        assertEquals("valnevio", ValnevioConfigurationSdk.getAffiliateId());
        // the device file overrides the assets, but never the appId
        assertEquals(APP_ID, ValnevioConfigurationSdk.getParameter("appId"));
        assertEquals(1f, ValnevioConfigurationSdk.getFloatParameter("configAPICallFrequency", 0f), 0f);
        assertEquals(1.5f, ValnevioConfigurationSdk.getFloatParameter("deviceValue", 0f), 0f);
        // "1.5" is not an integer, so the default 7 comes back.
        assertEquals(7, ValnevioConfigurationSdk.getIntegerParameter("deviceValue", 7));
        assertFalse(ValnevioConfigurationSdk.getBooleanParameter("interstitialOnAppOpen", true));
        assertTrue(ValnevioConfigurationSdk.getAllParameterNames().contains("adsConfiguration"));
        // Nothing has been fetched yet, so the server-only key is absent.
        assertNull(ValnevioConfigurationSdk.getParameter("remoteFlag"));

        Listener listener = new Listener();
        ValnevioConfigurationSdk.requestConfigAutoUpdate(listener);
        // The first fetch adds remoteFlag, so it reports success with a change.
        assertEquals("true true 0 null", listener.next());
        assertTrue(ValnevioConfigurationSdk.getBooleanParameter("remoteFlag", false));

        // a reloaded device file takes effect at once and starts an update, which keeps its values
        writeDeviceFile("deviceOnly=yes\n");
        ValnevioConfigurationSdk.reloadExternalProperties();
        assertEquals("yes", ValnevioConfigurationSdk.getParameter("deviceOnly"));
        // The update started by the reload reports no change, and the device file's value survives
        // it.
        assertEquals("true false 0 null", listener.next());
        assertEquals("yes", ValnevioConfigurationSdk.getParameter("deviceOnly"));
    }

    @Test
    public void referralClientIdUnderTheLegacyKey_replacesTheAssetsOne() throws Exception {
        // Referral parameters are set before initialize and use the key spelled "clientID".
        Configuration.setReferralParameters(app, new HashSet<>(Arrays.asList("clientID=referred", "affiliateId=referrer")));
        assertTrue(ValnevioConfigurationSdk.initialize(app));
        assertEquals("referred", ValnevioConfigurationSdk.getClientId());
        assertEquals("referrer", ValnevioConfigurationSdk.getAffiliateId());
    }

    @Test
    public void assetsWithoutClientIdOrAppId_areFatal() throws Exception {
        // One round without clientId and one without appId, each on a fresh SDK.
        for (String missing : new String[] {"clientId", "appId"}) {
            resetSdk();
            String props = missing.equals("clientId") ? "appId=" + APP_ID : "clientId=someone";
            final AssetManager assets = mock(AssetManager.class);
            when(assets.open(Constants.PROPERTIES_FILE_NAME)).thenReturn(new ByteArrayInputStream(props.getBytes()));
            // The wrapper returns itself as its application context, so the SDK reads the mocked
            // assets whichever context it asks for.
            Context context = new ContextWrapper(app) {
                @Override
                public Context getApplicationContext() {
                    return this;
                }

                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            };
            // initialize reports false; the error itself surfaces when the main looper runs, as a
            // RuntimeException whose message quotes the missing key.
            assertFalse(ValnevioConfigurationSdk.initialize(context));
            try {
                shadowOf(Looper.getMainLooper()).idle();
                fail("no fatal error without " + missing);
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("\"" + missing + "\""));
            }
        }
    }

    @Test
    public void forceUpdate_tellsSuccessChangeAndErrors() throws Exception {
        ValnevioConfigurationSdk.initialize(app);
        Listener listener = new Listener();
        ValnevioConfigurationSdk.requestConfigForceUpdate(listener);
        assertEquals("true true 0 null", listener.next());
        assertEquals("true", ValnevioConfigurationSdk.getParameter("remoteFlag"));
        // The same served values again give success without a change.
        ValnevioConfigurationSdk.requestConfigForceUpdate(listener);
        assertEquals("true false 0 null", listener.next());

        served.setProperty("remoteFlag", "false");
        ValnevioConfigurationSdk.requestConfigForceUpdate(listener);
        assertEquals("true true 0 null", listener.next());
        assertFalse(ValnevioConfigurationSdk.getBooleanParameter("remoteFlag", true));

        // refused: the configuration in use stays
        served.setProperty("appId", "another.app");
        ValnevioConfigurationSdk.requestConfigForceUpdate(listener);
        assertEquals("false false 202 Unknown appId: " + APP_ID, listener.next());
        assertEquals("false", ValnevioConfigurationSdk.getParameter("remoteFlag"));

        // With the server stopped, the test expects STATUS_CODE_FAILED followed by a message it
        // does not pin down.
        server.stop();
        ValnevioConfigurationSdk.requestConfigForceUpdate(listener);
        assertTrue(listener.next().startsWith("false false " + StatusCodes.STATUS_CODE_FAILED + " "));

        // offline: told at once, without a request
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, and the test expects code 0 with no message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ValnevioConfigurationSdk.requestConfigForceUpdate(listener);
        assertEquals("false false 0 null", listener.next());
    }

    @Test
    public void autoUpdate_onSchedule_retriesAfterError_removedListenerHearsNothing() throws Exception {
        ValnevioConfigurationSdk.initialize(app);
        Listener listener = new Listener();
        Listener removed = new Listener();
        ValnevioConfigurationSdk.requestConfigAutoUpdate(listener);
        assertEquals("true true 0 null", listener.next());
        // Configuration call frequency 1 gives a one-hour timer after the first success.
        assertEquals(Duration.ofHours(1).toMillis(), nextTimerMillis());

        // a listener joining between updates is told nothing was updated yet
        ValnevioConfigurationSdk.requestConfigAutoUpdate(removed);
        assertEquals("false false 0 null", removed.next());
        // Removed before the next scheduled update, so it must not hear that update.
        ValnevioConfigurationSdk.removeConfigListener(removed);

        served.setProperty("remoteFlag", "false");
        letTimePass(Duration.ofHours(1));
        assertEquals("true true 0 null", listener.next());
        assertTrue(removed.answers.isEmpty());
        assertFalse(ValnevioConfigurationSdk.getBooleanParameter("remoteFlag", true));

        // after an error the next try comes a tenth of a fifth of the period later (72 s for 1 hour)
        server.stop();
        letTimePass(Duration.ofHours(1));
        // Error code 1, which the forced-update test reads as STATUS_CODE_FAILED.
        assertTrue(listener.next().startsWith("false false 1 "));
        assertEquals(72000, nextTimerMillis());
        // Advancing exactly the retry delay is enough to bring the next failed try.
        letTimePass(Duration.ofSeconds(72));
        assertTrue(listener.next().startsWith("false false 1 "));
    }

    @Test
    public void autoUpdate_startsWhenTheNetworkComesBack() throws Exception {
        ValnevioConfigurationSdk.initialize(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Listener listener = new Listener();
        ValnevioConfigurationSdk.requestConfigAutoUpdate(listener);
        // Waiting for the SDK's jobs makes sure any request it would start offline has finished
        // before silence is checked.
        drainSdkThreads();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike a forced update, an automatic one made offline gives no answer.
        assertTrue(listener.answers.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // onAvailable is delivered by hand to every callback registered with the connectivity
        // manager; the answer that follows shows the pending auto-update ran then.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals("true true 0 null", listener.next());
    }
}
