/*
 * A horizontally paging container: children are laid side by side, each as wide as the container,
 * and the scroll offset decides which one is shown. Dragging scrolls the content directly, and
 * releasing it starts a Scroller animation toward a chosen screen. computeScroll moves the view
 * along that animation and, once it ends, commits the target into mCurScreen and calls the
 * OnScroll listener. The shared state is mCurScreen, nextScreen (-1 when no snap is pending) and
 * mTouchState, and dispatchDraw reads all three to decide which children to draw.
 */
package com.miterex.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class Workspace extends ViewGroup {
	private static final String TAG = "ScrollLayout";

	private int mDefaultScreen = 0;
	/**
	 * Target of a pending snap, set by snapToScreen and reset to INVALID_SCREEN by computeScroll
	 * after the animation ends.
	 */
	private int nextScreen = INVALID_SCREEN; // 可能变化的屏
	private int mCurScreen;
	private int mLastScreen;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	/**
	 * 0 until the first move past touch slop in the current gesture, then 1, so the gesture's
	 * direction is decided only once.
	 */
	private int gestureDecided;

	int total;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Pixels per second, because onTouchEvent computes velocity with a unit of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 400;

	private static final int MOVE_len = 20;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Distance in pixels a finger must travel before a move counts as a drag.
	 */
	private int mTouchSlop;

	private static final int INVALID_SCREEN = -1;

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mCurScreen = mDefaultScreen;
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Workspace(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mCurScreen = mDefaultScreen;
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// While dragging or snapping, more than the current child can be on screen.
		if (mTouchState==TOUCH_STATE_SCROLLING || nextScreen != -1) {
			final long drawingTime = getDrawingTime();
			// 相邻两屏之间滑动时只画这两屏，否则画全部子屏
			if (nextScreen >= 0 && nextScreen < getChildCount()&&Math.abs(mCurScreen-nextScreen)==1) {
				drawChild(canvas, getChildAt(mCurScreen), drawingTime);
				drawChild(canvas, getChildAt(nextScreen), drawingTime);
			}else{
				for (int i = 0, count = getChildCount(); i < count; i++) {
					drawChild(canvas, getChildAt(i), drawingTime);
				}
			}
		} else {
			// At rest only the current child is visible; the null check covers an empty container
			// or an out-of-range index.
			final View view = getChildAt(mCurScreen);
			if(view != null)
				drawChild(canvas, getChildAt(mCurScreen), getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right from x = 0 at their measured widths; a GONE child
		// takes no space, so the children after it shift left.
		int childLeft = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		mLastScreen = childCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure");

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's own specs, so every screen is as wide as the container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current screen in view after a size change, e.g. width 480 and screen 2 give
		// scrollX 960.
		scrollTo(mCurScreen * width, 0);
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest screen: width 480 and scrollX 700 give (700 + 240) / 480 = 1;
		// scrollX 750 gives 2.
		final int whichScreen = (getScrollX() + (screenWidth / 2))
				/ screenWidth;
		 Log.i(TAG,"screenWidth: "+screenWidth +" screenWidth/2: "+ (screenWidth / 2));
		 Log.i(TAG,"getScrollX():"+getScrollX());
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps to [0, count - 1]; with no children this gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// If the view is already aligned, no animation starts and nextScreen is left unchanged, so
		// no OnScroll call follows.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// Uses 2 ms per pixel, capped at 500 ms: a distance of 100 px takes 200 ms, and 480 px
			// takes 500 ms.
			int delta_time = Math.abs(delta)*2;
			delta_time = delta_time>500?500:delta_time;
			mScroller.startScroll(getScrollX(), 0, delta, 0, delta_time);
			nextScreen = whichScreen;
			invalidate();
		}
	}

	/**
	 * Jumps with no animation and no OnScroll call; onMeasure later reapplies mCurScreen * width
	 * if the width was still 0.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, move to its current position and request another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			final int targetScreen = nextScreen;
			// Resetting nextScreen to -1 means the listener is notified once per snap.
			if( targetScreen != -1 ){
				mCurScreen =  targetScreen;
				nextScreen = -1;
				if(onScroll != null)
					onScroll.scroll(targetScreen);
			}
		}
	}

	private OnScroll onScroll;
	public static interface OnScroll{
		public void scroll(int nextPosion);
	}
	public void setOnScroll( OnScroll onScroll){
		this.onScroll = onScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.d(TAG, "onInterceptTouchEvent-slop:" + mTouchSlop);
		if (!isEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// Once scrolling, every move is kept away from the children.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST))
			return true;
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch that lands during a running snap starts in the scrolling state, so the
			// container takes the gesture at once.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			gestureDecided = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int abs_x = (int) Math.abs(mLastMotionX - x);
			int abs_y = (int) Math.abs(mLastMotionY - y);
			// Horizontal travel is checked first, so it wins when both axes pass the slop;
			// vertical travel leaves the gesture to the children.
			if (gestureDecided == 0) { // never moved yet
				if (abs_x > mTouchSlop) {
					gestureDecided = 1;
					mTouchState = TOUCH_STATE_SCROLLING;
				} else if (abs_y > mTouchSlop) {
					gestureDecided = 1;
					mTouchState = TOUCH_STATE_REST;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "event down!");
			// After the abort, the next computeScroll sees a finished Scroller and commits
			// nextScreen.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:

			// Positive when the finger moves left, which scrolls toward higher screens; no bounds
			// are applied until release.
			int deltaX = (int) (mLastMotionX - x);

			mLastMotionX = x;
			mTouchState = TOUCH_STATE_SCROLLING;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "event : up");
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			Log.d(TAG, "velocityX:" + velocityX);

			// Positive velocity means the finger moved right, toward the previous screen. A fling
			// past an edge falls through to snapToDestination.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// Fling enough to move left
				Log.d(TAG, "snap left");
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				Log.d(TAG, "snap right");
				snapToScreen(mCurScreen + 1);
            } else {
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel snaps to the nearest screen without checking velocity.
			snapToDestination();
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}
}
