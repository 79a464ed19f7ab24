/*
 * Tests AdView through its subclasses on a plain Robolectric activity, after
 * TestSupport.startLibrary has set up a fresh library and session. Each test attaches a view with
 * setContentView and follows its requests in the server log. The tests cover tap handling and size
 * for a banner, timed reloads only while the view is attached, no request while it is GONE, and a
 * retry after an empty answer. idleFor moves time forward by advancing the paused main looper's
 * clock, so delayed reloads run at once.
 */
package com.fentezo.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startLibrary();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Child 0 of the AdView is its root group, and child 0 of that group is the WebView.
	 */
	private static WebView webView(AdView view) {
		return (WebView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Runs every main-looper task that falls due within the given span, delayed ones such as a
	 * scheduled reload included.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void bannerShowsItsAdAndOneTapOpensTheBrowser() throws Exception {
		AdView banner = new BannerAdView(activity, null);
		activity.setContentView(banner);
		TestSupport.await("GET /track/show?unit=banner");
		ViewGroup root = (ViewGroup) banner.getChildAt(0);
		assertEquals(View.VISIBLE, webView(banner).getVisibility());
		assertTrue(shadowOf(webView(banner)).getLastLoadDataWithBaseURL().data.contains("Banner ad"));
		float density = activity.getResources().getDisplayMetrics().density;
		// 320x50 dp converted to pixels and truncated; for example, a density of 1.5 gives 480x75.
		assertEquals((int) (320 * density), root.getLayoutParams().width);
		assertEquals((int) (50 * density), root.getLayoutParams().height);
		root.getChildAt(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Settings.SERVER + "track/click?unit=banner", started.getStringExtra("url"));
		// A second tap must start nothing, because the click opens the browser only once.
		root.getChildAt(1).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		TestSupport.assertCount(1, "GET /track/show");
	}

	@Test
	public void reloadsAfterTheRefreshTimeOnlyWhileAttached() throws Exception {
		AdView view = new QuadBannerAdView(activity, null);
		activity.setContentView(view);
		TestSupport.await("GET /track/show?unit=quad_banner");
		// 30 s on the looper clock is expected to let the refresh fire and a second show be
		// tracked.
		idleFor(30);
		TestSupport.idleUntil(() -> TestSupport.count("GET /track/show?unit=quad_banner") == 2);
		activity.setContentView(new View(activity));
		// While detached, through 120 s and a new session, the view must make no further ad
		// request.
		idleFor(120);
		Fentezo.getInstance().startSession();
		TestSupport.await("POST /users/session?mode=start");
		TestSupport.assertCount(2, "POST /users/ad?unit=quad_banner");
		// Re-attaching the view is enough to load the third ad.
		activity.setContentView(view);
		TestSupport.idleUntil(() -> TestSupport.count("POST /users/ad?unit=quad_banner") == 3);
	}

	@Test
	public void viewNotShownAsksForNoAdUntilShown() throws Exception {
		AdView banner = new BannerTabletAdView(activity, null);
		// The view is GONE before it is attached, so it must ask for no ad even after the session
		// starts.
		banner.setVisibility(View.GONE);
		activity.setContentView(banner);
		Fentezo.getInstance().startSession();
		TestSupport.await("POST /users/session?mode=start");
		TestSupport.assertCount(0, "POST /users/ad");
		banner.setVisibility(View.VISIBLE);
		idleFor(60);
		TestSupport.await("POST /users/ad?unit=banner_tablet");
	}

	@Test
	public void answerWithNoBodyHidesTheWebViewAndRetries() throws Exception {
		// A one-element array lets the anonymous subclass see a unit the test changes later; a
		// plain local variable must stay effectively final.
		String[] unit = { AdUnit.QUAD_BANNER_TABLET };
		AdView view = new AdView(activity, null) {
			protected String getUnit() {
				return unit[0];
			}
		};
		activity.setContentView(view);
		TestSupport.idleUntil(() -> webView(view).getVisibility() == View.VISIBLE);
		// StubAdServer has no missing.body entry, so it answers with an empty body and no refresh,
		// tracking or size fields.
		unit[0] = "missing";
		view.loadAd();
		TestSupport.await("POST /users/ad?unit=missing");
		TestSupport.idleUntil(() -> webView(view).getVisibility() == View.GONE);
		// After 60 s on the looper clock the view must ask again for the same unit.
		idleFor(60);
		TestSupport.idleUntil(() -> TestSupport.count("POST /users/ad?unit=missing") == 2);
	}
}
