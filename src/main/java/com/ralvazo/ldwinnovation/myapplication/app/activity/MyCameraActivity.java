/*
 * Shows a live MJPEG video stream from the camera and sends it JSON commands for snapshot, start
 * and stop recording, and mode change through NetWorkUtils. Each command callback only posts a
 * result code to mHandler, and mHandler applies all view changes on the main thread. Shared state
 * lives in SharePreferenceUtils keys ("isRecording", "cameraMode", "isCharging", "batteryLevel",
 * "isSocketConnect"), which two timers poll to refresh the battery and recording indicators. The
 * back key, the back button, screen-off, going to the background and a stream failure all tear
 * down the socket and HTTP client before leaving. rbId and cancal let a rejected or finished
 * radio-button change be restored without triggering the listener's side effects again.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.bean.RecordBean;
import com.ralvazo.ldwinnovation.myapplication.app.bean.SnapshotBean;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.FastjsonUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.widget.CustomAlertDialog;
import com.ralvazo.ldwinnovation.myapplication.app.widget.LoadingDialog2;
import com.ralvazo.ldwinnovation.myapplication.app.widget.MjpegInputStream;
import com.ralvazo.ldwinnovation.myapplication.app.widget.MjpegView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 摄像机模块
 */
public class MyCameraActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    private static final String TAG = "MyCameraActivity";
    private LinearLayout backLl;
    private ImageView playBackImg, setImg, photoImg, videoImg;
    private MjpegView surfaceView;
    private RadioGroup radioGroup;
    private RadioButton v2dRb, v3dRb, p2dRb, p3dRb;
    private TextView powerTv;
    private ImageView powerIv;
    /**
     * powerTimer drives the battery refresh and recordTimer the recording-state refresh. Both are
     * created in onCreate and cancelled only in onDestroy.
     */
    private Timer powerTimer, recordTimer;
    private TimerTask powerTimerTask, recordTimerTask;
    private LoadingDialog2 mDialog;
    private CustomAlertDialog mStopDialog;
    /**
     * Index 0..3 of the last radio button the listener accepted (rb1..rb4), or -1 until
     * isRecording() or the listener sets it. The stop-recording paths use it to re-check that
     * button after the user's new choice was put on hold.
     */
    private int rbId = -1;
    /**
     * While false, onCheckedChanged skips the stop-recording prompt. Every programmatic setChecked
     * that restores a selection sets it false first and true right after, so the restore does not
     * reopen the dialog.
     */
    private boolean cancal = true;
    /**
     * 0 or 1, mirrored from the "cameraMode" preference. The listener updates it as soon as it
     * sends a change, but the preference is written only on CHANGE_MODE_SUCCESS. The listener
     * re-reads the preference before each decision, so a failed change does not stick.
     */
    private int cameraMode;

    /**
     * Codes posted by the timers to trigger a redraw from the stored preference values.
     */
    private static final int GET_POWER = 901;
    private static final int GET_RECORDING = 1001;

    /**
     * Outcome codes posted by the command callbacks, one success/failure pair per command.
     * CARD_ERROR is shared by the snapshot and recording commands whenever the parsed status is
     * -157.
     */
    private static final int SNAPSHOT_SUCCESS = 101;
    private static final int SNAPSHOT_FILE = 102;
    private static final int START_RECORDING_SUCCESS = 201;
    private static final int START_RECORDING_FILE = 202;
    private static final int STOP_RECORDING_SUCCESS = 301;
    private static final int STOP_RECORDING_FILE = 302;
    private static final int CHANGE_MODE_SUCCESS = 401;
    private static final int CHANGE_MODE_FILE = 402;
    private static final int LOAD_FILE = 602;
    private static final int CARD_ERROR = 1101;


    /**
     * Stream address that SurfaceThread requests once when the activity is created.
     */
    private static final String path = "http://" + SocketApi.socketName + ":8080/?action=stream";

    /**
     * Created by SurfaceThread and shut down and nulled by every exit path. The null checks make
     * the repeated teardown code a no-op after the first run.
     */
    DefaultHttpClient httpclient;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, here the main
     * thread. That is why the timer threads and network callbacks route all UI work through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_POWER:
                    // Re-reads the battery values that something else stores in preferences;
                    // nothing here queries the device.
                    setPower();
                    break;

                case SNAPSHOT_SUCCESS://  * 拍照成功
                    // A successful snapshot changes no view; only failure is reported to the user.
                    Log.i(TAG, "snapShotCommand onSuccess: 拍照成功");
                    break;
                case SNAPSHOT_FILE:  //  * 拍照失败
                    Log.i(TAG, "snapShotCommand onFailure: 拍照失败");
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;

                case START_RECORDING_SUCCESS: //  * 开始录像成功
                    Log.i(TAG, "startRecordingCommand onSuccess: 开始录像成功");
                    // Switches to the recording icon, shows recordBtn, and stores isRecording=1 so
                    // the 5-second poll and the radio listener see recording as active.
                    videoImg.setImageResource(R.drawable.video);
                    recordBtn.setVisibility(View.VISIBLE);
                    // 改变红点标志位
                    SharePreferenceUtils.putValueToSP(getApplicationContext(), "isRecording", 1);
                    break;
                case START_RECORDING_FILE: //  * 开始录像失败
                    Log.i(TAG, "startRecordingCommand onFailure: 开始录像失败");
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;

                case STOP_RECORDING_SUCCESS://  * 停止录像成功
                    Log.i(TAG, "stopRecordingCommand onSuccess: 停止录像成功");
                    // The restore below runs while "isRecording" is still 1, because the
                    // preference is cleared only afterwards. Without cancal=false, setChecked
                    // would fire the listener, which would see recording plus cancal and open the
                    // stop dialog again. Example: rbId 2 re-checks p2dRb silently.
                    dismissStopDialog();
                    dismissLoadingDialog();
                    if (rbId == 0) {
                        cancal = false;
                        v2dRb.setChecked(true);
                        cancal = true;
                    } else if (1 == rbId) {
                        cancal = false;
                        v3dRb.setChecked(true);
                        cancal = true;
                    } else if (2 == rbId) {
                        cancal = false;
                        p2dRb.setChecked(true);
                        cancal = true;
                    } else if (3 == rbId) {
                        cancal = false;
                        p3dRb.setChecked(true);
                        cancal = true;
                    }
                    // Only after the selection is restored is recording marked as off, both on
                    // screen and in the preference.
                    videoImg.setImageResource(R.drawable.video_nomal);
                    recordBtn.setVisibility(View.GONE);
                    // 改变红点标志位
                    SharePreferenceUtils.putValueToSP(getApplicationContext(), "isRecording", 0);
                    break;
                case STOP_RECORDING_FILE://  * 停止录像失败
                    Log.i(TAG, "stopRecordingCommand onFailure: 停止录像失败");
                    // On failure the dialogs close and the previous selection comes back the same
                    // way, but the recording indicator and the preference stay untouched, so
                    // recording is still considered active.
                    dismissStopDialog();
                    dismissLoadingDialog();
                    if (rbId == 0) {
                        cancal = false;
                        v2dRb.setChecked(true);
                        cancal = true;
                    } else if (1 == rbId) {
                        cancal = false;
                        v3dRb.setChecked(true);
                        cancal = true;
                    } else if (2 == rbId) {
                        cancal = false;
                        p2dRb.setChecked(true);
                        cancal = true;
                    } else if (3 == rbId) {
                        cancal = false;
                        p3dRb.setChecked(true);
                        cancal = true;
                    }
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;

                case CHANGE_MODE_SUCCESS: //  * 切换模式成功
                    // Persists the mode this command sent (arg1), now that the device answered with
                    // a non-blank body; a later tap may have reloaded the field since.
                    SharePreferenceUtils.putValueToSP(getApplicationContext(), "cameraMode", msg.arg1);
                    Log.i(TAG, "changeCameraModeCommand onFailure: 切换模式成功");
                    break;
                case CHANGE_MODE_FILE://  * 切换模式失败
                    Log.i(TAG, "changeCameraModeCommand onFailure: 切换模式失败");
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                // 加载显示界面失败
                case LOAD_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;

                case GET_RECORDING:
                    // Polled every 5 s. Any stored value other than 0 or 1 leaves both views as
                    // they are.
                    int isRecording = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isRecording", 0);
                    if (isRecording == 0) {
                        videoImg.setImageResource(R.drawable.video_nomal);
                        recordBtn.setVisibility(View.GONE);
                    } else if (1 == isRecording) {
                        videoImg.setImageResource(R.drawable.video);
                        recordBtn.setVisibility(View.VISIBLE);
                    }
                    break;

                case CARD_ERROR:
                    // Closes both dialogs and shows snap_error. The radio selection is not
                    // restored here.
                    dismissStopDialog();
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.snap_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Sound pool and the sample id it returns from load. The sample is played on every
     * photo-button tap.
     */
    private SoundPool snd;
    private int hitOkSfx;
    private GestureDetector mGestureDetector;

    /**
     * Registered in onCreate and unregistered in onDestroy; it must stay paired so
     * unregisterReceiver finds it.
     */
    private ScreenReceiver screenReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_camera_new);
        surfaceView = new MjpegView(getApplicationContext());
        backLl = (LinearLayout) findViewById(R.id.camera_new_back_ll);
        playBackImg = (ImageView) findViewById(R.id.activity_camera_bottom_playback);
        setImg = (ImageView) findViewById(R.id.activity_camera_bottom_set);
        photoImg = (ImageView) findViewById(R.id.activity_camera_bottom_photo);
        videoImg = (ImageView) findViewById(R.id.activity_camera_bottom_video);
        powerTv = (TextView) findViewById(R.id.power_tv);
        powerIv = (ImageView) findViewById(R.id.imageView_power);
        surfaceView = (MjpegView) findViewById(R.id.activity_camera_sf);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        v2dRb = (RadioButton) findViewById(R.id.rb1);
        v3dRb = (RadioButton) findViewById(R.id.rb2);
        p2dRb = (RadioButton) findViewById(R.id.rb3);
        p3dRb = (RadioButton) findViewById(R.id.rb4);
        recordBtn = (Button) findViewById(R.id.record_btn);

        // Must run before any showLoadingDialog or dismissLoadingDialog call, because both
        // dereference mDialog without a null check.
        initLoadingDialog();
        Log.i(TAG, "MyCameraActivity     onCreate: +++++");

        // 显示视频流
        SurfaceThread surfaceThread = new SurfaceThread();
        // The blocking HTTP request runs on SurfaceThread, not the main thread. In the steps that
        // follow, cameraMode is loaded before isRecording() because isRecording() picks the radio
        // button from it. isRecording() runs before initListener, so its setChecked calls send no
        // mode command at startup.
        surfaceThread.start();
        // 从缓存中获取CameraMode
        cameraMode = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "cameraMode", 0);
        // 设置电量值
        setPower();
        // 初始化音效
        initSoundPool();
        // 判断是否录像
        isRecording();
        // 初始化实时录像监听
        initRecordTimer();
        // 定时刷新电量显示
        initTimer();
        // 初始化监听事件
        initListener();
        // 初始化手势监听器
        initGesture();
        // 初始化广播接收者监听屏幕开关
        initScreenReceiver();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // The activity is the click listener for all five bottom and back controls and dispatches
        // on view id in onClick.
        backLl.setOnClickListener(this);
        playBackImg.setOnClickListener(this);
        setImg.setOnClickListener(this);
        photoImg.setOnClickListener(this);
        videoImg.setOnClickListener(this);
        // Fires both on user taps and on programmatic setChecked calls, which is why the restore
        // code toggles cancal.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Log.i(TAG, "onCheckedChanged: ");
                // Reloads both values from preferences on every change, so the decision below uses
                // the last confirmed mode rather than a field a failed command may have left
                // changed.
                cameraMode = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "cameraMode", 0);
                int isRecording = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isRecording", 0);
                // If recording is active and cancal is true, the new check stays visible but rbId
                // keeps the old index, so the stop dialog can put the old one back. If recording
                // is active and cancal is false, neither branch runs, so restores send nothing.
                JSONObject jsonObject = new JSONObject();
                // 录像中state == cancal
                if (1 == isRecording && cancal) {
                    // 显示停止录像对话框
                    ShowStopDialog();
                } else if (isRecording == 0) {
                    // rb1 and rb3 belong to mode 0, rb2 and rb4 to mode 1. A command goes out only
                    // when the stored mode differs. rb1 and rb2 show the video button, rb3 and rb4
                    // the photo button. Example: stored mode 0, tap rb4 → rbId 3, command 310
                    // sent, cameraMode 1, photo button shown.
                    Log.i(TAG, "onCheckedChanged: switch");
                    switch (checkedId) {
                        case R.id.rb1:
                            rbId = 0;
                            // Mode 1 to mode 0: sends command 320 and updates the field before the
                            // reply arrives.
                            if (1 == cameraMode){
                                try {
                                    jsonObject.put("command", 320);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.i(TAG, "onClick: " + jsonObject.toString());
                                cameraMode = 0;
                                changeCameraModeCommand(jsonObject);
                            }
                            photoImg.setVisibility(View.GONE);
                            videoImg.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb2:
                            rbId = 1;
                            // Mode 0 to mode 1: sends command 310. No command goes out when rb2
                            // follows rb1's mode-1 counterpart, because the mode is already 1.
                            if (cameraMode == 0) {
                                try {
                                    jsonObject.put("command", 310);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                cameraMode = 1;
                                changeCameraModeCommand(jsonObject);
                            }
                            photoImg.setVisibility(View.GONE);
                            videoImg.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb3:
                            rbId = 2;
                            // Same mode-0 request as rb1. Only the visible capture button differs.
                            if (1 == cameraMode){
                                try {
                                    jsonObject.put("command", 320);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                cameraMode = 0;
                                changeCameraModeCommand(jsonObject);
                            }
                            videoImg.setVisibility(View.GONE);
                            photoImg.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb4:
                            rbId = 3;
                            // Same mode-1 request as rb2, with the photo button shown instead of
                            // the video button.
                            if (cameraMode == 0) {
                                try {
                                    jsonObject.put("command", 310);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                cameraMode = 1;
                                changeCameraModeCommand(jsonObject);
                            }
                            videoImg.setVisibility(View.GONE);
                            photoImg.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 点击事件处理
     */

    @Override
    public void onClick(View view) {
        // Every branch except back acts immediately. Back waits 300 ms before tearing down.
        switch (view.getId()) {
            case R.id.camera_new_back_ll:
                // After 300 ms: marks the socket disconnected, closes it, shuts down the stream
                // client and opens MainActivity with the bottom slide animation. This activity is
                // not finished here; onStop or onDestroy handle it later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                        SocketApi.getInstance().disConnect();
                        if (httpclient != null) {
                            httpclient.getConnectionManager().closeExpiredConnections();
                            httpclient.getConnectionManager().shutdown();
                            httpclient = null;
                        }
                        Intent intent = new Intent(MyCameraActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    }
                }, 300);
                break;
            // 点击文件
            case R.id.activity_camera_bottom_playback:
                // Opens MyFileListActivity and finishes this one, so onDestroy stops the timers
                // and unregisters the receiver.
                Intent intent = new Intent(MyCameraActivity.this, MyFileListActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // 点击视频
            case R.id.activity_camera_bottom_video:
                // The preference decides the action: 0 sends command 230 with valueInt 1 to start,
                // 1 opens the confirmation that sends valueInt 0. The icon changes only when the
                // callback reports success.
                int isRecording = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isRecording", 0);
                // 未录像 开启录像
                if (isRecording == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("command", 230);
                        jsonObject.put("valueInt", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 开启录像
                    startRecordingCommand(jsonObject);
                    // 正在录像 关闭录像
                } else if (1 == isRecording) {
                    ShowStopDialog();
                }
                break;
            // 点击相机
            case R.id.activity_camera_bottom_photo:
                // The shutter sound plays at tap time, before the device has answered, and also
                // when the snapshot later fails.
                snd.play(hitOkSfx, 1, 1, 0, 0, 1);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 290);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 拍照命令
                snapShotCommand(jsonObject);
                break;
            // 点击设置
            case R.id.activity_camera_bottom_set:
                // Same pattern as playback: open MySetActivity and finish this screen.
                Intent intentSet = new Intent(MyCameraActivity.this, MySetActivity.class);
                startActivity(intentSet);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化定时器 获取电量信息
     */
    private void initTimer() {
        // Timer runs its task on its own background thread, so the task only posts GET_POWER
        // instead of touching views.
        powerTimer = new Timer();
        powerTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = GET_POWER;
                mHandler.sendMessage(message);
            }
        };
        // First refresh after 20 s, then every 35 s. onCreate calls setPower directly so the value
        // shows before the first tick.
        powerTimer.schedule(powerTimerTask, 20000, 35 * 1000);
    }

    /**
     * 终止定时器 获取电量信息
     */
    private void stopTimer() {
        // Called from onDestroy only. It assumes initTimer already ran, otherwise powerTimer is
        // null.
        powerTimer.cancel();
        powerTimerTask.cancel();
    }

    /**
     * 初始化定时器 获取是否录像信息
     */
    private void initRecordTimer() {
        // Same pattern as initTimer, but it posts GET_RECORDING.
        recordTimer = new Timer();
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = GET_RECORDING;
                mHandler.sendMessage(message);
            }
        };
        // First check after 1 s, then every 5 s, so the indicator follows changes stored by other
        // parts of the app.
        recordTimer.schedule(recordTimerTask, 1000, 5 * 1000);
    }

    /**
     * 终止定时器 获取是否录像信息
     */
    private void stopRecordTimer() {
        recordTimer.cancel();
        recordTimerTask.cancel();
    }

    /**
     * 显示电量值
     */
    private void setPower() {
        // 是否正在充电，0:正在放电  1:正在充电
        int isCharging = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isCharging", 0);
        // 电池电量, 从0到100
        int power = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "batteryLevel", -1);
        // While charging, only the text changes and the battery icon keeps whatever it showed
        // last.
        if (1 == isCharging) {
            Log.i(TAG, "setPower: 1 == isCharging");
            powerTv.setText(R.string.isCharging);
        } else if (0 == isCharging) {
            Log.i(TAG, "setPower: 0 == isCharging");
            // The default -1, used when "batteryLevel" is missing, skips the text and every icon
            // band, leaving both views unchanged.
            if (power >= 0) {
                Log.i(TAG, "setPower: power == " + power);
                powerTv.setText(power + "%");
            }
            // Bands include their lower bound: 85 → power_100_80, 40 → power_80_40, 10 →
            // power_40_10, 9 → power_10_0. Values above 100 match no band and change nothing.
            if (power >= 80 && power <= 100) {
                powerIv.setImageResource(R.drawable.power_100_80);
            } else if (power >= 40 && power < 80) {
                powerIv.setImageResource(R.drawable.power_80_40);
            } else if (power >= 10 && power < 40) {
                powerIv.setImageResource(R.drawable.power_40_10);
            } else if (power >= 0 && power < 10) {
                powerIv.setImageResource(R.drawable.power_10_0);
            }
        }
    }

    /**
     * 判断是否正在录像 刷新界面
     */
    private void isRecording() {
        // Both branches select the radio button from cameraMode the same way; only the recording
        // indicator differs. A stored mode other than 0 or 1 leaves rbId at -1, so a later restore
        // re-checks nothing.
        int isRecording = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isRecording", 0);
        if (0 == isRecording) {
            videoImg.setImageResource(R.drawable.video_nomal);
            recordBtn.setVisibility(View.GONE);
            if (0 == cameraMode) {
                v2dRb.setChecked(true);
                rbId = 0;
            } else if (1 == cameraMode) {
                v3dRb.setChecked(true);
                rbId = 1;
            }
        } else if (1 == isRecording) {
            videoImg.setImageResource(R.drawable.video);
            recordBtn.setVisibility(View.VISIBLE);
            if (0 == cameraMode) {
                v2dRb.setChecked(true);
                rbId = 0;
            } else if (1 == cameraMode) {
                v3dRb.setChecked(true);
                rbId = 1;
            }
        }
    }

    /**
     * 拍照声音
     */
    private void initSoundPool() {
        // Allows up to 10 simultaneous streams on the system audio stream. The returned sample id
        // is kept in hitOkSfx for play().
        snd = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        hitOkSfx = snd.load(getApplicationContext(), R.raw.snap, 1);
    }

    private void initLoadingDialog() {
        // setCancelable(false) keeps the back key from closing it. Only dismissLoadingDialog
        // closes it, and it is shown while a stop command or a swipe transition is pending.
        mDialog = new LoadingDialog2(this, "");
        mDialog.setCancelable(false);

    }

    /**
     * The isShowing guard makes repeated calls harmless, for example a swipe while a stop command
     * is pending.
     */
    private void showLoadingDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Also safe to call when nothing is showing. The handler and onDestroy call it
     * unconditionally.
     */
    private void dismissLoadingDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示停止录像
     */
    private void ShowStopDialog() {
        // Builds a fresh dialog on every call and stores it in mStopDialog, which the result
        // handlers dismiss.
        mStopDialog = new CustomAlertDialog(this);
        mStopDialog.builder();
        mStopDialog.setTitle("");
        mStopDialog.setCancelable(false);
        mStopDialog.setMsg(R.string.affirm_del_folder);
        // Cancel closes the dialog and silently re-checks the button saved in rbId. This undoes
        // the tap that opened the dialog while recording continues.
        mStopDialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissStopDialog();
                if (rbId == 0) {
                    cancal = false;
                    v2dRb.setChecked(true);
                    cancal = true;
                } else if (1 == rbId) {
                    cancal = false;
                    v3dRb.setChecked(true);
                    cancal = true;
                } else if (2 == rbId) {
                    cancal = false;
                    p2dRb.setChecked(true);
                    cancal = true;
                } else if (3 == rbId) {
                    cancal = false;
                    p3dRb.setChecked(true);
                    cancal = true;
                }
            }
        });
        // Confirm sends command 230 with valueInt 0 and shows the blocking loading dialog. This
        // listener does not call dismissStopDialog itself; the STOP_* and CARD_ERROR handlers
        // close both dialogs once the reply arrives.
        mStopDialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "rbId: " + rbId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 230);
                    jsonObject.put("valueInt", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showLoadingDialog();
                // 关闭录像
                stopRecordingCommand(jsonObject);
            }
        });
        mStopDialog.show();
    }

    /**
     * 关闭对话框停止录像
     */
    private void dismissStopDialog() {
        // Nulling the field makes a second call a no-op. Several result paths call it in sequence.
        if (mStopDialog != null) {
            mStopDialog.dismiss();
            mStopDialog = null;
        }
    }

    /**
     * A null body or an unparseable body (null bean) → SNAPSHOT_FILE. Status -157 → CARD_ERROR.
     * Any other status, including other negative values → SNAPSHOT_SUCCESS. Example: status 0 →
     * success.
     */
    private void snapShotCommand(JSONObject jsonObject) {
        new NetWorkUtils().getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, " snapShotCommand onSuccess: " + result);
                // One Message is obtained per reply and sent in exactly one branch. A Message must
                // not be sent twice.
                Message message = Message.obtain();
                if (result == null) {
                    message.what = SNAPSHOT_FILE;
                    mHandler.sendMessage(message);
                } else {
                    SnapshotBean snapshotBean = FastjsonUtils.getObject(result, SnapshotBean.class);
                    if (snapshotBean != null) {
                        if (snapshotBean.getStatus() == -157) {
                            message.what = CARD_ERROR;
                            mHandler.sendMessage(message);
                        } else {
                            //拍照成功
                            message.what = SNAPSHOT_SUCCESS;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        message.what = SNAPSHOT_FILE;
                        mHandler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, " snapShotCommand onFailure: " + ex);
                Message message = Message.obtain();
                message.what = SNAPSHOT_FILE;//拍照失败
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same mapping as snapShotCommand, but parsed as RecordBean. Only on success does the handler
     * switch the UI and preference to recording.
     */
    private void startRecordingCommand(JSONObject jsonObject) {
        new NetWorkUtils().getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, " startRecordingCommand onSuccess: " + result);
                Message message = Message.obtain();
                if (result == null) {
                    message.what = START_RECORDING_FILE;//开始录像失败
                    mHandler.sendMessage(message);
                } else {
                    RecordBean recordBean = FastjsonUtils.getObject(result, RecordBean.class);
                    if (recordBean != null) {
                        if (recordBean.getStatus() == -157) {
                            message.what = CARD_ERROR;
                            mHandler.sendMessage(message);
                        } else {
                            message.what = START_RECORDING_SUCCESS;////开始录像成功
                            mHandler.sendMessage(message);
                        }
                    } else {
                        message.what = START_RECORDING_FILE;
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, " startRecordingCommand onFailure: " + ex);
                Message message = Message.obtain();
                message.what = START_RECORDING_FILE;//开始录像失败
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same mapping with RecordBean. Every outcome posts a code whose handler closes the loading
     * dialog that the confirm button opened.
     */
    private void stopRecordingCommand(JSONObject jsonObject) {
        new NetWorkUtils().getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, " stopRecordingCommand onSuccess: " + result);
                Message message = Message.obtain();
                if (result == null) {
                    message.what = STOP_RECORDING_FILE;//停止录像失败
                    mHandler.sendMessage(message);
                } else {
                    RecordBean recordBean = FastjsonUtils.getObject(result, RecordBean.class);
                    if (recordBean != null) {
                        if (recordBean.getStatus() == -157) {
                            message.what = CARD_ERROR;
                            mHandler.sendMessage(message);
                        } else {
                            message.what = STOP_RECORDING_SUCCESS;//停止录像成功
                            mHandler.sendMessage(message);
                        }
                    } else {
                        message.what = STOP_RECORDING_FILE;//停止录像失败
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, " snapShotCommand onFailure: " + ex);
                Message message = Message.obtain();
                message.what = STOP_RECORDING_FILE;//停止录像失败
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Does not parse the reply. Any non-blank body counts as success; null or whitespace-only
     * counts as failure. Status -157 is never checked here, so a mode change never produces
     * CARD_ERROR.
     */
    private void changeCameraModeCommand(JSONObject jsonObject) {
        final int mode = cameraMode;
        new NetWorkUtils().getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, " snapShotCommand onSuccess: " + result);
                Message message = Message.obtain();
                if (result == null) {
                    message.what = CHANGE_MODE_FILE;//切换模式失败
                    mHandler.sendMessage(message);
                } else if (result.trim().length() > 0) {
                    message.what = CHANGE_MODE_SUCCESS;//切换模式成功
                    message.arg1 = mode;
                    mHandler.sendMessage(message);
                } else {
                    message.what = CHANGE_MODE_FILE;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, " changeCameraModeCommand onFailure: " + ex);
                Message message = Message.obtain();
                message.what = CHANGE_MODE_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the MjpegView playback whenever the activity loses focus. The shown lifecycle
        // methods do not start it again.
        surfaceView.stopPlayback();
    }

    /**
     * Shown while recording is active, hidden otherwise. START/STOP success, GET_RECORDING and
     * isRecording() toggle it.
     */
    private Button recordBtn;

    @Override
    protected void onStop() {
        super.onStop();
        // Runs the teardown only when isAppOnForeground reports false, that is, when this
        // package's process is no longer IMPORTANCE_FOREGROUND. It then returns to MainActivity
        // and finishes.
        if (!isAppOnForeground()) {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
                httpclient = null;
            }
            Log.i(TAG, "onStop: " + this.isAppOnForeground());
            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
            SocketApi.getInstance().disConnect();
            Intent intent = new Intent(MyCameraActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final cleanup. stopTimer and stopRecordTimer rely on onCreate having created both
        // timers, and unReceive relies on the receiver registered in onCreate.
        if (httpclient != null) {
            httpclient.getConnectionManager().closeExpiredConnections();
            httpclient.getConnectionManager().shutdown();
            httpclient = null;
        }
        dismissLoadingDialog();
        dismissStopDialog();
        stopTimer();
        stopRecordTimer();
        unReceive();
        snd.release();
    }

    /**
     * Runs one blocking GET, wraps the response in MjpegInputStream for the view, and sets display
     * mode 8. It runs once per onCreate.
     */
    private class SurfaceThread extends Thread {
        @Override
        public void run() {
            httpclient = new DefaultHttpClient();
            try {
                HttpResponse res = httpclient.execute(new HttpGet(URI.create(path)));
                Log.i(TAG, "res: " + res);
                surfaceView.setSource(MjpegInputStream.read(res));
                surfaceView.setDisplayMode(MjpegView.MODE_FILL);
            } catch (Exception e) {
                // Any failure (connect, read or setup) marks the socket disconnected and closes
                // the connections. finish is inside the null check, so it runs only if no other
                // path already nulled httpclient; the field is read once, as the main thread may
                // null it meanwhile.
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                SocketApi.getInstance().disConnect();
                DefaultHttpClient client = httpclient;
                if (client != null) {
                    client.getConnectionManager().closeExpiredConnections();
                    client.getConnectionManager().shutdown();
                    httpclient = null;
                    MyCameraActivity.this.finish();
                }
            }
        }
    }

    /**
     * 注册广播接收者,判断屏幕状态是打开还是关闭 关闭Socket连接
     */
    private void initScreenReceiver() {
        // SCREEN_ON and SCREEN_OFF broadcasts reach only receivers registered at runtime, so this
        // receiver is registered in code rather than in the manifest.
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenReceiver, filter);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off runs the same teardown as the back key, then opens MainActivity and
            // finishes this activity.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i(TAG, "SCREEN_OFF: ");
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                SocketApi.getInstance().disConnect();
                if (httpclient != null) {
                    httpclient.getConnectionManager().closeExpiredConnections();
                    httpclient.getConnectionManager().shutdown();
                    httpclient = null;
                }
                Intent mainIntent = new Intent(MyCameraActivity.this, MainActivity.class);
                MyCameraActivity.this.startActivity(mainIntent);
                MyCameraActivity.this.finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Screen on only logs. The stream is not reopened here.
                Log.i(TAG, "SCREEN_ON: ");
            }
        }
    }

    /**
     * Called only from onDestroy. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, so it must stay paired with initScreenReceiver.
     */
    private void unReceive() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the process name equal to the package name, so only the app's main process
        // counts. A null process list is treated as background.
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // Only IMPORTANCE_FOREGROUND qualifies. A process that is merely visible, or in any lower
        // importance, returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back on key-down and returns true, which skips the default back handling, so
        // this activity is not finished here. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
            SocketApi.getInstance().disConnect();
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
                httpclient = null;
            }
            Intent intent = new Intent(MyCameraActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onFling uses these as a minimum x travel of 180 px, an x speed strictly above 0, and a y
     * speed strictly below 2000.
     */
    private int minFlingDistanceX = 180;
    private int minVelocity = 0;
    private int maxFlingVelocityY = 2000;

    private void initGesture() {
        // The activity itself is the listener, so the GestureDetector calls the On* methods below.
        mGestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Forwards the event to the same detector that dispatchTouchEvent feeds.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // The return values of these callbacks do not consume anything, because dispatchTouchEvent
        // ignores the detector's result.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Leftward swipe: e1.x 600, e2.x 300 → 300 > 180, so settings open after 500 ms. A 150 px
        // swipe matches neither branch and does nothing.
        if (e1.getX() - e2.getX() > minFlingDistanceX && Math.abs(velocityX) > minVelocity && Math.abs(velocityY) < maxFlingVelocityY) {
            Log.i(TAG, "onFling: LEFT  ::    e1.getX == " + e1.getX() + "     e2.getX() == " + e2.getX() + "   velocityX == " + velocityX + "   velocityY" + velocityY);
            Log.i(TAG, "onFling: 向左滑动");
            // The non-cancelable loading dialog covers the 500 ms delay and is dismissed just
            // before the next screen starts.
            showLoadingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.setClass(MyCameraActivity.this, MySetActivity.class);
                    startActivity(intent);
                    MyCameraActivity.this.finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }, 500);
            // 拉动的距离需要够长，而且速度要够快
        } else if (e2.getX() - e1.getX() > minFlingDistanceX && Math.abs(velocityX) > minVelocity && Math.abs(velocityY) < maxFlingVelocityY) {
            // Rightward swipe: e1.x 100, e2.x 400 → 300 > 180, so the file list opens after 500 ms
            // with the right-slide animation.
            Log.i(TAG, "onFling: RIGHT  ::    e1.getX == " + e1.getX() + "     e2.getX() == " + e2.getX() + "   velocityX == " + velocityX + "   velocityY" + velocityY);
            Log.i(TAG, "onFling: 向右滑动");
            showLoadingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.setClass(MyCameraActivity.this, MyFileListActivity.class);
                    startActivity(intent);
                    MyCameraActivity.this.finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }, 500);
        }
        // Always false. The swipe triggers navigation but never consumes the event.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before normal dispatch, so swipes are recognised
        // anywhere, including over the stream view and buttons. Children still receive the same
        // events.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
