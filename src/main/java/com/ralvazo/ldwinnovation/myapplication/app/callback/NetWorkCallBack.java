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
     * Comes last, after onSuccess or onFailure.
     */
    void onFinish();
}
