/*
 * Shows a short message as a toast-like dialog that closes itself after a delay, with an optional
 * clickable text, a divider and a bottom arrow. The constructor loads the layout and places the
 * window centred horizontally at a fixed vertical offset. Callers set the texts, the listener and
 * the delay, then call show. The delay is read when show runs, so setDelayTime must come first.
 * Touching outside the dialog does not close it.
 */
package com.telvitor.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;
import com.telvitor.browser.env.a_AppEnv;

/**
 * 统一的Toast提示语，使用Dialog实现
 * 使用时，可传一个点击的文本点击时的list <br>
 * 当文字点击时，不要进行dismiss(消失)，因为只能自动消失
 */
public class ToastDialog extends b_CommonBaseDialog
{

    private static final String TAG = "ah_ToastDialog";
    // view
    private TextView ID_text_tip;
    private TextView ID_tv_click;
    private Activity mActivity;
    // 延时时间
    private int theDelayTime = 3000;
    private View ID_tv_middle_vertical_line;
    private View ID_bottom_arrow_iv;

    public ToastDialog(Context context)
    {

        super(context, R.style.custom_toast_dialog);
        setContentView(R.layout.custom_toast_dialog);
        // 设置点击外部无效
        setCanceledOnTouchOutside(false);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        // 初始化View
        initIDS();

    }

    private LinearLayout ID_ll_root;

    public void initIDS()
    {

        ID_ll_root = (LinearLayout) findViewById(R.id.ll_root);

        ID_text_tip = (TextView) findViewById(R.id.text_tip);

        ID_tv_click = (TextView) findViewById(R.id.tv_click);
        // The click text stays hidden until setClickBtnClickListener receives a non-null listener.
        ID_tv_click.setVisibility(View.GONE);

        ID_tv_middle_vertical_line = findViewById(R.id.tv_middle_vertical_line);

        ID_bottom_arrow_iv = findViewById(R.id.bottom_arrow_iv);

        // dialog window位置设置
        Window window = getWindow();
        final WindowManager.LayoutParams attr = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // Dialog 距离底部距离
        int marginBottomDistance = (int) KKApp.getKKAppContext().getResources().
                getDimension(R.dimen.dialog_loading_margin_bottom_height);


        // 居中
        attr.x = 0;
        // The offset is half the screen height from a_AppEnv minus the margin dimension; a
        // 1920-pixel screen with a 200-pixel margin gives y = 760.
        attr.y = a_AppEnv.heightPixels / 2 - marginBottomDistance;
        window.setAttributes(attr);
    }

    public void setTipText(String msg)
    {

        if (msg != null)
        {
            ID_text_tip.setText(msg);
        }

    }

    public void setClickText(String msg)
    {

        if (msg != null)
        {
            ID_tv_click.setText(msg);
            // This makes only the divider visible; a null msg changes nothing.
            ID_tv_middle_vertical_line.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置展时时长
     */
    public void setDelayTime(int theDlyTime)
    {
        theDelayTime = theDlyTime;
    }

    /**
     * 注册 msgLisenter
     */
    public void setClickBtnClickListener(final View.OnClickListener msgLisenter2)
    {

        if (msgLisenter2 != null)
        {
            // A null listener leaves the click text hidden and keeps any earlier listener.
            ID_tv_click.setVisibility(View.VISIBLE);
            ID_tv_click.setOnClickListener(msgLisenter2);
        }

    }

    @Override
    public void show()
    {

        super.show();
        // 延迟dismiss显示
        ID_tv_click.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                ToastDialog.this.dismiss();
            }
        }, theDelayTime);

    }

    @Override
    public void dismiss()
    {

        super.dismiss();
    }

    void setBottomArrowIvVisibility(boolean visibleOrGone)
    {

        // Passing false uses GONE, so the arrow takes no layout space.
        ID_bottom_arrow_iv.setVisibility(visibleOrGone ? View.VISIBLE : View.GONE);
    }
}
