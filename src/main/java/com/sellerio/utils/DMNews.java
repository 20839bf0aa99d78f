/*
 * Opens a full-screen dialog with a JavaScript-enabled WebView on the news URL, loads the fallback
 * URL if the news URL fails, and calls Lua through DMBridge when the dialog closes. For a page's
 * file input, it stores a one-Uri callback in the static mUploadMessage and starts a chooser with
 * request code 100. The activity's result handler must then feed the picked Uri into that
 * callback.
 */
package com.sellerio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The news dialog: a WebView on the news page. A file input on the page is answered through
 * mUploadMessage from the activity's onActivityResult (request 100).
 */
public class DMNews {
	/**
	 * Static, so only one pending file request is held: a second chooser opened before a result
	 * replaces the first callback.
	 */
	public static ValueCallback<Uri> mUploadMessage = null;
	private final Activity mActivity;

	private DMNews(Context context) {
		mActivity = (Activity) context;
	}

	public static DMNews getInstance(Context context) {
		return new DMNews(context);
	}

	/**
	 * Shows luaUrl, or testUrl when luaUrl fails to load. Lua's func is called once when the dialog
	 * is closed.
	 */
	public void setNewsParameter(final String luaUrl, final String testUrl, final int func) {
		final WebView webView = new WebView(mActivity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only a failure of luaUrl itself triggers the fallback. Errors for sub-resources
				// or for testUrl are ignored, so a failing testUrl cannot loop.
				if (luaUrl.equals(request.getUrl().toString())) {
					view.loadUrl(testUrl);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				mUploadMessage = new ValueCallback<Uri>() {
					public void onReceiveValue(Uri uri) {
						// A null Uri, as from a cancelled pick, reaches the page as null, not as
						// an empty array.
						filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				};
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				mActivity.startActivityForResult(Intent.createChooser(intent, null), 100);
				return true;
			}
		});
		webView.loadUrl(luaUrl);

		Dialog dialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(webView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// On each dismissal the WebView is destroyed, then func gets an empty string, then
				// its handle is released.
				webView.destroy();
				DMBridge.getInstance().callLuaFunctionWithString(func, "");
				DMBridge.getInstance().releaseLuaFunction(func);
			}
		});
		dialog.show();
	}
}
