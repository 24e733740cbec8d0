// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    /**
     * Set once initialization has finished; MoPub counts as initialized from then on.
     */
    private static volatile PersonalInfoManager sPersonalInfoManager;

    public static boolean isSdkInitialized() {
        return sPersonalInfoManager != null;
    }

    /**
     * Finishes on the main looper, then calls the listener back there.
     */
    public static void initializeSdk(final Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sPersonalInfoManager == null) {
                    sPersonalInfoManager = new PersonalInfoManager(context);
                }
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    /**
     * Null until initialization has finished.
     */
    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }

    // The stand-in serves no live ads, so there is nothing to start, pause or release with the activity.
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
