/*
 * Reports a session to the server and credits any reward in the reply. The start flag chooses
 * mode=start or mode=new in the URL, and the POST body comes from BaseDataAction.
 */
package com.fentezo.library.actions;

import com.fentezo.library.Fentezo;
import com.fentezo.library.Settings;
import com.fentezo.library.actions.base.ActionLoadDataType;

import org.json.JSONObject;

public class Session extends BaseDataAction {
	private boolean start;

	public Session(boolean start) {
		this.start = start;
	}

	@Override
	public ActionLoadDataType getDataType() {
		return ActionLoadDataType.JSON;
	}

	@Override
	public String getUrl() {
		String url = Settings.SERVER + "users/session";
		if (start) {
			url += "?mode=start";
		} else {
			url += "?mode=new";
		}
		return url;
	}

	@Override
	public void doInBackground(JSONObject responseData) {
		int reward = responseData.optInt("reward", 0);
		// A reward of 0, which is also used when the key is missing, is not reported, and
		// rewardEarned is skipped when no Fentezo instance exists.
		if (reward != 0 && Fentezo.getInstance() != null) {
			Fentezo.getInstance().rewardEarned(reward);
		}
	}

	@Override
	public boolean isWithoutQueue() {
		return false;
	}
}
