/*
 * Reports whether one of the app's own activities is on top of the front task, and whether the
 * keyguard is restricting input. Both checks use the application context held in
 * GlobalData.sContext. isRunningForeground gets the class name of the top activity from
 * getTopActivityName and compares its prefix with the package name.
 */
package com.yj.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.yj.chat.GlobalData;

import java.util.List;

public class ActivityUtil
{
	private static final String TAG = "ActivityUtil";
	
	/**
	 * 当前程序是否在正在前台进行
	 * @return true程序正在前台进行,false程序已进入后台运行
	 */
	public static boolean isRunningForeground()
	{
		String packageName = GlobalData.sContext.getPackageName();
		String topActivityClassName = ActivityUtil.getTopActivityName(GlobalData.sContext);
		
		Log.d(TAG , "packageName="+packageName+",topActivityClassName="+topActivityClassName);
		
		boolean isRunningForeground = false;
		// Either prefix counts as foreground, whether it is the package name or "com.yj". A null
		// class name, as when no task is returned, gives false.
		if(packageName != null && topActivityClassName!=null && (topActivityClassName.startsWith(packageName) || topActivityClassName.startsWith("com.yj")))
		{
			isRunningForeground = true;
			Log.d(TAG , "---> isRunningForeGround");
		}
		else
		{
			Log.d(TAG , "---> isRunningBackGround");
		}
		
		return isRunningForeground;
	}

	 /** 
     * 获得当前最顶层任务的栈顶Activity类名
     * @return 栈顶Activity的类名，获取不到时为null
     */  
	private static String getTopActivityName(Context context)
	{
		String topActivityClassName = null;
        ActivityManager activityManager =(ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Only one task is requested, the most recent, so index 0 is the task currently in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
        {
            // topActivity is a ComponentName, and only its class name is kept for the prefix test.
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName=f.getClassName();
        }
        
        return topActivityClassName;
    }
	
	
	/**
	 * 判断屏幕是否锁定
	 */
	public static boolean isScreenLock() 
	{
		KeyguardManager mKeyguardManager = (KeyguardManager) GlobalData.sContext.getSystemService(Context.KEYGUARD_SERVICE); 
		
		boolean flag = false;
		
		// This is true while the lock screen restricts input, for example when the screen is
		// locked.
		flag = mKeyguardManager.inKeyguardRestrictedInputMode();
		return flag;
	}
}
