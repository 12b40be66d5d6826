/*
 * Robolectric tests of MainActivity's startup and back-key handling: a launch with a title extra
 * loads the shop link, an offline launch shows only the error text, and Back steps through WebView
 * history. goOffline is also used by WebViewEventClientTest to fake lost connectivity.
 */
package com.seldaro.xinqiunv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchLoadsShopLink() {
		Intent intent = new Intent().putExtra(Intent.EXTRA_TITLE, "店铺");
		// setup() runs the activity through create, start and resume, so the WebView has already
		// been asked to load by the time get() returns.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The expected link is the fixed click host prefix joined to the R.string.url resource.
		assertEquals("http://s.click.taobao.com/" + activity.getString(R.string.url),
				shadowOf(activity.webView).getLastLoadedUrl());
		// The activity title is taken from the EXTRA_TITLE extra in the launch intent.
		assertEquals("店铺", activity.getTitle());
		assertEquals(View.INVISIBLE, activity.errorText.getVisibility());
	}

	/**
	 * Marks every network the shadow ConnectivityManager reports as DISCONNECTED; call it before
	 * building the activity so startup sees no connection.
	 */
	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	@Test
	public void offlineStartShowsErrorText() {
		goOffline();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, activity.errorText.getVisibility());
		assertEquals(View.INVISIBLE, activity.webView.getVisibility());
		assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
		// A null last URL shows no load was even attempted while offline.
		assertNull(shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void backKeyGoesBackInWebView() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Faking available history makes onKeyDown take the goBack path; the true return means the
		// key was consumed rather than finishing the activity.
		shadowOf(activity.webView).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
	}
}
