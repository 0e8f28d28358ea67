/*
 * Puts plain text on the system clipboard and reads it back through the older
 * android.text.ClipboardManager, fetching the service from the given context on each call.
 */
package com.yj.util;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils
{
	/**
	 * 复制文本
	 * @param ctx
	 * @param str
	 */
	public static void copyToClipboard(Context ctx, String str)
	{
		ClipboardManager cmb = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str);
	}

	/**
	 * 读取剪贴板的内容
	 * @param ctx
	 * @return
	 */
	public static CharSequence getClipboard(Context ctx , String str)
	{
		ClipboardManager cmb = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText();
	}
}
