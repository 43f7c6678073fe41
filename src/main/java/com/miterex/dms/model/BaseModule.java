/*
 * Loads app module entries from a cursor and describes the table they come from.
 * getSysModuleTableModel targets Sys_ModuleNewApp filtered on ModuleType 1. getListData and
 * getData turn the cursor's rows into module objects. loc_count and modules are not set here.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/***
 * 功能:主模块表
 */
public class BaseModule {
    public String ModuleID;
    public String ModuleName;
    public String ModuleUrl;
    public String ParentID;
    public int Level;
    public int Sequence;
    public String NewModuleUrl;
    public String IconLink;
    //for ui
    public int loc_count;
    public List<BaseModule> modules;

	public static TableModel getSysModuleTableModel() {
		TableModel info = new TableModel("Sys_ModuleNewApp").addParams("ModuleType", 1);
		return info;
	}
	

	/**
	 * Closes the cursor after the loop. A null or empty cursor gives an empty list.
	 */
	public static List<BaseModule> getListData(Cursor cs) {
		List<BaseModule> arrRet = new ArrayList<BaseModule>();

		if (cs != null){
			if(cs.getCount()>0){
				cs.moveToFirst();
				do {
					BaseModule s = getData(cs);
					arrRet.add( s );
				} while (cs.moveToNext());
			}			
			cs.close();
		}

		return arrRet;
	}

	public static BaseModule getData(Cursor cs) {
		BaseModule item =new BaseModule();
		item.ModuleID=cs.getString(cs.getColumnIndex( "ModuleID" ));
		item.ModuleName=cs.getString(cs.getColumnIndex( "ModuleName" ));
		//部分模块使用固定的地址,其余取库中的ModuleUrl
		switch (item.ModuleID){
			case "5344":item.ModuleUrl="bzwtj";break;
			case "5345":item.ModuleUrl="xstjsp";break;
			case "5335":item.ModuleUrl="xltj";break;
			case "5339":item.ModuleUrl="spgzbb";break;
			case "5336":item.ModuleUrl="zkcbb";break;
			case "5337":item.ModuleUrl="kcmx";break;
			case "5338":item.ModuleUrl="khyszh";break;
			case "5340":item.ModuleUrl="khysbb";break;
			default:
				item.ModuleUrl=cs.getString(cs.getColumnIndex( "ModuleUrl" ));
				break;
		}

		item.ParentID=cs.getString(cs.getColumnIndex( "ParentID" ));
		item.Level=cs.getInt(cs.getColumnIndex( "Level" ));
		item.Sequence=cs.getInt(cs.getColumnIndex( "Sequence" ));
		item.NewModuleUrl=cs.getString(cs.getColumnIndex( "NewModuleUrl" ));
		// IconLink is filled from the IconLink2 column, not from a column named IconLink.
		item.IconLink=cs.getString(cs.getColumnIndex( "IconLink2" ));
		return item;
	}


}
