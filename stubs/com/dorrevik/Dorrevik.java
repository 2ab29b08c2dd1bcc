// Stand-in for the Dorrevik sign-in and payment SDK's entry (a sign-in and billing service, not
// rebuilt). Login asks for a user name in a dialog; nothing is sent anywhere. Payment answers
// unpaid unless a test's own call to setPaid(true) says otherwise.
package com.dorrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

public class Dorrevik {

	private static final String TAG = "Dorrevik";
	private static Dorrevik instance;

	private final String appKey;
	private String loggedInName;
	private boolean paid;
	private int orderCount;

	private Dorrevik(String merchantId, String appId, String server, String appKey) {
		this.appKey = appKey;
		Log.i(TAG, "init merchant " + merchantId + " app " + appId + " server " + server);
	}

	public static Dorrevik getInstance(Activity activity, String merchantId, String appId,
			String server, String appKey) {
		instance = new Dorrevik(merchantId, appId, server, appKey);
		return instance;
	}

	public static Dorrevik getInstance() {
		return instance;
	}

	public void showDorrevikIconAfterLogined(boolean show) {
		Log.i(TAG, "icon after login " + show);
	}

	public void openLoginDialog(Activity activity, final CallbackListener listener) {
		final EditText name = new EditText(activity);
		name.setHint("user name");
		new AlertDialog.Builder(activity).setTitle("Dorrevik login").setView(name)
				.setPositiveButton("Login", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(name.getText().toString(), listener);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoginError(new DorrevikError(1, "login cancelled"));
					}
				}).setCancelable(false).show();
	}

	private void login(String userName, CallbackListener listener) {
		if (userName.trim().length() == 0) {
			listener.onLoginError(new DorrevikError(2, "empty user name"));
			return;
		}
		loggedInName = userName.trim();
		Bundle values = new Bundle();
		values.putString("dj_mid", String.valueOf(loggedInName.hashCode() & 0x7fffffff));
		values.putString("dj_username", loggedInName);
		values.putString("dj_nickname", loggedInName);
		values.putString("dj_token",
				Integer.toHexString((loggedInName + ":" + appKey).hashCode()));
		Log.i(TAG, "login " + loggedInName);
		listener.onLoginSuccess(values);
	}

	public void logout(Activity activity, CallbackListener listener) {
		if (loggedInName == null) {
			listener.onLogoutError(new DorrevikError(3, "not logged in"));
			return;
		}
		Log.i(TAG, "logout " + loggedInName);
		loggedInName = null;
		listener.onLogoutSuccess();
	}

	/** Only a test's own call sets the payment answer to paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void openPaymentDialog(Activity activity, float amount, String productName,
			String extInfo, CallbackListener listener) {
		String orderNo = "order-" + (++orderCount);
		Log.i(TAG, "payment " + orderNo + " amount " + amount + " product " + productName
				+ " extInfo " + extInfo);
		if (paid) {
			listener.onPaymentSuccess(orderNo);
		} else {
			listener.onPaymentError(new DorrevikError(4, "unpaid"), orderNo);
		}
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume(Activity activity) {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
