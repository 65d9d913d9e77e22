/*
 * Shows a loading dialog whose content view, the view_tips_loading layout with a progress bar, is
 * set in onCreate. The constructors differ only in style and in whether the back key or an outside
 * touch can dismiss it.
 */
package com.ralvazo.ldwinnovation.myapplication.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.R;

/**
 * @describe:   自定义加载对话框
 */
public class LoadingDialog2 extends AlertDialog {

    private ProgressBar mProgressBar;

    private TextView tips_loading_msg;
    private String message = "";

    /**
     * Uses the AlertDialog default theme rather than R.style.Dialog and keeps the default cancel
     * behaviour.
     */
    public LoadingDialog2(Context context) {
        super(context);
    }

    public LoadingDialog2(Context context, int theme, String message) {
        super(context, R.style.Dialog);
        setCancelable(false);  //设置按返回键对话框不消失
    }

    public LoadingDialog2(Context context, String message) {
        super(context, R.style.Dialog);
        setCancelable(false);  //设置按返回键对话框不消失
    }

    /**
     * The one flag controls both back-key and outside-touch dismissal. The boolean-only
     * constructor sets the back key alone.
     */
    public LoadingDialog2(Context context, String message, boolean isCancleable) {
        super(context, R.style.Dialog);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleable);
    }

    public LoadingDialog2(Context context, boolean isCancleable) {
        super(context, R.style.Dialog);
        setCancelable(isCancleable);//设置按返回键是否可取消对话框
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_loading);
        // The views exist only once onCreate has run, that is after the dialog is first shown.
        mProgressBar =  (ProgressBar) findViewById(R.id.progress_bar);
    }

}
