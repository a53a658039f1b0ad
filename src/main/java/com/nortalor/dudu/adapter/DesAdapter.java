/*
 * Feeds a grid with one image per string in the items list. Each row is inflated from
 * item_grid_des and its ImageView is found through ButterKnife. The string is then passed to the
 * Universal Image Loader singleton as the image source, with the shared options from UiHelper.
 * update swaps in a new list and asks the attached view to redraw.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.utils.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Describe：效果图适配器
 */

public class DesAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public DesAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The new list replaces the old reference rather than being copied, so later changes to it
     * appear after the next notify.
     */
    public void update(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the passed-in view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.item_grid_des, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        ImageLoader.getInstance().displayImage(items.get(i), viewHolder.ivDes, UiHelper.appOptions());
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.ivDes)
        ImageView ivDes;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
