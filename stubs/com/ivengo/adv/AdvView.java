// Stand-in for IVengo's AdvView, an ad service not rebuilt here:
// showBanner reports onDisplayAd, dismiss reports onCloseAd.
package com.ivengo.adv;

import android.app.Activity;

public class AdvView {
	public enum ErrorCode {
		NO_AD, NETWORK_ERROR
	}

	private AdvListener listener;
	private boolean showing;

	public static AdvView create(Activity activity, String adSpaceId) {
		return new AdvView();
	}

	public void setAdvListener(AdvListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return showing;
	}

	public void showBanner() {
		showing = true;
		if (listener != null)
			listener.onDisplayAd();
	}

	public void dismiss() {
		showing = false;
		if (listener != null)
			listener.onCloseAd(0);
	}
}
