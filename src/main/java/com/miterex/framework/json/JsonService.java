/*
 * Parses a service response string with org.json into a JsonResult. Each entry point parses the
 * whole text and copies Info and HandleDate. It stops with a false result unless the Result member
 * is exactly the string "True". Only then does it read the data member named by the caller, which
 * defaults to Datas. formatJson keeps that member as raw text, while formatJsonToList turns each
 * of its arrays into a list of column-to-string maps through formatJsonArrayToList.
 */
package com.miterex.framework.json;

import com.miterex.framework.core.AppR;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonService {
	public static JsonResult formatJson(String datastr) {
		return formatJson(datastr, "Datas");
	}

	/**
	 * 获取自定义Json格式
	 * 
	 * @param data
	 * @param DatasStr
	 * @return
	 */
	public static JsonResult formatJson(String data, String DatasStr) {
		// 去掉换行回车
		String strByDataRow = StrUtil.nullToStr(data).replaceAll("\r\n", "");
		JSONObject myjson;
		JsonResult result=new JsonResult();
		
		// Only CRLF pairs were removed above. A parse failure returns a false result with the
		// localized json_error1 text and no data.
		try {
			myjson = new JSONObject(strByDataRow);
		} catch (Exception e1) {
			System.out.println("!!"+strByDataRow);
			e1.printStackTrace();
			result.setResult(false);
			result.setInfo(WSApplication.context
					.getString(AppR.getString("json_error1")));
			return result;
		}
		// Info falls back to an empty string. A missing Result reads as empty and so fails the
		// "True" check, but Info and HandleDate are already set on the returned failure.
		result.setInfo(myjson.optString("Info", ""));
		result.setHandleDate(myjson.optString("HandleDate"));
		if (!"True".equals(myjson.optString("Result"))) {
			result.setResult(false);
			return result;
		}
		
		// Stored as the member's JSON text, or as an empty string when the member is absent.
		result.setDatas(myjson.optString(DatasStr));
		
		return result;
	}

	public static JsonResult formatJsonToList(String data) {
		return formatJsonToList(data, "Datas");
	}

	// ------------------------------以下更自由的自定义解析Json方式------------------------------------//
	/**
	 * 获取自定义Json格式，并返回一个列表式的Json格式
	 * 
	 * @param data
	 * @param DatasStr
	 * @return
	 */
	public static JsonResult formatJsonToList(String data, String DatasStr) {
		JSONObject myjson ;
		JsonResult result=new JsonResult();
		// Unlike formatJson, line breaks are not stripped before parsing.
		try {
		    myjson = new JSONObject(data);
		} catch (Exception e1) {
			e1.printStackTrace();
			result.setResult(false);
			result.setInfo(WSApplication.context
					.getString(AppR.getString("json_error1")));
			return result;
		}
		result.setInfo(myjson.optString("Info", ""));
		result.setHandleDate(myjson.optString("HandleDate"));
		if (!"True".equals(myjson.optString("Result"))) {
			result.setResult(false);
			return result;
		}

		// Datas stays null, while Result stays true, when the named member is absent or is not an
		// object. An empty object gives an empty map. Every member must be an array; otherwise the
		// exception turns the whole result false. For example,
		// {"Result":"True","Datas":{"T":[{"a":1}]}} gives {T=[{a=1}]}, with 1 stored as a string.
		HashMap<String, List<HashMap<String, Object>>> outputSQLObjectList = null;
		try {
			JSONObject tableSQLObjectList = myjson.optJSONObject(DatasStr);
			
			if (tableSQLObjectList != null) {
				JSONArray paramTalbles = tableSQLObjectList.names();
				outputSQLObjectList = new HashMap<String, List<HashMap<String, Object>>>();
				if (paramTalbles != null) {
					for (int tableI = 0; tableI < paramTalbles.length(); tableI++) {
						String tableName = paramTalbles.getString(tableI);
	
						List<HashMap<String, Object>> outputs = formatJsonArrayToList(tableSQLObjectList.getJSONArray(tableName));
						outputSQLObjectList.put(tableName, outputs);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setResult(false);
			result.setInfo(WSApplication.context
					.getString(AppR.getString("json_error1")));
			return result;
		}
		result.setDatas(outputSQLObjectList);

		return result;
	}

	/**
	 * 获取SQL返回对象,并将sql返回对象转化为指定的对象
	 * 
	 * @param sqlObjectList
	 * @return
	 */
	public static List<HashMap<String, Object>> formatJsonArrayToList(
			JSONArray sqlObjectList) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		try {
			// Values are kept as their optString text even though the map allows Object. Any
			// exception, such as an element that is not an object, ends the walk and returns the
			// rows built so far.
			for (int recordI = 0; recordI < sqlObjectList.length(); recordI++) {
				HashMap<String, Object> row = new HashMap<String, Object>();

				JSONObject singleRecord = sqlObjectList.getJSONObject(recordI);

				JSONArray columnNames = singleRecord.names();

				for (int colI = 0; colI < columnNames.length(); colI++) {
					String columnName = columnNames.getString(colI);

					String columnVlue = singleRecord.optString(columnName);
					
					row.put(columnName, columnVlue);
				}
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rows;
	}
}
