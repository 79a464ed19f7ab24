/*
 * HTTP method of an Action: GET unless getRequestType is overridden, as BaseDataAction does for
 * POST.
 */
package com.fentezo.library.actions.base;

public enum ActionRequestType {
	GET,
	POST
}
