/*
 * Checks under Robolectric that a broadcast to AndroidNotificator carrying title and content
 * extras posts exactly one notification on channel "ID" with that title and text. It also checks
 * that sending the notification's content intent starts UnityPlayerActivity. The broadcast and the
 * pending intent are both delivered through the main looper, so each step that depends on them
 * idles the looper first.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificatorTest {
    @Test
    public void broadcastPostsNotificationWhoseTapOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AndroidNotificator.class)
                .putExtra("title", "Energy full")
                .putExtra("content", "Come back and play"));
        // Robolectric queues the broadcast on the paused main looper. Without idling it, the
        // receiver would not have run and the manager would list no notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("ID", notification.getChannelId());
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
    }
}
