/*
 * Shows an ad in a cancelable dialog whose WebView renders HTML fetched by a GetAdAction. load
 * starts the request through BackgroundLoader and sizes the WebView. actionFinished records a
 * successful result in exist, and shows it at once when showWhenLoaded is set. show renders the
 * stored body and requests the on-show URL. Because exist and adAction are shared by these calls,
 * show does nothing until a successful load has finished, and each successful load can be shown
 * only once.
 */
package com.fentezo.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fentezo.library.actions.GetAdAction;
import com.fentezo.library.actions.base.Action;

public class DialogAd implements Action.ActionListener {
	/**
	 * Defaults to true, but load clears it, so only loadAndShow makes a finished load display
	 * itself.
	 */
	private boolean showWhenLoaded = true;
	/**
	 * True only between a successful actionFinished for the current adAction and the next show or
	 * dismiss.
	 */
	private boolean exist = false;
	private GetAdAction adAction;

	private Dialog dialog;
	private RelativeLayout root;
	private WebView webView;

	public DialogAd(Context context) {
		dialog = new Dialog(context, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		root = new RelativeLayout(context);
		root.setBackgroundColor(0xAA000000);
		root.setClickable(true);
		// A tap on the backdrop around the WebView closes only the dialog; unlike dismiss(), it
		// leaves adAction and exist as they are.
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		webView = new WebView(context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs starting with error: or close: only close the dialog. Any other URL opens
				// through BrowserActivity in the dialog's context, and returning true stops the
				// WebView from navigating itself.
				if (url.startsWith("error:") || url.startsWith("close:")) {
					dialog.dismiss();
					return false;
				} else {
					BrowserActivity.open(url, dialog.getContext());
					dialog.dismiss();
					return true;
				}
			}
		});
		root.addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The cast holds because addView has just attached RelativeLayout params, and centering
		// keeps a smaller square WebView in the middle of the root.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		dialog.setContentView(root);
	}

	public void load(boolean fullscreen) {
		showWhenLoaded = false;
		// The unit chosen here becomes the unit query parameter in GetAdAction.getUrl.
		adAction = new GetAdAction(fullscreen ? AdUnit.FULL_SCREEN : AdUnit.DIALOG);
		adAction.setListener(this);
		BackgroundLoader.doLoad(adAction);
		// The session event is skipped when no Fentezo instance exists.
		if (Fentezo.getInstance() != null) {
			Fentezo.getInstance().sessionEvent();
		}
		if (fullscreen) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
					.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			// A non-fullscreen ad is a square whose side is based on the shorter screen dimension.
			WindowManager wm = (WindowManager) dialog.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int size = 0;
			// API 13 and later read the size through getSize, while older versions use getWidth
			// and getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point screenSize = new Point();
				display.getSize(screenSize);
				if (screenSize.x > screenSize.y) {
					size = screenSize.y;
				} else {
					size = screenSize.x;
				}
			} else {
				if (display.getWidth() > display.getHeight()) {
					size = display.getHeight();
				} else {
					size = display.getWidth();
				}
			}
			// For example, a 1080x1920 portrait screen gives 1080, scaled to a 918-pixel square.
			size = (int) (size * 0.85f);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
					.getLayoutParams();
			params.width = size;
			params.height = size;
		}
		// Needed so the changed width and height take effect.
		root.requestLayout();
	}

	public void show() {
		if (exist) {
			dialog.show();
			webView.loadUrl("about:blank");
			// The ad body is loaded as UTF-8 HTML with an empty base URL, then the on-show URL is
			// requested through BackgroundLoader.
			webView.loadDataWithBaseURL("", adAction.getBody(), "text/html",
					"UTF-8", "");
			BackgroundLoader.doSimpleAction(adAction.getOnShowUrl());
		}
		// The ad counts as used after a show attempt, so a further show needs another successful
		// load.
		exist = false;
	}

	public void loadAndShow(boolean fullscreen) {
		load(fullscreen);
		// Set after load, because load itself clears the flag.
		showWhenLoaded = true;
	}

	/**
	 * Closes the dialog, drops the current ad and records a session event.
	 */
	public void dismiss() {
		dialog.dismiss();
		adAction = null;
		exist = false;
		if (Fentezo.getInstance() != null) {
			Fentezo.getInstance().sessionEvent();
		}
	}

	public boolean isExist() {
		return exist;
	}

	public void actionFinished(Action action, Exception e) {
		// Callbacks from a replaced action are ignored: a new load swaps adAction, and dismiss
		// nulls it, so a late result no longer matches.
		if (action == adAction) {
			// On failure the action is dropped and exist keeps its previous value.
			if (!adAction.isSuccess()) {
				adAction = null;
			} else {
				exist = true;
				if (showWhenLoaded) {
					show();
				}
			}
		}
	}
}
