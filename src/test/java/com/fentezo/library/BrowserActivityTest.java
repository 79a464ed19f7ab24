/*
 * Tests BrowserActivity. open is called on the application, and the intent it starts is taken from
 * the shadow application and used to build the activity. The test then calls the WebViewClient
 * directly. The view tree is fixed: the content frame, a group, the WebView at index 0 and the
 * spinner beside it at index 1.
 */
package com.fentezo.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity browser;
	private WebView webView;
	private WebViewClient client;

	private void open(String url) {
		BrowserActivity.open(url, app);
		browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		webView = (WebView) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		client = shadowOf(webView).getWebViewClient();
	}

	@Test
	public void showsThePageWithASpinnerWhileLoading() {
		open("http://page.example/");
		assertEquals("http://page.example/", shadowOf(webView).getLastLoadedUrl());
		// The spinner hides when a page finishes and shows again when the next page starts.
		View spinner = ((ViewGroup) webView.getParent()).getChildAt(1);
		client.onPageFinished(webView, "http://page.example/");
		assertEquals(View.GONE, spinner.getVisibility());
		client.onPageStarted(webView, "http://page.example/next", null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
	}

	@Test
	public void emptyOrNullUrlStartsNothing() {
		// Neither call may start an activity.
		BrowserActivity.open("", app);
		BrowserActivity.open(null, app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void linksStayOrLeave() {
		open("http://page.example/");
		// An http link returns false and is loaded in the same WebView, and the browser stays
		// open.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://other.example/"));
		assertEquals("http://other.example/", shadowOf(webView).getLastLoadedUrl());
		assertFalse(browser.isFinishing());
		// A market: link returns true, goes out as an ACTION_VIEW intent and finishes the browser.
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=some.app"));
		Intent market = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=some.app", market.getDataString());
		assertTrue(browser.isFinishing());
		// The browser is opened again because the previous activity is already finishing.
		open("http://page.example/");
		// error:no-ad finishes the activity and starts nothing.
		assertTrue(client.shouldOverrideUrlLoading(webView, "error:no-ad"));
		assertTrue(browser.isFinishing());
		assertNull(shadowOf(browser).getNextStartedActivity());
	}
}
