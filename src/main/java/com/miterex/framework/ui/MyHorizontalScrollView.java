package com.miterex.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左侧抽屉：唯一的子布局（水平LinearLayout）中第一个子view为左侧菜单，第二个为内容。
 * init()把内容宽度设为本view的宽度并收起菜单；openLeft()/closeLeft()展开/收起；松手时按位置靠向一边。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private int leftWidth;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设定菜单、内容宽度，收起菜单（菜单未指定宽度时取本view宽度的4/5）
	 */
	public void init() {
		post(new Runnable() {
			@Override
			public void run() {
				if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
					return;
				}
				ViewGroup inner = (ViewGroup) getChildAt(0);
				int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				if (inner.getChildCount() > 1) {
					View left = inner.getChildAt(0);
					ViewGroup.LayoutParams lp = left.getLayoutParams();
					leftWidth = lp.width > 0 ? lp.width : width * 4 / 5;
					lp.width = leftWidth;
					left.setLayoutParams(lp);
					View content = inner.getChildAt(1);
					ViewGroup.LayoutParams cp = content.getLayoutParams();
					cp.width = width;
					content.setLayoutParams(cp);
				}
				scrollTo(leftWidth, 0);
			}
		});
	}

	public void openLeft() {
		smoothScrollTo(0, 0);
	}

	public void closeLeft() {
		smoothScrollTo(leftWidth, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (getScrollX() < leftWidth / 2) {
				openLeft();
			} else {
				closeLeft();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
