/*
 * Asks its adapter for the next page on each click and keeps no state of its own.
 */
package com.dorrevik.widget.paging;

import android.view.View;

/**
 * 底部行的点击（加载更多）：请求下一页
 */
final class LoadMoreClickListener implements View.OnClickListener {
	private final PagedAdapter adapter;

	LoadMoreClickListener(PagedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.loadNextPage();
	}
}
