/*
 * Drives DMNews through DMKapaiAndroid.openNewsDialog. It checks the page that is loaded, the
 * switch to the fallback URL on a load error, the Lua callback on dismissal, and the file-chooser
 * round trip through the activity's onActivityResult with request code 100.
 */
package com.sellerio.dmbj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sellerio.utils.DMNews;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewsDialogTest extends GameTest {
	private WebView openNews() {
		DMKapaiAndroid.openNewsDialog("http://localhost/news.html", "http://localhost/test.html", 7);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The WebView is the first child of the dialog's content view, where setContentView put
		// it.
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void newsDialogShowsTheNewsAndTellsLuaWhenClosed() {
		WebView webView = openNews();
		assertEquals("http://localhost/news.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// The request carries the news URL itself, so the URL comparison in DMNews matches and the
		// test URL is loaded. The null error is never read.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://localhost/news.html"), null);
		assertEquals("http://localhost/test.html", shadowOf(webView).getLastLoadedUrl());

		ShadowDialog.getLatestDialog().dismiss();
		// The dialog delivers its dismiss listener through a posted message, so the looper must be
		// idled before the bridge log is read.
		shadowOf(activity.getMainLooper()).idle();
		// Lua is given an empty string, which leaves the trailing space after the handle.
		assertEquals(Arrays.asList("callLuaFunctionWithString 7 ", "releaseLuaFunction 7"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void fileUploadIsAnsweredThroughRequest100() {
		WebView webView = openNews();
		Uri picked = Uri.parse("content://files/1");
		Uri[][] answer = new Uri[1][];
		chooseFile(webView, answer);
		// A result with request code 101 is not passed on, so the pending callback stays set.
		activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(DMNews.mUploadMessage);
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
		// The request-100 result reaches the page as a one-element array and clears
		// mUploadMessage.
		assertArrayEquals(new Uri[] { picked }, answer[0]);
		assertNull(DMNews.mUploadMessage);

		chooseFile(webView, answer);
		activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
		// A cancelled result with no intent reaches the page as null.
		assertNull(answer[0]);
	}

	private void chooseFile(WebView webView, Uri[][] answer) {
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> answer[0] = uris, null);
		assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		};
	}
}
