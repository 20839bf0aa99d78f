/*
 * Turns the pushes queued in PushDataManager into wake-up alarms for PushReceiver. run() uses each
 * push's list index as both its PendingIntent request code and its notification id, and stores how
 * many it set in the "push" preferences. cancelAllPush() finds the alarms again through request
 * codes 0 up to that count, then clears every shown notification.
 */
package com.sellerio.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Schedules the queued pushes as alarms to PushReceiver. How many were scheduled is kept in the
 * preferences, so that a later start of the game can cancel them.
 */
public class PushManager {
	private final Context mContext;

	private PushManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PushManager getInstance(Context context) {
		return new PushManager(context);
	}

	public void run() {
		List<PushDataManager.PushData> datas = PushDataManager.getInstance().getDatas();
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < datas.size(); i++) {
			Intent intent = new Intent(mContext, PushReceiver.class);
			intent.putExtra("id", i);
			intent.putExtra("text", datas.get(i).text);
			// With the same request code and target, a later run() gets the same PendingIntent, so
			// FLAG_UPDATE_CURRENT refreshes its extras and the alarm is replaced rather than
			// doubled.
			alarmManager.set(AlarmManager.RTC_WAKEUP, datas.get(i).time, PendingIntent.getBroadcast(mContext, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// run() leaves the queue as it is, so this count covers every push queued so far.
		preferences().edit().putInt("count", datas.size()).apply();
	}

	public void cancelAllPush() {
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0, count = preferences().getInt("count", 0); i < count; i++) {
			// FLAG_NO_CREATE gives null where alarm i does not exist. Extras take no part in
			// matching, so this bare intent still finds an alarm set with extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, i,
					new Intent(mContext, PushReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
				pendingIntent.cancel();
			}
		}
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private SharedPreferences preferences() {
		return mContext.getSharedPreferences("push", Context.MODE_PRIVATE);
	}
}
