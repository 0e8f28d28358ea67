/*
 * Single callback with an untyped result; CwChatWorker passes a Boolean or path String.
 */
package com.yj.chat;

public interface ICallBack {
    public boolean onPostExecute(Object result);
}
