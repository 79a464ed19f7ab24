/*
 * Tests Fentezo's session calls against the server log after a fresh startLibrary. It checks the
 * device data that onCreate posts, the reward delivered after startSession, and the five-minute
 * limit on sessionEvent.
 */
package com.fentezo.library;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FentezoTest {
	@Test
	public void onCreatePostsTheSessionWithTheEncodedDeviceData() throws Exception {
		TestSupport.startLibrary();
		JSONObject sent = new JSONObject(TestSupport.await("POST /users/session?mode=new").body);
		String id = AdvertisingIdClient.getAdvertisingIdInfo(null).getId();
		// Expected d_id: the advertising id as ASCII, Base64-encoded, with those bytes read as one
		// big-endian number and printed in hex. For id a this gives YQ==, bytes 59 51 3D 3D, and
		// so 59513d3d.
		byte[] base64 = java.util.Base64.getEncoder().encode(id.getBytes(StandardCharsets.US_ASCII));
		assertEquals(new BigInteger(base64).toString(16), sent.getString("d_id"));
		assertEquals(TestSupport.APP_ID, sent.getString("app_id"));
		assertEquals("android", sent.getString("platform"));
		assertEquals(Fentezo.getInstance().getLocale(), sent.getString("locale"));
	}

	@Test
	public void startSessionPostsStartAndRewardsReachTheListener() throws Exception {
		TestSupport.startLibrary();
		List<Integer> rewards = new CopyOnWriteArrayList<Integer>();
		// A thread-safe list, so the listener can add to it from any thread while idleUntil reads
		// it.
		Fentezo.getInstance().setOnRewardEarnedListener(rewards::add);
		Fentezo.getInstance().startSession();
		TestSupport.await("POST /users/session?mode=start");
		// 5 is expected to be the reward that StubAdServer reads from its data file for session
		// answers.
		TestSupport.idleUntil(() -> rewards.contains(5));
	}

	@Test
	public void sessionEventSendsAtMostOnePerFiveMinutes() throws Exception {
		TestSupport.startLibrary();
		// Called within five minutes of the onCreate session, so it must post nothing and the
		// count stays 1.
		Fentezo.getInstance().sessionEvent();
		Fentezo.getInstance().startSession();
		TestSupport.await("POST /users/session?mode=start");
		TestSupport.assertCount(1, "POST /users/session?mode=new");
		// Moving lastSessionEvent five minutes back makes the next sessionEvent post a new
		// session.
		TestSupport.fiveMinutesPass();
		Fentezo.getInstance().sessionEvent();
		TestSupport.idleUntil(() -> TestSupport.count("POST /users/session?mode=new") == 2);
	}
}
