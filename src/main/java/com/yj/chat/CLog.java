/*
 * Static logging helpers that put a fixed marker in front of every Android log tag. The debug
 * method writes only when its flag is true. The boolean error overload wraps its text in a new
 * Exception and hands it to the single-argument overload, so it logs that text plus a stack trace
 * of the logging call itself.
 */
package com.yj.chat;

import android.util.Log;

public class CLog {
	public static final String SPLIT = "\n-------------------------------------------------------------------------\n";
	private static final String COUPLE_WORLD = "[ChatApp]";
	private static final String TYPE_ERROR = "[ERROR]";
	private static final boolean IS_DEBUG_LOG = true;
	private static final boolean IS_ERROR_LOG = true;

	/**
	 * 调试日志
	 * 
	 * @param isLog 是否输出调试日志
	 * @param tag 调试日志标签
	 * @param msg 调试日志内容
	 */
	public static void d(boolean isLog, String tag, String msg) {
		if (isLog) {
			try {
				Log.d(COUPLE_WORLD + tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param isLog 是否输出错误日志
	 * @param logTag 错误日志标签
	 * @param logMsg 错误日志内容
	 */
	public static void e(boolean isLog, String logTag, String logMsg) {
		if(isLog) {
			// The tag is added here and again in the exception message, so it appears twice. For
			// tag "X" and message "m", the logged text is "[ERROR]X[ChatApp]X::m".
			logMsg = COUPLE_WORLD + logTag + "::" + logMsg;
			Exception e = new Exception(TYPE_ERROR + logTag + logMsg);
			e(e);
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param e 异常错误
	 * @param logTag 日志标签
	 * @param msg 日志内容
	 */
	public static void e(Exception e, String logTag, String msg) {
		String errorMsg = e.getMessage() + "\n" + e.getLocalizedMessage();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(errorMsg);
			sb.append(errorMsg + "\n");
			sb.append("LOGTAG:" + logTag + "\n");
			sb.append("msg" + msg + "\n");
			StackTraceElement[] elements = e.getStackTrace();
			if (elements != null) {
				// Each stack frame becomes one line holding file, class, method and line number,
				// separated by tabs.
				for (int i = 0; i < elements.length; i++) {
					StackTraceElement tmp = elements[i];
					sb.append("File:" + tmp.getFileName() + " \t\t");
					sb.append("Class:" + tmp.getClassName() + "\t\t");
					sb.append("Method:" + tmp.getMethodName() + "\t\t");
					sb.append("LineNumber" + tmp.getLineNumber() + "\n");
				}
			}
			Log.e(COUPLE_WORLD + logTag, sb.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// The finally block prints the stack trace to standard error even if building or
			// writing the log entry threw.
			e.printStackTrace();
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param e 异常错误
	 */
	public static void e(Exception e) {
		try {
			// String concatenation turns a null message into the text "null", so an exception
			// without a message logs "null\nnull".
			String errorMsg = e.getMessage() + "\n" + e.getLocalizedMessage();
			Log.e(COUPLE_WORLD, errorMsg);
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
