package com.valnevio.configuration.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnevio.configuration.sdk.backend.ValnevioApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class for updating remote configuration, for internal SDK usage.
 */
class Updater {

    /**
     * Class tag.
     */
    private static final String TAG = "Updater";

    /**
     * Singleton instance.
     */
    private static Updater instance;

    private List<ValnevioConfigurationListener> autoUpdateListeners;
    private List<ValnevioConfigurationListener> oneTimeListeners;
    /**
     * Hours. A value of 0 or less disables auto-updating.
     */
    private float autoUpdateFrequencyHours;     // specified in configAPICallFrequency parameter
    /**
     * Always one fifth of autoUpdateFrequencyHours; set only in updateFrequency.
     */
    private float autoUpdateFrequencyAfterError;
    private Handler handler;
    private Runnable updateTask;
    private boolean isAutoUpdatingEnabled;
    private boolean isUpdatingInProgress;
    private Context context;
    private NetworkAvailability networkAvailability;
    private long lastErrorTime;


    private Updater() {

        autoUpdateListeners = new ArrayList<>();
        oneTimeListeners = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        // The task restarts the timer instead of requesting directly. Once the interval has
        // elapsed, the timer computes 0 seconds and starts the request itself.
        updateTask = new Runnable() {

            @Override
            public void run() {
                startAutoUpdateTimer();
            }
        };

        context = ValnevioConfigurationSdk.getContext();
        networkAvailability = NetworkAvailability.getInstance();
        networkAvailability.registerNetworkAvailability(context, new NetworkReceiver());
    }

    /**
     * Get singleton instance of Updater object.
     * @return singleton instance.
     */
    static Updater getInstance() {

        if (instance == null) {
            synchronized (Updater.class) {
                if (instance == null) {
                    instance = new Updater();
                }
            }
        }
        return instance;
    }

    private synchronized void updateOneTimeListeners(boolean isSuccessful, boolean configUpdated, int errorCode, String errorMessage) {
        for (ValnevioConfigurationListener oneTimeListener : oneTimeListeners) {
            oneTimeListener.onValnevioConfigurationUpdated(isSuccessful, configUpdated, errorCode, errorMessage);
        }
        oneTimeListeners.clear();
    }

    /**
     * Update configuration.
     *
     * @param isAutoUpdating           <tt>true</tt> for auto updates or <tt>false</tt> for a single request.
     */
    synchronized void updateConfiguration(final boolean isAutoUpdating, final ValnevioConfigurationListener oneTimeListener) {

        Log.d(TAG, "updateConfiguration()");

        // Only one-shot requests queue their listener, without duplicates. Auto updates hand their
        // listener straight to onRequestCompleted.
        if (oneTimeListener != null && !oneTimeListeners.contains(oneTimeListener) && !isAutoUpdating) {
            oneTimeListeners.add(oneTimeListener);
        }

        // Offline, queued one-shot listeners get a failure with code 0 and are cleared. Auto
        // updates return without notifying anyone.
        if (!SdkUtils.isConnectedToInternet(ValnevioConfigurationSdk.getContext())) {
            if (!isAutoUpdating) {
                updateOneTimeListeners(false, false, 0, null);
            }
            return;
        }

        // Only one request runs at a time. A listener queued above is notified when a one-shot
        // request completes.
        if (isUpdatingInProgress) {
            return;
        }

        isUpdatingInProgress = true;

        ValnevioApi api = new ValnevioApi(ValnevioConfigurationSdk.getInstance(), ValnevioConfigurationSdk.getContext(), Configuration.getInstance());
        api.loadConfiguration(new ValnevioApi.ResponseListener() {
            @Override
            public void onConfigurationResponse(Map<String, String> parameters, int errorCode, String errorMessage) {
                onRequestCompleted(isAutoUpdating, oneTimeListener, parameters, errorCode, errorMessage);
            }
        });

    }

