package com.sellerio.utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's end-of-session steps on the engine side.
 */
public class DMUtils {
	private static Cocos2dxActivity mActivity = null;

	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	/**
	 * Runs Lua's global gameEndLogic at once, so the pushes it queues are there for PushManager.run().
	 */
	public static void gameEndLogic() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gameEndLogic", "");
	}

	public static void gameEnd() {
		mActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxHelper.end();
			}
		});
	}
}
