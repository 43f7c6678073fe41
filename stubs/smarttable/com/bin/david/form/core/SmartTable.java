// Stand-in for com.bin.david.form.core.SmartTable, written from the app's callers: a view that lays out and draws
// the TableData it is given - optional table title, column letters and row numbers, the column headers (style and
// background from the config), then one row per data object with each column's field read by reflection, wrapped
// at a MultiLineDrawFormat's width, aligned as the column says, backgrounds and text colours from the config's cell
// format. Dragging scrolls the body under the fixed headers; fixed columns stay at the left.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.util.List;

public class SmartTable<T> extends View {
	private static final int SEQUENCE_BG = 0xFFF2F2F2;
	private static final int CONTENT_COLOR = 0xFF333333;

	private final TableConfig config = new TableConfig();
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Rect rect = new Rect();
	private final GestureDetector detector;
	private final float defaultTitleSize;
	private final float contentSize;
	private TableData<T> tableData;

	private int[] colWidths;
	private int[] rowHeights;
	private StaticLayout[] titles;
	private StaticLayout[][] cells;
	private int tableTitleHeight, xSeqHeight, titleRowHeight, ySeqWidth, contentWidth, contentHeight;
	private float offsetX, offsetY;

	public SmartTable(Context context) {
		this(context, null);
	}