    /**
     * Runs when request completed.
     *
     * @param isAutoUpdating           <tt>true</tt> for auto updates or <tt>false</tt> for a single request.
     * @param parameters    Map of key-value pairs, which are received from the remote server.
     * @param errorCode     Error code or 0 if request was successful.
     * @param errorMessage      Error message in case request was not successful.
     */
    private synchronized void onRequestCompleted(boolean isAutoUpdating, ValnevioConfigurationListener oneTimeListener, Map<String, String> parameters, int errorCode, String errorMessage) {

        // Cleared first so that listeners and the restarted timer can start a new request.
        isUpdatingInProgress = false;
        boolean isSuccessful = errorCode == StatusCodes.STATUS_CODE_SUCCESS;
        boolean configUpdated = false;

        if (isSuccessful) {

            lastErrorTime = 0;

            configUpdated = checkForParametersUpdated(parameters);
            if (configUpdated) {

                // store the new configuration
                Configuration.getInstance().setLoadedConfiguration(parameters);
            }
            else {

                // otherwise, just reset the lastUpdateTime
                Configuration.getInstance().resetLastUpdateTime();
            }
        }
        else {

            // A nonzero lastErrorTime switches the timer to the shorter error interval.
            lastErrorTime = System.currentTimeMillis();
        }

        try {
            if (!isAutoUpdating) {
                updateOneTimeListeners(isSuccessful, configUpdated, errorCode, errorMessage);
            }
            else if (oneTimeListener != null) {
                oneTimeListener.onValnevioConfigurationUpdated(isSuccessful, configUpdated, errorCode, errorMessage);
            }
            // The frequency is re-read because the fetched parameters may carry a new
            // configAPICallFrequency. Auto-update listeners hear about one-shot results only when
            // the config changed.
            if (isAutoUpdating || configUpdated) {
                updateFrequency();
                for (ValnevioConfigurationListener autoUpdateListener : autoUpdateListeners) {
                    autoUpdateListener.onValnevioConfigurationUpdated(isSuccessful, configUpdated, errorCode, errorMessage);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        // restart auto update timer
        if (autoUpdateFrequencyHours > 0) {
            // Posted to the main looper, where the timer runs, so the restart happens after this
            // callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startAutoUpdateTimer();
                }
            });
        }
    }

    synchronized void initConfigAutoUpdate(ValnevioConfigurationListener listener) {

        // register listener
        if (listener != null && !autoUpdateListeners.contains(listener)) {
            autoUpdateListeners.add(listener);
        }

        // setup timer
        updateFrequency();
        if (isAutoUpdateEnabled()) {
            if (Configuration.getInstance().shouldUpdateConfigurationDueToAppUpdate()) {
                Log.i(TAG, "forceAutoUpdating");
                forceAutoUpdating();
            } else if (startAutoUpdateTimer()) {
                if (listener != null) {
                    listener.onValnevioConfigurationUpdated(false, false, 0, null);
                }
            }
        }
        else {
            // stop timer
            stopAutoUpdateTimer();
        }
    }

    synchronized void removeConfigListener(ValnevioConfigurationListener listener) {

        if (listener == null)
            return;

        autoUpdateListeners.remove(listener);
        oneTimeListeners.remove(listener);
    }

    /**
     * Force start of auto-updating. Updates will start instantly.
     */
    synchronized void forceAutoUpdating() {
        lastErrorTime = 0;
        Configuration.getInstance().clearLastUpdateTime();
        startAutoUpdateTimer(true);
    }

    /**
     * Is auto-updating enabled?
     * @return true or false;
     */
    private boolean isAutoUpdateEnabled() {
        return autoUpdateFrequencyHours > 0.000001f;
    }

    /**
     * Update the auto-update frequency and the frequency used after an error.
     */
    private synchronized void updateFrequency() {

        // get from remote params
        float autoUpdateFrequencyHours = SdkUtils.getFloatParameter(Constants.PARAM_CONFIG_UPDATE_FREQUENCY, Constants.PARAM_CONFIG_UPDATE_FREQUENCY_DEFAULT_HOURS);

        // set minimum frequency to 0.003 hours
        if (autoUpdateFrequencyHours > 0.00001f && autoUpdateFrequencyHours < 0.003f) {
            // 0.003 hours is 10.8 seconds.
            autoUpdateFrequencyHours  = 0.003f;
        }
        this.autoUpdateFrequencyHours = autoUpdateFrequencyHours;

        // For example, the default of 4 hours gives 0.8 hours.
        this.autoUpdateFrequencyAfterError = this.autoUpdateFrequencyHours / 5f;
    }

