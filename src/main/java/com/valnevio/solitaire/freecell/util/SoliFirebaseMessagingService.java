/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * stores the message's notification part in a field, reads an optional deep link from the data
 * payload and calls sendNotification. sendNotification ensures the push channel exists, chooses a
 * tap action (the deep link if one is present, otherwise the launcher activity) and posts the
 * notification built by NotificationUtils. A message without a notification part shows nothing.
 */
package com.valnevio.solitaire.freecell.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.solitaire.freecell.AndroidLauncher;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SoliFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";
    /**
     * Every push is posted under this same id, so a new notification replaces the one already
     * shown.
     */
    private static int PUSH_NOTIFICATION_ID = 1233214;
    private static final String CHANNEL_NAME = "pushChannel";
    private static final String NEWS_FIRST_DESC = "News First";
    private static final String PUSH_GROUP = "com.valnevio.solitaire";
    /**
     * Written in onMessageReceived just before sendNotification reads it. It holds the
     * notification part of the most recent message.
     */
    private RemoteMessage.Notification notification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "From: " + remoteMessage.getFrom());

        // log the data payload, if any
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // This is null when the data payload has no deep-link key, and that case falls back to
        // opening the launcher.
        String deepLinkUrl = remoteMessage.getData().get(Constant.KEY_DEEP_LINK);
        // This is null for messages that carry only data, and then nothing is posted.
        notification = remoteMessage.getNotification();

        sendNotification(this, deepLinkUrl);
    }

    private void sendNotification(Context context, String deepLink) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id is CHANNEL_NAME, the channel the notification is posted on.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_NAME, CHANNEL_NAME, importance);
            mChannel.setDescription(NEWS_FIRST_DESC);
            // The same channel id is registered again inside NotificationUtils.getNotification.
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pendingIntent;
        if (deepLink == null || deepLink.isEmpty()) {
            Intent intent = new Intent(this, AndroidLauncher.class);
            // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras with
            // those of the new intent.
            pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting is skipped when the message had no notification part or when the notification
        // service is unavailable.
        if (notification != null && mNotificationManager != null) {
            mNotificationManager.notify(PUSH_NOTIFICATION_ID,
                    NotificationUtils.getNotification(getApplicationContext(),
                            CHANNEL_NAME,
                            notification.getTitle(),
                            notification.getBody(),
                            pendingIntent,
                            PUSH_GROUP));
        }
    }
}
