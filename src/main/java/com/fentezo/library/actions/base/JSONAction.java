/*
 * Base for actions whose response is handled as JSON; the HttpEntity handler is left empty, so
 * subclasses implement only the JSONObject one.
 */
package com.fentezo.library.actions.base;

import org.apache.http.HttpEntity;

public abstract class JSONAction extends Action {
	@Override
	public ActionLoadDataType getDataType() {
		return ActionLoadDataType.JSON;
	}

	@Override
	public void doInBackground(HttpEntity responseData) {
	}
}
