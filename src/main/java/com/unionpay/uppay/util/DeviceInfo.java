package com.unionpay.uppay.util;

import android.app.Activity;

/**
 * Facts about the device.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/** The activity's screen width in pixels. */
	public static int getScreenWidth(Activity activity) {
		// The activity's resources reflect the current configuration, so the width follows
		// orientation.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
