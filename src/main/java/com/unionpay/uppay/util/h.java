package com.unionpay.uppay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Drawables and colours of the screens.
 */
public final class h {

	/** The title bar's back image: a state drawable (normal, pressed, focused, disabled). */
	public static final int m = 2000;

	private h() {
	}

	/** The drawable of the given id, from the controller's drawable cache. */
	public static Drawable a(Context context, int id) {
		// Ids such as m resolve through the drawable cache held by the controller that b gives.
		return b.a(context).n.getDrawable(id);
	}

	/** A text colour: colors[0] normally, colors[1] while pressed. */
	public static ColorStateList a(int[] colors) {
		// The empty state set comes last, so it matches whenever the pressed entry does not.
		// colors needs at least two entries.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { colors[1], colors[0] });
	}
}
