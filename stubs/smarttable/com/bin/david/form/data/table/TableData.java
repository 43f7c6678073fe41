// Stand-in for com.bin.david.form.data.table.TableData, written from the app's callers: a table's name, its rows
// and its columns in display order.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableData<T> {
	private final String tableName;
	private final List<T> t;
	private final List<Column> columns;

	public TableData(String tableName, List<T> t, Column... columns) {
		this.tableName = tableName;
		this.t = t != null ? t : new ArrayList<T>();
		this.columns = Arrays.asList(columns);
	}

	public String getTableName() {
		return tableName;
	}

	public List<T> getT() {
		return t;
	}

	public List<Column> getColumns() {
		return columns;
	}
}
