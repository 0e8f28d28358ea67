/*
 * Three int fields with getters and setters. order starts at 1, and arCode and sType start at
 * -256; the getters return these values until their setters run.
 */
package com.lanvetix.note.model;

/**
 * 推荐案例数据层
 * 
 * 
 */
public class RecommendCaseModel {
	/**
	 * 指令
	 */
	private int order = 1;
	/**
	 * AR码
	 */
	private int arCode = -256;
	/**
	 * 资源类型
	 */
	private int sType = -256;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getArCode() {
		return arCode;
	}

	public void setArCode(int arCode) {
		this.arCode = arCode;
	}

	public int getsType() {
		return sType;
	}

	public void setsType(int sType) {
		this.sType = sType;
	}

}
