package com.lanvetix.note.model;

/**
 * One tryst (约会) as listed in the inbox and outbox: t_topic is the type 1..21 of the tryst grid,
 * userInfo the other party.
 */
public class TrystModel {
	private String t_id;
	private String t_topic;
	private String t_message;
	private String t_address;
	private String t_time_show;
	private UserModel userInfo;

	public String getT_id() {
		return t_id;
	}

	public String getT_topic() {
		return t_topic;
	}

	public String getT_message() {
		return t_message;
	}

	public String getT_address() {
		return t_address;
	}

	public String getT_time_show() {
		return t_time_show;
	}

	public UserModel getUserInfo() {
		return userInfo;
	}
}
