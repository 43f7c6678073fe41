// Stand-in for com.github.mikephil.charting.charts.RadarChart (MPAndroidChart), written from the app's callers: a
// view that draws its RadarData on a Canvas - one spoke per entry from twelve o'clock, the web (spokes and the
// Y axis' rings in their widths, colours and alpha), each data set as an outlined and optionally filled polygon
// scaled to the Y axis range, values, the X labels from the X axis formatter at the spoke ends, and the legend.
// A tap highlights the nearest spoke's points as the data sets ask; animateY grows the polygons. The description
// has no text (callers give none), so none is drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.text.DecimalFormat;

public class RadarChart extends View {
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis yAxis = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float dp;
	private RadarData data;
	private float webLineWidth = 2.5f;
	private float webLineWidthInner = 1.5f;
	private int webColor = Color.rgb(122, 122, 122);
	private int webColorInner = Color.rgb(122, 122, 122);
	private int webAlpha = 150;
	private float phaseY = 1f;
	private int highlighted = -1;
	private float centerX, centerY, downX, downY;
	private int spokes;

	public RadarChart(Context context) {
		this(context, null);
	}

	public RadarChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dp = getResources().getDisplayMetrics().density;
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getYAxis() {
		return yAxis;
	}

	public void setData(RadarData data) {
		this.data = data;
		highlighted = -1;
		invalidate();
	}

	/** dp, spokes. */
	public void setWebLineWidth(float width) {
		this.webLineWidth = width;
	}

	public void setWebColor(int color) {
		this.webColor = color;
	}

	/** dp, rings. */
	public void setWebLineWidthInner(float width) {
		this.webLineWidthInner = width;
	}

	public void setWebColorInner(int color) {
		this.webColorInner = color;
	}

	/** 0-255, for spokes and rings. */
	public void setWebAlpha(int alpha) {
		this.webAlpha = alpha;
	}

