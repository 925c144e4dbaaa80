package com.telvitor.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.interfaces.u_IQuickInputView;
import com.telvitor.browser.utils.m_DensityUtil;

public class QuickInputView extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener,u_IQuickInputView {

	// 快速输入bar中的控件
	private View leftLayout;
	private TextView www;
	private TextView com;
	private TextView slash;
	private View touchView;

	// 中间变量
	private float downX;
	private float downY;
	private View pressedView;
	/**
	 * True from ACTION_DOWN until the finger strays too far or a click fires; ACTION_UP clicks
	 * only while it is true.
	 */
	private boolean moved = false;
	// 接口监听
	private INTERFACE_QuickInput interfaceListener;
	
	public QuickInputView(Context context) {
		this(context, null);
	}

	public QuickInputView(Context context, AttributeSet set) {
		super(context, set);
		
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_quick_input,
				this);

		findViews();
        bindListeners();
	}
	private void findViews() {
		leftLayout = (View) findViewById(R.id.left_layout);
		www = (TextView) findViewById(R.id.www);
		com = (TextView) findViewById(R.id.com);
		slash = (TextView) findViewById(R.id.slash);
		touchView = (View) findViewById(R.id.touch_view);
	}
	
	/**
	 * 设置接口监听
	 */
	public void setQuickInputListener(INTERFACE_QuickInput interfaceListener) {
		this.interfaceListener = interfaceListener;
	}

	private void bindListeners() {

		www.setOnClickListener(this);
		com.setOnClickListener(this);
		slash.setOnClickListener(this);
		touchView.setOnTouchListener(this);

	}

	@Override
	public void onClick(View v) {

		// Views with other ids leave this null, so nothing is sent to the listener.
		String insertedStr = null;

		switch (v.getId()) {
		case R.id.www:
			insertedStr = "www.";
			break;
		case R.id.com:
			insertedStr = ".com";
			break;
		case R.id.slash:
			insertedStr = "/";
			break;
		default:
			break;
		}

		if (interfaceListener != null && insertedStr != null) {
			interfaceListener.insertStringToAddressBarEditText(insertedStr);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onActionDown(event);
			return true; // 不返回true,没有up事件
		case MotionEvent.ACTION_MOVE:
			return onActionMove(event);
		case MotionEvent.ACTION_UP:
			return onActionUp(event);

		default:
			break;
		}
		return false;
	}

	/**
	 * Only the x coordinate picks the button; y is stored just for the move check.
	 */
	private void onActionDown(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();

		// 按下时将其见为有效,实际是否有效,需要在up时判断
		moved = true;
		pressedView = findViewAt(downX);

		if (pressedView != null && pressedView.isEnabled()) {
			pressedView.setPressed(true);
		}
	}

	/**
	 * 移动过程中,是否需要松开?
	 */
	private boolean onActionMove(MotionEvent event) {
		// Once the flag is false, every later move takes the cancel branch as well, so a cancelled
		// press stays cancelled until the next ACTION_DOWN. While the flag stays true, the
		// distance is measured from the original down point.
		float currentX = event.getX();
		float currentY = event.getY();

		// 不能消耗事件,不能改变选择器状态
		if (!moved
				|| Math.abs(downX - currentX) >= m_DensityUtil.getHeight(
						getContext(), 20.0F)
				|| Math.abs(downY - currentY) >= m_DensityUtil.getHeight(
						getContext(), 20.0F)) {
			// 判定为移动了
			moved = false;

			if (pressedView != null && pressedView.isEnabled()) {
				pressedView.setPressed(false);
			}

			// 保存移动的点
			downX = currentX;
			downY = currentY;
			return false;
		}
		moved = true;
		return true;
	}

	private boolean onActionUp(MotionEvent event) {

		if (!moved) {
			return false;
		}

		// The button is looked up again at the release x. It can differ from the pressed one if
		// the finger crossed a boundary while moving less than the cancel distance.
		View view = findViewAt(event.getX());
		if (view != null && view.isEnabled()) {
			view.performClick();
			moved = false;

			if (pressedView != null && pressedView.isEnabled()) {
				pressedView.setPressed(false);
			}
		}

		return true;
	}

	// 根据x坐标查找所在的按钮
	private View findViewAt(float xInView) {
		// Each range is offset by leftLayout's width and excludes both edges. With leftLayout 100
		// wide and www at x 0 and 80 wide, www matches x just above 100 up to just below 180. An x
		// outside all three ranges gives null.
		if (xInView > leftLayout.getWidth() + www.getX()
				&& xInView < leftLayout.getWidth() + www.getX()
						+ www.getWidth()) {
			// 找到了 如果xInView属于当前范围
			return www;
		}
		if (xInView > leftLayout.getWidth() + com.getX()
				&& xInView < leftLayout.getWidth() + com.getX()
						+ com.getWidth()) {
			return com;
		}
		if (xInView <= leftLayout.getWidth() + slash.getX()
				|| xInView >= leftLayout.getWidth() + slash.getX()
						+ slash.getWidth()) {
			return null;
		}
		return slash;
	}
	
	/**
	 * 显示快速输入bar
	 */
	public void showQuickInputViewByAlphaAnimation() {
		clearAnimation();
		Animation animation = new AlphaAnimation(0, 1.0f);
		animation.setDuration(500);
		animation.setStartOffset(150);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 获取topMargin
	 */
	public int getTopMargin() {
		// The cast requires the bar's parent to give it RelativeLayout params; any other params
		// type throws ClassCastException.
		RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		return myLayoutParams.topMargin;
	}

	/**
	 * 设置控件距上面的距离
	 * 
	 * @param margin
	 */
	public void setTopMargin(int margin) {
		RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		myLayoutParams.topMargin = margin;
		// Setting the params again makes the view lay itself out with the new margin.
		this.setLayoutParams(myLayoutParams);
	}
	
	public void reset() {
	}
	
    /**
     * 接口
     *
     */
	public static interface INTERFACE_QuickInput {
		public void insertStringToAddressBarEditText(String str);
		
	}


}
