/*
 * Checks that each PlatformManager call builds the right SDK request and hands Lua the right
 * string. Matrix.setAnswer fixes the answer for a function_code before the call. Matrix starts the
 * request's activity and answers at once. assertLuaGot checks that the bridge log holds exactly
 * one call to the handle with that value, followed by its release.
 */
package com.sellerio.dmbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sellerio.platform.PlatformManager;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PlatformManagerTest extends GameTest {
	private Intent request(int functionCode) {
		// The next started activity is the request Matrix started; its function_code shows which
		// SDK call was made.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(functionCode, intent.getIntExtra("function_code", 0));
		return intent;
	}

	private static Vector<String> list(String... values) {
		return new Vector<String>(Arrays.asList(values));
	}

	private static void assertLuaGot(int luaFunc, String value) {
		assertEquals(Arrays.asList("callLuaFunctionWithString " + luaFunc + " " + value, "releaseLuaFunction " + luaFunc),
				logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void loginGivesLuaTheAnswerAsJson() {
		Matrix.setAnswer(257, "{ \"errno\": 0, \"data\": {\"access_token\": \"t1\"} }");
		PlatformManager.doSdkLogin(11);
		request(257);
		// Login parses the answer and passes it to Lua re-serialised without spaces. An answer
		// that does not parse goes through unchanged.
		assertLuaGot(11, "{\"errno\":0,\"data\":{\"access_token\":\"t1\"}}");
	}

	@Test
	public void loginWithUnparsableAnswerGivesLuaTheAnswerUnchanged() {
		Matrix.setAnswer(257, "not json");
		PlatformManager.doSdkLogin(11);
		assertLuaGot(11, "not json");
	}

	@Test
	public void payIsUnpaidByDefault() {
		// A null answer gives the cancelled answer with error_code -1. Pay shows its error_msg as
		// a toast and hands Lua "-1".
		Matrix.setAnswer(1025, null);
		Vector<String> entries = list("token", "600", "gold", "p1", "http://localhost/notify", "name", "u1", "ext", "order1");
		PlatformManager.doSdkPay(entries, 12);
		Intent intent = request(1025);
		// The nine entries map in order onto these extras. app_name and rate are fixed values, not
		// taken from the entries.
		String[] keys = { "qihoo_user_id", "amount", "product_name", "product_id", "notify_uri", "app_user_name",
				"app_user_id", "app_ext_1", "app_order_id" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(entries.get(i), intent.getStringExtra(keys[i]));
		}
		assertEquals("DMKapai", intent.getStringExtra("app_name"));
		assertEquals("10", intent.getStringExtra("rate"));
		assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
		assertLuaGot(12, "-1");
	}

	@Test
	public void payToastsFollowTheErrorCode() {
		// Each case is the answer, the expected toast and the expected Lua value. Two known error
		// codes get fixed messages, an unknown code shows no toast but still reaches Lua, and an
		// empty or unparsable answer never calls Lua.
		String[][] cases = {
				{ "{\"error_code\":0,\"error_msg\":\"ok\"}", "ok", "0" },
				{ "{\"error_code\":4009911}", "QT已失效，请重新登录", "4009911" },
				{ "{\"error_code\":4010201}", "AccessToken已失效，请重新登录", "4010201" },
				{ "{\"error_code\":7,\"error_msg\":\"x\"}", null, "7" },
				{ "", null, null },
				{ "not json", "接口返回数据格式错误", null } };
		for (String[] c : cases) {
			ShadowToast.reset();
			// Toasts and logs are reset for each case, so each check sees only that case's call.
			ShadowLog.clear();
			Matrix.setAnswer(1025, c[0]);
			PlatformManager.doSdkPay(list("t", "1", "n", "i", "u", "a", "b", "c", "d"), 5);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			if (c[2] == null) {
				assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
			} else {
				assertLuaGot(5, c[2]);
			}
		}
	}

	@Test
	public void switchAccountGivesLuaTheAnswerUnchanged() {
		Matrix.setAnswer(258, "{ \"errno\": 0 }");
		PlatformManager.doSdkSwitchAccount(3);
		request(258);
		// Unlike login, switch-account passes the answer through with its spacing intact.
		assertLuaGot(3, "{ \"errno\": 0 }");
	}

	@Test
	public void antiAddictionQueryGivesLuaTheAnswer() {
		Matrix.setAnswer(2052, "{\"content\":{\"ret\":[{\"status\":2}]}}");
		PlatformManager.doSdkAntiAddictionQuery(list("token", "u1"), 4);
		Intent intent = request(2052);
		assertEquals("token", intent.getStringExtra("access_token"));
		assertEquals("u1", intent.getStringExtra("qihoo_user_id"));
		assertLuaGot(4, "{\"content\":{\"ret\":[{\"status\":2}]}}");
	}

	@Test
	public void realNameRegisterGivesLuaTheAnswer() {
		Matrix.setAnswer(260, null);
		PlatformManager.doSdkRealNameRegister(list("u1"), 6);
		assertEquals("u1", request(260).getStringExtra("qihoo_user_id"));
		// A null answer reaches Lua as Matrix's whole cancelled JSON.
		assertLuaGot(6, "{\"error_code\":-1,\"error_msg\":\"cancelled\"}");
	}
}
