/*
 * Static factories build outgoing text, image, sound and file messages from the login that
 * SharedPreferenesManager currently holds. Each sets sender address, sender uid and name,
 * recipient address and name, type and body. For media types the body is the file key that
 * ChatMessage.generateAttachment later uses as the attachment key. Every recipient passes through
 * formatToAccount.
 */
package com.yj.chat;

import com.yj.chat.ChatMessage.MESSAGE_TYPE;
import com.yj.sharedpreferences.SharedPreferenesManager;

public class ChatMessageBuilder {
	
	public static ChatMessage buildSendTextMsg(String body, String to,String toName){
		ChatMessage message = new ChatMessage();
		// from is the login uid formatted by JIDUtils, while fromUid keeps the raw uid; toMessage
		// sends both, the uid inside the header.
		message.setFrom(JIDUtils.formatUid(SharedPreferenesManager.getCurrentLogin().getU_id()));
		message.setTo(formatToAccount(to));
		message.setToUserName(toName);
		message.setFromUserName(SharedPreferenesManager.getCurrentLogin().getU_name());
		message.setMessageType(MESSAGE_TYPE.text);
		message.setBody(body);	
		message.setFromUid(SharedPreferenesManager.getCurrentLogin().getU_id()); 
		return message;
	}
	
	/**
	 * Width, height and draw are not set here, so toMessage sends 0 for width and height unless
	 * the caller sets them first.
	 */
	public static ChatMessage buildSendImgMsg(String to, String fileKey,String toName){
		ChatMessage message = new ChatMessage();
		message.setFrom(JIDUtils.formatUid(SharedPreferenesManager.getCurrentLogin().getU_id()));
		
		message.setTo(formatToAccount(to));
		message.setFromUserName(SharedPreferenesManager.getCurrentLogin().getU_name());
		message.setToUserName(toName);
		message.setMessageType(MESSAGE_TYPE.image);
		message.setBody(fileKey);		
		message.setFromUid(SharedPreferenesManager.getCurrentLogin().getU_id());  
		return message;
	}
	
	
	
	/**
	 * Duration is left at 0 unless the caller sets it before sending.
	 */
	public static ChatMessage buildSendSoundMsg(String to, String fileKey,String toName) {
		ChatMessage message = new ChatMessage();
		message.setFrom(JIDUtils.formatUid(SharedPreferenesManager.getCurrentLogin().getU_id()));
		message.setTo(formatToAccount(to));
		message.setFromUserName(SharedPreferenesManager.getCurrentLogin().getU_name());
		message.setToUserName(toName);
		message.setMessageType(MESSAGE_TYPE.sound);
		message.setBody(fileKey);
		message.setFromUid(SharedPreferenesManager.getCurrentLogin().getU_id());
		return message;
	}
	
	/**
	 * File name and size are left null unless the caller sets them before toMessage.
	 */
	public static ChatMessage buildSendFileMsg(String to, String fileKey,String toName)  {
		ChatMessage message = new ChatMessage();
		message.setFrom(JIDUtils.formatUid(SharedPreferenesManager.getCurrentLogin().getU_id()));
		message.setTo(formatToAccount(to));
		message.setFromUserName(SharedPreferenesManager.getCurrentLogin().getU_name());
		message.setToUserName(toName);
		message.setMessageType(MESSAGE_TYPE.file);
		message.setBody(fileKey);
		message.setFromUid(SharedPreferenesManager.getCurrentLogin().getU_id());
		return message;
	}

	
	
	// uid "3" without a resource is routed to the "yunying" resource
	private static String formatToAccount(String to){
		// The check uses the uid that JIDUtils extracts, and any other uid is returned unchanged;
		// contains is called on the raw argument, so to must be non-null.
		String result = to;
		
		String uid = JIDUtils.getUid(to);
		if("3".equals(uid) && !to.contains("/")){
			result += "/yunying";
		}
		
		return result;
	}
	
	
	
}
