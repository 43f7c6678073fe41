package com.miterex.dms.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Tab button with a red badge at its top right corner. numberStyle 1 draws a plain dot;
 * numberStyle 2 draws the text given to setNumberDot (a count) in a red rounded badge.
 */
public class AppRadioButton extends AppCompatRadioButton {

    public int numberStyle = 1;

    private boolean showDot;
    private String dotText = "";
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public AppRadioButton(Context context) {
        this(context, null);
    }

    public AppRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public AppRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.parseColor("#F4333C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setNumberDot(boolean show, String text) {
        showDot = show;
        dotText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showDot) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        // badge sits right of the centred text
        float textWidth = getPaint().measureText(getText().toString());
        float anchorX = Math.min(getWidth() / 2f + textWidth / 2f, getWidth() - 10 * dp);
        float top = getPaddingTop() + 2 * dp;
        if (numberStyle == 2 && dotText.length() > 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float h = fm.descent - fm.ascent + 2 * dp;
            float w = Math.max(h, textPaint.measureText(dotText) + 8 * dp);
            rect.set(anchorX, top, anchorX + w, top + h);
            canvas.drawRoundRect(rect, h / 2, h / 2, bgPaint);
            canvas.drawText(dotText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        } else {
            float r = 3.5f * dp;
            canvas.drawCircle(anchorX + r, top + r, r, bgPaint);
        }
    }
}
