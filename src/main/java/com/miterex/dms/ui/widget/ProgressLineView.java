/*
 * Draws a horizontal bar split at progress divided by max, with the left part in the sub-yellow
 * color and the rest in the background color. Call setMaxProgress before setProgress, because only
 * setProgress triggers a redraw.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.miterex.dms.R;
import com.miterex.framework.util.StrUtil;

public class ProgressLineView extends View {
    private Paint  mPaint=new Paint();
    private Paint  mRightPaint=new Paint();

    private   double   mProgress; //进度
    private   double   mMaxProgress; //最大进度

    public ProgressLineView(Context context) {
        super(context);
        init();
    }

    public ProgressLineView(Context context,   AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressLineView(Context context,   AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor( getResources().getColor(R.color.color_sub_yellow));
        mRightPaint.setColor(getResources().getColor(R.color.colorBg));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Sides set to wrap_content fall back to 300 px; when neither side is AT_MOST, the size
        // from super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //宽高都为wrap_content时
            setMeasuredDimension(300, 300);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //当宽度为wrap_content
            setMeasuredDimension(300, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //当高度为wrap_content
            setMeasuredDimension(widthSize, 300);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.i("ok", "progress:" + mProgress);
        Log.i("ok", "maxProgress:" + mMaxProgress);

        // The ratio is rounded to two decimals before scaling: progress 30 of max 120 gives 0.25,
        // so on a 400 px wide view the split falls at 100 px.
        double v = mProgress / mMaxProgress;
        double progressRate = StrUtil.formatDouble(v,"0.00");
        float width = (float) progressRate * getWidth();
        float height = getHeight();
        canvas.drawRect(0,0,width,height,mPaint);
        // The second rect fills the remainder from the split up to the right edge.
        canvas.drawRect(width,0,getWidth(),height,mRightPaint);
    }

    public void setProgress(double progress){
        this.mProgress=progress;
        invalidate();
    }

    public  void  setMaxProgress(double maxProgress){
        // There is no invalidate here, so a new maximum shows only on the next setProgress or
        // redraw.
        this.mMaxProgress=maxProgress;
    }
}
