// Stand-in for the AIR runtime's com.adobe.fre API: an extension context. The host gives it the
// Activity it runs in and a listener that sees every status event, in the order they are sent.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** The host's side of dispatchStatusEventAsync. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Called by the host when it creates the context. */
	public void attach(Activity activity, StatusEventListener listener) {
		this.activity = activity;
		this.statusEventListener = listener;
	}

	/**
	 * Runs the listener at once; AIR delivers it later.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		if (statusEventListener != null) {
			statusEventListener.onStatusEvent(code, level);
		}
	}
}
