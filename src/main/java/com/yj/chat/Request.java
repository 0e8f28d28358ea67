/*
 * Base for request types: executeRequest performs the call and returns the reply as a string.
 */
package com.yj.chat;

public abstract class Request {
	public abstract String executeRequest();
}
