// Stand-in for the DataEye analytics SDK: each call is logged, nothing is reported.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
	public static void initConfig(Context context, String appId, String channelId) {
		Log.i("DCAgent", "initConfig " + appId + " " + channelId);
	}

	public static void setReportMode(int mode) {
		Log.i("DCAgent", "setReportMode " + mode);
	}

	public static void onPause(Context context) {
		Log.i("DCAgent", "onPause");
	}

	public static void onResume(Context context) {
		Log.i("DCAgent", "onResume");
	}

	public static void onKillProcessOrExit() {
		Log.i("DCAgent", "onKillProcessOrExit");
	}
}
