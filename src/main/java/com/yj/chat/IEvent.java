/*
 * A single no-argument action, shaped like EventWorker.Event.
 */
package com.yj.chat;

/**
 * 定义一个事件接口
 */
public interface IEvent {
	public void run();
}
