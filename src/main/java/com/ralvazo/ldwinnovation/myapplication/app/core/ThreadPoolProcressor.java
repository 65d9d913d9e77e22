/*
 * Shared three-thread fixed pool, created lazily by getInstance; submit stores the callback on the
 * runnable first, then queues it.
 */
package com.ralvazo.ldwinnovation.myapplication.app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProcressor {

    private static ThreadPoolProcressor mInstance;
    private ExecutorService executorService;

    public static ThreadPoolProcressor getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPoolProcressor();
        }
        return mInstance;
    }


    public ThreadPoolProcressor() {
        executorService = Executors.newFixedThreadPool(3);
    }


    public void submit(BaseThreadPoolRunnable runnable, ThreadPoolEventCallback callback) {
        runnable.setThreadPoolEventCallback(callback);
        executorService.submit(runnable);
    }


    /**
     * Ends use of this instance: shutdown lets queued tasks finish but accepts no new ones, and
     * the field is cleared.
     */
    public void close() {
        executorService.shutdown();
        executorService = null;
    }

}
