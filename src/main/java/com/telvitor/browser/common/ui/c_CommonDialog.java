/*
 * Builds a dialog from the common_dialog layout with a title bar, a content area and a bottom bar
 * of OK, Cancel and Option buttons. The constructor sets the layout, then initID looks up the
 * views and wires every bottom button and the right title image button to a handler that only
 * dismisses. Callers then chain the setters to change texts and handlers. The replace methods swap
 * the children of the title bar, the content area or the button area for an inflated layout.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.utils.m_DensityUtil;

/**
 * 这个类,包含左右按钮的
 *
 */
public class c_CommonDialog extends b_CommonBaseDialog {

    /**
     * Title text view, written by the constructors and both setTitle overloads.
     */
    private TextView theTextView2;
    /**
     * Message text view, written by the constructors and setText.
     */
    protected TextView theTextView;
    private ImageButton theImageButton01, theImageButton02;
    /**
     * Bar holding the OK, Cancel and Option buttons; every button setter reaches its button
     * through the bar's getters.
     */
    protected CommonBottomBar2 mCommonBottomBar2;
    protected LinearLayout theLinearLayout01; //中间的
    protected LinearLayout theLinearLayout02; //底下的按钮

    private RelativeLayout theRelativeLayout01;
    /**
     * Default click handler: it only closes the dialog. A listener set later through a button
     * setter replaces it, so that listener must call dismiss itself if the dialog should close.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    private View theView1;

    public c_CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        // The layout must be set before initID, because findViewById only finds views once the
        // content view exists.
        setContentView(R.layout.common_dialog);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        initID();
    }

    public c_CommonDialog(Context context, CharSequence title, CharSequence message) {
        this(context);
        theTextView2.setText(title);
        theTextView.setText(message);
    }

    public c_CommonDialog(Context context, int title, int message) {
        this(context);
        // A zero id leaves the layout's text in place, so either part can be skipped; e.g.
        // (context, 0, msg) sets only the message.
        if (title != 0) {
            theTextView2.setText(context.getString(title));
        }
        if (message != 0) {
            theTextView.setText(context.getString(message));
        }
    }

    /**
     * Replaces the default dismiss handler of the OK button and returns this so calls can be
     * chained.
     */
    public c_CommonDialog setOnClickListener_ButtonOK(View.OnClickListener listener) {
        mCommonBottomBar2.getButtonOK().setOnClickListener(listener);
        return this;
    }

    public c_CommonDialog setOnClickListener_ButtonCancel(View.OnClickListener listener) {
        mCommonBottomBar2.getButtonCancel().setOnClickListener(listener);
        return this;
    }


    public c_CommonDialog setTextAndOnClickListener_ButtonOK(String text, View.OnClickListener listener) {
        mCommonBottomBar2.getButtonOK().setText(text);
        mCommonBottomBar2.getButtonOK().setOnClickListener(listener);
        return this;
    }

    public c_CommonDialog setTextAndOnClickListener_ButtonCancel(String text, View.OnClickListener listener) {
        mCommonBottomBar2.getButtonCancel().setText(text);
        mCommonBottomBar2.getButtonCancel().setOnClickListener(listener);
        return this;
    }

    /**
     * Shows the Option button before setting its label and handler.
     */
    public c_CommonDialog setTextAndOnClickListener_ButtonOption(String text, View.OnClickListener listener) {
        mCommonBottomBar2.getButtonOption().setVisibility(View.VISIBLE);
        mCommonBottomBar2.getButtonOption().setText(text);
        mCommonBottomBar2.getButtonOption().setOnClickListener(listener);
        return this;
    }


    /**
     * Besides the platform title, writes into the layout's own title view so the visible title
     * changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        theTextView2.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and goes through setTitle(CharSequence), so both titles stay in
        // step.
        setTitle(getContext().getText(titleId));
    }

    public c_CommonDialog setTextByInt(int text) {
        return setText(getContext().getString(text));
    }

    public c_CommonDialog setText(CharSequence text) {
        theTextView.setText(text);
        return this;
    }

    /**
     * Maps layout ids to buttons: common_btn_middle to OK, common_btn_left to Cancel,
     * common_btn_right to Option; any other id does nothing. false uses GONE, so the hidden button
     * frees its space.
     */
    public void displayTheButton(int theButtonId, boolean theBoolean) {
        if (theButtonId == R.id.common_btn_middle) {
            mCommonBottomBar2.getButtonOK().setVisibility(theBoolean ? View.VISIBLE : View.GONE);
        } else if (theButtonId == R.id.common_btn_left) {
            mCommonBottomBar2.getButtonCancel().setVisibility(theBoolean ? View.VISIBLE : View.GONE);
        } else if (theButtonId == R.id.common_btn_right) {
            mCommonBottomBar2.getButtonOption().setVisibility(theBoolean ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Appends after whatever the content area already holds; replaceContent clears it first
     * instead.
     */
    public void gotoAddView(View theView) {
        theLinearLayout01.addView(theView);
    }

    private void initID() {
        //标题与图标
        theTextView2 = (TextView) findViewById(R.id.common_txt_title);
        theTextView = (TextView) findViewById(R.id.common_txt_content);
        theImageButton01 = (ImageButton) findViewById(R.id.common_img_title_left);
        theImageButton02 = (ImageButton) findViewById(R.id.common_img_title_right);
        theRelativeLayout01 = (RelativeLayout) findViewById(R.id.common_ll_title_bar);
        theLinearLayout01 = (LinearLayout) findViewById(R.id.common_ll_content);
        theLinearLayout02 = (LinearLayout) findViewById(R.id.common_ll_bottom);
        mCommonBottomBar2 = (CommonBottomBar2) findViewById(R.id.common_btn_bar);

        theImageButton02.setOnClickListener(mOnClickListener);
        mCommonBottomBar2.getButtonOK().setOnClickListener(mOnClickListener);
        mCommonBottomBar2.getButtonCancel().setOnClickListener(mOnClickListener);
        mCommonBottomBar2.getButtonOption().setOnClickListener(mOnClickListener);
        theView1 = findViewById(R.id.common_fl_ad_place);
    }

    /**
     * Clears the group, then inflates the layout with the group as parent, so the new views are
     * attached to it directly.
     */
    private void removeAllViews(ViewGroup theViewGroup, int theLayoutId) {
        theViewGroup.removeAllViews();
        getLayoutInflater().inflate(theLayoutId, theViewGroup);
    }

    /**
     * The cast requires the title bar's parent to be a LinearLayout; the new height is what
     * m_DensityUtil.getHeight returns for 20.
     */
    public void setHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) theRelativeLayout01.getLayoutParams();
        params.height = m_DensityUtil.getHeight(getContext(), 20.0F);
        theRelativeLayout01.setLayoutParams(params);
    }

    /**
     * theViewId is used as a layout resource to inflate into the title bar.
     */
    public void replaceTitleBar(int theViewId) {
        removeAllViews(theRelativeLayout01, theViewId);
    }

    public void replaceContent(int theViewId) {
        removeAllViews(theLinearLayout01, theViewId);
    }

    public void replaceButtons(int theViewId) {
        removeAllViews(theLinearLayout02, theViewId);
    }
}
