/*
 * Keeps chat messages in the SQLite table chat_message and reads them back as ChatMessage objects,
 * through one shared instance of this class that wraps ChatDataBaseHelper. Each public method
 * takes ChatDataBaseHelper.sDbLock, opens a writable database, runs one insert, update, delete or
 * query, and then closes the helper, so no database stays open between calls. Reads get their
 * columns in QUERY_COLUMNS order and pick values out by the INDEX positions. For sound, image and
 * file messages they also load the Attachment from AttachmentDbAdapter by msg_id. Most queries are
 * limited to the current user through the my_uid column, and the list-returning methods return
 * null rather than an empty list when nothing matches.
 */
package com.yj.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.yj.chat.Attachment;
import com.yj.chat.CLog;
import com.yj.chat.ChatMessage;
import com.yj.chat.ChatMessage.MESSAGE_TYPE;
import com.yj.chat.GlobalData;
import com.yj.chat.JIDUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息{@link ChatMessage}数据库适配类
 * 聊天消息表列：
 * <ul>
 *     <li>消息ID(id)</li>
 *     <li>发送方JID(fromJid)</li>
 *     <li>接收方JID(toJid)</li>
 *     <li>资源JID</li>
 *     <li>时间(time)</li>
 *     <li>消息内容(body)</li>
 *     <li>是否入站消息(is_inbound)</li>
 *     <li>消息状态(msg_status)</li>
 *     <li>消息类型(message_type)</li>
 * </ul>
 */
public class ChatMessageDbAdapter {

	/** 聊天消息表名 */
	public static final String TABLE_NAME = "chat_message";
	/**
	 * Created on the first getInstance call and reused after that; getInstance itself takes no
	 * lock.
	 */
	private static ChatMessageDbAdapter sInstance;

	/**
	 * Rows per page for getChatMsgsOfAccountOrderByTime, used as its SQL LIMIT.
	 */
	private static final int READ_PAGE = 5;
	/**
	 * Cursor positions follow this order, and the INDEX constants must match it: BODY is the sixth
	 * entry, so INDEX.BODY is 5. Reordering or inserting an entry without changing INDEX makes
	 * every read pick up the wrong columns.
	 */
	private static final String[] QUERY_COLUMNS = { COLUMNS.ID, 
			COLUMNS.MSG_ID,
			COLUMNS.FROM,
			COLUMNS.TO,
			COLUMNS.RESOURCE,
			COLUMNS.BODY,
			COLUMNS.TIME,
			COLUMNS.MESSAGE_TYPE,
			COLUMNS.FROM_USER_NAME,
			COLUMNS.FROM_USER_UID,
			COLUMNS.DURATION,
			COLUMNS.WIDTH,
			COLUMNS.HEIGHT,
			COLUMNS.DRAW,
			COLUMNS.EXTENSION,
			COLUMNS.IS_INBOUND,
			COLUMNS.MSG_STATUS,
			COLUMNS.FILE_NAME,
			COLUMNS.FILE_SIZE,
			COLUMNS.FORMAT,
			COLUMNS.LINK_URL,
			COLUMNS.TITLE,
			COLUMNS.IMAGE_KEY,
			COLUMNS.MY_USER_UID };

	/**
	 * Set again by every openDb and only meant to be used between openDb and the following
	 * closeDb.
	 */
	private SQLiteDatabase mSqlDb;
	/**
	 * Built from GlobalData.sContext, so that context must be set before the first getInstance
	 * call.
	 */
	private final ChatDataBaseHelper mDbHelper;

	private ChatMessageDbAdapter() {
		mDbHelper = new ChatDataBaseHelper(GlobalData.sContext);
	}

	public static ChatMessageDbAdapter getInstance() {
		if (sInstance == null) {
			sInstance = new ChatMessageDbAdapter();
		}
		return sInstance;
	}

	/**
	 * Reads also go through the writable database; false means no database was returned and the
	 * caller skips its work.
	 */
	private boolean openDb() {
		mSqlDb = mDbHelper.getWritableDatabase();
		return mSqlDb != null;
	}

	/**
	 * Closing the helper releases the connection that openDb obtained; every public method calls
	 * this once its work is done.
	 */
	private void closeDb() {
		mDbHelper.close();
	}

