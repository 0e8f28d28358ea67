/*
 * Result of handling a server reply: a numeric code, a message and a raw data string. Code 0 means
 * success.
 */
package com.yj.chat;

public class Response {
	/**
	 * One shared instance with code 0 and message "success". Its setters change it for every
	 * holder.
	 */
	public static Response SUCCESSFUL = new Response(0, "success");
	protected String message;
	protected int code;
	protected String data;

	public Response() {}

	public Response(int flag, String msg) {
		code = flag;
		message = msg;
	}

	public String getMsg() {
		return message;
	}
	public void setMsg(String msg) {
		this.message = msg;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int flag) {
		this.code = flag;
	}
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean requestWasSuccessful(){
		return (code == 0);
	}
}
