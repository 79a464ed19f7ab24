/*
 * Wraps one Google Mobile Ads interstitial for the host engine. Each preload replaces it with a
 * new instance and starts loading. Before any preload, the ready check reports false and show does
 * nothing.
 */
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ideaworks3d.marmalade.LoaderActivity;

class s3eAdmob
{
	private InterstitialAd interstitial;

	public void s3eAdmobInterestialPreload(String unitId) {
		interstitial = new InterstitialAd(LoaderActivity.m_Activity);
		interstitial.setAdUnitId(unitId);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public boolean s3eAdmobInterestialIsReady() {
		return (interstitial == null)? false : interstitial.isLoaded();
	}

	public void s3eAdmobInterestialShow() {
		if (interstitial != null)
			interstitial.show();
	}

	public void s3eAdmobInterestialHide() {

	}

}
