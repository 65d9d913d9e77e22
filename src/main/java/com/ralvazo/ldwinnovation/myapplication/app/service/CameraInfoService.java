/*
 * Background service that polls the camera through NetWorkUtils in a fixed chain of stages and
 * copies the replies into shared preferences. A 500 ms watcher waits for the isSocketConnect flag;
 * once it reads true, the main-thread Handler sends the current time (command 90) and starts the
 * first poll. Each stage repeats its request on a Timer until a reply parses; the Handler then
 * cancels that timer and starts the next stage: camera info (380), identify (440), then disk info
 * (410). The last stage polls 380 every 6 s for the life of the service, gated by the same flag.
 */
package com.ralvazo.ldwinnovation.myapplication.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.app.bean.CameraDiskInfoBean;
import com.ralvazo.ldwinnovation.myapplication.app.bean.CameraIdentifyBean;
import com.ralvazo.ldwinnovation.myapplication.app.bean.CameraInfoBean;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.FastjsonUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.TimeComparer;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraInfoService extends Service {
    private static final String TAG = "CameraInfoService";
    /**
     * Each stage keeps its Timer and TimerTask here. The stage's success case cancels both before
     * the next stage's pair is created, except for the long poll, which only onDestroy stops.
     */
    private Timer cameraInfoTimer;
    private TimerTask cameraInfoTimerTask;
    private Timer cameraIdentifyTimer;
    private TimerTask cameraIdentifyTimerTask;
    private Timer diskInfoTimer;
    private TimerTask diskInfoTimerTask;
    private Timer longCameraInfoTimer;
    private TimerTask longCameraInfoTimerTask;
    private Timer socketTimer;
    private TimerTask socketTimerTask;


    /**
     * Codes are grouped by hundreds per stage (1xx camera info, 2xx identify, 3xx disk, 4xx long
     * poll, 5xx plain command, 9xx socket), and the last digit is 1 for success and 2 for failure.
     */
    private static final int GET_CAMERA_INFO_SUCCESS = 101;
    private static final int GET_CAMERA_INFO_FILE = 102;
    private static final int GET_CAMERA_IDENTIFY_SUCCESS = 201;
    private static final int GET_CAMERA_IDENTIFY_FILE = 202;
    private static final int GET_DISKINFO_SUCCESS = 301;
    private static final int GET_DISKINFO_FILE = 302;
    private static final int GET_LONG_CAMERA_INFO_SUCCESS = 401;
    private static final int GET_LONG_CAMERA_INFO_FILE = 402;

    /**
     * The Handler's switch has no case for 501 or 502, so posting these codes has no effect beyond
     * the message itself.
     */
    private static final int SEND_COMMAND_SUCCESS = 501;
    private static final int SEND_COMMAND_FILE = 502;

    private static final int SOCKET_CONNECT_SUCCESS = 901;


    /**
     * Created with no Looper argument while the service is constructed on the main thread, so it
     * runs there. Timer threads and network callbacks only post codes to it, so every timer
     * cancel, stage start and shared-preference write happens on this one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CAMERA_INFO_SUCCESS:
                    // The shown sender posts code 101 only with a non-null parsed bean.
                    CameraInfoBean cameraInfoBean = (CameraInfoBean) msg.obj;
                    if (cameraInfoBean != null) {
                        // Stored under fixed keys that other screens read; FragmentMainCamera, for
                        // one, reads workStatus to choose its next activity.
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "resolution", cameraInfoBean.getResolution());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "isRecording", cameraInfoBean.getIsRecording());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraScen", cameraInfoBean.getCameraScen());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraMode", cameraInfoBean.getCameraMode());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "workStatus", cameraInfoBean.getWorkStatus());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "batteryLevel", cameraInfoBean.getBatteryLevel());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "timeWaterMark", cameraInfoBean.getTimeWaterMark());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraFlip", cameraInfoBean.getCameraFlip());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "isCharging", cameraInfoBean.getIsCharging());
                        // Stops the 15 s retry of command 380; the next stage then begins on its
                        // own timer.
                        cameraInfoTimer.cancel();
                        cameraInfoTimerTask.cancel();
                        // The chain order is fixed: camera info, identify, disk info, then the
                        // long poll. A stage starts only from the previous stage's success, so a
                        // stage that never gets a parsable reply holds the chain there and keeps
                        // retrying.
                        getCameraIdentify();
                    } else {
                        msg.what = GET_CAMERA_INFO_FILE;
                        sendMessage(msg);
                    }
                    break;
                case GET_CAMERA_INFO_FILE:
                    // Failures only log; the stage's timer stays scheduled, so the same request
                    // goes out again at its next period.
                    Log.i(TAG, "GET_CAMERA_INFO_FILE: 连接错误");
                    break;
                case GET_CAMERA_IDENTIFY_SUCCESS:
                    CameraIdentifyBean cameraIdentifyBean = (CameraIdentifyBean) msg.obj;
                    if (cameraIdentifyBean != null) {
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "version", cameraIdentifyBean.getVersion());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "camera_id", cameraIdentifyBean.getId());


                        // Read back for the log line only; 'none' is the fallback when the key is
                        // absent.
                        String cameraId = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "camera_id", "none");
                        Log.i(TAG, "camera_id: " + cameraId);
                        cameraIdentifyTimerTask.cancel();
                        cameraIdentifyTimer.cancel();
                        getDiskinfo();
                    } else {
                        msg.what = GET_CAMERA_IDENTIFY_FILE;
                        sendMessage(msg);
                    }
                    break;
                case GET_CAMERA_IDENTIFY_FILE:
                    Log.i(TAG, "GET_CAMERA_IDENTIFY_FILE: 连接错误");
                    break;
                case GET_DISKINFO_SUCCESS:
                    CameraDiskInfoBean cameraDiskInfoBean = (CameraDiskInfoBean) msg.obj;
                    if (cameraDiskInfoBean != null) {
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "totalSize", cameraDiskInfoBean.getTotalSize());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "availSize", cameraDiskInfoBean.getAvailSize());
                        diskInfoTimerTask.cancel();
                        diskInfoTimer.cancel();
                        // After disk info the one-shot stages are done, and the repeating status
                        // poll takes over.
                        getLongCameraInfo();
                    } else {
                        msg.what = GET_DISKINFO_FILE;
                        sendMessage(msg);
                    }
                    break;
                case GET_DISKINFO_FILE:
                    Log.i(TAG, "GET_DISKINFO_FILE: 连接错误");
                    break;
                // No timer is cancelled here: the six-second poll keeps running until the service
                // is destroyed.
                case GET_LONG_CAMERA_INFO_SUCCESS:
                    CameraInfoBean cameraInfoBean2 = (CameraInfoBean) msg.obj;
                    if (cameraInfoBean2 != null) {
                        // These are the same keys as the first stage, so every 6 s the values read
                        // elsewhere are refreshed from the camera.
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "resolution", cameraInfoBean2.getResolution());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "isRecording", cameraInfoBean2.getIsRecording());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraScen", cameraInfoBean2.getCameraScen());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraMode", cameraInfoBean2.getCameraMode());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "workStatus", cameraInfoBean2.getWorkStatus());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "batteryLevel", cameraInfoBean2.getBatteryLevel());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "timeWaterMark", cameraInfoBean2.getTimeWaterMark());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraFlip", cameraInfoBean2.getCameraFlip());
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "isCharging", cameraInfoBean2.getIsCharging());
                    } else {
                        msg.what = GET_LONG_CAMERA_INFO_FILE;
                        sendMessage(msg);
                    }
                    break;
                case GET_LONG_CAMERA_INFO_FILE:
                    Log.i(TAG, "GET_LONG_CAMERA_INFO_FILE: 连接错误");
                    break;
                // This code arrives once per service start, because the watcher task cancels
                // itself right after posting it; cancelling the timer here also ends the timer's
                // thread.
                case SOCKET_CONNECT_SUCCESS:
                    socketTimer.cancel();
                    socketTimerTask.cancel();
                    //提交当前时间
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String time = TimeComparer.Current();
                        Log.i(TAG, "onSuccess: " + time);
                        jsonObject.put("command", 90);
                        jsonObject.put("valueString", time);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    // The time command and the first info poll start together; getCameraInfo does
                    // not wait for the command's reply.
                    sendCommand(jsonObject);
                    getCameraInfo();
                    break;
            }

        }
    };

    public CameraInfoService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // MainActivity binds it only to keep it running; a binding client gets no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the socket watcher starts here; every later stage is started from the Handler.
        getSocketState();
    }

    /**
     * Posts a command whose reply carries nothing needed: success logs the body and posts 501,
     * failure posts 502, and onFinish does nothing.
     */
    private void sendCommand(JSONObject jsonObject) {
        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "onSuccess: " + t);
                Message msg = Message.obtain();
                msg.what = SEND_COMMAND_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable ex) {
                Message msg = Message.obtain();
                msg.what = SEND_COMMAND_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * First-stage request. The reply body is parsed by FastjsonUtils into a CameraInfoBean; a
     * non-null bean goes to the Handler as 101 in msg.obj. A null parse or a failed request posts
     * 102, which leaves the timer retrying.
     */
    private void sendCameraInfoBeanCommand(JSONObject jsonObject) {
        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "CameraInfoBean onSuccess: " + t);
                CameraInfoBean cameraInfoBean = FastjsonUtils.getObject(t, CameraInfoBean.class);
                Message msg = Message.obtain();
                if (cameraInfoBean != null) {
                    msg.what = GET_CAMERA_INFO_SUCCESS;
                    msg.obj = cameraInfoBean;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = GET_CAMERA_INFO_FILE;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Message msg = Message.obtain();
                msg.what = GET_CAMERA_INFO_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same pattern for identify: a parsed CameraIdentifyBean posts 201 with the bean, and a null
     * parse or a failure posts 202.
     */
    private void sendCameraIdentifyBeanCommand(JSONObject jsonObject) {
        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "CameraIdentifyBean onSuccess: " + t);
                CameraIdentifyBean cameraIdentifyBean = FastjsonUtils.getObject(t, CameraIdentifyBean.class);
                Message msg = Message.obtain();
                if (cameraIdentifyBean != null) {
                    msg.what = GET_CAMERA_IDENTIFY_SUCCESS;
                    msg.obj = cameraIdentifyBean;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = GET_CAMERA_IDENTIFY_FILE;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Message msg = Message.obtain();
                msg.what = GET_CAMERA_IDENTIFY_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Same pattern for disk info: 301 with a CameraDiskInfoBean, and 302 otherwise.
     */
    private void sendCameraDiskInfoBeanCommand(JSONObject jsonObject) {
        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "CameraDiskInfoBean onSuccess: " + t);
                CameraDiskInfoBean cameraDiskInfoBean = FastjsonUtils.getObject(t, CameraDiskInfoBean.class);
                Message msg = Message.obtain();
                if (cameraDiskInfoBean != null) {
                    msg.what = GET_DISKINFO_SUCCESS;
                    msg.obj = cameraDiskInfoBean;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = GET_DISKINFO_FILE;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Message msg = Message.obtain();
                msg.what = GET_DISKINFO_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Parses the same CameraInfoBean as the first stage but reports 401 or 402, so the Handler
     * refreshes the stored values without cancelling a timer or starting a stage.
     */
    private void sendLongTimeCameraInfoBeanCommand(JSONObject jsonObject) {
        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "sendLongTimeCameraInfoBeanCommand onSuccess: " + t);
                CameraInfoBean cameraInfoBean = FastjsonUtils.getObject(t, CameraInfoBean.class);
                Message msg = Message.obtain();
                if (cameraInfoBean != null) {
                    msg.what = GET_LONG_CAMERA_INFO_SUCCESS;
                    msg.obj = cameraInfoBean;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = GET_LONG_CAMERA_INFO_FILE;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Message msg = Message.obtain();
                msg.what = GET_LONG_CAMERA_INFO_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "MainActivity onDestroy: ");
        // Every timer stops with the service, and a queued result starts no further stage.
        for (Timer t : new Timer[]{socketTimer, cameraInfoTimer, cameraIdentifyTimer, diskInfoTimer, longCameraInfoTimer}) {
            // A null entry is a stage that was never reached. Timer.cancel discards every task
            // scheduled on that timer, so the TimerTask fields need no separate cancel, though a
            // task already running still finishes.
            if (t != null) {
                t.cancel();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts the first stage on a new Timer; the task builds a fresh command 380 object on each
     * tick.
     */
    private void getCameraInfo() {
        cameraInfoTimer = new Timer();
        cameraInfoTimerTask = new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 380);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCameraInfoBeanCommand(jsonObject);
            }
        };
        // First request 100 ms after the call, then every 15 s: at 0.1 s, 15.1 s, 30.1 s and so
        // on, until the 101 case cancels it.
        cameraInfoTimer.schedule(cameraInfoTimerTask, 100, 15 * 1000);
    }

    /**
     * Second stage: command 440, first sent after 100 ms, then every 10 s until the 201 case
     * cancels it.
     */
    private void getCameraIdentify() {
        cameraIdentifyTimer = new Timer();
        cameraIdentifyTimerTask = new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 440);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCameraIdentifyBeanCommand(jsonObject);
            }
        };
        cameraIdentifyTimer.schedule(cameraIdentifyTimerTask, 100, 10 * 1000);
    }

    /**
     * Third stage: command 410 on the same 100 ms / 10 s schedule, cancelled by the 301 case.
     */
    private void getDiskinfo() {
        diskInfoTimer = new Timer();
        diskInfoTimerTask = new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 410);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCameraDiskInfoBeanCommand(jsonObject);
            }
        };
        diskInfoTimer.schedule(diskInfoTimerTask, 100, 10 * 1000);
    }

    /**
     * Final stage: command 380 again, with replies routed to the 4xx codes so they only refresh
     * stored values.
     */
    private void getLongCameraInfo() {
        longCameraInfoTimer = new Timer();
        longCameraInfoTimerTask = new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 380);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Read on every tick. When FragmentMainCamera stores false after a failed connect,
                // the poll skips its requests without stopping, and it resumes once the flag is
                // true again.
                boolean isSocketConnect = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isSocketConnect", false);
                if (isSocketConnect) {
                    sendLongTimeCameraInfoBeanCommand(jsonObject);
                }
            }
        };
        // Status poll every 6 s until onDestroy cancels it.
        longCameraInfoTimer.schedule(longCameraInfoTimerTask, 100, 6 * 1000);
    }

    /**
     * Watches the isSocketConnect flag that FragmentMainCamera writes after its connection result;
     * nothing else in the service runs until this flag reads true.
     */
    private void getSocketState() {
        socketTimer = new Timer();
        socketTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A missing key reads as false, so the watcher keeps waiting.
                boolean isSocketConnect = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isSocketConnect", false);
                if (isSocketConnect) {
                    Log.i(TAG, "isSocketConnect: ");
                    Message msg = Message.obtain();
                    msg.what = SOCKET_CONNECT_SUCCESS;
                    // The message goes to the main thread, so the timers are cancelled there
                    // rather than on this timer thread; the task stops itself at once, so a busy
                    // main thread gets one message only.
                    mHandler.sendMessage(msg);
                    cancel();
                }
            }
        };
        // Checks at 0.1 s, 0.6 s, 1.1 s, 1.6 s and so on. If the flag turns true at 1.3 s, the 1.6
        // s tick posts the message and stops the task.
        socketTimer.schedule(socketTimerTask, 100, 500);
    }
}
