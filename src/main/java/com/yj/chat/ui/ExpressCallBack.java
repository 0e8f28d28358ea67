package com.yj.chat.ui;

/**
 * Receives emoji taps. isDel marks the delete key, which sends an empty expCode.
 */
public interface ExpressCallBack {
	
	/**
	 * 表情被点击时
	 * @param isDel
	 * @param expCode
	 */
	public void onExpressClick(boolean isDel, String expCode);
}
