/*
 * Runs the title bar view u through Robolectric with native graphics, so its backgrounds are real
 * bitmaps that can be checked by type. One test covers both constructor forms: the two-argument
 * form with a clickable back image, and the form with a byte third argument and a logo image.
 */
package com.unionpay.uppay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleBarTest {

	@Test
	public void titleBarsShowImageAndTitleRetitleAndGoBackOnImageClick() {
		// setup() drives the activity to resumed, so a later isFinishing() reflects only the back
		// click.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		u bar = new u(activity, "Pay");
		ImageView back = (ImageView) bar.getChildAt(0);
		assertTrue(bar.getBackground() instanceof BitmapDrawable);
		assertTrue(back.getBackground() instanceof StateListDrawable);
		assertEquals("Pay", ((TextView) bar.findViewById(1000)).getText().toString());

		bar.a("Card");
		// Two children after retitling means the test expects the text to change in place rather
		// than a new view to be added.
		assertEquals(2, bar.getChildCount());
		assertEquals("Card", ((TextView) bar.findViewById(1000)).getText().toString());

		back.performClick();
		assertTrue(activity.isFinishing());

		// The test expects this form's image to have a plain bitmap and no click listener, unlike
		// the back image above.
		u logoBar = new u(activity, "Card payment", (byte) 0);
		ImageView logo = (ImageView) logoBar.getChildAt(0);
		assertTrue(logo.getBackground() instanceof BitmapDrawable);
		assertFalse(logo.hasOnClickListeners());
		assertEquals("Card payment", ((TextView) logoBar.findViewById(1000)).getText().toString());
	}
}
