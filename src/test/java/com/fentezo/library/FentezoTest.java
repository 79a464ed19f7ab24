package com.fentezo.library;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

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
		byte[] base64 = java.util.Base64.getEncoder().encode(id.getBytes(StandardCharsets.US_ASCII));
		assertEquals(new BigInteger(base64).toString(16), sent.getString("d_id"));
		assertEquals(TestSupport.APP_ID, sent.getString("app_id"));
		assertEquals("android", sent.getString("platform"));
		assertEquals(Fentezo.getInstance().getLocale(), sent.getString("locale"));
	}
}
