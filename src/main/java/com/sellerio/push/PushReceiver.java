/*
 * Shows each alarm fired by PushManager as a notification on the "push" channel. The notification
 * has the app name as its title and the alarm's "text" extra as its body, and a tap opens
 * DMKapaiAndroid and removes it. init() has to create the channel before any notification is
 * posted on it.
 */
package com.sellerio.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellerio.dmbj.DMKapaiAndroid;
import com.shyy.xsb.P360.R;

/**
 * Shows a due push as a notification that opens the game.
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "push";

	public static void init(Activity activity) {
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, activity.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT);
		activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent openGame = PendingIntent.getActivity(context, 0, new Intent(context, DMKapaiAndroid.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("text"))
				.setContentIntent(openGame)
				.setAutoCancel(true)
				.build();
		// The "id" extra is the push's queue index and becomes the notification id, so a later
		// push with the same index replaces the shown one. A missing extra gives 0.
		context.getSystemService(NotificationManager.class).notify(intent.getIntExtra("id", 0), notification);
	}
}
