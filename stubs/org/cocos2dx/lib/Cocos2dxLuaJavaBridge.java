// Stand-in for the Cocos2d-x engine's Lua bridge: no Lua VM runs, so each call is logged with the
// handle and the value Lua would get. A test plays Lua's global functions through luaGlobals.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
	public static final Map<String, Runnable> luaGlobals = new HashMap<String, Runnable>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Cocos2dxLuaJavaBridge", "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
		Runnable function = luaGlobals.get(luaFunctionName);
		if (function != null) {
			function.run();
		}
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i("Cocos2dxLuaJavaBridge", "releaseLuaFunction " + luaFunctionId);
		return 0;
	}
}
