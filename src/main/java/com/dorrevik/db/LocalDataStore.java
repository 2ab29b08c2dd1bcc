package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrevik.to.MessageInfo;
import com.dorrevik.to.MessageList;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.PasswordCipher;
import com.dorrevik.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LocalDataStore {
	private static LocalDataStore instance;
	private static Context appContext = null;
	private static SQLiteDatabase userDb = null;
	private UserDatabase helper;

	public static final String DIR_PATH = "/dorrevik/SDK3.0/";
	public static final String DB_FILE = "user.db.dorrevik";

	public static final String USER_TABLE = "user";

	private SQLiteDatabase rdb;
	private LocalDataStore(Context context) {
		helper = new UserDatabase(context);
		// This writable handle is opened once and serves every msg-table read and write for the
		// life of the instance.
		rdb = helper.getWritableDatabase();
	}

	/**
	 * Only the first call builds the store and keeps its context; later calls return that instance
	 * and ignore their argument. The user table lives in its own file, filesDir + DIR_PATH +
	 * DB_FILE, apart from the helper's database. It is created only when that file did not exist
	 * before opening. Any failure here is swallowed, which leaves userDb null.
	 */
	public static synchronized LocalDataStore getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDataStore(context);
			appContext = context;
			File file = null;
			try {
				File path = new File(context.getFilesDir().getAbsolutePath()
						+ DIR_PATH);
				if (!path.exists()) {
					path.mkdirs();
				}
				file = new File(path, DB_FILE);
				if (!file.exists()) {
					userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
					createUserTable(userDb);
				} else {
					userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
				}
			} catch (Exception e) {
			}
		}
		return instance;
	}

	/**
	 * The field is cleared before closing, so a later getInstance builds a fresh store rather than
	 * returning the closed one.
	 */
	public static void releaseInstance() {

		if (null != instance) {
			LocalDataStore instanceToClose = instance;
			instance = null;
			instanceToClose.closeDatabases();
		}
	}

	private static void createUserTable(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("create table " + USER_TABLE + " ( ");
		buffer.append("MID Long primary key,");
		buffer.append("TOKEN varchar(100),");
		buffer.append("USERNAME varchar(100),");
		buffer.append("NICKNAME varchar(100),");
		buffer.append("LAST_LOGIN_TIME Long,");
		buffer.append("IS_FAST integer,");
		buffer.append("LOGIN_STR varchar(200),");
		buffer.append("PASSWORD varchar(100));");
		db.execSQL(buffer.toString());
	}

	private static void openUserDatabase() {
		try {
			File path = new File(appContext.getFilesDir().getAbsolutePath()
					+ DIR_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			File file = new File(path, DB_FILE);
			if (!file.exists()) {
				userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
				createUserTable(userDb);
			} else {
				userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
			}
		} catch (Exception e) {
		}
	}

	private int deleteGuestRow(String selection, String[] selectionArgs) {
		int ret = 0;
		if (helper != null) {
			try {
				ret = helper.getWritableDatabase().delete("guest", selection,
						selectionArgs);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	private int deleteGuestByMemberId(long memberId) {
		int ret = 0;
		try {
			ret = deleteGuestRow("memberId=?", new String[] { Long.toString(memberId) });
		} catch (Exception e) {

		}
		return ret;
	}

	private int updateGuestRow(ContentValues cv, String selection, String[] selectionArgs) {
		int ret = 0;
		if (helper != null) {
			try {
				ret = helper.getWritableDatabase().update("guest", cv, selection,
						selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * userName is written only when non-empty, while loginTimes is always overwritten.
	 */
	public int updateGuest(UserInfo userInfo) {
		String memberId = Long.toString(userInfo.mid);
		ContentValues cv = new ContentValues();
		if (!TextUtils.isEmpty(userInfo.userName)) {
			cv.put("userName", userInfo.userName);
		}
		cv.put("loginTimes", userInfo.loginTimes);
		return updateGuestRow(cv, "memberId=?", new String[] { memberId });
	}
	/**
	 * helper is null only after closeDatabases, so this check rejects a closed store. A null
	 * userDb throws inside the try and yields 0.
	 */
	private int deleteUserRow(String selection, String[] selectionArgs) {
		int ret = 0;
		if (helper == null) {
			return ret;
		}
		try {
			ret = userDb.delete(USER_TABLE, selection, selectionArgs);
		} catch (Exception e) {

		}
		return ret;
	}

	public int removeUser(long MID) {
		int ret = 0;
		try {
			ret = deleteUserRow("MID=?", new String[] { Long.toString(MID) });
		} catch (Exception e) {

		}
		return ret;
	}

	private int updateUserRow(ContentValues cv, String selection, String[] selectionArgs) {
		int ret = 0;
		if (helper != null) {
			try {
				ret = userDb.update(USER_TABLE, cv, selection, selectionArgs);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	/**
	 * Empty token, name and nickname leave the stored values unchanged. An empty password,
	 * however, clears PASSWORD to "", and a failed encryption leaves it unchanged. LAST_LOGIN_TIME
	 * is written only when positive, and LOGIN_STR whenever it is non-null, including "".
	 */
	public int updateUserInfo(UserInfo u) {
		String MID = Long.toString(u.mid);
		ContentValues cv = new ContentValues();
		if (!TextUtils.isEmpty(u.token)) {
			cv.put("TOKEN", u.token);
		}
		if (!TextUtils.isEmpty(u.userName)) {
			cv.put("USERNAME", u.userName);
		}
		if (!TextUtils.isEmpty(u.nickName)) {
			cv.put("NICKNAME", u.nickName);
		}
		if (!TextUtils.isEmpty(u.password)) {
			try {
				String desPassword = PasswordCipher.encrypt(u.password);
				cv.put("PASSWORD", desPassword);
			} catch (Exception e) {

			}
		} else {
			cv.put("PASSWORD", "");
		}
		if (u.lastLoginTime > 0) {
			cv.put("LAST_LOGIN_TIME", u.lastLoginTime);
		}
		if (u.loginStr != null) {
			cv.put("LOGIN_STR", u.loginStr);
		}
		return updateUserRow(cv, "MID=?", new String[] { MID });
	}

	private long insertUserRow(ContentValues cv) {
		long ret = 0;
		if (helper == null) {
			return ret;
		}
		try {
			ret = userDb.insert(USER_TABLE, null, cv);
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Returns null when the user file failed to open or the query throws, so callers must check
	 * for null.
	 */
	private static Cursor queryUserFile(String[] cols, String selection, String[] selArgs,
			String orderBy) {
		Cursor ret = null;
		if (userDb == null) {
			return ret;
		}
		try {
			ret = userDb.query(USER_TABLE, cols, selection, selArgs, null, null, orderBy);
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Returns false when a row with this MID already exists. If the existence check throws, any
	 * row for the MID is deleted and the insert goes ahead. A failed password encryption leaves
	 * PASSWORD out, so it is stored as null.
	 */
	public boolean addUser(UserInfo u) {
		if (u == null)
			return false;
		String MID = Long.toString(u.mid);
		Cursor c = null;
		boolean hasExisted = false;
		try {
			c = queryUserFile(new String[] { "MID" }, "MID=?",
					new String[] { MID }, null);
			if (c != null) {
				hasExisted = c.getCount() > 0;
			}
		} catch (Exception e) {
			removeUser(u.mid);
		} finally {
			if (c != null)
				c.close();
		}
		if (hasExisted)
			return false;

		ContentValues cv = new ContentValues();
		cv.put("MID", u.mid);
		cv.put("TOKEN", u.token);
		cv.put("USERNAME", u.userName);
		cv.put("NICKNAME", u.nickName);
		try {
			String desPassword = PasswordCipher.encrypt(u.password);
			cv.put("PASSWORD", desPassword);
		} catch (Exception e) {

		}
		cv.put("LAST_LOGIN_TIME", u.lastLoginTime);
		cv.put("IS_FAST", (u.isFast ? 1 : 0));
		cv.put("LOGIN_STR", u.loginStr);
		long id = insertUserRow(cv);
		// insert returns -1 on failure, so only a positive row id counts as success.
		return (id > 0);
	}

	private Cursor queryUserRows(String[] cols, String selection, String[] selArgs, String orderBy) {
		Cursor ret = null;
		if (helper == null) {
			return ret;
		}
		try {
			ret = helper.getReadableDatabase().query(USER_TABLE, cols, selection, selArgs, null,
					null, orderBy);
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Users are returned most recent login first. When userDb is null or the query fails, the list
	 * is empty. If decryption fails, the stored PASSWORD text is kept as the password.
	 */
	public static List getAllUsers() {
		List users = new ArrayList();
		Cursor c = null;
		try {
			c = queryUserFile(UserColumns.getColumns(), null, null, "LAST_LOGIN_TIME desc");
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UserInfo u = new UserInfo();
					u.mid = c.getLong(c.getColumnIndex("MID"));
					u.token = c.getString(c.getColumnIndex("TOKEN"));
					u.userName = c.getString(c.getColumnIndex("USERNAME"));
					u.nickName = c.getString(c.getColumnIndex("NICKNAME"));
					u.password = c.getString(c.getColumnIndex("PASSWORD"));
					if (!TextUtils.isEmpty(u.password)) {
						try {
							u.password = PasswordCipher.decrypt(u.password);
						} catch (Exception e) {

						}
					}
					u.lastLoginTime = c.getLong(c.getColumnIndex("LAST_LOGIN_TIME"));
					// IS_FAST is written as 1 or 0, so any other value reads as false.
					u.isFast = (c.getInt(c.getColumnIndex("IS_FAST")) == 1);
					u.loginStr = c.getString(c.getColumnIndex("LOGIN_STR"));
					users.add(u);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return users;
	}

	/**
	 * 消息表的操作 消息
	 */
	private int updateMessageRow(ContentValues cv, String selection, String[] selectionArgs) {
		int ret = 0;
		if (helper != null) {
			try {
				rdb.beginTransaction();
				rdb.update("msg", cv, selection, selectionArgs);
				rdb.setTransactionSuccessful();
				rdb.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret;
	}

	private long insertMessageRow(ContentValues cv) {
		long ret = 0;
		if (helper == null) {
			return ret;
		}
		try {
			rdb.beginTransaction();
			ret = rdb.insert("msg", null, cv);
			rdb.setTransactionSuccessful();
			rdb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * Returns false when a guest with this memberId exists. If the existence check throws, that
	 * guest is deleted and the insert goes ahead.
	 */
	public boolean addGuest(UserInfo userInfo) {
		if (userInfo == null) {
			return false;
		}
		String MEMBER_ID = Long.toString(userInfo.mid);
		Cursor cs = null;
		boolean hasExisted = false;
		try {
			cs = queryGuestRows(new String[] { "memberId" }, "memberId=?",
					new String[] { MEMBER_ID });
			if (cs != null) {
				hasExisted = cs.getCount() > 0;
			}
		} catch (Exception e) {
			deleteGuestByMemberId(userInfo.mid);
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		if (hasExisted) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("memberId", userInfo.mid);
		cv.put("userName", userInfo.userName);
		cv.put("loginTimes", userInfo.loginTimes);

		long ret = insertGuestRow(cv);
		return (ret > 0);
	}

	/**
	 * Returns "-1" when there is no row or the stored value is empty, and null when the query
	 * throws.
	 */
	public synchronized String getLoginTimes(String UserID) {
		String times = null;
		Cursor c = null;
		try {
			SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
			c = sqLiteDatabase.query("guest", null, "memberId=?",
					new String[] { UserID }, null, null, null);
			if (c != null && c.moveToFirst()) {
				times = c.getString(c.getColumnIndex("loginTimes"));
				return TextUtils.isEmpty(times) ? times = "-1" : times;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return times;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return times = "-1";
	}

	private long insertGuestRow(ContentValues cv) {
		long ret = 0;
		if (helper == null) {
			return ret;
		}
		try {
			ret = helper.getWritableDatabase().insert("guest", null, cv);
		} catch (Exception e) {

		}
		return ret;
	}

	private Cursor queryGuestRows(String[] cols, String selection, String[] selArgs) {
		Cursor ret = null;
		if (helper == null) {
			return ret;
		}
		try {
			ret = helper.getReadableDatabase().query("guest", cols, selection,
					selArgs, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void updatePassword(long mid, String password) {
		String MID = Long.toString(mid);
		ContentValues cv = new ContentValues();
		try {
			String desPassword = PasswordCipher.encrypt(password);
			cv.put("PASSWORD", desPassword);
		} catch (Exception e) {

		}
		updateUserRow(cv, "MID=?", new String[] { MID });
	}

	/**
	 * Pages are zero-based: the offset is begin * number, so begin 2 with number 20 skips 40 rows
	 * and returns rows 41 to 60. Rows are limited to the current user's mid, and a blank orderBy
	 * falls back to MSG_ID descending.
	 */
	public MessageList getMessages(int begin, int number, String orderBy) {
		MessageList messages = new MessageList();
		String sql;
		if (!TextUtils.isEmpty(orderBy)) {
			sql = "select * from msg where mid=" + Util.getUserTO(appContext).mid + " order by " + orderBy + " Limit "
					+ String.valueOf(number) + " Offset " + String.valueOf(begin * number);
		} else {

			sql = "select * from msg where mid=" + Util.getUserTO(appContext).mid
					+ " order by MSG_ID desc Limit " + String.valueOf(number) + " Offset "
					+ String.valueOf(begin * number);
		}
		Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						MessageInfo message = new MessageInfo();
						message.msgId = (c.getLong(c.getColumnIndex("MSG_ID")));
						message.content = (c.getString(c.getColumnIndex("CONTENT")));
						message.createdAvatar = (c.getString(c.getColumnIndex("CREATED_AVATAR")));
						message.createdByInfo = (c.getString(c.getColumnIndex("CREATED_BY_INFO")));
						message.createdDate = (c.getString(c.getColumnIndex("CREATED_DATE")));
						message.dateTimestamp = (c.getLong(c.getColumnIndex("DATE_TIMES_TAMP")));
						message.isRead = (c.getInt(c.getColumnIndex("IS_READ")) == 1);
						messages.list.add(message);
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return messages;
	}

	/**
	 * Only the current user's unread messages, in the order the database returns them.
	 */
	public ArrayList getUnreadMessages() {
		ArrayList unreadMessages = new ArrayList();
		String selection;
		selection = "IS_READ = ? and MID = ?";
		Cursor c = rdb.query("msg", null, selection, new String[] {
				"0", String.valueOf(Util.getUserTO(appContext).mid) }, null, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						MessageInfo message = new MessageInfo();
						message.msgId = (c.getLong(c.getColumnIndex("MSG_ID")));
						message.content = (c.getString(c.getColumnIndex("CONTENT")));
						message.createdAvatar = (c.getString(c.getColumnIndex("CREATED_AVATAR")));
						message.createdByInfo = (c.getString(c.getColumnIndex("CREATED_BY_INFO")));
						message.createdDate = (c.getString(c.getColumnIndex("CREATED_DATE")));
						message.dateTimestamp = (c.getLong(c.getColumnIndex("DATE_TIMES_TAMP")));
						message.isRead = (c.getInt(c.getColumnIndex("IS_READ")) == 1);
						unreadMessages.add(message);
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return unreadMessages;
	}

	/**
	 * A message counts as present by MSG_ID alone, whatever its MID.
	 */
	private boolean hasMessage(MessageInfo msg) {
		if (msg == null)
			return false;
		Cursor cursor = null;
		int result = 0;
		try {
			cursor = rdb.query("msg", null, "MSG_ID = ?",
					new String[] { String.valueOf(msg.msgId) }, null, null, null);
			if (cursor != null) {
				result = cursor.getCount();
				if (result > 0) {
					return true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;

	}

	/**
	 * Returns true for an existing message after refreshing its date, and otherwise true only when
	 * the insert yields a positive row id.
	 */
	private boolean addMessage(MessageInfo msg) {
		if (msg == null) {
			return false;
		}
		if (hasMessage(msg)) {
			updateMessageDate(msg);
			return true;
		}
		ContentValues cv = new ContentValues();
		cv.put("MSG_ID", msg.msgId);
		cv.put("CONTENT", msg.content);
		cv.put("CREATED_AVATAR", msg.createdAvatar);
		cv.put("CREATED_BY_INFO", msg.createdByInfo);
		cv.put("CREATED_DATE", msg.createdDate);
		cv.put("DATE_TIMES_TAMP", msg.dateTimestamp);
		cv.put("MID", msg.mid);
		if (msg.isRead) {
			cv.put("IS_READ", 1);
		} else {
			cv.put("IS_READ", 0);
		}
		return insertMessageRow(cv) > 0;
	}

	/**
	 * An insert is tried first. A false result, whether because the row exists or the insert
	 * failed, falls through to an update by MID.
	 */
	private void saveUser(UserInfo userTO) {
		if (userTO == null) {
			return;
		}

		if (!addUser(userTO)) { // 如果插入失败就转向为更新操作
			updateUserInfo(userTO);
		}
	}

	/**
	 * An existing MSG_ID only has CREATED_DATE refreshed; content, read state and owner keep their
	 * stored values.
	 */
	public void saveMessage(MessageInfo msg) {
		if (msg == null) {
			return;
		}

		if (msg != null) {
			if (hasMessage(msg)) {
				updateMessageDate(msg);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("MSG_ID", msg.msgId);
				cv.put("CONTENT", msg.content);
				cv.put("CREATED_AVATAR", msg.createdAvatar);
				cv.put("CREATED_BY_INFO", msg.createdByInfo);
				cv.put("CREATED_DATE", msg.createdDate);
				cv.put("DATE_TIMES_TAMP", msg.dateTimestamp);
				cv.put("MID", msg.mid);
				if (msg.isRead) {
					cv.put("IS_READ", 1);
				} else {
					cv.put("IS_READ", 0);
				}
				insertMessageRow(cv);
			}
		}
	}

	/**
	 * Only CREATED_DATE is rewritten; every other column is left as stored.
	 */
	private int updateMessageDate(MessageInfo msg) {
		String msgId = Long.toString(msg.msgId);
		ContentValues cv = new ContentValues();
		cv.put("CREATED_DATE", msg.createdDate);
		return updateMessageRow(cv, "MSG_ID=?", new String[] { msgId });

	}

	/**
	 * The boolean is bound as 1 or 0, which matches the IS_READ = "0" filter in getUnreadMessages.
	 */
	public int markMessageRead(MessageInfo msg) {
		String msgId = Long.toString(msg.msgId);
		ContentValues cv = new ContentValues();
		cv.put("IS_READ", msg.isRead);
		return updateMessageRow(cv, "MSG_ID=?", new String[] { msgId });
	}
	/**
	 * An insert is tried first. A false result, whether because the row exists or the insert
	 * failed, falls through to an update by memberId.
	 */
	private void saveGuest(UserInfo userInfo) {
		if (userInfo == null)
			return;
		if (!addGuest(userInfo)) {
			updateGuest(userInfo);
		}
	}

	/**
	 * Returns "-1" when the current user has no row or an empty value, and null when the query
	 * throws.
	 */
	public synchronized String getUnreadCount() {
		String unreadCount = null;
		String mid = String.valueOf(Util.getUserTO(appContext).mid);
		Cursor c = null;
		try {
			SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
			c = sqLiteDatabase.query("unread", null, "mid=?",
					new String[] { mid }, null, null, null);
			if (c != null && c.moveToFirst()) {
				unreadCount = c.getString(c.getColumnIndex("UNREAD"));
				return TextUtils.isEmpty(unreadCount) ? unreadCount = "-1" : unreadCount;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return unreadCount;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return unreadCount = "-1";
	}

	/**
	 * Returns "-1" when the current user has no row or an empty value, and null when the query
	 * throws.
	 */
	public synchronized String getTimestamp() {
		String timestamp = null;
		String mid = String.valueOf(Util.getUserTO(appContext).mid);
		Cursor c = null;
		try {
			SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
			c = sqLiteDatabase.query("timestamp", null, "mid=?",
					new String[] { mid }, null, null, null);
			if (c != null && c.moveToFirst()) {
				timestamp = c.getString(c.getColumnIndex("TIMESTAMP"));
				return TextUtils.isEmpty(timestamp) ? timestamp = "-1" : timestamp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return timestamp;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return timestamp = "-1";
	}

	/**
	 * Inserts a row for the current user if none exists, otherwise updates it. update returns a
	 * row count, so only a failed insert produces -1 here.
	 */
	public boolean setUnreadCount(int unreadCount) {
		String mid = String.valueOf(Util.getUserTO(appContext).mid);
		Cursor c = null;
		try {
			SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
			c = sqLiteDatabase.query("unread", null, "mid=?",
					new String[] { mid }, null, null, null);
			long ret;
			if (c != null) {
				if (!c.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("MID", mid);
					cv.put("UNREAD", unreadCount);
					ret = sqLiteDatabase.insert("unread", null, cv);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("UNREAD", unreadCount);
					ret = sqLiteDatabase.update("unread", cv, "mid"
							+ " = " + mid, null);
				}
				if (ret == -1)
					return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return true;
	}

	/**
	 * Inserts a row for the current user if none exists, otherwise updates it. update returns a
	 * row count, so only a failed insert produces -1 here.
	 */
	public boolean setTimestamp(String timestamp) {
		String mid = String.valueOf(Util.getUserTO(appContext).mid);
		Cursor c = null;
		try {
			SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
			c = sqLiteDatabase.query("timestamp", null, "mid=?",
					new String[] { mid }, null, null, null);
			long ret;
			if (c != null) {
				if (!c.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("MID", mid);
					cv.put("TIMESTAMP", timestamp);
					ret = sqLiteDatabase.insert("timestamp", null, cv);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("TIMESTAMP", timestamp);
					ret = sqLiteDatabase.update("timestamp", cv,
							"mid" + " = " + mid, null);
				}
				if (ret == -1) {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return true;
	}

	/**
	 * helper and userDb are nulled after closing, so the null guards elsewhere treat this store as
	 * closed.
	 */
	private void closeDatabases() {
		instance = null;
		if (helper != null) {
			helper.close();
			helper = null;
		}
		if (userDb != null) {
			userDb.close();
			userDb = null;
		}
	}

	/**
	 * Affects the rows of every user, not only the current one.
	 */
	private void markAllMessagesRead() {
		helper.getWritableDatabase().execSQL("update msg set is_read=1 where is_read=0");
	}

}
