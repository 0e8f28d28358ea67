package com.yj.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.yj.chat.CLog;
import com.yj.chat.ChatApplication;
import com.yj.chat.Conversation;
import com.yj.chat.GlobalData;
import com.yj.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class ThreadsDbAdapter {

    /**
     * A single adapter is shared by the whole app and is created on the first call to getInstance.
     */
    private static ThreadsDbAdapter sInstance;

    public static ThreadsDbAdapter getInstance() {
        if (sInstance == null)
            sInstance = new ThreadsDbAdapter();
        return sInstance;
    }

    // 表名
    public static final String THREADS_TABLE_NAME = "threads_db";

    // 表中列名
    public static final class COLUMNS {
	public static final String CHAT_TO_ACCOUNT        = "CHAT_TO_ACCOUNT";
	public static final String CHAT_TO_NAME           = "CHAT_TO_NAME";
        public static final String MY_ACCOUNT 		  = "MY_ACCOUNT";
	public static final String EXTENSION              = "EXTENSION";
	public static final String LAST_MSG_TEXT          = "LAST_MSG_TEXT";
        public static final String LAST_UPDATE_TIME	  = "LAST_UPDATE_TIME";
        public static final String UNREAD_MSG_COUNT       = "UNREAD_MSG_COUNT";
    }

    /**
     * These are positions used to read the "select *" rows in getConversationsSortByTime. They
     * follow the table's column order, not the order of COLUMNS, so they must change whenever that
     * column order changes.
     */
    private static final class INDEX {
	static final int CHAT_TO_ACCOUNT 	= 0;
	static final int CHAT_TO_NAME            = 1;
	static final int MY_ACCOUNT           = 2;
	static final int EXTENSION            = 5;
        static final int LAST_MSG_TEXT        = 3;
        static final int LAST_UPDATE_TIME     = 4;
	static final int UNREAD_MSG_COUNT     = 6;

    }

    private final ChatDataBaseHelper mDbHelper;

    private SQLiteDatabase mSqlDb;

    public interface ThreadsListener {
	public void onThreadsUpdate();
    }

    private List<ThreadsListener> mListeners;

    private ThreadsDbAdapter() {
        mDbHelper = new ChatDataBaseHelper(GlobalData.sContext);
        mListeners = new ArrayList<ThreadsListener>();
    }

    /**
     * Every public operation opens the writable database and closes the helper when it finishes.
     * mSqlDb is usable only between those two calls.
     */
    private boolean openDb() {
        mSqlDb = mDbHelper.getWritableDatabase();
        return mSqlDb != null;
    }

    private void closeDb() {
        mDbHelper.close();
    }

    /**
     * The caller must already have opened the database. Returns true only when insert gives back a
     * positive row id. A null conversation returns false and writes nothing.
     */
    private boolean insert(Conversation con) {
        boolean bret = false;
        if (con != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMNS.CHAT_TO_ACCOUNT, con.getChatToAccount());
            cv.put(COLUMNS.CHAT_TO_NAME, con.getChatToUserName());
            cv.put(COLUMNS.MY_ACCOUNT, con.getMyAccout());
            cv.put(COLUMNS.EXTENSION, con.getExtension());
            cv.put(COLUMNS.LAST_MSG_TEXT, con.getLastMsgText());
            cv.put(COLUMNS.LAST_UPDATE_TIME, con.getLastMsgTime());
            cv.put(COLUMNS.UNREAD_MSG_COUNT, con.getUnreadCount());
            if (mSqlDb.insert(THREADS_TABLE_NAME, null, cv) > 0) {
		bret = true;
            } else {
		bret = false;
            }
        }
        return bret;
    }

    /**
     * The caller must already have opened the database. The unread count is added to the stored
     * value, while every other column is overwritten. For example, a stored 2 plus a conversation
     * carrying 3 leaves 5. Returns true whenever con is non-null, because execSQL reports no row
     * count.
     */
    private boolean update(Conversation con) {
        boolean bret = false;
        if (con != null) {
            String sqlStr = "update " + THREADS_TABLE_NAME + " set " + COLUMNS.EXTENSION + "=?,"
		+ COLUMNS.LAST_MSG_TEXT + "=?,"
                + COLUMNS.LAST_UPDATE_TIME + "=?,"
                + COLUMNS.UNREAD_MSG_COUNT + "=" + COLUMNS.UNREAD_MSG_COUNT + "+?,"
                + COLUMNS.CHAT_TO_NAME + "=? where " + COLUMNS.CHAT_TO_ACCOUNT + "=? and " + COLUMNS.MY_ACCOUNT
                + "=?";
            // The argument order matches the placeholders: the four set values, then the name,
            // then the two key accounts.
            mSqlDb.execSQL(
		sqlStr,
		new String[] { con.getExtension(), con.getLastMsgText(),
                               String.valueOf(con.getLastMsgTime()),
                               String.valueOf(con.getUnreadCount()),
                               con.getChatToUserName(),
                               con.getChatToAccount(),
                               con.getMyAccout() });
            bret = true;
        }
        return bret;
    }

    /**
     * Sets the unread count to zero for one account pair. con must not be null. If either account
     * is empty, nothing is written. Returns true only when a row changed.
     */
    public boolean updateAsRead(Conversation con) {
        boolean bret = false;
        if (StringUtil.isNotEmpty(con.getChatToAccount())
            && StringUtil.isNotEmpty(con.getMyAccout())) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMNS.UNREAD_MSG_COUNT, 0);
            String where = COLUMNS.CHAT_TO_ACCOUNT + "= ? and " + COLUMNS.MY_ACCOUNT + " = ?";
            String whereArgs[] = new String[] { con.getChatToAccount(), con.getMyAccout() };
            try {
                if (openDb()) {
                    if (mSqlDb.update(THREADS_TABLE_NAME, cv, where, whereArgs) > 0) {
			bret = true;
                    } else {
			bret = false;
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        }
        return bret;
    }

    /**
     * The caller must already have opened the database. A thread row is identified by the pair of
     * chat-to account and my account.
     */
    private boolean isExistAttOfMsgId(String chatToAccount, String myAccount) {
        boolean bret = false;
        Cursor c = mSqlDb.query(THREADS_TABLE_NAME, new String[] { COLUMNS.CHAT_TO_ACCOUNT },
				COLUMNS.CHAT_TO_ACCOUNT + "=? and " + COLUMNS.MY_ACCOUNT + "=?",
				new String[] { chatToAccount, myAccount }, null, null, null);
        if (c != null && c.getCount() > 0) {
            bret = true;
        } else {
            bret = false;
        }
        if (c != null) {
            c.close();
        }
        return bret;
    }

    /**
     * Inserts or updates keyed by the account pair. This runs under the shared database lock in
     * one transaction, so the existence check and the write see the same state. Listeners are
     * notified after the lock is released, and only on success.
     */
    public boolean insertOrUpdateThread(Conversation con) {
        boolean bret = false;
        synchronized (ChatDataBaseHelper.sDbLock) {
            if (openDb()) {
                mSqlDb.beginTransaction();
                try {
                    if (isExistAttOfMsgId(con.getChatToAccount (), con.getMyAccout())) { // 如果已存在,修改
                        bret = update(con);
                    } else {
     			bret = insert(con);
                    }
                    // This is reached only if no exception was thrown. Otherwise endTransaction
                    // rolls the write back.
                    mSqlDb.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This guard keeps endTransaction from running when no transaction is open.
                    if (mSqlDb.inTransaction()) {
                        mSqlDb.endTransaction();
                    }
                    closeDb();
                }
            }
        }
        if (bret) {
            broadcastThreadsUpdate();
        }
        return bret;
    }

    /**
     * The notification is handed to ChatApplication.execute instead of calling listeners on the
     * writer's thread.
     */
    private void broadcastThreadsUpdate() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mListeners.size() > 0) {
                    for (ThreadsListener listener : mListeners) {
                        listener.onThreadsUpdate();
                    }
                }
            }
        };

        ChatApplication.execute(r);
    }

    /**
     * @return 按照更新时间为各项排序
     */
    public List<Conversation> getConversationsSortByTime(String myAccount) {
        // The result is never null. It stays empty when no rows match, the database fails to open,
        // or the query throws.
        List<Conversation> retList = new ArrayList<Conversation>();
        synchronized (ChatDataBaseHelper.sDbLock) {
            Cursor c = null;
            try {
                if (openDb()) { 
                    c = mSqlDb.rawQuery(
			"select * from " + THREADS_TABLE_NAME + " where " + COLUMNS.MY_ACCOUNT + " = ? "
			+ "order by " + COLUMNS.LAST_UPDATE_TIME + " desc ",
			new String[] { myAccount });
                    // Fields are read by INDEX position, so they depend on the table's column
                    // order.
                    if (c.moveToFirst()) {
			retList = new ArrayList<Conversation>();
                        do {
                            Conversation con = new Conversation();
                            con.setChatToAccount(c.getString(INDEX.CHAT_TO_ACCOUNT));
                            con.setChatToUserName(c.getString(INDEX.CHAT_TO_NAME));
                            con.setMyAccout(c.getString(INDEX.MY_ACCOUNT));
                            con.setExtension(c.getString (INDEX.EXTENSION));
                            con.setLastMsgText(c.getString (INDEX.LAST_MSG_TEXT));
                            con.setLastMsgTime(c.getLong (INDEX.LAST_UPDATE_TIME));
                            con.setUnreadCount(c.getInt(INDEX.UNREAD_MSG_COUNT));
                            retList.add(con);
                        } while (c.moveToNext());
                    }
                }
            } catch (SQLException e) {
                CLog.e(e);
            } finally {
                if (c != null)
		    c.close();
                closeDb();
            }
        }
        return retList;
    }

    /**
     * Totals the unread counts over all threads of myAccount. Returns 0 if the database fails to
     * open or the query throws.
     */
    public int getUnreadChatMsgAll(String myAccount) {
        int count = 0;
        synchronized (ChatDataBaseHelper.sDbLock) {
            Cursor c = null;
            try {
                if (openDb()) {
                    c = mSqlDb.rawQuery(
			"select sum(" + COLUMNS.UNREAD_MSG_COUNT + ") from " + THREADS_TABLE_NAME
			+ " where " + COLUMNS.MY_ACCOUNT + " = ?",
			new String[] { myAccount });
                    if (c.moveToFirst()) {
                        count = c.getInt(0);
                    }
                }
            } catch (SQLException e) {
                CLog.e(e);
            } finally {
                if (c != null)
		    c.close();
                closeDb();
            }
        }
        return count;
    }

    /**
     * Removes the threads of every account. Returns true only if at least one row was deleted.
     */
    public Boolean deleteAll() {
        boolean retn = false;
        if (openDb()) {
            if (mSqlDb.delete(THREADS_TABLE_NAME, null, null) > 0) {
                retn = true;
            }
            closeDb();
            return retn;
        }
        return false;
    }

    /**
     * Deletes only the thread row for this account pair. A null con returns false.
     */
    public boolean deleteChatMsgsOfAccount(Conversation con) {
        boolean bret = false;
        if (con != null) {
            try {
                if (openDb()) {
                    String where = ThreadsDbAdapter.COLUMNS.CHAT_TO_ACCOUNT + "=? and " + ThreadsDbAdapter.COLUMNS.MY_ACCOUNT + "=?";
                    String[] args = { con.getChatToAccount(), con.getMyAccout() };
                    if (mSqlDb.delete(ThreadsDbAdapter.THREADS_TABLE_NAME, where, args) > 0) {
			bret = true;
                    } else {
			bret = false;
                    }
                }
            } catch (SQLException e) {
                CLog.e(e);
            }
            // This runs even after a caught SQLException.
            closeDb();
        }
        return bret;
    }

    /**
     * Duplicates are ignored, so each listener is notified once per update.
     */
    public synchronized void registerListener(ThreadsListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public synchronized void unregisterListener(ThreadsListener listener) {
        if (mListeners.contains(listener))
            mListeners.remove(listener);
    }

}
