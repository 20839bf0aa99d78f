/*
 * Checks what starting DMKapaiAndroid sets up and how it reacts to network changes, to leaving the
 * foreground and to the screen going off. Most checks read the messages the engine, analytics and
 * SDK classes logged, through logs(tag), so the expected lists also fix the order of the calls.
 */
package com.sellerio.dmbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sellerio.platform.PlatformConfig;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class GameActivityTest extends GameTest {
	@Test
	public void startShowsEngineViewAndInitialisesHelpers() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The numbers are the red, green, blue, alpha, depth and stencil sizes passed to
		// setEGLConfigChooser, in that order.
		assertEquals(Arrays.asList("setEGLConfigChooser 5 6 5 0 16 8"), logs("Cocos2dxGLSurfaceView"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Only the first two DCAgent messages are compared; the messages after them depend on the
		// lifecycle calls.
		assertEquals(Arrays.asList("initConfig YOUR_DATAEYE_APP_ID com.shyy.xsb.P360", "setReportMode 2"),
				logs("DCAgent").subList(0, 2));
		assertEquals("init", logs("Matrix").get(0));
		assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("push"));
		// Both receivers are registered on the application, not the activity; QuitTest checks that
		// quitting removes them.
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
	}

	@Test
	public void channelIs360() {
		assertEquals("360", PlatformConfig.getChannel());
	}

	@Test
	public void netStateFollowsTheConnection() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// getNetState is expected to give 0 with no active network, 1 on Wi-Fi and 2 on mobile, as
		// in PSNetwork.
		assertEquals(0, DMKapaiAndroid.getNetState());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, DMKapaiAndroid.getNetState());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, DMKapaiAndroid.getNetState());
	}

	@Test
	public void leavingTheForegroundPausesTheRendererOnce() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), 0, null);
		// With cached importance the app counts as backgrounded when it stops, so the stop pauses
		// the renderer. Foreground importance then lets the restart resume it. The last pause and
		// resume, in the foreground, leave the renderer alone, so exactly one renderer pause and
		// one resume are logged.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
		controller.pause().stop();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		controller.restart().resume();
		controller.pause().resume();
		assertEquals(Arrays.asList("zenoHandleOnPause", "zenoHandleOnResume"), logs("Cocos2dxRenderer"));
		// DCAgent logs every pause and resume, unlike the renderer. Starting at index 3 skips the
		// messages logged during setup.
		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onResume"), logs("DCAgent").subList(3, 7));
	}

	@Test
	public void screenOffPausesAndStopInTheForegroundDoesNot() {
		controller.pause().stop().restart().resume();
		// With no background importance set, a full stop and restart leaves the renderer
		// untouched.
		assertTrue(logs("Cocos2dxRenderer").isEmpty());
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the screen-off broadcast before the next pause and
		// resume, which together are expected to log one renderer pause and one resume.
		shadowOf(activity.getMainLooper()).idle();
		controller.pause().resume();
		assertEquals(Arrays.asList("zenoHandleOnPause", "zenoHandleOnResume"), logs("Cocos2dxRenderer"));
	}
}
