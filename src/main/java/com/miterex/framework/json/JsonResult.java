/*
 * Holds the outcome of parsing one service response: a success flag, the Info and HandleDate
 * texts, a Datas payload whose type depends on which parser filled it, and any extra top-level
 * fields. The parsers in this package create and populate it.
 */
package com.miterex.framework.json;

import java.util.HashMap;

public class JsonResult {
	/**
	 * Defaults to true, and every constructor keeps it that way. The parsers set it to false on
	 * malformed input or when Result is anything other than "True".
	 */
	private boolean result = true;
	
	private Object datas;
	
	private HashMap<String, String> otherVlue = new HashMap<String, String>(); 
	
	private String handleDate;

	private String info;
	
	private String dataStr;
	
	public HashMap<String, String> getOtherVlue() {
		return otherVlue;
	}

	public void setOtherVlue(HashMap<String, String> otherVlue) {
		this.otherVlue = otherVlue;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean json_result) {
		this.result = json_result;
	}
	
	public JsonResult(boolean json_result)
	{
		this.result = json_result;
	}

	public JsonResult() {
		super();
		this.result = true;
	}

	public Object getDatas() {
		return datas;
	}

	public void setDatas(Object datas) {
		this.datas = datas;
	}

	public String getHandleDate() {
		return handleDate;
	}

	public void setHandleDate(String handleDate) {
		this.handleDate = handleDate;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public String otherStr;
	public Object otherDatas;
}
