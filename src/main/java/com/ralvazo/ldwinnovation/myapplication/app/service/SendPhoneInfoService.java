/*
 * Waits for the camera link (the "isSocketConnect" flag, as CameraInfoService does), then sends
 * the phone's description once over the shared SocketApi link as a JSON object with
 * phoneModel, androidVersion and appVersion.
 */
package com.ralvazo.ldwinnovation.myapplication.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

public class SendPhoneInfoService extends Service {
    private static final String TAG = "SendPhoneInfoService";

    /** Cleared in onDestroy, which ends the wait loop. */
    private volatile boolean isRunning;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the thread starts, so the first loop test sees true.
        isRunning = true;
        // A separate thread is used because the loop sleeps between polls, which must not happen
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    // The flag is re-read from preferences on each pass, so a link made later is
                    // noticed within about 500 ms.
                    boolean isSocketConnect = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isSocketConnect", false);
                    if (isSocketConnect) {
                        try {
                            // The JSON is rebuilt on each attempt.
                            SocketApi.getInstance().sendMessage(getPhoneInfo());
                            Log.i(TAG, "phone info sent");
                            // Returning ends the thread after one successful send; the service
                            // itself keeps running until it is stopped.
                            return;
                        } catch (RuntimeException e) {
                            // Send failed: try again on the next tick.
                            Log.i(TAG, "send error: " + e.getMessage());
                        }
                    }
                    try {
                        // The sleep also follows a failed send, so retries come at most every 500
                        // ms.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without sending.
                        return;
                    }
                }
            }
        }).start();
    }

    private String getPhoneInfo() {
        // Stays empty if the package lookup fails, so appVersion is sent as "" rather than left
        // out.
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phoneModel", Build.MODEL);
        jsonObject.put("androidVersion", Build.VERSION.RELEASE);
        jsonObject.put("appVersion", appVersion);
        return jsonObject.toJSONString();
    }

    @Override
    public void onDestroy() {
        // The loop stops at its next check, up to 500 ms later; a send already under way is not
        // interrupted.
        isRunning = false;
        super.onDestroy();
    }
}