	public SmartTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		defaultTitleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		contentSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFFDDDDDD);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				float x = clamp(offsetX + dx, contentWidth - getWidth());
				float y = clamp(offsetY + dy, contentHeight - getHeight());
				if (x != offsetX || y != offsetY) {
					offsetX = x;
					offsetY = y;
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
				return true;
			}
		});
	}

	private static float clamp(float value, float max) {
		return Math.max(0, Math.min(value, Math.max(0, max)));
	}

	public void setTableData(TableData<T> tableData) {
		this.tableData = tableData;
		cells = null;
		offsetX = 0;
		offsetY = 0;
		requestLayout();
		invalidate();
	}

	public TableConfig getConfig() {
		return config;
	}

	private static StaticLayout layout(String text, TextPaint paint, int width, Paint.Align align) {
		Layout.Alignment alignment = align == Paint.Align.LEFT ? Layout.Alignment.ALIGN_NORMAL
				: align == Paint.Align.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width)).setAlignment(alignment).build();
	}

	private void layoutTable() {
		List<Column> columns = tableData.getColumns();
		List<T> rows = tableData.getT();
		int n = columns.size(), m = rows.size();
		titlePaint.setTextSize(config.columnTitleStyle != null ? config.columnTitleStyle.getTextSize() : defaultTitleSize);
		contentPaint.setTextSize(contentSize);
		int tPadH = config.columnTitleHorizontalPadding, tPadV = config.columnTitleVerticalPadding;
		int padH = config.horizontalPadding, padV = config.verticalPadding;

		String[][] values = new String[m][n];
		colWidths = new int[n];
		for (int c = 0; c < n; c++) {
			Column column = columns.get(c);
			colWidths[c] = (int) Math.ceil(titlePaint.measureText(column.getColumnName())) + 1 + 2 * tPadH;
			for (int r = 0; r < m; r++) {
				values[r][c] = column.getValue(rows.get(r));
				int w = (int) Math.ceil(contentPaint.measureText(values[r][c])) + 1;
				if (column.getDrawFormat() != null) {
					w = Math.min(w, column.getDrawFormat().getWidth());
				}
				colWidths[c] = Math.max(colWidths[c], w + 2 * padH);
			}
		}
		titles = new StaticLayout[n];
		titleRowHeight = 0;
		for (int c = 0; c < n; c++) {
			titles[c] = layout(columns.get(c).getColumnName(), titlePaint, colWidths[c] - 2 * tPadH, Paint.Align.CENTER);
			titleRowHeight = Math.max(titleRowHeight, titles[c].getHeight() + 2 * tPadV);
		}
		cells = new StaticLayout[m][n];
		rowHeights = new int[m];
		for (int r = 0; r < m; r++) {
			for (int c = 0; c < n; c++) {
				cells[r][c] = layout(values[r][c], contentPaint, colWidths[c] - 2 * padH, columns.get(c).getTextAlign());
				rowHeights[r] = Math.max(rowHeights[r], cells[r][c].getHeight() + 2 * padV);
			}
		}
		Paint.FontMetricsInt fm = contentPaint.getFontMetricsInt();
		ySeqWidth = config.showYSequence ? (int) Math.ceil(contentPaint.measureText(String.valueOf(m))) + 2 * padH : 0;
		xSeqHeight = config.showXSequence ? fm.descent - fm.ascent + 2 * padV : 0;
		fm = titlePaint.getFontMetricsInt();
		tableTitleHeight = config.showTableTitle && tableData.getTableName() != null ? fm.descent - fm.ascent + 2 * tPadV : 0;
		contentWidth = ySeqWidth;
		for (int w : colWidths) {
			contentWidth += w;
		}
		contentHeight = tableTitleHeight + xSeqHeight + titleRowHeight;
		for (int h : rowHeights) {
			contentHeight += h;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (tableData == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		layoutTable();
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/** Left edge on screen of each column; fixed columns stop at the left instead of scrolling out. */
	private int[] columnLefts() {
		List<Column> columns = tableData.getColumns();
		int[] xs = new int[colWidths.length];
		int natural = ySeqWidth - (int) offsetX;
		int fixedEdge = ySeqWidth;
		for (int c = 0; c < xs.length; c++) {
			xs[c] = natural;
			if (columns.get(c).isFixed()) {
				xs[c] = Math.max(natural, fixedEdge);
				fixedEdge = xs[c] + colWidths[c];
			}
			natural += colWidths[c];
		}
		return xs;
	}

	private static String letters(int index) {
		String s = "";
		for (int i = index + 1; i > 0; i = (i - 1) / 26) {
			s = (char) ('A' + (i - 1) % 26) + s;
		}
		return s;
	}

	private void fill(int color) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	private void drawText(Canvas canvas, StaticLayout text, int left, int padH) {
		canvas.save();
		canvas.translate(left + padH, rect.top + (rect.height() - text.getHeight()) / 2f);
		text.draw(canvas);
		canvas.restore();
	}

	private void drawCentered(Canvas canvas, String text, TextPaint textPaint) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, rect.exactCenterX(), rect.exactCenterY() - (fm.ascent + fm.descent) / 2, textPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (tableData == null) {
			return;
		}
		if (cells == null) {
			layoutTable();
		}
		offsetX = clamp(offsetX, contentWidth - getWidth());
		offsetY = clamp(offsetY, contentHeight - getHeight());
		List<Column> columns = tableData.getColumns();
		int[] xs = columnLefts();
		int headTop = tableTitleHeight + xSeqHeight;
		int bodyTop = headTop + titleRowHeight;

		// 内容
		canvas.save();
		canvas.clipRect(0, bodyTop, getWidth(), getHeight());
		int y = bodyTop - (int) offsetY;
		for (int r = 0; r < rowHeights.length; y += rowHeights[r], r++) {
			if (y + rowHeights[r] < bodyTop || y > getHeight()) {
				continue;
			}
			for (int pass = 0; pass < 2; pass++) {
				for (int c = 0; c < columns.size(); c++) {
					Column column = columns.get(c);
					if (column.isFixed() != (pass == 1)) {
						continue;
					}
					rect.set(xs[c], y, xs[c] + colWidths[c], y + rowHeights[r]);
					fill(Color.WHITE);
					canvas.drawRect(rect, paint);
					int color = CONTENT_COLOR;
					if (config.contentCellBackgroundFormat != null) {
						CellInfo info = new CellInfo();
						info.row = r;
						info.column = column;
						fill(Color.WHITE);
						config.contentCellBackgroundFormat.drawBackground(canvas, rect, info, paint);
						int textColor = config.contentCellBackgroundFormat.getTextColor(info);
						if (textColor != 0) {
							color = textColor;
						}
					}
					canvas.drawRect(rect, linePaint);
					contentPaint.setColor(color);
					drawText(canvas, cells[r][c], xs[c], config.horizontalPadding);
				}
			}
			if (ySeqWidth > 0) {
				rect.set(0, y, ySeqWidth, y + rowHeights[r]);
				fill(SEQUENCE_BG);
				canvas.drawRect(rect, paint);
				canvas.drawRect(rect, linePaint);
				contentPaint.setColor(Color.GRAY);
				drawCentered(canvas, String.valueOf(r + 1), contentPaint);
			}
		}
		canvas.restore();

		// 表头
		titlePaint.setColor(config.columnTitleStyle != null ? config.columnTitleStyle.getTextColor() : Color.BLACK);
		for (int pass = 0; pass < 2; pass++) {
			for (int c = 0; c < columns.size(); c++) {
				if (columns.get(c).isFixed() != (pass == 1)) {
					continue;
				}
				rect.set(xs[c], headTop, xs[c] + colWidths[c], bodyTop);
				fill(Color.WHITE);
				canvas.drawRect(rect, paint);
				if (config.columnTitleBackground != null) {
					config.columnTitleBackground.drawBackground(canvas, rect, paint);
				}
				canvas.drawRect(rect, linePaint);
				drawText(canvas, titles[c], xs[c], config.columnTitleHorizontalPadding);
				if (xSeqHeight > 0) {
					rect.set(xs[c], tableTitleHeight, xs[c] + colWidths[c], headTop);
					fill(SEQUENCE_BG);
					canvas.drawRect(rect, paint);
					canvas.drawRect(rect, linePaint);
					contentPaint.setColor(Color.GRAY);
					drawCentered(canvas, letters(c), contentPaint);
				}
			}
		}
		if (ySeqWidth > 0) {
			rect.set(0, tableTitleHeight, ySeqWidth, bodyTop);
			fill(SEQUENCE_BG);
			canvas.drawRect(rect, paint);
			canvas.drawRect(rect, linePaint);
		}
		if (tableTitleHeight > 0) {
			rect.set(0, 0, getWidth(), tableTitleHeight);
			fill(Color.WHITE);
			canvas.drawRect(rect, paint);
			drawCentered(canvas, tableData.getTableName(), titlePaint);
		}
	}
}
