/*
 * String constants naming ad formats, with separate tablet names for both banner kinds.
 */
package com.fentezo.library;

public class AdUnit {
	public static final String QUAD_BANNER = "quad_banner";
	public static final String BANNER = "banner";
	public static final String FULL_SCREEN = "fullscreen";
	public static final String QUAD_BANNER_TABLET = "quad_banner_tablet";
	public static final String BANNER_TABLET = "banner_tablet";
	public static final String DIALOG = "dialog";
}
