package com.miterex.dms.ui.activity.shop;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopOrderSubmitActivity extends BaseActivity2 {
	public int isZt; // 1送货 0自提
	public CustomerData customerData;
	protected List<BasMaterielData> mBuyData;
	public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
	private List<BaseValue> deptList = new ArrayList<>();
	public boolean isWholeSaler; // 是否是批发商类型(区分工厂)
	public boolean IsXSTHbatchRequired;// 销售退货单/退货申请单订单、出货单、门店铺货单/订单中生产日期或者批次是否必填（默认不必填）
	private int txtTop, txtTopMoudle;
	public String select_ck;

	private TextView time;
	private int IsSubmit;
	private TextView tvPsWay;
	private EditText tv_remark;
	private String orderKey;
	private boolean isEditOrder;
	private String porderid;// 关联父级id
	private String porderno;// 关联父级单号
	private SFA_Order_Header_Detail originalOrder;
	private List<BasMaterielData> mAllData;
	private String driverIDs;
	private String id;

	private void uploadEditOrder() {
		BaseUploadReqModel<BaseModel> baseUploadModel = new BaseUploadReqModel<>();
		List<HashMap<String, Object>> uploadDatas = new ArrayList<>();
		HashMap<String, Object> param = new HashMap<>();
		param.put("OrderGUID", orderKey);
		param.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
		param.put("WhsDate", time.getText().toString());
		param.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
		param.put("IsSubmit", IsSubmit);

		/**
		 * 退货申请单-采购申请审核：取出单据ID，按来源单据类型计算Type、isRecycled
		 */
		int submitTxtTop = txtTop;
		// For 729 the Type and isRecycled below are computed from the source document's type, not
		// from 729. Only this path sends OrderID.
		if (submitTxtTop == 729 ) {
			submitTxtTop = originalOrder.getTxttopBySaleSourceID();
			param.put("OrderID", originalOrder.getOrderID());
		}
		param.put("Type", submitTxtTop == 7 || submitTxtTop == 29 ? 0 : 1);
		/**
		 * isRecycled 是否回收直属上级: 2代表都回收，1代表都不回收
		 */
		param.put("isRecycled", submitTxtTop == 9 || submitTxtTop == 29 ? 2 : 1);
		param.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));

		// 关联父级订单ID
		param.put("porderid", porderid);
		// 关联父级订单号
		param.put("porderno", porderno);
		// DeliveryMode is sent only while the delivery-mode view is shown.
		if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE)
			param.put("DeliveryMode", isZt); // 送货配送方式
		// 销售单
		if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
			// Kept in a field so the success branch can save the IDs per txtTop (7 or 29 only).
			driverIDs = getDriverIds();
			param.put("DriverIDs", driverIDs);
		}
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
			BaseValue baseValue = BaseValue.getSingle(deptList);
			param.put("deptid", baseValue.id);
		}
		if (isEditOrder) { // 编辑订单参数
			/**
			 * 销售订单、销售单 保存 select_ck 仓库id
			 */
			if (txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
				param.put("warehouseid", StrUtil.nullToStr(select_ck));
			}
		}
		List<HashMap<String, Object>> Detail = new ArrayList<>();
		for (BasMaterielData data : mBuyData) {
			// A new line GUID is made on every call, so a resend after the confirm dialog gets
			// fresh line GUIDs while OrderGUID stays orderKey.
			String olineGUID = java.util.UUID.randomUUID().toString();
			HashMap<String, Object> mparam = new HashMap<>();
			// Only 729 sends the old line ID, which ties each line to its existing order line for
			// the audit update.
			if (txtTop == 729) mparam.put("OrderLineID", data.OrderLineIDByOld);
			mparam.put("OrderLineGUID", olineGUID);
			mparam.put("OrderGUID", orderKey);
			mparam.put("ProductID", data.MaterID);
			mparam.put("UnitType", data.isSmall == 1 ? 2 : 1);
			mparam.put("QTY", data.loc_buy);
			mparam.put("UnitPrice", StrUtil.formatDouble(data.yhPrice, "0.000000"));
			mparam.put("bachno", "All");
			mparam.put("ProductionDate", "All");
			mparam.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));//期间促销(政策编码)标识
			mparam.put("Discount", data.discount);// 手动优惠
			mparam.put("Remark", UtilMenTen.replaceBlank(data.remark));// 备注
			// 从全部商品数据中校对仓库
			BasMaterielData basMaterielData = null;
			// This overwrites the line's own warehouse with the one from the first mAllData entry
			// with the same MaterID. If nothing matches, the line keeps its own warehouse.
			if (mAllData != null) {
				for (int m = 0; m < mAllData.size(); m++) {
					if (mAllData.get(m).MaterID.equals(data.MaterID)) {
						basMaterielData = mAllData.get(m);
						break;
					}
				}
				if (basMaterielData != null) data.WareHouseID = basMaterielData.WareHouseID;
			}
			String warehouseID = StrUtil.nullToStr(data.WareHouseID);
			/** 编辑订单，如果子表仓库为空，取主表仓库ID */
			if (TextUtils.isEmpty(warehouseID)) {
				// If neither the line nor the header has a warehouse, an empty string is sent.
				if (originalOrder != null){
					warehouseID = StrUtil.nullToStr(originalOrder.WarehouseID);
				}
			}
			mparam.put("WareHouseID", warehouseID);
			// Unedited lines send mBasPrice when a price policy is set, otherwise SalePrice.
			// Modified or edited lines always send mBasPrice.
			mparam.put("BasicUnitPrice", (!data.isModify && !data.isEditMater) ? (data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? data.mBasPrice
					: data.SalePrice) : data.mBasPrice);
			mparam.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
			// totalamount=含税金额
			mparam.put("totalamount", StrUtil.formatDouble(data.yhPrice * data.loc_buy, "0.00") - data.discount);
			Detail.add(mparam);
		}
		/**
		 * 退货申请单-采购申请审核：整理明细数据
		 */
		if ( txtTop == 729 ) {
			// Runs after every line is built and before Detail is attached to the request.
			formatOrderItemByUpData(Detail);
		}

		param.put("Detail", Detail);
		uploadDatas.add(param);
		BaseUploadDataModel uploadModel = new BaseUploadDataModel<>();
		// The response list read at 201 must match this method name, or the result is treated as
		// empty.
		if ( txtTop == 729 ) {// 提交审核Method名称修改
			uploadModel.setMethodName("Upload_TMS_DMS_WHS_BILL_UpdatebyAudit");
		} else {
			uploadModel.setMethodName("Upload_TMS_DMS_WHS_BILL_Update");
		}
		uploadModel.setParams(uploadDatas);
		baseUploadModel.getUploadData().add(uploadModel);
		String BodyValue = new GsonBuilder().create().toJson(baseUploadModel);
		Log.i("ok", "bodyValue:" + BodyValue);
		String apiPageQO = DMSGlobalService.getAPIPageUploadDown(activity);

		DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageQO).setParameterBody(BodyValue)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(final DataResult taskResult) {
					}

					@Override
					public void processing(final DataResult taskResult) {
						// There are three checks. The first is the transport result, the second is
						// the parsed response (isResult2), and the third is the server's business
						// result (rst.isResult).
						if (!taskResult.isResult()) {
							DialogUtil.showToast(taskResult.getInfo());
							return;
						}
						Type type = new TypeToken<BaseResModel<BaseModel>>() {
						}.getType();
						DMSGlobalService.jsonToObj(taskResult, type);
						BaseResModel<BaseModel> rst = (BaseResModel<BaseModel>) taskResult.getDatas();
						if (!taskResult.isResult2()) {
							DialogUtil.showToast(taskResult.getInfo());
							return;
						}
						if (rst.isResult()) {
							List<OrderNoModel> mList = null;
							if ( txtTop == 729) {//获取列表处的单据ID
								mList = rst.getData().Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;
							} else {
								mList = rst.getData().getUpload_TMS_DMS_WHS_BILL_Update();
							}
							// An empty result list ends the flow silently, without a toast.
							if (mList == null || mList.size() <= 0) {
								return;
							}
							// Type 1 asks for confirmation. OK resends the whole request with
							// IsSubmit = 1. Cancel leaves IsSubmit unchanged and sends nothing.
							// Type 2 only shows the message. Any other type is success.
							if (mList.get(0).type == 1) {
								final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

								View dialog_broadcast = View.inflate(activity, R.layout.shrew_exit_dialog, null);
								builder.setView(dialog_broadcast);
								builder.setCancelable(true);
								final AlertDialog dialog = builder.create();
								dialog.show();
								TextView tvContent = (TextView) dialog_broadcast.findViewById(R.id.tvContent);
								tvContent.setText(StrUtil.nullToStr(mList.get(0).msg));
								TextView btn_cancel = (TextView) dialog_broadcast.findViewById(R.id.btn_cancel);
								btn_cancel.setText(R.string.n);
								btn_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
								TextView btn_ok = (TextView) dialog_broadcast.findViewById(R.id.btn_ok);
								btn_ok.setText(R.string.y);
								btn_ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										// IsSubmit stays 1 in the field, so any later upload from
										// this screen also sends 1.
										IsSubmit = 1;
										uploadEditOrder();
									}
								});
							} else if (mList.get(0).type == 2) {
								DialogUtil.showToast(mList.get(0).msg);
							} else {
								// 销售单、销售订单保存司机IDs
								if ((txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(driverIDs))
									SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
								Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("txtTop", txtTop);
								bundle.putInt("txtTopMoudle", txtTopMoudle);
								bundle.putString("orderId", mList.get(0).OrderID);
								bundle.putBoolean("isEditOrder", isEditOrder);
								bundle.putString("OrderGUID", orderKey);
								bundle.putSerializable("CustomerData", customerData);
								bundle.putString("Time", time.getText().toString());
								bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
								intent.putExtras(bundle);
								startActivityForResult(intent, 99);
								isOver = true;
							}
						} else {
							DialogUtil.showToast(rst.getErrorMsg());
						}
					}
				}).execute("");
	}

	private boolean isOver = false;

	/**
	 * 检查 订单行的materId是否是物料条码扫描记录map中某个key的前缀
	 *
	 * @param map
	 * @param Orderline
	 * @return
	 */
	private boolean barCodeMapCheckStartWidth(HashMap<String, List<BarCodeModel>> map,
											  SFA_Order_Line Orderline) {
		// A null map gives false. Keys are MaterID + LineType, so a prefix match finds the
		// material under any line type. It also matches any key whose MaterID merely starts with
		// this one, so "12" matches "123...".
		if (map != null) {
			Iterator<Map.Entry<String, List<BarCodeModel>>> iter = map.entrySet().iterator();
			Map.Entry<String, List<BarCodeModel>> entry = null;
			while (iter.hasNext()) {
				entry = iter.next();
				String materId = StrUtil.nullToStr(entry.getKey());
				if (materId.startsWith(Orderline.getMaterID())) return true;
			}
		}
		return false;
	}


	/**
	 * 下单按箱+包 oType 单据ID orderFlag2 单据类型
	 */
	private synchronized JsonResult goOrderByPackage(
			final String oType, List<BasMaterielData> mData, int orderFlag2, Integer orderType) {
		// The map is attached before the loop, so a failed result still carries the lines
		// collected so far. Lines before the failing one have already been changed (orderType,
		// GUID, warehouse).
		JsonResult taskResult = new JsonResult();
		LinkedHashMap<String, BasMaterielData> order_datas = new LinkedHashMap<>();
		taskResult.setDatas(order_datas);
		for (BasMaterielData data : mData) {
			data.loc_orderType = orderType;
			if (data.periodpromotionid != null && data.periodpromotionid.length() > 0) {
				// For period-promotion lines, the quantity may not exceed the unfinished rebate
				// quantity. Equal is allowed.
				if (data.loc_buy > data.mUnfinishedrebateqty) {
					DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
					taskResult.setResult(false);
					return taskResult;
				}
			}
			// Return documents require at least one scanned barcode for tracked goods. Barcodes
			// are looked up by MaterID + LineType.
			if ( orderFlag2 ==4 && barCodeMap != null) {
					// 退货单：该种商品至少录入1个条码
					if (data.istrackbarcode == 1 &&
							!barCodeMap.containsKey(data.MaterID + data.LineType)
							&& data.loc_buy > 0) {
						DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
						taskResult.setResult(false);
						return taskResult;
					}
			}
			if (data.loc_buy > 0) {
				// 组合商品子件的生产日期校验
				if (data.combineList != null) {
					for (CombineMater combine : data.combineList) {
						// 非批发商--启用批次、序列号的原材料--生产日期必传
						if (orderFlag2 == 2 && !isWholeSaler && IsXSTHbatchRequired && combine.isMgmtBatch == 1 && TextUtils.isEmpty(combine.ManufacturingDate)) {  //只有销售退货(orderFlag2 == 2)生产日期必填
							DialogUtil.showToast("[" + data.MaterName + "][" + combine.MaterName + "]生产日期不能为空");
							taskResult.setResult(false);
							return taskResult;
						}
					}
				}
				data.OrderLineGUID = java.util.UUID.randomUUID().toString();
				// mAllData must be non-null here. Only an empty list skips the warehouse lookup.
				if (mAllData.size() > 0) {
					for (int m = 0; m < mAllData.size(); m++) {
						if (mAllData.get(m).MaterID.equals(data.MaterID)) {
							data.WareHouseID = mAllData.get(m).WareHouseID;
							break;
						}
					}
				}

				// This path keeps only category 71 lines, and goOrderByBuyData keeps only the
				// others, so the two results never share a line. A repeated key replaces the
				// stored line but keeps its first position.
				if (data.SalesCategoryID == 71) {
					order_datas.put(oType + data.MaterID + data.LineType
							+ StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid),
							data);
				}
			}
		}
		return taskResult;
	}

	/**
	 * 下单按包 oType 单据ID orderFlag2 单据类型
	 */
	private synchronized JsonResult goOrderByBuyData(
			final String oType, List<BasMaterielData> mData, int orderFlag2, Integer orderType) {
		JsonResult taskResult = new JsonResult();
		int allQty = 0;
		LinkedHashMap<String, BasMaterielData> order_datas = new LinkedHashMap<>();
		taskResult.setDatas(order_datas);
		for (BasMaterielData data : mData) {
			data.loc_orderType = orderType;
			if (data.periodpromotionid != null && data.periodpromotionid.length() > 0) {
				if (data.loc_buy > data.mUnfinishedrebateqty) {
					DialogUtil.showToast(data.MaterName + "\n期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
					taskResult.setResult(false);
					return taskResult;
				}
			}
			if ( orderFlag2 ==4 && barCodeMap != null) {
					// 退货单：该种商品至少录入1个条码
					if (data.istrackbarcode == 1 &&
							!barCodeMap.containsKey(data.MaterID + data.LineType)
							&& data.loc_buy > 0) {
						DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
						taskResult.setResult(false);
						return taskResult;
					}
			}

			if (data.loc_buy > 0) {
				// 非批发商的销售退货：启用批次的商品生产日期必填
				if (orderFlag2 == 2 && !isWholeSaler && IsXSTHbatchRequired && data.isMgmtBatch == 1) {
					if (TextUtils.isEmpty(data.ManufacturingDate)) {
						DialogUtil.showToast("退货商品[" + data.MaterName + "]生产日期不能为空");
						taskResult.setResult(false);
						return taskResult;
					}
				}
				data.OrderLineGUID = UUID.randomUUID().toString();
				if (mAllData.size() > 0) {
					for (int m = 0; m < mAllData.size(); m++) {
						if (mAllData.get(m).MaterID.equals(data.MaterID)) {
							data.WareHouseID = mAllData.get(m).WareHouseID;
							break;
						}
					}
				}
				// UnitType is "1" only when isSmall is 0, and any other value gives "2". allQty
				// counts only order types 103 and 301, so it stays 0 for all others.
				if (orderFlag2 == 103 || orderFlag2 == 301) {
					if (data.isSmall == 0) {
						data.UnitType = "1";
					} else
						data.UnitType = "2";
					allQty += data.loc_buy;
				}
				// 非期间促销品
				if (data.SalesCategoryID != 71)
					order_datas.put(oType + data.MaterID + data.LineType
							+ StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid),
							data);
			}
		}
		// allQty is returned as a string, for example "0" when nothing was counted.
		HashMap<String, String> map = new HashMap<>();
		map.put("allQty", allQty + "");
		taskResult.setOtherVlue(map);
		return taskResult;
	}

	/**
	 * 添加的赠品下单 oType 单据ID orderFlag2 单据类型
	 */
	private synchronized JsonResult goOrderByAddDatas(
			final String oType, List<BasMaterielData> mData, int orderFlag2, Integer orderType) {
		JsonResult taskResult = new JsonResult();
		int allQty = 0;
		LinkedHashMap<String, BasMaterielData> order_datas = new LinkedHashMap<>();
		taskResult.setDatas(order_datas);
		// A null or empty list gives an empty map and allQty "0". Unlike the other two paths,
		// there is no promotion cap or category filter here.
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				BasMaterielData data = mData.get(i);
				data.loc_orderType = orderType;
				if (orderFlag2 == 4 && barCodeMap != null) {
						// 退货单：该种商品至少录入1个条码
						if (data.istrackbarcode == 1 &&
								!barCodeMap.containsKey(data.MaterID + data.LineType)
								&& data.loc_buy > 0) {
							DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
							taskResult.setResult(false);
							return taskResult;
						}
				}
				if (data.loc_buy > 0) {
					// 非批发商的销售退货：启用批次的商品生产日期必填
					if(!isWholeSaler && orderFlag2 == 2 && IsXSTHbatchRequired && data.isMgmtBatch == 1){

						if (TextUtils.isEmpty(data.ManufacturingDate)) {
							DialogUtil.showToast("退货赠品[" + data.MaterName + "]生产日期不能为空");
							taskResult.setResult(false);
							return taskResult;
						}
					}

					data.OrderLineGUID = UUID.randomUUID().toString();
					if (mAllData.size() > 0) {
						for (int j = 0; j < mAllData.size(); j++) {
							if (mAllData.get(j).MaterID.equals(data.MaterID)) {
								data.WareHouseID = mAllData.get(j).WareHouseID;
								break;
							}
						}
					}
					if (orderFlag2 == 103 || orderFlag2 == 301) {
						if (data.isSmall == 0) {
							data.UnitType = "1";
						} else
							data.UnitType = "2";
						allQty += data.loc_buy;
					}
					mData.set(i, data);
					order_datas.put(oType + data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
							+ StrUtil.nullToStr(data.perioddetailid), data);
				}

			}
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("allQty", allQty + "");
		taskResult.setOtherVlue(map);
		return taskResult;
	}

}
