package com.miterex.framework.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.WSApplication;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Streams a response object with fields Info, Result, HandleDate and Datas into a JsonResult; any
 * other top-level field is kept as text in otherVlue.
 */
public class GsonInputStreamv {

	/**
	 * Instance field that each readJson replaces with a new map, so it holds only the tables of
	 * the latest response.
	 */
	HashMap<String, ArrayList<HashMap<String, String>>> tables = new HashMap<String, ArrayList<HashMap<String, String>>>();

	public JsonResult readJson(Reader jsonStream) {
		JsonResult result = new JsonResult();
		this.tables = new HashMap<String, ArrayList<HashMap<String, String>>>();
		try {
			JsonFactory jf = new JsonFactory();
			JsonParser jp = jf.createParser(jsonStream);
			jp.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
			jp.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
			// Skips the root START_OBJECT; the loop then walks the root's fields until its closing
			// END_OBJECT or the end of input.
			jp.nextToken();
			while (jp.nextToken() != JsonToken.END_OBJECT && jp.getCurrentToken() != null) {
				// The "" + turns a null name into the text "null" rather than a null key.
				String fieldname = "" + jp.getCurrentName();
				System.out.println("key=" + fieldname);
				if ("Info".equals(fieldname)) {
					jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
					String value = jp.getText();
					result.setInfo(value);
					System.out.println("value=" + value);
				} else if ("Result".equals(fieldname)) {
					jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
					String value = jp.getText();
					
					// Case-sensitive: only the text "True" is success, so a JSON literal true
					// (text "true") sets false.
					if("True".equals(value))
						result.setResult(true);
					else
						result.setResult(false);
					
					System.out.println("value=" + value);
				} else if ("HandleDate".equals(fieldname)) {
					jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
					String value = jp.getText();

					System.out.println("value=" + value);
					result.setHandleDate(value);
				} else if ("Datas".equals(fieldname)) {
					// Datas is an object of table name to array of row objects, e.g.
					// {"T":[{"a":"1"}]}; every cell is stored as its text.
					jp.nextToken();
					while (jp.nextToken() != JsonToken.END_OBJECT) {
						String tableName = jp.getCurrentName();
						ArrayList<HashMap<String, String>> table = new ArrayList<HashMap<String, String>>();
						System.out.println("\n表:" + tableName + "\n");

						jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
						int rn=0;
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							rn++;
							HashMap<String, String> rows = new HashMap<String, String>();
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								String columns = jp.getCurrentName();
								jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
								String value = jp.getText();
								if(jp.getCurrentToken()==JsonToken.END_ARRAY)
									break;
								// A null name means the token is not a field name, which aborts
								// the parse into the catch below.
								if (columns == null) {
									throw new RuntimeException("JSON ERROR");
								}
								rows.put(columns, value);
							}
							table.add(rows);
						}
						System.out.println("行"+rn);
						this.tables.put(tableName, table);
						// Points at this call's tables map, so it holds every table read so far.
						result.setDatas(this.tables);
					}
				} else {
					jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
					String value = jp.getText();
					jp.skipChildren();
					result.getOtherVlue().put(fieldname, value);
					System.out.println("value=" + value);
				}
			}

		} catch (Exception e) {
			// Any parse error marks the result failed and replaces Info; fields set before the
			// error are kept.
			result.setResult(false);
			result.setInfo(WSApplication.context.getString(AppR
					.getString("format_json_error")));
			e.printStackTrace();
		}
		return result;
	}
}
