/*
 * Asks its adapter for the next page on each click, the same call the load-more click makes.
 */
package com.dorrevik.widget.paging;

import android.view.View;

/**
 * 底部行的点击（出错后重试）：请求下一页
 */
final class RetryClickListener implements View.OnClickListener {
	private final PagedAdapter adapter;

	RetryClickListener(PagedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.loadNextPage();
	}
}
