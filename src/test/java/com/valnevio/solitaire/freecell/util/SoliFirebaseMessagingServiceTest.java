/*
 * Creates the push messaging service with Robolectric, hands it one message, and inspects what was
 * posted through the shadow of the application's NotificationManager. A message with a
 * notification part and unrelated data is expected to open the launcher activity directly. A
 * deep-link entry is expected to turn the tap into a view intent for that URI. A message with no
 * notification part is expected to post nothing.
 */
package com.valnevio.solitaire.freecell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.valnevio.solitaire.freecell.AndroidLauncher;
import com.valnevio.solitaire.freecell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoliFirebaseMessagingServiceTest {

    /**
     * Each call builds a fresh service, but the returned shadow belongs to the application's
     * NotificationManager, so its count covers everything posted during the current test.
     */
    private ShadowNotificationManager deliver(Map<String, String> data, RemoteMessage.Notification notification) {
        SoliFirebaseMessagingService service = Robolectric.setupService(SoliFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender-1", data, notification));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void notificationOpensTheGame() {
        ShadowNotificationManager manager = deliver(Collections.singletonMap("promo", "x"),
                new RemoteMessage.Notification("New deals", "Play today's deal"));

        assertEquals(1, manager.size());
        Notification posted = manager.getAllNotifications().get(0);
        assertEquals("New deals", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play today's deal", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The checks cover how the notification is posted, not only its text: small icon, group,
        // channel and auto-cancel, so tapping it also dismisses it.
        assertEquals(R.drawable.ic_launcher, posted.getSmallIcon().getResId());
        assertEquals("com.valnevio.solitaire", posted.getGroup());
        assertEquals("pushChannel", posted.getChannelId());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent reads the Intent wrapped inside the notification's PendingIntent.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), opened.getComponent().getClassName());
        // The "promo" key is not the deep-link key, so the intent is explicit and carries no data
        // URI.
        assertNull(opened.getData());
    }

    @Test
    public void deepLinkOpensItsUri() {
        ShadowNotificationManager manager = deliver(Collections.singletonMap(Constant.KEY_DEEP_LINK,
                "https://example.com/daily"), new RemoteMessage.Notification("Daily", "Open it"));

        Intent opened = shadowOf(manager.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/daily", opened.getDataString());
        // No component: the intent is implicit and resolved by whatever handles the URI.
        assertNull(opened.getComponent());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // Even with a deep link in the data, a null notification part produces zero posted
        // notifications.
        assertEquals(0, deliver(Collections.singletonMap(Constant.KEY_DEEP_LINK, "https://example.com/x"), null).size());
    }
}
