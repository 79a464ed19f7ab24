package com.fentezo.library;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FentezoTest {
	@Test
	public void onCreateEncodesTheAdvertisingId() throws Exception {
		Fentezo.onCreate(RuntimeEnvironment.getApplication(), "some-app");
		String id = AdvertisingIdClient.getAdvertisingIdInfo(null).getId();
		byte[] base64 = java.util.Base64.getEncoder().encode(id.getBytes(StandardCharsets.US_ASCII));
		for (int i = 0; i < 500 && Fentezo.getInstance().getAdvertisingId() == null; i++)
			Thread.sleep(10);
		assertEquals(new BigInteger(base64).toString(16), Fentezo.getInstance().getAdvertisingId());
		assertEquals("some-app", Fentezo.getInstance().getAppId());
	}
}
