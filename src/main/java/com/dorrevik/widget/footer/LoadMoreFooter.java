/*
 * A clickable, centred text row with three states, each of which replaces the text; only showError
 * sets the error flag. The row is its own click listener. In the error state a click goes to the
 * retry listener, and otherwise, including while loading, it goes to the load-more listener.
 */
package com.dorrevik.widget.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 列表底部的“加载更多”行：正常、加载中、出错三种状态。
 * 正常时点击交给加载更多的监听，出错时交给重试的监听。
 */
public class LoadMoreFooter extends TextView implements View.OnClickListener {
	private View.OnClickListener loadMoreListener;
	private View.OnClickListener retryListener;
	private boolean error;

	public LoadMoreFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 12dp in pixels; at density 2.0 that is 24.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setOnClickListener(this);
		showNormal();
	}

	public void setOnLoadMoreClickListener(View.OnClickListener listener) {
		loadMoreListener = listener;
	}

	public void setOnRetryClickListener(View.OnClickListener listener) {
		retryListener = listener;
	}

	public void showNormal() {
		error = false;
		setText(R.string.dcn_load_more);
	}

	public void showLoading() {
		error = false;
		setText(R.string.dcn_loading);
	}

	public void showError() {
		error = true;
		setText(R.string.dcn_load_failed);
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener listener = error ? retryListener : loadMoreListener;
		// If the listener for the current state is unset, the click does nothing.
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
