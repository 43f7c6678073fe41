/*
 * Centers a radio button's compound drawable together with its text as one block, instead of
 * leaving the drawable pinned to an edge. onLayout reads the four compound drawables and sets
 * gravity toward the drawable's side. For a top or bottom drawable it also caches the height of
 * one text line. onDraw then measures the drawable plus the text and shifts the canvas so the
 * block sits in the middle. onDraw reads the array that onLayout fills, so a layout pass has to
 * come before the first draw.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

public class DrawableCenterRadioButton extends AppCompatRadioButton {

    /**
     * Holds the compound drawables in left, top, right, bottom order and is refreshed on every
     * layout.
     */
    private Drawable[] mDrawables;

    /**
     * Height of one text line in pixels, computed as descent minus ascent and rounded up. It is
     * set only when a top or bottom drawable is present.
     */
    private float mFontHeight;

    /**
     * The last canvas shift applied in onDraw. It stays 0 until a draw happens with a compound
     * drawable set.
     */
    private float mOffSize;

    public DrawableCenterRadioButton(Context context) {
        super(context);
        init();
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mDrawables = getCompoundDrawables();
        // Left and right drawables take priority. Top and bottom drawables are only considered
        // when both horizontal slots are empty.
        if (mDrawables[0] != null || mDrawables[2] != null) {
            int gravity = Gravity.CENTER_VERTICAL;
            if (mDrawables[0] != null) {
                gravity |= Gravity.LEFT;
            } else {
                // Gravity pushes the content to the drawable's edge, and onDraw then shifts it
                // back toward the center.
                gravity |= Gravity.RIGHT;
            }
            setGravity(gravity);
        } else if (mDrawables[1] != null || mDrawables[3] != null) {
            int gravity = Gravity.CENTER_HORIZONTAL;
            if (mDrawables[1] != null) {
                gravity |= Gravity.TOP;
            } else {
                gravity |= Gravity.BOTTOM;
            }
            setGravity(gravity);
            Paint.FontMetrics fm = getPaint().getFontMetrics();
            // For example, an ascent of -20.3 and a descent of 5.1 give ceil(25.4) = 26.
            mFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int padding = getCompoundDrawablePadding();
        if (mDrawables[0] != null) {
            String text = getText().toString();
            float width = getPaint().measureText(text);
            float drawableWidth = mDrawables[0].getIntrinsicWidth();
            float bodyWidth = drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth += (width + padding);
            }
            // The content starts at the left edge, so shifting right by half the leftover width
            // centers it. For example, width 200, drawable 24, text 60 and padding 8 give a body
            // of 92 and a shift of 54.
            mOffSize = (getWidth() - bodyWidth) / 2.0f;
            canvas.translate(mOffSize, 0);
        } else if (mDrawables[2] != null) {
            String text = getText().toString();
            float width = getPaint().measureText(text);
            float drawableWidth = mDrawables[2].getIntrinsicWidth();
            float bodyWidth = drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth += (width + padding);
            }
            // With right gravity the content ends at the right edge, so the shift is negative and
            // moves it left. The same numbers as above give -54.
            mOffSize = (bodyWidth - getWidth()) / 2.0f;
            canvas.translate(mOffSize, 0);
        } else if (mDrawables[1] != null) {
            // The vertical cases use heights: the drawable's intrinsic height plus one cached text
            // line and the padding.
            float drawableWidth = mDrawables[1].getIntrinsicHeight();
            float bodyWidth = drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth += (mFontHeight + padding);
            }
            mOffSize = (getHeight() - bodyWidth) / 2.0f;
            canvas.translate(0, mOffSize);
        } else if (mDrawables[3] != null) {
            float drawableWidth = mDrawables[3].getIntrinsicHeight();
            float bodyWidth = drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth += (mFontHeight + padding);
            }
            mOffSize = (bodyWidth - getHeight()) / 2.0f;
            canvas.translate(0, mOffSize);
        }
        // The translation set above applies to the superclass drawing of both the drawable and the
        // text.
        super.onDraw(canvas);
    }

    /**
     * Returns the shift from the most recent onDraw that had a compound drawable.
     */
    public float getOffSize() {
        return mOffSize;
    }
}
