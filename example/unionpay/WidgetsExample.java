/*
 * Builds a plain activity under Robolectric, with native graphics on a 360x640dp xhdpi screen, and
 * stacks two u views and a w view in a vertical LinearLayout on the cache's tiled drawable. It
 * then renders the window twice: once as built, and once after clicking each Button whose text
 * equals l.aI. save idles the main looper, draws the decor view into a bitmap, prints every shown
 * TextView with its window position and text, and writes a PNG. all flattens the view tree, so
 * both the printing and the button search reach nested views.
 */
package unionpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mpay.resource.DrawableCache;
import com.unionpay.uppay.util.l;
import com.unionpay.uppay.widget.u;
import com.unionpay.uppay.widget.w;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Shows the com.unionpay title bars (back image; logo) and item list in an activity under
 * Robolectric, on the tiled background: prints what the screen shows and saves it as target/unionpay-widgets.png, then
 * clicks "more" and saves target/unionpay-widgets-more.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsExample {

	@Test
	public void show() throws Exception {
		// setup() takes the activity through create, start and resume, so it has a window whose
		// decor view can be drawn.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setBackgroundDrawable(DrawableCache.getInstance(activity).getTiledDrawable());
		screen.addView(new u(activity, "Pay by card"));
		screen.addView(new u(activity, "Card payment", (byte) 0));
		screen.addView(new w(activity, "Cards you can use", new String[] { "East Bank",
				"West Bank", "Farmers' Savings Bank, debit card", "Post Savings",
				"Harbour Bank", "Trade Bank", "River Bank" }));
		// The screen must be the content view before save, which draws the window's decor view
		// rather than the screen layout itself.
		activity.setContentView(screen);
		save(activity, "target/unionpay-widgets.png");
		// Every matching Button is clicked, not only the first; the click runs at once, and the
		// idle in save then runs anything it posted.
		for (View view : all(screen))
			if (view instanceof Button && l.aI.equals(((Button) view).getText().toString()))
				view.performClick();
		save(activity, "target/unionpay-widgets-more.png");
	}

	private static void save(Activity activity, String path) throws Exception {
		// Runs pending main-thread work, so layout and the effects of a click are in place before
		// the size is read and the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		System.out.println("Screen (" + path + "):");
		// isShown is true only when the view and all its ancestors are visible, so text inside
		// GONE parts is left out.
		for (View view : all(root))
			if (view instanceof TextView && view.isShown())
				System.out.println("  " + view.getClass().getSimpleName() + " at "
						+ location(view) + ": " + ((TextView) view).getText());
		// FileOutputStream does not create folders, so the target directory must already exist.
		FileOutputStream out = new FileOutputStream(new File(path));
		// PNG is lossless, so the quality argument of 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static String location(View view) {
		int[] xy = new int[2];
		// getLocationInWindow writes x and then y, both relative to the window.
		view.getLocationInWindow(xy);
		return xy[0] + "," + xy[1];
	}

	/**
	 * Returns the tree in pre-order: each parent comes before its children, and children come in
	 * index order.
	 */
	private static java.util.List<View> all(View view) {
		java.util.List<View> views = new java.util.ArrayList<View>();
		views.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views.addAll(all(((ViewGroup) view).getChildAt(i)));
		return views;
	}
}
