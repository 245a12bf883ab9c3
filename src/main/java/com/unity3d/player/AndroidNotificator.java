package com.unity3d.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Receiver class responsible for handling push notification broadcasts and displaying notifications.
 * This class listens for broadcast intents, extracts notification data from the intent extras,
 * and constructs a system notification to show to the user.
 */
public class AndroidNotificator extends BroadcastReceiver
{
	/** Last used notification ID */
	private static int m_nLastID = 0;

	/**
	 * Called automatically when a matching broadcast is received.
	 * This method handles the construction and display of a notification using the intent data.
	 *
	 * @param pContext The context in which the receiver is running.
	 * @param pIntent The intent being received, which contains notification data.
	 */
	@Override
	public void onReceive(Context pContext, Intent pIntent) 
	{
		// Get package manager and application metadata
		PackageManager pkgManager = pContext.getPackageManager();

		// The lookup result is discarded; if reading this package's own application info throws,
		// the receiver returns before any notification is built.
		try 
		{
			pkgManager.getApplicationInfo(
				pContext.getPackageName(),
				PackageManager.GET_META_DATA
			);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return;
		}

		// Retrieve extras from the received intent
		Bundle bundle = pIntent.getExtras();

		// Create a new intent for notification interaction
		Intent notifiIntent = new Intent(pContext, NotifivationReceiver.class);
		notifiIntent.setAction("UNITY_NOTIFRECEIVE");

		// Request code 0 with no flags returns the same PendingIntent for every notification, all
		// firing the same "UNITY_NOTIFRECEIVE" broadcast.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(pContext, 0, notifiIntent, 0);

		// Get the NotificationManager system service
		NotificationManager manager = 
			(NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Configure notification channel (Android O and above)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		{
			int importance = NotificationManager.IMPORTANCE_HIGH;
			// The channel id "ID" must match the id passed to the builder below, or the
			// notification is not tied to this channel on Android O and later.
			NotificationChannel notificationChannel = new NotificationChannel("ID", "NAME", importance);
			notificationChannel.enableVibration(true);
			notificationChannel.setShowBadge(true);

			long[] vibrationPattern = { 100, 200, 300, 400, 500, 400, 300, 200, 400 };
			notificationChannel.setVibrationPattern(vibrationPattern);

			if (manager != null) 
			{
				// Re-creating an existing channel id does not change its importance or vibration
				// settings, so edits to them here only apply to fresh installs.
				manager.createNotificationChannel(notificationChannel);
			}
		}

		// Build the notification using NotificationCompat
		NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext, "ID");
		builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);

		long[] vibrationPattern = { 100, 200, 300, 400, 500, 400, 300, 200, 400 };
		builder.setVibrate(vibrationPattern);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		builder.setContentTitle((String) bundle.get("title"));
		builder.setContentText((String) bundle.get("content"));
		builder.setContentIntent(pendingIntent);
		builder.setNumber(1);

		// Build the notification
		Notification n = builder.build();

		// Generate a random notification ID
		int notiID = (int) ((Math.random() * 1000) + 1000);

		// Show the notification
		if (manager != null) 
		{
			// notiID falls between 1000 and 1999; if an id repeats, the earlier notification is
			// replaced.
			manager.notify(notiID, n);
		}

		// Log a message for debugging
		Log.d("push", "推送");
	}
}
