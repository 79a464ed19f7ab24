/*
 * Exposes the library to the host engine through LoaderActivity's activity. Initialize must run
 * first, because it starts Fentezo, sets debug logging and creates the DialogAd that the preload,
 * exist, show and dismiss calls use.
 */
import com.fentezo.library.Fentezo;
import com.fentezo.library.DialogAd;
import com.ideaworks3d.marmalade.LoaderActivity;

class fentezoAndroidNative {
	private DialogAd dialogAd;

	public void s3eFentezoAndroidNativeInitialize(String appId, boolean debug) {
		Fentezo.onCreate(LoaderActivity.m_Activity, appId);
		Fentezo.setDebug(debug);
		dialogAd = new DialogAd(LoaderActivity.m_Activity);
	}

	public void s3eFentezoAndroidNativePreload(boolean fullscreen) {
		dialogAd.load(fullscreen);
	}

	public boolean s3eFentezoAndroidNativeExist() {
		return dialogAd.isExist();
	}

	public void s3eFentezoAndroidNativeShow() {
		dialogAd.show();
	}

	public void s3eFentezoAndroidNativeDismiss() {
		dialogAd.dismiss();
	}

	public void s3eFentezoAndroidNativeSessionEvent() {
		Fentezo.getInstance().sessionEvent();
	}

}
