/*
 * Keeps a growing in-memory list of items fetched page by page through RequestLoader, alongside a
 * list of PageEntry records that map each page's first item index to its request URI. getItem
 * serves items, prefetches the next page when the caller nears the end, and reloads a page whose
 * slot trimCache has nulled. loadPage runs one request at a time and records its start in
 * pageOffset; onLoadResult merges the returned list at that offset and, when the page came back
 * full, appends an entry for the following page. reset and refresh shrink the page list back to
 * its first entry.
 */
package com.dorrevik.android.base.data.paging;

import android.net.Uri;
import android.os.Bundle;

import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.RequestLoader;
import com.dorrevik.android.base.util.UriUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分页列表加载器。
 */
public class PagedListLoader extends BaseLoader {
	private static final String TAG = PagedListLoader.class.getSimpleName();
	/**
	 * 已加载的数据集。
	 */
	protected final List items;
	/**
	 * 已加载的分页信息的集合。
	 */
	protected final List pages;

	/**
	 * 当前已请求到的数据项。
	 * 即最近一次调用{@link #getItem(int)}的参数值。
	 */
	private int requestedIndex;
	/**
	 * 表示是否还有下一页，注意最后一页的定义：该页的大小比size值小。
	 */
	private boolean hasMore;
	/**
	 * 当前加载的页偏移量。
	 */
	private int pageOffset;
	/**
	 * 表示在最近请求的位置周围保留多少条缓存数据。
	 */
	private int pageRadius = 12;
	/**
	 * 表示是否启动预加载功能。
	 */
	private final boolean prefetchEnabled = true;

	private PagedListLoader(RequestQueue rq, Uri uri) {
		this(rq, uri, (byte) 0);
	}

	private PagedListLoader(RequestQueue rq, Uri uri, byte unusedFlag) {
		super(rq, uri);
		items = new ArrayList();
		pages = new ArrayList();
		// The first entry always starts at index 0 with the URI given here; reset and refresh keep
		// only this entry.
		pages.add(new PageEntry(0, uri.toString()));
		hasMore = true;
	}

	/**
	 * 从uri地址中解析出<i>size</i>参数值。
	 * 
	 * @param uriStr
	 *            地址，{@link String}类型
	 * @return 解析出来的值。
	 */
	private static int parsePageSize(String uriStr) {
		final Uri uri = Uri.parse(uriStr);
		return UriUtils.getPageSize(uri);
	}

	/**
	 * 获取uri的下一页的地址。
	 */
	private static Uri nextPageUri(Uri uri) {
		final int pg = UriUtils.getPage(uri);
		// Example: a URI for page 3 yields the same URI set to page 4.
		return UriUtils.buildPageUri(uri, pg + 1);
	}

	private Object getItem(int position) {
		if (position < 0) {
			throw new IllegalArgumentException(String.format("Can't return an item with a negative index: %d", position));
		}
		// Recorded before the range check, so trimCache centres its kept window on the latest
		// access even when that index is not loaded yet.
		requestedIndex = position;
		Object item = null;
		// Positions at or past the loaded count return null without starting a load; only the
		// prefetch below grows the list.
		if (position < getLoadedCount()) {
			item = items.get(position);
			// prefetch
			if (prefetchEnabled && hasMore && getLoadedCount() - position < 5) {
				// Fewer than five items remain after position, e.g. 40 loaded and position 36. The
				// last entry is the next page, not fetched yet, so this asks for it.
				loadPage((PageEntry) pages.get(pages.size() - 1));
			}

			// 本地数据可能被清了， 数组里面为空，从服务器请求数据
			if (item == null) {
				// Picks the last page whose start is at or before position, which is the page
				// holding the nulled slot. This load replaces the prefetch above unless both point
				// at the same URI.
				PageEntry entry = null;
				Iterator itor = pages.iterator();
				while (itor.hasNext()) {
					PageEntry next = (PageEntry) itor.next();
					if (next.start > position)
						break;
					entry = next;
				}

				loadPage(entry);
			}
		}
		return item;
	}

	private static void saveOkState(Bundle outState) {
		outState.putString("state", "ok");
	}

	private void loadPage(PageEntry begin) {
		if (currentLoader != null) {
			// A request for this page is already running, so it is kept. Any other running request
			// is cancelled, so at most one page loads at a time.
			if (currentLoader.getUrl().endsWith(begin.uri)) {
				//Skip while loading that page
				return;
			}
			currentLoader.cancel();
		}
		// Tells onLoadResult where in items the response belongs.
		pageOffset = begin.start;
		String uri = begin.uri;
		currentLoader = createLoader(uri);
		submit(currentLoader);
	}

	private void appendPage(List data, Throwable err) {
		if (data != null && err == null) {
			clearError();
			int sz = data.size();
			if (pageOffset >= items.size()) {
				items.addAll(data);
			} else {
				for (int i = 0; i < sz; i++) {
					Object o = data.get(i);
					if (pageOffset + i < items.size()) {
						items.set(pageOffset + i, o);
					} else {
						items.add(o);
					}
				}
			}
			final PageEntry lastPage = (PageEntry) pages.get(pages.size() - 1);
			final int ps = parsePageSize(lastPage.uri);
			if (items.size() - sz == lastPage.start) {
				hasMore = ps > 0 && sz >= ps && prefetchEnabled;
				if (hasMore) {
					// mark last page start index
					final Uri uri = Uri.parse(lastPage.uri);
					final Uri n = nextPageUri(uri);
					pages.add(new PageEntry(items.size(), n.toString()));
				}
			}
		}
	}

