package com.valnevio.solitaire.freecell;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amplitude.api.Amplitude;
import com.amplitude.api.LoggedEvents;
import com.valnevio.configserver.ConfigServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Brings AndroidLauncher up under Robolectric (the phone) as a freshly started app process: the SDKs'
 * singletons outlive a test in Robolectric's sandbox, so they are dropped first. The configuration server stand-in
 * runs on this machine and the device's af.properties points the configuration at it.
 */
final class Launch {

    private static ConfigServer server;
    private static File deviceFile;

    static AndroidLauncher start(Properties served, String deviceProperties) throws Exception {
        stop();
        String[][] singletons = {
                {"com.valnevio.configuration.sdk.ValnevioConfigurationSdk", "instance"},
                {"com.valnevio.configuration.sdk.Configuration", "instance"},
                {"com.valnevio.configuration.sdk.Updater", "instance"},
                {"com.valnevio.advertising.sdk.ValnevioAdvertisingSdk", "mInstance"},
                {"com.mopub.common.MoPub", "sPersonalInfoManager"}};
        for (String[] singleton : singletons) {
            field(Class.forName(singleton[0]), singleton[1]).set(null, null);
        }
        // The ad configuration's one instance is final: its state is cleared instead.
        Class<?> ads = Class.forName("com.valnevio.advertising.sdk.common.AdvertisingConfiguration");
        Object adsConfiguration = field(ads, "instance").get(null);
        field(ads, "isTestMode").set(adsConfiguration, false);
        field(ads, "networkInfoList").set(adsConfiguration, null);
        server = ConfigServer.start(served);
        File[] searchPath = (File[]) field(Class.forName("com.valnevio.configuration.sdk.Constants"), "PARAM_SEARCH_PATH").get(null);
        deviceFile = new File(searchPath[2], "af.properties");
        deviceFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(deviceFile)) {
            writer.write("configServerUrl=" + server.getUrl() + "\n" + deviceProperties);
        }
        // Events stay in Amplitude's database instead of going to its servers.
        Amplitude.getInstance().setOffline(true);
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
            deviceFile.delete();
        }
    }

    /** Runs the main looper until the condition holds (the SDKs answer from other threads). */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("never: " + what);
    }

    static void untilLogged(String type, String name, int count) throws Exception {
        until(count + " x " + type + "/" + name, () -> LoggedEvents.count(type, name) == count);
    }
}
