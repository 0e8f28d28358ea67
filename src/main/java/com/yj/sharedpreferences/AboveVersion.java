/*
 * Stores version flags in the private above_version preferences file: aboveVersion marks a key
 * true, and isAboveVersion reads it back with false as the default.
 */
package com.yj.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AboveVersion {
	public static void aboveVersion(Context context,String key){
		SharedPreferences sp =context.getSharedPreferences("above_version", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		
		editor.putBoolean(key, true);
		
		editor.commit();
		
	}
	
	public static boolean isAboveVersion(Context context,String key){
		SharedPreferences sp =context.getSharedPreferences("above_version", Context.MODE_PRIVATE);
		
		boolean value = sp.getBoolean(key,false);
		return value;
		
	}
	
	public static void addVersion(Context context,String key){
		SharedPreferences sp =context.getSharedPreferences("above_version", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Stores the argument as the value of the fixed upversion entry rather than as its own
		// key, so each call replaces the one before.
		editor.putString("upversion", key);
		editor.commit();
	}

}
