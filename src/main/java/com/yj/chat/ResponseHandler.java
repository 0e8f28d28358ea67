/*
 * Base for parsers that turn a raw reply string into a Response.
 */
package com.yj.chat;

public abstract class ResponseHandler {
	public abstract Response handleResponse(String response);
}
