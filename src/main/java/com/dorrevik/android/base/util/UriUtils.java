/*
 * Reads and rewrites the page and size query parameters of paging addresses.
 */
package com.dorrevik.android.base.util;

import android.net.Uri;

/**
 * 分页地址的参数：page（页码）和size（每页条数）
 */
public final class UriUtils {

	private UriUtils() {
	}

	public static int getPage(Uri uri) {
		return intParameter(uri, "page");
	}

	public static int getPageSize(Uri uri) {
		return intParameter(uri, "size");
	}

	/**
	 * 把地址的page参数换成给定的页码
	 */
	public static Uri buildPageUri(Uri uri, int page) {
		// clearQuery drops every parameter. The other parameters are copied back in order, with
		// repeats kept, and page goes last, so ?page=2&size=10 with page 3 becomes
		// ?size=10&page=3.
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (!"page".equals(name)) {
				for (String value : uri.getQueryParameters(name)) {
					builder.appendQueryParameter(name, value);
				}
			}
		}
		return builder.appendQueryParameter("page", Integer.toString(page)).build();
	}

	private static int intParameter(Uri uri, String name) {
		try {
			// A missing parameter yields null, and parseInt(null) throws NumberFormatException, so
			// a missing value and a non-numeric one both give 0.
			return Integer.parseInt(uri.getQueryParameter(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
