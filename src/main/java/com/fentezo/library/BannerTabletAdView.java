/*
 * Makes an AdView whose getUnit returns AdUnit.BANNER_TABLET; both constructors pass their
 * arguments unchanged to the matching AdView constructor.
 */
package com.fentezo.library;

import android.content.Context;
import android.util.AttributeSet;

public class BannerTabletAdView extends AdView {
	public BannerTabletAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerTabletAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getUnit() {
		return AdUnit.BANNER_TABLET;
	}
}
