// Stand-in for the Gprinter SDK's PortParamDataBase: saves the port settings of each printer slot in a
// small SQLite database of its own (printer_port.db).
package com.gprinter.save;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gprinter.io.PortParameters;

public class PortParamDataBase {
	private final SQLiteOpenHelper helper;

	public PortParamDataBase(Context context) {
		helper = new SQLiteOpenHelper(context, "printer_port.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE port_param (id TEXT PRIMARY KEY, port_type INTEGER, ip_addr TEXT, port_number INTEGER,"
						+ " bluetooth_addr TEXT, usb_device_name TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The saved settings of slot id, or empty settings (type 0) when none are saved. */
	public PortParameters queryPortParamDataBase(String id) {
		PortParameters p = new PortParameters();
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT port_type, ip_addr, port_number, bluetooth_addr, usb_device_name FROM port_param WHERE id = ?",
				new String[] { id });
		try {
			if (c.moveToFirst()) {
				p.setPortType(c.getInt(0));
				p.setIpAddr(c.isNull(1) ? "" : c.getString(1));
				p.setPortNumber(c.getInt(2));
				p.setBluetoothAddr(c.isNull(3) ? "" : c.getString(3));
				p.setUsbDeviceName(c.isNull(4) ? "" : c.getString(4));
			}
		} finally {
			c.close();
			helper.close();
		}
		return p;
	}

	public void insertPortParam(int id, PortParameters param) {
		ContentValues v = new ContentValues();
		v.put("id", "" + id);
		v.put("port_type", param.getPortType());
		v.put("ip_addr", param.getIpAddr());
		v.put("port_number", param.getPortNumber());
		v.put("bluetooth_addr", param.getBluetoothAddr());
		v.put("usb_device_name", param.getUsbDeviceName());
		helper.getWritableDatabase().insertWithOnConflict("port_param", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		helper.close();
	}

	public void deleteDataBase(String id) {
		helper.getWritableDatabase().delete("port_param", "id = ?", new String[] { id });
		helper.close();
	}
}
