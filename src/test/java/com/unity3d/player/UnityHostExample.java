/*
 * A runnable walk-through that prints what it gets instead of asserting it. It builds the activity
 * and fills and reads a players table through DatabaseHelper. It then queries goods and tries a
 * purchase through GoogleIAP, and finally broadcasts to AndroidNotificator and taps each
 * notification posted. Every step delivered through the main looper is followed by idling that
 * looper: the purchase outcome, the broadcast and the pending intent.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The start: does what the game's C# scripts do with this plug-in, under Robolectric, and prints
 * what comes back. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("activity: " + activity.getClass().getName());

        DatabaseHelper db = new DatabaseHelper(activity, "game.db", null, 1);
        db.setPassword("secret");
        db.tableCreate("players", "[\"name\",\"level\"]");
        db.tableInsertData("players", "[\"name\",\"level\"]", "[[\"Ann\",\"3\"],[\"Bob\",\"5\"]]");
        System.out.println("database tables: " + db.databaseGetAllTable());
        System.out.println("players: " + db.tableGetInfos("players", "[\"name\",\"level\"]"));
        db.databaseClose();

        AndroidCallBack_List_Objects print = new AndroidCallBack_List_Objects() {
            @Override
            public void execute(List<Object> args) {
                System.out.println("  callback: " + args);
            }
        };
        GoogleIAP iap = new GoogleIAP(activity);
        System.out.println("queryGoods [gems_100, vip_monthly] inapp:");
        // Queried as inapp, only gems_100 matches. Queried as subs, only vip_monthly matches,
        // since the catalogue is filtered on type as well as id.
        iap.queryGoods(Arrays.asList("gems_100", "vip_monthly"), "inapp", print);
        System.out.println("queryGoods [gems_100, vip_monthly] subs:");
        iap.queryGoods(Arrays.asList("gems_100", "vip_monthly"), "subs", print);
        System.out.println("purchase gems_100, order-1 (the store answers unpaid):");
        // Both products were queried above, so this purchase gets past GoogleIAP's query check.
        // The test below expects a purchase of an unqueried product to be refused with code 999.
        iap.purchase("gems_100", "order-1", activity, print);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("queryOrders inapp:");
        iap.queryOrders("inapp", print);

        activity.sendBroadcast(new Intent(activity, AndroidNotificator.class)
                .putExtra("title", "Energy full")
                .putExtra("content", "Come back and play"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop runs once per posted notification. Sending its content intent and idling
        // records an activity start, which is read back from the shadow application.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification on channel " + n.getChannelId() + ": "
                    + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
            n.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            System.out.println("tapping it starts: " + started.getComponent().getClassName());
        }
    }
}
