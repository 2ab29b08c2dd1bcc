package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.TextView;

import com.unionpay.uppay.util.c;

/**
 * A label: the text in the colour, its size scaled to the screen.
 */
public final class z extends TextView {

	public z(Context context, int textSize, int color, String text) {
		super(context);
		// c.c gives sp, the unit setTextSize(float) uses.
		setTextSize(c.c(textSize));
		setTextColor(color);
		setText(text);
	}
}
