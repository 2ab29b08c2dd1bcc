/*
 * A non-cancelable dialog whose message and buttons are set by chained calls after construction;
 * all three buttons start hidden and setButton reveals some. A click reports the construction-time
 * flag and the clicked button's Dialog constant to the registered listener, then dismisses the
 * dialog. One listener can therefore serve several dialogs told apart by flag.
 */
package net.sy599.xsanguo.entry.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZDialog extends Dialog implements View.OnClickListener {
	private TextView msgTextView;
	private Button updateButton, okButton, cancelButton;
	private OnButtonClickListener listener;
	private final int flag;

	public ZDialog(Context context, int flag) {
		super(context, Utils.findResId(context, "style", "sy599_rexue_Dialog"));
		this.flag = flag;
		// The back key and outside touches do not close it.
		setCancelable(false);
		setContentView(Utils.findResId(context, "layout", "sy599_rexue_dialog_z"));
		msgTextView = (TextView) findViewById(Utils.findResId(context, "id", "zdialog_msg"));
		updateButton = (Button) findViewById(Utils.findResId(context, "id", "zdialog_btn_update"));
		okButton = (Button) findViewById(Utils.findResId(context, "id", "zdialog_btn_ok"));
		cancelButton = (Button) findViewById(Utils.findResId(context, "id", "zdialog_btn_cancle"));
		// The update button is hidden here and never shown by this class.
		updateButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	public ZDialog setText(String text) {
		msgTextView.setText(text);
		return this;
	}

	/** 无参数时显示默认的确定和取消按钮，1个参数只显示确定按钮，2或3个参数显示确定和取消按钮 */
	@SuppressWarnings("fallthrough")
	public ZDialog setButton(String... str) {
		// Example: setButton("Retry", "Quit") shows Retry as positive and Quit as negative, then
		// falls into case 1, which reapplies the same positive settings. A third string is
		// ignored, and four or more strings change nothing.
		switch (str.length) {
		case 0:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText("确定");
			okButton.setOnClickListener(this);
			// The tag holds the DialogInterface constant that onClick parses back: -1 for
			// positive, -2 for negative.
			okButton.setTag(Dialog.BUTTON_POSITIVE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText("取消");
			cancelButton.setOnClickListener(this);
			cancelButton.setTag(Dialog.BUTTON_NEGATIVE);
			break;
		case 2:
		case 3:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(str[0]);
			okButton.setOnClickListener(this);
			okButton.setTag(Dialog.BUTTON_POSITIVE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(str[1]);
			cancelButton.setOnClickListener(this);
			cancelButton.setTag(Dialog.BUTTON_NEGATIVE);
		case 1:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(str[0]);
			okButton.setOnClickListener(this);
			okButton.setTag(Dialog.BUTTON_POSITIVE);
			break;
		default:
			break;
		}
		return this;
	}

	public ZDialog setOnButtonClickListener(OnButtonClickListener l) {
		listener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The Integer tag is turned back into an int through its string form, e.g. -2 becomes
			// "-2" and then -2. Without a listener the click is ignored and the dialog stays open.
			listener.onButtonClick(flag, Integer.parseInt(v.getTag().toString()));
			dismiss();
		}
	}

	public interface OnButtonClickListener {
		void onButtonClick(int flag, int which);
	}
}
