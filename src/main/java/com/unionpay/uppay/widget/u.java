/*
 * Builds a title bar: a RelativeLayout whose background is drawable 1026 from the controller
 * returned by b.a, with an image pinned left and a white title pinned right, both centered
 * vertically. The two constructors differ only in the left image. The first loads it through h.a
 * and gives it a click listener v holding this bar. The second uses drawable 1027 with no
 * listener. Both end by calling a(title), which can be called again later to swap the text; it
 * finds the old title by id 1000.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.util.c;
import com.unionpay.uppay.util.h;
import com.unionpay.uppay.util.l;

public final class u extends RelativeLayout {

	public u(final Context context, String title) {

		super(context);
		// The context must be stored before a(title) runs at the end, because a builds its
		// TextView from this field.
		this.context = context;

		com.unionpay.uppay.model.a controller = com.unionpay.uppay.util.b
				.a(this.context);
		Drawable bg = controller.n.getDrawable(1026);
		setBackgroundDrawable(bg);

		Drawable drawable = null;
		// imageMode is 0 and never set, so this constructor always loads h.m for the left image.
		if (imageMode == 0) {
			drawable = h.a(this.context, h.m);
			Log.d("uppay", "******Width:" + drawable.getIntrinsicWidth() + ",heighth:" + drawable.getIntrinsicHeight());
		}

		ImageView imageview = new ImageView(this.context);
		imageview.setOnClickListener(new v(this));
		if (null != drawable) {
			imageview.setBackgroundDrawable(drawable);
		}
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				com.unionpay.uppay.model.b.b, com.unionpay.uppay.model.b.b);
		layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		layoutParams.addRule(CENTER_VERTICAL, TRUE);
		layoutParams.leftMargin = c.a(l.cg);
		addView(imageview, layoutParams);
		a(title);
	}

	/**
	 * The byte parameter is never read; it only selects this overload.
	 */
	public u(Context context, String title, byte unused) {

		super(context);
		this.context = context;
		com.unionpay.uppay.model.a controller = com.unionpay.uppay.util.b
				.a(context);
		Drawable bg = controller.n.getDrawable(1026);
		setBackgroundDrawable(bg);

		ImageView imageview = new ImageView(this.context);
		Drawable drawable = controller.n.getDrawable(1027);
		imageview.setBackgroundDrawable(drawable);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				com.unionpay.uppay.model.b.c, com.unionpay.uppay.model.b.b);
		layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		layoutParams.addRule(CENTER_VERTICAL, TRUE);
		layoutParams.leftMargin = com.unionpay.uppay.model.b.p;
		addView(imageview, layoutParams);
		a(title);
	}

	/**
	 * Rebuilds the title only when the text changes, so calling it again with an equal string does
	 * nothing. The first call always builds, because the stored title starts as null.
	 */
	public final void a(String title) {
		if (this.title == null || !this.title.equals(title)) {
			// Removing the old view by id 1000 first keeps only one title view in the bar.
			// removeViewInLayout does not request a layout; the addView below does.
			TextView viewById = (TextView) findViewById(1000);
			if (viewById != null) {
				Log.e("uppay", "remove view from ");
				removeViewInLayout(viewById);
			}
			this.title = title;
			titleView = new TextView(context);
			titleView.setTextSize(c.c(l.bO));
			titleView.setTextColor(Color.WHITE);
			titleView.setId(1000);
			titleView.setText(this.title);
			// The width is the measured text plus 2, truncated to int, measured after the text
			// size is set; a measure of 120.4 gives 122. The extra 2 keeps the single line from
			// wrapping.
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					(int) (2.0F + titleView.getPaint().measureText(title)),
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
			layoutParams.addRule(CENTER_VERTICAL, TRUE);
			layoutParams.rightMargin = com.unionpay.uppay.model.b.p;
			addView(titleView, layoutParams);
		}
	}

	/**
	 * Current title text, compared in a to skip rebuilding when the text is unchanged.
	 */
	private String title = null;
	private TextView titleView = null;
	private Context context = null;
	private int imageMode = 0;
}
