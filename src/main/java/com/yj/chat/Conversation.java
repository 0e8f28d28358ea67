/*
 * Plain data holder for one conversation: the other party's account and name, my account, the last
 * message's text and time, an unread count and an extension string. ChatMessageProcessor fills one
 * per stored message and hands it to ThreadsDbAdapter. Strings start empty and numbers at 0, so a
 * field is null only if a setter is given null.
 */
package com.yj.chat;

/**
 * 会话
 */
public class Conversation {

	// 聊天对象帐号
	private String chatToAccount = "";
	// 聊天对象昵称
	private String chatToUserName = "";
	// 我的帐号
	private String myAccout = "";
	// 最后一条消息时间
	private long lastMsgTime = 0;
	// 最后一条消息
	private String lastMsgText = "";
	// 未读消息数
	private int unreadCount = 0;
	// 扩展字段
	private String extension = "";

	public String getChatToAccount() {
		return chatToAccount;
	}

	public void setChatToAccount(String chatToAccount) {
		this.chatToAccount = chatToAccount;
	}

	public String getChatToUserName() {
		return chatToUserName;
	}

	public void setChatToUserName(String chatToUserName) {
		this.chatToUserName = chatToUserName;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getLastMsgText() {
		return lastMsgText;
	}

	public void setLastMsgText(String lastMsgText) {
		this.lastMsgText = lastMsgText;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getMyAccout() {
		return myAccout;
	}

	public void setMyAccout(String myAccout) {
		this.myAccout = myAccout;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
