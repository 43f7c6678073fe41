// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart), written from the app's callers: a
// view that draws its PieData on a Canvas - slices from the rotation angle in the data set's colours (optionally
// with a hole), values (as percentages if asked) inside or outside on leader lines, entry labels if asked, and the
// legend. Dragging turns the pie (it runs on, slowing by the friction coefficient) and a tap highlights a slice
// (shifted outward); animateY sweeps the slices open. The callers give no description or centre text, so none is
// drawn.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float dp;
	private final int touchSlop;
	private PieData data;
	private boolean usePercentValues;
	private float offsetLeft, offsetTop, offsetRight, offsetBottom;
	private float friction = 0.9f;
	private boolean drawHole = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean highlightPerTap = true;
	private boolean drawEntryLabels = true;
	private int entryLabelColor = Color.WHITE;
	private float entryLabelTextSize = 13f;
	private float phaseY = 1f;
	private int highlighted = -1;
	// 触摸
	private float centerX, centerY, radius;
	private float downX, downY, lastAngle, velocity;
	private long lastTime;
	private boolean dragging;

	private final Runnable decelerate = new Runnable() {
		@Override
		public void run() {
			velocity *= friction;
			if (Math.abs(velocity) < 0.01f) {
				return;
			}
			rotationAngle += velocity * 16;
			invalidate();
			postOnAnimation(this);
		}
	};

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dp = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		highlighted = -1;
		invalidate();
	}

	/** Values are shown as their share of the total, in percent. */
	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	/** Extra room (dp) around the pie. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		offsetLeft = left;
		offsetTop = top;
		offsetRight = right;
		offsetBottom = bottom;
	}

	/** 0 stops the pie when the finger lifts; closer to 1 lets it turn on longer. */
	public void setDragDecelerationFrictionCoef(float coef) {
		friction = Math.max(0f, Math.min(coef, 0.999f));
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	/** There is never centre text here (callers set none), so there is nothing to show or hide. */
	public void setDrawCenterText(boolean enabled) {
		// no centre text
	}

	/** Degrees, clockwise from three o'clock, where the first slice starts. */
	public void setRotationAngle(float angle) {
		this.rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		this.rotationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		this.highlightPerTap = enabled;
	}

	public void setDrawEntryLabels(boolean enabled) {
		this.drawEntryLabels = enabled;
	}

	public void setEntryLabelColor(int color) {
		this.entryLabelColor = color;
	}

	/** dp. */
	public void setEntryLabelTextSize(float size) {
		this.entryLabelTextSize = size;
	}

	/** Highlights the slices at these indices; null or empty clears the highlight. */
	public void highlightValues(int[] indices) {
		highlighted = indices == null || indices.length == 0 ? -1 : indices[0];
		invalidate();
	}

	/** Sweeps the slices open over durationMillis, following easing. */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		// EaseInOutQuad, the one curve there is
		animator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float total() {
		float total = 0;
		for (PieEntry e : data.getDataSet().getEntries()) {
			total += e.getValue();
		}
		return total;
	}

	/** Lays the legend entries out in centred rows from y; returns the height used. */
	private float drawLegend(Canvas canvas, float y, boolean draw) {
		PieDataSet set = data.getDataSet();
		float form = 8 * dp, space = legend.getXEntrySpace() * dp, lineGap = legend.getYEntrySpace() * dp;
		textPaint.setTextSize(10 * dp);
		textPaint.setColor(legend.getTextColor());
		textPaint.setTextAlign(Paint.Align.LEFT);
		float lineHeight = Math.max(form, textPaint.getFontSpacing());
		float maxWidth = getWidth() - 16 * dp;
		List<Integer> row = new ArrayList<>();
		float rowWidth = 0, height = 0;
		List<PieEntry> entries = set.getEntries();
		for (int i = 0; i <= entries.size(); i++) {
			float w = i < entries.size() ? form + 4 * dp + textPaint.measureText(String.valueOf(entries.get(i).getLabel())) : 0;
			if (i == entries.size() || (!row.isEmpty() && rowWidth + space + w > maxWidth)) {
				if (draw) {
					float x = (getWidth() - rowWidth) / 2;
					for (int index : row) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(set.getColor(index));
						canvas.drawRect(x, y + height + (lineHeight - form) / 2, x + form, y + height + (lineHeight + form) / 2, paint);
						String label = String.valueOf(entries.get(index).getLabel());
						canvas.drawText(label, x + form + 4 * dp, y + height + lineHeight * 0.8f, textPaint);
						x += form + 4 * dp + textPaint.measureText(label) + space;
					}
				}
				if (!row.isEmpty()) {
					height += lineHeight + lineGap;
				}
				row.clear();
				rowWidth = 0;
			}
			if (i < entries.size()) {
				rowWidth += (row.isEmpty() ? 0 : space) + w;
				row.add(i);
			}
		}
		return height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty()) {
			textPaint.setTextSize(12 * dp);
			textPaint.setColor(Color.rgb(247, 189, 51));
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
			return;
		}
		PieDataSet set = data.getDataSet();
		List<PieEntry> entries = set.getEntries();
		float top = getPaddingTop() + offsetTop * dp, bottom = getHeight() - getPaddingBottom() - offsetBottom * dp;
		if (legend.isEnabled()) {
			float h = drawLegend(canvas, 0, false);
			if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
				drawLegend(canvas, top, true);
				top += legend.isDrawInside() ? 0 : h;
			} else {
				drawLegend(canvas, bottom - h, true);
				bottom -= legend.isDrawInside() ? 0 : h;
			}
		}
		float left = getPaddingLeft() + offsetLeft * dp, right = getWidth() - getPaddingRight() - offsetRight * dp;
		float shift = set.getSelectionShift() * dp;
		boolean outside = data.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
		centerX = (left + right) / 2;
		centerY = (top + bottom) / 2;
		radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - shift);
		if (outside) {
			radius /= 1 + set.getValueLinePart1Length();
		}
		float total = total();

		float angle = rotationAngle;
		float[] mids = new float[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			float sweep = total > 0 ? entries.get(i).getValue() / total * 360f * phaseY : 0;
			mids[i] = angle + sweep / 2;
			float dx = 0, dy = 0;
			if (i == highlighted) {
				dx = (float) Math.cos(Math.toRadians(mids[i])) * shift;
				dy = (float) Math.sin(Math.toRadians(mids[i])) * shift;
			}
			oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, true, paint);
			if (set.getSliceSpace() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(set.getSliceSpace() * dp);
				paint.setColor(Color.WHITE);
				canvas.drawArc(oval, angle, sweep, true, paint);
			}
			angle += sweep;
		}
		if (drawHole) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, radius * 0.5f, paint);
		}

		// 标签与数值
		boolean labelsOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
		for (int i = 0; i < entries.size(); i++) {
			PieEntry e = entries.get(i);
			double a = Math.toRadians(mids[i]);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			float value = usePercentValues && total > 0 ? e.getValue() / total * 100f : e.getValue();
			String valueText = data.isDrawValuesEnabled() ? data.getFormattedValue(value) : null;
			String labelText = drawEntryLabels ? String.valueOf(e.getLabel()) : null;
			String outText = join(labelsOutside ? labelText : null, outside ? valueText : null);
			String inText = join(labelsOutside ? null : labelText, outside ? null : valueText);
			if (outText != null) {
				float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
				float r2 = radius * (1 + set.getValueLinePart1Length());
				float x2 = centerX + cos * r2, y2 = centerY + sin * r2;
				float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(set.getValueLineWidth() * dp);
				paint.setColor(set.getValueLineColor());
				canvas.drawLine(centerX + cos * r1, centerY + sin * r1, x2, y2, paint);
				canvas.drawLine(x2, y2, x3, y2, paint);
				textPaint.setTextSize(data.getValueTextSize() * dp);
				textPaint.setColor(data.getValueTextColor());
				textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(outText, x3 + (cos >= 0 ? 2 : -2) * dp, y2 + textPaint.getTextSize() / 3, textPaint);
			}
			if (inText != null) {
				float r = drawHole ? radius * 0.75f : radius * 0.6f;
				textPaint.setTextSize((labelsOutside || labelText == null ? data.getValueTextSize() : entryLabelTextSize) * dp);
				textPaint.setColor(labelsOutside || labelText == null ? data.getValueTextColor() : entryLabelColor);
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(inText, centerX + cos * r, centerY + sin * r, textPaint);
			}
		}
	}

	private static String join(String a, String b) {
		return a == null ? b : b == null ? a : a + " " + b;
	}

	private float angleOf(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(decelerate);
				downX = event.getX();
				downY = event.getY();
				lastAngle = angleOf(downX, downY);
				lastTime = event.getEventTime();
				velocity = 0;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop && rotationEnabled) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					float a = angleOf(event.getX(), event.getY());
					float delta = a - lastAngle;
					if (delta > 180) {
						delta -= 360;
					} else if (delta < -180) {
						delta += 360;
					}
					long dt = Math.max(1, event.getEventTime() - lastTime);
					velocity = delta / dt;
					rotationAngle += delta;
					lastAngle = a;
					lastTime = event.getEventTime();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					postOnAnimation(decelerate);
				} else if (highlightPerTap) {
					tap(event.getX(), event.getY());
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return true;
			default:
				return true;
		}
	}

	private void tap(float x, float y) {
		int hit = -1;
		if (Math.hypot(x - centerX, y - centerY) <= radius && !(drawHole && Math.hypot(x - centerX, y - centerY) < radius * 0.5f)) {
			float total = total();
			float a = ((angleOf(x, y) - rotationAngle) % 360 + 360) % 360;
			float start = 0;
			List<PieEntry> entries = data.getDataSet().getEntries();
			for (int i = 0; i < entries.size() && total > 0; i++) {
				float sweep = entries.get(i).getValue() / total * 360f;
				if (a >= start && a < start + sweep) {
					hit = i;
					break;
				}
				start += sweep;
			}
		}
		highlighted = hit == highlighted ? -1 : hit;
		invalidate();
	}
}
