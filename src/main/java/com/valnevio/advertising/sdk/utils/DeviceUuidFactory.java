package com.valnevio.advertising.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Returns one UUID per process. It comes from ANDROID_ID when usable, otherwise from a stored,
 * device-id based or random value.
 */
public final class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected volatile static UUID uuid;

    @SuppressLint({"HardwareIds", "ApplySharedPref", "MissingPermission"})
    public static UUID getDeviceUuid(Context context) {
        // The result is cached, so the context is only read while uuid is still null.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                try {
                    final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Use the Android ID unless it's broken, in which case fallback on deviceId,
                    // unless it's not available, then fallback on a random number which we store to a prefs file
                    if (androidId != null && !("9774d56d682e549c".equals(androidId))) {
                        // A name-based UUID, so the same ANDROID_ID always gives the same UUID.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        if (id != null) {
                            // Use the ids previously computed and stored in the prefs file
                            uuid = UUID.fromString(id);
                        } else {
                            final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            // Use the deviceId if it is available, otherwise use a random identifier
                            uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            // commit writes synchronously, so the value is stored before returning
                            // and later launches reuse it.
                            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                        }
                    }
                } catch (Exception e) {
                    // If all else fails, generate random uuid
                    uuid = UUID.randomUUID();
                    // Any exception ends here, including a malformed stored id. The new random
                    // UUID overwrites the stored value.
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                }
            }
        }
        return uuid;
    }
}
