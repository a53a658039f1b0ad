package com.nortalor.dudu.utils;

import android.content.Context;

import com.nortalor.dudu.activity.PicGalleryActivityComplex;

/**
 * The single-picture move dialog over PicGalleryActivityComplex's groups and items; posts 1006005.
 */
public class MoveItemDialogSingle extends com.nortalor.dudu.activity.pic.MoveItemDialogSingle {

    public MoveItemDialogSingle(Context context, String imageId) {
        super(context, imageId, PicGalleryActivityComplex.itemGroup, PicGalleryActivityComplex.itemChildSpecial);
    }
}
