/*
 * Builds the nested request maps sent to the server for queries and uploads. Both methods wrap a
 * method name and its parameters in a map, put that map in a one-element list, and store the list
 * under a top-level key: "data" for queries and "UploadData" for uploads.
 */
package com.miterex.dms.util;

import com.miterex.framework.core.TrSetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 处理网络请求数据
 */
public class UtilDataFormat {

    /**
     * 数据查询接口请求数据装配
     * @param methodName 方法名
     * @param parmrmValue 参数集
     * @return
     */
    public static HashMap<String, Object> formatRequestData(String methodName, HashMap<String, Object> parmrmValue){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("MethodName", methodName);

        HashMap<String, Object> temp;
        List<Object> list = new ArrayList<Object>();
        // A null or empty parameter map is allowed and gives a list that holds only the user name
        // entry.
        if (parmrmValue != null && parmrmValue.size() > 0){
            Set<Map.Entry<String, Object>> set = parmrmValue.entrySet();
            // Each parameter becomes its own map with paramName and paramValue; the order follows
            // HashMap iteration, not insertion order.
            for (Map.Entry<String, Object> entr : set){
                temp = new HashMap<String, Object>();
                temp.put("paramName", entr.getKey());
                temp.put("paramValue", entr.getValue());
                list.add(temp);
            }
        }
        temp = new HashMap<String, Object>();
        temp.put("paramName", "UserName");
        // The current user name from TrSetData is always added last. For example, {"Id": 5} gives
        // Params [{paramName Id, paramValue 5}, {paramName UserName, paramValue <user>}].
        temp.put("paramValue", TrSetData.USER_NAME);
        list.add(temp);
        map.put("Params", list);

        List<HashMap<String, Object>> listD = new ArrayList<HashMap<String, Object>>();
        listD.add(map);

        HashMap<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("data", listD);

        return mapData;
    }

    /**
     * 数据上传借口请求数据装配
     * @param methodName 数据上传方法名
     * @param parmrmValue 参数
     * @return
     */
    public static HashMap<String, Object> formatUploadData(String methodName,HashMap<String, Object> parmrmValue){
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("MethodName", methodName);

        List<Object> list1 = new ArrayList<Object>();
        // The parameter map is not split into name and value pairs here; the whole map, even if
        // null, is the single element of Params.
        list1.add(parmrmValue);

        map1.put("Params", list1);

        List<HashMap<String, Object>> listD1 = new ArrayList<HashMap<String, Object>>();
        listD1.add(map1);

        HashMap<String, Object> mapData1 = new HashMap<String, Object>();
        mapData1.put("UploadData", listD1);

        return mapData1;
    }
}
