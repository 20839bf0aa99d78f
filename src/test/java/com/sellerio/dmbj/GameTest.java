/*
 * Base class for the Robolectric tests. Before each test it empties the push queue and the Lua
 * globals, which are static and would otherwise carry over from earlier tests. It then creates,
 * starts and resumes a fresh DMKapaiAndroid.
 */
package com.sellerio.dmbj;

import com.sellerio.push.PushDataManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does; logs(tag) reads what the stand-ins were told, in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<DMKapaiAndroid> controller;
	protected DMKapaiAndroid activity;

	@Before
	public void startGame() {
		PushDataManager.getInstance().clearAlldatas();
		Cocos2dxLuaJavaBridge.luaGlobals.clear();
		controller = Robolectric.buildActivity(DMKapaiAndroid.class).setup();
		activity = controller.get();
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// The messages keep the order in which they were logged, so tests can compare whole call
		// sequences.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
