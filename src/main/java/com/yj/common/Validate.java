package com.yj.common;

public class Validate {

	/** True for a non-empty string of digits only. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}
}
