/*
 * Runnable with an empty run that holds a callback, which ThreadPoolProcressor.submit sets before
 * queuing it.
 */
package com.ralvazo.ldwinnovation.myapplication.app.core;

public class BaseThreadPoolRunnable implements Runnable {

    public ThreadPoolEventCallback callback;

    void setThreadPoolEventCallback(ThreadPoolEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

    }


}
