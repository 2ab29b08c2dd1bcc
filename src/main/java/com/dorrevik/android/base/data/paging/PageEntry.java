/*
 * Holds where a page's rows start and the address it came from.
 */
package com.dorrevik.android.base.data.paging;

/**
 * 一页的起始位置和地址
 */
final class PageEntry {
	final int start;
	final String uri;

	PageEntry(int start, String uri) {
		this.start = start;
		this.uri = uri;
	}
}
