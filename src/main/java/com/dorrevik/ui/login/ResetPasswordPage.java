/*
 * A vertical layout with two panels, and showPanel keeps only the chosen one visible: the request
 * panel holds a progress bar and a failure text, and the account panel holds three text views.
 * resetPassword starts a DataRequest whose ResetPasswordCallback receives this page and the new
 * password. While the flag is set, further calls are ignored until onRequestFinished clears it.
 * The package-private fields and methods let the callback, which is in the same package, update
 * the page.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.DataRequest;

/**
 * 重置密码页：请求面板（进度和失败信息）和帐号面板（用户名、密码、手机）。
 * 重置请求发往调用者给出的地址，结果由{@link ResetPasswordCallback}处理。
 */
public class ResetPasswordPage extends LinearLayout {

	/** 要重置密码的帐号 */
	public static class Account {
		public long userId;
		public String username;
		public String password;
		public String phone;
	}

	final Context context;
	final Account account;
	final CallbackListener listener;
	final LinearLayout accountPanel;
	final TextView usernameView;
	final TextView passwordView;
	final TextView phoneView;
	private final LinearLayout requestPanel;
	private final ProgressBar progress;
	final TextView failureView;
	private boolean requesting;

	public ResetPasswordPage(Context context, Account account, CallbackListener listener) {
		super(context);
		this.context = context;
		this.account = account;
		this.listener = listener;
		setOrientation(VERTICAL);
		requestPanel = panel();
		progress = new ProgressBar(context);
		progress.setVisibility(GONE);
		requestPanel.addView(progress);
		failureView = new TextView(context);
		requestPanel.addView(failureView);
		accountPanel = panel();
		usernameView = new TextView(context);
		passwordView = new TextView(context);
		phoneView = new TextView(context);
		accountPanel.addView(usernameView);
		accountPanel.addView(passwordView);
		accountPanel.addView(phoneView);
		showPanel(requestPanel);
	}

	/**
	 * Each panel adds itself to the page when made, so the request panel is the first child and
	 * the account panel the second; the context field must be set before this runs.
	 */
	private LinearLayout panel() {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(VERTICAL);
		addView(panel);
		return panel;
	}

	/**
	 * 发送重置密码请求；上一个请求结束前不再发送。
	 */
	public void resetPassword(Uri uri, String newPassword) {
		// Only onRequestFinished clears this flag, so nothing more is sent until it has been
		// called.
		if (requesting) {
			return;
		}
		requesting = true;
		// Clears the message from an earlier failure before the new attempt starts.
		failureView.setText(null);
		progress.setVisibility(VISIBLE);
		new DataRequest(uri, new ResetPasswordCallback(this, newPassword)).execute();
	}

	void dismissProgress() {
		progress.setVisibility(GONE);
	}

	void showFailure(String message) {
		// Switches to the request panel and hides the account panel, so the message can be seen.
		showPanel(requestPanel);
		failureView.setText(message);
	}

	void showPanel(View panel) {
		for (int i = 0; i < getChildCount(); i++) {
			// A view that is not a child of this page leaves every panel hidden.
			getChildAt(i).setVisibility(getChildAt(i) == panel ? VISIBLE : GONE);
		}
	}

	void onRequestFinished() {
		requesting = false;
	}
}
