package com.ralvazo.ldwinnovation.myapplication.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Confirm dialog with a message and Cancel / OK buttons. An empty title shows no title, an empty
 * button label shows the system's Cancel or OK word. A button tap only runs its listener; the
 * dialog stays open until the caller dismisses it.
 */
public class CustomAlertDialog {
    private final Context context;
    private AlertDialog dialog;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        dialog = new AlertDialog.Builder(context).create();
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        dialog.setTitle(TextUtils.isEmpty(title) ? null : title);
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        dialog.setMessage(msg);
        return this;
    }

    public CustomAlertDialog setMsg(int msgId) {
        return setMsg(context.getString(msgId));
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                label(text, android.R.string.cancel), (DialogInterface.OnClickListener) null);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                label(text, android.R.string.ok), (DialogInterface.OnClickListener) null);
        return this;
    }

    private CharSequence label(String text, int defaultId) {
        return TextUtils.isEmpty(text) ? context.getString(defaultId) : text;
    }

    public void show() {
        dialog.show();
        // Set after show: the buttons exist only then, and these listeners do not auto-dismiss.
        wire(DialogInterface.BUTTON_NEGATIVE, negativeListener);
        wire(DialogInterface.BUTTON_POSITIVE, positiveListener);
    }

    private void wire(int which, View.OnClickListener listener) {
        if (listener != null && dialog.getButton(which) != null) {
            dialog.getButton(which).setOnClickListener(listener);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
