/*
 * Tests PagedAdapter, which fetches rows page by page over HTTP and ends its list with a footer
 * row whose text and click depend on the load state. The anonymous subclass points each page at
 * the ReplyServer and shows each row as a TextView of its name field. The server answers in queue
 * order, so queued replies must match the order of loads. Replies arrive on the main looper, so
 * each step uses await.
 */
package com.dorrevik.widget.paging;

import static com.dorrevik.net.ReplyServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.net.ReplyServer;
import com.dorrevik.to.ResTO;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagedAdapterTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ReplyServer server;
	private final PagedAdapter adapter;

	public PagedAdapterTest() throws Exception {
		server = new ReplyServer();
		adapter = new PagedAdapter(app, null) {
			@Override
			public Uri buildUrl(int page) {
				// Pages are numbered from 1, so the first load asks for page=1.
				return Uri.parse(server.url("/list?size=10&page=" + page));
			}

			@Override
			public View createView(ResTO row) {
				TextView view = new TextView(context);
				view.setText(row.get("name"));
				return view;
			}
		};
	}

	@After
	public void stop() {
		server.stop();
	}

	private String text(int position) {
		return ((TextView) adapter.getView(position, null, null)).getText().toString();
	}

	@Test
	public void pagesAreAppendedUntilAShortPageEndsTheList() throws Exception {
		// A full page of 10 rows is followed by a page of 3; a page shorter than the size of 10
		// ends the list.
		server.page("a", 10).page("b", 3);
		adapter.loadNextPage();
		// The 10 rows plus the footer row make 11.
		await(() -> adapter.getCount() == 11);
		assertEquals("a0", text(0));
		assertEquals("a9", text(9));
		assertEquals("加载更多", text(10));
		assertFalse(adapter.isEndReached());

		// Clicking the footer loads the next page.
		adapter.getView(10, null, null).performClick();
		await(() -> adapter.isEndReached());
		// The count is 10 + 3 = 13, with no footer once the end is reached.
		assertEquals(13, adapter.getCount());
		assertEquals("b2", text(12));
		assertEquals(Arrays.asList("/list?size=10&page=1", "/list?size=10&page=2"), server.requested);
	}

	@Test
	public void aFailedRequestShowsTheErrorAndRetryLoadsThePage() throws Exception {
		// First an HTTP 500, then a 200 whose code 1 means failure, then a good page; both kinds
		// of failure must show the retry footer.
		server.reply(500, "down").reply(200, "{\"code\":1,\"message\":\"busy\"}").page("a", 10);
		// This footer view is taken before any load and clicked twice later, so its click must
		// keep working as its state changes.
		View footer = adapter.getView(0, null, null);
		adapter.loadNextPage();
		await(() -> text(0).equals("加载失败，点击重试"));
		assertEquals("加载失败，点击重试", text(0));

		footer.performClick();
		// The loading text appears as soon as the footer is clicked, before any reply arrives.
		assertEquals("正在加载…", text(0));
		await(() -> server.requested.size() == 2 && text(0).equals("加载失败，点击重试"));
		assertEquals("加载失败，点击重试", text(0));

		footer.performClick();
		await(() -> adapter.getCount() == 11);
		assertEquals("a0", text(0));
		assertEquals("加载更多", text(10));
		// Every retry asks for page 1 again, so a failure does not advance the page number.
		assertTrue(server.requested.stream().allMatch(uri -> uri.endsWith("page=1")));
	}
}
