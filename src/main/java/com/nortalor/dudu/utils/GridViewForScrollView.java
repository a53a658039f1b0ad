package com.nortalor.dudu.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same grid as common.view.GridViewForScrollView, under the package that CaseCarDialog
 * imports.
 */
public class GridViewForScrollView extends com.nortalor.dudu.common.view.GridViewForScrollView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
