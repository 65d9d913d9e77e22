package com.ralvazo.ldwinnovation.myapplication.app.callback;

/**
 * Describe:网络请求的回调接口
 */

public interface NetWorkCallBack {
    /**
     * The raw response body is passed in as a string, and the caller parses it.
     */
    void onSuccess(String t);

    void onFailure(Throwable ex);

    /**
     * Neither caller of this interface does any work here, so any cleanup done in it would be
     * skipped.
     */
    void onFinish();
}
