package com.lanvetix.note.ui.common.interfaces;

/** 按钮和editText的控制接口**/
public interface EditTextDo {
	
	/**调用时，输入法进入编辑状态，按钮变成回复**/
	public void getFocus();
	/**回复操作**/
	public void reply(String targetId,String name);
}
