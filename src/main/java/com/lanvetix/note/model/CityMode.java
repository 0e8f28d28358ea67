/*
 * Describes one region entry as strings: its own code and name, its parent region's code, a type
 * tag, and the country it belongs to. Regions form a tree only when ar_parent_code matches another
 * entry's ar_code; this class holds no references to other entries.
 */
package com.lanvetix.note.model;

public class CityMode {
	private String ar_code;// 地区编码
	private String ar_name;// 地区名称
	private String ar_parent_code;// 父地区编码
	private String ar_type;// 地区类型：province省，city市，country国家，empty未设置
	private String ar_cc_code; // 国家编码
	private String ar_cc_name; // 国家名称
	/**
	 * The local-country flag is text such as "1" or "0", not a boolean.
	 */
	private String ar_cc_is_local; // 是否本国：1是，0否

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

}
