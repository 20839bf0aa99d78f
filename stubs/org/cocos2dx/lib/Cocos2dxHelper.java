// Stand-in for the Cocos2d-x engine's helper: ending the engine is logged, no engine runs.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	public static void end() {
		Log.i("Cocos2dxHelper", "end");
	}
}
