/*
 * Runs a dedicated high-priority thread with its own Looper and passes every message that thread
 * receives to the registered listeners. The constructor starts the thread and blocks until run()
 * has built the Handler. So the send, remove and obtain methods can use mHandler as soon as
 * construction returns. Listeners sit in a lock-guarded list and are called on the worker thread
 * in the order they were added.
 */
package com.yj.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作代理
 */
public class ThreadWorker implements Runnable {

    public static final int MSG_PROCESS_EVENT = 1010;

    public static interface HandlerMessageListener {
        public void handleMessage(Message msg);
    }

    protected String mName;
    /**
     * Guards the handoff of mHandler from the worker thread to the constructing thread.
     */
    private final Object LOCK = new Object();
    private Handler mHandler = null;
    private final List<HandlerMessageListener> mListeners = new ArrayList<HandlerMessageListener>();

    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<HandlerMessageListener> listeners;
            synchronized (mListeners) {
                // Copies the list under the lock so listeners can add or remove themselves during
                // dispatch without breaking the loop, and listener code runs without the lock
                // held.
                listeners = new ArrayList<HandlerMessageListener>(mListeners);
            }
            for (HandlerMessageListener listener : listeners) {
                listener.handleMessage(msg);
            }
        }
    }

    public ThreadWorker(String name) {
        mName = name;
        Thread t = new Thread(null, this, name);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        synchronized (LOCK) {
            // The loop guards against spurious wakeups; an interrupt is logged and waiting goes
            // on, so the constructor returns only once mHandler is set.
            while (mHandler == null) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("MLWorker", "new MLWorker " + name);
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            Looper.prepare();
            // Bound to this thread's looper, so every message is handled on the worker thread.
            mHandler = new WorkerHandler(Looper.myLooper());
            LOCK.notifyAll();
        }
        Looper.loop();
    }

    /**
     * add handler message listener
     * @param handlerMessageListener
     */
    public void addMessageListener(HandlerMessageListener handlerMessageListener) {
        synchronized (mListeners) {
            // Duplicates are ignored, so a listener is called at most once per message.
            if (!mListeners.contains(handlerMessageListener)) {
                mListeners.add(handlerMessageListener);
            }
        }
    }

    /**
     * remove handler message listener
     * @param handlerMessageListener
     */
    public void removeMessageListener(HandlerMessageListener handlerMessageListener) {
        synchronized (mListeners) {
            if (mListeners.contains(handlerMessageListener)) {
                mListeners.remove(handlerMessageListener);
            }
        }
    }

    /**
     * send message
     * @param msg
     */
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * send message delayed
     * @param msg
     * @param delayMillis
     */
    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * remove message
     * @param what
     */
    public void removeMessage(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * obtain message
     * @return
     */
    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    /**
     * destroy
     */
    public void destroy() {
        // Ends the loop, discarding messages still queued, and lets the worker thread finish.
        mHandler.getLooper().quit();
    }
}
