package com.unionpay.uppay.model;

import android.content.Context;

import com.unionpay.mpay.resource.DrawableCache;

/**
 * The payment controller: holds what the screens share, here the drawable cache n.
 */
public final class a {

	public DrawableCache n;

	public a(Context context) {
		// n comes from DrawableCache.getInstance with this context.
		n = DrawableCache.getInstance(context);
	}
}
