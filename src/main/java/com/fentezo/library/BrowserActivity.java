/*
 * Shows a click-through URL in a full-screen WebView with a centered spinner. open passes the URL
 * as the "url" extra, which onCreate reads back. The page's WebViewClient keeps ordinary links
 * inside the view, hands market: links to the system and closes the screen on market: or error:
 * links.
 */
package com.fentezo.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class BrowserActivity extends Activity {
	private String url;
	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * Null or empty URLs start nothing.
	 */
	public static void open(String url, Context context) {
		if (url != null && url.length() > 0) {
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getExtras().getString("url");
		RelativeLayout root = new RelativeLayout(this);
		webView = new WebView(this);

		// WebView callbacks run on the main thread after onCreate returns, so progressBar is
		// already assigned when onPageStarted first uses it.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after the market: and error: branches stops the WebView from
				// loading those URLs itself; the other branch loads the URL explicitly.
				if (url.startsWith("market:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					finish();
				} else if (!url.startsWith("error:")) {
					view.loadUrl(url);
					return false;
				} else {
					finish();
				}
				return true;
			}
		});
		webView.loadUrl(url);
		progressBar = new ProgressBar(this);
		root.addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.addView(progressBar);
		// addView gave the spinner default RelativeLayout params, so the cast holds and the
		// centering rule applies on first layout.
		android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		this.setContentView(root);

	}

}
