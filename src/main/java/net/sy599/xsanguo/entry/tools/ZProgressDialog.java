/*
 * Every resource is looked up by name through Utils.findResId, so the style, the layout and each
 * view id must exist under those names in the app. The three progress setters pass their value to
 * the bar and then refresh the count and percent texts. Pictures load on an ImageLoadTask, which
 * hands its result back through onImageLoaded. Until that happens, images stays null and page
 * stays 0.
 */
package net.sy599.xsanguo.entry.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sy599.xsanguo.entry.task.ImageLoadTask;

/**
 * A progress dialog with the message, the count and the percent; the pictures at imageUrls, once
 * loaded, are shown one at a time and paged with the left and right buttons.
 */
public class ZProgressDialog extends Dialog implements ImageLoadTask.Callback, View.OnClickListener {
	private ProgressBar progressBar;
	private TextView messageView, numberView, percentView;
	private ImageView gallery;
	private View leftButton, rightButton;
	/**
	 * Set only by onImageLoaded; page indexes into it.
	 */
	private Bitmap[] images;
	private int page;

	public ZProgressDialog(Context context, String[] imageUrls) {
		super(context, Utils.findResId(context, "style", "sy599_rexue_Dialog"));
		setContentView(Utils.findResId(context, "layout", "sy599_rexue_common_progress_dialog"));
		progressBar = (ProgressBar) findViewById(Utils.findResId(context, "id", "progress"));
		messageView = (TextView) findViewById(Utils.findResId(context, "id", "progress_message"));
		numberView = (TextView) findViewById(Utils.findResId(context, "id", "progress_number"));
		percentView = (TextView) findViewById(Utils.findResId(context, "id", "progress_percent"));
		gallery = (ImageView) findViewById(Utils.findResId(context, "id", "page_gallery"));
		leftButton = findViewById(Utils.findResId(context, "id", "btn_left"));
		rightButton = findViewById(Utils.findResId(context, "id", "btn_right"));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// With null URLs no load starts, so images stays null and the gallery is never filled.
		if (imageUrls != null) {
			new ImageLoadTask(this).execute(imageUrls);
		}
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
		updateNumbers();
	}

	public void setMax(int max) {
		progressBar.setMax(max);
		updateNumbers();
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		updateNumbers();
	}

	private void updateNumbers() {
		int max = progressBar.getMax();
		// Count and percent show only when the bar is determinate and max is positive, which also
		// keeps the division below from dividing by zero.
		boolean known = !progressBar.isIndeterminate() && max > 0;
		numberView.setText(known ? progressBar.getProgress() + "/" + max : "");
		// The product is widened to long so progress * 100 cannot overflow int; for example,
		// progress 37 of max 120 gives 3700 / 120 = 30%, truncated.
		percentView.setText(known ? (long) progressBar.getProgress() * 100 / max + "%" : "");
	}

	@Override
	public void onImageLoaded(Bitmap[] bmps) {
		images = bmps;
		page = 0;
		// Shows the first picture, so bmps needs at least one entry here.
		gallery.setImageBitmap(images[0]);
		gallery.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the two page buttons get this listener, so any view other than the left button
		// steps forward.
		int step = v == leftButton ? -1 : 1;
		// Adding images.length before the modulo keeps the index non-negative, so paging wraps.
		// With 3 images, left from page 0 gives (0 - 1 + 3) % 3 = 2, and right from page 2 gives
		// (2 + 1 + 3) % 3 = 0.
		page = (page + step + images.length) % images.length;
		gallery.setImageBitmap(images[page]);
	}
}
