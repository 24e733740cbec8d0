package com.amplitude.api;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads back the events the app's Amplitude client has stored in its own database (kept there while the
 * client is offline, as tests set it).
 */
public final class LoggedEvents {

    /** How many stored events have this type and carry property name = "1" (AmplitudeHelper's events). */
    public static int count(String type, String name) throws Exception {
        DatabaseHelper db = Amplitude.getInstance().dbHelper;
        if (db == null) {
            return 0;
        }
        int count = 0;
        List<JSONObject> events = db.getEvents(-1, -1);
        for (JSONObject event : events) {
            if (type.equals(event.getString("event_type"))
                    && "1".equals(event.getJSONObject("event_properties").optString(name))) {
                count++;
            }
        }
        return count;
    }
}
