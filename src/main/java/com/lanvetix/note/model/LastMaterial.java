/*
 * Serializable holder for one material entry: template type, text and lyrics, base and opened-page
 * images, music and audio. Each image or audio item is kept twice, as a local path and as a _qn
 * path. No method does more than store or return a field.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class LastMaterial implements Serializable {
	/**
	 * Explicit serialVersionUID; altering it stops instances serialized with the current value
	 * from deserializing.
	 */
	private static final long serialVersionUID = 3853165412988062660L;
	private String em_id;
	private String em_music_word;// 歌词
	/**
	 * The type is a String, so a check for type 1 must compare against "1", not the int 1.
	 */
	private String em_type;// 模板类型 1 表示翻书
	private String em_word;// 文字内容
	private String em_image_path; // 底图本机地址
	private String em_image_path_qn; // 底图七牛地址
	private String em_open_image_path; // 书页翻开后的底图地址
	private String em_open_image_path_qn; // 书页翻开后的底图地址
	private String em_url; // 音乐地址
	private String em_audio_path; // 音频本机地址
	private String em_audio_path_qn; // 音频七牛地址
	/**
	 * Duration is a String, so callers must parse it before any arithmetic, and a non-numeric
	 * value fails only at that parse.
	 */
	private String em_audio_time; // 音频时间 单位 s
	private String em_music_author;// 歌曲作者
	private String em_music_title;// 歌曲名

	public String getEm_id() {
		return em_id;
	}
	public void setEm_id(String em_id) {
		this.em_id = em_id;
	}
	public String getEm_music_word() {
		return em_music_word;
	}
	public void setEm_music_word(String em_music_word) {
		this.em_music_word = em_music_word;
	}
	public String getEm_type() {
		return em_type;
	}
	public void setEm_type(String em_type) {
		this.em_type = em_type;
	}
	public String getEm_word() {
		return em_word;
	}
	public void setEm_word(String em_word) {
		this.em_word = em_word;
	}
	public String getEm_image_path() {
		return em_image_path;
	}
	public void setEm_image_path(String em_image_path) {
		this.em_image_path = em_image_path;
	}
	public String getEm_image_path_qn() {
		return em_image_path_qn;
	}
	public void setEm_image_path_qn(String em_image_path_qn) {
		this.em_image_path_qn = em_image_path_qn;
	}
	public String getEm_open_image_path() {
		return em_open_image_path;
	}
	public void setEm_open_image_path(String em_open_image_path) {
		this.em_open_image_path = em_open_image_path;
	}
	public String getEm_open_image_path_qn() {
		return em_open_image_path_qn;
	}
	public void setEm_open_image_path_qn(String em_open_image_path_qn) {
		this.em_open_image_path_qn = em_open_image_path_qn;
	}
	public String getEm_url() {
		return em_url;
	}
	public void setEm_url(String em_url) {
		this.em_url = em_url;
	}
	public String getEm_audio_path() {
		return em_audio_path;
	}
	public void setEm_audio_path(String em_audio_path) {
		this.em_audio_path = em_audio_path;
	}
	public String getEm_audio_path_qn() {
		return em_audio_path_qn;
	}
	public void setEm_audio_path_qn(String em_audio_path_qn) {
		this.em_audio_path_qn = em_audio_path_qn;
	}
	public String getEm_audio_time() {
		return em_audio_time;
	}
	public void setEm_audio_time(String em_audio_time) {
		this.em_audio_time = em_audio_time;
	}
	public String getEm_music_author() {
		return em_music_author;
	}
	public void setEm_music_author(String em_music_author) {
		this.em_music_author = em_music_author;
	}
	public String getEm_music_title() {
		return em_music_title;
	}
	public void setEm_music_title(String em_music_title) {
		this.em_music_title = em_music_title;
	}

}
