/*
 * Pairs two Strings, publish_img and publish_text. The fields are public, so direct writes and the
 * setters reach the same storage, with no check on either path.
 */
package com.lanvetix.note.model;

public class Publish {
	public  String publish_img;
	public  String publish_text;

	public String getPublish_img() {
		return publish_img;
	}

	public void setPublish_img(String publish_img) {
		this.publish_img = publish_img;
	}

	public String getPublish_text() {
		return publish_text;
	}

	public void setPublish_text(String publish_text) {
		this.publish_text = publish_text;
	}
}
