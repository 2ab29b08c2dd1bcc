package com.unionpay.uppay.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales sizes given for a 720x1280 pixel screen of density 2 (360dp wide) to this screen: a for
 * widths, b for heights (pixels), c for text sizes (sp).
 */
public final class c {

	private c() {
	}

	public static int a(int width) {
		// The 720-pixel base spans the full screen width: 360 on a 1080-wide screen gives 540.
		return Math.round(width * metrics().widthPixels / 720f);
	}

	public static int b(int height) {
		return Math.round(height * metrics().heightPixels / 1280f);
	}

	public static float c(int textSize) {
		DisplayMetrics dm = metrics();
		// Dividing by density yields sp. On a 720px, density-2 screen, 20 stays 20.
		return textSize * dm.widthPixels / dm.density / 360f;
	}

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}
}
