/*
 * Mutable holder for one order: contact and address details, postage method, print options,
 * quantity, price strings, trade number and status. The class does no arithmetic, so o_price_final
 * is whatever value is set. It is never derived from o_price_single, o_count and o_price_post.
 */
package com.lanvetix.note.model;

public class MineOrderModel {
	private String o_id;
	private String o_contact;
	private String o_phone;
	private String o_address;
	/**
	 * 邮寄方式： express,mail/免费
	 */
	private String o_post; 
	private String o_leaveMessage; 
	/**
	 * Defaults to 0, so an order whose theme is never set reads as colour printing.
	 */
	private int book_theme;          //打印类型：0 彩印		1 黑白印
	private String o_type;        
	
	private String o_name;
	/**
	 * Prices stay strings; parse them before adding or multiplying, which this class never does.
	 */
	private String o_price_single;
	/**
	 * Int count defaulting to 0; nothing here rejects zero or negative values.
	 */
	private int o_count;         //打印本数
	private String o_price_post;
	private String o_price_final;
	
	/**
	 * Stored as given, with no format check applied.
	 */
	private String o_out_trade_no;
	private String o_status;
	public String getO_id() {
		return o_id;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public String getO_contact() {
		return o_contact;
	}
	public void setO_contact(String o_contact) {
		this.o_contact = o_contact;
	}
	public String getO_phone() {
		return o_phone;
	}
	public void setO_phone(String o_phone) {
		this.o_phone = o_phone;
	}
	public String getO_address() {
		return o_address;
	}
	public void setO_address(String o_address) {
		this.o_address = o_address;
	}
	public String getO_post() {
		return o_post;
	}
	public void setO_post(String o_post) {
		this.o_post = o_post;
	}
	public String getO_leaveMessage() {
		return o_leaveMessage;
	}
	public void setO_leaveMessage(String o_leaveMessage) {
		this.o_leaveMessage = o_leaveMessage;
	}
	public int getBook_theme() {
		return book_theme;
	}
	public void setBook_theme(int book_theme) {
		this.book_theme = book_theme;
	}
	public String getO_type() {
		return o_type;
	}
	public void setO_type(String o_type) {
		this.o_type = o_type;
	}
	public String getO_name() {
		return o_name;
	}
	public void setO_name(String o_name) {
		this.o_name = o_name;
	}
	public String getO_price_single() {
		return o_price_single;
	}
	public void setO_price_single(String o_price_single) {
		this.o_price_single = o_price_single;
	}
	public int getO_count() {
		return o_count;
	}
	public void setO_count(int o_count) {
		this.o_count = o_count;
	}
	public String getO_price_post() {
		return o_price_post;
	}
	public void setO_price_post(String o_price_post) {
		this.o_price_post = o_price_post;
	}
	public String getO_price_final() {
		return o_price_final;
	}
	public void setO_price_final(String o_price_final) {
		this.o_price_final = o_price_final;
	}
	public String getO_status() {
		return o_status;
	}
	public void setO_status(String o_status) {
		this.o_status = o_status;
	}
	public String getO_out_trade_no() {
		return o_out_trade_no;
	}
	public void setO_out_trade_no(String o_out_trade_no) {
		this.o_out_trade_no = o_out_trade_no;
	}
}
