/*
 * Holds process-wide app, device and network details that other library code reads through
 * getInstance, plus a session throttle and a reward callback. onCreate builds the single instance
 * once from the application context and then records a session event on every call. init starts a
 * thread that fetches the advertising ID, stores it encoded and then calls
 * BackgroundLoader.setInitialized, so every request queued earlier waits for that ID. Meanwhile it
 * collects version, Android ID, operator codes and locale on the calling thread, each step
 * catching its own failure.
 */
package com.fentezo.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fentezo.library.actions.Session;
import com.fentezo.library.utils.Base64;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Locale;

public class Fentezo {
    private int appVersionCode;
    private OnRewardEarnedListener onRewardEarnedListener;
	private static Fentezo singletone;

	private long lastSessionEvent = 0;
	
	private volatile boolean initialized = false;
	private String appId;

	private String androidId;
	private String deviceBrand = android.os.Build.BRAND;
	private String deviceModel = android.os.Build.MODEL;
	private String deviceHardwareModel = android.os.Build.DEVICE;
	private String osVersion = Build.VERSION.RELEASE;
	private int osVersionCode = Build.VERSION.SDK_INT;
	/**
	 * Null until the ID thread finishes, then the encoded ID, or an empty string when it could not
	 * be read; volatile because that thread writes it.
	 */
	private volatile String advertisingId = null;
	private String appVersionName;
	
	private String latitude = "unknown";
	private String longitude = "unknown";
	private Context applicationContext;
	private String mcc;
	private String mnc;
	private String locale;
	private String language;

	private Fentezo() {
		singletone = this;
	}

	/**
	 * Only the first call stores the context and appId; later calls reuse the existing instance
	 * and only send a session event.
	 */
	public static void onCreate(Context context, String appId) {
		if (singletone == null) {
            singletone = new Fentezo();
            singletone.applicationContext = context.getApplicationContext();
            singletone.appId = appId;

            singletone.init();

		}
        singletone.sessionEvent();
	}

	public static Fentezo getInstance() {
		return singletone;
	}

	private void init() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}
				if(adInfo == null) advertisingId = "";
				else
					advertisingId = encode(adInfo.getId());
				
				Logger.info(String.format("advertisingId: %s", advertisingId));
				BackgroundLoader.setInitialized();
			}
		}).start();
		// The logged time covers only the synchronous collection below, not the advertising ID
		// thread.
		long t = System.currentTimeMillis();
		String name = applicationContext.getPackageName();

		PackageInfo pinfo;
		try {
			pinfo = applicationContext.getPackageManager().getPackageInfo(name, 0);
			appVersionCode = pinfo.versionCode;
			appVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			
		}
		
		try {
		androidId = Settings.Secure.getString(applicationContext.getContentResolver(),
		                        Settings.Secure.ANDROID_ID);
		} catch (Exception e)
		{
		}
		if (androidId == null)
			androidId = "";
		else androidId = encode(androidId);

		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e2) {
		}

		try {
			if (tm != null) {
				// A code such as "310260" splits into mcc "310" and mnc "260". A value shorter
				// than three characters makes substring throw, and the catch leaves both fields
				// null.
				String networkOperator = tm.getNetworkOperator();
				if (networkOperator != null) {
					mcc = networkOperator.substring(0, 3);
					mnc = networkOperator.substring(3);
				}
			}
		} catch (Exception e) {
		}

		try {
			Locale defaultLocale = Locale.getDefault();
			locale = defaultLocale.toString();
			language = defaultLocale.getLanguage();
		} catch (Exception e) {
		}
		
		Logger.info("Time " + (System.currentTimeMillis() - t));

	}

	public void sessionEvent() {
		// Sends at most one session per SESSION_DELTA_MS (5 minutes); every call, sent or not,
		// restarts the window.
		if (System.currentTimeMillis() - lastSessionEvent >= com.fentezo.library.Settings.SESSION_DELTA_MS)
			BackgroundLoader.doLoad(new Session(false));
		lastSessionEvent = System.currentTimeMillis();
	}

	/**
	 * Unlike sessionEvent, queues a Session flagged true regardless of the throttle and without
	 * moving lastSessionEvent.
	 */
	public void startSession() {
		BackgroundLoader.doLoad(new Session(true));
	}
	/**
	 * Formats the ASCII bytes of Base64.encode's result as one hexadecimal number: a result "AB"
	 * is bytes 0x41 0x42, read as 16706 and printed as "4142". Any exception returns "none".
	 */
	private String encode(String data) {
        String result = "none";
		try {
            result = String.format("%x", new BigInteger(Base64.encode(data.getBytes("ASCII")).getBytes("ASCII")));

		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Forwards to the registered listener and does nothing when none is set.
	 */
	public void rewardEarned(int rewardValue) {
		if (onRewardEarnedListener != null)
			onRewardEarnedListener.onRewardEarned(rewardValue);
	}

    public interface OnRewardEarnedListener {
        void onRewardEarned(int rewardValue);
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

	public String getAppId() {
		return appId;
	}
	public String getAndroidId() {
		return androidId;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

    public int getAppVersionCode() {
        return appVersionCode;
    }

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceHardwareModel() {
		return deviceHardwareModel;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public int getOsVersionCode() {
		return osVersionCode;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public String getLocale() {
		return locale;
	}

	public String getLanguage() {
		return language;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public OnRewardEarnedListener getOnRewardEarnedListener() {
		return onRewardEarnedListener;
	}

	public void setOnRewardEarnedListener(
			OnRewardEarnedListener onRewardEarnedListener) {
		this.onRewardEarnedListener = onRewardEarnedListener;
	}
}
