/*
 * Builds drawables by numeric id and caches their constant states under weak references.
 * loadDrawable first tries the cache, then picks a builder from the id's thousands group. If no
 * builder produces a drawable, it decodes a bitmap from the packed file res/drawable/data.bin and
 * optionally scales it. getDrawable and getTiledDrawable are shortcuts into loadDrawable. release
 * recycles cached bitmaps and drops the singleton, so the next getInstance starts afresh.
 */
package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.unionpay.mpay.utils.DrawableBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class DrawableCache {
	/**
	 * Singleton instance; the Context from the first getInstance call is kept until release.
	 */
	private static DrawableCache instance = null;
	/**
	 * Maps an Integer id to a WeakReference of a Drawable.ConstantState; entries whose referent
	 * has been collected are removed on lookup.
	 */
	private HashMap cache = new HashMap();
	private Context context = null;

	private DrawableCache(Context c) {
		context = c;
	}

	public static DrawableCache getInstance(Context c) {
		if (null == instance)
			instance = new DrawableCache(c);
		return instance;
	}

	public final Drawable getTiledDrawable() {
		Drawable background = loadDrawable(1035, -1, -1);
		if (null != background && background instanceof BitmapDrawable) {
			((BitmapDrawable) background).setTileModeXY(Shader.TileMode.REPEAT,
					Shader.TileMode.MIRROR);
			background.setDither(true);
		}
		return background;
	}

	public final Drawable getDrawable(int drawableId) {
		return loadDrawable(drawableId, -1, -1);
	}

	/**
	 * x and y are the target width and height in pixels, with -1 meaning unspecified; negative ids
	 * return null.
	 */
	public final Drawable loadDrawable(int drawableId, int x, int y) {
		if (drawableId < 0)
			return null;
		Drawable ret = null;
		WeakReference drawableRef = (WeakReference) cache.get(Integer
				.valueOf(drawableId));
		// A cache hit returns a new Drawable from the shared state, so x and y are ignored for ids
		// already cached.
		if (null != drawableRef) {
			Drawable.ConstantState state = (Drawable.ConstantState) drawableRef.get();
			if (null != state) {
				ret = state.newDrawable();
				return ret;
			} else
				cache.remove(Integer.valueOf(drawableId));
		}
		// ids are grouped by thousands: the group selects how the drawable is built
		int group = drawableId / 1000 * 1000;
		// For id 3042, group is 3000 and index is 42, which selects entry 42 of each DrawableSpec
		// shape array.
		int index = drawableId - group;
		switch (group) {
		case 2000:
			// Each entry lists four child ids, which are loaded recursively with the same size, so
			// the children also come from the cache or from data.bin.
			int ids[] = DrawableSpec.stateIds[index];
			ret = DrawableBuilder.createStateDrawable(
					loadDrawable(ids[0], x, y),
					loadDrawable(ids[1], x, y),
					loadDrawable(ids[2], x, y),
					loadDrawable(ids[3], x, y));
			break;

		case 3000:
			int typeCode = DrawableSpec.typeCodes[index];
			int colors[] = DrawableSpec.colors[index];
			float positions[] = DrawableSpec.positions[index];
			float params[] = DrawableSpec.params[index];
			ret = DrawableBuilder.createShape(typeCode, colors, positions,
					params[0], params[1], params[2], params[3]);
			break;

		case 4000:
			ret = DrawableBuilder.composeThree(
					DrawableSpec.firstIds[index],
					DrawableSpec.secondIds[index],
					DrawableSpec.thirdIds[index]);
			break;

		// Any other group leaves ret null, so the id is read from data.bin below; a builder that
		// returns null does the same.
		default:
			ret = null;
			break;
		}
		if (null == ret) {
			InputStream is = ResourceLoader.class
					.getClassLoader().getResourceAsStream(
							"res/drawable/data.bin");
			DataInputStream dis = new DataInputStream(is);
			try {
				// data.bin begins with 8-byte index entries, one per id from 1000 upward, each
				// holding an int offset and an int length. For example, id 1003 skips 24 bytes.
				// The loop repeats skip because a single call may skip fewer bytes than requested.
				int i = (drawableId - 1000) * 8;
				for (long skip = 0L; (skip = dis.skip(i)) < i;)
					i = i - (int) skip;

				int package_pos = dis.readInt();
				int package_len = dis.readInt();
				// After the entry is read, the stream sits at 8*(id-1000)+8, so the offset is made
				// relative to that position. For id 1003 with offset 5000, the loop skips 4968
				// bytes.
				int count = package_pos - (8 * (drawableId - 1000) + 8);
				for (long skip = 0L; (skip = dis.skip(count)) < count;)
					count -= skip;

				dis.mark(package_len);
				Bitmap b = BitmapFactory.decodeStream(dis);
				Rect rect = new Rect();
				// Bitmaps without nine-patch data may be scaled. When both sizes are given, the
				// bitmap is scaled to them exactly; when only one is given, the other is derived
				// to keep the aspect ratio. For example, a 200x100 image with y=50 gets width 100.
				if (null == b.getNinePatchChunk()) {
					if (-1 != y && -1 != x) {
						Bitmap b_copy = Bitmap.createScaledBitmap(b, x, y,
								true);
						// createScaledBitmap can return the same bitmap, so the source is recycled
						// only when a new one was made.
						if (b_copy != b)
							b.recycle();
						ret = new BitmapDrawable(context.getResources(),
								b_copy);
					} else if (-1 != y && -1 == x) {
						int w = (int) (((float) b.getWidth() / (float) b
								.getHeight()) * (float) y);
						Bitmap b_copy = Bitmap.createScaledBitmap(b, w, y,
								true);
						if (b_copy != b)
							b.recycle();
						ret = new BitmapDrawable(context.getResources(),
								b_copy);
					} else if (-1 != x && -1 == y) {
						int h = (int) (((float) b.getHeight() / (float) b
								.getWidth()) * (float) x);
						Bitmap b_copy = Bitmap.createScaledBitmap(b, x, h,
								true);
						if (b_copy != b)
							b.recycle();
						ret = new BitmapDrawable(context.getResources(),
								b_copy);
					} else {
						ret = new BitmapDrawable(context.getResources(), b);
					}
				} else {
					ret = new NinePatchDrawable(context.getResources(), b, b
							.getNinePatchChunk(), rect, null);
				}
				dis.close();
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				ret = null;
			}
		}
		// Only the constant state is cached, and only weakly, so the entry lasts only while
		// something else still holds that state.
		if (null != ret)
			cache.put(
					Integer.valueOf(drawableId),
					new WeakReference(ret.getConstantState()));
		return ret;
	}

	/**
	 * Recycles the bitmap of each still-reachable cached BitmapDrawable, then empties the map and
	 * clears the singleton.
	 */
	public final void release() {
		Collection wrCollection = cache.values();
		WeakReference wrElement;
		Drawable.ConstantState cs;
		Drawable d;
		for (Iterator it = wrCollection.iterator(); it.hasNext(); wrElement = null) {
			wrElement = (WeakReference) it.next();
			cs = (Drawable.ConstantState) wrElement.get();
			if (null == cs)
				continue;
			// A new drawable shares its state's bitmap, so recycling it frees the bitmap behind
			// every drawable built from that state.
			d = cs.newDrawable();
			if (d instanceof BitmapDrawable)
				((BitmapDrawable) d).getBitmap().recycle();
		}

		cache.clear();
		instance = null;
	}
}
