/*
 * Base list adapter that shows items page by page, with a load-more footer as the last row.
 * loadNextPage asks the subclass for a page URL and starts a request. Its PageLoadCallback appends
 * results and writes pageIndex, endReached and loading back into this adapter. Subclasses supply
 * buildUrl and createView.
 */
package com.dorrevik.widget.paging;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.DataRequest;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.footer.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedAdapter extends BaseAdapter {
	protected Context context;
	protected CallbackListener listener;
	protected List items;
	private List cachedViews;
	protected LoadMoreFooter footer;
	/**
	 * Count of pages loaded. The next request asks for pageIndex + 1, so after two successful
	 * pages it fetches page 3.
	 */
	int pageIndex = 0;

	boolean endReached = false;
	boolean loading = false;

	public PagedAdapter(Context context, CallbackListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = new ArrayList();
		this.cachedViews = new ArrayList();
		this.footer = new LoadMoreFooter(context);
		footer.setOnLoadMoreClickListener(new LoadMoreClickListener(this));
		footer.setOnRetryClickListener(new RetryClickListener(this));
	}

	public final boolean isEndReached() {
		return endReached;
	}

	public abstract Uri buildUrl(int page);

	public abstract View createView(ResTO item);

	protected void onLoadError(int rcode, String message) {
	}

	public final void loadNextPage() {
		// Blocks a second request while one is in flight. The callback clears the flag on every
		// outcome.
		if (loading) {
			return;
		}
		if (!Util.checkNet(context)) {
			// Without a network the flag stays false, so the footer's retry can call this again.
			footer.showError();
		} else {
			loading = true;
			footer.showLoading();
			Uri uri = buildUrl(1 + this.pageIndex);
			new DataRequest(uri, new PageLoadCallback(this)).execute();
		}
	}

	public int getCount() {
		int itemCount = items.size();
		if (endReached) {
			return itemCount;
		}
		// The extra row is the footer. It is dropped once a page shorter than 10 items sets
		// endReached.
		return itemCount + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (!endReached && (position == -1 + getCount())) {
			view = footer;
		} else if (this.cachedViews.size() > position) {
			view = (View) this.cachedViews.get(position);
		} else {
			view = createView((ResTO) items.get(position));
			this.cachedViews.add(view);
		}
		return view;
	}

	static int getPageSize() {
		return 10;
	}

	private ResTO getResult(int position) {
		if ((this.items == null) || (this.items.size() <= position)) {
			return null;
		}
		return (ResTO) this.items.get(position);
	}
}
