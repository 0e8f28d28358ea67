/*
 * Caches chat messages in a list, kept in display order, and a map keyed by getMsgKey that rejects
 * duplicate keys. Every change and getter locks LOCK, but the getters hand out the live
 * containers, so callers see later adds, removals and sorts.
 */
package com.yj.chat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class MsgCacheManager {

	private Vector<ChatMessage> mMsgList = new Vector<>();

	private Map<String, ChatMessage> mMsgMap = new ConcurrentHashMap<>();

	private final Object LOCK = new Object();

	/**
	 * Orders by ascending time; equal times give 0, so Collections.sort, being stable, keeps their
	 * insertion order.
	 */
	private Comparator<ChatMessage> mComparator = new Comparator<ChatMessage>() {
		@Override
		public int compare(ChatMessage lhs, ChatMessage rhs) {
			return lhs.getTime() > rhs.getTime() ? 1 :
					(lhs.getTime() < rhs.getTime() ? -1 : 0);
		}
// ascend
	};

	public MsgCacheManager() {

	}

	/**
	 * Returns true only when the key is new and the list does not already hold an equal message; a
	 * repeated key is logged and ignored.
	 */
	public boolean addMsg(ChatMessage msg) {
		synchronized (LOCK) {
			boolean bret = false;
			if (msg == null) {
				return bret;
			}
			String key = msg.getMsgKey();
			if (!mMsgMap.containsKey(key)) {
				mMsgMap.put(key, msg);
				if (!mMsgList.contains(msg)) {
					mMsgList.add(msg);
					bret = true;
				}
			} else {

				CLog.d(true, MsgCacheManager.class.getName(), "消息已经存在：key=" + key + ",msg=" +
						msg.toString());
			}
			return bret;
		}
	}

	/**
	 * The passed message and the stored one may be different objects sharing a key, so both are
	 * removed from the list.
	 */
	public boolean removeMsg(ChatMessage msg) {
		synchronized (LOCK) {
			if (msg == null) {
				return false;
			}
			String key = msg.getMsgKey();
			if (mMsgMap.containsKey(key)) {
				ChatMessage msg2 = mMsgMap.remove(key);
				if (mMsgList.contains(msg)) {
					mMsgList.remove(msg);
				}
				if (mMsgList.contains(msg2)) {
					mMsgList.remove(msg2);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Each message takes the lock separately, and duplicates are skipped one by one.
	 */
	public void addMsgList(List<ChatMessage> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		for (ChatMessage msg : list) {
			addMsg(msg);
		}
	}

	public List<ChatMessage> getMsgList() {
		synchronized (LOCK) {
			return mMsgList;
		}
	}

	public Map<String, ChatMessage> getMsgMap() {
		synchronized (LOCK) {
			return mMsgMap;
		}
	}

	public void destroy() {
		synchronized (LOCK) {
			mMsgList.clear();
			mMsgMap.clear();
		}
	}

	@Override
	public MsgCacheManager clone() {
		MsgCacheManager mmcm = new MsgCacheManager();
		mmcm.mMsgList.addAll(mMsgList);
		mmcm.mMsgMap.putAll(mMsgMap);
		return mmcm;
	}

	/**
	 * Replaces this cache's contents with those of mmcm.
	 */
	public void copy(MsgCacheManager mmcm) {
		synchronized (LOCK) {
			this.mMsgList.clear();
			this.mMsgList.addAll(mmcm.getMsgList());
			this.mMsgMap.clear();
			this.mMsgMap.putAll(mmcm.getMsgMap());
		}
	}

	public void sortMsgList() {
		synchronized (LOCK) {
			Collections.sort(mMsgList, mComparator);
		}
	}
}
