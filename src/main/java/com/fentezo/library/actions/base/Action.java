/*
 * Describes one HTTP request and holds its outcome. Subclasses give the URL, queue policy, data
 * type and response handlers. The setters store the status code and error for later reads. The
 * listener is held weakly, so registering it does not keep it alive.
 */
package com.fentezo.library.actions.base;

import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public abstract class Action {
	private WeakReference<ActionListener> listener;
	private Exception error;
	private int statusCode;

	public abstract String getUrl();

	public abstract boolean isWithoutQueue();

	public abstract ActionLoadDataType getDataType();

	/**
	 * Defaults to GET with no body; BaseDataAction overrides both to send a POST.
	 */
	public ActionRequestType getRequestType() {
		return ActionRequestType.GET;
	}

	public String getRequestBody() {
		return null;
	}

	/**
	 * JSONAction, StreamAction and NoneAction each leave empty the handlers that don't match their
	 * data type.
	 */
	public abstract void doInBackground(JSONObject responseData);

	public abstract void doInBackground(HttpEntity responseData);

	public ActionListener getListener() {
		// Returns null if no listener was set or if it has been garbage-collected.
		return listener != null ? listener.get() : null;
	}

	public void setListener(ActionListener listener) {
		this.listener = new WeakReference<ActionListener>(listener);
	}

	public Exception getError() {
		return error;
	}

	public void setError(Exception error) {
		this.error = error;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public interface ActionListener {
		public void actionFinished(Action action, Exception e);
	}
}
