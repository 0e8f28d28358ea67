/*
 * Holds a static, thread-shared list of observers for preference changes.
 */
package com.yj.chat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of chat preference changes.
 */
public class PreferenceUtils {
	/**
	 * CopyOnWriteArrayList lets an observer be removed while another thread is iterating the list.
	 */
	private static final CopyOnWriteArrayList<PrefObserver> observers = new CopyOnWriteArrayList<PrefObserver>();

	public interface PrefObserver {
		void notifyPrefChange(String key, Object value);
	}

	public static void removePrefObserver(PrefObserver observer) {
		observers.remove(observer);
	}
}
