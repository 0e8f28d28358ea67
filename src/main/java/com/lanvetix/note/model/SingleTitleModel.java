package com.lanvetix.note.model;

import java.io.Serializable;

/**
 * One service tag as Gson reads it: p_id is its category (ClickToMoveLayout's ZUCHE, HOTEL, ...),
 * s_id its id, s_name the text shown.
 */
public class SingleTitleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int p_id;
	private int s_id;
	private String s_name = "";

	public int getP_id() {
		return p_id;
	}

	public int getS_id() {
		return s_id;
	}

	public String getS_name() {
		return s_name;
	}
}
