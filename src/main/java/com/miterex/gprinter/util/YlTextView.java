/*
 * Renders a list of text lines on a white background as a fixed-pitch grid 48 cells wide,
 * imitating a printed receipt. The constructors measure one cell width and one line height from
 * the shared Paint. onDraw centres the whole block in the padded area and draws each character
 * separately at its cell position, reading whatever list setStrings last stored.
 */
package com.miterex.gprinter.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miterex.gprinter.PrintUtil;

import java.util.List;

public class YlTextView extends View {

    private Paint paint;
    private static final float TextSize = 20;
    private static final int LinePad = 8;

    /**
     * Pixel width of one character cell, taken from the measured width of "L".
     */
    private int wordWidth;
    /**
     * Row spacing: the font's top-to-descent extent rounded up, plus LinePad.
     */
    private int lineHeight;

    private List<String> strings;


    public YlTextView(Context context) {
        super(context);
        init();
    }

    public YlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public YlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        // The text size must be set before measuring, because both measurements depend on it.
        paint.setTextSize(TextSize);
        getLineHeight();
        getWordWidth();
    }

    private void getLineHeight() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // For example, an extent of 23.2 rounds up to 24, giving 32 with the padding.
        lineHeight = LinePad + (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
    }

    private void getWordWidth() {
        String str = "L";
        float[] widthArr = new float[str.length()];
        paint.getTextWidths(str, widthArr);
        float widthSum = 0;
        for (int i=0;i<widthArr.length;i++) {
            widthSum += widthArr[i];
        }
        // Truncating and then adding one rounds up, so 11.6 becomes 12.
        wordWidth = 1 + (int)widthSum;
    }

    public void setStrings(List<String> strings) {
        this.strings = strings;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TextSize);
        paint.setAntiAlias(true);

        if (strings != null && strings.size() != 0) {
            int lineNum;
            if (strings == null) {
                lineNum = 0;
            } else {
                lineNum = strings.size();
            }
            // Text block is 48 character cells wide, centered within the padding
            int width = wordWidth * 48;
            int height = lineNum * lineHeight;
            // If the content area is 600 wide and the block is 480, x is the left padding plus 60;
            // a block wider than the area starts left of the padding.
            int x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;

            for (int i=0;i<strings.size();i++) {
                String line = strings.get(i);
                if (line == null || line.length() == 0) {
                    // Skipped lines still keep their row, because the row position comes from i.
                    continue;
                }
                int index = 0;
                for (int j=0;j<line.length();j++) {
                    Character ch = line.charAt(j);
                    // The baseline sits one full line below the top of its row.
                    canvas.drawText(""+ch, x + wordWidth * index, y + (i+1)*lineHeight, paint);
                    // The column advances by the cell count PrintUtil reports for this character,
                    // which shifts every later character on the line.
                    index += PrintUtil.length("" + ch);
                }
            }
        }
    }
}
