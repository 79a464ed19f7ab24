/*
 * Tells how an Action's response is handed over: not at all, as a JSONObject, or as a raw
 * HttpEntity.
 */
package com.fentezo.library.actions.base;

public enum ActionLoadDataType {
	NONE,
	JSON,
	STREAM
}
