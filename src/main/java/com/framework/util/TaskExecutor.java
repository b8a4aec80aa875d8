/*
 * Runs background work on a shared thread pool and posts work to an Android Handler; getExecutor
 * lazily creates one shared instance under the class lock, and handler must be given before
 * runOnUI has any effect.
 */
package com.framework.util;

import android.os.Handler;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    static TaskExecutor sExecutor = null;

    /**
     * Because the queue is unbounded, the pool never grows past its two core threads; extra tasks
     * wait in the queue instead.
     */
    final ThreadPoolExecutor POOL = new ThreadPoolExecutor(2, 10,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static TaskExecutor getExecutor() {
        synchronized ((TaskExecutor.class)) {
            if (sExecutor == null) {
                sExecutor = new TaskExecutor();
            }
            return sExecutor;
        }
    }

    public TaskExecutor() {
    }

    private Handler mHandler;

    public TaskExecutor handler(Handler handler) {
        // A null handler is ignored and the previous one is kept; returning this allows chaining,
        // as in handler(h).runOnUI(task).
        if (handler != null) {
            this.mHandler = handler;
        }
        return this;
    }

    public Future<?> async(Runnable task) {
        // Returns null instead of a Future when there is no task to submit.
        return task != null ? POOL.submit(task) : null;
    }

    public void uiThread(Runnable task, Handler handler) {
        if (handler != null && task != null) {
            handler.post(task);
        }
    }

    public void runOnUI(Runnable task) {
        uiThread(task, mHandler);
    }

    public static class TaskRunner implements Runnable {

        @Override
        public void run() {

        }
    }
}
