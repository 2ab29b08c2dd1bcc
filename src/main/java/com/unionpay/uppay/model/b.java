package com.unionpay.uppay.model;

/**
 * Title bar sizes in pixels: b, the image height (and the back image's width); c, the logo
 * width; p, the side margin.
 */
public final class b {

	/**
	 * Public and not final, so these can be changed at run time.
	 */
	public static int b = 64;
	public static int c = 128;
	public static int p = 16;

	private b() {
	}
}