	/**
	 * Writes every column from the message and returns the new row ID, or -1 when SQLite rejects
	 * the row. from_user_uid and toJid are stored through JIDUtils.getAccountName, while fromJid
	 * is stored exactly as given. The type is stored as text and later parsed with
	 * MESSAGE_TYPE.valueOf, so its toString must give the constant's name; a null type throws
	 * NullPointerException here.
	 */
	private long insert(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS.BODY, msg.getBody());
		values.put(COLUMNS.DRAW, msg.getDraw());
		values.put(COLUMNS.DURATION, msg.getDuration());
		values.put(COLUMNS.EXTENSION, msg.getExtension());
		values.put(COLUMNS.FROM, msg.getFrom());
		values.put(COLUMNS.FROM_USER_NAME, msg.getFromUserName());
		values.put(COLUMNS.FROM_USER_UID,
				JIDUtils.getAccountName(msg.getFromUid()));
		values.put(COLUMNS.HEIGHT, msg.getHeight());
		values.put(COLUMNS.ID, msg.getId());
		values.put(COLUMNS.MESSAGE_TYPE, msg.getMessageType().toString());
		values.put(COLUMNS.MSG_ID, msg.getMsgId());
		values.put(COLUMNS.RESOURCE, msg.getResource());
		values.put(COLUMNS.TIME, msg.getTime());
		values.put(COLUMNS.TO, JIDUtils.getAccountName(msg.getTo()));
		values.put(COLUMNS.WIDTH, msg.getWidth());
		values.put(COLUMNS.IS_INBOUND, msg.getIsInBound());
		values.put(COLUMNS.MSG_STATUS, msg.getMsgStatus());
		values.put(COLUMNS.FILE_NAME, msg.getFileName());
		values.put(COLUMNS.FILE_SIZE, msg.getFileSizes());
		values.put(COLUMNS.FORMAT, msg.getFormat());
		values.put(COLUMNS.LINK_URL, msg.getlink_url());
		values.put(COLUMNS.TITLE, msg.getTitle());
		values.put(COLUMNS.IMAGE_KEY, msg.getimage_key());
		values.put(COLUMNS.MY_USER_UID, msg.getMyUID());
		return mSqlDb.insert(TABLE_NAME, null, values);
	}

	/**
	 * Rewrites all columns, including id, of the rows matching this message and returns how many
	 * rows changed.
	 */
	private long update(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS.BODY, msg.getBody());
		values.put(COLUMNS.DRAW, msg.getDraw());
		values.put(COLUMNS.DURATION, msg.getDuration());
		values.put(COLUMNS.EXTENSION, msg.getExtension());
		values.put(COLUMNS.FROM, msg.getFrom());
		values.put(COLUMNS.FROM_USER_NAME, msg.getFromUserName());
		values.put(COLUMNS.FROM_USER_UID,
				JIDUtils.getAccountName(msg.getFromUid()));
		values.put(COLUMNS.HEIGHT, msg.getHeight());
		values.put(COLUMNS.ID, msg.getId());
		values.put(COLUMNS.MESSAGE_TYPE, msg.getMessageType().toString());
		values.put(COLUMNS.MSG_ID, msg.getMsgId());
		values.put(COLUMNS.RESOURCE, msg.getResource());
		values.put(COLUMNS.TIME, msg.getTime());
		values.put(COLUMNS.TO, JIDUtils.getAccountName(msg.getTo()));
		values.put(COLUMNS.WIDTH, msg.getWidth());
		values.put(COLUMNS.IS_INBOUND, msg.getIsInBound());
		values.put(COLUMNS.MSG_STATUS, msg.getMsgStatus());
		values.put(COLUMNS.FILE_NAME, msg.getFileName());
		values.put(COLUMNS.FILE_SIZE, msg.getFileSizes());
		values.put(COLUMNS.FORMAT, msg.getFormat());
		values.put(COLUMNS.LINK_URL, msg.getlink_url());
		values.put(COLUMNS.TITLE, msg.getTitle());
		values.put(COLUMNS.IMAGE_KEY, msg.getimage_key());
		values.put(COLUMNS.MY_USER_UID, msg.getMyUID());

		String whereClause = COLUMNS.FROM_USER_UID + " =? AND " + COLUMNS.MSG_ID+ " =? ";
		// The sender is passed through getAccountName here as in insert, so it compares against
		// the form that insert stored in from_user_uid.
		String[] whereArgs = { JIDUtils.getAccountName(msg.getFromUid()), msg.getMsgId() };
		return mSqlDb.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	/**
	 * Returns true only when SQLite gave a row ID above 0. A null message returns false without
	 * opening the database, and an SQLException is logged and also gives false before closeDb
	 * runs.
	 */
	public boolean insertChatMessage(ChatMessage msg) {
		synchronized (ChatDataBaseHelper.sDbLock) {
			boolean bret = false;
			if (msg != null) {
				try {
					if (openDb()) {
						if (insert(msg) > 0) {
							bret = true;
						} else {
							bret = false;
						}
					}
				} catch (SQLException e) {
					// 打印异常日志
					CLog.e(e);
				}
				closeDb();
			}
			return bret;
		}
	}

	/**
	 * True when at least one row matched the sender and msg_id; zero matches, a null message or a
	 * logged SQLException all give false.
	 */
	public boolean updateChatMessage(ChatMessage msg) {
		synchronized (ChatDataBaseHelper.sDbLock) {
			boolean bret = false;
			if (msg != null) {
				try {
					if (openDb()) {
						if (update(msg) > 0) {
							bret = true;
						} else {
							bret = false;
						}
					}
				} catch (SQLException e) {
					// 打印异常日志
					CLog.e(e);
				}
				closeDb();
			}
			return bret;
		}
	}
	
	/**
	 * 将联系人的所有聊天消息标记为已读
	 * 
	 * @param uid
	 *            联系人账号
	 * @param my_uid
	 *            当前用户
	 */
	public boolean updateAllChatMessageAsRead(String uid, String my_uid) {
		// Sets msg_status to 100 on every row from this sender for this user; the unread queries
		// below only match status '0', so these rows drop out of them. No SQLException is caught
		// here, so an SQL failure reaches the caller.
		synchronized (ChatDataBaseHelper.sDbLock) {
			boolean ret = false;
			if (!TextUtils.isEmpty(uid)) {
				if (openDb()) {
					ContentValues values = new ContentValues();
					values.put(COLUMNS.MSG_STATUS, 100);
					// Matches on from_user_uid, the account-name form that insert writes, not on
					// fromJid.
					String whereClause = COLUMNS.FROM_USER_UID + " =? AND "+ COLUMNS.MY_USER_UID +" =? ";
					String[] whereArgs = new String[] { uid, my_uid };
					if (mSqlDb.update(TABLE_NAME, values, whereClause,whereArgs) > 0) {
						ret = true;
					}else{
						ret = false;
					}
				}
				closeDb();
			}
			return ret;
		}
	}

	/**
	 * 删除联系人所有聊天消息记录
	 * 
	 * @param uid
	 *            联系人账号
	 * @param myuid
	 *            当前用户
	 */
	public boolean deleteChatMsgsOfAccount(String uid, String myuid) {
		// Removes the conversation in both directions, since a row matches when uid is either the
		// sender or the receiver, limited to myuid. An empty uid returns false without taking the
		// lock.
		boolean bret = false;
		if (!TextUtils.isEmpty(uid)) {
			synchronized (ChatDataBaseHelper.sDbLock) {
				try {
					if (openDb()) {
						String where = "(fromJid=? OR toJid=?) and my_uid=?";
						String[] args = new String[] { uid, uid, myuid };
						if (mSqlDb.delete(TABLE_NAME, where, args) > 0) {
							bret = true;
						} else {
							bret = false;
						}
					}
				} catch (SQLException e) {
					// 打印异常日志
					CLog.e(e);
				}
				closeDb();
			}
		}
		return bret;
	}
	
	/**
	 * Empties the whole table for every user, not one account; the result is false when the table
	 * was already empty.
	 */
	public Boolean delete() {
		synchronized (ChatDataBaseHelper.sDbLock) {
			boolean bret = false;
			if (openDb()) {
				bret = mSqlDb.delete(TABLE_NAME, null, null) > 0 ? true : false;
			}
			closeDb();
			return bret;
		}
	}

	/**
	 * 获取联系人聊天消息记录(按时间倒序，每次读取一页)
	 * 
	 * @param uid
	 *            联系人账号
	 * @param page
	 *            读取起始偏移
	 * @param my_uid
	 *            当前用户
	 */
	public List<ChatMessage> getChatMsgsOfAccountOrderByTime(String uid,
			int page, String my_uid) {
		// page is a row offset, not a page number: with page 10 the query skips the 10 newest rows
		// and returns the next 5, newest first. Notice messages are left out, and null comes back
		// for an empty uid or when no rows are left.
		List<ChatMessage> retList = null;
		if (!TextUtils.isEmpty(uid)) {
			synchronized (ChatDataBaseHelper.sDbLock) {
				Cursor c = null;
				try {
					if (openDb()) {
						String where = "(fromJid=? OR toJid=?) and my_uid=?"+" and message_type<>'notice' ";
						String[] args = new String[] { uid, uid, my_uid };
						// LIMIT and OFFSET are appended to the orderBy argument, so the SQL ends
						// with ORDER BY time DESC LIMIT 5 OFFSET page.
						c = mSqlDb.query(TABLE_NAME, QUERY_COLUMNS, where,args, 
								null, null, COLUMNS.TIME + " DESC " + "LIMIT "
						 + READ_PAGE + " OFFSET " + page);
						// When the cursor is empty retList stays null instead of becoming an empty
						// list.
						if (c.moveToFirst()) {
							retList = new ArrayList<ChatMessage>();
							do {
								ChatMessage msg = new ChatMessage();
								msg.setBody(c.getString(INDEX.BODY));
								msg.setDraw(c.getInt(INDEX.DRAW));
								msg.setDuration(c.getFloat(INDEX.DURATION));
								msg.setExtension(c.getString(INDEX.EXTENSION));
								msg.setInBound(c.getInt(INDEX.IS_INBOUND));
								msg.setMsgStatus(c.getInt(INDEX.MSG_STATUS));
								msg.setFrom(c.getString(INDEX.FROM));
								msg.setFromUid(c.getString(INDEX.FROM_USER_UID));
								msg.setFromUserName(c.getString(INDEX.FROM_USER_NAME));
								msg.setHeight(c.getInt(INDEX.HEIGHT));
								msg.setId(c.getString(INDEX.ID));
								// valueOf throws IllegalArgumentException for stored text that
								// names no constant; only SQLException is caught below, so that
								// error reaches the caller.
								msg.setMessageType(ChatMessage.MESSAGE_TYPE.valueOf(c
										.getString(INDEX.MESSAGE_TYPE)));
								msg.setMsgId(c.getString(INDEX.MSG_ID));
								msg.setResource(c.getString(INDEX.RESOURCE));
								msg.setTime(c.getLong(INDEX.TIME));
								msg.setTo(c.getString(INDEX.TO));
								msg.setWidth(c.getInt(INDEX.WIDTH));
								msg.setFormat(c.getString(INDEX.FORMAT));
								msg.setlink_url(c.getString(INDEX.LINK_URL));
								msg.setTitle(c.getString(INDEX.TITLE));
								msg.setimage_key(c.getString(INDEX.IMAGE_KEY));
								
								// The attachment is fetched with a separate AttachmentDbAdapter
								// query for each row while this method still holds sDbLock.
								if (msg.getMessageType() == MESSAGE_TYPE.sound
										|| msg.getMessageType() == MESSAGE_TYPE.image || msg.getMessageType() == MESSAGE_TYPE.file) {
									// 语音、图片和文件消息需要加载附件信息
									Attachment att = AttachmentDbAdapter
											.getInstance()
											.queryAttachmentByMsgId(
													msg.getMsgId());
									msg.setAttachment(att);
								}
								msg.setFileName(c.getString(INDEX.FILE_NAME));
								msg.setFileSize(c.getString(INDEX.FILE_SIZE));
								retList.add(msg);
							} while (c.moveToNext());
						}
					}
				} catch (SQLException e) {
					CLog.e(e);
				} finally {
					if (c != null) {
						c.close();
					}
				}
				// Runs after the cursor is closed in finally, so the cursor never outlives the
				// database.
				closeDb();
			}
		}
		return retList;
	}

	/**
	 * 获取与联系人的所有图片消息(按时间排序)
	 * 
	 * @param uid
	 *            联系人账号
	 * @param my_uid
	 *            当前用户
	 */
	public List<ChatMessage> getChatMsgsOfAccountOnlyImage(String uid, String my_uid) {
		// Oldest first, because orderBy is only the time column. Each message has just msg_id,
		// body and its attachment set, and the attachment lookup runs for every row, since all
		// rows here have the image type.
		List<ChatMessage> retList = null;
		if (!TextUtils.isEmpty(uid)) {
			synchronized (ChatDataBaseHelper.sDbLock) {
				Cursor c = null;
				try {
					if (openDb()) {
						String where = "(fromJid=? OR toJid=?) and my_uid=?" +" and message_type= 'image' ";
						String[] args = new String[] { uid, uid, my_uid};
						c = mSqlDb.query(TABLE_NAME, QUERY_COLUMNS, where,
								args, null, null, COLUMNS.TIME);
						if (c.moveToFirst()) {
							retList = new ArrayList<ChatMessage>();
							do {
								ChatMessage msg = new ChatMessage();
								msg.setMsgId(c.getString(INDEX.MSG_ID));
								msg.setBody(c.getString(INDEX.BODY));
								Attachment att = AttachmentDbAdapter
										.getInstance()
										.queryAttachmentByMsgId(
												msg.getMsgId());
								msg.setAttachment(att);
								retList.add(msg);
							} while (c.moveToNext());
						}
					}
				} catch (SQLException e) {
					CLog.e(e);
				} finally {
					if (c != null) {
						c.close();
					}
				}
				closeDb();
			}
		}
		return retList;
	}
	
	/**
	 * Counts messages from fromUid that the current user has not read. There is no empty check,
	 * and String.valueOf turns a null argument into the text "null" rather than binding SQL NULL.
	 */
	public int getUnreadChatMsgCount(String fromUid, String my_uid) {
		int count = 0;
		Cursor c = null;
		synchronized (ChatDataBaseHelper.sDbLock) {
			try {
				if (openDb()) {
					// Matches the sender on fromJid, the raw form that insert stores, not on
					// from_user_uid.
					String sql = "select count(*) as count from chat_message where my_uid=? and msg_status ='0' and fromJid = ?";
					c = mSqlDb.rawQuery(sql, new String[] { String.valueOf(my_uid), String.valueOf(fromUid) });
					// Logs only the SQL text with its placeholders, not the values bound to them.
					Log.i("mysql", sql);
					if (c.moveToFirst()) {
						// count(*) is the only result column, so position 0, the value of
						// INDEX.ID, holds the count.
						count = c.getInt(INDEX.ID);
					}
				}
			} catch (SQLException e) {
				CLog.e(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
			closeDb();
			return count;
		}
	}

	/**
	 * 获取某个联系人所有未读消息
	 * 
	 * @param fromUid
	 *            联系人账号
	 * @param my_uid
	 *            当前用户
	 */
	public List<ChatMessage> getAllUnReadChatMsgsOfAccount(String fromUid,String my_uid) {
		// Returns every status-0 message from fromUid to my_uid, oldest first, with the same
		// mapping and attachment loading as the paged read; null when fromUid is empty or nothing
		// is unread.
		List<ChatMessage> retList = null;
		if (!TextUtils.isEmpty(fromUid)) {
			synchronized (ChatDataBaseHelper.sDbLock) {
				Cursor c = null;
				try {
					if (openDb()) {
						String where = "fromJid=? and my_uid=?"
								+ " and msg_status ='0'";
						String[] args = new String[] { fromUid, my_uid };
						c = mSqlDb.query(TABLE_NAME, QUERY_COLUMNS, where,
								args, null, null, COLUMNS.TIME);
						if (c.moveToFirst()) {
							retList = new ArrayList<ChatMessage>();
							do {
								ChatMessage msg = new ChatMessage();
								msg.setBody(c.getString(INDEX.BODY));
								msg.setDraw(c.getInt(INDEX.DRAW));
								msg.setDuration(c.getFloat(INDEX.DURATION));
								msg.setExtension(c.getString(INDEX.EXTENSION));
								msg.setInBound(c.getInt(INDEX.IS_INBOUND));
								msg.setMsgStatus(c.getInt(INDEX.MSG_STATUS));
								msg.setFrom(c.getString(INDEX.FROM));
								msg.setFromUid(c.getString(INDEX.FROM_USER_UID));
								msg.setFromUserName(c.getString(INDEX.FROM_USER_NAME));
								msg.setHeight(c.getInt(INDEX.HEIGHT));
								msg.setId(c.getString(INDEX.ID));
								msg.setMessageType(ChatMessage.MESSAGE_TYPE.valueOf(c
										.getString(INDEX.MESSAGE_TYPE)));
								msg.setMsgId(c.getString(INDEX.MSG_ID));
								msg.setResource(c.getString(INDEX.RESOURCE));
								msg.setTime(c.getLong(INDEX.TIME));
								msg.setTo(c.getString(INDEX.TO));
								msg.setWidth(c.getInt(INDEX.WIDTH));
								msg.setFormat(c.getString(INDEX.FORMAT));
								msg.setlink_url(c.getString(INDEX.LINK_URL));
								msg.setTitle(c.getString(INDEX.TITLE));
								msg.setimage_key(c.getString(INDEX.IMAGE_KEY));
								if (msg.getMessageType() == MESSAGE_TYPE.sound
										|| msg.getMessageType() == MESSAGE_TYPE.image || msg.getMessageType() == MESSAGE_TYPE.file) {
									// 语音、图片和文件消息需要加载附件信息
									Attachment att = AttachmentDbAdapter
											.getInstance()
											.queryAttachmentByMsgId(
													msg.getMsgId());
									msg.setAttachment(att);
								}
								msg.setFileName(c.getString(INDEX.FILE_NAME));
								msg.setFileSize(c.getString(INDEX.FILE_SIZE));
								retList.add(msg);
							} while (c.moveToNext());
						}
					}
				} catch (SQLException e) {
					CLog.e(e);
				} finally {
					if (c != null) {
						c.close();
					}
				}
				closeDb();
			}
		}
		return retList;
	}

	/**
	 * Public column names. Several queries in this class also spell fromJid, toJid, my_uid,
	 * message_type and msg_status literally, so changing a constant here does not change those
	 * strings.
	 */
	public static final class COLUMNS {
		/** 消息ID */
		public static final String ID = "id";
		/** 消息序列号 */
		public static final String MSG_ID = "msg_id";
		/** 发送者JID */
		public static final String FROM = "fromJid";
		/** 接收者JID */
		public static final String TO = "toJid";
		/** 资源JID */
		public static final String RESOURCE = "resource";
		/** 消息发送时间 */
		public static final String TIME = "time";
		/** 消息主内容 */
		public static final String BODY = "body";
		/** 消息类型 */
		public static final String MESSAGE_TYPE = "message_type";
		/** 是否入站消息 */
		public static final String IS_INBOUND = "is_inbound";
		/** 消息状态 */
		public static final String MSG_STATUS = "msg_status";
		/** 发送方用户名称 */
		public static final String FROM_USER_NAME = "from_user_name";
		/** 发送方用户UID */
		public static final String FROM_USER_UID = "from_user_uid";

		/** 扩展信息 */
		public static final String EXTENSION = "extension";
		/** 附件时长 */
		public static final String DURATION = "duration";
		/** 附件宽度 */
		public static final String WIDTH = "width";
		/** 附件高度 */
		public static final String HEIGHT = "height";
		/** 扩展状态 */
		public static final String DRAW = "draw";
		/** 文件 */
		public static final String FILE_NAME = "file_name";	
		/**
		 * Written from getFileSizes and read back as a string with getString.
		 */
		public static final String FILE_SIZE = "file_size";
		public static final String FORMAT = "format";
		public static final String LINK_URL = "link_url";
		public static final String TITLE = "title";
		public static final String IMAGE_KEY = "image_key";
		/*当前用户*/
		public static final String MY_USER_UID = "my_uid";
	}

	/**
	 * Positions within cursors built from QUERY_COLUMNS; they are only valid for queries that
	 * select exactly that array.
	 */
	private static final class INDEX {
		/** 消息ID */
		private static final int ID = 0;
		/** 消息序列号 */
		private static final int MSG_ID = 1;
		/** 发送者JID */
		private static final int FROM = 2;
		/** 接收者JID */
		private static final int TO = 3;
		/** 资源JID */
		private static final int RESOURCE = 4;

		/** 消息主内容 */
		private static final int BODY = 5;
		/** 消息发送时间 */
		private static final int TIME = 6;
		/** 消息类型 */
		private static final int MESSAGE_TYPE = 7;
		/** 发送方用户名称 */
		private static final int FROM_USER_NAME = 8;
		/** 发送方用户UID */
		private static final int FROM_USER_UID = 9;
		/** 附件时长 */
		private static final int DURATION = 10;
		/** 附件宽度 */
		private static final int WIDTH = 11;
		/** 附件高度 */
		private static final int HEIGHT = 12;
		/** 扩展状态 */
		private static final int DRAW = 13;
		/** 扩展 */
		private static final int EXTENSION = 14;
		/** 是否入站消息 */
		private static final int IS_INBOUND = 15;
		/** 消息状态 */
		private static final int MSG_STATUS = 16;
		/** 文件 */
		private static final int FILE_NAME = 17;
		/** 文件大小 */
		private static final int FILE_SIZE = 18;
		/** 格式 */
		private static final int FORMAT = 19;
		/**
		 * Positions 20 to 23 match the last four entries of QUERY_COLUMNS, so adding a column in
		 * the middle of that array shifts these as well.
		 */
		private static final int LINK_URL = 20;
		private static final int TITLE = 21;
		private static final int IMAGE_KEY = 22;
		private static final int MY_USER_UID = 23;
	}
}
