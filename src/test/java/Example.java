/*
 * Robolectric builds App, whose onCreate starts the library, a banner and a dialog ad. run then
 * waits on those asynchronous results, reads the views back out of their fixed view tree, taps the
 * banner and prints the server's request log. The second half uses the same server for the bridge
 * classes, once a LoaderActivity exists. Every wait goes through TestSupport.idleUntil, which
 * idles the main looper between polls and fails the test when its condition never holds.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.StubAdServer;

import com.fentezo.library.AdView;
import com.fentezo.library.BannerAdView;
import com.fentezo.library.DialogAd;
import com.fentezo.library.Fentezo;
import com.fentezo.library.TestSupport;
import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the library as an app does, then the Marmalade extensions as their host does, against the
 * stand-in ad server, and prints what came back: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** What an app's activity does with the library. */
	public static class App extends Activity {
		/**
		 * Kept so run can reach the WebView and the tap target inside the banner after setup.
		 */
		AdView banner;
		DialogAd dialogAd;
		/**
		 * Written by the reward listener; run waits for it to leave zero, so a session answer
		 * carrying reward 0 would make that wait fail.
		 */
		int reward;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Fentezo.setDebug(true);
			Fentezo.onCreate(this, "example-app");
			// Set before startSession is called, so a reward that arrives with the session answer
			// already has a listener.
			Fentezo.getInstance().setOnRewardEarnedListener(value -> reward = value);
			banner = new BannerAdView(this, null);
			setContentView(banner);
			Fentezo.getInstance().startSession();
			// Actions hold their listeners weakly: the app keeps the DialogAd.
			dialogAd = new DialogAd(this);
			// false goes with unit=dialog and a WebView sized from the screen; DialogAdTest shows
			// load(true) asking for unit=fullscreen with a full-width WebView.
			dialogAd.loadAndShow(false);
		}
	}

	/**
	 * Robolectric records the last loadDataWithBaseURL call; before any such call the shadow gives
	 * null and reading .data throws, so run waits for it first.
	 */
	private static String html(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void run() throws Exception {
		// Started before the activity is built, so the requests that onCreate sets off have a
		// server to reach; stop in finally frees the port even when a wait fails.
		StubAdServer server = StubAdServer.start(StubAdServer.DEFAULT_DATA);
		try {
			System.out.println("== As an app");
			App app = Robolectric.buildActivity(App.class).setup().get();
			// The AdView holds one ViewGroup whose child 0 is the WebView and whose child 1 is the
			// view that takes the tap.
			ViewGroup root = (ViewGroup) app.banner.getChildAt(0);
			WebView bannerWeb = (WebView) root.getChildAt(0);
			// All three arrive asynchronously, so the loop idles the main looper until the dialog
			// exists, the reward is non-zero and the banner has its HTML.
			TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && app.reward != 0
					&& shadowOf(bannerWeb).getLastLoadDataWithBaseURL() != null);
			System.out.println("banner: " + html(bannerWeb));
			// Layout params are in pixels. AdViewTest expects 320x50 dp times the density, so a
			// density of 2.0 prints 640x100.
			System.out.println("banner size: " + root.getLayoutParams().width + "x" + root.getLayoutParams().height + " px");
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog's content frame holds the ad's root group, whose child 0 is again the
			// WebView.
			ViewGroup dialogRoot = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			System.out.println("dialog: " + html((WebView) dialogRoot.getChildAt(0)));
			System.out.println("dialog showing: " + dialog.isShowing());
			System.out.println("reward: " + app.reward);
			root.getChildAt(1).performClick();
			// The tap is expected to start BrowserActivity with the click-tracking URL in the url
			// extra, as AdViewTest asserts.
			Intent started = shadowOf(app).getNextStartedActivity();
			System.out.println("tap on banner starts: " + started.getComponent().getClassName() + " " + started.getStringExtra("url"));
			// Requests are sent in the background, so this waits until at least six have reached
			// the server before the log is printed.
			TestSupport.idleUntil(() -> server.requests().size() >= 6);
			// Session requests print through Request.toString, which adds the posted body (the
			// device data); all other requests show only method and path.
			for (StubAdServer.Request request : server.requests())
				System.out.println("server got: " + (request.path.startsWith("/users/session") ? request
						: request.method + " " + request.path));

			System.out.println("== As the Marmalade host");
			// A LoaderActivity is built before any bridge call, as the setUp of
			// MarmaladeBridgesTest also does.
			Robolectric.buildActivity(LoaderActivity.class).setup();
			fentezoAndroidNative fentezo = new fentezoAndroidNative();
			fentezo.s3eFentezoAndroidNativeInitialize("example-app", true);
			fentezo.s3eFentezoAndroidNativePreload(false);
			// Read right after Preload, before the main looper has been idled, so it prints false,
			// the value MarmaladeBridgesTest asserts.
			System.out.println("Exist before the ad: " + fentezo.s3eFentezoAndroidNativeExist());
			TestSupport.idleUntil(fentezo::s3eFentezoAndroidNativeExist);
			System.out.println("Exist: " + fentezo.s3eFentezoAndroidNativeExist());
			fentezo.s3eFentezoAndroidNativeShow();
			dialog = ShadowDialog.getLatestDialog();
			System.out.println("Show: dialog showing " + dialog.isShowing());
			fentezo.s3eFentezoAndroidNativeDismiss();
			System.out.println("Dismiss: dialog showing " + dialog.isShowing());
			fentezo.s3eFentezoAndroidNativeSessionEvent();
			System.out.println("SessionEvent: done");

			s3eAdmob admob = new s3eAdmob();
			// IsReady is false until Preload and false again after Show, as MarmaladeBridgesTest
			// asserts.
			System.out.println("Admob IsReady before Preload: " + admob.s3eAdmobInterestialIsReady());
			admob.s3eAdmobInterestialPreload("example-unit");
			System.out.println("Admob IsReady: " + admob.s3eAdmobInterestialIsReady());
			admob.s3eAdmobInterestialShow();
			System.out.println("Admob Show: IsReady " + admob.s3eAdmobInterestialIsReady());
			admob.s3eAdmobInterestialHide();
			System.out.println("Admob Hide: done");

			s3eIVengo ivengo = new s3eIVengo();
			ivengo.s3eIVengoInterestialInit("example-space");
			System.out.println("IVengo IsReady: " + ivengo.s3eIVengoInterestialIsReady());
			ivengo.s3eIVengoInterestialShow();
			// ivengoView is read straight from the bridge's field to see whether its view is up.
			System.out.println("IVengo Show: showing " + ivengo.ivengoView.isShowing());
			ivengo.s3eIVengoInterestialHide();
			System.out.println("IVengo Hide: showing " + ivengo.ivengoView.isShowing());
		} finally {
			server.stop();
		}
	}
}
