// Stand-in for com.bin.david.form.data.CellInfo, written from the app's callers: which cell a format is asked about.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo {
	/** Index of the row in the table's data, from 0. */
	public int row;
	public Column column;
}
