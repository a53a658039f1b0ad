/*
 * Shows a spinner dialog that the back key cannot close. showDialog and cancelDialog check
 * isShowing first, so repeated calls do nothing.
 */
package com.nortalor.dudu.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.nortalor.dudu.R;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void cancelDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
