/*
 * Exception whose message carries the action's HTTP status code, or generic text when the action
 * is null.
 */
package com.fentezo.library.actions.base;

public class ResponseError extends Exception {
	public ResponseError(Action action) {
		super(action != null ? "Response status code "
				+ action.getStatusCode() : "Response error");
	}
}
