/*
 * Shows a check box next to a line of text and keeps the box's state in a boolean field. Changes
 * made on the box are copied into the field by its listener, and a tap on the text flips the field
 * and pushes it to the box, so getCheckState reads one value either way.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

public class DialogContentView extends RelativeLayout implements View.OnClickListener {
    private TextView ID_tv_content;
    private CommonCheckBox1 mCommonCheckBox1;
    private boolean isChecked;

    public DialogContentView(Context context) {
        this(context, null);
    }

    public DialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initIDS();
    }

    private void initIDS() {
        inflate(getContext(), R.layout.view_dialog_content, this);
        mCommonCheckBox1 = (CommonCheckBox1) findViewById(R.id.check_box);
        ID_tv_content = (TextView) findViewById(R.id.tv_content);

        ID_tv_content.setOnClickListener(this);

        // Seeds the field from the box's initial state before any change arrives.
        isChecked = mCommonCheckBox1.isChecked();
        // Keep the cached state in sync with the check box
        mCommonCheckBox1.setOnCheckedChangedListener(new e_ICustomCheckBox.a_ICustomCheckBox() {
            @Override
            public void setCheckState(View checkBox, boolean isChecked1) {

                isChecked = isChecked1;
            }
        });
    }

    /**
     * Returns the field rather than asking the box.
     */
    public boolean getCheckState() {
        return isChecked;
    }

    public void setContentText(CharSequence text){
        ID_tv_content.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Flips the field first, then hands the new value to the box.
        isChecked = !isChecked;
        mCommonCheckBox1.setChecked(isChecked);
    }


}
