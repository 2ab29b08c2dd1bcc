/*
 * Small helpers over the platform: a connectivity check, short and long toasts, and a lookup of
 * the current account in LocalDataStore.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dorrevik.db.LocalDataStore;
import com.dorrevik.to.UserInfo;

import java.util.List;

public final class Util {

	private Util() {
	}

	/** 是否有可用的网络连接 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and the lack of an active network both lead to false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 当前用户：本地保存的帐号中最近登录的一个，没有帐号时为null
	 */
	public static UserInfo getUserTO(Context context) {
		// The return value is unused; the call comes before the static getAllUsers reads the
		// store.
		LocalDataStore.getInstance(context);
		List users = LocalDataStore.getAllUsers();
		// Takes the first entry, so the result depends on the order in which getAllUsers returns
		// accounts.
		return users.isEmpty() ? null : (UserInfo) users.get(0);
	}
}
