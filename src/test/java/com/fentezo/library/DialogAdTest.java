/*
 * Tests DialogAd on a plain activity, with a fresh library for each test. shown loads and shows a
 * dialog ad, then waits for one more show-tracking request than there was before the call, so one
 * test can show several dialogs. root and webView find the ad's views inside the dialog's content
 * frame. The tests cover sizing, the split between load and show, and each way the dialog closes.
 */
package com.fentezo.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogAdTest {
	private Activity activity;
	private DialogAd ad;

	@Before
	public void setUp() throws Exception {
		TestSupport.startLibrary();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ad = new DialogAd(activity);
	}

	private static ViewGroup root(Dialog dialog) {
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static WebView webView(Dialog dialog) {
		return (WebView) root(dialog).getChildAt(0);
	}

	private Dialog shown() throws Exception {
		// count covers every request since the library started, so this baseline is needed when
		// shown runs more than once.
		int shows = TestSupport.count("GET /track/show?unit=dialog");
		ad.loadAndShow(false);
		TestSupport.idleUntil(() -> TestSupport.count("GET /track/show?unit=dialog") > shows);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void loadAndShowShowsTheAdUntilDismissed() throws Exception {
		Dialog dialog = shown();
		assertTrue(shadowOf(webView(dialog)).getLastLoadDataWithBaseURL().data.contains("Dialog ad"));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// 85% of the shorter screen side, truncated, used for both width and height; a 480x800 px
		// screen gives 408.
		int size = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
		assertEquals(size, webView(dialog).getLayoutParams().width);
		assertEquals(size, webView(dialog).getLayoutParams().height);
		ad.dismiss();
		assertFalse(dialog.isShowing());
		// After dismissal isExist is false, because no loaded ad is left.
		assertFalse(ad.isExist());
	}

	@Test
	public void loadWaitsForShowAndShowNeedsAnAd() throws Exception {
		// Nothing is loaded yet, so show makes no dialog.
		ad.show();
		assertNull(ShadowDialog.getLatestDialog());
		// true asks for the fullscreen unit, and load on its own must show nothing.
		ad.load(true);
		TestSupport.await("POST /users/ad?unit=fullscreen");
		TestSupport.idleUntil(ad::isExist);
		assertNull(ShadowDialog.getLatestDialog());
		ad.show();
		// show uses up the loaded ad, and the fullscreen WebView fills its parent's width.
		assertFalse(ad.isExist());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView(ShadowDialog.getLatestDialog()).getLayoutParams().width);
		TestSupport.await("GET /track/show?unit=fullscreen");
	}

	@Test
	public void linksAndATapBesideCloseIt() throws Exception {
		// Each of these links must close the dialog and open nothing.
		for (String link : new String[] { "close:", "error:" }) {
			Dialog dialog = shown();
			shadowOf(webView(dialog)).getWebViewClient().shouldOverrideUrlLoading(webView(dialog), link);
			assertFalse(link, dialog.isShowing());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog dialog = shown();
		// Any other link returns true: the dialog closes and BrowserActivity opens with that URL.
		assertTrue(shadowOf(webView(dialog)).getWebViewClient().shouldOverrideUrlLoading(webView(dialog), "http://x.example/"));
		assertFalse(dialog.isShowing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://x.example/", started.getStringExtra("url"));
		dialog = shown();
		// A tap on the root group beside the WebView also closes the dialog.
		root(dialog).performClick();
		assertFalse(dialog.isShowing());
	}
}
