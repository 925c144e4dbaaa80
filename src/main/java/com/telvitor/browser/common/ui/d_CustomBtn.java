/*
 * Button that applies the dimension common_font_size_d as its text size unless the inflating XML
 * already sets textSize, in which case the XML size is kept. Built from code, it always takes the
 * default size.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.telvitor.browser.R;

/**
 * 自定义系统btn,就是把默认的字体修改了
 *
 */
class d_CustomBtn extends AppCompatButton {

    private boolean hasTextSize;

    public d_CustomBtn(Context context) {
        super(context);
        gotoSetTextSize();
    }

    public d_CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scans the raw attribute names; finding textSize sets the flag so gotoSetTextSize leaves
        // that size alone.
        if (attrs != null) {
            for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
                String name = attrs.getAttributeName(i);
                if (!TextUtils.isEmpty(name) && name.equals("textSize")) {
                    hasTextSize = true;
                }
            }
        }
        gotoSetTextSize();
    }

    private void gotoSetTextSize() {
        if (!hasTextSize) {
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_d));
        }
    }
}
