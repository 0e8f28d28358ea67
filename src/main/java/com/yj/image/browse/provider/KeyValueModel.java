package com.yj.image.browse.provider;

/**
 * One browsable photo: a key (such as the message id) and the value shown (local path or URL).
 */
public class KeyValueModel {
	private final String key;
	private final String value;

	public KeyValueModel(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
