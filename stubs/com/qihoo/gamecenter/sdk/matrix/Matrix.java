// Stand-in for the 360 game SDK (sign-in and billing are not rebuilt): each request starts the SDK's
// screen and is answered at once as cancelled (pay: unpaid, quit: no "which"), unless a test's own
// call to setAnswer gave the answer for that request's function_code.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

public class Matrix {
	private static final String CANCELLED = "{\"error_code\":-1,\"error_msg\":\"cancelled\"}";
	private static final Map<Integer, String> answers = new HashMap<Integer, String>();

	/** For tests only: the answer to the requests with this function_code; null gives the cancelled one. */
	public static void setAnswer(int functionCode, String data) {
		answers.put(functionCode, data);
	}

	public static void init(Activity activity) {
		Log.i("Matrix", "init");
	}

	public static void destroy(Context context) {
		Log.i("Matrix", "destroy");
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		Log.i("Matrix", "request " + functionCode);
		context.startActivity(intent);
		String data = answers.get(functionCode);
		callback.onFinished(data == null ? CANCELLED : data);
	}
}
