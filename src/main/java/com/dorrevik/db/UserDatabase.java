/*
 * Stores local account records in SQLite. The SQLiteOpenHelper database holds user, msg,
 * timestamp, unread and guest tables, while account reads and writes go through two separately
 * held handles. writableDb is opened by openDatabase on a user table in a file under the app's
 * private files directory, and readableDb is set only in onUpgrade to the helper's database, which
 * readAllUsers and recreateMsgTable use. On upgrade from versions 1 or 2, syncUsers reads every
 * user from the helper database and inserts or updates it in the private file. Each user helper
 * catches its own exceptions and returns 0, null or an empty array instead.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.dorrevik.crypto.CipherKeys;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.PasswordCipher;

import java.io.File;

/**
 * 保存app本地帐号的数据库
 * 
 */
public final class UserDatabase extends SQLiteOpenHelper {

    /**
     * SD卡中旧版本数据库的路径
     */
    public static final String MIGRATION_DIR = "/dorrevik/SDK3.0/";
    /**
     * 旧版本数据库名
     */
    public static final String DB_FILE_NAME = "user.db.dorrevik";

    /**
     * SQLiteOpenHelper使用的数据库名
     */
    public static final String HELPER_SUFFIX = ".dwonjoy.sdk";

    /**
     * 数据库版本2
     */
    public static final int VERSION_2 = 2;
    /**
     * 数据库版本3
     */
    public static final int VERSION_3 = 3;
    /**
     * 数据库版本4
     */
    public static final int VERSION_4 = 4;
    /**
     * 当前数据库版本
     */
    public static final int CURRENT_VERSION = VERSION_4;

    /**
     * 表名
     */
    public static final String TABLE_USER = "user";

    /**
     * Message table name; createMsgTable and recreateMsgTable write the name into their SQL
     * instead of using this constant.
     */
    public static final String TABLE_MSG = "msg";

    /**
     * 时间戳表名
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * 保存写数据库的对象
     */
    private SQLiteDatabase writableDb;

    /**
     * 未读消息表
     */
    public static final String COLUMN_UNREAD = "unread";

    /**
     * 记录guest表
     */
    public static final String TABLE_GUEST = "guest";

    /**
     * 保存读数据库的对象
     */
    private SQLiteDatabase readableDb;

    /**
     * 全局上下文环境，账号数据库文件放在它的私有目录中
     */
    private final Context context;

    /**
     * 构造函数。 数据库的版本号为{@link #CURRENT_VERSION}
     * 
     * @param context
     *            全局上下文环境
     */
    public UserDatabase(Context context) {
        // The helper's own database file is named HELPER_SUFFIX; the account file opened by
        // openDatabase is a different file.
        super(context, HELPER_SUFFIX, null, CURRENT_VERSION);
        this.context = context;
    }

    /**
     * 删除特定的用户
     * 
     * @param memberId
     *            用户的id
     * @return 返回受影响的记录数量
     */
    private int deleteByMid(final long memberId) {
        try {
            return deleteUser("MID=?", new String[] { Long.toString(memberId) });
        } catch (Exception e) {
            // nothing
        }
        return 0;
    }

    private int updateUser(final ContentValues cv, final String whereClause, final String[] whereArgs) {
        try {
            // Nothing is written until openDatabase has set writableDb, which only onCreate and
            // onUpgrade call. Errors are swallowed as well.
            if (writableDb != null) {
                writableDb.update(TABLE_USER, cv, whereClause, whereArgs);
            }
        } catch (Exception e) {
            // nothing
        }
        return 0;
    }

    private int deleteUser(final String whereClause, final String[] whereArgs) {
        int count = 0;
        try {
            if (writableDb != null) {
                // Number of rows removed, or 0 when the handle is missing or the delete throws.
                count = writableDb.delete(TABLE_USER, whereClause, whereArgs);
            }
        } catch (Exception e) {
            // nothing
        }
        return count;
    }

    private long insertUser(final ContentValues cv) {
        long id = 0;
        try {
            if (writableDb != null) {
                // SQLiteDatabase.insert gives the new row id or -1 on failure; 0 here means there
                // is no handle or an exception was thrown.
                id = writableDb.insert(TABLE_USER, null, cv);
            }
        } catch (Exception e) {
            // nothing
        }
        return id;
    }

