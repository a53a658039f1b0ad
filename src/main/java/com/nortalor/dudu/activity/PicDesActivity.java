package com.nortalor.dudu.activity;

import android.widget.GridView;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.pic.PicGalleryOnlyActivity;
import com.nortalor.dudu.activity.pic.TakePictureNewOnlyActivity;
import com.nortalor.dudu.adapter.DesAdapter;
import com.nortalor.dudu.common.BaseAppCompatActivity;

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
        String name;
        String shotRequest;
        List<String> demoImages;
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                name = TakePictureNewActivity.imageConfigDtoLists.get(TakePictureNewActivity.selectPosion).subImageName;
                shotRequest = TakePictureNewActivity.imageConfigDtoLists.get(TakePictureNewActivity.selectPosion).shotRequest;
                demoImages = TakePictureNewActivity.imageConfigDtoLists.get(TakePictureNewActivity.selectPosion).demoImages;
                break;
            case 2:
                name = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosion).subImageName;
                shotRequest = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosion).shotRequest;
                demoImages = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosion).demoImages;
                break;
            case 3:
                name = PicGalleryOnlyActivity.imageConfigDtoLists.get(TakePictureNewOnlyActivity.selectPosion).subImageName;
                shotRequest = PicGalleryOnlyActivity.imageConfigDtoLists.get(TakePictureNewOnlyActivity.selectPosion).shotRequest;
                demoImages = PicGalleryOnlyActivity.imageConfigDtoLists.get(TakePictureNewOnlyActivity.selectPosion).demoImages;
                break;
            default:
                name = TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosion).subImageName;
                shotRequest = TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosion).shotRequest;
                demoImages = TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosion).demoImages;
                break;
        }
        tvTitle.setText(name + "：" + shotRequest);
        gridView.setAdapter(new DesAdapter(this, demoImages != null ? demoImages : new ArrayList<String>()));
    }

    void toBack() {
        finish();
    }
}
