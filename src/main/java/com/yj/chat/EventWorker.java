/*
 * Runs Event callbacks through its ThreadWorker's message loop, now or after a delay, by wrapping
 * each event in a message with code 1010, the only code its listener acts on. getInstance creates
 * the shared worker lazily, and destroy clears it so the next call builds a new one.
 */
package com.yj.chat;

import android.os.Message;

public class EventWorker extends ThreadWorker {
	private static EventWorker sInstance = null;

	public EventWorker(String name) {
		super(name);
		// Field initializers run after super() and before this line, so mListener is already set
		// when registered.
		addMessageListener(mListener);
	}

	public static EventWorker getInstance() {
		if (sInstance == null) {
			sInstance = new EventWorker("EventWorker");
		}
		return sInstance;
	}

	public void runEventAsync(Event event) {
		Message msg = obtainMessage();
		msg.what = 1010;
		msg.obj = event;
		msg.sendToTarget();
		CLog.d(true, mName, "runEventAsync");
	}

	@Override
	public void destroy() {
		super.destroy();
		sInstance = null;
	}
	public void runEventAsyncDelayed(Event event, long delayedMills) {
		Message msg = obtainMessage();
		msg.what = 1010;
		msg.obj = event;
		sendMessageDelayed(msg, delayedMills);
	}

	public interface Event {
		public void run();
	}

	private HandlerMessageListener mListener = new HandlerMessageListener() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case 1010:
					Event event = (Event) msg.obj;
					if (event != null) {
						event.run();
					}
					break;

				default:
					break;
			}
		}
	};

}
