/*
 * Stand-in for the Umeng share SDK (4.x API), which can't be had: the share entity handed to the listener.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
