/*
 * Shows one photo stored on the remote device and lets the user save a copy of it locally.
 * onCreate reads the file name from the intent and derives three things from it: the device path,
 * the HTTP download URL and the local cache path. It then shows a blocking dialog and posts
 * command 430 with the device path. The network callbacks post message codes to mHandler, which
 * dismisses the dialog and loads the image on the main thread. Leaving by the back area, the back
 * key, or onStop while the app is not in the foreground posts command 431, and mHandler finishes
 * the activity 200 ms after its reply. The save button downloads the photo with xUtils into the
 * cache path unless a file is already there, then asks the media scanner to index it.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.app.MyApplications;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.widget.LoadingDialog2;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Function:显示拍摄的图片,有下载和返回操作
 */
public class PhotoActivity extends Activity {

    private static final String TAG = "PhotoActivity";
    private RelativeLayout showRl;
    private ImageView photoIv;
    private LinearLayout backLl;
    private LoadingDialog2 mDialog;
    /**
     * Full HTTP URL of the photo, built in getIntentDatas from SocketApi.socketName, port 8080 and
     * the device directory.
     */
    private String downLoadUrl = "";
    /**
     * Local cache directory chosen in initDownPath; it is created there before any download can
     * start.
     */
    private String downLoadPath = "";
    /**
     * Cache directory plus the file name, used both as the save target and as the existence check
     * that blocks a second download.
     */
    private String downLoadPathFile = "";
    private Button saveBtn;
    /**
     * File name from the "photofile" extra; every path and URL is built by appending it, so a
     * missing extra appends the text "null".
     */
    private String file;

    /**
     * Message codes posted by the callbacks of sendPlayCommand (1xx) and sendCloseCommand (2xx);
     * only mHandler reads them.
     */
    private static final int SEND_PLAY_COMMAND_SUCCESS = 101;
    private static final int SEND_PLAY_COMMAND_FILE = 102;
    private static final int CLOSE_BACK_PLAY_SUCCESS = 201;
    private static final int CLOSE_BACK_PLAY_FILE = 202;

    /**
     * Device-side path sent as valueString with command 430.
     */
    private String url = "";
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * callbacks from NetWorkUtils, on whatever thread they arrive, reach the views and the dialog
     * through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case CLOSE_BACK_PLAY_SUCCESS:

                    // Both close outcomes dismiss the dialog first, then finish 200 ms later
                    // through a new Handler on the same looper.
                    dismissLoadingDialog();
                    /**
                     * 延时后关闭页面
                     */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                    break;

                case CLOSE_BACK_PLAY_FILE:

                    dismissLoadingDialog();
                    // A failed close still ends the page, after the toast.
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    /**
                     * 延时后关闭页面
                     */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                    break;


                // Success and failure of command 430 both call initView, so the image is requested
                // whatever the command reply was.
                case SEND_PLAY_COMMAND_SUCCESS:

                    dismissLoadingDialog();
                    initView();
                    break;

