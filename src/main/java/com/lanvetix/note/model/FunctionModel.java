package com.lanvetix.note.model;

/**
 * One cell of a function grid: its type (position), its icon (a drawable id) and its name.
 */
public class FunctionModel {

	private int fType;
	private int fIcon;
	private String fName = "";

	public void setfType(int fType) {
		this.fType = fType;
	}

	public int getfIcon() {
		return fIcon;
	}

	public void setfIcon(int fIcon) {
		this.fIcon = fIcon;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}
}
