package com.unionpay.uppay.util;

/**
 * Sizes and texts of the screens: cg, the title bar image's left margin; bO, the title's text
 * size; aI, the label of the item list's "more" button.
 */
public final class l {

	/**
	 * These are not final, so callers can change them at run time.
	 */
	public static int cg = 20;
	public static int bO = 20;
	public static String aI = "More";

	private l() {
	}
}
