/*
 * Carries attachment and user message entries as key-value maps, plus a remark. Both lists start
 * empty rather than null.
 */
package com.miterex.dms.model.sjdd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GjsqEntity implements Serializable {
	public List<HashMap<String,Object>> attachmentList = new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String,Object>> usermsgList = new ArrayList<HashMap<String, Object>>();
	/**
	 * 备注
	 * */
	public String remark;
}
