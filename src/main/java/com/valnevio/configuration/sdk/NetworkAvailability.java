/*
 * Turns connectivity signals into one app-private broadcast. registerNetworkAvailability registers
 * the given receiver for NETWORK_AVAILABILITY_ACTION, then listens for a network through a
 * default-network callback on API 24 and later, or through the system connectivity broadcast
 * before that. Each time a network shows up, sendNetworkAvailable broadcasts that action to the
 * app's own package only.
 */
package com.valnevio.configuration.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

/**
 * Tells the SDK's receiver, by an app-private broadcast, when a network becomes available.
 */
class NetworkAvailability {

    static final String NETWORK_AVAILABILITY_ACTION = "com.valnevio.configuration.sdk.NETWORK_AVAILABILITY_ACTION";

    private static NetworkAvailability instance;

    static synchronized NetworkAvailability getInstance() {
        if (instance == null) {
            instance = new NetworkAvailability();
        }
        return instance;
    }

    private NetworkAvailability() {
    }

    void registerNetworkAvailability(final Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(NETWORK_AVAILABILITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps away from this receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 24 && connMgr != null) {
            connMgr.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Called for each network that becomes the default, so the broadcast can go
                    // out several times.
                    sendNetworkAvailable(context);
                }
            });
        } else {
            // Before API 24 the system's connectivity broadcast is the only signal.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extra is true only when no network is left, so any other connectivity
                    // change counts as a network being available.
                    if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        sendNetworkAvailable(context);
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private static void sendNetworkAvailable(Context context) {
        Intent intent = new Intent(NETWORK_AVAILABILITY_ACTION);
        // setPackage limits delivery to this app, which is what lets the not-exported receiver
        // registered above get it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
