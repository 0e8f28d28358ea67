/*
 * Queues images for views and applies them later in one pass: the map is keyed by view, so a
 * second put for the same view replaces the earlier image, and bind sets every queued image, then
 * empties the queue.
 */
package com.yj.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeferredBinder {
	protected ConcurrentHashMap<SmartImageView, SmartImage> binderMap = new ConcurrentHashMap<SmartImageView, SmartImage>();

	public DeferredBinder() {
	}

	public synchronized void put(SmartImageView iv, SmartImage image) {
		binderMap.put(iv, image);
	}

	public synchronized void remove(SmartImageView iv) {
		binderMap.remove(iv);
	}

	public synchronized void clear() {
		binderMap.clear();
	}

	public synchronized void bind() {
		for (Map.Entry<SmartImageView, SmartImage> entry : binderMap.entrySet()) {
			entry.getKey().setImage(entry.getValue());
		}
		binderMap.clear();
	}
}
