package com.unionpay.mpay.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.unionpay.mpay.resource.DrawableCache;

/**
 * Builds the drawables of DrawableCache's state (2000s), shape (3000s) and composite (4000s)
 * groups.
 */
public final class DrawableBuilder {

	private DrawableBuilder() {
	}

	/**
	 * A control's look by state: pressed, focused, disabled, else normal. A null part leaves its
	 * state out.
	 */
	public static Drawable createStateDrawable(Drawable normal, Drawable pressed,
			Drawable focused, Drawable disabled) {
		// The first matching state wins, in the order added. Normal, an empty set that matches
		// everything, must come last or it hides the rest.
		StateListDrawable ret = new StateListDrawable();
		if (null != disabled)
			ret.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		if (null != pressed)
			ret.addState(new int[] { android.R.attr.state_pressed }, pressed);
		if (null != focused)
			ret.addState(new int[] { android.R.attr.state_focused }, focused);
		if (null != normal)
			ret.addState(new int[0], normal);
		return ret;
	}

	/**
	 * A GradientDrawable shape (type is RECTANGLE, OVAL, LINE or RING), filled top to bottom with
	 * the colours at their positions (0 to 1), its corners rounded by the four radii: top left,
	 * top right, bottom right, bottom left.
	 */
	public static Drawable createShape(int type, int[] colors, float[] positions,
			float topLeft, float topRight, float bottomRight, float bottomLeft) {
		GradientDrawable ret = new GradientDrawable();
		ret.setShape(type);
		ret.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
		ret.setColors(colors, positions);
		// Takes an x and a y radius per corner, so each value is doubled: (1,2,3,4) gives
		// {1,1,2,2,3,3,4,4}.
		ret.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight,
				bottomRight, bottomRight, bottomLeft, bottomLeft });
		return ret;
	}

	/**
	 * The three drawables, by id, layered first to third. Only called while DrawableCache builds a
	 * drawable, so its instance exists.
	 */
	public static Drawable composeThree(int firstId, int secondId, int thirdId) {
		// Passing null relies on the instance already existing, as the method comment says.
		DrawableCache cache = DrawableCache.getInstance(null);
		// The first drawable is the bottom layer and the third the top.
		return new LayerDrawable(new Drawable[] { cache.getDrawable(firstId),
				cache.getDrawable(secondId), cache.getDrawable(thirdId) });
	}
}
