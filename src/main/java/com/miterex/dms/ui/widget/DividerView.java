/*
 * Draws one dashed line through the middle of the view, either horizontal or vertical. The
 * constructor reads the dash length, gap length, stroke width, color and orientation from the
 * DividerView styleable attributes into a single Paint. onDraw reuses that Paint on every pass,
 * and setBgColor changes its color and requests a redraw.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miterex.dms.R;

public class DividerView extends View {

    /**
     * Orientation codes are compared against the attribute read at index 4, and horizontal is the
     * default.
     */
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;
    private Paint mPaint;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView, 0, 0);
        int drawWidth = 0;
        int drawHeight = 0;
        int strokeWidth = 0;
        int color = 0;
        try {
            // Indices 0 to 3 are read by position from the styleable array. The defaults are a 5px
            // dash, a 5px gap, a 3px stroke and black.
            drawWidth = a.getDimensionPixelSize(0, 5);
            drawHeight = a.getDimensionPixelSize(1, 5);
            strokeWidth = a.getDimensionPixelSize(2, 3);
            color = a.getColor(3, Color.BLACK);
            orientation = a.getInt(4, ORIENTATION_HORIZONTAL);
        } finally {
            a.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color); //虚线的颜色

        mPaint.setStyle(Paint.Style.STROKE);// 线条样式
        mPaint.setStrokeWidth(strokeWidth);// 线条宽
        // The interval array alternates on and off lengths, so {5, 5} draws 5px dashes separated
        // by 5px gaps, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{drawWidth, drawHeight}, 0));
    }

    public void setBgColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any orientation value other than 0 falls through to the vertical branch.
        if (orientation == ORIENTATION_HORIZONTAL) {
            // The line sits at half the height, so a 10px-tall view draws at y=5 with the stroke
            // centered on it.
            float position = (getHeight() * 0.5f);
            // 横线
            canvas.drawLine(0, position, getWidth(), position, mPaint);
        } else {
            // 竖线
            float position = (getWidth() * 0.5f);
            canvas.drawLine(position, 0, position, getHeight(), mPaint);
        }
    }
}
