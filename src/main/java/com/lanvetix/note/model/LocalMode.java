/*
 * Mutable holder for one region entry: its code, name, parent code, type and cc fields, plus a
 * list of CityMode entries beneath it.
 */
package com.lanvetix.note.model;

import java.util.List;

/**
 * 国际地址列表
 */
public class LocalMode {
	// 国家
	private String ar_code;
	private String ar_name;
	private String ar_parent_code;
	private String ar_type;
	private String ar_cc_code;
	private String ar_cc_name; // 首字母
	private String ar_cc_is_local; // 可用作地区提示: 1为地区，否则为非实信号，不会显示

	// 城市
	private List<CityMode> cities;
	public String getAr_code() {
		return ar_code;
	}
	public void setAr_code(String ar_code) {
		this.ar_code = ar_code;
	}
	public String getAr_name() {
		return ar_name;
	}
	public void setAr_name(String ar_name) {
		this.ar_name = ar_name;
	}
	public String getAr_parent_code() {
		return ar_parent_code;
	}
	public void setAr_parent_code(String ar_parent_code) {
		this.ar_parent_code = ar_parent_code;
	}
	public String getAr_type() {
		return ar_type;
	}
	public void setAr_type(String ar_type) {
		this.ar_type = ar_type;
	}
	public String getAr_cc_code() {
		return ar_cc_code;
	}
	public void setAr_cc_code(String ar_cc_code) {
		this.ar_cc_code = ar_cc_code;
	}
	public String getAr_cc_name() {
		return ar_cc_name;
	}
	public void setAr_cc_name(String ar_cc_name) {
		this.ar_cc_name = ar_cc_name;
	}
	public String getAr_cc_is_local() {
		return ar_cc_is_local;
	}
	public void setAr_cc_is_local(String ar_cc_is_local) {
		this.ar_cc_is_local = ar_cc_is_local;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object; it
	 * is null until setCities is called.
	 */
	public List<CityMode> getCities() {
		return cities;
	}
	/**
	 * Keeps the caller's list reference rather than copying it.
	 */
	public void setCities(List<CityMode> cities) {
		this.cities = cities;
	}

 
 
}
