/*
 * Static helpers shared across activities. They cover connectivity checks, string and date
 * formatting, a Luhn checksum, and teardown of the activities tracked in AppSingleton.listA. They
 * also read login values from the "loginInfo" preferences, control the soft keyboard, and validate
 * input with regexes. isWifi reads ChatApplication.mContext, so that field must be set before
 * isWifi is called.
 */
package com.yj.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.loopj.android.http.RequestParams;
import com.yj.chat.ChatApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonAndroid {

	public  static  RequestParams params = new RequestParams();

	/**
	 * Uses the application context, so the check does not depend on the activity's own lifecycle.
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		Context context = mActivity.getApplicationContext();
		return isNetworkAvailable(context);
    }
	
	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * its network array is null, or when none is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }	

	/**
	 * Returns false when there is no active network. Otherwise it returns true only when the
	 * active network's type is TYPE_WIFI.
	 */
	public static Boolean isWifi() { 
			ConnectivityManager connectMgr = (ConnectivityManager) ChatApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if(info != null){
				return (info.getType() == ConnectivityManager.TYPE_WIFI) ? true:false;
			}
			return false;
	}
	
	/**
	 * A string of exactly maxLen also gets the suffix: ("abcd", 4) gives "abcd...", ("abcdef", 4)
	 * also gives "abcd...", and ("ab", 4) stays "ab". A null content throws NullPointerException.
	 */
	public static String SubStringEndWithellipsis(String content, int maxLen){
		if(content.length() >= maxLen){
			content = content.substring(0, maxLen);
			content += "...";
		}
		
		return content;
	}
	
	/**
	 * The calendar adds num days, or goes back for negative num, and rolls the month and year
	 * over. The M/d/yyyy pattern writes the month and day without leading zeros, so month 3 day 5
	 * comes out as "3/5/yyyy".
	 */
	public static String addDate(Date date, int num) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, num);
        date = cal.getTime();
 
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy",Locale.CHINA);
        String dateS = sdf.format(date);
        return dateS;
    }
	
	/**
	 * Only the second and third pieces are padded: "ab/3/5" becomes "ab/03/05", and the first
	 * piece is only trimmed. Fewer than three pieces makes the return line throw
	 * ArrayIndexOutOfBoundsException. More than three returns the first three unpadded.
	 */
	public static String formatDateString(String str){
		String[] arr = str.split("/");
		if(arr.length == 3){
			if(arr[1].trim().length() == 1){
				arr[1] = "0" + arr[1].trim();
			}
			if(arr[2].trim().length() == 1){
				arr[2] = "0" + arr[2].trim();
			}
		}
		return arr[0].trim() + "/" + arr[1] + "/" + arr[2];
	}
	
	/**
	 * Doubles the 2nd, 4th, ... digit counted from the right and sums everything; the number is
	 * valid when the total is a multiple of 10. An empty string sums to 0 and returns true.
	 * Non-digit characters are not rejected; they add their offset from '0'.
	 */
	public static Boolean LuhnCCCheck(String CCNum){
	    int iOddSum = 0;
	    int iEvenSum = 0;
	    int iNum = 0;
	    // The parity starts from the length so the rightmost digit always falls in the undoubled
	    // branch. For "59" the length is even, so '5' is doubled to 10 and reduced to 1, '9' adds
	    // 9, and the total of 10 returns true.
	    Boolean bIsOdd = CCNum.length() % 2 == 1;
	    for (int i = 0; i <= CCNum.length()-1; i++)
	    {
	        iNum = CCNum.charAt(i) - '0';
	        if (bIsOdd)
	        {
	            iOddSum += iNum;
	        }
	        else
	        {
	            // Subtracting 9 gives the same result as adding the two digits of the doubled
	            // value: 7 doubles to 14, and 14 - 9 = 5 = 1 + 4.
	            if (iNum * 2 > 9) iNum = iNum * 2 - 9;
	            iEvenSum += iNum;
	        }
	      
	        bIsOdd = !bIsOdd;
	    }
	    Log.i("CCnum",iEvenSum + "");
	    Log.i("CCnum",iOddSum + "");
	    return ((iEvenSum + iOddSum) % 10 == 0)? true : false ; 
	}
	
	public static void KillUnusedActivity(){
		Log.i("Size",AppSingleton.getInstance().listA.size() + "");
		// Walking from the end means remove(i) never shifts an entry that has not yet been
		// visited.
		for(int i = AppSingleton.getInstance().listA.size() - 1; i >= 0; i--){
			Log.i("Activity", AppSingleton.getInstance().listA.get(i).getClass().getName());
			AppSingleton.getInstance().listA.get(i).finish();
			AppSingleton.getInstance().listA.remove(i);
		}
	}
	
    /**
     * Looks for the process whose name equals the package name. It returns true only when that
     * process's importance is IMPORTANCE_BACKGROUND, and false when it is in another state or not
     * listed.
     */
    public static boolean isBackground(Context context) {
    	  boolean isBackground = false;
    	  ActivityManager activityManager = (ActivityManager)
    			  									context.getSystemService(Context.ACTIVITY_SERVICE);
    	  List<ActivityManager.RunningAppProcessInfo> appProcesses = 
    	    activityManager.getRunningAppProcesses();
    	  for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
    	    if (appProcess.processName.equals(context.getPackageName())) {
    	      if (appProcess.importance == 
    	        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
    	    	  Log.i("后台", appProcess.processName);
    	        isBackground = true;
    	      } else {
    	    	  Log.i("前台", appProcess.processName);
    	      }
    	      break;
    	    }
    	  }
    	  return isBackground;
    	}
	
	public static Boolean IsLogined(Activity mActivity){
    	SharedPreferences preference = mActivity.getSharedPreferences("loginInfo", 0);
	   	// The flag is stored as a string. A missing key reads as "false", and any value other than
	   	// "true" (case ignored) gives false.
	   	Boolean isLogined = Boolean.valueOf(preference.getString("IsLogined", "false"));
	   	return isLogined;
    }
	
	public static String GetLoggingMemberID(Activity mActivity){
    	SharedPreferences preference = mActivity.getSharedPreferences("loginInfo", 0);
	   	// Returns an empty string when no member id has been saved.
	   	String memberId = preference.getString("MemberID","");
	   	return memberId;
    }

	public static void HiddenSoftInputMode(Activity activity){
		// The flag stays on this window until something sets a different soft input mode.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static void toggleSoftKeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard if it is hidden and hides it if it is shown, so two calls cancel each
		// other out.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
    
    public static boolean isEmail(String strEmail) { 
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    
    
	public static boolean isLetter(String letter){
		// Only the first character must be an ASCII letter, and anything may follow. An empty
		// string returns false.
		String strPattern = "[a-zA-Z][\\s\\S]*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(letter);
        return m.matches();
	}
	
	
	/**
	 * Shows a dialog that cannot be cancelled. The positive button finishes every tracked activity
	 * and then ends the process, while the negative button only closes the dialog.
	 */
	public static void ShowDialogCloseApplication(
			Activity mActivity, String message){
		AlertDialog.Builder closeApp = new AlertDialog.Builder(mActivity);
		closeApp.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
					CommonAndroid.KillUnusedActivity();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertClearChats = closeApp.create();
		alertClearChats.show();
	}
	
	public static void showKeywordMethod(View v,Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// SHOW_FORCED keeps the keyboard on screen until something hides it explicitly.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); 
	}	
	
	public static void clearCurrentFocus(Activity activity){
		View v = activity.getCurrentFocus();
		if (v != null){
			v.clearFocus();
		}
	}
	
	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus.
	 */
	public static void hideKeywordMethod(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v != null){
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
}
