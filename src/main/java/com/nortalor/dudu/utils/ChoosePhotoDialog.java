/*
 * Bottom-sheet dialog that offers three choices for an image: take one with OcrCameraActivity,
 * pick one from the gallery with PictureSelector, or cancel. side is passed to the camera screen
 * as the "side" extra, and updateSide can change it before the dialog is shown again. A gallery
 * pick returns to the host with request code 10002. Every choice dismisses the dialog.
 */
package com.nortalor.dudu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.OcrCameraActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * The context must be an Activity, because the gallery choice casts it.
 */
public class ChoosePhotoDialog extends Dialog {

    private Context context;
    private RelativeLayout tv_take_photo, tv_select_from_photo;
    private RelativeLayout tv_cancle;
    private String side;

    public ChoosePhotoDialog(Context context, String side) {
        super(context, R.style.loadingDialog);
        this.context = context;
        this.side = side;

        initDialog(context);
    }

    public void updateSide(String side) {
        this.side = side;
    }

    private void initDialog(final Context context) {

        setContentView(R.layout.dialog_select_photo);
        // Spans the full screen width and sits at the bottom edge, with its look taken from
        // R.style.loadingDialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置宽度
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        tv_take_photo = findViewById(R.id.tv_take_photo);
        tv_select_from_photo = findViewById(R.id.tv_select_from_photo);
        tv_cancle = findViewById(R.id.tv_cancle);

        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // side is read at tap time, so a call to updateSide changes later camera launches.
                context.startActivity(new Intent(context, OcrCameraActivity.class)
                        .putExtra("side", side));
                dismiss();
            }
        });

        tv_select_from_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-image selection through the Glide engine; the result code 10002 is what
                // the host must check for in its result callback.
                PictureSelector.create((Activity) context)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .maxSelectNum(1)
                        .isZoomAnim(true)
                        .forResult(10002);

                dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
