/*
 * Owns the SQLite file notechat.db and its schema, and exposes the creation statements and a
 * shared lock object. At version 1 it creates the chat message, attachment, thread and avatar
 * tables on first open. Adapters each build their own helper on this file and serialize their work
 * through sDbLock.
 */
package com.yj.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDataBaseHelper extends SQLiteOpenHelper{
	

	private static final String DBNAME = "notechat.db";
	private static final int  DB_VERSION = 1;
	
	/**
	 * Static monitor that the adapters' public methods synchronize on, so opening, using and
	 * closing the file do not overlap across adapters.
	 */
	public static final Object sDbLock = new Object();
	
	public static final String CREATE_CHAT_MESSAGE_SQL = "create table if not exists chat_message ( "
		    	+ "body TEXT, "
		        + "draw TEXT, " 
		        + "duration TEXT, "
		        + "extension TEXT, "
		        + "is_inbound INTEGER, "
		        + "msg_status INTEGER, "
		    	+ "fromJid TEXT, "
		        + "from_user_name TEXT, "
		        + "from_user_uid TEXT, "
		        + "height TEXT, "
		        + "id TEXT, "
		        + "message_type TEXT, "
		        + "msg_id TEXT, "
		        + "resource TEXT, "
		    	+ "time TEXT, "
		        + "toJid TEXT, "
		        + "file_name TEXT, " 
		        + "file_size TEXT, " 
		        + "format TEXT, "
		        + "link_url TEXT, "     
		        + "title TEXT, "
		        + "image_key TEXT, "
		    	+ "my_uid TEXT, "
		        + "width INTEGER, " 
		        + " primary key (from_user_uid, msg_id));";
	
	/**
	 * The composite key (att_key, msg_id) makes a second insert of the same pair fail.
	 */
	public static final String CREATE_ATTACHMENT_DB_SQL = "create table if not exists attachment_db("
			+ "att_key TEXT, "
			+ "att_draw INTEGER, "
			+ "att_duration TEXT, "
		    + "att_height INTEGER, "
		    + "att_type TEXT, "
		    + "att_width INTEGER, "
		    + "extension TEXT, "
		    + "local_file_path TEXT, "
		    + "msg_id TEXT, "
		    + "primary key (att_key, msg_id));";
	
	public static final String CREATE_THREADS_DB_SQL = "create table if not exists threads_db("
		    + "CHAT_TO_ACCOUNT TEXT, "
		    + "CHAT_TO_NAME TEXT, "
		    + "MY_ACCOUNT TEXT, "
			+ "LAST_MSG_TEXT TEXT, "
			+ "LAST_UPDATE_TIME TEXT, "
			+ "EXTENSION TEXT, "
			+ "UNREAD_MSG_COUNT INTEGER, "
		    + "primary key (CHAT_TO_ACCOUNT,MY_ACCOUNT)"
		    + ");";
	
	/**
	 * There is no primary key, so UID uniqueness rests only on AvatarDbAdapter's existence check
	 * before inserting.
	 */
	public static final String CREATE_AVATAR_DB_SQL = "create table if not exists avatar_db("
		    + "UID TEXT, "
			+ "AVATAR_PATH TEXT "
		    + ");";
	
	
	public ChatDataBaseHelper(Context context ){
		super(context, DBNAME, null, DB_VERSION);
		
	}
	
	
	/**
	 * Runs when the file has no schema yet; "if not exists" also keeps a rerun from failing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CHAT_MESSAGE_SQL);
		db.execSQL(CREATE_ATTACHMENT_DB_SQL);
		db.execSQL(CREATE_THREADS_DB_SQL);
		db.execSQL(CREATE_AVATAR_DB_SQL);
	}

	/**
	 * Empty, so raising DB_VERSION would leave existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
