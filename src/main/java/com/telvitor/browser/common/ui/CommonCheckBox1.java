package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvitor.browser.R;

/**
 * Image check box. A tap toggles it until a caller sets its own click listener; every change
 * of state is reported to the a_ICustomCheckBox listener.
 */
public class CommonCheckBox1 extends ImageView implements e_ICustomCheckBox {
    private boolean checked;
    private a_ICustomCheckBox listener;

    public CommonCheckBox1(Context context) {
        this(context, null);
    }

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_checkbox1_unchecked);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangedListener(a_ICustomCheckBox l) {
        listener = l;
    }

    @Override
    public void setChecked(boolean b) {
        if (checked == b) return;
        checked = b;
        setImageResource(b ? R.drawable.common_checkbox1_checked : R.drawable.common_checkbox1_unchecked);
        if (listener != null) listener.setCheckState(this, b);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
