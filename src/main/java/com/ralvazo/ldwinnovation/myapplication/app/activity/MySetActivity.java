/*
 * Shows a grouped settings list for a connected camera and runs its maintenance actions. onCreate
 * reads stored battery and storage values and measures the local cache folder in initCameraInfo,
 * which then builds the rows in initData. The adapter reports a tapped row back through
 * ShowStopDialog. Confirming that dialog either posts a JSON command through NetWorkUtils or
 * deletes the cache on a worker thread, and every outcome arrives as a message code on mHandler,
 * which closes the shared loading dialog and shows a toast. Leaving the app, turning the screen
 * off or pressing back drops the socket connection and returns to MainActivity, while a right
 * fling or the back bar returns to MyCameraActivity.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MyPinnedAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FragmentSetBean;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.widget.CustomAlertDialog;
import com.ralvazo.ldwinnovation.myapplication.app.widget.LoadingDialog2;
import com.ralvazo.ldwinnovation.myapplication.app.widget.PinnedSectionListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, touch and gesture listener interfaces itself, so this instance is the
 * OnClickListener for the back bar and the listener the GestureDetector calls back for flings.
 */
public class MySetActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final String TAG = "MySetActivity";
    private PinnedSectionListView pinnedSectionListView;
    private MyPinnedAdapter mAdapter;
    private LoadingDialog2 mDialog;
    private CustomAlertDialog mStopDialog;

    /**
     * Message codes for mHandler come in pairs per action: the first of each pair reports success
     * and the second failure, and every one of them closes the loading dialog before its toast.
     */
    private static final int DEL_LASTFILE_SUCCESS = 101;
    private static final int DEL_LASTFILE_FILE = 102;

    private static final int DEL_ALLFILE_SUCCESS = 201;
    private static final int DEL_ALLFILE_FILE = 202;

    private static final int CARD_FORMAT_SUCCESS = 301;
    private static final int CARD_FORMAT_FILE = 302;

    private static final int DEL_CACHE_SUCCESS = 401;
    private static final int DEL_CACHE_FILE = 402;
    /**
     * Sent instead of starting a deletion when the measured cache size is zero.
     */
    private static final int NO_CLEAR = 501;
    /**
     * Display strings for the battery, SD total, SD available and cache rows; initCameraInfo fills
     * them before initData hands them to the row beans, so assigning a new string to these fields
     * later does not change the list.
     */
    private String battrey;
    private String totalSizes;
    private String availSizes;
    private String cacheSize;
    /**
     * Total bytes of the plain files directly in the cache folder, summed in initCameraInfo and
     * reset to 0 once the cache is cleared; ShowStopDialog reads it to decide whether there is
     * anything to delete.
     */
    private long size;
    /**
     * Set in initCameraInfo and read again by the deletion thread, so the folder that is measured
     * is the same one that is deleted.
     */
    private String cachePath = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_set);
        pinnedSectionListView = ((PinnedSectionListView) findViewById(R.id.set_list));
        LinearLayout backLl = ((LinearLayout) findViewById(R.id.activity_set_back_ll));
        backLl.setOnClickListener(this);
        // The receiver registered here is released in onDestroy, so the two calls must stay
        // paired.
        initScreenReceiver();
        initLoadingDialog();
        initCameraInfo();
        // dispatchTouchEvent uses mGestureDetector without a null check, so initGesture has to run
        // here before any touch can be dispatched.
        initGesture();
    }

    /**
     * Builds the rows in display order. Rows whose first argument is 0 start each group (positions
     * 0, 6, 10 and 14), the rest carry 1; the last argument counts from 0 to 15, and the states
     * ShowStopDialog acts on (7, 8, 9 and 15) match the rows for photo_set7, photo_set8,
     * photo_set9 and photo_set15.
     */
    private void initData() {
        Log.i(TAG, "initData: ");
        //构建数据


        List<FragmentSetBean> datas = new ArrayList<FragmentSetBean>();
        datas.add(new FragmentSetBean(FragmentSetBean.SECTION, getResources().getString(R.string.photo_set0), "", false, R.drawable.right_btn, false, 0));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set1), "", false, R.drawable.right_btn, true, 1));

        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set2), "", false, R.drawable.right_btn, true, 2));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set3), "", true, R.drawable.right_btn, false, 3));

        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set4), "", true, R.drawable.right_btn, false, 4));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set5), "", false, R.drawable.right_btn, false, 5));

        datas.add(new FragmentSetBean(FragmentSetBean.SECTION, getResources().getString(R.string.photo_set6), "", false, R.drawable.right_btn, false, 6));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set7), "", false, R.drawable.right_btn, false, 7));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set8), "", false, R.drawable.right_btn, false, 8));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set9), "", false, R.drawable.right_btn, false, 9));

        //电池电量
        datas.add(new FragmentSetBean(FragmentSetBean.SECTION, getResources().getString(R.string.photo_set10), "", false, R.drawable.right_btn, false, 10));
        // battrey, totalSizes, availSizes and cacheSize were set by initCameraInfo just before it
        // called this method.
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set11), battrey, false, R.drawable.right_btn, false, 11));


        //SD卡总空间
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set12), totalSizes, false, R.drawable.right_btn, false, 12));

        //SD卡剩余空间
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set13), availSizes, false, R.drawable.right_btn, false, 13));

        //APP缓存大小清理
        datas.add(new FragmentSetBean(FragmentSetBean.SECTION, getResources().getString(R.string.photo_set14), "", false, R.drawable.right_btn, false, 14));
        datas.add(new FragmentSetBean(FragmentSetBean.ITEM, getResources().getString(R.string.photo_set15), cacheSize, false, R.drawable.right_btn, false, 15));


        // The adapter gets the application context; its dialog callback is routed back to this
        // activity because ShowStopDialog builds its dialogs with the activity itself.
        mAdapter = new MyPinnedAdapter(getApplicationContext(), datas);
        mAdapter.setDialogCallBack(new MyPinnedAdapter.DialogCallBack() {
            @Override
            public void onShowDialog(int state) {
                ShowStopDialog(state);
            }
        });
        pinnedSectionListView.setAdapter(mAdapter);


    }

    /**
     * Reads values stored in shared preferences elsewhere, measures the cache folder, turns
     * everything into display text and finally calls initData, which has to come last because the
     * rows copy these strings.
     */
    private void initCameraInfo() {
        //判断电池是否充电  0未充电      1充电
        int isCharging = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isCharging", 0);
        //剩余电量      0~100%
        int batteryLevel = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "batteryLevel", -1);

        //总内存
        int totalSize = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "totalSize", -1);
        //可用内存
        int availSize = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "availSize", -1);

        //APP缓存大小
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
            // External storage is used when it is mounted; otherwise the same relative folder is
            // placed under the app's private cache directory.
            cachePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/HOOTCAMERA/ldw/cache";
        } else {
            cachePath = this.getCacheDir().getPath() + "/HOOTCAMERA/ldw/cache";
        }

        final File cacheFile = new File(cachePath);
        // mkdirs makes sure the folder exists, so listFiles below normally returns an array rather
        // than null; it does nothing if the folder is already there.
        cacheFile.mkdirs();
        Log.i(TAG, "initDatas:  " + cachePath);
        File[] files = new File(cachePath).listFiles();
        if (files == null) {
            cacheSize = "";
        } else if (files.length > 0) {
            Log.i(TAG, "files.length;:  " + files.length);
            // Only plain files directly in the folder are counted; subfolders are skipped, so
            // their contents are not part of size even though DeleteFile removes them.
            for (File file : files) {
                if (!file.isDirectory()) {
                    String filePath = file.getPath();
                    Log.i(TAG, "isDirectory:  " + filePath);
                    size = size + file.length();
                }
            }
            Log.i(TAG, "size:  " + size);

            //手机缓存
            if (size > 0) {
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                // Bytes are converted to binary megabytes with two decimals: 3145728 / 1048576.0 =
                // 3.0 shows as "3.00MB", and 1572864 bytes shows as "1.50MB".
                cacheSize = df.format(size / 1048576.0) + "MB";
                Log.i(TAG, "cacheSize:  " + cacheSize);
            } else {
                cacheSize = "";
            }


        }


        // isCharging 1 shows the charging label instead of a percentage; 0 shows batteryLevel with
        // a percent sign, e.g. 85 becomes "85%".
        if (1 == isCharging) {//充电
            battrey = getResources().getString(R.string.isCharging);
        } else if (isCharging == 0) {//未充电
            battrey = batteryLevel + "%";
            Log.i(TAG, "batteryLevel: " + battrey);
        }

        // A negative value, including the -1 default when nothing was stored, gives an empty cell;
        // otherwise e.g. 30000 becomes "30000MB".
        if (totalSize < 0) {
            totalSizes = "";
        } else {
            totalSizes = totalSize + "MB";
            Log.i(TAG, "totalSize: " + totalSizes);
        }
        if (availSize < 0) {
            availSizes = "";
        } else {
            availSizes = availSize + "MB";
            Log.i(TAG, "availSize: " + availSizes);
        }

        initData();

    }


    @Override
    public void onClick(View view) {
        // Only the back bar is registered with this listener; it returns to MyCameraActivity with
        // a slide-right animation and, unlike the hardware back key, leaves the socket connected.
        int clickId = view.getId();
        switch (clickId) {
            case R.id.activity_set_back_ll:
                Intent intent = new Intent(MySetActivity.this, MyCameraActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                break;
        }
    }

    /**
     * 初始化加载dialog
     */
    private void initLoadingDialog() {
        // Built once in onCreate and shared by every action; show and dismiss both check
        // isShowing, so repeated calls from the fling, the confirmation dialog and the handler
        // neither stack nor fail.
        mDialog = new LoadingDialog2(this, "");
        mDialog.setCancelable(false);// 设置点击屏幕Dialog不消失
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 取消加载对话框
     */
    private void dismissLoadingDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * 新建一个确认操作的dialog
     *
     * @param state
     */
    private void ShowStopDialog(int state) {
        // Picks the confirmation text from the row state; any other state leaves the message empty
        // but still shows the dialog.
        String contantMsg = "";
        if (7 == state) {
            contantMsg = getString(R.string.isDelLastFile);
        } else if (8 == state) {
            contantMsg = getString(R.string.isDelAllFile);
        } else if (9 == state) {
            contantMsg = getString(R.string.isFormat);
        } else if (15 == state) {
            contantMsg = getString(R.string.isCache);
        }

        // A new dialog is built on every call and held in mStopDialog so that dismissStopDialog
        // can close and drop it.
        mStopDialog = new CustomAlertDialog(this);
        mStopDialog.builder();
        mStopDialog.setTitle("");
        mStopDialog.setCancelable(false);
        mStopDialog.setMsg(contantMsg);
        mStopDialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStopDialog();
            }
        });
        // Confirming closes this dialog and opens the loading dialog before starting work, so the
        // loading dialog stays up until mHandler receives the matching result code.
        mStopDialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStopDialog();
                showLoadingDialog();
                if (7 == state) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("command", 360);//删除最后一个文件的请求
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    delLastFileCommand(json);
                } else if (8 == state) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("command", 350);//删除所有文件的请求
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    delAllFileCommand(json);

                } else if (9 == state) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("command", 160);//卡格式化的请求
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CardFormatCommand(json);
                } else if (15 == state) {
                    //删除缓存文件
                    if (size > 0) {
                        // With nothing measured the folder is left alone, and NO_CLEAR closes the
                        // loading dialog with a message instead.
                        showLoadingDialog();
                        // Deletion runs off the main thread; the result goes back through
                        // mHandler, so the adapter and the dialogs are only touched on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(cachePath);
                                Log.i("AAAA", "initDatas:  " + cachePath);
                                boolean isExists = file.exists();
                                DeleteFile(file);
                                // Sent once DeleteFile returns, whatever the individual delete
                                // calls returned; a missing folder got DEL_CACHE_FILE instead.
                                if (isExists) {
                                    mHandler.sendEmptyMessage(DEL_CACHE_SUCCESS);
                                }
                            }
                        }).start();

                    } else {
                        mHandler.sendEmptyMessage(NO_CLEAR);
                    }
                }

            }
        });
        mStopDialog.show();

    }

    /**
     * The null check makes a second call do nothing; clearing the field ties each dialog to a
     * single confirmation.
     */
    private void dismissStopDialog() {
        if (mStopDialog != null) {
            mStopDialog.dismiss();
            mStopDialog = null;
        }
    }

    /**
     * Posts the command through a fresh NetWorkUtils and turns the callback into a message code;
     * the reply text is only logged, so any onSuccess counts as success and onFinish does nothing.
     */
    private void delLastFileCommand(JSONObject jsonObject) {
        NetWorkUtils mNetWorkUtils = new NetWorkUtils();
        mNetWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "onSuccess: " + t);
                // Message.obtain takes a message from the shared pool rather than allocating a new
                // one.
                Message message = Message.obtain();
                message.what = DEL_LASTFILE_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable ex) {
                Message message = Message.obtain();
                message.what = DEL_LASTFILE_FILE;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Same pattern as delLastFileCommand, reporting with the DEL_ALLFILE codes.
     */
    private void delAllFileCommand(JSONObject jsonObject) {
        NetWorkUtils mNetWorkUtils = new NetWorkUtils();
        mNetWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "onSuccess: " + t);
                Message message = Message.obtain();
                message.what = DEL_ALLFILE_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable ex) {
                Message message = Message.obtain();
                message.what = DEL_ALLFILE_FILE;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Same pattern as delLastFileCommand, reporting with the CARD_FORMAT codes.
     */
    private void CardFormatCommand(JSONObject jsonObject) {
        NetWorkUtils mNetWorkUtils = new NetWorkUtils();
        mNetWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "onSuccess: " + t);
                Message message = Message.obtain();
                message.what = CARD_FORMAT_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable ex) {
                Message message = Message.obtain();
                message.what = CARD_FORMAT_FILE;
                mHandler.sendMessage(message);
            }
        });

    }


    /**
     * Created during construction on the main thread, so handleMessage runs there no matter which
     * thread the network callbacks or the deletion thread send from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEL_LASTFILE_SUCCESS:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.delastFileSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case DEL_LASTFILE_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case DEL_ALLFILE_SUCCESS:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.delallFileSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case DEL_ALLFILE_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case CARD_FORMAT_SUCCESS:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.FormatCardSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case CARD_FORMAT_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_SHORT).show();
                    break;
                case DEL_CACHE_SUCCESS:
                    dismissLoadingDialog();
                    // Only the cache case changes the list, through the adapter's clearCache.
                    mAdapter.clearCache();
                    size = 0;
                    Toast.makeText(getApplicationContext(), R.string.del_cache_success, Toast.LENGTH_LONG).show();
                    break;
                case DEL_CACHE_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.clear_cache_file, Toast.LENGTH_LONG).show();
                    break;
                case NO_CLEAR:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.no_clear, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 屏幕开关广播
     */
    private ScreenReceiver screenReceiver;

    /**
     * Screen on and off broadcasts reach only receivers registered in code, so the receiver is
     * registered here from onCreate and unregistered once in onDestroy.
     */
    private void initScreenReceiver() {

        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

    }

    private void unReceive() {
        unregisterReceiver(screenReceiver);
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off is handled like leaving the app: the stored connection flag is cleared,
            // the shared socket is closed and the user is sent back to MainActivity.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i(TAG, "SCREEN_OFF: ");
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                SocketApi.getInstance().disConnect();
                Intent mainIntent = new Intent(MySetActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                //开屏
                Log.i(TAG, "SCREEN_ON: ");
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * app切换后台就断开连接
     */
    @Override
    protected void onStop() {
        super.onStop();

        // onStop also runs when another screen of the same app covers this one; the foreground
        // check keeps the connection in that case, and the disconnect happens when no foreground
        // process of this package is found.
        if (!isAppOnForeground()) {
            Log.i(TAG, "onStop: " + isAppOnForeground());

            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
            SocketApi.getInstance().disConnect();


            Intent intent = new Intent(MySetActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unReceive();
    }

    /**
     * 判断app是否在前台
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        boolean isActivityFound = false;
        // Scans running processes for one whose name equals the package name and whose importance
        // is IMPORTANCE_FOREGROUND; a null process list counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> app = activityManager
                .getRunningAppProcesses();
        if (app == null) {
            return isActivityFound;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : app) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isActivityFound = true;
                break;
            }
        }
        return isActivityFound;
    }

    /**
     * 递归删除文件
     *
     * @param file
     */
    private void DeleteFile(File file) {
        // Depth-first: plain files are deleted directly, directories are emptied by recursion and
        // then removed, so the cache folder itself goes too and is recreated by mkdirs the next
        // time initCameraInfo runs. A missing path posts DEL_CACHE_FILE and then matches neither
        // check below.
        if (!file.exists())
            mHandler.sendEmptyMessage(DEL_CACHE_FILE);
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles gives null when the folder cannot be read and an empty array when it is
            // empty; either way there is nothing to recurse into, so the folder is deleted
            // directly.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                DeleteFile(f);
            }
            file.delete();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of back is handled, and returning true consumes it so the default
        // handling does not also finish the activity. Unlike the on-screen back bar, this path
        // disconnects the socket and opens MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
            SocketApi.getInstance().disConnect();


            Intent intent = new Intent(MySetActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private GestureDetector mGestureDetector;
    private float startx;
    private float starty;
    private float endx;
    private float endy;
    private float upoffsetX;
    private float upoffsetY;
    /**
     * Compared in onFling against the rightward travel e2.getX() - e1.getX() in pixels;
     * minVelocity 0 only rules out a zero horizontal speed.
     */
    private int minFlingDistanceX = 180;    //最小距离
    private int minVelocity = 0;             //最小速度

    private void initGesture() {
        // The detector calls back into this activity's OnGestureListener methods, of which only
        // onFling acts.
        mGestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // This class never registers itself as a touch listener on a view; touches reach the
        // detector through dispatchTouchEvent.
        return mGestureDetector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Fires for a rightward swipe of more than 180 pixels with any nonzero horizontal speed and a
     * vertical speed under 2000 pixels per second; a drag from x=100 to x=350 travels 250 and
     * qualifies, while one ending at x=250 travels 150 and does not.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // 向右滑动时返回相机页面
        if ((e2.getX() - e1.getX()) > minFlingDistanceX &&
                Math.abs(velocityX) > minVelocity &&
                Math.abs(velocityY) < maxFlingVelocityY) {
            Log.i(TAG, "onFling: RIGHT  ::    e1.getX == " + e1.getX() + "     e2.getX() == " + e2.getX() + "   velocityX == " + velocityX + "   velocityY" + velocityY);
            Log.i(TAG, "onFling: 向右滑动" + "");

            // The loading dialog stays up for 500 ms before switching to MyCameraActivity; the
            // Handler is built on the main thread, so the delayed run happens there too.
            showLoadingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    Intent intent = new Intent(MySetActivity.this, MyCameraActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                }
            }, 500);

        }

        // Returning false changes nothing, because dispatchTouchEvent ignores the detector's
        // result.
        return false;
    }

    /**
     * Upper bound on the absolute vertical velocity in onFling, so it is compared with a speed,
     * not a distance.
     */
    private int maxFlingVelocityY = 2000;    //最大移动距离

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //这个必须要加 不然我们上面的返回值就无意义
        mGestureDetector.onTouchEvent(ev);
        // Every event goes to the detector first and is then dispatched normally, so the list
        // keeps its scrolling and taps while flings across it are still seen.
        return super.dispatchTouchEvent(ev);
    }
}
