package com.nortalor.dudu.utils;

import android.content.Context;

import com.nortalor.dudu.activity.PicGalleryActivityComplex;

/**
 * The move dialog over PicGalleryActivityComplex's groups and items; posts 1006004.
 */
public class MoveItemDialog extends com.nortalor.dudu.activity.pic.MoveItemDialog {

    public MoveItemDialog(Context context) {
        super(context, PicGalleryActivityComplex.itemGroup, PicGalleryActivityComplex.itemChildSpecial);
    }
}
