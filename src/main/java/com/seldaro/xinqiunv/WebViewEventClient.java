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
	public void onPageFinished(WebView paramWebView, String paramString) {
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView paramWebView, int paramInt,
			String paramString, String parama) {
		Log.d("seldaro", paramString +paramInt +parama);
		activity.errorText.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.INVISIBLE);
		activity.loadingView.setVisibility(View.INVISIBLE);
		if (activity.isNetworkConnected(activity)) {
			activity.errorText.setText(R.string.unknown);
		}
		super.onReceivedError(paramWebView, paramInt, paramString, parama);
	}

	@Override
	public void onReceivedSslError(WebView paramWebView,
			SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
		// default handling cancels the load on certificate errors
		super.onReceivedSslError(paramWebView, paramSslErrorHandler,
				paramSslError);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView paramWebView, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			activity.loadingView.setVisibility(View.VISIBLE);
			paramWebView.loadUrl(url);
			return false;
		}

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
		return true;
	}

}
