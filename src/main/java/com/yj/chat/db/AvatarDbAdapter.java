/*
 * Keeps a map from user id to avatar file path in avatar_db. A lazily created singleton opens the
 * shared database for each public call under ChatDataBaseHelper.sDbLock and closes it afterwards.
 * insertOrUpdateThread writes one pair through the private isExist, insert and update helpers, and
 * getAllAvatar reads every pair back.
 */
package com.yj.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.yj.chat.CLog;
import com.yj.chat.GlobalData;

import java.util.HashMap;
import java.util.Map;

public class AvatarDbAdapter {

	public static final String TABLE_NAME = "avatar_db";
	private final ChatDataBaseHelper mDbHelper;
	private SQLiteDatabase mSqlDb;
	private static AvatarDbAdapter sInstance;


	public static final class COLUMNS{

		public static final String UID = "UID";
		public static final String AVATAR_PATH = "AVATAR_PATH";

	}



	/**
	 * Cursor positions for the two-column projection in getAllAvatar, in that order.
	 */
	private final static class INDEX{

		final static int UID = 0;
		final static int AVATAR_PATH = 1;
		
	}


	private AvatarDbAdapter(){

		mDbHelper = new ChatDataBaseHelper(GlobalData.sContext);

	}


	public static AvatarDbAdapter getInstance(){
		if(sInstance==null){
			sInstance = new AvatarDbAdapter();
		}

		return sInstance;

	}



	private boolean openDb (){

		mSqlDb = mDbHelper.getWritableDatabase();
		return mSqlDb != null;

	}


	private void closeDb(){

		mDbHelper.close();

	}



	/**
	 * An empty or null id or path is rejected with false; otherwise the result is true when insert
	 * returns a positive row id.
	 */
	private boolean insert(String uId, String avatarPath){

		boolean bret = false;

		if(!TextUtils.isEmpty(uId)&&!TextUtils.isEmpty(avatarPath)){

			ContentValues cv = new ContentValues();
			cv.put(COLUMNS.UID, uId);
			cv.put(COLUMNS.AVATAR_PATH, avatarPath);

			if (mSqlDb.insert(TABLE_NAME, null, cv)>0){
				bret = true;
			}else{
				bret = false;
			}
		}

		return bret;
	}
	
	
	


	/**
	 * execSQL reports no row count, so this returns true for any non-empty pair, even when no row
	 * has that UID.
	 */
	private boolean update (String uId, String avatarPath){

		boolean bret = false;

		if(!TextUtils.isEmpty(uId)&&!TextUtils.isEmpty(avatarPath)){

			//sqlite update table set col1=?, col2=? where col3=? "params;
			String sqlStr = "update " + TABLE_NAME + 
					" set " + COLUMNS.AVATAR_PATH + "=? where " + 
					COLUMNS.UID + "=? ";
			mSqlDb.execSQL(sqlStr, new String[]{avatarPath,uId});
			bret = true;
		}

		return bret;
	}


	/**
	 * True when at least one row has this UID.
	 */
	private boolean isExist (String uId){

		Cursor c = mSqlDb.query(TABLE_NAME, 
				new String[]{COLUMNS.UID},
				COLUMNS.UID+"=? ",
				new String []{uId},
				null,
				null,
				null);

		boolean bret;
		if(c!=null&&c.getCount()>0){
			bret = true;
		}else{
			bret = false;
		}

		if(c!=null){
			c.close();
		}

		return bret;
	}




	/**
	 * Upsert by UID inside one transaction, so an existing id gets its path replaced rather than
	 * gaining a second row. Any exception is printed and leaves the transaction unmarked, so it
	 * rolls back.
	 */
	public boolean insertOrUpdateThread(String uId, String avatarPath){

		boolean bret = false;

		synchronized(ChatDataBaseHelper.sDbLock){   
			if(openDb()){

				mSqlDb.beginTransaction();
				try{


					if(isExist(uId)){
						bret = update(uId,avatarPath);

					}else{
						bret = insert(uId,avatarPath);
					}

					mSqlDb.setTransactionSuccessful();

				}catch(SQLiteException e){
					e.printStackTrace();
				}catch(Exception e){

					e.printStackTrace();
				}

				finally{
					if(mSqlDb.inTransaction()){
						mSqlDb.endTransaction();
					}

					closeDb();
				}
			}
		}     

		return bret;
	}



	/**
	 * Returns an empty map when the table is empty or the query fails. If two rows share a UID,
	 * HashMap.put keeps the path from the later row read.
	 */
	public Map<String, String> getAllAvatar(){

		Map<String, String> map = new HashMap<String, String>();


		synchronized(ChatDataBaseHelper.sDbLock){

			Cursor c = null;
			try{
				if(openDb()){

					c = mSqlDb.query(TABLE_NAME, new String[]{
							COLUMNS.UID,
							COLUMNS.AVATAR_PATH},
							null,
							null,
							null,
							null,
							null);

					if(c.moveToFirst()){
						do{
							String uId = c.getString(INDEX.UID);
							String path = c.getString(INDEX.AVATAR_PATH);

							map.put(uId, path);

						}while(c.moveToNext());
					}

				}
			}catch(SQLException e){
				CLog.e(e);
			}finally{

				if(c!=null){
					c.close();
				}

				closeDb();


			}


			return map;
		}
	}



}
