/*
 * Shows a recharge screen whose layout, views and two button backgrounds are all resolved by name
 * with getIdentifier. Four preset buttons write a fixed amount into the amount field and move the
 * pressed background to the tapped button. Typing in the field resets the highlighted button to
 * its normal background. The next button checks the amount and hands it to startPay, which opens
 * the Dorrevik payment dialog and finishes the activity on every callback outcome.
 */
package net.sy599.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;

import net.sy599.dangle.ChargeFuc;

/**
 * Recharge screen: the amount comes from a preset button or a digits-only field, then goes to the
 * Dorrevik payment dialog. Resources are looked up by name at runtime, not through R.
 */
public class MineChargeActivity extends Activity {

	/**
	 * Preset button currently drawn with backgroundPress; null until the first preset tap, which
	 * is why every use checks for null.
	 */
	private TextView currentSelect;
	private Drawable backgroundNormal;
	private Drawable backgroundPress;
	/**
	 * Same object as this, kept so the anonymous payment callbacks can call finish on the
	 * activity.
	 */
	private Activity thisActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		setContentView(getResources().getIdentifier("spay_recharge_layout", "layout",
				getPackageName()));
		backgroundNormal = getResources().getDrawable(
				getResources().getIdentifier("spay_recharge_click_btn_bg", "drawable", getPackageName()));
		backgroundPress = getResources().getDrawable(
				getResources().getIdentifier("spay_recharge_btn_pressed", "drawable", getPackageName()));

		setTextClickListener("spay_recharge_btn_10", "10");
		setTextClickListener("spay_recharge_btn_50", "50");
		setTextClickListener("spay_recharge_btn_100", "100");
		setTextClickListener("spay_recharge_btn_500", "500");

		getTextView("spay_recharge_amount_amount").addTextChangedListener(
				new Watcher());
		// Passing false allows only unsigned whole digits, and the length filter caps input at 5
		// characters, so typed amounts run from 0 to 99999.
		setDigits(getTextView("spay_recharge_amount_amount"), false);
		getButton("spay_recharge_btn_next").setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String money_ = getTextView("spay_recharge_amount_amount")
								.getText().toString();
						// An empty field or an all-zero entry such as "00" is rejected here,
						// before any float parsing.
						if (TextUtils.isEmpty(money_)
								|| Integer.parseInt(money_) == 0) {
							Toast.makeText(MineChargeActivity.this, "请选择充值金额",
									Toast.LENGTH_SHORT).show();
							return;
						}

						float money;
						try {
							// A second zero check and the catch below show the same error toast,
							// so any failure to parse as a float never reaches startPay.
							money = Float.parseFloat(money_);
							if (money == 0) {
								Toast.makeText(MineChargeActivity.this, "您的输入有误",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							Toast.makeText(MineChargeActivity.this, "您的输入有误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						startPay(money);
					}
				});
	}

	public void startPay(Float money) {
		// Scales the amount by 10 for the product name and divides it back for the charged amount:
		// 50 gives f = 500.0, the name "500" plus the unit suffix, and a charge of 50.0.
		Float f = money * 10;
		Log.d("222", String.valueOf(f));
		String productName = String.valueOf(f.intValue()) + "元宝";
		// The extra info comes from a static field on ChargeFuc, so it must be set there before
		// payment starts.
		String extInfo =ChargeFuc.attach;
		Dorrevik.getInstance().openPaymentDialog(thisActivity,
				f / 10, productName,extInfo , new CallbackListener() {
					@Override
					public void onPaymentSuccess(String orderNo) {
						// On success, a "charge" status event carrying the order number goes
						// through the ChargeFuc context, then the screen closes.
						ChargeFuc.context.dispatchStatusEventAsync("charge", "退出充值中心,"
								+ "此时应去查询订单:" + orderNo + "的状态！");
						thisActivity.finish();
					}
					@Override
					public void onPaymentError(DorrevikError error, String orderNo) {
						Toast.makeText(MineChargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						thisActivity.finish();
					}

					@Override
					public void onError(Error error) {
						Toast.makeText(MineChargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						thisActivity.finish();
					}
				});
	}
	private void setTextClickListener(String btnName, final String num) {
		final TextView btn = getButton(btnName);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText fires Watcher.afterTextChanged, which resets the old selection's
				// background first; the next lines then mark this button pressed, so the highlight
				// survives.
				getTextView("spay_recharge_amount_amount").setText(num);
				if (currentSelect != null) {
					currentSelect.setBackgroundDrawable(backgroundNormal);
				}
				btn.setBackgroundDrawable(backgroundPress);
				currentSelect = btn;
			}
		});
	}

	private TextView getButton(String btnName) {
		return (TextView) this.findViewById(getResources().getIdentifier(btnName, "id",
				getPackageName()));
	}

	private EditText getTextView(String txtName) {
		return (EditText) this.findViewById(getResources().getIdentifier(txtName, "id",
				getPackageName()));
	}

	/**
	 * Replaces any existing filters with a single 5-character length filter and limits key input
	 * to digits, plus a decimal point when bDecimal is true.
	 */
	public void setDigits(final EditText et, final boolean bDecimal) {
		InputFilter[] filters = { new InputFilter.LengthFilter(5) };
		et.setFilters(filters);
		et.setKeyListener(new DigitsKeyListener(false, bDecimal));
	}

	/**
	 * Only afterTextChanged does work: any edit, typed or set by a preset, returns the current
	 * selection to the normal background.
	 */
	class Watcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (currentSelect != null) {
				currentSelect.setBackgroundDrawable(backgroundNormal);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s,
				int start, int before, int count) {

		}
	}

}
