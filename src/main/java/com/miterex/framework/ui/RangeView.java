/*
 * Draws a circular progress ring in three layers: a grey disc, a red wedge sweeping clockwise from
 * twelve o'clock in proportion to progress over max, and a white disc on top that leaves a ring
 * strokeWidth thick. Only setProgres triggers a redraw; the other setters take effect on the next
 * draw.
 */
package com.miterex.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RangeView extends View {

	private int color_inner;
	private int color_unselect;
	private int color_select;
	private int max;
	private int progress;
	private int strokeWidth;  //线条粗细
	private int inner_radio;
	private int outer_radio;
	private int adr;

	
	public RangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

	public RangeView(Context context) {
		super(context);
        init();
	}

    public void init(){
        color_inner = Color.WHITE;
        color_unselect = Color.GRAY;
        color_select = Color.RED;
        max = 100;
        progress = 0;

    }

	public void setInnerColor(int color_inner) {
		this.color_inner = color_inner;
	}

	public void setUnselectColor(int color_unselect) {
		this.color_unselect = color_unselect;
	}

	public void setSelectColor(int color_select) {
		this.color_select = color_select;
	}



	public void setMax(int max) {
		this.max = max;
	}



	public void setProgres(int progres) {
		this.progress = progres;
		invalidate();
	}



	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}


	public void setAdr(int adr) {
		this.adr = adr;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
        int x = getWidth()/2;
        int y = getHeight()/2;
        // The outer radius is the smaller half-dimension minus the adr margin, so the circle fits
        // the view. For example, a 200x300 view with adr 10 gives 90.
        outer_radio = x>y?(y-adr):(x-adr);
        inner_radio = outer_radio - strokeWidth;
        paint.setColor(color_unselect);
        canvas.drawCircle(x, y, outer_radio, paint);
        // Integer sweep in degrees: progress 25 of max 100 gives 90. max must not be 0, because
        // integer division by zero throws.
        int arc = progress * 360/max;
        paint.setColor(color_select);
        // The wedge is drawn in the view's bounds inset by adr on each side, so it matches the
        // outer circle only when the view is square.
        RectF oval = new RectF(adr,adr,getWidth()-adr,getHeight()-adr);
        canvas.drawArc(oval, -90, arc, true, paint);
        paint.setColor(color_inner);
        canvas.drawCircle(x, y, inner_radio, paint);
	}
	
}
