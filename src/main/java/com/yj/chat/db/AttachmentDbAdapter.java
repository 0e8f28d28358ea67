/*
 * Stores and reads attachment records for chat messages in attachment_db, keyed by message id and
 * attachment key. Public methods go through private helpers: openDb puts a writable connection in
 * mSqlDb, then the private insert, update and isExistAttOfMsgId calls use that field, and closeDb
 * releases it. Those helpers therefore only work between those two calls, inside the shared lock.
 * Writes turn an Attachment into ContentValues. Reads fill a new Attachment from a cursor whose
 * column positions are fixed by QUERY_COLUMNS and INDEX.
 */
package com.yj.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.yj.chat.Attachment;
import com.yj.chat.CLog;
import com.yj.chat.ChatMessage;
import com.yj.chat.GlobalData;

/**
 * Singleton access to attachment_db. Every public method holds
 * ChatDataBaseHelper.sDbLock, opens the database, and closes the helper before returning. A
 * failure is logged and reported as false or null, not thrown.
 */
public class AttachmentDbAdapter{


	/**
	 * Must match the table created by CREATE_ATTACHMENT_DB_SQL in ChatDataBaseHelper.
	 */
	public static final String ATTACHMENT_TABLE_NAME = "attachment_db";
	private final ChatDataBaseHelper mDbHelper;
	/**
	 * Set by openDb at the start of each public call and read by the private helpers; closeDb
	 * closes the connection it points to, so it is only usable within one public call.
	 */
	private SQLiteDatabase mSqlDb;
	private static AttachmentDbAdapter sInstance;

	public static final class COLUMNS{
		  public static final String ATT_KEY = "att_key";
		  public static final String ATT_TYPE = "att_type";
		  public static final String ATT_WIDTH = "att_width";
		  public static final String ATT_HEIGHT = "att_height";
		  public static final String ATT_DRAW ="att_draw";
		  public static final String ATT_DURATION ="att_duration";
		  
		  public static final String LOCAL_FILE_PATH = "local_file_path";
		  //it's an key to the table chat message
		  //we select elements by combine the msg_id and att_key
		  public static final String MSG_ID = "msg_id";
		  //we save some of its corresponding related information to the column Extension
		  public static final String EXTENSION = "extension";
	}
	
	/**
	 * Projection shared by every query method; its order defines the cursor positions listed in
	 * INDEX.
	 */
	private static final String[] QUERY_COLUMNS = {
		  COLUMNS.ATT_KEY,
		  COLUMNS.ATT_TYPE,
		  COLUMNS.ATT_WIDTH,
		  COLUMNS.ATT_HEIGHT,
		  COLUMNS.ATT_DRAW,
		  COLUMNS.ATT_DURATION,
		  COLUMNS.MSG_ID,
		  COLUMNS.LOCAL_FILE_PATH,
		  COLUMNS.EXTENSION
	  };
	
	/**
	 * Each value must equal its column's place in QUERY_COLUMNS; for example msg_id is the seventh
	 * entry, hence 6. Reordering one without the other makes reads fetch the wrong columns.
	 */
	private static final class INDEX{
		 static final int ATT_KEY = 0;
		 static final int ATT_TYPE= 1;
		 static final int ATT_WIDTH = 2;
		 static final int ATT_HEIGHT = 3;
		 static final int ATT_DRAW = 4;
		 static final int ATT_DURATION = 5;
		 static final int MSG_ID = 6;
		 static final int LOCAL_FILE_PATH = 7;
		 static final int EXTENSION = 8;
	}
	
	
	/**
	 * The helper is bound to whatever GlobalData.sContext holds when getInstance first runs.
	 */
	private AttachmentDbAdapter() {
		mDbHelper = new ChatDataBaseHelper(GlobalData.sContext);
	}
	
	
    /**
     * The first call builds the instance; later calls return that same object.
     */
    public static AttachmentDbAdapter getInstance() {
        if (sInstance == null) {
        	sInstance = new AttachmentDbAdapter();
        }
        return sInstance;
    }
	