                case SEND_PLAY_COMMAND_FILE:
                    dismissLoadingDialog();
                    initView();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before initListener sets listeners on them.
        setContentView(R.layout.activity_photo);
        showRl = (RelativeLayout) findViewById(R.id.photo_show_rl);
        backLl = (LinearLayout) findViewById(R.id.activity_photo_back_ll);
        saveBtn = (Button) findViewById(R.id.activity_photo_save_btn);
        photoIv = (ImageView) findViewById(R.id.activity_photo_iv);
        // Order matters: getIntentDatas sets file before initDownPath uses it, and
        // initLoadingDialog creates mDialog before showLoadingDialog uses it.
        getIntentDatas();
        initDownPath();
        initListener();
        initLoadingDialog();
        showLoadingDialog();
        // The photo itself is only loaded once this command gets a reply.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", 430);
        jsonObject.put("valueString", url);
        sendPlayCommand(jsonObject);
    }

    private void getIntentDatas() {

        Intent intent = getIntent();
        file = intent.getStringExtra("photofile");
        url = "/mnt/extsd/photo/" + file;
        downLoadUrl = "http://" + SocketApi.socketName + ":8080/mnt/extsd/photo/" + intent.getStringExtra("photofile");
    }

    private void initDownPath() {

        // Falls back to the app's internal files directory when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "HOOTCAMERA" + "/cache";
        } else {
            downLoadPath = getFilesDir().getPath() + "/" + "HOOTCAMERA" + "/cache";
        }

        File cacheFile = new File(downLoadPath);
        // The result of mkdirs is not checked, so a directory that already exists is accepted as
        // is.
        cacheFile.mkdirs();
        downLoadPathFile = downLoadPath + "/" + file;
    }

    private void initView() {

        // Builds the same URL as downLoadUrl and takes the display options from the application
        // object.
        MyApplications.getApplication().getImageLoader()
                .displayImage("http://" + SocketApi.socketName + ":8080/mnt/extsd/photo/" + file, photoIv, MyApplications.getApplication().getDisplayOptions());
    }

    private void initListener() {

        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo toggles the overlay between VISIBLE and GONE; a view in the
                // INVISIBLE state is left unchanged.
                if (showRl.getVisibility() == View.VISIBLE) {
                    showRl.setVisibility(View.GONE);
                } else if (showRl.getVisibility() == View.GONE) {
                    showRl.setVisibility(View.VISIBLE);
                }
            }
        });

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area does not finish directly; it sends 431 and mHandler finishes after
                // the reply.
                showLoadingDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("command", 431);
                sendCloseCommand(jsonObject);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(downLoadPathFile);
                Log.i(TAG, "file: " + file.toString() + "    " + file.toURI());
                Log.i(TAG, "file.exists(): " + file.exists());

                // Any file of that name already in the cache stops the download and only shows a
                // toast.
                if (!file.exists()) {

                    downLoad();
                } else {

                    Toast.makeText(getApplicationContext(), R.string.file_is_exists, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void downLoad() {

        showLoadingDialog();
        Log.i(TAG, "downLoadUrl: " + downLoadUrl);
        Log.i(TAG, "downLoadPath: " + downLoadPath);
        RequestParams requestParams = new RequestParams(downLoadUrl);
        // Auto-resume and a fixed save path let xUtils write straight to downLoadPathFile.
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(downLoadPathFile);
        // Each download gets its own executor, with 2 as its pool size, shut down in onFinished.
        final PriorityExecutor executor = new PriorityExecutor(2, true);
        requestParams.setExecutor(executor);
        requestParams.setCancelFast(true);

        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // On success the user is told, the media scanner is asked to index the file, and
                // the dialog is closed.
                Log.i(TAG, "onSuccess: length = " + result.length() + "  getAbsolutePath() = " + result.getAbsolutePath() + " getName = " + result.getName());

                Toast.makeText(getApplicationContext(), R.string.download_success, Toast.LENGTH_SHORT).show();
                sendScanBoard();

                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean b) {

                // On error the dialog is still closed so the page does not stay blocked;
                // onFinished runs after either outcome.
                Toast.makeText(getApplicationContext(), R.string.download_file, Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onError: " + ex);
                dismissLoadingDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Shutting the per-download pool here ends its threads once the request is
                // finished.
                executor.getThreadPoolExecutor().shutdown();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean b) {

            }
        });
    }

    private void initLoadingDialog() {

        // Not cancelable, so the user cannot dismiss it while a command or download is pending.
        mDialog = new LoadingDialog2(this, "");
        mDialog.setCancelable(false);
    }

    private void showLoadingDialog() {

        mDialog.show();
    }

    private void dismissLoadingDialog() {

        // The isShowing guard makes a second dismiss from another path harmless.
        if (mDialog.isShowing()) {

            mDialog.dismiss();
        }
    }

    private void sendPlayCommand(JSONObject jsonObject) {

        // A new NetWorkUtils is used per call, and the callbacks only post codes instead of
        // touching views.
        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {

                Log.i(TAG, "sendPlayCommand  onSuccess: " + t);
                mHandler.sendEmptyMessage(SEND_PLAY_COMMAND_SUCCESS);
            }

            @Override
            public void onFailure(Throwable ex) {

                mHandler.sendEmptyMessage(SEND_PLAY_COMMAND_FILE);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void sendCloseCommand(JSONObject object) {

        NetWorkUtils utils = new NetWorkUtils();
        utils.getPostDatas(object, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {

                Log.i(TAG, "sendCloseCommand  onSuccess: " + t);
                // Message.obtain takes a message from the shared pool instead of allocating one.
                Message message = Message.obtain();
                message.what = CLOSE_BACK_PLAY_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable ex) {

                Message message = Message.obtain();
                message.what = CLOSE_BACK_PLAY_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();

        // This is false only when no process of this package has foreground importance, so moving
        // to another activity of the app does not trigger it. In that case the page sends 431,
        // clears the isSocketConnect flag, disconnects the socket and returns to MainActivity.
        if (!isAppOnForeground()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", 431);
            sendCloseCommand(jsonObject);
            Log.i(TAG, "onStop: " + isAppOnForeground());
            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
            SocketApi.getInstance().disConnect();
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Scans the running processes for one named like this package with IMPORTANCE_FOREGROUND; a
     * null list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {

            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and handled like the back area: finish waits for the reply to
        // 431.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", 431);
            sendCloseCommand(jsonObject);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendScanBoard() {

        // From KITKAT on, only the saved file is scanned; older versions broadcast MEDIA_MOUNTED
        // for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(downLoadPathFile);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}
