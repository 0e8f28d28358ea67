/*
 * Reads the default display's pixel size from the WindowManager, one dimension per method.
 */
package com.yj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class WindowUtil {

   /**
    * Display.getSize reports the size for the current rotation, so width and height swap when the
    * device turns.
    */
   @SuppressLint("NewApi")
public static int getPhoneWidth(Context context){
            Point size=new Point();
            WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(size);
            int activityWidth=size.x;
            return activityWidth;
    }

   /**
    * Same lookup as getPhoneWidth, returning the y value.
    */
   @SuppressLint("NewApi")
public static int getPhoneHeight(Context context){
           Point size = new Point();
           WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
           wm.getDefaultDisplay().getSize(size);
           int activityHeight = size.y;
           return activityHeight;
    }
}
