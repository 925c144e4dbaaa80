/*
 * Adapts the list of b_ClassifyItemInfo entries for the category grid, creating a ClassifyItem for
 * each entry and filling it through bind.
 */
package com.telvitor.browser.homecenter.sitelist.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.base.b_JZBaseAdapter;

public class a_ClassifyAdapter extends
        b_JZBaseAdapter<b_ClassifyItemInfo> {

    public a_ClassifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View newFileItem(Context context, b_ClassifyItemInfo info,
                            ViewGroup parent, int position) {
        return new ClassifyItem(context);
    }

    /**
     * The cast holds only because newFileItem returns a ClassifyItem. The position is not needed,
     * since each entry carries its own site type.
     */
    @Override
    public void wantUpdateUIS(View view, int reallyPositon,
                              b_ClassifyItemInfo itemInfo) {
        ((ClassifyItem) view).bind(itemInfo);
    }
}
