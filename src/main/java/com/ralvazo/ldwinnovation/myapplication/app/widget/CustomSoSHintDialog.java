/*
 * Downloads a file from a URL to a local save path with xUtils and shows the progress in a
 * full-screen dialog that cannot be cancelled. Partial downloads are resumed. On creation it reads
 * the free space for cardPath; if it is positive the download starts, otherwise the listener gets
 * cardError and the dialog closes. Each progress callback checks the free space again against the
 * total size, then posts a percentage string to mHandler, which writes it into numTv. Results go
 * to the LoadListener, which must be set before the dialog is shown, because onCreate may already
 * call it.
 */
package com.ralvazo.ldwinnovation.myapplication.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.utils.StatFsUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomSoSHintDialog extends Dialog {
    private static final String TAG = "CustomSoSHintDialog";
    private Context mContext;
    private LinearLayout closeLl;
    private TextView comTv;
    private TextView numTv;
    private String downLoadUrl;
    private String downLoadPathFile;
    private long downTotal;
    private long downCurrent;
    private boolean isDown = false;
    private String cardPath;
    private long availSize;
    private Callback.Cancelable cancelable;
    private CustomAlertDialog mStopDialog;
    private long beforeLength;
    private String fileName;
    private String filePath;

    /**
     * Only stores the paths; nothing is checked until onCreate. filePath and fileName locate the
     * partial ".tmp" file whose length counts as already downloaded.
     */
    public CustomSoSHintDialog(Context context, String downLoadUrl, String downLoadPathFile,
                               String cardPath, String fileName, String filePath) {
        super(context, R.style.GuideDialog);
        this.mContext = context;
        this.downLoadUrl = downLoadUrl;
        this.downLoadPathFile = downLoadPathFile;
        this.cardPath = cardPath;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_down);
        closeLl = (LinearLayout) findViewById(R.id.down_close_iv);
        comTv = (TextView) findViewById(R.id.down_complite_tv);
        numTv = (TextView) findViewById(R.id.down_num_tv);
        // The back key and outside touches are ignored, so the dialog ends only through the close
        // control, completion, error or stopDown.
        setCancelable(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        String availSizeString = StatFsUtils.getAvailSize(cardPath);
        // Long.parseLong throws NumberFormatException unless the returned string is a plain
        // integer.
        availSize = Long.parseLong(availSizeString);
        Log.i(TAG, "onCreate: availSize === " + availSize);
        if (availSize > 0) {
            downLoad();
        } else {
            loadListener.cardError();
            dismiss();
        }
        closeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDown holds the last isDownloading value from a progress callback that passed
                // the space check. Before the first such callback it is false, and the close
                // control dismisses at once.
                if (isDown) {
                    ShowStopDialog();
                } else {
                    dismiss();
                }
            }
        });
    }

    private void downLoad() {
        Log.i(TAG, "downLoadUrl: " + downLoadUrl);
        Log.i(TAG, "downLoadPath: " + downLoadPathFile);
        //内容设置
        RequestParams requestParams = new RequestParams(downLoadUrl);
        requestParams.setAutoResume(true);//设置是否在下载是自动断点续传
        requestParams.setAutoRename(false);//设置是否根据头信息自动命名文件
        requestParams.setSaveFilePath(downLoadPathFile);
        // Each download gets its own three-thread pool, which onFinished shuts down.
        final PriorityExecutor executor = new PriorityExecutor(3, true);
        requestParams.setExecutor(executor);//自定义线程池
        requestParams.setCancelFast(true);//是否可以被立即停止.
        // The Cancelable is kept so that stopDown, the stop dialog's confirm button and a failed
        // space check can abort the request.
        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "onSuccess: length = " + result.length() + "  getAbsolutePath() = "
                        + result.getAbsolutePath() + " getName = " + result.getName());
                comTv.setText(R.string.down_complite);
                // The completion text stays visible for 500 ms before loadSuccess runs. onFinished
                // may dismiss the dialog first, but the posted runnable still runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.loadSuccess();
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(), R.string.download_file, Toast.LENGTH_SHORT).show();
                loadListener.loadFile();
                Log.i(TAG, "onError: " + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i(TAG, "onCancelled: " + cex);
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished: ");
                executor.getThreadPoolExecutor().shutdown();
                dismissStopDialog();
                dismiss();
            }

            @Override
            public void onWaiting() {
                Log.i(TAG, "准备");
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载");
            }

            @Override
            public void onLoading(long total, final long current, boolean isDownloading) {
                Log.i(TAG, "onLoading: downCurrent " + downCurrent);
                Log.i(TAG, "onLoading: total " + downTotal + "  current  " + downCurrent);
                // The fields now hold the latest values; the two logs above print the values from
                // the previous callback.
                downCurrent = current;
                downTotal = total;
                // If the .tmp file later disappears or is empty, beforeLength keeps its last
                // nonzero value.
                File file = new File(filePath, fileName + ".tmp");
                if (file.exists() && file.length() > 0) {
                    beforeLength = file.length();
                    Log.i(TAG, " beforeLength ==  " + beforeLength);
                }
                // The download goes on while free space minus the total, minus a 200 KiB margin,
                // plus the bytes already in the .tmp file stays positive. For example, 10,000,000
                // - 12,000,000 - 204,800 + 3,000,000 = 795,200, so it continues.
                if (availSize - total - 200 * 1024 + beforeLength > 0) {
                    isDown = isDownloading;
                    // The runnable reads downCurrent and downTotal when it runs, 100 ms later, so
                    // it may show newer values than this callback received.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            // The division is done in float and then widened. For 1 of 3,
                            // downScale * 100 prints as about "33.33333432674408".
                            double downScale = (float) downCurrent / downTotal;
                            String s = downScale * 100.0 + "";
                            // Below a thousandth of a percent the text is in scientific notation.
                            if (s.contains("E")) {
                                s = "0.000";
                            }
                            Log.i(TAG, " String s  " + s);
                            Log.i(TAG, " s.length  " + s.length());
                            String nums = "";
                            // Long strings keep four characters, so "33.33333432674408" becomes
                            // "33.3". Strings of five characters or fewer keep three, so "100.0"
                            // becomes "100".
                            if (s.length() > 5) {
                                nums = s.substring(0, 4);
                            } else {
                                nums = s.substring(0, 3);
                            }
                            message.obj = nums;
                            mHandler.sendMessage(message);
                        }
                    }, 100);
                } else {
                    cancelable.cancel();
                    // The total is expressed in GiB and cut to two characters. 12.5 GiB gives
                    // "12.5", then "12"; 3 GiB gives "3.0", then "3.".
                    String length = downTotal / (1024 * 1024 * 1024f) + "";
                    length = length.substring(0, 2);
                    loadListener.cardSizeError(length);
                    dismiss();
                }
            }

        });
    }

    /**
     * The Handler is created when the field is initialised and is bound to the looper of the
     * thread that builds the dialog, so numTv is updated on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String num = (String) msg.obj;
            numTv.setText(num + "%");
        }
    };

    /**
     * Negative only closes the confirmation and the download goes on. Positive reports loadFile,
     * cancels the request and closes both dialogs.
     */
    private void ShowStopDialog() {
        mStopDialog = new CustomAlertDialog(getContext());
        mStopDialog.builder();
        mStopDialog.setTitle("");
        mStopDialog.setCancelable(false);
        mStopDialog.setMsg(R.string.is_downloading);
        mStopDialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStopDialog();
            }
        });
        mStopDialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //装载失败
                loadListener.loadFile();
                cancelable.cancel();
                dismissStopDialog();
                dismiss();
            }
        });
        mStopDialog.show();
    }

    /**
     * Clearing mStopDialog makes later calls do nothing, such as the one from onFinished after a
     * button has already closed it.
     */
    private void dismissStopDialog() {
        if (mStopDialog != null) {
            mStopDialog.dismiss();
            mStopDialog = null;
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private LoadListener loadListener;

    /**
     * Usable only after onCreate has started the download, because cancelable is assigned there.
     * Cancelling leads to onFinished, which closes the dialog.
     */
    public void stopDown() {
        cancelable.cancel();
    }

    /**
     * loadFile is reported both for a download error and for a stop the user confirms.
     * cardSizeError receives the truncated GiB string.
     */
    public interface LoadListener {
        void loadSuccess();

        void loadFile();

        void cardSizeError(String s);

        void cardError();
    }
}
