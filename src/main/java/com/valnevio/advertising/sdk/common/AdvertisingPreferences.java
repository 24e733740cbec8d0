/*
 * Wraps the app's private SharedPreferences file, named after the package, behind synchronized
 * getters and setters. Setters do not write at once: each one opens a single shared editor through
 * beginEdit() and queues its change there. Getters read the stored file, so they do not see queued
 * values until saveAllChanges() or saveAllChangesNow() writes them. Saving or resetChanges() drops
 * the editor, and the next setter opens a fresh one; hasUnsavedChanges() reports whether one is
 * open.
 */
package com.valnevio.advertising.sdk.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.valnevio.advertising.sdk.utils.Logger;

import java.util.Map;

public class AdvertisingPreferences {
    private static final String TAG = "AdvertisingPreferences";

    protected Context mContext;
    protected Resources mResources;
    protected SharedPreferences mSharedPref;
    /**
     * Open editor holding the queued changes, or null when none are pending.
     */
    protected SharedPreferences.Editor mEditor;

    public AdvertisingPreferences(Context context) {
        mContext = context;
        mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mResources = context.getResources();
    }

    /**
     * New instance over the same file; queued edits of this instance are not carried over, because
     * the copy starts with no editor.
     */
    public AdvertisingPreferences getCopy() {
        return new AdvertisingPreferences(this.mContext);
    }

    /**
     * The key is the text of the string resource resourceId, resolved through mResources.
     */
    public synchronized String getUserPrefString(int resourceId, String defaultValue) {
        return mSharedPref.getString(mResources.getString(resourceId), defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        return mSharedPref.getString(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        return mSharedPref.getInt(key, defaultValue);
    }

    /**
     * A null bound is skipped. An out-of-range value falls back to defaultValue, which is itself
     * not checked: with a stored 150, min 0 and max 100, the second test fails and defaultValue is
     * returned.
     */
    public synchronized int getIntValidated(String key, int defaultValue, Integer min, Integer max) {
        int newValue = mSharedPref.getInt(key, defaultValue);

        if (min != null && min > newValue) {
            Logger.e(TAG, "Too small value " + defaultValue);
            newValue = defaultValue;
        }

        if (max != null && max < newValue) {
            Logger.e(TAG, "Too big value " + defaultValue);
            newValue = defaultValue;
        }

        return newValue;
    }

    public synchronized float getFloat(String key, float defaultValue) {
        return mSharedPref.getFloat(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) { return mSharedPref.getLong(key, defaultValue); }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPref.getBoolean(key, defaultValue);
    }

    public synchronized void remove(String key) {
        beginEdit();

        mEditor.remove(key);
    }

    public synchronized void removeAll() {
        beginEdit();

        mEditor.clear();
    }

    /**
     * Reads the stored value, not one already queued in the editor, and queues value + 1; a
     * missing key counts as 0, so the first call queues 1.
     */
    public synchronized void increaseInt(String key) {
        beginEdit();

        int value = getInt(key, 0);
        value ++;

        mEditor.putInt(key, value);
    }

    public synchronized void setInt(String key, int value) {
        beginEdit();

        mEditor.putInt(key, value);
    }

    public synchronized void setFloat(String key, float value) {
        beginEdit();

        mEditor.putFloat(key, value);
    }

    public synchronized void setLong(String key, long value) {
        beginEdit();

        mEditor.putLong(key, value);
    }

    public synchronized void setBoolean(String key, boolean value) {
        beginEdit();

        mEditor.putBoolean(key, value);
    }

    public synchronized void setString(String key, String value) {
        beginEdit();

        mEditor.putString(key, value);
    }

    public synchronized boolean hasValue(String key) {
        return mSharedPref.contains(key);
    }

    public synchronized void saveAllChanges() {
        saveAllChanges(false);
    }

    public synchronized void saveAllChangesNow() {
        saveAllChanges(true);
    }

    public synchronized boolean hasUnsavedChanges() {
        return (mEditor != null);
    }

    /**
     * Dropping the editor without committing leaves the file unchanged, so every queued edit is
     * lost.
     */
    public synchronized void resetChanges() {
        if (mEditor != null) {
            mEditor.clear();
            mEditor = null;
        }
    }

    /**
     * Returns the stored map only, without queued edits, and is not synchronized like the other
     * readers.
     */
    public Map<String,?> getAllKeys() {
        return mSharedPref.getAll();
    }

    /**
     * commit() writes synchronously, while apply() hands the write to the background. A sync call,
     * or SDK 9 and below, uses commit(); if apply() throws, commit() is tried instead. The editor
     * is then cleared so later setters start a new one, and with no editor open nothing happens.
     */
    @TargetApi(9)
    private synchronized void saveAllChanges(boolean isSyncCall) {
        if (mEditor != null) {
            final int sdkVersion = Build.VERSION.SDK_INT;

            if (isSyncCall || sdkVersion <= 9) {
                mEditor.commit();
            } else {
                // API level of 9 is required for 'apply()' support. On older devices we fallback to SYNC write.
                try {
                    mEditor.apply();
                } catch (Exception e) {
                    mEditor.commit();
                }
            }

            mEditor = null;
        }
    }

    /**
     * Opens the editor lazily and reuses it on later calls, so all setters batch into one save.
     */
    protected synchronized void beginEdit() {
        if (mEditor == null)
            mEditor = mSharedPref.edit();
    }
}
