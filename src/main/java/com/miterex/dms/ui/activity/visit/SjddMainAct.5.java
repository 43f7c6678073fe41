package com.miterex.dms.ui.activity.visit;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SjddMainAct extends BaseActivity3 {

	private String CustomerID;
	protected List<BasMaterTypeData> mListClassData = new ArrayList<>();//一级分类
	private boolean AppCheckInventory;
	/**
	 * Earlier selected order lines, keyed by OrderID + MaterID + SalesCategoryID.
	 */
	private HashMap<String, DgOrderLine> allDgData;
	private int txtTop;
	private LinearLayout llContent;
	private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
	private List<BasMaterielData> zjgmContentData = null;
	//订购的数据
	private RecyclerViewDgAdapter mDgAdapter;
	private RecyclerView mDgRecycler;
	/**
	 * Order headers with ordertype 56.
	 */
	private List<DgOrderHeader> mDgList = new ArrayList<>();
	/**
	 * Order headers with ordertype 156.
	 */
	private List<DgOrderHeader> mZkList = new ArrayList<>();
	private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();//保存用户选中的订购明细
	/**
	 * 获取促销政策在线
	 */
	private void getSalePromOnline(){
		System.currentTimeMillis();
		getMaterByType();
		loadDataFromDb();
		String url = DMSGlobalService.getAPIDownLoadReport(this);
		BaseReqModel param=null;
		// txtTop 1 requests promotions with OrderType 1 plus the order and discount detail list.
		// Any other value requests promotions with OrderType 0 only.
		if(txtTop==1) {
			param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
							new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1),//获取促销政策
							new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID)//获取订购赠品折扣
					}
			);
		}else{
			param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
							new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID)//获取促销政策
											.addParams("OrderType", 0),
					}
			);
		}
		Gson gson=new GsonBuilder().create();
		String body=gson.toJson(param);
		Log.i("ok","body:"+body);
		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {
						String url2;
						BaseReqModel param=null;
						// The second request picks price policy type 1 or 2 from txtTop, the same
						// as the first request.
						if(AppCheckInventory) {
							url2 = DMSGlobalService.getAPIPageDownload(SjddMainAct.this);
							if(txtTop==1) {
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 1),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}else{
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 2),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}
						}else{
							url2 = DMSGlobalService.getAPIPageDownload(SjddMainAct.this);
							if(txtTop==1) {
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 1),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}else{
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 2),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}
						}
						Gson gson=new GsonBuilder().create();
						String body=gson.toJson(param);
						Log.i("ok","body:"+body);
						LinkedHashMap<String, Object> headers=new LinkedHashMap<>();
						DMSAsynTask.addLoginCommCookie(headers);
						// Starts from an empty result so that on a network exception the handlers
						// still get a result marked failed with the network error text.
						DataResult result2 = new DataResult();
						try {
							result2 = ConnectManager.create().post(url2, null, headers, "application/json", body);
						} catch (Exception e){
							result2.setResult(false);
							result2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
						}
						// The inventory setting picks the handler. Only the inventory request with
						// txtTop 1 also asks for DMS_StockDetail.
						if(AppCheckInventory){
							dealMaterStock(result2);
						}else {
							dealInitData(result2);
						}
						// The category adapter is notified on the UI thread, since this callback
						// runs off it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mRecyclerViewClassApter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void processing(DataResult result) {
						if(result.isResult()){
							System.currentTimeMillis();
							Type type = new TypeToken<BaseResModel<SalePromData>>(){}.getType();
							Gson gson2 = new Gson();
							BaseResModel<SalePromData> resModel = gson2.fromJson(result.getDataStr(), type);
							// The call can succeed while the response reports failure; then only
							// its info is shown and nothing is stored.
							if (!result.isResult2()){
								DialogUtil.showToast(result.getInfo());
							} else if (resModel.isResult()) {
								DgModel dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
								if(dgModel!=null) {
									HashMap<String, DgOrderLine> mTableMap = new HashMap<>();
									if (dgModel.Table1 != null && dgModel.Table1.size() > 0) {
										List<DgOrderLine> temp = dgModel.Table1;
										for (int i = 0; i < temp.size(); i++) {
											DgOrderLine item = temp.get(i);
											// A later line with the same OrderID, MaterID and
											// SalesCategoryID replaces the earlier one, so only
											// the last survives.
											String key = StrUtil.nullToStr(item.OrderID) + StrUtil.nullToStr(item.MaterID) + StrUtil.nullToStr(item.SalesCategoryID);
											mTableMap.put(key, item);
										}
									}
									if (dgModel.Table != null && dgModel.Table.size() > 0) {
										List<DgOrderHeader> dgHeadTemp = dgModel.Table;
										for (int i = 0; i < dgHeadTemp.size(); i++) {
											DgOrderHeader dgOrderHeader = dgHeadTemp.get(i);
											dgOrderHeader.materList = new ArrayList<>();
											// Every line is visited once per header and reset each
											// pass (loc_buy, discounts). Only lines whose OrderID
											// matches this header are attached to it.
											Set<String> keysetLine = mTableMap.keySet();
											for (String key : keysetLine) {
												DgOrderLine line = mTableMap.get(key);
												// Buy quantity defaults to the remaining quantity. A
												// matching earlier selection in allDgData overrides
												// it, marks the line selected and restores its
												// warehouse.
												line.loc_buy = line.RestQTY;
												// Plain string concatenation turns a null part into
												// the text "null", so this key can differ from the
												// nullToStr key above. It is the key looked up in
												// allDgData and stored in mDgMap.
												String mkey=line.OrderID + line.MaterID + line.SalesCategoryID;
												if (null!=allDgData&&allDgData.size()>0) {
													DgOrderLine temp = allDgData.get(mkey);
													if (temp != null) {
														line.isSelect = 1;
														line.loc_buy = temp.loc_buy;
														line.WareHouseID =  temp.WareHouseID;
													}
												}
												// Example: Discount 120, OrderQTY 10, ConFactor 12.
												// With UnitType 1 the base discount is 12 and the
												// small-unit discount is 1. Otherwise the small-unit
												// discount is 12 and the base discount is 144.
												if (line.UnitType == 1) {
													line.basDgDiscount = line.Discount / line.OrderQTY;
													line.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
													// Total discount is prorated by buy quantity
													// whatever the unit, e.g. 120*5/10 gives "60.00".
													line.allDgDiscount = StrUtil.formatDouble(line.Discount*line.loc_buy / line.OrderQTY, "0.00");
												} else {
													line.smalDgDiscount = line.Discount / line.OrderQTY;
													line.basDgDiscount = line.Discount / line.OrderQTY * line.ConFactor;
													line.allDgDiscount = StrUtil.formatDouble(line.Discount*line.loc_buy / line.OrderQTY, "0.00");
												}
												if (line.OrderID.equals(dgOrderHeader.OrderID)) {
													line.ordertype = dgOrderHeader.ordertype;
													line.fbookname = dgOrderHeader.fbookname;
													dgOrderHeader.materList.add(line);
												}
												if (line.isSelect==1) {
													mDgMap.put(mkey,line);
												}
											}
											// Only ordertype 56 goes to mDgList and 156 to
											// mZkList. Other headers land in neither list but are
											// still priced.
											if (dgOrderHeader.ordertype == 56) {
												mDgList.add(dgOrderHeader);
											} else if (dgOrderHeader.ordertype == 156) {
												mZkList.add(dgOrderHeader);
											}
											freshDgPrice(dgOrderHeader, null);
										}
									}
									//处理一级分类   如果订购折扣订单都存在，需要新增订购和折扣两个分类
									if(null!=zjgmContentData&&zjgmContentData.size()>0){
										if (null!=mDgList&&mDgList.size()>0&&null!=mZkList&&mZkList.size()>0){//订购和折扣都存在，新增两个分类
											BasMaterTypeData dgType = new BasMaterTypeData();
											// IDs "1" and "2" mark the added order and discount
											// categories.
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(1,dgType);
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(2,zkType);
										}else if (null!=mDgList&&mDgList.size()>0&&(null==mZkList||mZkList.size()==0)){//只存在订购，只新增订购
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(1,dgType);
										}else if ((null==mDgList||mDgList.size()==0)&&null!=mZkList&&mZkList.size()>0){//只存在折扣，只新增折扣
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(1,zkType);
										}
										selTypeLevelOne();
									}else {
										// Without material content, the extra categories go first
										// and the order panel replaces the content view. Adapter
										// mode 1 shows orders and mode 2 shows discounts.
										if (null != mDgList && mDgList.size() > 0 && null != mZkList && mZkList.size() > 0) {//两个都存在，则都添加进去
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(0, dgType);
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(1, zkType);
											mRecyclerViewClassApter.notifyDataSetChanged();
											llContent.setVisibility(View.GONE);
											mDgRecycler.setVisibility(View.VISIBLE);
											mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mDgList, 1);
											mDgRecycler.setAdapter(mDgAdapter);
										} else if (null != mDgList && mDgList.size() > 0 && (null == mZkList || mZkList.size() == 0)) {//只存在订单
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(0, dgType);
											mRecyclerViewClassApter.notifyDataSetChanged();
											llContent.setVisibility(View.GONE);
											mDgRecycler.setVisibility(View.VISIBLE);
											mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mDgList, 1);
											mDgRecycler.setAdapter(mDgAdapter);
										} else if ((null == mDgList || mDgList.size() == 0) && null != mZkList && mZkList.size() > 0) {//只存在折扣订单
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(0, zkType);
											mRecyclerViewClassApter.notifyDataSetChanged();
											llContent.setVisibility(View.GONE);
											mDgRecycler.setVisibility(View.VISIBLE);
											mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mZkList, 2);
											mDgRecycler.setAdapter(mDgAdapter);
										} else {
											selTypeLevelOne();//都不存在
										}
									}
								} else {
									// With no order detail in the response, the first category is
									// selected directly.
									selTypeLevelOne();
								}
								SalePromModel orderModel = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
								System.currentTimeMillis();
								if (null != orderModel) {
									List<BaseSalePromotionHead> table = orderModel.Table;//促销政策头
									List<BaseSalePromMapping> table1 = orderModel.Table1;//促销政策任务表
									List<BaseSalePromotion> table2 = orderModel.Table2;//促销政策拆分
									DBUtil db = TrSetData.getDbUser();
									// The three promotion tables are emptied only when a promotion
									// model arrives. They then hold just this response, and stay
									// empty if its tables are empty.
									db.execSQL("delete from Bas_Sales_PromotionHead");
									db.execSQL("delete from Bas_Customer_Mater_Promotion");
									db.execSQL("delete from Bas_Sales_Promotion");
									if (null != table && table.size() > 0) {//促销政策头
										// Values are bound positionally, so the column list and
										// the value array must keep the same order.
										String headSql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{"promotionid", "reason"});
										for (int i = 0; i < table.size(); i++) {
											BaseSalePromotionHead head = table.get(i);
											db.execSQL(headSql, new String[]{StrUtil.nullToStr(head.promotionid), StrUtil.nullToStr(head.reason)});
										}
									}
									System.currentTimeMillis();
									// Only the mapping and split inserts run inside this
									// transaction. The head rows are written before it.
									db.beginTransaction();
									if (null != table1 && table1.size() > 0) {//促销政策任务表
										String promSql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{"CustomerID", "MaterID", "promotionid", "sequence"});
										for (int i = 0; i < table1.size(); i++) {
											BaseSalePromMapping ms = table1.get(i);
											db.execSQL(promSql, new String[]{StrUtil.nullToStr(ms.CustomerID), StrUtil.nullToStr(ms.MaterID), StrUtil.nullToStr(ms.promotionid), StrUtil.nullToStr(ms.sequence)});
										}
									}
									if (null != table2 && table2.size() > 0) {//促销政策拆分
										// This column list has 21 names and the value array below
										// must list the matching fields in the same order.
										String promSql2 = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{"promotionid", "ismorepolicy", "UnitType", "promotiontype", "Amount", "MaterID", "RebateUnitType", "Rebateqty", "Rebateprice", "AddAmount", "promotionway", "Startdate", "enddate", "minRebateqty", "maxRebateqty", "billtype_code", "sequence", "isbottlebox", "iscostsharing", "minsalesprice", "SalesAttId"});
										for (int i = 0; i < table2.size(); i++) {
											BaseSalePromotion ms = table2.get(i);
											db.execSQL(promSql2, new String[]{StrUtil.nullToStr(ms.promotionid), StrUtil.nullToStr(ms.ismorepolicy),
													StrUtil.nullToStr(ms.UnitType), StrUtil.nullToStr(ms.promotiontype),
													StrUtil.nullToStr(ms.Amount), StrUtil.nullToStr(ms.MaterID),
													StrUtil.nullToStr(ms.RebateUnitType), StrUtil.nullToStr(ms.Rebateqty),
													StrUtil.nullToStr(ms.Rebateprice), StrUtil.nullToStr(ms.AddAmount),
													StrUtil.nullToStr(ms.promotionway), StrUtil.nullToStr(ms.Startdate),
													StrUtil.nullToStr(ms.enddate), StrUtil.nullToStr(ms.minRebateqty),
													StrUtil.nullToStr(ms.maxRebateqty), StrUtil.nullToStr(ms.billtype_code),
													StrUtil.nullToStr(ms.sequence), StrUtil.nullToStr(ms.isbottlebox),
													StrUtil.nullToStr(ms.iscostsharing), StrUtil.nullToStr(ms.minsalesprice),
													StrUtil.nullToStr(ms.SalesAttId)});
										}
									}
									db.endTransaction();
								}
							} else {
								DialogUtil.showToast(resModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				})
				.execute("");
	}
}
