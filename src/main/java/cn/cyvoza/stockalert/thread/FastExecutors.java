/*
 * Runs tasks on one shared cached thread pool, which is created on the first execute call and
 * reused after that.
 */
package cn.cyvoza.stockalert.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */

public class FastExecutors {

    private static ExecutorService executorService;

    public static void execute(Runnable runnable) {
        ExecutorService executor = createExecutor();
        executor.execute(runnable);
    }

    /**
     * Checking again under the class lock keeps two first calls that run at the same time from
     * building two pools.
     */
    private static ExecutorService createExecutor() {
        if (executorService == null) {
            synchronized (FastExecutors.class) {
                if (executorService == null) {
                    executorService = Executors.newCachedThreadPool();
                }
            }
        }

        return executorService;
    }
}
