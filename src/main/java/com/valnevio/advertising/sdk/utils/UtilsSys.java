/*
 * Caches the DeviceUuidFactory UUID as a string without dashes.
 */
package com.valnevio.advertising.sdk.utils;

import android.content.Context;

import java.util.UUID;

public class UtilsSys {
    private static String mDeviceUuid;

    public static String getDeviceUUID(Context ctx) {
        if (mDeviceUuid == null) {
            UUID uuid = DeviceUuidFactory.getDeviceUuid(ctx);
            // The 36-character UUID text loses its four dashes, leaving 32 hex characters.
            mDeviceUuid = uuid.toString().replace("-", "");
        }

        return mDeviceUuid;
    }

}
