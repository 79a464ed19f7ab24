/*
 * Drives the three Marmalade bridge classes through their public calls; setUp builds a
 * LoaderActivity before each test. The fentezoAndroidNative test follows one dialog ad from
 * Initialize to Dismiss. It then checks that SessionEvent posts a new session once the last one
 * has been moved five minutes back.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fentezo.library.TestSupport;
import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarmaladeBridgesTest {
	@Before
	public void setUp() {
		Robolectric.buildActivity(LoaderActivity.class).setup();
	}

	@Test
	public void fentezoAndroidNativeLoadsShowsAndDismissesTheDialogAd() throws Exception {
		// This uses reset, not startLibrary, because Initialize is expected to start the library
		// itself; reset only clears the singletons and sets the request mark.
		TestSupport.reset();
		fentezoAndroidNative fentezo = new fentezoAndroidNative();
		fentezo.s3eFentezoAndroidNativeInitialize(TestSupport.APP_ID, false);
		TestSupport.await("POST /users/session?mode=new");
		fentezo.s3eFentezoAndroidNativePreload(false);
		// The looper has not been idled since Preload, so no ad can have arrived yet.
		assertFalse(fentezo.s3eFentezoAndroidNativeExist());
		TestSupport.idleUntil(fentezo::s3eFentezoAndroidNativeExist);
		fentezo.s3eFentezoAndroidNativeShow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TestSupport.await("GET /track/show?unit=dialog");
		fentezo.s3eFentezoAndroidNativeDismiss();
		assertFalse(dialog.isShowing());
		TestSupport.fiveMinutesPass();
		fentezo.s3eFentezoAndroidNativeSessionEvent();
		// Two, counting the session posted after Initialize, because reset set the request mark
		// before it.
		TestSupport.idleUntil(() -> TestSupport.count("POST /users/session?mode=new") == 2);
	}

	@Test
	public void s3eAdmobIsReadyOnlyBetweenPreloadAndShow() {
		s3eAdmob admob = new s3eAdmob();
		assertFalse(admob.s3eAdmobInterestialIsReady());
		admob.s3eAdmobInterestialPreload("some-unit");
		assertTrue(admob.s3eAdmobInterestialIsReady());
		admob.s3eAdmobInterestialShow();
		assertFalse(admob.s3eAdmobInterestialIsReady());
	}

	@Test
	public void s3eIVengoShowsAndHidesItsView() {
		s3eIVengo ivengo = new s3eIVengo();
		ivengo.s3eIVengoInterestialInit("some-space");
		assertTrue(ivengo.s3eIVengoInterestialIsReady());
		ivengo.s3eIVengoInterestialShow();
		assertTrue(ivengo.ivengoView.isShowing());
		ivengo.s3eIVengoInterestialHide();
		assertFalse(ivengo.ivengoView.isShowing());
	}
}
