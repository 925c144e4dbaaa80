package com.telvitor.browser.imagebrowse;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin gap around each grid cell.
 */
public class b_GridDivider extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = (int) view.getResources().getDisplayMetrics().density;
        outRect.set(gap, gap, gap, gap);
    }
}
