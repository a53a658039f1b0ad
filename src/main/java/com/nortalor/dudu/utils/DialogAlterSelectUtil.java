package com.nortalor.dudu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nortalor.dudu.R;

/**
 * The take-photo / from-album / cancel sheet at the bottom of the screen. The listener gets the
 * tapped row, told apart by its id (tv_take_photo, tv_select_from_photo, tv_cancle), and closes
 * the sheet with dialogDismiss().
 */
public class DialogAlterSelectUtil {

    private static Dialog dialog;

    public static void showAlterSelect(Activity activity, View.OnClickListener listener) {
        dialogDismiss();
        dialog = new Dialog(activity, R.style.loadingDialog);
        dialog.setContentView(R.layout.dialog_select_photo);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        for (int id : new int[]{R.id.tv_take_photo, R.id.tv_select_from_photo, R.id.tv_cancle}) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
        dialog.show();
    }

    public static void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
