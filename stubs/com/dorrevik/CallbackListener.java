// Stand-in for the Dorrevik sign-in and payment SDK (a sign-in and billing service, not rebuilt):
// the listener its calls answer; every method has an empty default.
package com.dorrevik;

import android.os.Bundle;

public abstract class CallbackListener {

	public void onLoginSuccess(Bundle values) {
	}

	public void onLoginError(DorrevikError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DorrevikError error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DorrevikError error, String orderNo) {
	}

	public void onError(Error error) {
	}
}
