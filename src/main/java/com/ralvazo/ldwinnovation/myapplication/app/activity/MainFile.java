/*
 * Shows the .jpg and .mp4 files from a HOOTCAMERA/cache folder in a grid and lets the user select
 * and delete them. onCreate binds the views, wires the listeners, then calls initDatas. initDatas
 * shows a loading dialog and scans the folder on a background thread, refilling the shared list
 * datass and posting a message to mHandler. The handler sets a new grid adapter over datass and
 * dismisses the dialog. The delete button removes the selected files and then rescans through the
 * same path.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MainFileGridAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.bean.MainFilePathBean;
import com.ralvazo.ldwinnovation.myapplication.app.widget.LoadingDialog2;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 文件缓存页面
 */
public class MainFile extends AutoLayoutActivity {

    private static final String TAG = "MainFile";
    private GridView mGridView;
    private RelativeLayout backRl;
    private ImageView delIv;
    private ImageView closeIv;
    private LinearLayout bottomLl;
    private Button delbtn;
    private CheckBox allCb;

    private LoadingDialog2 mDialog;

    /**
     * Each bean pairs a file path with its selection flag; the list is read by the grid adapter
     * and by the select-all and delete listeners.
     */
    private List<MainFilePathBean> datass = new ArrayList<>();

    /**
     * Message codes posted by the scan thread: LOAD_FILE_SUSSESS when the listing succeeded, even
     * with no matching files, and NO_DATA when listFiles returned null.
     */
    private final static int LOAD_FILE_SUSSESS = 0x65;
    private final static int LOAD_FILE = 0xc9;
    private final static int NO_DATA = 0x12d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        backRl = (RelativeLayout) findViewById(R.id.main_file_iv_rl);
        delIv = (ImageView) findViewById(R.id.main_file_del_iv);
        closeIv = (ImageView) findViewById(R.id.main_file_close_iv);
        mGridView = (GridView) findViewById(R.id.main_gv);
        bottomLl = (LinearLayout) findViewById(R.id.main_file_bottom_ll);
        allCb = (CheckBox) findViewById(R.id.main_bottom_cb);
        delbtn = (Button) findViewById(R.id.main_bottom_btn);

        // The dialog must exist before initDatas calls showLoadingDialog, or mDialog would still
        // be null there.
        initLoadingDialog();
        initListener();
        initDatas();
    }

    private void initDatas() {
        showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {

                String path = "";
                // Uses external storage when it is mounted and the app's private files directory
                // otherwise.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/HOOTCAMERA/cache/";
                } else {
                    path = getFilesDir().getPath() + "/HOOTCAMERA/cache";
                }

                File cacheFile = new File(path);
                // Creating the folder first means a fresh install lists an empty folder instead of
                // a missing one.
                cacheFile.mkdirs();

                Log.i(TAG, "initDatas:  " + path);
                // 拿到图片
                File[] files = new File(path).listFiles();

                // listFiles returns null when the path is not a readable directory; in that case
                // only NO_DATA is posted and the grid keeps whatever it showed before.
                if (files != null) {
                    List<String> okPaths = new ArrayList<String>();
                    for (File file : files) {
                        // Subdirectories are skipped, and plain files are kept only if isOkFile
                        // accepts their extension.
                        if (!file.isDirectory()) {
                            String filePath = file.getPath();
                            Log.i(TAG, "initDatas:  " + filePath + " sizw = " + filePath.length());

                            if (isOkFile(filePath)) {
                                okPaths.add(filePath);
                            }
                        }
                    }

                    // The list is cleared only after the scan, so a rescan after a delete replaces
                    // the old entries, and every new bean starts unselected.
                    datass.clear();

                    for (String s : okPaths) {
                        MainFilePathBean mainFilePathBean = new MainFilePathBean();
                        mainFilePathBean.path = s;
                        mainFilePathBean.isSelected = false;
                        datass.add(mainFilePathBean);
                    }

                    Message message = Message.obtain();
                    message.what = LOAD_FILE_SUSSESS;
                    mHandler.sendMessage(message);

                } else {
                    Message message = Message.obtain();
                    message.what = NO_DATA;
                    mHandler.sendMessage(message);
                }

            }
        }).start();


    }


    private void initListener() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters delete mode: the trash icon is swapped for the close icon and the bottom
                // bar with select-all and delete is shown.
                delIv.setVisibility(View.GONE);
                closeIv.setVisibility(View.VISIBLE);

                bottomLl.setVisibility(View.VISIBLE);

            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving delete mode only hides the bar; selection flags already set on beans
                // stay as they are.
                delIv.setVisibility(View.VISIBLE);
                closeIv.setVisibility(View.GONE);
                bottomLl.setVisibility(View.GONE);

            }
        });

        allCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // invalidateViews redraws the visible cells so the adapter shows the new flags
                // without being replaced.
                for (MainFilePathBean bean : datass) {
                    bean.isSelected = isChecked;
                }
                mGridView.invalidateViews();
            }
        });

        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                for (MainFilePathBean bean : datass) {
                    if (bean.isSelected) {
                        // The result of delete is not checked, so a file that fails to delete
                        // reappears on the rescan.
                        new File(bean.path).delete();
                    }
                }
                // If the box was checked, this fires the listener and clears every flag. If it was
                // already unchecked, nothing fires.
                allCb.setChecked(false);
                initDatas();
            }
        });
    }


    private boolean isOkFile(String path) {
        // Takes the text after the last dot: "/x/IMG_1.jpg" gives "jpg". The comparison is
        // case-sensitive, so "IMG_1.JPG" is rejected.
        String type = path.substring(path.lastIndexOf(".") + 1);

        return "jpg".equals(type) || "mp4".equals(type);
    }


    /**
     * Built without a Looper argument, the handler is bound to the thread that creates the
     * activity, so handleMessage runs where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_FILE_SUSSESS:
                    // A fresh adapter is set on every successful load, including after each
                    // delete.
                    mGridView.setAdapter(new MainFileGridAdapter(getApplicationContext(), datass));
                    dismissLoadingDialog();
                    break;
                case NO_DATA:
                    dismissLoadingDialog();
                    break;

            }
        }
    };


    private void initLoadingDialog() {
        mDialog = new LoadingDialog2(this, "");
        // The dialog cannot be cancelled by the user; only the handler's dismissLoadingDialog
        // closes it.
        mDialog.setCancelable(false);
    }

    private void showLoadingDialog() {
        // The isShowing checks keep repeated show or dismiss calls, as with back-to-back deletes,
        // from acting twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
