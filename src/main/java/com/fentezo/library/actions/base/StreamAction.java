/*
 * Base for actions that consume the raw HttpEntity; the JSON handler is empty and the data type is
 * STREAM.
 */
package com.fentezo.library.actions.base;

import org.json.JSONObject;

public abstract class StreamAction extends Action {
	@Override
	public ActionLoadDataType getDataType() {
		return ActionLoadDataType.STREAM;
	}

	@Override
	public void doInBackground(JSONObject responseData) {
	}
}
