/*
 * Tests BackgroundLoader's queueing and its rules for errors. The load helper sends each action
 * through doLoad with a listener that records the action in finished whatever its error. It then
 * waits on that list, so a test reads getError only after the action has ended. A second
 * HttpServer on a free loopback port answers with whatever status its path names, and with a body
 * that is not JSON.
 */
package com.fentezo.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentezo.library.actions.GetAdAction;
import com.fentezo.library.actions.base.Action;
import com.fentezo.library.actions.base.JSONAction;
import com.fentezo.library.actions.base.ResponseError;
import com.fentezo.library.actions.base.SimpleAction;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLoaderTest {
	private final List<Action> finished = new ArrayList<Action>();
	private final Action.ActionListener listener = (action, e) -> finished.add(action);

	@Before
	public void setUp() throws Exception {
		TestSupport.startLibrary();
	}

	private Action load(Action action) throws Exception {
		action.setListener(listener);
		BackgroundLoader.doLoad(action);
		TestSupport.idleUntil(() -> finished.contains(action));
		return action;
	}

	@Test
	public void actionsGivenBeforeInitializationRunAfterItInOrder() throws Exception {
		TestSupport.await("POST /users/session?mode=new");
		// Cleared after the first session, so the three actions below must queue rather than run.
		BackgroundLoader.initialized = false;
		BackgroundLoader.doSimpleAction(Settings.SERVER + "track/show?unit=dialog");
		BackgroundLoader.doLoad(new GetAdAction(AdUnit.DIALOG));
		BackgroundLoader.doSimpleAction(Settings.SERVER + "track/click?unit=dialog");
		// Real time passes, so queued work would have run by now if it were not held back. The
		// empty prefix makes assertCount count every request, and here only the session request is
		// there.
		Thread.sleep(300);
		TestSupport.assertCount(1, "");
		BackgroundLoader.setInitialized();
		TestSupport.await("GET /track/click");
		// Exact order: the session comes first, then the queued actions in the order they were
		// given.
		assertEquals(Arrays.asList("POST /users/session?mode=new", "GET /track/show?unit=dialog",
				"POST /users/ad?unit=dialog", "GET /track/click?unit=dialog"), TestSupport.paths());
	}

	@Test
	public void statusesOtherThan200And409AndBadJsonAreErrors() throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = "not json".getBytes();
			// The path names the status: /409 answers 409, each time with the body not json.
			exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		String base = "http://" + other.getAddress().getHostString() + ":" + other.getAddress().getPort() + "/";
		try {
			// StubAdServer answers 404 for this path, which must come back as a ResponseError.
			assertTrue(load(new SimpleAction(Settings.SERVER + "users/unknown")).getError() instanceof ResponseError);
			// For a SimpleAction, 409 counts as success even when the body is not JSON.
			assertNull(load(new SimpleAction(base + "409")).getError());
			// A 200 whose body is not JSON makes the JSONAction end with a JSONException.
			assertTrue(load(new JSONAction() {
				public String getUrl() {
					return base + "200";
				}

				public boolean isWithoutQueue() {
					return false;
				}

				public void doInBackground(JSONObject responseData) {
				}
			}).getError() instanceof JSONException);
		} finally {
			other.stop(0);
		}
	}
}
