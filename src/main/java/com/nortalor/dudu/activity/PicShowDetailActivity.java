package com.nortalor.dudu.activity;

/**
 * Flow A's picture viewer: the same pager, zoom, rotate and delete as flow B's, over
 * TakePictureActivity's items, with the tapped index from PicGalleryActivity.clickPosition.
 */
public class PicShowDetailActivity extends PicShowDetailFormerActivity {

    {
        imageConfigDtoList = TakePictureActivity.imageConfigDtoList;
        selectPosition = TakePictureActivity.selectPosition;
        clickPosition = PicGalleryActivity.clickPosition;
        isFinish = TakePictureActivity.isFinish;
    }
}
