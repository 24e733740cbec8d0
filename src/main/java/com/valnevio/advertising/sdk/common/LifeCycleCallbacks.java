/*
 * Forwards activity lifecycle events to MoPub's lifecycle hooks, but only for the one activity
 * whose class name matches the name given to the constructor; events from any other activity are
 * ignored. Once registered with the Application, each start, resume, pause, stop and destroy of
 * that activity is passed to the matching MoPub call and logged. Creation and state saving are not
 * handled. When the watched activity is destroyed, subclasses get the parentActivityDestroyed hook
 * for their own cleanup.
 */
package com.valnevio.advertising.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valnevio.advertising.sdk.utils.Logger;
import com.mopub.common.MoPub;

public abstract class LifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final String activityName;
    private final String TAG;

    public LifeCycleCallbacks(String activityName) {
        this.activityName = activityName;
        // The activity name is part of the tag, so logs from instances watching different
        // activities can be told apart.
        TAG = "MoPub" + activityName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isParentActivity(activity)) {
            MoPub.onStart(activity);
            Logger.d(TAG, "onStarted");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isParentActivity(activity)) {
            MoPub.onResume(activity);
            Logger.d(TAG, "onResumed");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isParentActivity(activity)) {
            MoPub.onPause(activity);
            Logger.d(TAG, "onPaused");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isParentActivity(activity)) {
            MoPub.onStop(activity);
            Logger.d(TAG, "onStopped");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isParentActivity(activity)) {
            MoPub.onDestroy(activity);
            // Runs after MoPub.onDestroy, so subclass cleanup happens once MoPub has already been
            // told the activity is gone.
            parentActivityDestroyed();
            Logger.d(TAG, "onDestroyed");
        }
    }

    private boolean isParentActivity(Activity activity) {
        // Compares the fully qualified class name, ignoring case, so the constructor argument must
        // be the full name: "com.example.MainActivity" matches but "MainActivity" alone never
        // does.
        return activity.getClass().getName().equalsIgnoreCase(activityName);
    }

    protected abstract void parentActivityDestroyed();
}
