/*
 * Fetches the app's remote configuration. loadConfiguration reads the server URL from the SDK
 * parameters and the ids from Configuration on the calling thread. A new thread then builds the
 * /config query, downloads the body with get, and parses the status and a flat map of parameters.
 * Each handled outcome, success or failure, goes through respond, which posts the callback to the
 * main looper, so the listener runs on the main thread.
 */
package com.valnevio.configuration.sdk.backend;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnevio.configuration.sdk.Configuration;
import com.valnevio.configuration.sdk.SdkUtils;
import com.valnevio.configuration.sdk.StatusCodes;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Client of the configuration server. Protocol:
 * GET {configServerUrl}/config?clientId=..&amp;affiliateId=..&amp;appId=..&amp;versionCode=..
 * answers {"status":0,"parameters":{"name":"value",...}} or {"status":201,"message":"..."}.
 */
public class ValnevioApi {

    private static final String TAG = "ValnevioApi";
    public static final String PARAM_CONFIG_SERVER_URL = "configServerUrl";
    /**
     * Used for both connecting and reading, so a stalled server fails after at most 15 s in each
     * phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Answered on the main thread.
     */
    public interface ResponseListener {
        void onConfigurationResponse(Map<String, String> parameters, int errorCode, String errorMessage);
    }

    private final Context context;
    private final Configuration configuration;

    public ValnevioApi(ValnevioConfigurationSdk sdk, Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public void loadConfiguration(final ResponseListener listener) {
        // These reads happen on the caller's thread before the worker starts; the worker only uses
        // the captured values.
        final String serverUrl = ValnevioConfigurationSdk.getParameter(PARAM_CONFIG_SERVER_URL, null);
        final String clientId = configuration.getPropertyClientId();
        final String affiliateId = configuration.getPropertyAffiliateId();
        final String appId = configuration.getPropertyAppId();
        final int versionCode = SdkUtils.getAppVersionCode(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing or empty URL is reported as an internal error, still delivered on the
                // main thread.
                if (serverUrl == null || serverUrl.isEmpty()) {
                    respond(listener, null, StatusCodes.STATUS_CODE_INTERNAL_ERROR, "No " + PARAM_CONFIG_SERVER_URL + " configured");
                    return;
                }
                // appendPath adds "config" as a new segment after any path the base URL already
                // has, so a base path /api becomes /api/config.
                Uri.Builder uri = Uri.parse(serverUrl).buildUpon().appendPath("config");
                // appendQuery skips a null id instead of sending it; versionCode is always sent.
                appendQuery(uri, "clientId", clientId);
                appendQuery(uri, "affiliateId", affiliateId);
                appendQuery(uri, "appId", appId);
                appendQuery(uri, "versionCode", String.valueOf(versionCode));
                String body;
                try {
                    body = get(uri.build().toString());
                } catch (IOException e) {
                    Log.w(TAG, "Configuration request failed", e);
                    respond(listener, null, StatusCodes.STATUS_CODE_FAILED, e.toString());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    int status = json.getInt("status");
                    // A non-success status from the server is passed on unchanged as the error
                    // code, with the server's message or null.
                    if (status != StatusCodes.STATUS_CODE_SUCCESS) {
                        respond(listener, null, status, json.optString("message", null));
                        return;
                    }
                    JSONObject params = json.getJSONObject("parameters");
                    Map<String, String> parameters = new HashMap<>();
                    // Each value is read with getString, so numbers and booleans arrive as their
                    // text.
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        parameters.put(key, params.getString(key));
                    }
                    respond(listener, parameters, StatusCodes.STATUS_CODE_SUCCESS, null);
                } catch (JSONException e) {
                    respond(listener, null, StatusCodes.STATUS_CODE_INTERNAL_ERROR, "Bad answer: " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    private static void appendQuery(Uri.Builder uri, String name, String value) {
        if (value != null) {
            uri.appendQueryParameter(name, value);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; any code but 200, other 2xx codes included,
            // becomes an IOException.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-200 throw.
            connection.disconnect();
        }
    }

    private static void respond(final ResponseListener listener, final Map<String, String> parameters,
                                final int errorCode, final String errorMessage) {
        // Posting to the main looper moves the result off the worker thread, so the listener may
        // touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConfigurationResponse(parameters, errorCode, errorMessage);
            }
        });
    }
}
