/*
 * Performs one Action's HTTP request on an AsyncTask worker and reports back on the main thread.
 * doInBackground builds a GET or a JSON POST from the action and stores the status code. For 200
 * it hands the parsed JSON object or the raw entity to the action's own doInBackground. Failures
 * are recorded with setError rather than thrown. onPostExecute first tells the LoaderListener,
 * letting BackgroundLoader start the next queued action, then calls the action's listener with any
 * error.
 */
package com.fentezo.library;

import android.os.AsyncTask;

import com.fentezo.library.actions.base.Action;
import com.fentezo.library.actions.base.ActionLoadDataType;
import com.fentezo.library.actions.base.ActionRequestType;
import com.fentezo.library.actions.base.ResponseError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundLoaderTask extends AsyncTask<Action, Void, Void> {

	private LoaderListener listener;
	private Action action;
	public BackgroundLoaderTask(LoaderListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Action... params) {
		// Only the first argument is used; a null action turns the whole task into a no-op and
		// onPostExecute notifies nobody.
		action = params[0];
		if (action != null) {
			Logger.info(String.format("Start loading [%s] %s", 
					action.toString(), action.getUrl()));
			HttpClient client = new DefaultHttpClient();
			HttpRequestBase request = null;
			if (action.getRequestType() == ActionRequestType.GET)
				request = new HttpGet(action.getUrl());
			else if (action.getRequestType() == ActionRequestType.POST)
			{
				request = new HttpPost(action.getUrl());
				request.addHeader("Content-Type", "application/json");
				// An encoding failure is recorded, but the POST is still sent, without a body.
				try {
					((HttpPost)request).setEntity(new StringEntity(action.getRequestBody(),"UTF8"));
				} catch (UnsupportedEncodingException e) {
					action.setError(e);
					e.printStackTrace();
				}
			}

			HttpResponse response;
			try {
				response = client.execute(request);
				action.setStatusCode(response.getStatusLine().getStatusCode());
				switch (action.getStatusCode()) {
				case 200:
					if (action.getDataType() == ActionLoadDataType.JSON)
						try {
							action.doInBackground(new JSONObject(EntityUtils.toString(response.getEntity())));
						} catch (JSONException e) {
							action.setError(e);
							e.printStackTrace();
						}
					else if (action.getDataType() == ActionLoadDataType.STREAM)
						action.doInBackground(response.getEntity());
					else if (action.getDataType() == ActionLoadDataType.NONE) {
					}
					break;
				// A 409 is neither parsed nor marked as an error, so the action ends with no error
				// and no data.
				case 409:
                    break;
				default:
					Logger.error(String.format("error: %s",  EntityUtils.toString(response.getEntity())));
					action.setError(new ResponseError(action));
					break;
				}
			} catch (IOException e) {
				action.setError(e);
				e.printStackTrace();
			}
			// A new client is created for each request, so its connection manager is shut down
			// after every handled outcome.
			client.getConnectionManager().shutdown();
			if (action.getError() != null)
				Logger.error(String.format("End loading [%s] with error: %s",
						action.toString(), action.getError().getMessage()));
			else Logger.info(String.format("End loading [%s]", action.toString()));
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null && action != null)
			listener.onLoaderPostExecute(action);
		if (action != null && action.getListener() != null)
			action.getListener().actionFinished(action, action.getError());
	}

	public static interface LoaderListener {
		public void onLoaderPostExecute(Action action);
	}
}
