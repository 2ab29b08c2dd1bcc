package com.unionpay.uppay.widget;

import android.app.Activity;
import android.view.View;

/**
 * Click handler for the title bar's left image: goes back, as the back key does.
 */
final class v implements android.view.View.OnClickListener {

	final u titleBar;

	v(u owner) {
		titleBar = owner;
	}

	/**
	 * This assumes the title bar sits in an Activity; any other context fails the cast.
	 */
	@Override
	public final void onClick(View view) {
		((Activity) titleBar.getContext()).onBackPressed();
	}
}
