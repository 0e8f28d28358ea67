package com.lanvetix.note.model;

/**
 * One cell of a function grid: its type (position) and its icon, a drawable id.
 */
public class FunctionModel {

	private int fType;
	private int fIcon;

	public void setfType(int fType) {
		this.fType = fType;
	}

	public int getfIcon() {
		return fIcon;
	}

	public void setfIcon(int fIcon) {
		this.fIcon = fIcon;
	}
}