    synchronized void onNetworkConnected() {
        // call update if last update time is zero, or there was an error
        if (Configuration.getInstance().getLastUpdateTime() == 0 || lastErrorTime > 0) {
            if (!isUpdatingInProgress) {
                lastErrorTime = 0;
                Configuration.getInstance().clearLastUpdateTime();
            }
        }
        if (isAutoUpdateEnabled()) {
            startAutoUpdateTimer();
        }
    }

    /**
     * Start auto update timer, stopping the previous one.
     */
    private boolean startAutoUpdateTimer(boolean forced) {

        // stop the previous timer if exist
        stopAutoUpdateTimer();

        // Returns true as if a timer were set, but nothing is posted.
        if (!SdkUtils.isConnectedToInternet(ValnevioConfigurationSdk.getContext())) {
            // we will wait for network to be available
            return true;
        }

        // the diff in seconds since the last refresh is
        long diffSeconds = (System.currentTimeMillis() - Configuration.getInstance().getLastUpdateTime())/1000;
        // Guards against the clock moving backwards.
        if (diffSeconds < 0) diffSeconds = 0;

        // default timer set to autoUpdateFrequencyHours - diffSeconds
        int timerSeconds = (int)(60*60*autoUpdateFrequencyHours - diffSeconds);
        if (timerSeconds < 0) {
            timerSeconds = 0;
        }

        // If error occurred, start a new timer with error_time
        if (this.lastErrorTime > 0) {
            // After an error the wait counts from the error. For example, 4 hours gives 0.8 × 3600 / 10 =
            // 288 s.
            timerSeconds = (int)(60*60*autoUpdateFrequencyAfterError)/10 - (int)((System.currentTimeMillis() - lastErrorTime)/1000);
        }

        // cap the timer at 30 days
        if (timerSeconds > 3600*24*30) {
            timerSeconds = 3600*24*30;
        }

        // start the new timer
        if (timerSeconds > 0 && !forced) {
            Log.d(TAG, "startAutoUpdateTimer(): started timer for " + timerSeconds + " seconds");
            handler.postDelayed(updateTask, timerSeconds *1000);
            isAutoUpdatingEnabled = true;

            return true;
        }
        else {
            Log.i(TAG, "forcedUpdate started");
            updateConfiguration(true, null);
        }

        return false;
    }

    private boolean startAutoUpdateTimer() {
        return startAutoUpdateTimer(false);
    }

    /**
     * Stop auto update timer.
     */
    private void stopAutoUpdateTimer() {
        handler.removeCallbacks(updateTask);
        isAutoUpdatingEnabled = false;
    }

    /**
     * Returns true at the first difference. Persistent names missing from the response do not
     * count as removed.
     */
    private boolean checkForParametersUpdated(Map<String, String> parameters)  {

        Configuration configuration = Configuration.getInstance();
        List<String> allParameterNames = configuration.getAllParameterNames();
        List<String> persistentParameterNames = configuration.getPersistentParameterNames();

        // find added or changed parameters
        for(String name : parameters.keySet()) {
            if (!allParameterNames.contains(name)) {
                Log.d(TAG, "New parameter: " + name);
                return true;
            }
            // A name with no current value is compared as "".
            String currentValue = configuration.getParameter(name, "");
            String newValue = parameters.get(name);
            if (!currentValue.equals(newValue)) {
                Log.d(TAG, "Changed parameter: " + name + " ( " + currentValue + " -> " + newValue + ")");
                return true;
            }
        }

        // find removed parameters
        for(String name : allParameterNames) {
            if (!parameters.containsKey(name)) {
                if (!persistentParameterNames.contains(name)) {
                    Log.d(TAG, "Removed parameter: " + name);
                    return true;
                }
            }
        }

        return false;
    }
}
