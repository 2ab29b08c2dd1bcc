/*
 * Tests DrawableCache, a singleton that builds drawables by numeric id. Id 1026 gives a plain
 * bitmap, 2000 a state list, 3000 a gradient and 4000 a three-layer stack, and a tiled background
 * is also available. Native graphics mode is needed so bitmap pixels can really be read. Each
 * getDrawable call hands out a new drawable over the cached bitmap. release recycles the bitmaps
 * and drops the singleton, and tearDown uses it so each test starts with a new cache.
 */
package com.unionpay.mpay.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The instance is taken when the test object is made; the previous test's release makes this a
	 * new one.
	 */
	private final DrawableCache cache = DrawableCache.getInstance(context);

	@After
	public void tearDown() {
		DrawableCache.getInstance(context).release();
	}

	private static Bitmap bitmap(Drawable d) {
		return ((BitmapDrawable) d).getBitmap();
	}

	@Test
	public void buildsEachGroupAndTheTiledBackground() {
		Bitmap bar = bitmap(cache.getDrawable(1026));
		// 1026 is 8 pixels wide.
		assertEquals(8, bar.getWidth());
		assertEquals(0xff1a237e, bar.getPixel(4, 4));

		StateListDrawable back = (StateListDrawable) cache.getDrawable(2000);
		// Enabled plus pressed selects the pressed image, whose centre pixel differs from the
		// normal image shown for enabled alone.
		back.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
		assertEquals(0xffffd600, bitmap(back.getCurrent()).getPixel(16, 16));
		back.setState(new int[] { android.R.attr.state_enabled });
		assertEquals(0xffffffff, bitmap(back.getCurrent()).getPixel(16, 16));

		assertTrue(cache.getDrawable(3000) instanceof GradientDrawable);
		LayerDrawable layers = (LayerDrawable) cache.getDrawable(4000);
		assertEquals(3, layers.getNumberOfLayers());
		// The top layer is a bitmap.
		assertEquals(0xff8e24aa, bitmap(layers.getDrawable(2)).getPixel(16, 16));

		BitmapDrawable tiled = (BitmapDrawable) cache.getTiledDrawable();
		// The tile repeats across and mirrors down.
		assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeX());
		assertEquals(Shader.TileMode.MIRROR, tiled.getTileModeY());
	}

	@Test
	public void cachedIdHandsOutNewDrawableFromItsState() {
		Drawable first = cache.getDrawable(1027);
		Drawable second = cache.getDrawable(1027);
		assertNotSame(first, second);
		// Two calls give two drawable objects over one bitmap, so each has its own state and
		// bounds while the pixels are shared.
		assertSame(bitmap(first), bitmap(second));
	}

	@Test
	public void scalingKeepsAspectRatioWhenOneSideIsMinusOne() {
		// Passing -1 for one side keeps the aspect ratio. 1027 scaled to width 32 gets height 16,
		// and 1004 scaled to height 12 gets width 24; both sources are twice as wide as tall.
		Bitmap byWidth = bitmap(cache.loadDrawable(1027, 32, -1));
		assertEquals(32, byWidth.getWidth());
		assertEquals(16, byWidth.getHeight());
		Bitmap byHeight = bitmap(cache.loadDrawable(1004, -1, 12));
		assertEquals(24, byHeight.getWidth());
		assertEquals(12, byHeight.getHeight());
	}

	@Test
	public void releaseEmptiesTheCache() {
		Bitmap before = bitmap(cache.getDrawable(1026));
		cache.release();
		// release recycles bitmaps already handed out, so drawables taken before it must not be
		// drawn afterwards.
		assertTrue(before.isRecycled());
		// getInstance after release makes a new cache that builds new bitmaps.
		DrawableCache fresh = DrawableCache.getInstance(context);
		assertNotSame(cache, fresh);
		Bitmap after = bitmap(fresh.getDrawable(1026));
		assertNotSame(before, after);
		assertFalse(after.isRecycled());
	}
}
