package net.sy599.xsanguo.entry.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A waiting dialog that keeps the screen on and animates a row of dots. A background thread ticks
 * once per second, and a Handler on the creating thread turns each tick into a view update.
 * dismiss stops the thread through a shared volatile flag.
 */
public class ZWaitDialog extends AlertDialog {
	private LinearLayout dotsLayout;
	private Handler handler;
	private volatile boolean dismissed;

	public ZWaitDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(Utils.findResId(getContext(), "layout", "sy599_rexue_dialog_wait"));
		dotsLayout = (LinearLayout) findViewById(Utils.findResId(getContext(), "id", "lin_d"));
		// Created in onCreate, so it binds to the looper of the thread showing the dialog,
		// normally the main thread, where view changes are allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				nextDot();
			}
		};
		// The thread posts a message once a second until the dialog is dismissed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is volatile so the write in dismiss becomes visible here. The loop ends
				// within about one tick of dismissal and may post one last message.
				while (!dismissed) {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void nextDot() {
		// Dots grow by one per tick up to five, then three are removed, so the count cycles 5, 2,
		// 3, 4, 5, 2 once it first reaches five.
		if (dotsLayout.getChildCount() < 5) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(Utils.findResId(getContext(), "drawable", "sy599_rexue_bg_ic_d"));
			dotsLayout.addView(imageView);
		} else {
			dotsLayout.removeViewAt(dotsLayout.getChildCount() - 1);
			dotsLayout.removeViewAt(dotsLayout.getChildCount() - 1);
			dotsLayout.removeViewAt(dotsLayout.getChildCount() - 1);
		}
	}

	@Override
	public void dismiss() {
		dismissed = true;
		super.dismiss();
	}
}
