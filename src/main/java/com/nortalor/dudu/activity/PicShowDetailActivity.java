package com.nortalor.dudu.activity;

/**
 * Flow A's picture viewer: the same pager, zoom, rotate and delete as flow B's, over
 * TakePictureActivity's items, with the tapped index from PicGalleryActivity.clickPostion.
 */
public class PicShowDetailActivity extends PicShowDetailFormerActivity {

    {
        imageConfigDtoList = TakePictureActivity.imageConfigDtoList;
        selectPosion = TakePictureActivity.selectPosion;
        clickPostion = PicGalleryActivity.clickPostion;
        isFinish = TakePictureActivity.isFinish;
    }
}
