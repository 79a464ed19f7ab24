/*
 * Gives AdView the unit AdUnit.QUAD_BANNER through getUnit; both constructors forward their
 * arguments unchanged to the matching AdView constructor.
 */
package com.fentezo.library;

import android.content.Context;
import android.util.AttributeSet;

public class QuadBannerAdView extends AdView {
	public QuadBannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuadBannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getUnit() {
		return AdUnit.QUAD_BANNER;
	}
}
