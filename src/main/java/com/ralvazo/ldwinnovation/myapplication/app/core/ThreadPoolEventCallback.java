/*
 * Single-method callback taking an int state; ThreadPoolProcressor attaches one to each submitted
 * runnable.
 */
package com.ralvazo.ldwinnovation.myapplication.app.core;

public interface ThreadPoolEventCallback {
    void onProcressState(int state);

}
