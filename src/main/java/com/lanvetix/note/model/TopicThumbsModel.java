/*
 * Serializable holder of one thumbnail path with its width and height as strings. With no explicit
 * serialVersionUID, the runtime derives one from the class shape. Adding or removing members
 * therefore breaks reading older serialized TopicModel objects that contain these thumbnails.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class TopicThumbsModel implements Serializable {
	private String thumb_path_qn;
	private String thumb_w;
	private String thumb_h;
	public String getThumb_path_qn() {
		return thumb_path_qn;
	}
	public void setThumb_path_qn(String thumb_path_qn) {
		this.thumb_path_qn = thumb_path_qn;
	}
	public String getThumb_w() {
		return thumb_w;
	}
	public void setThumb_w(String thumb_w) {
		this.thumb_w = thumb_w;
	}
	public String getThumb_h() {
		return thumb_h;
	}
	public void setThumb_h(String thumb_h) {
		this.thumb_h = thumb_h;
	}
}
