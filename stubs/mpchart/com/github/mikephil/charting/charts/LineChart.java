// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart), written from the app's callers: a
// view that draws its LineData on a Canvas - left (and, if enabled, right) Y labels and grid lines, X labels from
// the X axis formatter under the data, then each line (straight or smooth), its filled area, point circles and
// values. animateX reveals the lines from left to right. It draws no legend or description (callers disable both)
// and reacts to no gesture; with touch disabled it leaves touches to its parents.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

public class LineChart extends View {
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private Description description = new Description();
	private LineData data;
	private boolean touchEnabled = true;
	private float phaseX = 1f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float dp;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dp = getResources().getDisplayMetrics().density;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEnabled && super.onTouchEvent(event);
	}

	/** Reveals the lines from left to right over durationMillis. */
	public void animateX(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float labelWidth(YAxis axis, float min, float max) {
		if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
			return 0;
		}
		textPaint.setTextSize(axis.getTextSize() * dp);
		return Math.max(textPaint.measureText(axis.getFormattedLabel(min)), textPaint.measureText(axis.getFormattedLabel(max))) + 6 * dp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean empty = data == null || data.getDataSets() == null;
		float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
		if (!empty) {
			for (ILineDataSet set : data.getDataSets()) {
				for (Entry e : ((LineDataSet) set).getEntries()) {
					xMin = Math.min(xMin, e.getX());
					xMax = Math.max(xMax, e.getX());
					yMin = Math.min(yMin, e.getY());
					yMax = Math.max(yMax, e.getY());
				}
			}
		}
		if (empty || xMin > xMax) {
			textPaint.setTextSize(12 * dp);
			textPaint.setColor(Color.rgb(247, 189, 51));
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
			return;
		}
		if (axisLeft.getAxisMinimum() != null) {
			yMin = axisLeft.getAxisMinimum();
		}
		if (axisLeft.getAxisMaximum() != null) {
			yMax = axisLeft.getAxisMaximum();
		}
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
		if (xMax <= xMin) {
			xMin -= 0.5f;
			xMax += 0.5f;
		}
		float left = getPaddingLeft() + 8 * dp + labelWidth(axisLeft, yMin, yMax);
		float right = getWidth() - getPaddingRight() - 8 * dp - labelWidth(axisRight, yMin, yMax);
		float top = getPaddingTop() + 16 * dp;
		textPaint.setTextSize(xAxis.getTextSize() * dp);
		float xLabelHeight = xAxis.isEnabled() ? textPaint.getFontSpacing() + xAxis.getYOffset() * dp : 0;
		float bottom = getHeight() - getPaddingBottom() - 4 * dp - xLabelHeight;
		float xScale = (right - left) / (xMax - xMin);
		float yScale = (bottom - top) / (yMax - yMin);

		// Y 轴：网格与标签
		int yCount = Math.max(2, axisLeft.getLabelCount());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		for (int i = 0; i < yCount; i++) {
			float v = yMin + i * (yMax - yMin) / (yCount - 1);
			float y = bottom - (v - yMin) * yScale;
			if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
				paint.setColor(axisLeft.getGridColor());
				paint.setPathEffect(axisLeft.getGridDashPathEffect());
				path.reset();
				path.moveTo(left, y);
				path.lineTo(right, y);
				canvas.drawPath(path, paint);
				paint.setPathEffect(null);
			}
			for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
				if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
					textPaint.setTextSize(axis.getTextSize() * dp);
					textPaint.setColor(axis.getTextColor());
					textPaint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
					canvas.drawText(axis.getFormattedLabel(v), axis == axisLeft ? left - 4 * dp : right + 4 * dp, y + textPaint.getTextSize() / 3, textPaint);
				}
			}
		}
		if (axisLeft.isEnabled()) {
			paint.setColor(axisLeft.getAxisLineColor());
			canvas.drawLine(left, top, left, bottom, paint);
		}
		if (axisRight.isEnabled()) {
			paint.setColor(axisRight.getAxisLineColor());
			canvas.drawLine(right, top, right, bottom, paint);
		}

		// X 轴：标签、网格、轴线
		if (xAxis.isEnabled()) {
			int xCount = Math.max(2, xAxis.getLabelCount());
			float step = (xMax - xMin) / (xCount - 1);
			if (xAxis.getGranularity() > 0) {
				step = Math.max(xAxis.getGranularity(), (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity());
			}
			textPaint.setTextSize(xAxis.getTextSize() * dp);
			textPaint.setColor(xAxis.getTextColor());
			textPaint.setTextAlign(Paint.Align.CENTER);
			for (float v = xMin; v <= xMax + step / 1000; v += step) {
				float x = left + (v - xMin) * xScale;
				canvas.drawText(xAxis.getFormattedLabel(v), x, bottom + xLabelHeight, textPaint);
				if (xAxis.isDrawGridLinesEnabled()) {
					paint.setColor(xAxis.getGridColor());
					canvas.drawLine(x, top, x, bottom, paint);
				}
			}
			paint.setColor(xAxis.getAxisLineColor());
			canvas.drawLine(left, bottom, right, bottom, paint);
		}

		// 折线
		DecimalFormat valueFormat = new DecimalFormat("#.#");
		canvas.save();
		canvas.clipRect(0, 0, left + (right - left) * phaseX + 10 * dp, getHeight());
		for (ILineDataSet item : data.getDataSets()) {
			LineDataSet set = (LineDataSet) item;
			int n = set.getEntries().size();
			if (n == 0) {
				continue;
			}
			float[] xs = new float[n], ys = new float[n];
			path.reset();
			for (int i = 0; i < n; i++) {
				Entry e = set.getEntries().get(i);
				xs[i] = left + (e.getX() - xMin) * xScale;
				ys[i] = bottom - (e.getY() - yMin) * yScale;
				if (i == 0) {
					path.moveTo(xs[i], ys[i]);
				} else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
					float mid = (xs[i - 1] + xs[i]) / 2;
					path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
				} else {
					path.lineTo(xs[i], ys[i]);
				}
			}
			if (set.isDrawFilledEnabled()) {
				Path fill = new Path(path);
				fill.lineTo(xs[n - 1], bottom);
				fill.lineTo(xs[0], bottom);
				fill.close();
				Drawable drawable = set.getFillDrawable();
				if (drawable != null) {
					canvas.save();
					canvas.clipPath(fill);
					drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
					drawable.draw(canvas);
					canvas.restore();
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(set.getColor());
					paint.setAlpha(85);
					canvas.drawPath(fill, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth() * dp);
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(9 * dp);
			textPaint.setColor(set.getValueTextColor());
			textPaint.setTextAlign(Paint.Align.CENTER);
			float r = set.getCircleRadius() * dp;
			for (int i = 0; i < n; i++) {
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(xs[i], ys[i], r, paint);
				if (set.isDrawCircleHoleEnabled()) {
					paint.setColor(Color.WHITE);
					canvas.drawCircle(xs[i], ys[i], r / 2, paint);
				}
				canvas.drawText(valueFormat.format(set.getEntries().get(i).getY()), xs[i], ys[i] - r - 3 * dp, textPaint);
			}
		}
		canvas.restore();
	}
}
