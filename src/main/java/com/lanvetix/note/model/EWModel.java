package com.lanvetix.note.model;

/**
 * One cell of the weather or mood grid: status 1 normal, 2 selected; imgId the chosen icon's
 * drawable id, 0 for none.
 */
public class EWModel {
	private int status;
	private int imgId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
