package com.miterex.dms.ui.activity.visit;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddMain extends BaseFragment{

	/**顶部文本的栏位*/
	private int txtTop;
	/**物料信息*/
	private List<BasMaterielData> recentDatas;
	private HashMap<String, BasMaterielData> recentMap;
	private List<BasMaterielData> zjgmContentData = null;

	/**客户的客户分类 ，用于过滤符合条件的物料*/
	private String CustTypeID;

	/**物料类别*/
	protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();

	/**
	 * Handles one sync response. The result, result2 and JSON result flags must all be true before
	 * local tables are touched. Otherwise the matching error text is shown as a toast and nothing
	 * is written.
	 */
	private void dealInitData(DataResult result) {
		if (result.isResult()) {
			Gson gson = new Gson();
			BaseResModel<MaterStockData> jsonRes = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>(){}.getType());
			if (result.isResult2()) {
				if (jsonRes.isResult()) {
					DBUtil localDB = TrSetData.getDbUser();
					// The cust-group table is cleared on every successful response, so a null or
					// empty list leaves it empty.
					localDB.execSQL("delete from Down_bas_custgroup");
					localDB.beginTransaction();
					// 1 同步Down_bas_custgroup_customerid
					List<BaseCustGroup> Down_bas_custgroup_customerid = jsonRes.getData().getDown_bas_custgroup_customerid();
					if (Down_bas_custgroup_customerid != null && Down_bas_custgroup_customerid.size() > 0) {
						// The insert statement is built once and reused for every row, and the
						// order of the bound values must match this column list.
						String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid","customerid"});
						for (int i = 0; i < Down_bas_custgroup_customerid.size(); i++) {
							BaseCustGroup data = Down_bas_custgroup_customerid.get(i);
							localDB.execSQL(sql ,new String[]{
									StrUtil.nullToStr(data.custgroupid),
									StrUtil.nullToStr(data.customerid)
							});
						}
					}
					// 2 同步pr_GetSalesDiscountForCustMater_App 客户销售物料折扣政策(从在线同步)
					localDB.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> pr_GetSalesDiscountForCustMater_App = jsonRes.getData().getPr_GetSalesDiscountForCustMater_App();
					if (pr_GetSalesDiscountForCustMater_App != null && pr_GetSalesDiscountForCustMater_App.size() > 0) {
						// The ten bound values below follow this column order one for one, so both
						// lists must be edited together.
						String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{
								"CustomerID","MaterID","discountid","Amount","rebatemode",
								"rebatevalue","discounttype","UnitType","ConFactor","sequence"
						});
						for (int i = 0; i < pr_GetSalesDiscountForCustMater_App.size(); i++) {
							BaseDiscountPolicy data = pr_GetSalesDiscountForCustMater_App.get(i);
							localDB.execSQL(sql ,new String[]{
									StrUtil.nullToStr(data.CustomerID),
									StrUtil.nullToStr(data.MaterID),
									StrUtil.nullToStr(data.discountid),
									StrUtil.nullToStr(data.Amount),
									StrUtil.nullToStr(data.rebatemode),
									StrUtil.nullToStr(data.rebatevalue),
									StrUtil.nullToStr(data.discounttype),
									StrUtil.nullToStr(data.UnitType),
									StrUtil.nullToStr(data.ConFactor),
									StrUtil.nullToStr(data.sequence)
							});
						}
					}

					//3每月集中推荐
					if (txtTop == 1) {
						recentDatas = jsonRes.getData().getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = jsonRes.getData().getBas_CustMateriel_ByMonth();
					}

					long start = System.currentTimeMillis();
					//4 Bas_Customer_Mater_PricePolicy 客户限价
					List<BasePricePolicy> Bas_Customer_Mater_PricePolicy = jsonRes.getData().getBas_Customer_Mater_PricePolicy_Online();
					// The table is cleared even when no policies arrive, so an empty response
					// leaves no price limits behind.
					localDB.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", new String[]{
							"CustomerID","MaterID","MaxAmount","MaxselfPrice",
							"MaxsendPrice","policyid","custobjecttype","custobjectcode",
							"pricetype","CreateTimeStamp","MaxSupplyPrice"
					});
					if (Bas_Customer_Mater_PricePolicy != null && Bas_Customer_Mater_PricePolicy.size() > 0) {
						for (int i = 0; i < Bas_Customer_Mater_PricePolicy.size(); i++) {
							BasePricePolicy data = Bas_Customer_Mater_PricePolicy.get(i);
							localDB.execSQL(sql ,new String[]{
									StrUtil.nullToStr(data.CustomerID),
									StrUtil.nullToStr(data.MaterID),
									StrUtil.nullToStr(data.MaxAmount),
									StrUtil.nullToStr(data.MaxselfPrice),
									StrUtil.nullToStr(data.MaxsendPrice),
									StrUtil.nullToStr(data.policyid),
									StrUtil.nullToStr(data.custobjecttype),
									StrUtil.nullToStr(data.custobjectcode),
									StrUtil.nullToStr(data.pricetype),
									StrUtil.nullToStr(data.CreateTimeStamp),
									StrUtil.nullToStr(data.MaxSupplyPrice)
							});
						}
					}
					localDB.endTransaction();
					//物料查询：有客户分类时只取该分类对应物料类型的物料
					String matSql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					// With no customer type, matSql only checks MaterID and the listed sales
					// categories.
					if (CustTypeID != null) {
						//转义单引号，避免拼接SQL出错
						String custTypeId = CustTypeID.replace("'", "''");
						Cursor cursor = localDB.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid='"+custTypeId+"'", null);
						if (cursor != null) {
							// The query is narrowed to the customer type's mapped material types
							// only when that type has mapping rows. Otherwise the default query is
							// kept.
							if (cursor.getCount() > 0) {
								matSql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid='"+custTypeId+"') b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
							}
							cursor.close();
						} else {
							matSql = null;
						}
					}
					BasMaterielData rmData;
					// The list is rebuilt on each response, so it holds only this response's
					// recommended items.
					zjgmContentData = new ArrayList<BasMaterielData>();
					Cursor cursor;
					if (recentDatas != null) {
						recentMap = new HashMap<String, BasMaterielData>();
						for (BasMaterielData data : recentDatas) {//5
							// Only entries flagged IsZuiJin == 1 are looked up, and those with no
							// local material row are dropped.
							if (data.IsZuiJin == 1) {
								cursor = localDB.getRawSql(matSql, new String[] {data.MaterID});
								if (cursor != null) {
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										// Only the first matching row is used.
										rmData = BasMaterielData.getData(cursor, 1);
										zjgmContentData.add(rmData);
										// Keyed by MaterID, so a repeated material replaces its
										// map entry while the list keeps both.
										recentMap.put(rmData.MaterID, rmData);
									}
									cursor.close();
								}
							}
						}
					}
					long end1 = System.currentTimeMillis();
					// The elapsed milliseconds cover the price-policy sync and the recommendation
					// lookup.
					Log.i("ok", "\u7528\u65f61\uff1a"+(end1-start));
					//6
					if (zjgmContentData != null && zjgmContentData.size() > 0) {
						// The "推荐" tab has an empty MaterTypeID and goes first. It is added only
						// when at least one recommended item was found.
						BasMaterTypeData rData = new BasMaterTypeData();
						rData.MaterTypeID = "";
						rData.MaterTypeName = "推荐";
						mListClassData.add(0, rData);
					}

				} else {
					DialogUtil.showToast(jsonRes.getErrorMsg());
				}
			} else {
				DialogUtil.showToast(result.getInfo());
			}
		} else {
			DialogUtil.showToast(result.getInfo());
		}
	}

}
