package com.yj.chat;

/**
 * Answer of a chat media upload: code, message and the key the file is stored under.
 */
public class UploadResponse extends Response {
	private String key;

	public UploadResponse(int code, String message, String key) {
		super(code, message);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
