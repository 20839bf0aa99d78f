/*
 * Wraps the game-center SDK for Lua: each operation posts to the UI thread, fills an intent for
 * ContainerActivity with a function_code and options, and passes it to Matrix.execute or
 * Matrix.invokeActivity along with a callback. The login, pay, switch, anti-addiction and
 * real-name callbacks report back through DMBridge to a Lua function handle and then release it;
 * the pay callback skips this when data is empty. Every method reads the static mActivity, so init
 * must run first, which DMKapaiAndroid.onCreate does. The quit callback drives shutdown: push
 * cleanup, analytics exit, the activity's handDestroy and finish.
 */
package com.sellerio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dataeye.DCAgent;
import com.sellerio.dmbj.DMKapaiAndroid;
import com.sellerio.push.PushDataManager;
import com.sellerio.push.PushManager;
import com.sellerio.utils.DMBridge;
import com.sellerio.utils.DMUtils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.shyy.xsb.P360.R;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
	/**
	 * Shared by the instance and static methods. It is null until init, and every do* method
	 * dereferences it immediately.
	 */
	static Cocos2dxActivity mActivity;
	
	private static PlatformManager platformManager = null;
	
	/**
	 * Created on the first call, and later calls return the same object. DMKapaiAndroid uses it
	 * both for init and for doSdkQuit.
	 */
	public static PlatformManager instance() {
		if(platformManager == null) {
			platformManager = new PlatformManager();
		}
		return platformManager;
	}
	
	public void init(Cocos2dxActivity ac) {
		mActivity = ac;
	}
	
	/*****************************
	 * SDK登录
	 ******************************/
	public static void doSdkLogin(final int luaFunc){
		// luaFunc is a DMBridge handle; the callback calls it once and then releases it, so it
		// must not be reused after this call.
		mActivity.runOnUiThread(new Runnable(){
			public void run(){
				Intent loginIntent = new Intent(mActivity, ContainerActivity.class);  
				loginIntent.putExtra("screen_orientation", false); //是否横屏
				loginIntent.putExtra("function_code", 257);  //登录的请求码
				loginIntent.putExtra("login_show_close_icon", false); //切换登录时，登录主界面显示关闭按钮
				loginIntent.putExtra("support_offline", false); //是否支持离线模式 		  
				loginIntent.putExtra("show_autologin_switch", true);  //是否显示自动登录开关
				loginIntent.putExtra("hide_wellcom", false);  //登录成功后的欢迎页面是否可以点击进入游戏
				loginIntent.putExtra("autologin_noui", false); //登录成功时后是否弹出欢迎界面。true为不弹出（wellcom=false时生效）
				loginIntent.putExtra("show_dlg_on_failed_autologin", true); //自动登录失败时是否显示登录界面

				IDispatcherCallback loginCallback = doLoginCallback(luaFunc);
				Matrix.execute(mActivity, loginIntent, loginCallback);
			}
		});
	}
	
	/**
	 * Builds the login callback. Data is parsed and re-serialized with JSONObject.toString, so on
	 * success Lua receives a normalized JSON string rather than the SDK's exact text.
	 */
	private static IDispatcherCallback doLoginCallback(final int luaFunc) {
		return new IDispatcherCallback(){
			@Override
			public void onFinished(String data){
				Log.e("zeno", "doSdkLogin "+data);
				// If the data cannot be parsed, Lua gets it unchanged.
				try {
					JSONObject joRes = new JSONObject(data);					
					Log.e("zeno", "doSdkLogin 1111 "+joRes.toString());
					DMBridge.getInstance().callLuaFunctionWithString(luaFunc, joRes.toString());
					DMBridge.getInstance().releaseLuaFunction(luaFunc);
				} catch (Exception e1) {
					e1.printStackTrace();
					DMBridge.getInstance().callLuaFunctionWithString(luaFunc, data);
					DMBridge.getInstance().releaseLuaFunction(luaFunc);
				}
			}
		};
	}
	
	/*****************************
	 * SDK登录 ----END----
	 ******************************/
	
	
	
	/*****************************
	 * SDK支付
	 ******************************/
	public static void doSdkPay(final Vector<String> strList, final int payFunc){
		Log.e("zeno", "doSdkPay");
		mActivity.runOnUiThread(new Runnable(){
			public void run(){
				for (int i = 0; i  < strList.size(); i++) {
					Log.e("zeno", i+": "+strList.get(i).toString());
				}
				// strList needs at least nine entries in a fixed order: token, amount, product
				// name, product id, notify URI, user name, user id, extra and order id. With
				// fewer, IndexOutOfBoundsException is thrown on the UI thread before the SDK is
				// called.
				String access_token = strList.get(0).toString();
				String amount = strList.get(1).toString();
				String product_name = strList.get(2).toString();
				String product_id = strList.get(3).toString();
				String notify_uri = strList.get(4).toString();
				String app_user_name = strList.get(5).toString();
				String app_user_id = strList.get(6).toString();
				String app_ext_1 = strList.get(7).toString();
				String app_order_id = strList.get(8).toString();
				// The second extra field and the rate are fixed here rather than taken from Lua;
				// the rate goes to the SDK as the string "10".
				String app_ext_2 = "";
				String rate = "10";
				boolean screenOrientation = false; // true为横屏
				Bundle bundle = new Bundle();
				bundle.putBoolean("screen_orientation", screenOrientation);
				// The first list entry, named access_token here, is sent under the user-id key.
				bundle.putString("qihoo_user_id", access_token);
				bundle.putString("amount", amount);
				bundle.putString("rate", rate);	
				bundle.putString("product_name", product_name);
				bundle.putString("product_id", product_id);
				bundle.putString("notify_uri", notify_uri);
				// The app name comes from the app's string resources, not from Lua.
				bundle.putString("app_name", mActivity.getString(R.string.app_name));
				bundle.putString("app_user_name", app_user_name);
				bundle.putString("app_user_id", app_user_id);
				bundle.putString("app_ext_1", app_ext_1);
				bundle.putString("app_ext_2", app_ext_2);
				bundle.putString("app_order_id", app_order_id);
				bundle.putInt("function_code", 1025);
				
				Intent payIntent = new Intent(mActivity, ContainerActivity.class);
				payIntent.putExtras(bundle);
				// Repeats the function code already in the bundle; both carry 1025, so the value
				// does not change.
				payIntent.putExtra("function_code", 1025);
				
				IDispatcherCallback mPayCallback = new IDispatcherCallback(){
					@Override
					public void onFinished(String data){
						Log.e("zeno", "mPayCallback, data is "+data);
						// Null or empty data returns at once: no toast is shown, and the Lua
						// handle is neither called nor released.
						if (TextUtils.isEmpty(data)) 
							return;
						boolean isCallbackParseOk = false;
						try{
							JSONObject jsonRes  =new JSONObject(data);
							
							// optInt yields 0 when error_code is missing or not a number, so such
							// a reply takes the case-0 branch and reports "0" to Lua.
							int error_code = jsonRes.optInt("error_code");
							isCallbackParseOk = true;
							
							// Codes 0, 1, -1 and -2 show the SDK's own error_msg, and the two
							// listed large codes show fixed re-login texts. Any other code shows
							// nothing but still reaches Lua.
							switch(error_code){
							case 0:
							case 1:
							case -1:
							case -2:
								String error_msg = jsonRes.optString("error_msg");
								Toast.makeText(mActivity, error_msg, Toast.LENGTH_SHORT).show();
								break;
							case 4009911:
								Toast.makeText(mActivity, "QT已失效，请重新登录", Toast.LENGTH_SHORT).show();
								break;
							case 4010201:
								Toast.makeText(mActivity, "AccessToken已失效，请重新登录", Toast.LENGTH_SHORT).show();
								break;
							}							

							// Lua gets the code as a decimal string, so error_code -2 becomes
							// "-2", whichever toast was shown.
							DMBridge.getInstance().callLuaFunctionWithString(payFunc, Integer.toString(error_code));
							DMBridge.getInstance().releaseLuaFunction(payFunc);
						} catch (JSONException e){
							e.printStackTrace();
						}
						
						// This flag stays false only when the JSON parse threw. In that case Lua
						// is not called, and the format-error toast is the only result.
						if(!isCallbackParseOk){
							Toast.makeText(mActivity, "接口返回数据格式错误", Toast.LENGTH_LONG).show();
						}
					}
				};
				
				Matrix.invokeActivity(mActivity, payIntent, mPayCallback);			
			}
		});
	}
	/*****************************
	 * SDK支付 ----END----
	 ******************************/
	
	/*****************************
	 * SDK切换
	 ******************************/
	public static void doSdkSwitchAccount(final int accountFunc){
		// The switch result goes to Lua as the raw SDK string, with no parsing.
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				Intent switchIntent = new Intent(mActivity, ContainerActivity.class);		
				switchIntent.putExtra("screen_orientation", false); //是否横屏				
				switchIntent.putExtra("function_code", 258);  //切换账号的请求码
				switchIntent.putExtra("login_show_close_icon", false); //登录主界面显示关闭按钮
				switchIntent.putExtra("support_offline", false); //是否支持离线模式 
				switchIntent.putExtra("hide_wellcom", false);  //登录成功后的欢迎页面是否可以点击进入游戏
				
				IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						DMBridge.getInstance().callLuaFunctionWithString(accountFunc, data);
						DMBridge.getInstance().releaseLuaFunction(accountFunc);
					}
				};
				Matrix.invokeActivity(mActivity, switchIntent, mAccountSwitchCallback);
			}
		});
	}
	/*****************************
	 * SDK切换 ----END----
	 ******************************/
	
	/*****************************
	 * SDK退出
	 ******************************/
	public void doSdkQuit(){
		// An instance method reached through instance(), used by the back key in DMKapaiAndroid;
		// the SDK dialog decides whether the game ends.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putBoolean("screen_orientation", false);
				bundle.putInt("function_code", 2050);
				Intent quitIntent = new Intent(mActivity, ContainerActivity.class);
				quitIntent.putExtras(bundle);
				final IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						try {
							JSONObject jsonRes = new JSONObject(data);
							// Only which values 1 or 2 end the game. A value of 0, a missing key
							// or unparsable data leaves it running, so {"which":0} does nothing.
							int which = jsonRes.optInt("which", 0);
							if (2 == which || 1 == which) {
								// Pushes are cancelled and stored push data is cleared before the
								// game-end logic. Pushes are then cancelled once more, and
								// PushManager.run is called, before analytics exit.
								PushManager.getInstance(mActivity).cancelAllPush();
								PushDataManager.getInstance().clearAlldatas();
								DMUtils.gameEndLogic();
								
								PushManager.getInstance(mActivity).cancelAllPush();
								PushManager.getInstance(mActivity).run();
								DCAgent.onKillProcessOrExit();	
								// handDestroy runs before finish, so its nulled receiver makes
								// DMKapaiAndroid.onDestroy skip a second teardown. instance() must
								// be non-null here.
								DMKapaiAndroid.instance().handDestroy();
								DMUtils.gameEnd();
								mActivity.finish();
							}
						} catch (Exception e) {
						}
					}
				};
				Matrix.invokeActivity(mActivity, quitIntent, mQuitCallback);
			}
		});
	}		
	/*****************************
	 * SDK退出 ----END----
	 ******************************/
	
	/*****************************
	 * 防沉迷
	 ******************************/
	public static void doSdkAntiAddictionQuery(final Vector<String> strList, final int antiAddictFunc){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i  < strList.size(); i++) {
					Log.e("zeno", i+": "+strList.get(i).toString());
				}
				// strList needs the token at index 0 and the user id at index 1. The token goes
				// under access_token and the id under the user-id key.
				String access_token = strList.get(0).toString();
				String user_id = strList.get(1).toString();
				
				Bundle mBundle = new Bundle();
				mBundle.putString("access_token", access_token);
				mBundle.putString("qihoo_user_id", user_id);
				mBundle.putInt("function_code",  2052);
				
				Intent mIntent = new Intent(mActivity, ContainerActivity.class);
				mIntent.putExtras(mBundle);
				IDispatcherCallback mCallback = new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						DMBridge.getInstance().callLuaFunctionWithString(antiAddictFunc, data);
						DMBridge.getInstance().releaseLuaFunction(antiAddictFunc);
					}
				};
				// Like login, this request goes through Matrix.execute, and the reply reaches Lua
				// unparsed.
				Matrix.execute(mActivity, mIntent, mCallback);
			}
		});
	}
	/*****************************
	 * 防沉迷 ----END----
	 ******************************/
	
	/*****************************
	 * 实名注册
	 ******************************/
	public static void doSdkRealNameRegister(final Vector<String> strList, final int realNameFun){
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				for (int i = 0; i  < strList.size(); i++) {
					Log.e("zeno", i+": "+strList.get(i).toString());
				}
				// Only the first entry, the user id, is used; an empty list throws before the SDK
				// is called.
				String user_id = strList.get(0).toString();
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("screen_orientation", false);
				bundle.putString("qihoo_user_id", user_id);
				bundle.putInt("function_code", 260);
				
				Intent mIntent = new Intent(mActivity, ContainerActivity.class);
				mIntent.putExtras(bundle);
				
				IDispatcherCallback mCallback = new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						// The raw reply is passed to Lua, and then the handle is released.
						DMBridge.getInstance().callLuaFunctionWithString(realNameFun, data);
						DMBridge.getInstance().releaseLuaFunction(realNameFun);
					}
				};
				Matrix.invokeActivity(mActivity, mIntent, mCallback);
			}
		});
	}
	/*****************************
	 * 实名注册 ----END----
	 ******************************/
	
}
