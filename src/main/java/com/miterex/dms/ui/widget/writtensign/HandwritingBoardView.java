package com.miterex.dms.ui.widget.writtensign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the finger's strokes in black on the panel colour. getBitmap gives a new
 * bitmap of the panel and its strokes (null while nothing is written); redo wipes the strokes.
 * callback hears canvasWrite(true) when writing starts on an empty board and canvasWrite(false)
 * when it is wiped.
 */
public class HandwritingBoardView extends View {

    public interface Callback {
        void canvasWrite(boolean isNoEmpty);
    }

    public Callback callback;

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int panelColor = Color.WHITE;
    private boolean empty = true;
    private float lastX;
    private float lastY;

    public HandwritingBoardView(Context context) {
        this(context, null);
    }

    public HandwritingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
    }

    public void setPanelColor(int panelColor) {
        this.panelColor = panelColor;
        invalidate();
    }

    /** The written board as a new bitmap, or null when nothing is written. */
    public Bitmap getBitmap() {
        if (empty || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(panelColor);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /** Wipes the board. */
    public void redo() {
        path.reset();
        empty = true;
        invalidate();
        if (callback != null) {
            callback.canvasWrite(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // a tap leaves a dot
                path.lineTo(x + 0.1f, y);
                lastX = x;
                lastY = y;
                if (empty) {
                    empty = false;
                    if (callback != null) {
                        callback.canvasWrite(true);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(panelColor);
        canvas.drawPath(path, paint);
    }
}
