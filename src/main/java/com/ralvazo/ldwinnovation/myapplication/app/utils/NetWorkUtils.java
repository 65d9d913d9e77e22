/*
 * Wraps one xUtils POST: the JSON object becomes the request body, and every outcome is passed on
 * to the NetWorkCallBack, with errors and cancels both reported as failures.
 */
package com.ralvazo.ldwinnovation.myapplication.app.utils;

import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts a command's JSON to the camera's command address through xUtils; the callbacks arrive
 * on the main thread, and onFinish always comes last.
 */
public class NetWorkUtils {

    public void getPostDatas(JSONObject jsonObject, final NetWorkCallBack callBack) {
        RequestParams params = new RequestParams("http://" + SocketApi.socketName + ":8090/");
        // Marks the body as JSON content.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toJSONString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is ignored, so every error is forwarded the same way, whatever its
                // source.
                callBack.onFailure(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancel arrives as onFailure too; only the exception type tells it apart from a
                // network error.
                callBack.onFailure(cex);
            }

            @Override
            public void onFinished() {
                // Runs after onSuccess or onFailure, so cleanup such as hiding progress belongs in
                // onFinish.
                callBack.onFinish();
            }
        });
    }
}
