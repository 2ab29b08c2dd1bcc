package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.util.c;
import com.unionpay.uppay.util.h;
import com.unionpay.uppay.util.l;

/**
 * Title bar: a background from resource id 1026, an image on the left, and a title on the right
 * that a(String) replaces.
 */
public final class u extends RelativeLayout {

	public u(final Context context, String title) {

		super(context);
		this.d = context;
		// b_3 is 0 and never set, so this constructor always loads h.m for the left image.
		int img_mode = b_3;

		com.unionpay.uppay.model.a controller = com.unionpay.uppay.util.b
				.a(this.d);
		Drawable bg = controller.n.getDrawable(1026);
		setBackgroundDrawable(bg);

		Drawable drawable = null;
		if (img_mode == 0) {
			drawable = h.a(this.d, h.m);
			// getIntrinsicWidth would throw if h.a returned null, so keep the log inside this
			// block only if h.a never returns null.
			Log.d("uppay", "******Width:" + drawable.getIntrinsicWidth() + ",heighth:" + drawable.getIntrinsicHeight());
		}

		ImageView imageview = new ImageView(this.d);
		// The click handler is created with this bar, so it can reach the bar's state.
		imageview.setOnClickListener(new v(this));
		if (null != drawable) {
			imageview.setBackgroundDrawable(drawable);
		}
		android.widget.RelativeLayout.LayoutParams layoutParamr = new android.widget.RelativeLayout.LayoutParams(
				com.unionpay.uppay.model.b.b, com.unionpay.uppay.model.b.b);
		// Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL; -1 means true.
		layoutParamr.addRule(9, -1);
		layoutParamr.addRule(15, -1);
		layoutParamr.leftMargin = c.a(l.cg);
		addView(imageview, layoutParamr);
		a(title);
	}

	/**
	 * The byte parameter only tells this overload apart; it loads image resource 1027 and adds no
	 * click handler.
	 */
	public u(Context context, String title, byte nouse_paramt) {

		super(context);
		this.d = context;
		com.unionpay.uppay.model.a controller = com.unionpay.uppay.util.b
				.a(context);
		Drawable bg = controller.n.getDrawable(1026);
		setBackgroundDrawable(bg);

		ImageView imageview = new ImageView(this.d);
		Drawable drawable = controller.n.getDrawable(1027);
		imageview.setBackgroundDrawable(drawable);
		android.widget.RelativeLayout.LayoutParams layoutParamr = new android.widget.RelativeLayout.LayoutParams(
				com.unionpay.uppay.model.b.c, com.unionpay.uppay.model.b.b);
		layoutParamr.addRule(9, -1);
		layoutParamr.addRule(15, -1);
		layoutParamr.leftMargin = com.unionpay.uppay.model.b.p;
		addView(imageview, layoutParamr);
		a(title);
	}

	/**
	 * Rebuilds the title only when it differs from the current one, so repeating the same title
	 * does nothing.
	 */
	public final void a(String title) {
		if (this.a == null || !this.a.equals(title)) {
			// The title view always has id 1000, so the previous one can be found and removed
			// before a new one is added.
			TextView viewById = (TextView) findViewById(1000);
			if (viewById != null) {
				Log.e("uppay", "remove view from ");
				removeViewInLayout(viewById);
			}
			this.a = title;
			c_3 = new TextView(d);
			c_3.setTextSize(c.c(l.bO));
			c_3.setTextColor(-1);
			c_3.setId(1000);
			c_3.setText(this.a);
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					(int) (2.0F + c_3.getPaint().measureText(title)),
					-2);
			// Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL.
			layoutParams.addRule(11, -1);
			layoutParams.addRule(15, -1);
			layoutParams.rightMargin = com.unionpay.uppay.model.b.p;
			addView(c_3, layoutParams);
		}
	}

	private String a = null;
	private TextView c_3 = null;
	private Context d = null;
	private int b_3 = 0;
}
