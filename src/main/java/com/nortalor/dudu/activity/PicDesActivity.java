/*
 * Finds the item the user selected by reading static item lists and static selection indexes kept
 * by the camera and gallery screens. It then shows that item's name, shooting request and demo
 * images in a grid. Types 1 and 3 hold PicItemComplexEntity items and every other type holds
 * PicItemEntity items, so the two branches read the same three fields from different classes.
 * Those statics must already be filled and the index must be in range when this screen starts.
 */
package com.nortalor.dudu.activity;

import android.widget.GridView;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.pic.PicGalleryOnlyActivity;
import com.nortalor.dudu.activity.pic.TakePictureNewOnlyActivity;
import com.nortalor.dudu.adapter.DesAdapter;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.PicItemEntity;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * The shooting examples of the item selected on a camera screen. Extra "type" names the screen
 * whose item list holds it: 0 TakePictureActivity, 1 TakePictureNewActivity, 2
 * TakePictureFormerActivity (PicGalleryFormerActivity's list), 3 TakePictureNewOnlyActivity
 * (PicGalleryOnlyActivity's list).
 */
public class PicDesActivity extends BaseAppCompatActivity {

    /**
     * Bound by ButterKnife in the base onCreate, before afterViews runs.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.gridView)
    GridView gridView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_des;
    }

    @Override
    protected void afterViews() {
        // A missing extra gives 0, which selects TakePictureActivity's list.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1 || type == 3) {
            PicItemComplexEntity.ImageConfigDtoList item = type == 1
                    ? TakePictureNewActivity.imageConfigDtoLists.get(TakePictureNewActivity.selectPosition)
                    : PicGalleryOnlyActivity.imageConfigDtoLists.get(TakePictureNewOnlyActivity.selectPosition);
            show(item.subImageName, item.shotRequest, item.demoImages);
        } else {
            // Any type other than 1, 2 or 3 (for example 0 or 5) reads TakePictureActivity's list
            // at its selectPosition.
            PicItemEntity.ImageConfigDtoList item = type == 2
                    ? PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition)
                    : TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition);
            show(item.subImageName, item.shotRequest, item.demoImages);
        }
    }

    private void show(String name, String shotRequest, List<String> demoImages) {
        tvTitle.setText(name + "：" + shotRequest);
        // A null demo list becomes an empty list, so the grid shows no examples instead of handing
        // null to the adapter.
        gridView.setAdapter(new DesAdapter(this, demoImages != null ? demoImages : new ArrayList<String>()));
    }

    void toBack() {
        finish();
    }
}
