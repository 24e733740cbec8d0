/*
 * Reacts to broadcasts with the expected action by checking the active network and, when it is
 * connected or connecting, calling Updater.getInstance().onNetworkConnected().
 */
package com.valnevio.configuration.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts whose action differs from NetworkAvailability.NETWORK_AVAILABILITY_ACTION are
        // ignored.
        if (!NetworkAvailability.NETWORK_AVAILABILITY_ACTION.equals(intent.getAction())) {
            return;
        }

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            // A null active network counts as disconnected; nothing is sent when disconnected.
            boolean isConnected = activeInfo != null && activeInfo.isConnectedOrConnecting();
            if (isConnected) {
                Updater.getInstance().onNetworkConnected();
            }
        }
    }

}
