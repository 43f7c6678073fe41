// Stand-in for com.bin.david.form.core.TableConfig (SmartTable's getConfig()), written from the app's callers:
// header style and background, which extra parts show (table title, row numbers, column letters), the content
// cells' background/text colour format, and the paddings (px) inside header and content cells.
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

public class TableConfig {
	FontStyle columnTitleStyle;
	boolean showTableTitle = true;
	boolean showYSequence = true;
	boolean showXSequence = true;
	ICellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
	IBackgroundFormat columnTitleBackground;
	int columnTitleVerticalPadding = 20;
	int columnTitleHorizontalPadding = 20;
	int verticalPadding = 20;
	int horizontalPadding = 20;

	TableConfig() {
	}

	public TableConfig setColumnTitleStyle(FontStyle columnTitleStyle) {
		this.columnTitleStyle = columnTitleStyle;
		return this;
	}

	public TableConfig setShowTableTitle(boolean showTableTitle) {
		this.showTableTitle = showTableTitle;
		return this;
	}

	/** The numbers of the rows, down the left side. */
	public TableConfig setShowYSequence(boolean showYSequence) {
		this.showYSequence = showYSequence;
		return this;
	}

	/** The letters of the columns, over the headers. */
	public TableConfig setShowXSequence(boolean showXSequence) {
		this.showXSequence = showXSequence;
		return this;
	}

	public TableConfig setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo> contentCellBackgroundFormat) {
		this.contentCellBackgroundFormat = contentCellBackgroundFormat;
		return this;
	}

	public TableConfig setColumnTitleBackground(IBackgroundFormat columnTitleBackground) {
		this.columnTitleBackground = columnTitleBackground;
		return this;
	}

	public TableConfig setColumnTitleVerticalPadding(int columnTitleVerticalPadding) {
		this.columnTitleVerticalPadding = columnTitleVerticalPadding;
		return this;
	}

	public TableConfig setColumnTitleHorizontalPadding(int columnTitleHorizontalPadding) {
		this.columnTitleHorizontalPadding = columnTitleHorizontalPadding;
		return this;
	}

	public TableConfig setVerticalPadding(int verticalPadding) {
		this.verticalPadding = verticalPadding;
		return this;
	}

	public TableConfig setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		return this;
	}
}
