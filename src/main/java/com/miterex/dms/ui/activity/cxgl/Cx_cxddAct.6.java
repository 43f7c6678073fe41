package com.miterex.dms.ui.activity.cxgl;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.SjddgwcMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Cx_cxddAct extends BaseActivity2 {
	private HashMap<String, BasMaterielData> recycleData;
	private HashMap<String, BasMaterielData> capData;
	private HashMap<String, DgOrderLine> allDgData;
	private DgModel dgModel;
	private boolean isCommit;
	private int isUseDisc;
	private String CustomerID;
	private boolean isHasVate;
	private int titleNum;
	protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
	/**
	 * Keyed by MaterID; goOrder looks up each ordered line here.
	 */
	private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
	protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();
	protected HashMap<String, BasMaterielData> addData = new HashMap<>();
	private List<String> mParentIdList = new ArrayList<>();
	private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

	private void loadDataFromDb() {
		List<BasMaterTypeData> typeList = this.loadBasMaterTypeData("");
		if (null != typeList && typeList.size() > 0) {
			for (int i = 0; i < typeList.size(); i++) {
				BasMaterTypeData data = typeList.get(i);
				// Keeps only material types whose ID appears in mParentIdList. Results are
				// appended to mListClassData without clearing it first.
				if (mParentIdList.contains(data.MaterTypeID)) {
					mListClassData.add(data);
				}
			}
		}
	}

	private void getSalePromOnline() {
		final long reqTime1 = System.currentTimeMillis();
		String url = DMSGlobalService.getAPIDownLoadReport(this);
		TableModel model = new TableModel("Bas_Customer_Mater_Promotion_OnLine")
				.addParams("CustomerID", CustomerID)
				.addParams("OrderType", titleNum == 1 ? 1 : 0);
		BaseReqModel baseReqModel;
		// With titleNum 1 the plan-order detail list is requested in the same call, and OrderType
		// is sent as 1.
		if (titleNum == 1) {
			TableModel model2 = new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID);
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model, model2});
		} else {
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
		}
		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask task = DMSAsynTask.create(this);
		task.setShow(true);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							BaseResModel<SalePromData> resModel = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
							}.getType());
							if (result.isResult2()) {
								if (resModel.isResult()) {
									Log.i("ok", "接口耗时：" + (System.currentTimeMillis() - reqTime1));
									// dgModel is replaced by whatever the response holds for the
									// plan-order list.
									dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
									DBUtil dbUtil = TrSetData.getDbUser();
									SalePromModel promSqlData = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
									if (null != promSqlData) {
										List<BaseSalePromotionHead> promTable = promSqlData.Table;
										List<BaseSalePromMapping> promMapping = promSqlData.Table1;
										List<BaseSalePromotion> promotion = promSqlData.Table2;
										// The three promotion tables are emptied and then fully
										// reloaded from the response. These deletes run before the
										// transaction starts.
										dbUtil.execSQL("delete from Bas_Sales_PromotionHead");
										dbUtil.execSQL("delete from Bas_Customer_Mater_Promotion");
										dbUtil.execSQL("delete from Bas_Sales_Promotion");
										dbUtil.beginTransaction();
										if (null != promTable && promTable.size() > 0) {
											// The column names and the value arrays must stay in
											// the same order. Nulls are stored through nullToStr.
											String[] headColum = new String[]{"promotionid", "reason"};
											String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", headColum);
											for (int i = 0; i < promTable.size(); i++) {
												BaseSalePromotionHead data = promTable.get(i);
												String[] values = new String[]{StrUtil.nullToStr(data.promotionid), StrUtil.nullToStr(data.reason)};
												dbUtil.execSQL(sql, values);
											}
										}
										if (null != promMapping && promMapping.size() > 0) {
											String[] mapColum = new String[]{"CustomerID", "MaterID", "promotionid", "sequence"};
											String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", mapColum);
											for (int i = 0; i < promMapping.size(); i++) {
												BaseSalePromMapping mapData = promMapping.get(i);
												String[] mapV = new String[]{StrUtil.nullToStr(mapData.CustomerID), StrUtil.nullToStr(mapData.MaterID), StrUtil.nullToStr(mapData.promotionid), StrUtil.nullToStr(mapData.sequence)};
												dbUtil.execSQL(sql, mapV);
											}
										}
										if (null != promotion && promotion.size() > 0) {
											// This column list maps one to one, by position, onto
											// promV below.
											String[] promColum = new String[]{"promotionid", "ismorepolicy", "UnitType", "promotiontype",
													"Amount", "MaterID", "RebateUnitType", "Rebateqty", "Rebateprice", "AddAmount",
													"promotionway", "Startdate", "enddate", "minRebateqty", "maxRebateqty", "billtype_code",
													"sequence", "isbottlebox", "iscostsharing", "minsalesprice", "SalesAttId"};
											String sql1 = DBUtil.getInsertSQL("Bas_Sales_Promotion", promColum);
											for (int i = 0; i < promotion.size(); i++) {
												BaseSalePromotion promData = promotion.get(i);
												String[] promV = new String[]{StrUtil.nullToStr(promData.promotionid), StrUtil.nullToStr(promData.ismorepolicy), StrUtil.nullToStr(promData.UnitType),
														StrUtil.nullToStr(promData.promotiontype), StrUtil.nullToStr(promData.Amount), StrUtil.nullToStr(promData.MaterID),
														StrUtil.nullToStr(promData.RebateUnitType), StrUtil.nullToStr(promData.Rebateqty), StrUtil.nullToStr(promData.Rebateprice),
														StrUtil.nullToStr(promData.AddAmount), StrUtil.nullToStr(promData.promotionway), StrUtil.nullToStr(promData.Startdate),
														StrUtil.nullToStr(promData.enddate), StrUtil.nullToStr(promData.minRebateqty), StrUtil.nullToStr(promData.maxRebateqty),
														StrUtil.nullToStr(promData.billtype_code), StrUtil.nullToStr(promData.sequence), StrUtil.nullToStr(promData.isbottlebox),
														StrUtil.nullToStr(promData.iscostsharing), StrUtil.nullToStr(promData.minsalesprice), StrUtil.nullToStr(promData.SalesAttId)};
												dbUtil.execSQL(sql1, promV);
											}
										}
										dbUtil.endTransaction();
									}
									// initData runs even when no promotion data came back.
									initData();
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult result) {

					}
				}).execute("");
	}

	/**
	 * Asks the server about overcharging on plan-order lines before opening the order screen.
	 */
	private void checkDgAmount() {
		//Upload_Planorderid_Overcharging
		BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
		List<Map<String, Object>> params = new ArrayList<>();
		for (DgOrderLine dgOrderLine : mDgMap.values()) {
			if (dgOrderLine.ordertype == 56) {
				Map<String, Object> map = new HashMap<>();
				map.put("PlanOrderID", dgOrderLine.OrderID);
				map.put("planorderlineid", dgOrderLine.OrderLineID);
				map.put("QTY", dgOrderLine.loc_buy);
				map.put("UnitType", dgOrderLine.UnitType);
				params.add(map);
			}
		}
		// Only lines with ordertype 56 need the server overcharge check. With none, the order
		// proceeds directly.
		if (params.size() == 0) {
			goOrder();
			return;
		}
		BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
		uploadDataModel.setMethodName("Upload_Planorderid_Overcharging");
		uploadDataModel.setParams(params);
		baseUploadReqModel.getUploadData().add(uploadDataModel);
		String body = new GsonBuilder().create().toJson(baseUploadReqModel);
		Log.i("ok", "body:" + body);
		String url = DMSGlobalService.getAPIPageUploadDown(this);
		DMSAsynTask task = DMSAsynTask.create(this);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
							if (result.isResult2()) {
								if (resModel.isResult()) {
									List<RestPayment> uploadChargData = resModel.getData().getUpload_Planorderid_Overcharging();
									// A non-empty MSG on the first row needs confirmation; OK
									// continues and Cancel stays on this screen. If the list is
									// null or empty, nothing further happens.
									if (null != uploadChargData && uploadChargData.size() > 0) {
										if (null != uploadChargData.get(0).MSG && uploadChargData.get(0).MSG.length() > 0) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(Cx_cxddAct.this);
											View contentView = View.inflate(Cx_cxddAct.this, R.layout.shrew_exit_dialog, null);
											dialog.setView(contentView);
											dialog.setCancelable(true);
											final AlertDialog dlg = dialog.create();
											dlg.show();
											TextView tvContent = (TextView)contentView.findViewById(R.id.tvContent);
											tvContent.setText(uploadChargData.get(0).MSG);
											TextView ok = (TextView)contentView.findViewById(R.id.btn_ok);
											ok.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dlg.cancel();
													goOrder();
												}
											});
											TextView cancel = (TextView)contentView.findViewById(R.id.btn_cancel);
											cancel.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dlg.cancel();
												}
											});
										} else {
											goOrder();
										}
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult result) {

					}
				}).execute("");
	}

	private void goOrder() {
		//首先判断库存
		if (titleNum == 1) {
			// With no stock data at all, no order can be placed in this mode.
			if (null == stockMap || stockMap.size() <= 0) {
				DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
				return;
			}

			if (null != mDgMap && mDgMap.size() > 0) {
				for (DgOrderLine dgOrderLine : mDgMap.values()) {
					TMSCarLoadStock stock = stockMap.get(dgOrderLine.MaterID);
					if (null == stock) {
						Toast.makeText(this, dgOrderLine.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Stock is counted in small units. With UnitType 1 the quantity is scaled
						// by ConFactor, so 2 cases with a ConFactor of 12 are checked as 24
						// against StockNum.
						if ((dgOrderLine.UnitType == 1 ? dgOrderLine.loc_buy * dgOrderLine.ConFactor : dgOrderLine.loc_buy) > stock.StockNum) {
							String strStock = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
							Toast.makeText(this, dgOrderLine.MaterName + "库存不足，当前剩余：" + strStock, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
				}
			}

			if (null != mBuyData && mBuyData.size() > 0) {
				for (BasMaterielData dgOrderLine : mBuyData.values()) {
					TMSCarLoadStock stock = stockMap.get(dgOrderLine.MaterID);
					if (null == stock) {
						Toast.makeText(this, dgOrderLine.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Here the flag is isSmall: 0 means the big unit, so the quantity is
						// scaled by ConFactor. The float product is truncated to int before the
						// comparison.
						int num = (dgOrderLine.isSmall == 0 ? (int) (dgOrderLine.loc_buy * dgOrderLine.ConFactor) : dgOrderLine.loc_buy);
						if (num > stock.StockNum) {
							String strStock = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
							Toast.makeText(this, dgOrderLine.MaterName + "库存不足，当前剩余：" + strStock, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
				}
			}
		}

		Bundle bundle = new Bundle();
		Date date = new Date();
		Bundle getData = getIntent().getExtras();
		if (null != getData) {
			bundle.putString("VisitID", getData.getString("VisitID"));
			bundle.putString("TaskID", getData.getString("TaskID"));
			bundle.putString("id", getData.getString("id"));
		}
		CustomerData customerData = new CustomerData();
		customerData.CustomerID = getIntent().getStringExtra("CustomerID");
		customerData.CustomerCode = getIntent().getStringExtra("CustomerCode");
		customerData.Name = getIntent().getStringExtra("Name");
		customerData.Address = getIntent().getStringExtra("Address");
		customerData.CustTypeID = getIntent().getStringExtra("CustTypeID");
		bundle.putString("st", DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss"));
		bundle.putSerializable("objs", mBuyData);
		if (null != mBuyData && mBuyData.size() > 0) {
			for (BasMaterielData data : mBuyData.values()) {
				// LineType 11 lines carry their current quantity as init_buy. This is set before
				// the bundle is sent.
				if (data.LineType == 11) {
					data.init_buy = data.loc_buy;
				}
			}
		}
		bundle.putString("CustomerID", CustomerID);
		// This replaces the "id" copied from the incoming extras above.
		bundle.putString("id", CustomerID);
		// The header mode passed on is 4 when titleNum is 1 and 5 otherwise.
		bundle.putInt("txtTop", titleNum == 1 ? 4 : 5);
		// The same customer object is passed under two keys.
		bundle.putSerializable("CustoData", customerData);
		bundle.putSerializable("customerData", customerData);
		bundle.putSerializable("saleData", mSaleData);
		bundle.putSerializable("addData", addData);
		bundle.putSerializable("recycleData", recycleData);
		bundle.putSerializable("capData", capData);
		bundle.putSerializable("allDgData", allDgData);
		bundle.putBoolean("isHasVate", isHasVate);
		if (titleNum == 1) {
			bundle.putSerializable("stockDatas", stockMap);
		}
		bundle.putSerializable("dgData", mDgMap);
		bundle.putInt("isUseDisc", isUseDisc);
		bundle.putBoolean("isCommit", isCommit);
		Intent upIntent = new Intent(Cx_cxddAct.this, SjddgwcMainAct.class);
		upIntent.putExtras(bundle);
		startActivityForResult(upIntent, 1);
	}

	/**
	 * Updates the bought quantity of one line in the given map. When the quantity reaches zero it
	 * also drops the related sale entry.
	 */
	public void refMaterielBuyNum(HashMap<String, BasMaterielData> map, BasMaterielData orderline, int buyInt, boolean isADD) {

		// Lines are keyed by MaterID, LineType, periodpromotionid and perioddetailid joined with
		// no separator. Null ids go through nullToStr, so the same material can hold several lines
		// under different promotions. The same key is rebuilt for the remove and the put below.
		BasMaterielData lineData = map.get(orderline.MaterID + orderline.LineType + StrUtil.nullToStr(orderline.periodpromotionid) + StrUtil.nullToStr(orderline.perioddetailid));
		// A manually modified price is kept. Otherwise the unit price follows the unit: SmallPrice
		// for the small unit, SalePrice for the big one.
		if (orderline.isSmall == 1) {
			orderline.yhPrice = (orderline.isModify ? orderline.yhPrice : orderline.SmallPrice);
		} else {
			orderline.yhPrice = (orderline.isModify ? orderline.yhPrice : orderline.SalePrice);
		}
		if (null == lineData) {
			lineData = orderline;
		} else {
			lineData.yhPrice = orderline.yhPrice;
		}
		// In add mode buyInt is a delta on the stored quantity, which may be negative. Otherwise
		// it replaces the stored quantity.
		if (isADD) {
			lineData.loc_buy = StrUtil.nullToInt(lineData.loc_buy) + buyInt;
		} else {
			lineData.loc_buy = buyInt;
		}
		// The caller's object mirrors the stored quantity, so the UI shows the merged total.
		orderline.loc_buy = lineData.loc_buy;
		// A line whose quantity drops to zero or below loses its manual price and plan-order flag.
		if (orderline.loc_buy <= 0) {
			orderline.isModify = false;
			orderline.IsPLANOrder = 0;
			lineData.IsPLANOrder = 0;
		}
		lineData.isModify = orderline.isModify;
		if (lineData.IsPLANOrder == 1) {
			if (orderline.isSmall == 1) {
				// The plan-order discount total is quantity times the per-unit discount for the
				// chosen unit, rounded to two places. For example, 3 × 1.5 gives 4.50.
				lineData.allDgDiscount = StrUtil.formatDouble(lineData.loc_buy * lineData.smalDgDiscount, "0.00");
			} else {
				lineData.allDgDiscount = StrUtil.formatDouble(lineData.loc_buy * lineData.basDgDiscount, "0.00");
			}
		}
		// Negative results are clamped to zero before any removal.
		if (lineData.loc_buy <= 0) {
			lineData.loc_buy = 0;
			// orderline.loc_buy equals lineData.loc_buy here, so the block above has already
			// cleared IsPLANOrder and the entry is always removed.
			if (lineData.IsPLANOrder == 0) {
				map.remove(orderline.MaterID + orderline.LineType + StrUtil.nullToStr(orderline.periodpromotionid) + StrUtil.nullToStr(orderline.perioddetailid));
			}
			if (null != mSaleData && mSaleData.size() > 0) {
				Iterator<BasMaterielData> iterator = mSaleData.values().iterator();
				while (iterator.hasNext()) {
					BasMaterielData data = iterator.next();
					// mSaleData is changed directly rather than through the iterator, so the loop
					// must stop after the first removal. Only the first sale entry whose PMaterID
					// matches this material is dropped, looked up by its uuid key.
					if (data.PMaterID.equals(lineData.MaterID)) {
						mSaleData.remove(data.uuid);
						break;
					}
				}
			}
		} else {
			map.put(orderline.MaterID + orderline.LineType + StrUtil.nullToStr(orderline.periodpromotionid) + StrUtil.nullToStr(orderline.perioddetailid), lineData);
		}
	}

}
