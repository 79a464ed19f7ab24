/*
 * Sends a request to a fixed URL and ignores the reply; it is a GET, because NoneAction keeps
 * Action's default request type.
 */
package com.fentezo.library.actions.base;

public class SimpleAction extends NoneAction {
	private String url;

	public SimpleAction(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public boolean isWithoutQueue() {
		return false;
	}
}
