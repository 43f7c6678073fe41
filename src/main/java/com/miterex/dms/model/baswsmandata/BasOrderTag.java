/*
 * Builds the download request for order tag master data and turns the reply back into a result.
 * getPreWSMainDataParam wraps a single table request, keyed by the workstation ID and the data
 * name "Bas_Order_Tag", in a login request envelope and serialises it with Gson.
 * getPreWSMainDataByJSON parses the JSON reply and copies its list of BasOrderTag rows onto a
 * DataResult. The same data name string is used in the table parameters and in the returned param,
 * so the two must change together.
 */
package com.miterex.dms.model.baswsmandata;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BasTag;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;

/**
 * 订单标签
 */
public class BasOrderTag extends BasTag {

	public static DMSAsynTask.PreWSMainDataParam getPreWSMainDataParam(Context mContext) {
		DMSAsynTask.PreWSMainDataParam param = new DMSAsynTask.PreWSMainDataParam();
		param.url = DMSGlobalService.getAPIPageDownload(mContext);
		TableModel Bas_WS_MainData_Infomodel = new TableModel("Bas_WS_MainData_Info");
		Bas_WS_MainData_Infomodel.addParams("WSID", TrSetData.WSID);
		Bas_WS_MainData_Infomodel.addParams("DataName", "Bas_Order_Tag");
		TableModel[] models = { Bas_WS_MainData_Infomodel };
		// The single table model goes into an array because the envelope takes a list of tables.
		BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(models);

		param.bodyValue = new GsonBuilder().create().toJson(model);
		param.dataName = "Bas_Order_Tag";
		return param;
	}

	public static DataResult getPreWSMainDataByJSON(String orgJson) {
		DataResult result = new DataResult();
		try {
			BaseResModel<BasWSMainDataModel<BasOrderTag>> model = new Gson().fromJson(orgJson, new TypeToken<BaseResModel<BasWSMainDataModel<BasOrderTag>>>() {
			}.getType());
			BasWSMainDataModel<BasOrderTag> data = model.getData();
			// Bad JSON, or a null model or data that throws a NullPointerException here, is caught
			// below. The caller then gets a failed result with a retry message instead of an
			// exception.
			result.setDatas(data.Bas_WS_MainData_Info);
		} catch (Exception e) {
			e.printStackTrace();
			result.setResult(false);
			result.setInfo("数据异常,请重试");
		}
		return result;
	}

}
