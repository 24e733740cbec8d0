// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a cloud push service that can't be
// had here): an Android Service to which a received push message is handed.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /**
     * Called with each push message delivered to the app.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
