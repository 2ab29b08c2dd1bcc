/*
 * Each test builds a w from a title and labels, sets it as the activity's content and idles the
 * main looper so layout runs. It then walks the view tree: z views give the visible labels, and
 * Button views give the more control. Item positions are read by id, starting at 10015 for the
 * first item.
 */
package com.unionpay.uppay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemListTest {

	/**
	 * Long enough not to share a row on the default activity width.
	 */
	private static final String LONG = "A name far too long to share its row with another";
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void listShowsTitleAndFiveItemsThenAllSevenOnMore() {
		// With seven items, only the title and the first five labels show, plus one button.
		w list = show("Cards", "1", "2", "3", "4", "5", "6", "7");
		assertEquals("[Cards, 1, 2, 3, 4, 5]", labels(list).toString());
		List<View> more = buttons(list);
		assertEquals(1, more.size());

		// After the click all seven show and the button is gone.
		more.get(0).performClick();
		assertEquals("[Cards, 1, 2, 3, 4, 5, 6, 7]", labels(list).toString());
		assertEquals(0, buttons(list).size());
	}

	@Test
	public void noMoreButtonUpToFiveItems() {
		w list = show("Cards", "1", "2", "3", "4", "5");
		assertEquals("[Cards, 1, 2, 3, 4, 5]", labels(list).toString());
		assertEquals(0, buttons(list).size());
	}

	@Test
	public void twoItemsShareARowOnlyWhenBothFit() {
		w list = show("Cards", "One", "Two", LONG, "Four", "Five");
		// Ids follow item order: One 10015, Two 10016, LONG 10017, Four 10018, Five 10019.
		View one = list.findViewById(10015), two = list.findViewById(10016);
		View wide = list.findViewById(10017), four = list.findViewById(10018);
		View five = list.findViewById(10019);
		// Same top with a different left means One and Two share a row.
		assertEquals(one.getTop(), two.getTop());
		assertNotEquals(one.getLeft(), two.getLeft());
		// a short item next to a wide one, before or after it, keeps its own row
		assertEquals(one.getLeft(), wide.getLeft());
		assertTrue(wide.getBottom() <= four.getTop());
		assertEquals(one.getLeft(), four.getLeft());
		assertEquals(four.getTop(), five.getTop());

		// A short item placed before a wide last item also keeps its own row.
		w tail = show("Cards", "One", LONG);
		assertTrue(tail.findViewById(10015).getBottom() <= tail.findViewById(10016).getTop());
	}

	private w show(String title, String... items) {
		w list = new w(activity, title, items);
		activity.setContentView(list);
		// Idling the main looper lets the pending layout pass run, so positions are set before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * Collects the texts of every z in the tree, in the walk's depth-first order.
	 */
	private static List<String> labels(View list) {
		List<String> texts = new ArrayList<String>();
		for (View view : all(list))
			if (view instanceof z)
				texts.add(((TextView) view).getText().toString());
		return texts;
	}

	private static List<View> buttons(View list) {
		List<View> found = new ArrayList<View>();
		for (View view : all(list))
			if (view instanceof Button)
				found.add(view);
		return found;
	}

	/**
	 * Depth-first walk that returns the view itself followed by every descendant, parents before
	 * children.
	 */
	private static List<View> all(View view) {
		List<View> views = new ArrayList<View>();
		views.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views.addAll(all(((ViewGroup) view).getChildAt(i)));
		return views;
	}
}
