/*
 * Makes an AdView whose getUnit returns AdUnit.BANNER; both constructors hand their arguments
 * unchanged to the matching AdView constructor.
 */
package com.fentezo.library;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends AdView {
	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getUnit() {
		return AdUnit.BANNER;
	}
}
