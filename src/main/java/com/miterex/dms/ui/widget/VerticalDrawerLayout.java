package com.miterex.dms.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * The filter drawer of the report and history screens: a panel that slides down from the top edge
 * of this layout over the content, dimming the content below it; a tap on the dimmed content
 * closes it. The last child is the drawer panel (full width, its own height: wrap_content, a size
 * or match_parent); the children before it are the content and fill the layout, stacked as in a
 * FrameLayout. Children take layout margins. The drawer starts closed.
 * isDrawerOpen() tells the state asked for last (openDrawerView/closeDrawer), also while the panel
 * is still moving; the listener hears onDrawerOpened/onDrawerClosed when the move ends.
 */
public class VerticalDrawerLayout extends ViewGroup {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_SETTLING = 2;
    private static final int SCRIM_COLOR = 0x99000000;
    private static final long DURATION = 250;

    private final Paint scrimPaint = new Paint();
    private DrawerListener drawerListener;
    private ValueAnimator animator;
    private boolean open;
    private boolean pendingMove;
    /** 0 closed .. 1 open */
    private float offset;
    private boolean scrimTouch;

    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setDrawerListener(DrawerListener listener) {
        drawerListener = listener;
    }

    public boolean isDrawerOpen() {
        return open;
    }

    public void openDrawerView() {
        moveTo(true);
    }

    public void closeDrawer() {
        moveTo(false);
    }

    private View getDrawerView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    private void moveTo(boolean toOpen) {
        if (open == toOpen && animator == null && !pendingMove && offset == (toOpen ? 1f : 0f)) {
            return;
        }
        open = toOpen;
        View drawer = getDrawerView();
        if (drawer == null) {
            offset = toOpen ? 1 : 0;
            return;
        }
        if (toOpen) {
            drawer.setVisibility(VISIBLE);
        }
        if (drawer.getHeight() > 0 && isAttachedToWindow() && !isLayoutRequested()) {
            pendingMove = false;
            animateTo(toOpen ? 1f : 0f);
        } else {
            // not laid out yet: the move starts from onLayout
            pendingMove = true;
            requestLayout();
        }
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final View drawer = getDrawerView();
        if (offset == target) {
            finishMove(drawer);
            return;
        }
        if (drawerListener != null) {
            drawerListener.onDrawerStateChanged(STATE_SETTLING);
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration((long) (DURATION * Math.abs(target - offset)));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset(drawer, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    animator = null;
                    finishMove(drawer);
                }
            }
        });
        animator.start();
    }

    private void setOffset(View drawer, float newOffset) {
        offset = newOffset;
        applyOffset(drawer);
        if (drawerListener != null) {
            drawerListener.onDrawerSlide(drawer, offset);
        }
        invalidate();
    }

    private void finishMove(View drawer) {
        setOffset(drawer, open ? 1f : 0f);
        if (!open) {
            drawer.setVisibility(INVISIBLE);
        }
        if (drawerListener != null) {
            if (open) {
                drawerListener.onDrawerOpened(drawer);
            } else {
                drawerListener.onDrawerClosed(drawer);
            }
            drawerListener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    private void applyOffset(View drawer) {
        if (drawer != null) {
            drawer.setTranslationY(-(drawer.getBottom()) * (1f - offset));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = getDrawerView();
        if (drawer != null && !open) {
            drawer.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        View drawer = getDrawerView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(innerWidth) - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            int availHeight = Math.max(0, innerHeight - lp.topMargin - lp.bottomMargin);
            int childHeightSpec;
            if (child != drawer || lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(availHeight, MeasureSpec.EXACTLY);
            } else if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, availHeight), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(availHeight, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        final View drawer = getDrawerView();
        if (drawer == null) {
            return;
        }
        if (animator == null) {
            applyOffset(drawer);
            if (!open && !pendingMove && offset == 0 && drawer.getVisibility() == VISIBLE) {
                drawer.setVisibility(INVISIBLE);
            }
        }
        if (pendingMove && drawer.getHeight() > 0) {
            pendingMove = false;
            if (isAttachedToWindow()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        animateTo(open ? 1f : 0f);
                    }
                });
            } else {
                offset = open ? 1f : 0f;
                applyOffset(drawer);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        View drawer = getDrawerView();
        if (child == drawer && offset > 0 && drawer != null) {
            int alpha = (int) (((SCRIM_COLOR >>> 24) & 0xff) * offset);
            scrimPaint.setColor((alpha << 24) | (SCRIM_COLOR & 0xffffff));
            float top = Math.max(0, drawer.getBottom() + drawer.getTranslationY());
            canvas.drawRect(0, top, getWidth(), getHeight(), scrimPaint);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        return result;
    }

    private boolean isOnScrim(MotionEvent ev) {
        View drawer = getDrawerView();
        if (drawer == null || offset <= 0) {
            return false;
        }
        return ev.getY() > drawer.getBottom() + drawer.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrimTouch = isOnScrim(ev);
        }
        return scrimTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrimTouch) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            scrimTouch = false;
            if (isOnScrim(event)) {
                closeDrawer();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            scrimTouch = false;
        }
        return true;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