	private RequestLoader createLoader(String uri) {
		return new RequestLoader(Uri.parse(uri), this);
	}

	private void setPageRadius(int pageRadius) {
		this.pageRadius = pageRadius;
	}

	/**
	 * Ranges run from an entry's start up to the next entry's start. The last entry has no end, so
	 * any position not inside an earlier range maps to it.
	 */
	private String pageUriAt(int position) {
		if (pages == null || pages.isEmpty()) {
			return null;
		}
		final int length = pages.size();
		for (int i = 0; i < length; i++) {
			final PageEntry start = (PageEntry) pages.get(i);
			final PageEntry end = i + 1 >= length ? null : (PageEntry) pages.get(i + 1);
			if (end == null || position >= start.start && position < end.start) {
				return start.uri;
			}
		}
		return null;
	}

	private void trimCache() {
		if (requestedIndex >= 0) {
			for (int i = 0; i < items.size(); i++) {
				// Keeps indices from requestedIndex - pageRadius - 1 through requestedIndex +
				// pageRadius - 1; with index 30 and radius 12 that is 17..41. Slots become null
				// instead of being removed, so indices stay stable and getItem can reload them.
				if (i < requestedIndex - pageRadius - 1 || i >= requestedIndex + pageRadius) {
					items.set(i, null);
				}
			}
		}
	}

	private boolean canLoadMore() {
		return hasMore;
	}

	private int getLoadedCount() {
		return items.size();
	}

	private boolean hasNextPage() {
		return hasMore;
	}

	private void reset() {
		hasMore = true;
		items.clear();
		while (pages.size() > 1) {
			pages.remove(pages.size() - 1);
		}
		// Dropped before cancelAll so the next loadPage neither skips nor cancels against the old
		// request.
		currentLoader = null;
		// cancel All request
		cancelAll();
	}

	private void loadFirstIfEmpty() {
		if (hasMore && getLoadedCount() == 0) {
			clearError();
			final PageEntry firstPage = (PageEntry) pages.get(0);
			loadPage(firstPage);
		}
	}

	private void retry() {
		if (hasError()) {
			currentLoader = null;
			PageEntry page = null;
			// Finds the entry whose start matches pageOffset, which is the page the last request
			// was for, and requests it again.
			if (pageOffset != -1) {
				final Iterator iter = pages.iterator();
				do {
					page = (PageEntry) iter.next();
				} while (pageOffset != page.start);
			}
			if (page == null) {
				page = (PageEntry) pages.get(pages.size() - 1);
			}
			loadPage(page);
		}
	}

	private void refresh() {
		this.hasMore = true;
		this.items.clear();
		while (this.pages.size() > 1) {
			this.pages.remove(this.pages.size() - 1);
		}
		currentLoader = null;
		// cancel All request
		cancelAll();

		if (hasMore && getLoadedCount() == 0) {
			this.clearError();
			final PageEntry firstPage = (PageEntry) this.pages.get(0);
			this.loadPage(firstPage);
		}
	}

	private boolean isPrefetchEnabled() {
		return prefetchEnabled;
	}

	private String describePages() {
		return pages.toString();
	}

	@Override
	public final void onLoadResult(Object result, Throwable err) {
		List data = (List) result;
		if (data != null && err == null) {
			clearError();
			int sz = data.size();
			// A page at or past the end is appended. An earlier page, such as a reload after
			// trimCache, overwrites its slots and appends any items beyond the current end.
			if (pageOffset >= items.size()) {
				items.addAll(data);
			} else {
				for (int i = 0; i < sz; i++) {
					Object o = data.get(i);
					if (pageOffset + i < items.size()) {
						items.set(pageOffset + i, o);
					} else {
						items.add(o);
					}
				}
			}
			final PageEntry lastPage = (PageEntry) pages.get(pages.size() - 1);
			final int ps = parsePageSize(lastPage.uri);
			// True only when this response filled the last entry. Example: the last entry starts
			// at 20, the page size is 20, and 20 items come back, giving 40 in the list. 40-20
			// equals 20, so hasMore stays true and an entry at 40 for the next page is added.
			// Seven items would set hasMore false, as would a missing size.
			if (items.size() - sz == lastPage.start) {
				hasMore = ps > 0 && sz >= ps && prefetchEnabled;
				if (hasMore) {
					// mark last page start index
					final Uri uri = Uri.parse(lastPage.uri);
					final Uri n = nextPageUri(uri);
					pages.add(new PageEntry(items.size(), n.toString()));
				}
			}
		}
	}

	@Override
	public final void clearLoader() {
		// Without a reference, the next loadPage neither skips a matching URI nor cancels
		// anything.
		currentLoader = null;
	}

	/*
	 * 释放资源。
	 */
	@Override
	public final void release() {
		// The first page entry that reset keeps is removed as well.
		items.clear();
		pages.clear();
		super.release();
	}
}
