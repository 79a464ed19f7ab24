/*
 * Holds constants shared by requests. The server base URL can be overridden through the
 * fentezo.server system property. The library version and platform name are reported in request
 * bodies.
 */
package com.fentezo.library;

public class Settings {
	public static final String SERVER = System.getProperty("fentezo.server", "http://as.adserver.example/");
	public static final String LIBRARY_VERSION_NAME = "1.1";
	public static final int LIBRARY_VERSION_CODE = 5;
	public static final String PLATFORM = "android";
	/**
	 * 1*60*5*1000 = 300000 ms, five minutes.
	 */
	public static final long SESSION_DELTA_MS = 1 * 60 * 5 * 1000;
}
