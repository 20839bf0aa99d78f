/*
 * Passes Java's string answers to Lua function handles, sending each bridge call through the
 * activity's runOnGLThread. init() must run first, or getInstance() returns null.
 */
package com.sellerio.utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Hands Java's answers to Lua function handles through the engine's Lua bridge, on the engine's
 * GL thread.
 */
public class DMBridge {
	private static DMBridge instance = null;
	private final Cocos2dxActivity mActivity;

	private DMBridge(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	public static void init(Cocos2dxActivity activity) {
		instance = new DMBridge(activity);
	}

	public static DMBridge getInstance() {
		return instance;
	}

	public void callLuaFunctionWithString(final int luaFunc, final String value) {
		mActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
			}
		});
	}

	/**
	 * Callers run this after callLuaFunctionWithString, so the handle is freed once Lua has its
	 * answer.
	 */
	public void releaseLuaFunction(final int luaFunc) {
		mActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			}
		});
	}
}
