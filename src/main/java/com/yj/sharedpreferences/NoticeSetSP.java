/*
 * Keeps notification settings in the private notice_set preferences file. saveSetting writes the
 * voice, vibration and wurao flags in one commit, and the getters read single values from the same
 * file.
 */
package com.yj.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.yj.chat.ChatApplication;

public class NoticeSetSP {
	
	public static final String NOTICE_ISVOICE = "isvoice";
	public static final String NOTICE_ISVIBRATION = "isvibration";
	public static final String NOTICE_ISWURAO = "wurao";
	
	public static final String NOTICE_STARTTIME = "starttime";
	public static final String NOTICE_ENDTIME = "endtime";
	
	
	public static final String SP_NAME = "notice_set";
	
	/**
	 * The Boolean arguments are unboxed for putBoolean, so none of them may be null.
	 */
	public static void saveSetting(Context context,Boolean isvoice,Boolean isvibration,Boolean wurao){
		SharedPreferences sp =context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		
		Editor editor = sp.edit();
		
		editor.putBoolean(NoticeSetSP.NOTICE_ISVOICE, isvoice);
		editor.putBoolean(NoticeSetSP.NOTICE_ISVIBRATION, isvibration);
		editor.putBoolean(NoticeSetSP.NOTICE_ISWURAO, wurao);
		
		editor.commit();
		
		
	}
	
	public static boolean getBoolean(String key,boolean defalutValue){
		// Uses ChatApplication.mContext rather than a passed context, so that field must be set
		// before these getters run.
		SharedPreferences sp =ChatApplication.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defalutValue);
	}
	
	public static int getInt(String key,int defaultValue){
		SharedPreferences sp =ChatApplication.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Returns defaultValue when nothing is stored under the key.
		return sp.getInt(key, defaultValue);
	}
	
	
	
	


}