	/** Grows the polygons from the centre over durationMillis. */
	public void animateY(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private static float x(float cx, float r, int i, int n) {
		return cx + r * (float) Math.cos(Math.toRadians(-90 + 360.0 * i / n));
	}

	private static float y(float cy, float r, int i, int n) {
		return cy + r * (float) Math.sin(Math.toRadians(-90 + 360.0 * i / n));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = 0;
		float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
		if (data != null && data.getDataSets() != null) {
			for (IRadarDataSet item : data.getDataSets()) {
				RadarDataSet set = (RadarDataSet) item;
				n = Math.max(n, set.getEntries().size());
				for (int i = 0; i < set.getEntries().size(); i++) {
					dataMin = Math.min(dataMin, set.getEntries().get(i).getValue());
					dataMax = Math.max(dataMax, set.getEntries().get(i).getValue());
				}
			}
		}
		spokes = n;
		if (n == 0) {
			textPaint.setTextSize(12 * dp);
			textPaint.setColor(Color.rgb(247, 189, 51));
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
			return;
		}
		float top = getPaddingTop() + 4 * dp, bottom = getHeight() - getPaddingBottom() - 4 * dp;

		// 图例
		if (legend.isEnabled()) {
			textPaint.setTextSize(10 * dp);
			textPaint.setTextAlign(Paint.Align.LEFT);
			float form = 8 * dp, gap = legend.getXEntrySpace() * dp;
			float width = -gap;
			for (IRadarDataSet item : data.getDataSets()) {
				width += gap + form + 4 * dp + textPaint.measureText(String.valueOf(((RadarDataSet) item).getLabel()));
			}
			float lineHeight = textPaint.getFontSpacing();
			boolean atTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
			float ly = atTop ? top : bottom - lineHeight;
			float lx = (getWidth() - width) / 2;
			for (IRadarDataSet item : data.getDataSets()) {
				RadarDataSet set = (RadarDataSet) item;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getColor());
				canvas.drawRect(lx, ly + (lineHeight - form) / 2, lx + form, ly + (lineHeight + form) / 2, paint);
				textPaint.setColor(legend.getTextColor());
				String label = String.valueOf(set.getLabel());
				canvas.drawText(label, lx + form + 4 * dp, ly + lineHeight * 0.8f, textPaint);
				lx += form + 4 * dp + textPaint.measureText(label) + gap;
			}
			if (!legend.isDrawInside()) {
				if (atTop) {
					top += lineHeight + legend.getYEntrySpace() * dp;
				} else {
					bottom -= lineHeight + legend.getYEntrySpace() * dp;
				}
			}
		}

		float labelRoom = xAxis.isEnabled() ? (xAxis.getTextSize() * 2 + xAxis.getXOffset()) * dp : 0;
		centerX = getWidth() / 2f;
		centerY = (top + bottom) / 2;
		float radius = Math.max(0, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), bottom - top) / 2 - labelRoom);
		float yMin = yAxis.getAxisMinimum() != null ? yAxis.getAxisMinimum() : Math.min(0, dataMin);
		float yMax = yAxis.getAxisMaximum() != null ? yAxis.getAxisMaximum() : dataMax;
		float range = yMax > yMin ? yMax - yMin : 1;

		// 网
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(webColor);
		paint.setAlpha(webAlpha);
		paint.setStrokeWidth(webLineWidth * dp);
		for (int i = 0; i < n; i++) {
			canvas.drawLine(centerX, centerY, x(centerX, radius, i, n), y(centerY, radius, i, n), paint);
		}
		int rings = Math.max(2, yAxis.getLabelCount()) - 1;
		paint.setColor(webColorInner);
		paint.setAlpha(webAlpha);
		paint.setStrokeWidth(webLineWidthInner * dp);
		textPaint.setTextSize(yAxis.getTextSize() * dp);
		textPaint.setColor(yAxis.getTextColor());
		textPaint.setTextAlign(Paint.Align.LEFT);
		for (int k = 1; k <= rings; k++) {
			float r = radius * k / rings;
			path.reset();
			for (int i = 0; i < n; i++) {
				if (i == 0) {
					path.moveTo(x(centerX, r, i, n), y(centerY, r, i, n));
				} else {
					path.lineTo(x(centerX, r, i, n), y(centerY, r, i, n));
				}
			}
			path.close();
			canvas.drawPath(path, paint);
			if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled()) {
				canvas.drawText(yAxis.getFormattedLabel(yMin + range * k / rings), centerX + 2 * dp, centerY - r, textPaint);
			}
		}

		// 数据
		DecimalFormat valueFormat = new DecimalFormat("#.#");
		for (IRadarDataSet item : data.getDataSets()) {
			RadarDataSet set = (RadarDataSet) item;
			int count = set.getEntries().size();
			if (count == 0) {
				continue;
			}
			path.reset();
			for (int i = 0; i < count; i++) {
				float r = radius * (set.getEntries().get(i).getValue() - yMin) / range * phaseY;
				if (i == 0) {
					path.moveTo(x(centerX, r, i, n), y(centerY, r, i, n));
				} else {
					path.lineTo(x(centerX, r, i, n), y(centerY, r, i, n));
				}
			}
			path.close();
			if (set.isDrawFilledEnabled()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getFillColor());
				paint.setAlpha(set.getFillAlpha());
				canvas.drawPath(path, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth() * dp);
			canvas.drawPath(path, paint);
			textPaint.setTextSize(data.getValueTextSize() * dp);
			textPaint.setColor(data.getValueTextColor());
			textPaint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < count; i++) {
				float v = set.getEntries().get(i).getValue();
				float r = radius * (v - yMin) / range * phaseY;
				float px = x(centerX, r, i, n), py = y(centerY, r, i, n);
				if (data.isDrawValuesEnabled()) {
					canvas.drawText(valueFormat.format(v), px, py - 4 * dp, textPaint);
				}
				if (i == highlighted) {
					paint.setStrokeWidth(2 * dp);
					if (set.isDrawHighlightIndicatorsEnabled()) {
						canvas.drawLine(px, top, px, bottom, paint);
						canvas.drawLine(0, py, getWidth(), py, paint);
					}
					if (set.isDrawHighlightCircleEnabled()) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.WHITE);
						canvas.drawCircle(px, py, 4 * dp, paint);
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(set.getColor());
						canvas.drawCircle(px, py, 4 * dp, paint);
					}
				}
			}
		}

		// X 标签
		if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
			textPaint.setTextSize(xAxis.getTextSize() * dp);
			textPaint.setColor(xAxis.getTextColor());
			textPaint.setTextAlign(Paint.Align.CENTER);
			float r = radius + (xAxis.getXOffset() + xAxis.getTextSize()) * dp;
			for (int i = 0; i < n; i++) {
				canvas.drawText(xAxis.getFormattedLabel(i), x(centerX, r, i, n),
						y(centerY, r, i, n) + (xAxis.getTextSize() / 3 + xAxis.getYOffset()) * dp, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (spokes == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < 10 * dp) {
			// 最近的一根辐条
			double a = Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX)) + 90 + 180.0 / spokes;
			int index = (int) (((a % 360) + 360) % 360 / (360.0 / spokes));
			highlighted = index == highlighted ? -1 : index;
			invalidate();
		}
		return true;
	}
}
