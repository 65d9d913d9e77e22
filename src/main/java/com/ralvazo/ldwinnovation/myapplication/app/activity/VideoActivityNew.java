/*
 * Plays back one recorded video from a camera device over the network and lets the user control
 * and download it. onCreate derives a device-side path, an HTTP download URL and a local cache
 * file from the "videofile" extra, then posts JSON commands through NetWorkUtils. Every success or
 * failure callback becomes a message code handled by mHandler, which updates the button icons, the
 * isPlaying/isBack/isGo flags and the loading dialog. Only after the first command succeeds does
 * SurfaceThread open the HTTP stream and hand it to the MjpegView. The back row, the back key,
 * screen-off and close-system-dialogs all send command 431 and then shut the shared httpclient and
 * finish.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.widget.CustomSoSHintDialog;
import com.ralvazo.ldwinnovation.myapplication.app.widget.LoadingDialog2;
import com.ralvazo.ldwinnovation.myapplication.app.widget.MjpegInputStream;
import com.ralvazo.ldwinnovation.myapplication.app.widget.MjpegView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoActivityNew extends AutoLayoutActivity {
    private static final String TAG = "VideoActivityNew";

    private LinearLayout backLl;
    private ImageView backIv;
    private ImageView pauseIv;
    private ImageView forowordIv;
    private ImageView downIv;

    private LoadingDialog2 mDialog;
    private CustomSoSHintDialog mDownDialog;

    /**
     * Paired result codes for mHandler: each *_SUCCESS value is posted from a command's onSuccess
     * callback and the matching *_FILE value from its onFailure. Each pair shares its prefix, e.g.
     * START_BACK_SUCCESS 311 and START_BACK_FILE 312 both come from sendStartBackCommand.
     */
    private static final int SEND_PLAY_COMMAND_SUCCESS = 101;
    private static final int SEND_PLAY_COMMAND_FILE = 102;
    private static final int CLOSE_BACK_PLAY_SUCCESS = 201;
    private static final int CLOSE_BACK_PLAY_FILE = 202;
    private static final int STOP_BACK_SUCCESS = 301;
    private static final int STOP_BACK_FILE = 302;
    private static final int START_BACK_SUCCESS = 311;
    private static final int START_BACK_FILE = 312;
    private static final int START_PLAYER_SUCCESS = 401;
    private static final int START_PLAYER_FILE = 402;
    private static final int PAUSE_PLAYER_SUCCESS = 411;
    private static final int PAUSE_PLAYER_FILE = 412;
    private static final int START_FEST_PLAYER_SUCCESS = 501;
    private static final int START_FEST_PLAYER_FILE = 502;
    private static final int STOP_FEST_PLAYER_SUCCESS = 511;
    private static final int STOP_FEST_PLAYER_FILE = 512;
    private static final int PLAY_PAUSING_SUCCESS = 601;
    private static final int PLAY_PAUSING_FILE = 602;

    /**
     * Codes posted by the CustomSoSHintDialog LoadListener set in showDownDialog. All of them
     * reset the download icon; only DOWNCOMPLETE also closes the dialog and triggers a media scan,
     * and the two error codes add a toast.
     */
    private static final int DOWNCOMPLETE = 2001;
    private static final int DOWNFILE = 2002;
    private static final int DOWNCARDERRIR = 2003;
    private static final int DOWNSIZEERROR = 2004;

    /**
     * These flags change only in mHandler, from command results, so they reflect what the device
     * acknowledged rather than what was clicked. isPlaying starts true to match the play command
     * sent from onCreate, and the back, forward and download buttons all branch on it.
     */
    private boolean isBack = false;
    private boolean isPlaying = true;
    private boolean isGo = false;

    /**
     * Filled by getIntentDatas and initDownPath. downLoadPathFile is the local target: it decides
     * whether the download dialog opens, and it is the file handed to the media scanner after a
     * download.
     */
    private String downLoadPath;
    private String downLoadUrl = "";
    private String url = "";

    private SurfaceThread surfaceThread;
    /**
     * Created on SurfaceThread and shut down from the main thread in several exit paths. Every
     * closer checks for null and then nulls the field, so a second close, or a close before the
     * stream started, is skipped.
     */
    DefaultHttpClient httpclient;
    private MjpegView surfaceView;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Fixed stream endpoint read by SurfaceThread. It does not depend on the chosen file, which
     * reaches the device only as valueString of command 430 in onCreate.
     */
    private static final String path = "http://" + SocketApi.socketName + ":8080/?action=stream";
    private String file;

    private ScreenReceivers screenReceiver;
    private String cardPath = "";
    private String downLoadPathFile = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Log.i(TAG, "onCreate: isAppOnForeground() == " + isAppOnForeground());
        // Order matters here. getIntentDatas sets file, which initDownPath needs to build
        // downLoadPathFile. initView must run before initListener, and initLoadingDialog before
        // showLoadingDialog, or the fields they use are still null.
        getIntentDatas();
        initDownPath();

        initView();
        initListener();

        initLoadingDialog();
        initScreenReceiver();
        // The dialog is non-cancelable and stays up until mHandler handles
        // SEND_PLAY_COMMAND_SUCCESS or SEND_PLAY_COMMAND_FILE.
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", 430);
        // valueString carries the device-side path built in getIntentDatas, e.g.
        // /mnt/extsd/video/a.avi for a videofile extra of a.avi.
        jsonObject.put("valueString", url);
        sendPlayCommand(jsonObject);
    }

    private void getIntentDatas() {
        // For an extra of a.avi, url becomes /mnt/extsd/video/a.avi, which is sent to the device,
        // and downLoadUrl is the same path under the device's HTTP root, used for downloading. A
        // missing extra leaves file null, so both strings end in the text null.
        file = getIntent().getStringExtra("videofile");
        url = "/mnt/extsd/video/" + file;
        downLoadUrl = "http://" + SocketApi.socketName + ":8080/mnt/extsd/video/" + file;
        Log.i(TAG, "getIntentDatas  url: " + url);
        Log.i(TAG, "getIntentDatas: downLoadUrl == " + downLoadUrl);
    }

    private void initDownPath() {
        // Uses the external storage root when it is mounted and the app's private files directory
        // otherwise. cardPath is that root and is passed to CustomSoSHintDialog together with
        // downLoadPath.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HOOTCAMERA/cache";
            cardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            downLoadPath = getFilesDir().getPath() + "/HOOTCAMERA/cache";
            cardPath = getFilesDir().getPath();
        }
        File cacheFile = new File(downLoadPath);
        // mkdirs also creates any missing parents, and its result is ignored, so an already
        // existing cache folder is not an error.
        cacheFile.mkdirs();
        // e.g. <root>/HOOTCAMERA/cache/a.avi; the download buttons test whether this file exists
        // before offering a download.
        downLoadPathFile = downLoadPath + "/" + file;
    }

    private void initView() {
        backLl = (LinearLayout) findViewById(R.id.ac_video_back_ll);
        backIv = (ImageView) findViewById(R.id.video_back_iv);
        pauseIv = (ImageView) findViewById(R.id.video_pause);
        forowordIv = (ImageView) findViewById(R.id.video_go_iv);
        downIv = (ImageView) findViewById(R.id.video_download);
        surfaceView = (MjpegView) findViewById(R.id.activity_v_mjelg);
    }

    private void initListener() {
        // Each listener shows the loading dialog, sends one JSON command and leaves all icon and
        // flag changes to mHandler, so nothing changes on screen until the device answers. The
        // back row sends command 431 with no value; its handler shuts the client and finishes on
        // both success and failure.
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("command", 431);
                sendCloseCommand(jsonObject);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back toggle works only while playing. isBack picks valueInt 0 through
                // sendStopBackCommand when it is already on, and 1 through sendStartBackCommand
                // when it is off; both use command 480.
                if (isPlaying) {
                    showLoadingDialog();
                    if (isBack) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("command", 480);
                        jsonObject.put("valueInt", 0);
                        sendStopBackCommand(jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("command", 480);
                        jsonObject.put("valueInt", 1);
                        sendStartBackCommand(jsonObject);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.please_stop_player, Toast.LENGTH_LONG).show();
                }
            }
        });

        pauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons this one is not gated by isPlaying. It sends command
                // 460 with valueInt 0 while playing and valueInt 1 while paused.
                showLoadingDialog();
                if (isPlaying) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("command", 460);
                    jsonObject.put("valueInt", 0);
                    sendPausePlayerCommand(jsonObject);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("command", 460);
                    jsonObject.put("valueInt", 1);
                    sendStartPlayerCommand(jsonObject);
                }
            }
        });

        forowordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the back toggle, but with command 470 and isGo choosing between
                // sendStopFestPlayerCommand and sendStartFestPlayerCommand.
                if (isPlaying) {
                    showLoadingDialog();
                    if (isGo) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("command", 470);
                        jsonObject.put("valueInt", 0);
                        sendStopFestPlayerCommand(jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("command", 470);
                        jsonObject.put("valueInt", 1);
                        sendStartFestPlayerCommand(jsonObject);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.please_stop_player, Toast.LENGTH_LONG).show();
                }
            }
        });

        downIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A download needs playback paused first. While playing, the button sends the same
                // 460/0 command as pause, but through sendPausingCommand, whose success case in
                // mHandler continues into the download check below. When already paused, it runs
                // that check directly.
                if (isPlaying) {
                    showLoadingDialog();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("command", 460);
                    jsonObject.put("valueInt", 0);
                    sendPausingCommand(jsonObject);
                } else {
                    File file = new File(downLoadPathFile);
                    Log.i(TAG, "file: " + file.toString()+"    "+file.toURI());
                    Log.i(TAG, "file.exists(): " + file.exists());
                    // A missing local file switches the icon to its selected look and opens the
                    // download dialog 300 ms later. An existing file only resets the icon and
                    // shows a toast, so no second copy is downloaded.
                    if (!file.exists()) {
                        downIv.setImageResource(R.drawable.down_player_select);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDownDialog(downLoadUrl, downLoadPathFile);
                            }
                        }, 300);
                    } else {
                        downIv.setImageResource(R.drawable.down_player_nomal);
                        Toast.makeText(getApplicationContext(), R.string.file_is_exists, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Created on the main thread, so it uses the main Looper. Network and dialog callbacks that
     * post here therefore have all their view, flag and dialog changes run on the UI thread.
     * Failure codes set flags and icons back to their state before the click, e.g. START_BACK_FILE
     * leaves isBack false and STOP_BACK_FILE leaves it true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_PLAY_COMMAND_SUCCESS:
                    // Waits 300 ms after the play command succeeds before SurfaceThread opens the
                    // stream. The loading dialog is dismissed at the same moment, not when the
                    // first frame arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A screen already finishing opens no stream that nothing would close.
                            if (!isFinishing()) {
                                surfaceThread = new SurfaceThread();
                                surfaceThread.start();
                            }
                            dismissLoadingDialog();
                        }
                    }, 300);
                    break;
                case SEND_PLAY_COMMAND_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case CLOSE_BACK_PLAY_SUCCESS:
                    dismissLoadingDialog();
                    // Close success and close failure end the same way: after 200 ms the client's
                    // connection manager is shut down, which releases the stream connection, and
                    // the activity finishes. The failure case only adds a toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (httpclient != null) {
                                httpclient.getConnectionManager().closeExpiredConnections();
                                httpclient.getConnectionManager().shutdown();
                                httpclient = null;
                            }
                            finish();
                        }
                    }, 200);
                    break;
                case CLOSE_BACK_PLAY_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (httpclient != null) {
                                httpclient.getConnectionManager().closeExpiredConnections();
                                httpclient.getConnectionManager().shutdown();
                                httpclient = null;
                            }
                            finish();
                        }
                    }, 200);
                    break;
                case STOP_BACK_SUCCESS:
                    backIv.setImageResource(R.drawable.left_player_nomal);
                    isBack = false;
                    dismissLoadingDialog();
                    break;
                case STOP_BACK_FILE:
                    backIv.setImageResource(R.drawable.left_player_select);
                    isBack = true;
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case START_BACK_SUCCESS:
                    backIv.setImageResource(R.drawable.left_player_select);
                    isBack = true;
                    dismissLoadingDialog();
                    break;
                case START_BACK_FILE:
                    backIv.setImageResource(R.drawable.left_player_nomal);
                    isBack = false;
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case START_PLAYER_SUCCESS:
                    pauseIv.setImageResource(R.drawable.pause_player_nomal);
                    isPlaying = true;
                    dismissLoadingDialog();
                    break;
                case START_PLAYER_FILE:
                    pauseIv.setImageResource(R.drawable.fg_file_player_btn);
                    isPlaying = false;
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                // A successful pause also clears the back and forward modes and their icons, so
                // after resuming both toggles start from off.
                case PAUSE_PLAYER_SUCCESS:
                    pauseIv.setImageResource(R.drawable.fg_file_player_btn);
                    isPlaying = false;
                    backIv.setImageResource(R.drawable.left_player_nomal);
                    isBack = false;
                    forowordIv.setImageResource(R.drawable.right_player_nomal);
                    isGo = false;
                    dismissLoadingDialog();
                    break;
                case PAUSE_PLAYER_FILE:
                    pauseIv.setImageResource(R.drawable.pause_player_nomal);
                    isPlaying = true;
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case START_FEST_PLAYER_SUCCESS:
                    forowordIv.setImageResource(R.drawable.right_player_select);
                    isGo = true;
                    dismissLoadingDialog();
                    break;
                case START_FEST_PLAYER_FILE:
                    forowordIv.setImageResource(R.drawable.right_player_nomal);
                    isGo = false;
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case STOP_FEST_PLAYER_SUCCESS:
                    forowordIv.setImageResource(R.drawable.right_player_nomal);
                    isGo = false;
                    dismissLoadingDialog();
                    break;
                case STOP_FEST_PLAYER_FILE:
                    forowordIv.setImageResource(R.drawable.right_player_select);
                    isGo = true;
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                // Applies the same resets as PAUSE_PLAYER_SUCCESS and then runs the paused-case
                // download check from downIv's listener. One click on downIv while playing thus
                // both pauses and opens the download dialog.
                case PLAY_PAUSING_SUCCESS:
                    isPlaying = false;
                    pauseIv.setImageResource(R.drawable.fg_file_player_btn);
                    backIv.setImageResource(R.drawable.left_player_nomal);
                    isBack = false;
                    forowordIv.setImageResource(R.drawable.right_player_nomal);
                    isGo = false;
                    dismissLoadingDialog();
                    File file = new File(downLoadPathFile);
                    Log.i(TAG, "file: " + VideoActivityNew.this.file.toString()+"    "+file.toURI());
                    Log.i(TAG, "file.exists(): " + file.exists());
                    if (!file.exists()) {
                        downIv.setImageResource(R.drawable.down_player_select);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDownDialog(downLoadUrl, downLoadPathFile);
                            }
                        }, 300);
                    } else {
                        downIv.setImageResource(R.drawable.down_player_nomal);
                        Toast.makeText(getApplicationContext(), R.string.file_is_exists, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // If the pause fails, playback is treated as still running, the download icon is
                // reset and no download starts.
                case PLAY_PAUSING_FILE:
                    isPlaying = true;
                    pauseIv.setImageResource(R.drawable.pause_player_nomal);
                    downIv.setImageResource(R.drawable.down_player_nomal);
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                // Only DOWNCOMPLETE closes the dialog, through dismissDownDialog, and asks the
                // media scanner to index the new file. The other download codes leave the dialog
                // open.
                case DOWNCOMPLETE:
                    dismissDownDialog();
                    downIv.setImageResource(R.drawable.down_player_nomal);
                    sendScanBoard();
                    break;
                case DOWNFILE:
                    downIv.setImageResource(R.drawable.down_player_nomal);
                    break;
                case DOWNCARDERRIR:
                    downIv.setImageResource(R.drawable.down_player_nomal);
                    Toast.makeText(getApplicationContext(), R.string.card_read_error, Toast.LENGTH_LONG).show();
                    break;
                case DOWNSIZEERROR:
                    downIv.setImageResource(R.drawable.down_player_nomal);
                    Toast.makeText(getApplicationContext(), R.string.card_size_error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * play命令
     */
    private void sendPlayCommand(JSONObject jsonObject) {
        // Posts the JSON through NetWorkUtils and turns its callbacks into
        // SEND_PLAY_COMMAND_SUCCESS or SEND_PLAY_COMMAND_FILE. The result string is only logged,
        // so any answer that reaches onSuccess counts as success. The send methods below follow
        // the same pattern and differ only in the codes they post.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendPlayCommand  onSuccess: " + result);
                mHandler.sendEmptyMessage(SEND_PLAY_COMMAND_SUCCESS);
            }

            @Override
            public void onFailure(Throwable cause) {
                mHandler.sendEmptyMessage(SEND_PLAY_COMMAND_FILE);
            }

            // Left empty: the loading dialog is closed by mHandler on either outcome.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 关闭回放，关闭播放，
     */
    private void sendCloseCommand(JSONObject jsonObject) {
        // Message.obtain reuses a pooled Message rather than allocating one. Setting only what and
        // sending it acts the same as the sendEmptyMessage call used in sendPlayCommand.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendCloseCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = CLOSE_BACK_PLAY_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = CLOSE_BACK_PLAY_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 开始回放
     */
    private void sendStartBackCommand(JSONObject jsonObject) {
        // On success mHandler turns the back icon to its selected look and sets isBack; on failure
        // it leaves isBack false.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendStartBackCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = START_BACK_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = START_BACK_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 暂停回放
     */
    private void sendStopBackCommand(JSONObject jsonObject) {
        // On failure it posts STOP_BACK_FILE, which mHandler uses to keep isBack true and the icon
        // selected.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendStopBackCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = STOP_BACK_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = STOP_BACK_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 开始播放
     */
    private void sendStartPlayerCommand(JSONObject jsonObject) {
        // On success isPlaying becomes true and the pause icon is restored; on failure playback
        // stays marked as paused.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendPauseCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = START_PLAYER_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = START_PLAYER_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 暂停播放
     */
    private void sendPausePlayerCommand(JSONObject jsonObject) {
        // On success mHandler also clears isBack and isGo, because a paused video cannot stay in
        // either mode.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendStopPauseCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = PAUSE_PLAYER_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = PAUSE_PLAYER_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 开始快进
     */
    private void sendStartFestPlayerCommand(JSONObject jsonObject) {
        // Mirrors sendStartBackCommand for the forward toggle, setting or keeping isGo through
        // START_FEST_PLAYER_* codes.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendGoCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = START_FEST_PLAYER_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = START_FEST_PLAYER_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 暂停快进
     */
    private void sendStopFestPlayerCommand(JSONObject jsonObject) {
        // On failure it posts STOP_FEST_PLAYER_FILE, which keeps isGo true and the forward icon
        // selected.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendGoCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = STOP_FEST_PLAYER_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = STOP_FEST_PLAYER_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 用于发送切换下载模式的命令
     */
    private void sendPausingCommand(JSONObject jsonObject) {
        // Sends the same command as sendPausePlayerCommand but posts PLAY_PAUSING_* codes, so a
        // successful pause in mHandler goes straight on to the download check.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "sendPausingCommand  onSuccess: " + result);
                Message message = Message.obtain();
                message.what = PLAY_PAUSING_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable cause) {
                Message message = Message.obtain();
                message.what = PLAY_PAUSING_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Runs the blocking HTTP GET off the UI thread and stores the new client in the shared
     * httpclient field so the exit paths can shut it down. The response is wrapped by
     * MjpegInputStream.read and set as the MjpegView's source. Any exception is only logged, so a
     * failed connection leaves the view without a source and the thread simply ends.
     */
    private class SurfaceThread extends Thread {
        @Override
        public void run() {
            MjpegInputStream mis;
            httpclient = new DefaultHttpClient();
            try {
                Log.i(TAG, "run: url== " + url);
                // Requests the fixed stream path; url is only logged here.
                HttpResponse res = httpclient.execute(new HttpGet(URI.create(path)));
                Log.i(TAG, "res: " + res);
                mis = MjpegInputStream.read(res);
                surfaceView.setSource(mis);
                surfaceView.setDisplayMode(MjpegView.MODE_FILL);
            } catch (Exception e) {
                Log.i(TAG, "Exception: " + e);
            }
        }
    }

    private void initLoadingDialog() {
        // Created once, with an empty message, and made non-cancelable so it cannot be dismissed
        // while a command is pending. showLoadingDialog and dismissLoadingDialog assume this ran
        // first.
        mDialog = new LoadingDialog2(this, "");
        mDialog.setCancelable(false);
    }

    private void showLoadingDialog() {
        mDialog.show();
    }

    private void dismissLoadingDialog() {
        // The isShowing check makes a dismiss that arrives with no dialog showing harmless.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showDownDialog(final String downUrl, final String pathFile) {
        // A new dialog is built each time, with the remote URL, the local target and both storage
        // paths. Its listener callbacks post DOWN* codes to mHandler, so their results are handled
        // on the UI thread.
        mDownDialog = new CustomSoSHintDialog(this, downUrl, pathFile, cardPath, file, downLoadPath);
        mDownDialog.setLoadListener(new CustomSoSHintDialog.LoadListener() {
            @Override
            public void loadSuccess() {
                mHandler.sendEmptyMessage(DOWNCOMPLETE);
            }

            @Override
            public void loadFile() {
                mHandler.sendEmptyMessage(DOWNFILE);
            }

            @Override
            public void cardError() {
                mHandler.sendEmptyMessage(DOWNCARDERRIR);
            }

            @Override
            public void cardSizeError(String s) {
                Log.i(TAG, "cardSizeError: s == " + s);
                mHandler.sendEmptyMessage(DOWNSIZEERROR);
            }
        });
        mDownDialog.show();
    }

    private void dismissDownDialog() {
        // Stops the transfer before dismissing and then nulls the field, so a later call, such as
        // from the screen-off path after a finished download, does nothing.
        if (mDownDialog != null) {
            mDownDialog.stopDown();
            mDownDialog.dismiss();
            mDownDialog = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: " + isAppOnForeground());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer and timerTask are cancelled only if they were set. The client is also shut down
        // here in case no close handler ran, and the receiver registered in onCreate is
        // unregistered last.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
        Log.i(TAG, "onDestroy: ");
        if (httpclient != null) {
            httpclient.getConnectionManager().closeExpiredConnections();
            httpclient.getConnectionManager().shutdown();
            httpclient = null;
        }
        unReceive();
    }

    /**
     * 判断应用是否在前台
     */
    public boolean isAppOnForeground() {
        // Looks for a running process whose name equals this package and whose importance is
        // IMPORTANCE_FOREGROUND. A null process list or no match gives false. The result is only
        // written to the log.
        boolean isOnForeground = false;
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key so that leaving also sends command 431. Returning true
        // suppresses the default finish; the activity finishes later in mHandler once the close
        // command answers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", 431);
            sendCloseCommand(jsonObject);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void initScreenReceiver() {
        // Registered in onCreate and removed in onDestroy through unReceive.
        screenReceiver = new ScreenReceivers();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);//开屏
        filter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//home键
        registerReceiver(screenReceiver, filter);
    }

    private class ScreenReceivers extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off and close-system-dialogs run the same teardown: shut the client, send the
            // close command, dismiss any download dialog, store isSocketConnect as false,
            // disconnect SocketApi, open MainActivity and finish. Screen-on is only logged.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                //screen off
                Log.i(TAG, "SCREEN_OFF: ");
                if (httpclient != null) {
                    httpclient.getConnectionManager().closeExpiredConnections();
                    httpclient.getConnectionManager().shutdown();
                    httpclient = null;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("command", 431);
                sendCloseCommand(jsonObject);

                Log.i(TAG, " down onPause: " + isAppOnForeground());
                dismissDownDialog();
                // The flag is stored before SocketApi disconnects, and both happen before
                // MainActivity starts.
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                SocketApi.getInstance().disConnect();
                Intent mainIntent = new Intent(VideoActivityNew.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                //screen on
                Log.i(TAG, "SCREEN_ON: ");
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                //home键
                Log.i(TAG, "ACTION_CLOSE_SYSTEM_DIALOGS");
                if (httpclient != null) {
                    httpclient.getConnectionManager().closeExpiredConnections();
                    httpclient.getConnectionManager().shutdown();
                    httpclient = null;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("command", 431);
                sendCloseCommand(jsonObject);

                Log.i(TAG, " down onPause: " + isAppOnForeground());
                dismissDownDialog();
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                SocketApi.getInstance().disConnect();
                Intent mainIntent = new Intent(VideoActivityNew.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    private void unReceive() {
        unregisterReceiver(screenReceiver);
    }

    private void sendScanBoard() {
        // On KitKat and later it asks the media scanner to index only the downloaded file. On
        // older versions it broadcasts ACTION_MEDIA_MOUNTED for the whole external storage root so
        // that storage is rescanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(downLoadPathFile);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            VideoActivityNew.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}
