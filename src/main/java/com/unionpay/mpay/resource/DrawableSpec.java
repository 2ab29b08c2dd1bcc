package com.unionpay.mpay.resource;

import android.graphics.drawable.GradientDrawable;

/**
 * The tables DrawableCache builds drawables from, indexed by id minus its group (2000, 3000,
 * 4000). Ids from 1000 are images in res/drawable/data.bin.
 */
final class DrawableSpec {

	/** 2000s: normal, pressed, focused and disabled image ids. */
	static final int[][] stateIds = {
			{ 1000, 1001, 1002, 1003 }, // back arrow
			{ 1004, 1005, 1004, 1006 }, // button
	};

	/** 3000s: GradientDrawable shape, colours and their positions, four corner radii. */
	static final int[] typeCodes = { GradientDrawable.RECTANGLE, GradientDrawable.OVAL };
	/**
	 * Rows line up by index across typeCodes, colors, positions and params: id 3001 uses row 1 of
	 * each. Colours are ARGB, for example 0xffd0d0d0 is opaque grey.
	 */
	static final int[][] colors = {
			{ 0xffffffff, 0xffd0d0d0 },
			{ 0xff2e7d32, 0xff2e7d32 },
	};
	/**
	 * One position per colour, from 0 to 1.
	 */
	static final float[][] positions = {
			{ 0f, 1f },
			{ 0f, 1f },
	};
	/**
	 * Radii in order: top left, top right, bottom right, bottom left.
	 */
	static final float[][] params = {
			{ 8f, 8f, 8f, 8f },
			{ 0f, 0f, 0f, 0f },
	};

	/** 4000s: the three image ids layered first to third. */
	static final int[] firstIds = { 1007, 1035 };
	/**
	 * The three tables must have equal length: id 4001 layers 1035, 1027, then 1000.
	 */
	static final int[] secondIds = { 1008, 1027 };
	static final int[] thirdIds = { 1009, 1000 };

	private DrawableSpec() {
	}
}
