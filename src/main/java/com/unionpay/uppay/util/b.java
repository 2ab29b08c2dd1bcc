package com.unionpay.uppay.util;

import android.content.Context;

/**
 * Gives the controller, made on the first call.
 */
public final class b {

	private static com.unionpay.uppay.model.a a = null;

	private b() {
	}

	/**
	 * Only the first call's context reaches the constructor; later contexts are ignored.
	 */
	public static com.unionpay.uppay.model.a a(Context context) {
		if (null == a)
			a = new com.unionpay.uppay.model.a(context);
		return a;
	}
}
