/*
 * Keeps process-wide state in static fields: cache and notification flags, unread counters, and
 * three FileModel lists. It also holds an activity list on one lazily created instance.
 * getInstance builds that instance on its first call and returns the same one after that.
 */
package com.yj.common;

import android.app.Activity;
import android.app.Application;

import com.yj.model.FileModel;

import java.util.ArrayList;
import java.util.List;

public class AppSingleton extends Application {

	public static Boolean isClearCache  = false;
	public static int isFromNotify = 0;
	public static Boolean isForeceground = true;
	public static int unreadNoticeCount = 0;
	public static int unreadImCount = 0;

	public static List<FileModel> listFileImg = new ArrayList<FileModel>();
	public static List<FileModel> listFileImgAll = new ArrayList<FileModel>();
	public static List<FileModel> listFileImgSend = new ArrayList<FileModel>();

	private static AppSingleton singleton;
	/**
	 * CommonAndroid.KillUnusedActivity finishes every activity in this list, last first, and
	 * removes each one, so the list is empty afterwards.
	 */
	public List<Activity> listA = new ArrayList<Activity>();
	
	public static AppSingleton getInstance(){
		if(singleton == null){
			singleton = new AppSingleton();
		}
		return singleton;
	}
	
}
