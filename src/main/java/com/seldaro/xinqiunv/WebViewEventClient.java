/*
 * Drives the activity's loading view and error text from WebView callbacks and routes clicked
 * links. Web schemes load in the same WebView. A scheme starting with "tmall" is handed to
 * whichever of two installed apps is found first. Any other link is only logged.
 */
package com.seldaro.xinqiunv;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class WebViewEventClient extends WebViewClient {

	final MainActivity activity;

	WebViewEventClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs after failed loads as well, so the loading view is hidden in both cases.
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.d("seldaro", description +errorCode +failingUrl);
		activity.errorText.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.INVISIBLE);
		activity.loadingView.setVisibility(View.INVISIBLE);
		// The unknown-error message is shown only while connected; offline, the layout's own text
		// stays.
		if (activity.isNetworkConnected(activity)) {
			activity.errorText.setText(R.string.unknown);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// default handling cancels the load on certificate errors
		super.onReceivedSslError(view, handler,
				error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Shows the loading view again, since onPageFinished hides it once the new page is done.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			activity.loadingView.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return false;
		}

		// The first package is preferred; the second is given an explicit detail activity. If
		// neither is installed, nothing is opened.
		if (url.startsWith("tmall")) {
			if (activity.isAppInstalled(activity, "com.tmall.wireless")) {
				Intent actionIntent = new Intent();
				actionIntent.setAction(Intent.ACTION_VIEW);
				actionIntent.setData(Uri.parse(url));
				Toast.makeText(activity, "跳转至天猫客户端下单，请稍等！", Toast.LENGTH_SHORT).show();
				activity.startActivity(actionIntent);
			} else if (activity.isAppInstalled(activity, "com.taobao.taobao")) {
				Intent actionIntent = new Intent();
				actionIntent.setAction(Intent.ACTION_VIEW);
				actionIntent.setData(Uri.parse(url));
				Toast.makeText(activity, "跳转至淘宝客户端下单，请稍等！", Toast.LENGTH_SHORT).show();
				actionIntent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
				activity.startActivity(actionIntent);
			}
		}

		Log.d("seldaro", url);
		// Returning true keeps the WebView from trying to load a non-web scheme itself.
		return true;
	}

}
