// Stand-in for the Cocos2d-x engine's renderer: pausing and resuming are logged, nothing renders.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
	public static void zenoHandleOnPause() {
		Log.i("Cocos2dxRenderer", "zenoHandleOnPause");
	}

	public static void zenoHandleOnResume() {
		Log.i("Cocos2dxRenderer", "zenoHandleOnResume");
	}
}
