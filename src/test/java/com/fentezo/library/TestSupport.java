package com.fentezo.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.StubAdServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the library afresh for each test, as an app's first start does, against one stand-in ad
 * server per test JVM, and waits for its background requests by idling the main looper.
 */
public class TestSupport {
	public static final String APP_ID = "some-app";
	/**
	 * One server per JVM, since it binds the fixed port of Settings.SERVER.
	 */
	private static StubAdServer server;
	/**
	 * Index in the server's log where the current test's requests begin.
	 */
	private static int mark;

	public static void startLibrary() throws Exception {
		reset();
		Fentezo.onCreate(RuntimeEnvironment.getApplication(), APP_ID);
		idleUntil(() -> BackgroundLoader.initialized);
	}

	/** Forgets the library's state, as a new process has none. */
	public static void reset() throws Exception {
		if (server == null)
			server = StubAdServer.start(StubAdServer.DEFAULT_DATA);
		mark = server.requests().size();
		for (Class<?> type : new Class<?>[] { Fentezo.class, BackgroundLoader.class }) {
			// Nulled by reflection, so the next onCreate builds new singletons.
			Field field = type.getDeclaredField("singletone");
			field.setAccessible(true);
			field.set(null, null);
		}
		BackgroundLoader.initialized = false;
	}

	/** Moves the library's last session event five minutes back, as if that much time passed. */
	public static void fiveMinutesPass() throws Exception {
		Field field = Fentezo.class.getDeclaredField("lastSessionEvent");
		field.setAccessible(true);
		// 5 * 60 * 1000 ms is 300000 ms, the five minutes that session events wait.
		field.setLong(Fentezo.getInstance(), field.getLong(Fentezo.getInstance()) - 5 * 60 * 1000);
	}

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of 10 ms, about five seconds: idling runs posted callbacks, and
		// sleeping gives background threads real time.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle, then the assertion fails if the condition never held.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	/** The requests the server got since the library started, in order. */
	public static List<StubAdServer.Request> requests() {
		List<StubAdServer.Request> all = server.requests();
		// A view of the copy from server.requests(), so later requests don't change it.
		return all.subList(mark, all.size());
	}

	public static List<String> paths() {
		List<String> paths = new ArrayList<String>();
		for (StubAdServer.Request request : requests())
			paths.add(request.method + " " + request.path);
		return paths;
	}

	/**
	 * Matches on the prefix of method, path and body; an empty prefix matches all.
	 */
	public static int count(String start) {
		int n = 0;
		for (StubAdServer.Request request : requests())
			if (request.toString().startsWith(start))
				n++;
		return n;
	}

	/** Waits for the first request that starts so, and returns it. */
	public static StubAdServer.Request await(String start) throws Exception {
		idleUntil(() -> count(start) > 0);
		for (StubAdServer.Request request : requests())
			if (request.toString().startsWith(start))
				return request;
		throw new AssertionError(start);
	}

	public static void assertCount(int expected, String start) {
		assertEquals(start, expected, count(start));
	}
}
