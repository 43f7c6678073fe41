/*
 * A radio button that, after its normal drawing, paints a badge to the upper right of its centre:
 * either a plain dot or a rounded rectangle holding a number text. onSizeChanged stores the view
 * size so that onDraw can move its origin to the centre, and the badge sits at a fixed offset from
 * there. setShowSmallDot and setNumberDot set the flags and request a redraw. The plain dot wins
 * when both flags are on, and turning the number badge on clears the dot flag. A 10dp padding is
 * applied when the bottom padding is zero.
 */
package com.miterex.dms.ui.activity.ywkh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyRadioButton extends AppCompatRadioButton {
    /**
     * Radius of the plain dot in pixels, converted once from 6dp in the constructor.
     */
    private final int circleDotRadius;
    /**
     * Width and height from the last onSizeChanged. They stay 0 until the first layout, so the
     * origin shift in onDraw does nothing before then.
     */
    private int width;
    private int height;
    /**
     * Intrinsic width of the top compound drawable, refreshed whenever the drawables are read or
     * replaced.
     */
    private int intrinsicWidth;
    private Paint mPaint;

    /**
     * Checked before isShowNumberDot in onDraw, so the dot is drawn whenever this is true.
     */
    private boolean isShowDot;
    private boolean isShowNumberDot;
    /**
     * Text inside the number badge. When it is null or empty, nothing is drawn even if
     * isShowNumberDot is on.
     */
    private String numberText;
    /**
     * Badge anchor relative to the view centre, reset to 80,40 raw pixels on every draw. The y
     * value is negated when used, so the badge sits above the centre.
     */
    private float pivotX;
    private float pivotY;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    /**
     * The other constructors pass through here, using radioButtonStyle as the default style.
     */
    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleDotRadius = dip2px(6);
        init();
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right, bottom).
     * The 10dp padding is only applied when the bottom padding is 0, so a layout that sets a
     * non-zero bottom padding keeps its own.
     */
    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[1];
        if (drawable != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
        }
        if (getPaddingBottom() == 0) {
            setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
        }
    }

    /**
     * Repeats the init work, because init only sees the drawables present at construction.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
        }
        if (getPaddingBottom() == 0) {
            setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After this shift, the pivot coordinates are measured from the middle of the view.
        canvas.translate(width / 2, height / 2);
        mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#fe385a"));
        mPaint.setTextSize(24);
        pivotX = 80;
        pivotY = 40;
        if (isShowDot) {
            //小红点
            canvas.drawCircle(pivotX, -pivotY, circleDotRadius, mPaint);
        } else if (isShowNumberDot) {
            //数字红点
            if (!TextUtils.isEmpty(numberText)) {
                // The text width sets how wide the badge rectangle is.
                float mTextLength = mPaint.measureText(numberText);
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                // top is negative and bottom positive, so for example top -25 and bottom 6 give a
                // height of 19.
                float mTextHeight = Math.abs(fontMetrics.top + fontMetrics.bottom);
                // With the pivot at (80,-40), text width 20, height 19 and density 2: left 72, top
                // -53.5, right 108, bottom -21.
                RectF r = new RectF(pivotX - dip2px(4), -pivotY - (mTextHeight / 2) - dip2px(2), pivotX + mTextLength + dip2px(4), -pivotY + mTextHeight);
                canvas.drawRoundRect(r, dip2px(6), dip2px(6), mPaint);
                // Switching to white after the rectangle makes the text contrast with it. Because
                // the paint is recreated on each draw, this change does not carry over.
                mPaint.setColor(Color.parseColor("#ffffff"));
                canvas.drawText(numberText, pivotX, -pivotY + (mTextHeight / 2), mPaint);
            }
        }
    }

    /**
     * Does not clear isShowNumberDot, but onDraw gives the dot priority anyway.
     */
    public void setShowSmallDot(boolean isShowDot) {
        this.isShowDot = isShowDot;
        invalidate();
    }

    /**
     * Turning the number badge off leaves isShowDot as it was, so an earlier dot can come back.
     */
    public void setNumberDot(boolean isShowNumberDot, String num) {
        this.isShowNumberDot = isShowNumberDot;
        this.numberText = num;
        if (isShowNumberDot) {
            isShowDot = false;
        }
        invalidate();
    }

    /**
     * Rounds half up. At density 2.75, 6dp gives 16.5 + 0.5 = 17 pixels.
     */
    public int dip2px(double dpValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.density * dpValue + 0.5);
    }

}
