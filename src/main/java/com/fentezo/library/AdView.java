/*
 * Shows one web-rendered ad inside a layout and keeps it refreshed. Construction calls init, which
 * builds a container holding a hidden WebView under a transparent click layer, then posts the
 * first loadAd. loadAd runs a GetAdAction for the subclass's getUnit through BackgroundLoader only
 * while the view is shown. Otherwise the watcher checks visibility every WATCHER_DELAY.
 * actionFinished receives the result, sizes the container, renders the HTML and schedules the next
 * load, so a single timer chain drives refreshes until detach cancels it and a later attach
 * restarts it.
 */
package com.fentezo.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fentezo.library.actions.GetAdAction;
import com.fentezo.library.actions.base.Action;

public abstract class AdView extends RelativeLayout implements Action.ActionListener {
	/**
	 * Retry interval in milliseconds (60 s) while the view is not shown or after a failed load.
	 */
	private static final int WATCHER_DELAY = 60000;
	private Handler handler;
	private WebView webView;
	/**
	 * Latest submitted request. actionFinished acts only on results from this exact instance.
	 */
	private GetAdAction adAction;
	protected boolean loadOnDemand = false;
	private String onClickUrl;
	private RelativeLayout root;
	/**
	 * Set on detach so onAttachedToWindow knows the timers were cancelled and must be posted
	 * again.
	 */
	private boolean detached = false;

	private Runnable loadAdRunnable = new Runnable() {

		@Override
		public void run() {
			loadAd();
		}
	};

	private Runnable watcherRunnable = new Runnable() {

		@Override
		public void run() {
			if (isShown())
				loadAd();
			else
				handler.postDelayed(this, WATCHER_DELAY);
		}
	};

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(loadAdRunnable);
		handler.removeCallbacks(watcherRunnable);
		detached = true;
	}

	private void init() {
		handler = new Handler();
		root = new RelativeLayout(getContext());
		// The container starts at 0 x 0 pixels, so nothing shows until actionFinished sets the
		// ad's size.
		this.addView(root, 0, 0);
		webView = new WebView(getContext());
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		webView.setVisibility(View.GONE);
		root.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after the WebView, so it sits on top and takes every tap. Clearing onClickUrl
		// after opening makes later taps start nothing until the next ad arrives, since open
		// ignores a null URL.
		View clickLayer = new View(getContext());
		root.addView(clickLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clickLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowserActivity.open(onClickUrl, getContext());
				onClickUrl = null;
			}
		});
		

		handler.post(loadAdRunnable);
	}

	public void loadAd() {
		// Cancels both pending runnables so at most one timer chain is alive after this call.
		handler.removeCallbacks(loadAdRunnable);
		handler.removeCallbacks(watcherRunnable);
		if (isShown()) {
			adAction = new GetAdAction(getUnit());
			adAction.setListener(this);
			BackgroundLoader.doLoad(adAction);
			if (Fentezo.getInstance() != null)
				Fentezo.getInstance().sessionEvent();
		} else {
			handler.removeCallbacks(loadAdRunnable);
			handler.postDelayed(watcherRunnable, WATCHER_DELAY);
		}
	}

	/**
	 * Truncates toward zero: at density 1.5, 33 dp gives 49.5 and returns 49.
	 */
	private int convertDpToPixel(float dp) {
		// Get the screen's density scale
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dp * scale);
	}

	@Override
	public void actionFinished(Action action, Exception e) {
		// A result from a replaced action fails the identity check and falls to the else branch,
		// which hides the view but schedules nothing for it.
		if (action == adAction && adAction.isSuccess()) {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl("about:blank");
			webView.loadDataWithBaseURL("", adAction.getBody(), "text/html", "UTF-8", "");
			onClickUrl = adAction.getOnClickUrl();
			RelativeLayout.LayoutParams lp = (LayoutParams) root.getLayoutParams();
			lp.width = convertDpToPixel(adAction.getWidthDp());
			lp.height = convertDpToPixel(adAction.getHeightDp());
			root.requestLayout();

			if (isShown())
				BackgroundLoader.doSimpleAction(adAction.getOnShowUrl());
			// The refresh delay comes in seconds: a value of 30 posts the next load after 30000
			// ms.
			handler.postDelayed(loadAdRunnable, adAction.getRefreshTimeInSeconds() * 1000);
		} else {
			webView.setVisibility(View.GONE);
			if (action == adAction)
				handler.postDelayed(loadAdRunnable, WATCHER_DELAY);
		}
	}

	protected abstract String getUnit();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the loads that onDetachedFromWindow removed; the first attach is served by init's post.
		if (detached) {
			detached = false;
			handler.post(loadAdRunnable);
		}
	}

}
