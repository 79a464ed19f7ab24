/*
 * Base for actions whose response content is unused: the data type is NONE and both handlers are
 * empty, so subclasses supply only the URL and queue policy.
 */
package com.fentezo.library.actions.base;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public abstract class NoneAction extends Action {
	public ActionLoadDataType getDataType() {
		return ActionLoadDataType.NONE;
	}

	public void doInBackground(JSONObject responseData) {
	}

	public void doInBackground(HttpEntity responseData) {
	}
}
