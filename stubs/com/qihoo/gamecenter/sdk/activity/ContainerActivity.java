// Stand-in for the 360 game SDK's screen: it shows nothing; Matrix answers each request itself.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
