/*
 * Serializable record of an image entry: seven String fields with accessors, plus a boolean flag
 * and a local path kept beside them. No field has an initializer, so the strings start as null and
 * the flag as false. The explicit serialVersionUID keeps objects serialized earlier readable after
 * compatible edits; changing the number makes reading them fail with InvalidClassException.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class PhotoWallModel implements Serializable {

	private static final long serialVersionUID = 1743796161329342437L;
	private boolean isLocal;// 标记
	private String localImagePath;

	/**
	 * localImagePath is a separate field from pw_image_path and pw_image_path_qn, and setting one
	 * never updates the others.
	 */
	public String getLocalImagePath() {
		return localImagePath;
	}

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	private String pw_id;
	private String u_id;
	private String pw_image_path;
	private String pw_image_path_qn;
	private String pw_created;
	private String pw_deleted;
	private String pw_status;

	public String getPw_id() {
		return pw_id;
	}

	public void setPw_id(String pw_id) {
		this.pw_id = pw_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getPw_image_path() {
		return pw_image_path;
	}

	public void setPw_image_path(String pw_image_path) {
		this.pw_image_path = pw_image_path;
	}

	public String getPw_image_path_qn() {
		return pw_image_path_qn;
	}

	public void setPw_image_path_qn(String pw_image_path_qn) {
		this.pw_image_path_qn = pw_image_path_qn;
	}

	public String getPw_created() {
		return pw_created;
	}

	public void setPw_created(String pw_created) {
		this.pw_created = pw_created;
	}

	public String getPw_deleted() {
		return pw_deleted;
	}

	public void setPw_deleted(String pw_deleted) {
		this.pw_deleted = pw_deleted;
	}

	public String getPw_status() {
		return pw_status;
	}

	public void setPw_status(String pw_status) {
		this.pw_status = pw_status;
	}

	/**
	 * Named isLocal/setLocal, so bean-style tools see a property called "local" rather than
	 * "isLocal".
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

}
