/*
 * Sets up the Amplitude analytics client and then forwards app events to it. initialize chooses
 * the device ID source, applies the API key, turns on foreground tracking and attaches the client
 * and affiliate IDs from the configuration SDK as user properties. addEvent wraps one name/value
 * pair in a JSON object and logs it under the given event type. Both methods share the single
 * Amplitude.getInstance() client.
 */
package com.valnevio.solitaire.freecell.util;

import static com.valnevio.solitaire.freecell.util.Constant.AMPLITUDE_API_KEY;
import static com.valnevio.solitaire.freecell.util.Constant.PARAM_AFFILIATE_ID;
import static com.valnevio.solitaire.freecell.util.Constant.PARAM_CLIENT_ID;

import android.app.Application;

import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.amplitude.api.Amplitude;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeHelper {

    public static void initialize(Application application) {
        // try not to track Android ID
        Amplitude.getInstance().useAdvertisingIdForDeviceId();

        Amplitude.getInstance()
                .initialize(application, AMPLITUDE_API_KEY)
                .enableForegroundTracking(application);

        Amplitude.getInstance().setUserProperties(getAmplitudeUserProperties());
        // Repeats the device ID choice from the top of the method, this time after the client has
        // been initialized and the user properties set.
        Amplitude.getInstance().useAdvertisingIdForDeviceId();
    }

    private static JSONObject getAmplitudeUserProperties() {
        JSONObject properties = new JSONObject();
        // If put throws, the exception is swallowed, so the returned object may hold only some of
        // the properties or none.
        try {
            properties.put(PARAM_CLIENT_ID, ValnevioConfigurationSdk.getClientId());
            properties.put(PARAM_AFFILIATE_ID, ValnevioConfigurationSdk.getAffiliateId());
        } catch (JSONException e) {
            // ignore; try/catch is for compiler
        }
        return properties;
    }

    // common method for add event
    public static void addEvent(String eventType, String eventName, String eventValue) {
        // event eventType -> eventName -> eventValue
        Amplitude.getInstance().logEvent(eventType, getAmplitudeEventProperties(eventName, eventValue));
    }

    // convert event name/param to json
    private static JSONObject getAmplitudeEventProperties(String eventName, String eventValue) {
        // Each event carries exactly one property, so addEvent("Open", "Application", "1") logs
        // type "Open" with {"Application":"1"}.
        JSONObject properties = new JSONObject();
        try {
            properties.put(eventName, eventValue);
        } catch (JSONException e) {
            // ignore; try/catch is for compiler
        }
        return properties;
    }
}
