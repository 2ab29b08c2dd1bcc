package dorrevik;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.db.LocalDataStore;
import com.dorrevik.net.ReplyServer;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserInfo;
import com.dorrevik.widget.paging.PagedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The com.dorrevik library in use under Robolectric: saves two accounts in the local store and
 * lists them, then loads one page into a PagedAdapter from JSON replies served on 127.0.0.1 (the
 * Dorrevik server can't be had). Not a test: run it with
 * {@code mvn -B -q test -Dtest=LibraryExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/**
	 * Nickname equals user name; token, isFast, loginStr and loginTimes keep their defaults.
	 */
	private static UserInfo account(long mid, String name, String password, long lastLogin) {
		UserInfo u = new UserInfo();
		u.mid = mid;
		u.userName = name;
		u.nickName = name;
		u.password = password;
		u.lastLoginTime = lastLogin;
		return u;
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocalDataStore store = LocalDataStore.getInstance(app);
		store.addUser(account(1001, "alice", "alice-pw", 1700000000000L));
		store.addUser(account(1002, "bob", "bob-pw", 1700000500000L));
		for (Object o : LocalDataStore.getAllUsers()) {
			UserInfo u = (UserInfo) o;
			System.out.println("account " + u.mid + " " + u.userName + " password " + u.password
					+ " last login " + u.lastLoginTime);
		}

		final ReplyServer server = new ReplyServer().page("game ", 10);
		final PagedAdapter adapter = new PagedAdapter(app, null) {
			@Override
			public Uri buildUrl(int page) {
				return Uri.parse(server.url("/games?size=10&page=" + page));
			}

			@Override
			public View createView(ResTO row) {
				TextView view = new TextView(context);
				view.setText(row.get("name"));
				return view;
			}
		};
		adapter.loadNextPage();
		// Loading is asynchronous. The count includes the footer row while the end is not reached,
		// so more than one item means a data row has arrived.
		ReplyServer.await(() -> adapter.getCount() > 1);
		System.out.println("requested " + server.requested);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView row = (TextView) adapter.getView(i, null, null);
			// The last item is the footer row unless the end has been reached.
			boolean footer = i == adapter.getCount() - 1 && !adapter.isEndReached();
			System.out.println((footer ? "footer: " : "row " + i + ": ") + row.getText());
		}
		server.stop();
		// Releases the store's shared instance taken with getInstance.
		LocalDataStore.releaseInstance();
	}
}
