/*
 * Carries one order of a printed book or class books between screens as a Serializable bean of
 * plain getters and setters with no checks. Only bookCount and type_detail have starting values;
 * every other field starts null.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

/**
 * An order of a printed book or class book, handed from screen to screen under "order_model":
 * what is printed (book or class books), its theme, count, prices and the delivery address.
 */
public class OrderModel implements Serializable {
	/**
	 * Fixed at 1, so an instance written by this class reads back only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String bId; // 书id
	/**
	 * Several ids share this one string; nothing in this class splits it, so each reader must
	 * split it on | itself.
	 */
	private String cbId; // 同学录id，多个以|分隔
	/**
	 * Like the other strings without an initializer, this starts null, so callers must check it
	 * before calling methods on it.
	 */
	private String uId;
	private String type; // book 或 classbook
	/**
	 * Because this starts as "", an order made with new counts as a new order until a caller sets
	 * it.
	 */
	private String type_detail = ""; // 空为新订单，否则为查看已有订单
	private String cName; // 商品名
	private String theme;
	/**
	 * A fresh order is for one copy; the setter stores zero or negative counts as given.
	 */
	private int bookCount = 1;
	/**
	 * The three prices are kept as text, and nothing here links them: whoever sets priceAll or
	 * priceFinal has to compute it from priceSingle and bookCount.
	 */
	private String priceSingle;
	private String priceAll;
	private String priceFinal;
	private String contact;
	private String phone;
	private String address;
	private String code; // 地区编码
	private String post;
	private String arName;
	private String leaveMessage;
	private String o_out_trade_no;

	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public String getCbId() {
		return cbId;
	}

	public void setCbId(String cbId) {
		this.cbId = cbId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_detail() {
		return type_detail;
	}

	public void setType_detail(String type_detail) {
		this.type_detail = type_detail;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getBookCount() {
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	public String getPriceSingle() {
		return priceSingle;
	}

	public void setPriceSingle(String priceSingle) {
		this.priceSingle = priceSingle;
	}

	public String getPriceAll() {
		return priceAll;
	}

	public void setPriceAll(String priceAll) {
		this.priceAll = priceAll;
	}

	public String getPriceFinal() {
		return priceFinal;
	}

	public void setPriceFinal(String priceFinal) {
		this.priceFinal = priceFinal;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getArName() {
		return arName;
	}

	public void setArName(String arName) {
		this.arName = arName;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}

	public String getO_out_trade_no() {
		return o_out_trade_no;
	}

	public void setO_out_trade_no(String o_out_trade_no) {
		this.o_out_trade_no = o_out_trade_no;
	}
}
