/*
 * Hosts the Cocos2d-x game: the static block loads the native library, and onCreate sets up the
 * bridge, network, utility and push helpers, DCAgent analytics, the Matrix framework and
 * PlatformManager, then registers a screen receiver. The static instance pointer lets static entry
 * points and PlatformManager reach the activity, so onCreate must run before they are used. A
 * shared isForeground flag links onStop, the screen-off receiver and onResume, so the renderer is
 * paused once and resumed once. Teardown goes through handDestroy, run either by the SDK quit path
 * or by onDestroy, and the receiver field shows whether it has already run.
 */
package com.sellerio.dmbj;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dataeye.DCAgent;
import com.sellerio.platform.PlatformManager;
import com.sellerio.push.PushManager;
import com.sellerio.push.PushReceiver;
import com.sellerio.utils.DMBridge;
import com.sellerio.utils.DMNews;
import com.sellerio.utils.DMUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.utils.PSNetwork;

public class DMKapaiAndroid extends Cocos2dxActivity{ 
	/**
	 * Set in onCreate and not cleared anywhere here; instance() returns it and openNewsDialog
	 * dereferences it, so both see null before the first onCreate.
	 */
	private static DMKapaiAndroid thisObj = null;
	/**
	 * Starts true; false means onStop or the screen-off receiver has paused the renderer, and
	 * onResume still owes the matching resume.
	 */
	private Boolean isForeground = true; // Android进程是否在前端运行
	/**
	 * Non-null from createBroadcastReceiver until removeBroadcastReceiver nulls it; onDestroy
	 * checks this to tell whether teardown already happened.
	 */
	private BroadcastReceiver myBroadcastReceiver = null;  //屏幕锁屏
	
    static {
        // The native game library must be loaded before the native methods of the Cocos2d-x
        // classes are called, so it loads when this class is first initialized.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        thisObj = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持屏幕亮度
        
        DMBridge.init(this);
        PSNetwork.init(this);
        DMUtils.init(this);
        PushReceiver.init(this);
        /*********游戏统计*********/
        DCAgent.initConfig(this,"YOUR_DATAEYE_APP_ID","com.shyy.xsb.P360");
        DCAgent.setReportMode(2);
		Log.e("DMKapaiAndroid", "=======onCreate========");
        /********* 装入IntsallSDK_Matrix框架 *********/
        Matrix.init(this);
        /********* 平台接入层 初始化 *********/
        PlatformManager.instance().init(this);
        /********* 屏幕锁屏 BroadcastReceiver*********/
        createBroadcastReceiver();       
     }
 
    public static DMKapaiAndroid instance()
    {
        return thisObj;
    }
    
    /**
     * Posts its work to the UI thread, so the log line below may print before the news parameters
     * are set. Opening news also cancels all pending pushes. thisObj must already be set by
     * onCreate.
     */
    public static void openNewsDialog(final String luaUrl, final String testUrl, final int func) {
    	thisObj.runOnUiThread(new Runnable() {
			public void run() {
				DMNews.getInstance(thisObj)
				.setNewsParameter(luaUrl, testUrl, func);
				PushManager.getInstance(thisObj).cancelAllPush();
			}
		});
    	Log.e("DMKapaiAndroid", "=======openNewsDialog========");
    }
    
    public static int  getNetState() {
        return PSNetwork.getInternetConnectionStatus();
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
       Log.e("DMKapaiAndroid", "=======onCreateView========");
       Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
       // request an 8-bit stencil buffer
       glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
       return glSurfaceView;
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back opens the SDK quit dialog and the event still goes to the superclass; the game
		// keeps running unless the quit callback reports an exit choice.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			PlatformManager.instance().doSdkQuit();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only a real move to the background pauses the renderer. A stop while the process is
		// still foreground, such as another activity of this app on top, leaves it running.
		if(!isAppOnForeground() ) {  // 是否在Android前端运行
			isForeground = false;
			Cocos2dxRenderer.zenoHandleOnPause();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DCAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DCAgent.onResume(this);
		// Resumes only if a pause was recorded, so the renderer never gets two resumes in a row.
		// Trace: screen off sets the flag false and pauses; after unlock, onResume sees foreground
		// and false, sets true and resumes once.
		if(isAppOnForeground() ) {  // 是否在Android前端运行
			if(!isForeground) {
				isForeground = true;
				Cocos2dxRenderer.zenoHandleOnResume();
			}
		}
	}
	
	@Override
    protected void onDestroy(){
		// The quit path has already released both if the receiver is gone.
		if (myBroadcastReceiver != null) {
			handDestroy();
		}
        super.onDestroy();
    }
	
	/**
	 * Called from the SDK quit path, and from onDestroy when the activity ends any other way.
	 */
	public void handDestroy() {	
		// Unregistering nulls the receiver field, which lets onDestroy skip this method after the
		// quit path has already run it.
		removeBroadcastReceiver();
		/********* 清理IntsallSDK_Matrix框架 *********/		
		Matrix.destroy(this);
	}
	
	// To handle file upload
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The only case handled is request code 100 with an upload callback pending in DMNews; any
		// other result is ignored here.
		if (requestCode != 100 || DMNews.mUploadMessage == null)
			return;
		// A cancelled result or a missing intent delivers null, so the upload callback is still
		// answered.
		Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		DMNews.mUploadMessage.onReceiveValue(result);
		// Cleared so the same callback is never answered twice.
		DMNews.mUploadMessage = null;
	}   
/*********************************
 * android进程是否在前台运行 ----Start----
 **********************************/
	public boolean isAppOnForeground() {    // 判断Android进程是否在前端运行
	    // Finds this app's process by package name among the running processes and returns true
	    // only if its importance is foreground; a null list counts as background.
	    ActivityManager activityManager = (ActivityManager) thisObj.getApplicationContext()
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = thisObj.getApplicationContext().getPackageName();
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
	            .getRunningAppProcesses();
	    boolean result = false;
	    if (appProcesses == null){
	        return result;
	    }        
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance ==
	                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            result = true;            
	            break;
	        }
	    }
	    return result;
	}

	// 自定义广播接收器  
	public void createBroadcastReceiver() {  
		Log.e("zeno", "createBroadcastReceiver");  
		// One receiver handles both actions: unlock only logs, while screen off records the pause
		// in isForeground so that onResume resumes the renderer later.
		myBroadcastReceiver = new BroadcastReceiver() {  
	  
			@Override  
			public void onReceive(Context context, Intent intent) {  
				String action = intent.getAction();  
				if (Intent.ACTION_USER_PRESENT.equals(action)) { // 开屏  
					Log.e("zeno", "解锁");  
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏   
					Log.e("zeno", "锁屏");
					isForeground = false;
					Cocos2dxRenderer.zenoHandleOnPause();
				}  
	  
			}  
	  
		};  
	  
		// 启动广播   
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);  
		registerReceiver(myBroadcastReceiver, mFilter);
  
		// 启动广播   
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);  
		// The same receiver is registered under two filters, and the single unregisterReceiver
		// call in removeBroadcastReceiver removes both registrations.
		registerReceiver(myBroadcastReceiver, screenOffFilter);
	}  
	  
	public void removeBroadcastReceiver() {  
		// The null check makes repeated calls harmless.
		if (myBroadcastReceiver != null) {
			Log.e("zeno", "removeBroadcastReceiver");  
			unregisterReceiver(myBroadcastReceiver);  
			myBroadcastReceiver = null;  
		}  
	}
 /*********************************
 * 判断android进程是否在前台运行 ----End----
 **********************************/
}
