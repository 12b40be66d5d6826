/*
 * Tests the WebViewClient that MainActivity installs on its WebView, fetched from the shadow after
 * a fresh launch before each test. Web links are loaded in place with the loading view shown until
 * the page finishes. Load errors swap the WebView for error text whose message depends on
 * connectivity. Other schemes are consumed, and tmall links are handed to a shop app found through
 * the package manager, so the result depends on which packages the test has installed.
 */
package com.seldaro.xinqiunv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewEventClientTest {

	MainActivity activity;
	WebViewClient client;

	@Before
	public void launch() {
		activity = Robolectric.setupActivity(MainActivity.class);
		client = shadowOf(activity.webView).getWebViewClient();
	}

	/**
	 * Registers a bare package with the shadow PackageManager so the client's lookups find it;
	 * installs last for the rest of the test.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void pageLinksLoadInWebView() {
		for (String url : new String[] {"http://a.example/", "https://b.example/"}) {
			// Resetting to GONE each pass proves the VISIBLE check below was caused by this call.
			activity.loadingView.setVisibility(View.GONE);
			// The client returns false yet still loads the URL itself, as the last loaded URL
			// shows.
			assertFalse(client.shouldOverrideUrlLoading(activity.webView, url));
			assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
			assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
		}
		// Finishing a page hides the loading view again.
		client.onPageFinished(activity.webView, "https://b.example/");
		assertEquals(View.GONE, activity.loadingView.getVisibility());
	}

	@Test
	public void receivedErrorShowsErrorText() {
		// Saves the text errorText holds after launch, to restore it later and compare against at
		// the end.
		String noNetwork = activity.errorText.getText().toString();
		// While still online, a timeout switches the message to R.string.unknown and hides both
		// the WebView and the loading view.
		client.onReceivedError(activity.webView, WebViewClient.ERROR_TIMEOUT, "timeout", "http://a.example/");
		assertEquals(View.VISIBLE, activity.errorText.getVisibility());
		assertEquals(View.INVISIBLE, activity.webView.getVisibility());
		assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
		assertEquals(activity.getString(R.string.unknown), activity.errorText.getText().toString());

		// Restoring the saved text first means the final assertion shows that an offline error
		// leaves this message in place.
		activity.errorText.setText(noNetwork);
		MainActivityTest.goOffline();
		client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://a.example/");
		assertEquals(noNetwork, activity.errorText.getText().toString());
	}

	@Test
	public void tmallLinksHandOffToShopApp() {
		ShadowActivity shadow = shadowOf(activity);
		String url = "tmall://page.tm/shop";
		// Non-web schemes such as mailto are consumed without being loaded.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:a@example.com"));
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
		// With no shop app installed, the tmall link is still consumed but nothing is launched.
		assertNull(shadow.getNextStartedActivity());

		// With only Taobao present, the link goes to an explicit DetailActivity component carrying
		// the same URL.
		install("com.taobao.taobao");
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
		Intent taobao = shadow.getNextStartedActivity();
		assertEquals(url, taobao.getDataString());
		assertEquals("com.taobao.taobao", taobao.getComponent().getPackageName());
		assertEquals("com.taobao.tao.detail.activity.DetailActivity", taobao.getComponent().getClassName());

		// Once Tmall is also installed, the client sends a plain implicit ACTION_VIEW with no
		// component, leaving the system to resolve the link.
		install("com.tmall.wireless");
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
		Intent tmall = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tmall.getAction());
		assertEquals(url, tmall.getDataString());
		assertNull(tmall.getComponent());
	}
}
