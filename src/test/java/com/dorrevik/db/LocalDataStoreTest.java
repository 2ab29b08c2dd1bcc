/*
 * Robolectric tests of LocalDataStore, which keeps saved accounts, guest login counts, messages,
 * and the current user's unread count and timestamp in SQLite. Each test takes the singleton
 * through getInstance, and @After releases it. Messages and the per-user counters follow the
 * current user, which changes when a later login is added. The last test writes a version 2
 * database by hand and checks that opening the store upgrades it with its user rows kept.
 */
package com.dorrevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dorrevik.to.MessageInfo;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.PasswordCipher;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void release() {
		LocalDataStore.releaseInstance();
	}

	/**
	 * Builds a UserInfo whose nick name equals its user name and whose token is "t" plus the mid;
	 * mid 2 gives token "t2".
	 */
	private static UserInfo user(long mid, String name, String password, long lastLogin) {
		UserInfo u = new UserInfo();
		u.mid = mid;
		u.userName = name;
		u.nickName = name;
		u.token = "t" + mid;
		u.password = password;
		u.lastLoginTime = lastLogin;
		return u;
	}

	/**
	 * Asserts the list holds exactly one user and returns it.
	 */
	private static UserInfo only(List users) {
		assertEquals(1, users.size());
		return (UserInfo) users.get(0);
	}

	@Test
	public void savedAccountsAreAddedUpdatedListedAndRemoved() throws Exception {
		LocalDataStore store = LocalDataStore.getInstance(app);
		assertTrue(store.addUser(user(1, "ann", "pw1", 100)));
		assertTrue(store.addUser(user(2, "bob", "pw2", 200)));
		// Adding an existing mid returns false and does not overwrite the row; updateUserInfo
		// below is how an account changes.
		assertFalse(store.addUser(user(1, "ann", "other", 300)));
		UserInfo ann = user(1, "ann", null, 300);
		ann.nickName = "Annie";
		store.updateUserInfo(ann);
		List users = LocalDataStore.getAllUsers();
		assertEquals("Annie", ((UserInfo) users.get(0)).nickName);
		assertEquals("bob", ((UserInfo) users.get(1)).userName);

		// updatePassword and removeUser both take the mid; after both calls bob is the only
		// account left, and he is read back with his new password in plain text.
		store.updatePassword(2, "secret2");
		store.removeUser(1);
		UserInfo bob = only(LocalDataStore.getAllUsers());
		assertEquals("secret2", bob.password);
		// the file, in the app's own folder and not on shared storage, holds the password enciphered
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dorrevik").exists());
		File file = new File(app.getFilesDir(), "dorrevik/SDK3.0/user.db.dorrevik");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select PASSWORD from user where MID=?", new String[] { "2" });
		assertTrue(c.moveToFirst());
		// The stored column differs from the plain text and contains none of it, yet getAllUsers
		// returned the plain value, so the store enciphers on write and deciphers on read.
		assertNotEquals("secret2", c.getString(0));
		assertFalse(c.getString(0).contains("secret"));
		c.close();
		db.close();
	}

	@Test
	public void guestsAreAddedUpdatedAndCountTheirLogins() {
		LocalDataStore store = LocalDataStore.getInstance(app);
		UserInfo guest = user(7, "guest7", null, 0);
		guest.loginTimes = 1;
		assertTrue(store.addGuest(guest));
		assertEquals("1", store.getLoginTimes("7"));
		guest.loginTimes = 2;
		// A second addGuest for the same id returns false and leaves the count at 1 until
		// updateGuest writes loginTimes 2.
		assertFalse(store.addGuest(guest));
		store.updateGuest(guest);
		assertEquals("2", store.getLoginTimes("7"));
		// An unknown guest id gives the string "-1".
		assertEquals("-1", store.getLoginTimes("8"));
	}

	/**
	 * The timestamp is 1000 plus the id, so id 2 gives 1002.
	 */
	private static MessageInfo message(long id, long mid) {
		MessageInfo m = new MessageInfo();
		m.msgId = id;
		m.mid = mid;
		m.content = "hello " + id;
		m.dateTimestamp = 1000 + id;
		return m;
	}

	@Test
	public void messagesOfTheCurrentUserAreListedAndMarkedRead() {
		LocalDataStore store = LocalDataStore.getInstance(app);
		store.addUser(user(5, "eve", "pw", 100));
		store.saveMessage(message(1, 5));
		store.saveMessage(message(2, 5));
		// Message 3 belongs to mid 6, not the current user 5, so it is left out of every listing
		// below.
		store.saveMessage(message(3, 6));
		// With a null order the newest id comes first, and the rows are in the result's list
		// field.
		List list = store.getMessages(0, 10, null).list;
		assertEquals(2, list.size());
		MessageInfo newest = (MessageInfo) list.get(0);
		assertEquals(2, newest.msgId);
		assertEquals("hello 2", newest.content);
		assertEquals(1002, newest.dateTimestamp);
		// Arguments (1, 1) yield one of the two rows.
		assertEquals(1, store.getMessages(1, 1, null).list.size());
		// An explicit order clause replaces the default, putting message 1 first.
		assertEquals(1, ((MessageInfo) store.getMessages(0, 10, "MSG_ID asc").list.get(0)).msgId);
		assertEquals(2, store.getUnreadMessages().size());

		newest.isRead = true;
		// Marking message 2 read drops it from the unread list, while it stays first in the full
		// listing with its read flag set.
		store.markMessageRead(newest);
		List unread = store.getUnreadMessages();
		assertEquals(1, unread.size());
		assertEquals(1, ((MessageInfo) unread.get(0)).msgId);
		assertTrue(((MessageInfo) store.getMessages(0, 10, null).list.get(0)).isRead);
	}

	@Test
	public void unreadCountAndTimestampBelongToTheCurrentUser() {
		LocalDataStore store = LocalDataStore.getInstance(app);
		store.addUser(user(1, "ann", "pw", 100));
		// "-1" means no value has been stored yet for this user.
		assertEquals("-1", store.getUnreadCount());
		assertTrue(store.setUnreadCount(3));
		// The second set replaces the first, so 4 is read back.
		assertTrue(store.setUnreadCount(4));
		assertTrue(store.setTimestamp("20240101"));
		assertEquals("4", store.getUnreadCount());
		assertEquals("20240101", store.getTimestamp());
		// a later login makes another user the current one
		store.addUser(user(2, "bob", "pw", 200));
		// Both values belong to ann, so bob, now current, has neither.
		assertEquals("-1", store.getUnreadCount());
		assertEquals("-1", store.getTimestamp());
	}

	@Test
	public void aVersion2DatabaseUpgradesWithItsUsersKept() throws Exception {
		// Creates the older database under the name and location the store opens, with the old
		// user columns and a msg table holding only MSG_ID.
		File path = app.getDatabasePath(".dwonjoy.sdk");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table user (MID Long primary key, TOKEN varchar(100), USERNAME varchar(100),"
				+ " NICKNAME varchar(100), LAST_LOGIN_TIME Long, IS_FAST integer, LOGIN_STR varchar(200),"
				+ " PASSWORD varchar(100))");
		old.execSQL("create table msg (MSG_ID Long primary key)");
		ContentValues cv = new ContentValues();
		cv.put("MID", 9);
		cv.put("USERNAME", "old");
		// The password is stored enciphered with PasswordCipher, so the upgraded store must read
		// it back as "oldpw".
		cv.put("PASSWORD", PasswordCipher.encrypt("oldpw"));
		cv.put("LAST_LOGIN_TIME", 50);
		old.insert("user", null, cv);
		// Version 2 is what makes opening the store run its upgrade.
		old.setVersion(2);
		old.close();

		LocalDataStore store = LocalDataStore.getInstance(app);
		UserInfo kept = only(LocalDataStore.getAllUsers());
		assertEquals("old", kept.userName);
		assertEquals("oldpw", kept.password);
		// The old msg table has no MID column, so listing this message for mid 9 needs the upgrade
		// to have reshaped that table.
		store.saveMessage(message(1, 9));
		assertEquals(1, store.getMessages(0, 10, null).list.size());
	}
}
