/*
 * Checks quitting through the back key and the push lifecycle. Releasing back sends a quit request
 * with function_code 2050. An answer with a "which" field ends the game, and one without it keeps
 * the game running. Pushes that Lua's gameEndLogic queues become alarms that fire PushReceiver,
 * and starting the game again removes them.
 */
package com.sellerio.dmbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sellerio.push.PushDataManager;
import com.sellerio.push.PushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class QuitTest extends GameTest {
	private void releaseBack() {
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void quitEndsTheGameInOrder() {
		PushDataManager.addPush(60, "stale");
		PushDataManager.addPush(120, "stale");
		// These two pushes are scheduled as alarms 0 and 1 before the quit. The test expects both
		// to be gone afterwards, leaving only the push gameEndLogic queues.
		PushManager.getInstance(activity).run();
		// When Java calls gameEndLogic, this entry stands for it and queues one push.
		Cocos2dxLuaJavaBridge.luaGlobals.put("gameEndLogic", () -> PushDataManager.addPush(60, "energy is full"));
		Matrix.setAnswer(2050, "{\"which\":2}");
		releaseBack();
		assertEquals(2050, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
		List<String> steps = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only messages from the bridge, the engine helper and the SDK are collected, plus two
			// matched by their text, so the order of the end steps can be compared.
			if (Arrays.asList("Cocos2dxLuaJavaBridge", "Cocos2dxHelper", "Matrix").contains(item.tag)
					|| item.msg.equals("onKillProcessOrExit") || item.msg.equals("removeBroadcastReceiver")) {
				steps.add(item.msg);
			}
		}
		// gameEndLogic has to run after the quit answer and before the analytics exit, the
		// receiver removal, the SDK's destroy and the engine's end.
		assertEquals(Arrays.asList("init", "request 2050", "callLuaGlobalFunctionWithString gameEndLogic ",
				"onKillProcessOrExit", "removeBroadcastReceiver", "destroy", "end"), steps);
		assertEquals(1, alarms().size());
		// The one remaining alarm carries the text gameEndLogic queued.
		assertEquals("energy is full", shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("text"));
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitWithoutWhichKeepsTheGame() {
		PushDataManager.addPush(60, "queued");
		PushManager.getInstance(activity).run();
		Matrix.setAnswer(2050, null);
		releaseBack();
		// With no "which" in the answer, the queued alarm stays, Lua is not called and the
		// activity keeps running.
		assertEquals(1, alarms().size());
		assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pushesFireAtTheirTimesAndAreCancelledAgain() throws Exception {
		Cocos2dxLuaJavaBridge.luaGlobals.put("gameEndLogic", () -> {
			PushDataManager.addPush(60, "first");
			PushDataManager.addPush(3600, "second");
		});
		Matrix.setAnswer(2050, "{\"which\":1}");
		releaseBack();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		// Both pushes are timed from the clock at the quit, so their alarms should be 3600 − 60 =
		// 3540 seconds apart. The assertion expects the clock not to move between the two adds.
		assertEquals(3540 * 1000L, alarms.get(1).getTriggerAtMs() - alarms.get(0).getTriggerAtMs());

		// Sending the first alarm's PendingIntent delivers it to PushReceiver, and idling the main
		// looper runs onReceive.
		alarms.get(0).operation.send();
		shadowOf(activity.getMainLooper()).idle();
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// Title is the app name, text is the push's, and the content intent opens DMKapaiAndroid.
		assertEquals("DMKapai", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("first", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(DMKapaiAndroid.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// After a fresh start of the game and an opened news dialog, no alarm and no notification
		// is left.
		Robolectric.buildActivity(DMKapaiAndroid.class).setup().get();
		DMKapaiAndroid.openNewsDialog("http://localhost/news.html", "http://localhost/test.html", 1);
		assertTrue(alarms().isEmpty());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
