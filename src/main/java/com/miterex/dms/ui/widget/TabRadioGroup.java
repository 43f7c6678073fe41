/*
 * Lays out its visible children in a row of equal square cells. Up to three cells share
 * screenWidth; with more, each cell is a third of screenWidth, so the row grows wider than
 * screenWidth, and getScrollFromIndex gives the scroll offset that keeps a chosen cell in a
 * three-cell window. screenWidth starts at zero, so the row measures zero wide until
 * setScreenWidth is called.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabRadioGroup extends LinearLayout {

	private int childWidth = 0;
	private int childCount = 0;
	private int screenWidth = 0;

	public TabRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = this.screenWidth;
		int childHeight = MeasureSpec.getSize(heightMeasureSpec);

		childCount = 0;
		for (int i=0;i<getChildCount();i++){
			View child = getChildAt(i);
			if (child.getVisibility()!=GONE){
				childCount++;
			}
		}

		if (childCount<=3){
			// E.g. screenWidth 1080 gives 540 per cell for two children and 360 for five, making
			// the row 1800 wide.
			childWidth = childCount > 0 ? screenWidth/childCount : 0;
		}else{
			childWidth = screenWidth/3;
		}

		//设置所有子view 的大小
		for (int i = 0; i < getChildCount(); i++) { 
			View child = getChildAt(i);
			if (child.getVisibility()!=GONE){
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST));
			}
		}

		//按精确尺寸重新测量子view
		for (int i = 0; i < getChildCount(); i++) { 
			View childAt = getChildAt(i);
			if (childAt.getVisibility()!=GONE){
				// The second pass forces every visible child to exactly childWidth by childWidth.
				childAt.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY));
			}
		}



		// Height comes from the parent's spec, not from the children.
		this.setMeasuredDimension(childWidth * childCount, childHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int realLeft = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility()!=GONE){
				int childWidth = child.getMeasuredWidth();

				// Visible children fill cells in order, each centred in its cell, so gone children
				// leave no gap.
				int left = realLeft * this.childWidth +(this.childWidth-childWidth)/2;

				child.layout(left,0, left+childWidth, child.getMeasuredHeight());
				realLeft++;

			}

		}
	}

	public int getScrollFromIndex(int position) {
		if (childCount<=3){
			return 0;
		}
		if(position==0){
			return 0;
		}else if(position>=childCount-2){
			// With five visible cells of 360, positions 0 and 1 give 0, position 2 gives 360, and
			// positions 3 and 4 give 720.
			return (childCount-3)*childWidth;
		}else{
			return (position-1)*childWidth;
		}
	} 

}
