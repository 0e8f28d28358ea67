/*
 * Receives each incoming ChatMessage through one callback method.
 */
package com.yj.chat;

/**
 * 类描述：创建聊天信息监听器
 */
public interface IChatMessageListener {
	void onReceiveNewMessage(ChatMessage message);
}
