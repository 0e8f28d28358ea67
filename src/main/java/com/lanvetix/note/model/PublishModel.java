/*
 * Holds references to a live EditText and ImageView together with an image URL string. The getters
 * return those same widget objects, so changes made through them alter the views on screen
 * directly.
 */
package com.lanvetix.note.model;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * 发表修改照片列表显示图片文字Model
 * 
 * 
 */
public class PublishModel {
	private EditText edText;// 编辑
	private ImageView ivImage;// 图片

	public EditText getEdText() {
		return edText;
	}

	public void setEdText(EditText edText) {
		this.edText = edText;
	}

	public ImageView getIvImage() {
		return ivImage;
	}

	public void setIvImage(ImageView ivImage) {
		this.ivImage = ivImage;
	}

	private String imgUrl;// 图片地址

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
