// Stand-in for IVengo's AdvListener, an ad service not rebuilt here.
package com.ivengo.adv;

public interface AdvListener {
	void onFailedToReceiveAd(AdvView.ErrorCode reason);

	void onAdClick(String clickStatUrl);

	void onCloseAd(int stat);

	void onDisplayAd();
}
