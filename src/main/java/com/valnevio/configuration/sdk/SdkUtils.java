/*
 * Static helpers for the SDK: read the host app's version code, check a runtime permission, force
 * a crash on the main thread, read typed values from the Configuration singleton, and test network
 * connectivity. The typed getters all read the raw string with a null default and fall back to the
 * caller's default when it is absent or cannot be parsed. Updater uses the float getter for its
 * update frequency and the connectivity check before each request.
 */
package com.valnevio.configuration.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Utilities used internally by the Valnevio Configuration SDK.
 */
public final class SdkUtils {

    /**
     * Get current versionCode of the application that uses the SDK.
     * @param context    Context of that application.
     * @return Application's versionCode.
     */
    public static int getAppVersionCode(Context context) {

        PackageManager manager = context.getPackageManager();
        // Stays 0 when the package lookup throws, so callers get 0 rather than an exception.
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        }
        catch (Exception ex) {
            // ignore
        }

        return versionCode;
    }

    public static boolean checkSelfPermissionCompat(Context context, String permission) {
        // The short-circuit skips checkSelfPermission below API 23, where that method does not
        // exist, and reports such permissions as granted.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void generateFatalException(final String message) {

        // Posting to the main looper throws outside the caller's stack, so no caller try block can
        // catch it and the exception crashes the app.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException(message);
            }
        });
    }

    static int getIntegerParameter(String paramName, int defaultValue) {
        // The null default separates a missing parameter from one whose value is present.
        String str = Configuration.getInstance().getParameter(paramName, null);
        if (str == null) {
            return defaultValue;
        }
        try {
            // For example, "12" returns 12, while "12.5" throws NumberFormatException and returns
            // the default.
            return Integer.parseInt(str);
        }
        catch(Exception ex) {
            return defaultValue;
        }
    }

    static float getFloatParameter(String paramName, float defaultValue) {
        String str = Configuration.getInstance().getParameter(paramName, null);
        if (str == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str);
        }
        catch(Exception ex) {
            return defaultValue;
        }
    }

    static boolean getBooleanParameter(String paramName, boolean defaultValue) {
        String str = Configuration.getInstance().getParameter(paramName, null);
        if (str == null) {
            return defaultValue;
        }
        try {
            // parseBoolean never throws: "TRUE" gives true, but "yes" gives false rather than the
            // default.
            return Boolean.parseBoolean(str);
        }
        catch(Exception ex) {
            return defaultValue;
        }
    }

    static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network yields false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
