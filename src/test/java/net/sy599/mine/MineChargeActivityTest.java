/*
 * Opens the charge screen the way the game does: the Dangle extension's "charge" function starts
 * MineChargeActivity, and setUp builds that activity from the very Intent it started, so its
 * extras carry through. Views are found by resource name. Button state is compared through the
 * top-left pixel of each background bitmap. Payment results show up as toasts, status events in
 * air.events, and log lines under the tag Dorrevik.
 */
package net.sy599.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.AirRuntime;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrevik.Dorrevik;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineChargeActivityTest {

	private static final String EXTENSION = "net.sy599.dangle.Extension";
	private final AirRuntime air = new AirRuntime();
	private MineChargeActivity screen;

	@Before
	public void openChargeScreen() throws Exception {
		air.startHost(null);
		air.call(EXTENSION, "init");
		// "server=3" is expected back as the payment's extInfo in the unpaid test.
		air.call(EXTENSION, "charge", "o-1", "server=3");
		// getNextStartedActivity removes the Intent it returns, so it can be read only once here.
		Intent started = shadowOf(air.activity).getNextStartedActivity();
		assertEquals(MineChargeActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(MineChargeActivity.class, started).setup().get();
	}

	private View view(String name) {
		// getIdentifier returns 0 for an unknown name, which makes findViewById give null and the
		// callers throw.
		return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
	}

	private EditText amount() {
		return (EditText) view("spay_recharge_amount_amount");
	}

	private void next() {
		view("spay_recharge_btn_next").performClick();
	}

	private int background(String name) {
		// Throws ClassCastException unless the background is a BitmapDrawable. Only pixel (0, 0)
		// is compared.
		return ((BitmapDrawable) view(name).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void presetFillsAmountAndHighlightFollowsTheLastPress() {
		int normal = background("spay_recharge_btn_50");
		view("spay_recharge_btn_10").performClick();
		view("spay_recharge_btn_100").performClick();
		assertEquals("100", amount().getText().toString());
		assertEquals(normal, background("spay_recharge_btn_10"));
		// Pressing 10 and then 100 must leave only the last pressed preset highlighted, so 10 is
		// back to the normal pixel.
		assertFalse(normal == background("spay_recharge_btn_100"));

		// Typing makes the amount 1005, which no longer matches a preset, so the test expects the
		// highlight on 100 to be dropped.
		amount().append("5");
		assertEquals(normal, background("spay_recharge_btn_100"));
	}

	@Test
	public void amountHintIsDarkerThanTheCreamBackground() {
		int hint = amount().getCurrentHintTextColor();
		View layout = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		int cream = ((BitmapDrawable) layout.getBackground()).getBitmap().getPixel(0, 0);
		// Color.luminance ranges from 0 to 1, so the hint must be more than half that range darker
		// than the background's top-left pixel.
		assertTrue(Color.luminance(cream) - Color.luminance(hint) > 0.5f);
	}

	@Test
	public void amountFieldTakesFiveDigitsAtMost() {
		EditText field = amount();
		field.requestFocus();
		// Only digits are meant to get through. Of 1, A, minus, period, 2, 3, 4, 5 and 6, the
		// field should keep 1 through 5 and drop 6 at the five-digit cap, giving "12345".
		int[] keys = { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_PERIOD,
				KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6 };
		for (int key : keys) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("12345", field.getText().toString());
	}

	@Test
	public void emptyOrZeroAmountIsRefused() {
		next();
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		// "00" parses to zero, so it must be refused like an empty field. That gives the second
		// toast, leaves the screen open and logs no payment.
		amount().setText("00");
		next();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(screen.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("Dorrevik").toString(), !ShadowLog.getLogsForTag("Dorrevik").toString().contains("payment"));
	}

	@Test
	public void unpaidChargeToastsAndCloses() {
		amount().setText("50");
		next();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertTrue(air.events.isEmpty());
		// The payment is expected as the third line under the tag. The order number comes from the
		// SDK, not from the "o-1" passed to charge. The amount 50 is logged as the float 50.0,
		// paired with the product "500元宝".
		String payment = ShadowLog.getLogsForTag("Dorrevik").get(2).msg;
		assertEquals("payment order-1 amount 50.0 product 500元宝 extInfo server=3", payment);
	}

	@Test
	public void paidChargeSendsTheOrderNumberAndCloses() {
		// getInstance() with no arguments returns the SDK instance created during init, so the
		// paid answer applies to this screen's payment.
		Dorrevik.getInstance().setPaid(true);
		view("spay_recharge_btn_500").performClick();
		next();
		// The event carries the SDK's order number, order-1, not the o-1 passed to charge.
		assertEquals("charge 退出充值中心,此时应去查询订单:order-1的状态！", air.events.get(0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void chargeWithoutItsArgumentsOpensNothing() throws Exception {
		// Called with one argument instead of two, the charge function must start no activity.
		air.call(EXTENSION, "charge", "o-2");
		assertNull(shadowOf(air.activity).getNextStartedActivity());
	}
}