    private boolean openDb (){
        // Each public call reopens through the helper, because the previous call's closeDb closed
        // the connection.
        mSqlDb = mDbHelper.getWritableDatabase();
        return mSqlDb != null;
    }

    
    private void closeDb (){
        // Closing the helper also closes the connection held in mSqlDb, which is why every public
        // method calls this after its work.
        mDbHelper.close();
    }
    
    
    /**
     * Looks up by msg_id alone, ignoring att_key; it is true when any row carries that id.
     */
    private boolean isExistAttOfMsgId (String msgId){
    	Cursor c = mSqlDb.query(ATTACHMENT_TABLE_NAME, 
    			new String[]{COLUMNS.MSG_ID},
    			COLUMNS.MSG_ID+"=?", 
    			new String[]{msgId},
    			null,
    			null,
    			null);
    	boolean bret;
    	
    	if(c!=null && c.getCount()>0){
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
     * A null att gives false without touching the database. Otherwise the result is true when the
     * new row id is positive; SQLiteDatabase.insert returns -1 on failure, such as a repeated
     * (att_key, msg_id) pair.
     */
    private boolean insert (Attachment att){
    	boolean bret = false;
    	
    	if(att!=null){
    		ContentValues cv = new ContentValues();
    		
    		cv.put(COLUMNS.ATT_DRAW, att.getDraw());
    		cv.put(COLUMNS.ATT_DURATION, att.getDuration());
    		cv.put(COLUMNS.ATT_HEIGHT, att.getHeight());
    		cv.put(COLUMNS.ATT_KEY, att.getAttKey());
    		// Stores the enum's toString text. The query methods rebuild it with
    		// MESSAGE_TYPE.valueOf, so the two agree only when toString yields the constant's
    		// name.
    		cv.put(COLUMNS.ATT_TYPE, att.getAttType().toString());
    		cv.put(COLUMNS.ATT_WIDTH, att.getWidth());
    		cv.put(COLUMNS.EXTENSION, att.getExtension());
    		cv.put(COLUMNS.LOCAL_FILE_PATH, att.getLocalFilePath());
    		cv.put(COLUMNS.MSG_ID, att.getMsgId());
    		
    		if(mSqlDb.insert(ATTACHMENT_TABLE_NAME, null, cv)>0){
    			bret = true;
    		}else{
    			bret = false;
    		}
    	}
    	
    	return bret;
    }
    
    
    
    /**
     * Matches rows by msg_id only and rewrites every column, att_key included, in each matching
     * row. It is true when at least one row changed, so an unknown msg_id gives false.
     */
    private boolean update (Attachment att){
    	boolean bret = false;
    	
    	if(att!=null){
    		ContentValues cv = new ContentValues();
    		
    		cv.put(COLUMNS.ATT_DRAW, att.getDraw());
    		cv.put(COLUMNS.ATT_DURATION, att.getDuration());
    		cv.put(COLUMNS.ATT_HEIGHT, att.getHeight());
    		cv.put(COLUMNS.ATT_KEY, att.getAttKey());
    		cv.put(COLUMNS.ATT_TYPE, att.getAttType().toString());
    		cv.put(COLUMNS.ATT_WIDTH, att.getWidth());
    		cv.put(COLUMNS.EXTENSION, att.getExtension());
    		cv.put(COLUMNS.LOCAL_FILE_PATH, att.getLocalFilePath());
    		cv.put(COLUMNS.MSG_ID, att.getMsgId());
    		
    		String where = COLUMNS.MSG_ID + "=?";
    		
    		String[] whereArgs = new String[]{att.getMsgId()};
    		
    		if (mSqlDb.update(ATTACHMENT_TABLE_NAME, cv, where, whereArgs) > 0) {
    			bret = true;
    		}else{
    			bret = false;
    		}
    	}
    	
    	return bret;
    }
    
    
    /**
     * Upsert keyed on msg_id: an existing row for the message is overwritten, otherwise a new row
     * is added. att must be non-null, since getMsgId is called on it here before the helpers' own
     * null checks.
     */
    public boolean insertAttachment (Attachment att){
    	boolean bret = false;
    	
    	synchronized (ChatDataBaseHelper.sDbLock) {
    		
    		try{
    			if(openDb()){
    				// Runs the existence check and the write as one unit on this connection.
    				mSqlDb.beginTransaction();
    				
    				if(isExistAttOfMsgId(att.getMsgId())){
    					bret = update(att);
    				}else{
    					bret = insert(att);
    				}
    				
    				// Marks the transaction for commit even when insert or update returned false.
    				// An exception before this line leaves it unmarked, so endTransaction rolls it
    				// back.
    				mSqlDb.setTransactionSuccessful();
    				
    			}
    		}catch(SQLiteException e){
    			CLog.e(e);
    		}finally{
    			// endTransaction is only legal while a transaction is open, hence the check.
    			if(mSqlDb.inTransaction()){
    				mSqlDb.endTransaction();
    			}
    		}
    		
    		closeDb();
    		
    		return bret;
    		
		}
    }
    
    

    /**
     * A plain update by msg_id, with no existence check or transaction; it gives false when no row
     * has that msg_id.
     */
    public boolean updateAttachment (Attachment att){
    	boolean bret = false;
    	
    	synchronized (ChatDataBaseHelper.sDbLock) {

    		try{
    			
    			if(openDb()){
    				bret = update(att);
    				
    			}
    		}catch(SQLiteException e){
    			CLog.e(e);
    		}
    		closeDb();
    		
    		return bret;
    		
		}
    }
    
    
    
    /**
     * Returns the first row matching both keys, or null when none matches or the query fails.
     * local_file_path is fetched but not copied into the result.
     */
    public Attachment queryAttByAttKeyAndMsgId (String attKey, String msgId){
    	Attachment att = null;
    	synchronized (ChatDataBaseHelper.sDbLock) {
    		Cursor c = null;
    		try{
    			if(openDb()){
    				String where = COLUMNS.ATT_KEY + "=? AND " +
    						COLUMNS.MSG_ID + "=?";
    				String[] whereArgs = new String[] { attKey, msgId };
    				
    				c = mSqlDb.query(ATTACHMENT_TABLE_NAME, 
    						QUERY_COLUMNS, 
    						where, 
    						whereArgs, null, null, null);
    				
    				if(c.moveToFirst()){
    					att = new Attachment();
    					

    					  att.setAttKey(c.getString(INDEX.ATT_KEY)); //att key
    					  // valueOf throws IllegalArgumentException for text that names no
    					  // constant, and the catch below only takes SQLiteException.
    					  att.setAttType(ChatMessage.MESSAGE_TYPE.valueOf(c.getString(INDEX.ATT_TYPE))); //att type
    					  att.setDraw(c.getInt(INDEX.ATT_DRAW)); // does it needs download
    					  att.setWidth(c.getInt(INDEX.ATT_WIDTH));
    					  att.setHeight(c.getInt(INDEX.ATT_HEIGHT));
    					  att.setDuration(c.getFloat(INDEX.ATT_DURATION));
    					  att.setExtension(c.getString(INDEX.EXTENSION));
    					  att.setMsgId(c.getString(INDEX.MSG_ID));
    					
    				}
    			}
    		}catch(SQLiteException e){
    			CLog.e(e);
    		}finally{
    			
    			if(c!=null){
    				c.close();
    			}
    		}
    		
    		closeDb();
    		
    		return att;
		}
    }

    
    

    /**
     * Uses the same mapping as queryAttByAttKeyAndMsgId but matches att_key alone. When several
     * messages share the key, only the first row of the unordered result is used.
     */
    public Attachment queryAttachmentByAttKey (String attKey){
    	Attachment att = null;
        synchronized (ChatDataBaseHelper.sDbLock) {
        	Cursor c = null;
        	try{
        		if(openDb()){
        			
        			String where = COLUMNS.ATT_KEY + "=?";
        			String[] whereArgs = new String[] { attKey };
        			
        			c = mSqlDb.query(ATTACHMENT_TABLE_NAME, 
        					QUERY_COLUMNS, 
        					where, 
        					whereArgs, null, null, null);
        			
        			if(c.moveToFirst()){
        				att = new Attachment();


					  att.setAttKey(c.getString(INDEX.ATT_KEY)); //att key
					  att.setAttType(ChatMessage.MESSAGE_TYPE.valueOf(c.getString(INDEX.ATT_TYPE))); //att type
					  att.setDraw(c.getInt(INDEX.ATT_DRAW)); // does it needs download
					  att.setWidth(c.getInt(INDEX.ATT_WIDTH));
					  att.setHeight(c.getInt(INDEX.ATT_HEIGHT));
					  att.setDuration(c.getFloat(INDEX.ATT_DURATION));
					  att.setExtension(c.getString(INDEX.EXTENSION));
					  att.setMsgId(c.getString(INDEX.MSG_ID));
        			}
        		}
        	}catch(SQLiteException e){
        		CLog.e(e);
        	}finally{
        		
        		if(c!=null){
        			c.close();
        		}
        	}
        	
        	closeDb();
        	
        	return att;
        }
    }
    

    /**
     * The only query that also copies local_file_path. With several rows for one msg_id, it takes
     * the first one the query returns.
     */
    public Attachment queryAttachmentByMsgId (String msgId){
    	Attachment att = null;
    	synchronized (ChatDataBaseHelper.sDbLock) {
    		Cursor c = null;
    		try{
    			if(openDb()){	
    				String where = COLUMNS.MSG_ID + "=?";
    				String[] whereArgs = new String[] { msgId };
    				
    				c = mSqlDb.query(ATTACHMENT_TABLE_NAME, 
    						QUERY_COLUMNS, 
    						where, 
    						whereArgs, null, null, null);
    				
    				if(c.moveToFirst()){
    					att = new Attachment();
    					

    					  att.setAttKey(c.getString(INDEX.ATT_KEY)); //att key
    					  att.setAttType(ChatMessage.MESSAGE_TYPE.valueOf(c.getString(INDEX.ATT_TYPE))); //att type
    					  att.setDraw(c.getInt(INDEX.ATT_DRAW)); // does it needs download
    					  att.setWidth(c.getInt(INDEX.ATT_WIDTH));
    					  att.setHeight(c.getInt(INDEX.ATT_HEIGHT));
    					  att.setDuration(c.getFloat(INDEX.ATT_DURATION));
    					  att.setExtension(c.getString(INDEX.EXTENSION));
    					  att.setLocalFilePath(c.getString(INDEX.LOCAL_FILE_PATH));
    					  att.setMsgId(c.getString(INDEX.MSG_ID));
    				}
    			}
    		}catch(SQLiteException e){
    			CLog.e(e);
    		}finally{
    			
    			if(c!=null){
    				c.close();
    			}
    		}
    		
    		closeDb();
    		
    		return att;
		}
    }
    

    /**
     * Removes every attachment row of the message. It is true only if at least one row went, so a
     * message with no attachment gives false.
     */
    public boolean deleteAttOfMsg (String msgId){
    	boolean bret = false;
    	synchronized (ChatDataBaseHelper.sDbLock) {
    		
    		try{
    			if(openDb()){
    				String where = COLUMNS.MSG_ID + "=?";
    				String[] whereArgs = new String[] { msgId };
    				
    				if(mSqlDb.delete(ATTACHMENT_TABLE_NAME, where, whereArgs) >0){
    					bret = true;
    				}else{
    					bret = false;
    				}
    				
    			}
    		}catch(SQLiteException e){
    			CLog.e(e);
    		}
    		closeDb();
    		
    		return bret;
		}
    }
    
    

    /**
     * A null where clause deletes all rows, and the result is true when the table held at least
     * one. There is no catch here, so a SQLiteException from opening or deleting reaches the
     * caller.
     */
    public Boolean delete (){
    	synchronized (ChatDataBaseHelper.sDbLock) {
    		boolean bret = false;
    		if(openDb()){
    			if(mSqlDb.delete(ATTACHMENT_TABLE_NAME, null, null)>0){
    				bret = true;
    			}else{
    				bret = false;
    			}
    		}
    		closeDb();
    		return bret;
    	}
    }
    
}
