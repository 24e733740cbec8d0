/*
 * Builds a notification from a title, a body, a tap intent and a group, with the app launcher
 * icon. getNotification first gets a builder from getBuilderWithChannel, which on Android O and
 * later registers a notification channel with the given id and with its name and description taken
 * from string resources. The finished notification is returned for the caller to post.
 */
package com.valnevio.solitaire.freecell.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valnevio.solitaire.freecell.R;

public class NotificationUtils {

    /**
     * Tapping the notification dismisses it because FLAG_AUTO_CANCEL is added after build;
     * pushGroup groups related notifications.
     */
    public static Notification getNotification(Context context,
                                               String pushChannel,
                                               String title,
                                               String body,
                                               PendingIntent pendingIntent,
                                               String pushGroup) {
        NotificationCompat.Builder builder = getBuilderWithChannel(context, pushChannel);

        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setGroup(pushGroup);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // The flag is set on the built Notification rather than through the builder, which has the
        // same effect.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    private static NotificationCompat.Builder getBuilderWithChannel(Context context, String pushChannel) {
        NotificationCompat.Builder builder;
        // These resource strings are used only when a channel is created on Android O and later.
        String channelName = context.getString(R.string.foreground_channel_name);
        String channelDescription = context.getString(R.string.foreground_channel_description);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT; // default importance

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(pushChannel,
                    channelName,
                    importance);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // If the manager is unavailable, no channel is created, but a builder is still
            // returned.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, pushChannel);
        } else {
            // Before Android O there are no channels, so the channel id given to the compat
            // builder has no effect there.
            builder = new NotificationCompat.Builder(context, pushChannel);
        }
        return builder;
    }
}
