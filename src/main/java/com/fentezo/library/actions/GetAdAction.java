/*
 * Requests one ad for a given unit and keeps the parsed reply fields for the caller.
 * doInBackground fills the fields from the JSON response. isSuccess then reports true only when no
 * error was recorded and the body is non-empty.
 */
package com.fentezo.library.actions;

import com.fentezo.library.Settings;

import org.json.JSONObject;

public class GetAdAction extends BaseDataAction {
	private String adUnit;
	private String body;
	private String onShowUrl;
	private String onClickUrl;
	private int refreshTimeInSeconds;
	private int widthDp;
	private int heightDp;
	private boolean success;

	public GetAdAction(String adUnit) {
		this.adUnit = adUnit;
	}

	@Override
	public String getUrl() {
		return Settings.SERVER + "users/ad?unit=" + adUnit;
	}

	@Override
	public void doInBackground(JSONObject responseData) {
		// Missing keys fall back to defaults: empty strings, a 120-second refresh, and 0 for width
		// and height.
		body = responseData.optString("body", "");
		onShowUrl = responseData.optString("on_show_url", "");
		onClickUrl = responseData.optString("on_click_url", "");
		refreshTimeInSeconds = responseData.optInt("refresh_time", 120);
		widthDp = responseData.optInt("platform_w", 0);
		heightDp = responseData.optInt("platform_h", 0);
		// Success depends only on whether a body arrived; the other fields are not checked.
		success = body.length()>0;
	}

	@Override
	public boolean isWithoutQueue() {
		return false;
	}

	public String getBody() {
		return body;
	}

	public boolean isSuccess() {
		// If doInBackground never ran, success stays false, so an action with no response is not
		// successful.
		return getError() == null && success;
	}

	public String getOnShowUrl() {
		return onShowUrl;
	}
	
	public String getOnClickUrl() {
		return onClickUrl;
	}

	public int getRefreshTimeInSeconds() {
		return refreshTimeInSeconds;
	}
	
	public int getWidthDp() {
		return widthDp;
	}
	
	public int getHeightDp() {
		return heightDp;
	}
}