    private Cursor queryUsers(final String[] columns, final String orderBy) {
        Cursor c = null;
        try {
            // Reads go through readableDb, which only onUpgrade assigns, so without an upgrade in
            // this instance the result is null.
            if (readableDb != null) {
                c = readableDb.query(TABLE_USER, columns, null, null, null, null, orderBy);
            }
        } catch (Exception e) {
            // nothing
        }
        return c;
    }

    private Cursor queryUsersWritable(final String[] columns, final String selection, final String[] selectionArgs) {
        Cursor c = null;
        try {
            if (writableDb != null) {
                // Looks up rows in the private account file through writableDb, unlike queryUsers.
                c = writableDb.query(TABLE_USER, columns, selection, selectionArgs, null, null, null);
            }
        } catch (Exception e) {
            // nothing
        }
        return c;
    }

    /**
     * 如果SD卡中旧数据库的版本号小于当前版本，删除旧数据目录。
     * 
     */
    private static void migrateLegacyDb() {
        // Checks the legacy location on external storage. If the database there reports a version
        // below CURRENT_VERSION, its handle is closed and the whole directory, not just the file,
        // is deleted.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + MIGRATION_DIR);
        if (file.exists()) {
            // 删除
            try {
                file = new File(file, DB_FILE_NAME);
                if (file.exists()) {
                    SQLiteDatabase oldDb = SQLiteDatabase.openOrCreateDatabase(file, null);
                    if (oldDb.getVersion() < CURRENT_VERSION) {
                        oldDb.close();
                        file = file.getParentFile();
                        deleteRecursively(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建用户表
     */
    private static void createUserTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table user ( ").append("MID Long primary key,").append("TOKEN varchar(100),").append("USERNAME varchar(100),")
                .append("NICKNAME varchar(100),").append("LAST_LOGIN_TIME Long,").append("IS_FAST integer,").append("LOGIN_STR varchar(200),")
                .append("PASSWORD varchar(100));");
        // MID is the primary key, so a second insert with the same MID fails, and saveUser then
        // falls back to an update.
        db.execSQL(builder.toString());
    }

    /**
     * 保存用户信息。
     * <ul>
     * <li>如果user为空值,将不执行任何操作。</li>
     * <li>未能插入新记录时,更新已有的记录。</li>
     * </ul>
     * 
     * @param user
     *            要保存用户的信息对象
     */
    private void saveUser(UserInfo user) {
        if (null != user) {
            // A false result covers both an existing MID and a failed insert; either way the row
            // with that MID is updated.
            if (!addUserIfAbsent(user)) {
                updateUserRecord(user);
            }
        }
    }

    /**
     * 删除文件或目录。若是文件则删除该文件，若是目录，则递归删除其中所有文件后删除该目录
     * 
     * @param file
     *            文件
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            // listFiles returns null when the path cannot be listed; the directory delete is still
            // tried and fails if children remain.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    /**
     * 更新用户信息记录,记录中为空的属性将会被忽略
     * 
     * @param user
     *            要保存的用户登录信息
     * @return 0，未实现返回值
     */
    private int updateUserRecord(final UserInfo user) {
        // Only fields with content are written, so an empty token or name never overwrites a
        // stored one. lastLoginTime must be positive, loginStr only non-null (an empty string is
        // written), and IS_FAST is never changed here.
        final String[] whereArgs = new String[] { Long.toString(user.mid) };
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(user.token)) {
            // TOKEN
            cv.put("TOKEN", user.token);
        }
        if (!TextUtils.isEmpty(user.userName)) {
            // USERNAME
            cv.put("USERNAME", user.userName);
        }
        if (!TextUtils.isEmpty(user.nickName)) {
            // NICKNAME
            cv.put("NICKNAME", user.nickName);
        }
        if (!TextUtils.isEmpty(user.password)) {
            // PASSWORD
            try {
                // If encryption throws, the password column is left out and the stored value
                // stays.
                cv.put("PASSWORD", PasswordCipher.encrypt(user.password));
            } catch (Exception e) {
                // nothing
            }
        }
        if (user.lastLoginTime > 0) {
            // LAST_LOGIN_TIME
            cv.put("LAST_LOGIN_TIME", user.lastLoginTime);
        }

        if (null != user.loginStr) {
            cv.put("LOGIN_STR", user.loginStr);
        }

        return this.updateUser(cv, "MID=?", whereArgs);
    }

    /**
     * 打开应用私有目录中的数据库文件
     */
    private void openDatabase() {
        // Builds the same MIGRATION_DIR path under the private files directory, creating it if
        // needed.
        File file = new File(context.getFilesDir().getAbsolutePath() + MIGRATION_DIR);
        if (!file.exists())
            file.mkdirs();
        try {
            file = new File(file, DB_FILE_NAME);
            // A new file gets the user table right after opening; an existing file is opened as
            // is. A failure leaves writableDb unset, which turns every user write into a no-op.
            if (!file.exists()) {
                this.writableDb = SQLiteDatabase.openOrCreateDatabase(file, null);
                createUserTable(this.writableDb);
            } else {
                this.writableDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建guest表
     */
    private static void createGuestTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table guest ( ").append("memberId Long primary key,").append("userName varchar(100),")
                .append("loginTimes varchar(100));");
        db.execSQL(builder.toString());
    }

    /**
     * 重建消息表
     */
    private void recreateMsgTable() {
        // Uses readableDb, so it depends on onUpgrade having assigned it; all rows in msg are
        // lost.
        readableDb.execSQL("drop table msg");
        createMsgTable(readableDb);
    }

    /**
     * 创建消息表
     * 
     * @param db
     *            数据库操作对象
     */
    private static void createMsgTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table msg ( ").append("MSG_ID Long primary key,").append("CONTENT varchar,").append("MID varchar,")
                .append("CREATED_BY_INFO varchar,").append("CREATED_AVATAR varchar,").append("IS_READ integer,").append("DATE_TIMES_TAMP varchar,")
                .append("CREATED_DATE varchar);");
        db.execSQL(builder.toString());
    }

    /**
     * 查询用户是否存在，不存在时添加用户信息
     * 
     * @param user
     *            用户的信息
     * @return true 用户不存在，用户信息添加成功<br>
     *         false 用户存在，信息没有被添加
     */
    private boolean addUserIfAbsent(UserInfo user) {

        if (user == null)
            return false;

        final String[] selectionArgs;
        boolean exists = false;
        selectionArgs = new String[] { Long.toString(user.mid) };
        Cursor c = null;
        try {
            c = this.queryUsersWritable(new String[] { "MID" }, "MID=?", selectionArgs);
            // A null cursor counts as absent, so the insert below is still attempted.
            exists = c != null && c.getCount() > 0;
        } catch (Exception e) {
            // If the lookup throws, any row with this MID is deleted and the user is then inserted
            // fresh.
            deleteByMid(user.mid);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (exists)
            return false;

        // 如果用户不存在才添加，存在不作任何修改
        ContentValues cv = new ContentValues();
        cv.put("MID", user.mid);// 会员中心ID
        cv.put("TOKEN", user.token);// TOKEN
        cv.put("USERNAME", user.userName);// USERNAME
        cv.put("NICKNAME", user.nickName);// 昵称
        try {
            // On an encryption failure the row is inserted without a password.
            cv.put("PASSWORD", PasswordCipher.encrypt(user.password));
        } catch (Exception e) {
            // nothing
        }// 密码
        cv.put("LAST_LOGIN_TIME", user.lastLoginTime);// 上次登录时间
        cv.put("IS_FAST", user.isFast ? 1 : 0);// 是否为快速创建的帐号
        cv.put("LOGIN_STR", user.loginStr);
        // A failed insert (-1) and the no-handle case (0) both count as not added.
        return this.insertUser(cv) > 0;
    }

    private void syncUsers() {
        // Users come from the helper's database through readableDb and go to the private file
        // through writableDb; each is inserted, or updated if its MID already exists there.
        UserInfo[] userInfo = readAllUsers();

        if (userInfo.length > 0) {
            for (int i = 0; i < userInfo.length; i++) {
                UserInfo user = userInfo[i];
                if (null != user && !addUserIfAbsent(user)) {
                    updateUserRecord(user);
                }
            }
        }
    }

    /**
     * 创建时间戳表
     * 
     * @param db
     *            数据库操作对象
     * 
     */
    private static void createTimestampTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table timestamp ( ").append("ID integer primary key autoincrement,").append("MID varchar,")
                .append("TIMESTAMP varchar);");
        db.execSQL(builder.toString());
    }

    /**
     * 创建未读消息表
     * 
     * @param db
     *            数据库操作对象
     */
    private static void createUnreadTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table unread ( ").append("id integer primary key autoincrement,").append("MID varchar,").append("UNREAD integer);");
        db.execSQL(builder.toString());
    }

    /**
     * 获取所有用户信息。
     */
    private UserInfo[] getUsers() {
        return readAllUsers();
    }

    /**
     * 读取数据库存放的所有用户的信息
     * 
     * @return 所有用户信息的数组
     */
    private UserInfo[] readAllUsers() {
        Cursor c = null;
        UserInfo[] users;
        try {
            c = this.queryUsers(UserColumns.getColumns(), "LAST_LOGIN_TIME desc");// 第一个参数是要查询的列，最后一个参数是根据LAST_LOGIN_TIME降序排列
            if (c != null) {
                // Filled in cursor order, newest LAST_LOGIN_TIME first. An exception part way
                // through discards the partial array and an empty one is returned.
                users = new UserInfo[c.getCount()];
                c.moveToFirst();
                int i = 0;
                while (!c.isAfterLast()) {
                    UserInfo user = new UserInfo();
                    user.mid = c.getLong(c.getColumnIndex("MID")); // 会员ID
                    user.token = c.getString(c.getColumnIndex("TOKEN")); // TOKEN
                    user.userName = c.getString(c.getColumnIndex("USERNAME")); // USERNAME
                    user.nickName = c.getString(c.getColumnIndex("NICKNAME")); // 昵称
                    user.password = c.getString(c.getColumnIndex("PASSWORD"));// 密码
                    if (!TextUtils.isEmpty(user.password)) {
                        try {
                        	// If decryption fails, the still-encrypted stored value is returned as
                        	// the password.
                        	user.password = PasswordCipher.decrypt(user.password, CipherKeys.KEY, CipherKeys.IV);
                        } catch (Exception e) {
                            // nothing
                        }

                    }
                    user.lastLoginTime = c.getLong(c.getColumnIndex("LAST_LOGIN_TIME")); // 上次登录时间
                    // Only a stored 1 means true.
                    user.isFast = c.getInt(c.getColumnIndex("IS_FAST")) == 1;
                    user.loginStr = c.getString(c.getColumnIndex("LOGIN_STR"));

                    users[i] = user;
                    ++i;
                    c.moveToNext();
                }
            } else
                users = new UserInfo[0];
        } catch (Exception e) {
            // nothing
            users = new UserInfo[0];
        } finally {
            if (c != null)
                c.close();
        }
        return users;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 创建表
        UserDatabase.createUserTable(db);
        UserDatabase.createMsgTable(db);
        createTimestampTable(db);
        createUnreadTable(db);
        // After the tables are created, openDatabase runs so that writableDb is set for later user
        // writes.
        createGuestTable(db);
        // 打开应用私有目录中的数据库
        openDatabase();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Set first because recreateMsgTable, and readAllUsers through syncUsers, both use
        // readableDb.
        this.readableDb = db;
        // Cases fall through. From 1, every step runs. From 2, the account file is opened, users
        // are copied and msg is rebuilt. From 3, only msg is rebuilt. 4 or any other value changes
        // nothing.
        switch (oldVersion) {
            case 1:
                createMsgTable(db);
                createTimestampTable(db);
                createUnreadTable(db);
                //$FALL-THROUGH$
            case 2:// 一直执行到此
                this.openDatabase();
                this.syncUsers();
                //$FALL-THROUGH$
            case 3:
                this.recreateMsgTable();
                //$FALL-THROUGH$
            case 4:
                // 数据库没有变化
                break;
            default:
                break;
        }
    }
}
