package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects order lines from every source into uploadMaterData, checks them, and submits them
 * according to the operation type txtTop.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ShopOrderSubmitActivity extends BaseActivity2 {

	private View root;
	private String st;
	private String VisitID;
	private String TaskID;
	private String now;
	private String fh_time;               //发货时间
	private String bz;                    //备注
	private CustomerData custoData;
	private String id;
	private int isPayByCash;//车销是否现款
	/**当前操作类型*/
	private int txtTop;
	/**菜单模块*/
	private int txtTopMoudle;

	public CustomerData customerData;
	private TextView time;
	private HashMap<String, TMSCarLoadStock> stockMap;
	// Keyed mostly by OrderLineGUID; recycle and cap lines use a composite key instead.
	private LinkedHashMap<String, BasMaterielData> uploadMaterData;
	private boolean isDms2Tms;
	private boolean isEditOrder;
	private boolean isUseDisc;//是否使用品牌折
	private List<BasMaterielData> mAllData;
	private SFA_Order_Header_Detail originalOrder;
	DgHisDetailHead dgHisDetailHead;

	private int IsSubmit;
	private int TotalQty;
	private double TotalAmount;

	private String orderKey;
	private BigDecimal allprice,allSum; // 总价格,总数量
	// Result of the last car-sale stock check; true means no shortage was found.
	private boolean flag1  = true;

	private List<BasMaterielData> addDatas = new ArrayList<>();
	private List<BasMaterielData> recycleData = new ArrayList<>();
	private List<BasMaterielData> capData = new ArrayList<>();
	public HashMap<String,List<BarCodeModel>> barCodeMap =new HashMap<>();
	private HashMap<String,BasMaterielData> mYpxData = new HashMap<>();
	private List<SFA_Order_Line> mCxData = new ArrayList<>();
	private List<DgOrderLine>  mDgMap = new ArrayList<>();

	//订货申请
	private EditText etDgName;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private boolean isValid=false;
	public String select_ck;//发货的仓库
	private String salemanId;

	private String porderid;
	private String porderno;
	private String driverIDs;

	/** 是否可以提交 默认可以提交*/
	private boolean isCanSubmit = true;

	private boolean isOver = false;

	//收配送方式
	private TextView tvPsWay;

	/** 预售订单*/
	private List<PrebillLine> mPrebillMap = new ArrayList<>();

	private List<BasMaterielComboPromotionData> comboPromotionList= new ArrayList<>();

	private boolean saleManDataLoading = false;
	private boolean isTmFlag = true;

	//订货备注
	private EditText tv_remark;
	private List<BaseValue> deptList = new ArrayList<>();

	// Operation type passed when the return-goods groups are built.
	public int returnGoodsTxtTop = 5;
	private HashMap<String,BasMaterielData> mYpxDataByReturnGood = new HashMap<>();
	private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();

	protected List<BasMaterielData> mBuyData;
	protected List<BasMaterielData> mBuyDataByReturnGood ;
	private List<BasMaterielData> mSaleData;
	private List<BasMaterielData> mSaleDataByReturnGood ;
	public int isZt ;

	private List<SpecialPromotionMater> tjspList = new ArrayList<>();   //套餐商品数据
	private List<PurorderLine> cgList = new ArrayList<>();   //采购

	// Synchronized on the activity, so only one assembly runs at a time. The confirm dialog
	// re-enters this method on the main thread after setting IsSubmit to 1, and the whole line set
	// is rebuilt from scratch.
	private synchronized void goOrder() {
		saveLog("goOrder");
		// 自动仓库配货（编辑时不重新分配）
		if (!isEditOrder && !TextUtils.isEmpty(select_ck)
				&& (txtTop == 1 || txtTop == 2 || txtTop == 7||txtTop ==29)) {
			autoSkuWareHouse();
		}
		// Rebuilt on every call. It is a LinkedHashMap, so lines upload in insertion order, and a
		// later put with the same key replaces the earlier line.
		uploadMaterData = new LinkedHashMap<>();


		// An orderKey passed in the intent always wins. Otherwise an existing key is kept, so a
		// resubmit after the confirm dialog reuses the same OrderGUID. A new UUID is made only
		// when none exists yet.
		if(getIntent().getStringExtra("orderKey")==null||getIntent().getStringExtra("orderKey").length()==0) {
			if (TextUtils.isEmpty(orderKey)) {
				orderKey = UUID.randomUUID().toString();
			}
		}else{
			orderKey = getIntent().getStringExtra("orderKey");
		}

		//车销：需要追踪条码的商品至少录入一个条码
		if(isTmFlag && txtTop == 4&&mCxData!=null){
			for (int i = 0; i < mCxData.size(); i++) {
				// Car-sale lines are looked up in barCodeMap by MaterID followed by LineType. A
				// line with quantity 0 needs no barcode.
				if(mCxData.get(i).istrackbarcode==1 && !barCodeMap.containsKey(mCxData.get(i).getMaterID()+mCxData.get(i).LineType)) {
					if (!barCodeMapCheckStartWidth(barCodeMap, mCxData.get(i)) && StrUtil.nullToInt(mCxData.get(i).getQTY())>0) {
						DialogUtil.showToast(mCxData.get(i).getMaterName()+"至少需要录入1个条码");
						return;
					}
				}
			}
		}

		Integer loc_orderType = null;
		// txtTop 1 and 4 tag lines as 51, and 2 and 5 tag them as 53. Any other type leaves the
		// tag null.
		if(txtTop==4 ||txtTop==1){
			loc_orderType = 51;//换货
		}else if(txtTop==5 ||txtTop==2){
			loc_orderType = 53;//退货
		}
		JsonResult jsonResult = goOrderByPackage("",mBuyData,txtTop,loc_orderType);
		if(!jsonResult.isResult()){
			return;
		}
		LinkedHashMap map = (LinkedHashMap)jsonResult.getDatas();
		uploadMaterData.putAll(map);
		// Return-goods groups are built with returnGoodsTxtTop and order type 53. Their maps
		// (map1, buyData, addData, saleData) are held back until after the emptiness checks, so
		// return lines alone cannot make the order count as non-empty.
		JsonResult jsonResult1 = goOrderByPackage("ReturnGood_",mBuyDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult1.isResult()){
			return;
		}
		LinkedHashMap map1 = (LinkedHashMap)jsonResult1.getDatas();
		if (mDgMap != null && mDgMap.size() > 0) {
			for (DgOrderLine dgOrderLine : mDgMap) {
				if(dgOrderLine.loc_buy>0){
					// Plan-order lines are looked up in barCodeMap with the fixed suffix "11", not
					// with their own LineType.
					if(txtTop==4 && barCodeMap != null && dgOrderLine.istrackbarcode==1&&!barCodeMap.containsKey(dgOrderLine.MaterID+"11")) {
						DialogUtil.showToast(dgOrderLine.MaterName+"至少需要录入1个条码");
						return;
					}

					BasMaterielData data = new BasMaterielData();
					data.planordertype = dgOrderLine.ordertype +"";
					data.OrderLineGUID = dgOrderLine.OrderLineGUID;
					data.MaterID = dgOrderLine.MaterID;
					data.loc_buy = dgOrderLine.loc_buy;
					data.yhPrice = dgOrderLine.UnitPrice;
					data.LineType = dgOrderLine.SalesCategoryID;
					data.SalesAttId = dgOrderLine.SalesAttId;
					data.UnitType = StrUtil.nullToStr(dgOrderLine.UnitType);
					data.OrderLineID = StrUtil.nullToStr(dgOrderLine.OrderLineID);
					data.IsPLANOrder = 1;
					data.planOrderID = StrUtil.nullToStr(dgOrderLine.OrderID);
					data.AttList = dgOrderLine.AttList;
					// A non-1 UnitType is priced per ConFactor units. For example, UnitPrice 2.5
					// with ConFactor 12 gives a SalePrice of 30.
					if (dgOrderLine.UnitType == 1) {
						data.SalePrice = dgOrderLine.UnitPrice;
						data.isSmall = 0;
					} else {
						double salePrice = dgOrderLine.UnitPrice * dgOrderLine.ConFactor;
						data.SalePrice =  salePrice;
						data.isSmall = 1;
					}
					data.allDgDiscount = dgOrderLine.allDgDiscount;
					data.ConFactor = StrUtil.nullToDouble(dgOrderLine.ConFactor);
					data.WareHouseID = StrUtil.nullToStr(dgOrderLine.WareHouseID);
					data.remark = StrUtil.nullToStr(dgOrderLine.Remark);
					data.loc_orderType = loc_orderType;
					data.ManufacturingDate=dgOrderLine.ManufacturingDate;

					uploadMaterData.put(data.OrderLineGUID, data);
					// Attached ypx lines inherit the parent's order type and are stored under
					// their own OrderLineGUID.
					if (dgOrderLine.ypxList != null && dgOrderLine.ypxList.size() > 0) {
						for (int i = 0; i < dgOrderLine.ypxList.size(); i++) {
							BasMaterielData basMaterielData = dgOrderLine.ypxList.get(i);
							basMaterielData.loc_orderType = data.loc_orderType;
							uploadMaterData.put(basMaterielData.OrderLineGUID, basMaterielData);
						}
					}

				}
			}
		}

		//套餐商品
		if (tjspList != null && tjspList.size() > 0) {
			for (SpecialPromotionMater pProductData : tjspList) {
				if(pProductData.loc_buy>0){
					// Package lines are looked up in barCodeMap with the fixed suffix "256".
					if(txtTop==4 && barCodeMap != null && pProductData.istrackbarcode==1&&!barCodeMap.containsKey(pProductData.MaterID+"256")) {
						DialogUtil.showToast(pProductData.MaterName+"至少需要录入1个条码");
						return;
					}
					BasMaterielData data = new BasMaterielData();
					data.ManufacturingDate=pProductData.ManufacturingDate;
					data.planordertype = 256 +"";
					data.OrderLineGUID = pProductData.OrderLineGUID;
					data.MaterID = pProductData.MaterID;
					data.loc_buy = pProductData.loc_buy;
					data.yhPrice = pProductData.yhPrice;
					data.LineType = pProductData.SalesCategoryID;
					data.SalesAttId = pProductData.SalesAttId;
					// UnitType is derived from isSmall: "2" for small units and "1" otherwise.
					data.UnitType = StrUtil.nullToStr(pProductData.isSmall == 1?2:1);
					data.mBasPrice= pProductData.mBasPrice;
					data.OrderLineID = StrUtil.nullToStr(pProductData.PrmotionLineId);
					data.IsPLANOrder = 1;
					data.planOrderID = StrUtil.nullToStr(pProductData.promotionid);
					data.AttList = pProductData.AttList;
					data.isSmall = pProductData.isSmall;
					data.SalePrice = pProductData.SalePrice;
					data.allDgDiscount = pProductData.allDgDiscount;
					data.ConFactor = StrUtil.nullToDouble(pProductData.ConFactor);
					data.WareHouseID = StrUtil.nullToStr(pProductData.WareHouseID);
					data.remark = StrUtil.nullToStr(pProductData.Remark);
					data.loc_orderType = loc_orderType;

					uploadMaterData.put(data.OrderLineGUID, data);
					if (pProductData.ypxList != null && pProductData.ypxList.size() > 0) {
						for (int i = 0; i < pProductData.ypxList.size(); i++) {
							BasMaterielData basMaterielData = pProductData.ypxList.get(i);
							basMaterielData.loc_orderType = data.loc_orderType;
							uploadMaterData.put(basMaterielData.OrderLineGUID, basMaterielData);
						}
					}

				}

			}

		}
		if (mPrebillMap!=null&&mPrebillMap.size()>0) {
			for (PrebillLine prebillLine : mPrebillMap){
				if(prebillLine.loc_buy>0){
					BasMaterielData data = new BasMaterielData();
					// Pre-bill lines get a new GUID on every assembly, so their keys never match
					// an earlier run.
					data.OrderLineGUID = UUID.randomUUID().toString();
					data.MaterName = prebillLine.MaterName;
					data.prebillID = prebillLine.prebillID;
					data.prebillNo = prebillLine.prebillNo;
					data.orderlineid = prebillLine.orderlineid;
					data.MaterID = prebillLine.materid;
					data.loc_buy = prebillLine.loc_buy;
					data.yhPrice = prebillLine.UnitPrice;
					data.UnitType = StrUtil.nullToStr(prebillLine.UnitType);
					data.IsPLANOrder = 1;
					data.AttList = prebillLine.AttList;
					if (prebillLine.UnitType == 1) {
						data.SalePrice = prebillLine.UnitPrice;
						data.isSmall = 0;
					} else {
						double salePrice = prebillLine.UnitPrice * prebillLine.ConFactor;
						data.SalePrice = salePrice;
						data.isSmall = 1;
					}
					data.allDgDiscount = prebillLine.allDgDiscount;
					data.ConFactor = StrUtil.nullToDouble(prebillLine.ConFactor);
					data.ManufacturingDate=prebillLine.ManufacturingDate;

					data.isMgmtBatch=prebillLine.isMgmtBatch;//物料是否开启批次管理(1-批次管理)
					data.warehouseAreaList=prebillLine.warehouseAreaList;

					uploadMaterData.put(data.OrderLineGUID, data);
				}
			}
		}

		if (cgList!=null&&cgList.size()>0) {
			for (PurorderLine line : cgList){
				if(line.loc_buy>0){
					if(barCodeMap != null){
						// Batch-managed purchase lines must carry a ManufacturingDate before
						// anything is uploaded.
						if(line.isMgmtBatch ==1 && TextUtils.isEmpty(line.ManufacturingDate)){
							DialogUtil.showToast("商品【"+line.MaterName+"】需要添加批号");
							return;
						}
					}

					// Purchase lines are stored as they are, without setting loc_orderType.
					uploadMaterData.put(line.OrderLineGUID, line);

					if (line.ypxList != null && line.ypxList.size() > 0) {
						for (int i = 0; i < line.ypxList.size(); i++) {
							BasMaterielData basMaterielData = line.ypxList.get(i);
							uploadMaterData.put(basMaterielData.OrderLineGUID, basMaterielData);
						}
					}
				}

			}
		}

		//销售数据
		jsonResult = goOrderByBuyData("",mBuyData,txtTop,loc_orderType);
		if(!jsonResult.isResult()){
			return;
		}
		LinkedHashMap map2 = (LinkedHashMap)jsonResult.getDatas();
		uploadMaterData.putAll(map2);
		int count  = 0;
		// count adds up "otherVal" from the buy, add and sale groups, but not from the
		// return-goods groups. It becomes TotalQty for txtTop 103 and is passed to uploadQjsqData
		// for 301.
		count += StrUtil.nullToInt(jsonResult.getOtherVlue().get("otherVal"));

		jsonResult = goOrderByBuyData("ReturnGood_",mBuyDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult.isResult()){
			return;
		}
		LinkedHashMap buyData = (LinkedHashMap)jsonResult.getDatas();

		// 组合商品
		for (BasMaterielComboPromotionData basMaterielComboPromotionData : comboPromotionList) {
			if (basMaterielComboPromotionData.loc_buy > 0) {
				basMaterielComboPromotionData.OrderLineGUID = UUID.randomUUID().toString();
				// The warehouse comes from the first mAllData entry with the same MaterID, and
				// stays unset if none matches.
				if (mAllData.size() > 0) {
					for (int i = 0; i < mAllData.size(); i++) {
						if (mAllData.get(i).MaterID.equals(basMaterielComboPromotionData.MaterID)) {
							basMaterielComboPromotionData.WareHouseID = mAllData.get(i).WareHouseID;
							break;
						}
					}
				}
				double Price = basMaterielComboPromotionData.comboPromotionPrice;
				BasMaterielData data = new BasMaterielData();
				data.comboPromotionBuys = basMaterielComboPromotionData.comboPromotionBuys;
				data.comboPromotionGifts = basMaterielComboPromotionData.comboPromotionGifts;
				data.SalePrice = Price;
				data.SalePrice = Price;
				data.comboPromotionPrice = Price;
				data.prebillID = basMaterielComboPromotionData.prebillID;
				data.prebillNo = basMaterielComboPromotionData.prebillNo;
				data.orderlineid = basMaterielComboPromotionData.orderlineid;
				data.OrderLineGUID = basMaterielComboPromotionData.OrderLineGUID;
				data.MaterID = basMaterielComboPromotionData.MaterID;
				data.loc_buy = basMaterielComboPromotionData.loc_buy;
				data.yhPrice = Price;
				data.LineType = basMaterielComboPromotionData.SalesCategoryID;
				data.SalesAttId = basMaterielComboPromotionData.SalesAttId;
				data.UnitType = StrUtil.nullToStr(basMaterielComboPromotionData.UnitType);
				data.WareHouseID = StrUtil.nullToStr(basMaterielComboPromotionData.WareHouseID);
				// An empty UnitType defaults to "1".
				if (StrUtil.isEmpty(data.UnitType)) {
					data.UnitType = "1";
				}
				data.OrderLineID = StrUtil.nullToStr(basMaterielComboPromotionData.OrderLineID);
				data.IsPLANOrder = 0;
				data.AttList = basMaterielComboPromotionData.AttList;
				// Only unit type "1" keeps the combo price as SalePrice. Other units use UnitPrice
				// × ConFactor instead, while yhPrice stays at the combo price.
				if ("1".equals(data.UnitType)) {
					data.SalePrice = Price;
					data.isSmall = 0;
				} else {
					double salePrice = basMaterielComboPromotionData.UnitPrice * basMaterielComboPromotionData.ConFactor;
					data.SalePrice = salePrice;
					data.isSmall = 1;
				}
				data.allDgDiscount = basMaterielComboPromotionData.allDgDiscount;
				data.ConFactor = StrUtil.nullToDouble(basMaterielComboPromotionData.ConFactor);
				data.loc_orderType = loc_orderType;
				uploadMaterData.put(data.OrderLineGUID, data);
			}

		}



		JsonResult jsonResult2 = goOrderByAddDatas("",addDatas,txtTop,loc_orderType);
		if(!jsonResult2.isResult()){
			return;
		}
		LinkedHashMap map3 = (LinkedHashMap)jsonResult2.getDatas();
		uploadMaterData.putAll(map3);
		count += StrUtil.nullToInt(jsonResult2.getOtherVlue().get("otherVal"));

		JsonResult jsonResult21 = goOrderByAddDatas("ReturnGood_",addDatasByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult21.isResult()){
			return;
		}
		LinkedHashMap addData = (LinkedHashMap)jsonResult21.getDatas();

		JsonResult jsonResult3 = goOrderSaleData("",mBuyData,mSaleData,txtTop,loc_orderType);
		if(!jsonResult3.isResult()){
			return;
		}
		LinkedHashMap map4 = (LinkedHashMap)jsonResult3.getDatas();
		uploadMaterData.putAll(map4);
		count += StrUtil.nullToInt(jsonResult3.getOtherVlue().get("otherVal"));

		JsonResult jsonResult31 = goOrderSaleData("ReturnGood_",mBuyDataByReturnGood,mSaleDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult31.isResult()){
			return;
		}
		LinkedHashMap saleData = (LinkedHashMap)jsonResult31.getDatas();

		if(isDms2Tms) {
			// In DMS-to-TMS mode, car-sale data alone is enough to continue. txtTop 729 shows its
			// own empty-order message.
			if (mCxData.size() == 0 && uploadMaterData.size() == 0) {
				DialogUtil.showToast(getString(R.string.gmsp_tip2));
				return;
			}
		}else{
			if (uploadMaterData.size() == 0){
				if(txtTop == 729) {
					DialogUtil.showToast(getString(R.string.gmsp_tip3));
				}else{
					DialogUtil.showToast(getString(R.string.gmsp_tip2));
				}
				return;
			}
		}
		// Merged only after the emptiness check. A key already present keeps its first insertion
		// position but takes the return-goods value.
		uploadMaterData.putAll(map1);
		uploadMaterData.putAll(buyData);
		uploadMaterData.putAll(addData);
		uploadMaterData.putAll(saleData);

		// DMS-to-TMS orders skip the check for at least one line with loc_buy > 0.
		boolean isHaveBuy = isDms2Tms;

		if(!isHaveBuy) {
			for (BasMaterielData data : uploadMaterData.values()) {
				if (data.loc_buy > 0) {
					isHaveBuy = true;
					break;
				}
			}
		}

		// A new order cannot go out while salesman data is still loading.
		if(txtTop==1 && saleManDataLoading){
			DialogUtil.showToast("业务员信息加载中，请重试.");
			return;
		}

		if(!isHaveBuy){
			DialogUtil.showToast(getString(R.string.gmsp_tip2));
			return;
		}

		// When editing, return, recycle and cap groups that had lines originally cannot be
		// emptied.
		if(txtTop==1 && originalOrder!=null){
			// 编辑时原有的退货数据不能清空
			int tuihuo = originalOrder.mBuyDataByReturnGoodSize + originalOrder.addDatasByReturnGoodSize;
			if ((mBuyDataByReturnGood.size() + addDatasByReturnGood.size() == 0) && tuihuo > 0) {
				DialogUtil.showToast("退货有原始数据，编辑时不能清空，请至少添加一项！");
				return;
			}
			int size = originalOrder.recycleDataSize;
			if (recycleData.size() == 0 && size > 0) {
				DialogUtil.showToast("回瓶箱有原始数据，编辑时不能清空，请至少添加一项！");
				return;
			}
			size = originalOrder.capDataSize;
			if (capData.size() == 0 && size > 0) {
				DialogUtil.showToast("奖盖有原始数据，编辑时不能清空，请至少添加一项！");
				return;
			}
		}

		//买数据组合
		JsonResult jsonResult4 = goOrderBymYpxData("",mBuyData,mSaleData,addDatas,mYpxData,txtTop,loc_orderType);
		if(!jsonResult4.isResult()){
			return;
		}
		LinkedHashMap ypxData = (LinkedHashMap)jsonResult4.getDatas();
		uploadMaterData.putAll(ypxData);

		//退货组合
		JsonResult jsonResult5 = goOrderBymYpxData("ReturnGood_",mBuyDataByReturnGood,mSaleDataByReturnGood,addDatasByReturnGood,mYpxDataByReturnGood,returnGoodsTxtTop,53);
		if(!jsonResult5.isResult()){
			return;
		}
		LinkedHashMap ypxDataRg = (LinkedHashMap)jsonResult5.getDatas();
		uploadMaterData.putAll(ypxDataRg);

		// 回瓶箱
		if (recycleData != null && recycleData.size() > 0) {
			for (BasMaterielData recycleData : recycleData) {
				if (recycleData.loc_buy > 0) {
					recycleData.OrderLineGUID = UUID.randomUUID().toString();
					recycleData.loc_orderType = 57;
					// Recycle and cap lines are keyed by material, line type and period IDs.
					// Duplicates with the same key collapse into the last one.
					uploadMaterData.put(recycleData.MaterID + recycleData.LineType+ StrUtil.nullToStr(recycleData.periodpromotionid)+StrUtil.nullToStr(recycleData.perioddetailid), recycleData);
				}
			}
		}

		// 奖盖
		if (capData != null && capData.size() > 0) {
			for (BasMaterielData capData : capData) {
				if (capData.loc_buy > 0) {
					capData.OrderLineGUID = UUID.randomUUID().toString();
					capData.loc_orderType = 157;

					uploadMaterData.put(capData.MaterID + capData.LineType+ StrUtil.nullToStr(capData.periodpromotionid)+StrUtil.nullToStr(capData.perioddetailid), capData);
				}
			}
		}

		// Warehouse bills. Edits go through uploadEditOrder; new bills are assembled and uploaded
		// here.
		if(txtTop==7 ||txtTop==8||txtTop==9 ||txtTop==29 ||txtTop==729) {
			if(isEditOrder){
				uploadEditOrder();
			}else{
				//整合数据
				BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<>();
				//主体数据
				List<Object> list = new ArrayList<>();

				//表头
				Map<String, Object> map6 = new HashMap<>();
				map6.put("OrderGUID", orderKey);
				map6.put("VisitID", StrUtil.nullToStr(getIntent().getStringExtra("VisitID")));
				map6.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
				map6.put("WarehouseID", "");
				map6.put("WhsDate", time.getText().toString());
				map6.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
				map6.put("IsSubmit", IsSubmit);
				// Upload header Type is 0 for 7 and 29 and 1 otherwise. isRecycled is 2 for 9 and
				// 29 and 1 otherwise.
				map6.put("Type", txtTop != 7 && txtTop != 29 ? 1 : 0);
				map6.put("isRecycled", txtTop != 9 && txtTop != 29 ? 1 : 2);
				map6.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
				map6.put("porderid", porderid);
				map6.put("porderno", porderno);
				if (tvPsWay != null && tvPsWay.getVisibility() == View.VISIBLE) {
					map6.put("DeliveryMode", isZt);
				}
				if (txtTop == 7 || txtTop == 29) {
					map6.put("warehouseid", StrUtil.nullToStr(select_ck));
				}
				if (txtTop == 7 || txtTop == 29) {
					driverIDs = getDriverIds();
					map6.put("DriverIDs", driverIDs);
				}
				if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
					// deptid comes from the single selected department in deptList.
					map6.put("deptid", BaseValue.getSingle(deptList).id);
				}

				List<Object> list2 = new ArrayList<>();
				for (BasMaterielData basMaterielData2 : uploadMaterData.values()) {
					// Each uploaded line gets a fresh GUID here, not the OrderLineGUID the line
					// carries locally.
					String lineGuid = UUID.randomUUID().toString();
					Map<String, Object> map7 = new HashMap<>();
					map7.put("OrderGUID", orderKey);
					map7.put("OrderLineGUID", lineGuid);
					map7.put("ProductID", basMaterielData2.MaterID);
					map7.put("LineType", basMaterielData2.LineType);
					map7.put("UnitType", StrUtil.nullToStr(basMaterielData2.isSmall == 1 ? 2 : 1));
					map7.put("QTY", StrUtil.nullToStr(basMaterielData2.loc_buy));
					map7.put("UnitPrice", StrUtil.formatDouble(basMaterielData2.yhPrice, "0.000000"));
					map7.put("bachno", "All");
					map7.put("ProductionDate", "All");
					map7.put("Remark", UtilMenTen.replaceBlank(basMaterielData2.remark));
					map7.put("Discount", basMaterielData2.discount);
					// When the line is neither modified nor edited, a line with a price policy
					// sends mBasPrice and one without sends SalePrice. Modified or edited lines
					// always send mBasPrice.
					map7.put("BasicUnitPrice", !basMaterielData2.isModify && !basMaterielData2.isEditMater
							? basMaterielData2.Pricepolicy != null && basMaterielData2.Pricepolicy.length() > 0
							? basMaterielData2.mBasPrice
							: basMaterielData2.SalePrice.doubleValue()
							: basMaterielData2.mBasPrice);
					// Line total is yhPrice × loc_buy formatted to two decimals, minus the line
					// discount. For example, 2.5 × 4 = 10.00, and with a discount of 1 the total
					// is 9.0.
					map7.put("totalamount", StrUtil.formatDouble(basMaterielData2.yhPrice * basMaterielData2.loc_buy, "0.00") - basMaterielData2.discount);
					list2.add(map7);
				}

				map6.put("Detail", list2);
				list.add(map6);

				BaseUploadDataModel model = new BaseUploadDataModel<>();
				model.setMethodName("Upload_TMS_DMS_WHS_BILL");

				model.setParams(list);
				uploadReqModel.getUploadData().add(model);

				String bodyValue =  new GsonBuilder().create().toJson(uploadReqModel);
				Log.i("ok", "bodyValue" + ":" + bodyValue);
				String methodName = DMSGlobalService.getAPIPageUploadDown(activity);
				DMSAsynTask.create(activity).addLoginComm().setParameter(methodName).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(result, type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)result.getDatas();
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
								return;
							}
							if (resModel != null && resModel.isResult()) {
								List whsBillList = resModel.getData().getUpload_TMS_DMS_WHS_BILL();
								if (whsBillList != null && whsBillList.size() > 0) {
									OrderNoModel orderNoModel = (OrderNoModel) whsBillList.get(0);
									// type 1 asks the user to confirm before a real submit. OK
									// sets IsSubmit to 1 and runs goOrder again. type 2 blocks
									// submission, and any other type allows it.
									if (orderNoModel.type == 1) {
										//需要确认后再提交
										isCanSubmit = false;
										AlertDialog.Builder builder = new AlertDialog.Builder(activity);
										View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
										builder.setView(view);
										builder.setCancelable(true);
										final AlertDialog dialog = builder.create();
										dialog.show();
										((TextView) view.findViewById(R.id.tvContent)).setText(StrUtil.nullToStr(orderNoModel.msg));
										TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
										btnCancel.setText(R.string.n);
										btnCancel.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});
										TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
										btnOk.setText(R.string.y);
										btnOk.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.cancel();
												IsSubmit = 1;
												goOrder();
											}
										});
									} else if (orderNoModel.type == 2) {
										isCanSubmit = false;
										DialogUtil.showToast(orderNoModel.msg);
									} else {
										isCanSubmit = true;
									}
								}
								if (isCanSubmit) {
									if ((txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(driverIDs)) {
										SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
									}
									OrderNoModel orderNoModel = (OrderNoModel) whsBillList.get(0);
									DBUtil dbUser = TrSetData.getDbUser();
									String[] headerColumns = {"OrderGUID", "VisitID", "CustomerID", "WarehouseID", "WhsDate",
											"Remark", "IsSubmit", "Type", "upload_status", "order_time", "OrderNo", "OrderID"};
									String[] headerValues = {orderKey,
											StrUtil.nullToStr(getIntent().getStringExtra("VisitID")),
											StrUtil.nullToStr(customerData.CustomerID),
											"",
											StrUtil.nullToStr(time.getText().toString()),
											StrUtil.nullToStr(tv_remark.getText().toString()),
											"" + IsSubmit,
											(txtTop == 7 ? 0 : txtTop == 8 ? 1 : 2) + "",
											"1",
											DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"),
											StrUtil.nullToStr(orderNoModel.OrderNo),
											StrUtil.nullToStr(orderNoModel.OrderID)};
									dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Header", headerColumns), headerValues);
									String[] lineColumns = {"OrderLineGUID", "OrderGUID", "ProductID", "UnitType", "QTY",
											"UnitPrice", "bachno", "ProductionDate"};
									// The local line table is filled from mBuyData lines with
									// loc_buy > 0 only, not from every entry in uploadMaterData.
									for (int i = 0; i < mBuyData.size(); i++) {
										BasMaterielData buyItem = mBuyData.get(i);
										if (buyItem.loc_buy > 0) {
											String[] lineValues = {UUID.randomUUID().toString(),
													orderKey,
													buyItem.MaterID,
													StrUtil.nullToStr(buyItem.isSmall == 1 ? 2 : 1),
													StrUtil.nullToStr(buyItem.loc_buy),
													StrUtil.nullToStr(buyItem.yhPrice),
													"All",
													"All"};
											dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Line", lineColumns), lineValues);
										}
									}
									insertVisit();
									Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("txtTop", txtTop);
									bundle.putInt("txtTopMoudle", txtTopMoudle);
									bundle.putString("orderId", orderNoModel.OrderID);
									bundle.putBoolean("isEditOrder", false);
									bundle.putString("OrderGUID", orderKey);
									bundle.putSerializable("CustomerData", customerData);
									bundle.putString("Time", time.getText().toString());
									bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
									intent.putExtras(bundle);
									// Request code 99. isOver marks this order as finished.
									startActivityForResult(intent, 99);
									isOver = true;
								}
							} else {
								DialogUtil.showToast(resModel.getErrorMsg());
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

		}else if(txtTop == 103){
			//订货申请
			if(TextUtils.isEmpty(etDgName.getText().toString())){
				DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
				return;
			}
			if(TextUtils.isEmpty(tvStartDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
				return;
			}
			if(TextUtils.isEmpty(tvEndDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
				return;
			}
			//整合数据
			BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<>();
			//主体数据
			List<Object> list = new ArrayList<>();

			//表头
			Map<String, Object> map6 = new HashMap<>();
			// Plan orders are always sent with IsSubmit 1. Only lines with loc_buy > 0 are
			// included, each with Discount 0.
			map6.put("IsSubmit", 1);
			map6.put("OrderGUID", orderKey);
			map6.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
			map6.put("TotalQty",count);
			map6.put("salesmanid",StrUtil.nullToStr(salemanId));
			map6.put("OrderbgnDate",StrUtil.nullToStr(tvStartDate.getText()));
			map6.put("OrderendDate",StrUtil.nullToStr(tvEndDate.getText()));
			map6.put("isperiodvalid", isValid ? 1:0);
			map6.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
			map6.put("Isdiscountcost",isUseDisc?1:0);
			map6.put("Remark",UtilMenTen.replaceBlank(tv_remark.getText().toString()));
			map6.put("OrderId",StrUtil.nullToStr(dgHisDetailHead==null ?"" : dgHisDetailHead.orderid));
			map6.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));

			List<Object> list2 = new ArrayList<>();
			for (BasMaterielData basMaterielData2 : uploadMaterData.values()) {
				if (basMaterielData2.loc_buy > 0) {
					Map<String, Object> map7 = new HashMap<>();
					map7.put("OrderGUID", orderKey);
					map7.put("OrderLineID","");
					map7.put("SalesAttId",basMaterielData2.SalesAttId==null?"":StrUtil.nullToStr(basMaterielData2.SalesAttId).trim());
					map7.put("OrderLineGUID", StrUtil.nullToStr(basMaterielData2.OrderLineGUID));
					map7.put("ProductID", StrUtil.nullToStr(basMaterielData2.MaterID));
					// yhPrice is used when present and SalePrice otherwise, formatted to six
					// decimals before the line total is worked out.
					double unitPrice = basMaterielData2.yhPrice==null?StrUtil.formatDouble(basMaterielData2.SalePrice, "0.000000"):StrUtil.formatDouble(basMaterielData2.yhPrice, "0.000000");
					map7.put("UnitPrice", unitPrice);


					map7.put("UnitType", StrUtil.nullToStr(basMaterielData2.UnitType));
					map7.put("QTY", basMaterielData2.loc_buy);
					map7.put("POrderLineGUID", StrUtil.nullToStr(basMaterielData2.POrderLineGUID));
					map7.put("Discount", 0);
					map7.put("totalamount", StrUtil.formatDouble((basMaterielData2.loc_buy*unitPrice), "0.00"));
					map7.put("LineType", basMaterielData2.LineType);
					map7.put("IsMgmtDeposit", basMaterielData2.IsMgmtDeposit);//是否有押酒
					map7.put("bottleAmount", basMaterielData2.bottleAmount);

					//属性明细
					if(basMaterielData2.AttList!=null && basMaterielData2.AttList.size()>0 && totalNUm(basMaterielData2.AttList)>0){
						List<Object> List =new ArrayList<>();
						for (int i = 0; i < basMaterielData2.AttList.size(); i++) {
							if(basMaterielData2.AttList.get(i).PurNum>0){
								Map<String, Object> serinumberMap =new HashMap<>();
								serinumberMap.put("OrderLineGUID",basMaterielData2.OrderLineGUID);
								serinumberMap.put("materAttributeId",basMaterielData2.AttList.get(i).materAttributeId);
								serinumberMap.put("QTY",basMaterielData2.AttList.get(i).PurNum);
								List.add(serinumberMap);
							}
						}
						map7.put("AttList",List);
					}

					list2.add(map7);
				}
			}

			map6.put("Detail", list2);
			list.add(map6);

			BaseUploadDataModel model = new BaseUploadDataModel<>();
			model.setMethodName("Upload_DMS_PlanOrder");

			model.setParams(list);
			uploadReqModel.getUploadData().add(model);

			String bodyValue =  new GsonBuilder().create().toJson(uploadReqModel);
			Log.i("ok", "bodyValue" + ":" + bodyValue);
			String methodName = DMSGlobalService.getAPIPageUploadDown(activity);
			DMSAsynTask.create(activity).addLoginComm().setParameter(methodName).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void processing(DataResult result) {
					if (result.isResult()) {
						Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
						DMSGlobalService.jsonToObj(result, type);
						BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)result.getDatas();
						if (!result.isResult2()) {
							DialogUtil.showToast(result.getInfo());
							return;
						}
						if (resModel != null && resModel.isResult()) {
							BaseModel baseModel = resModel.getData();
							List<OrderNoModel> orderNoModelList =  baseModel.getUpload_DMS_PlanOrder();
							if(orderNoModelList!=null&& orderNoModelList.size()>0){
								Intent intent = new Intent(activity, DgOrderResultAct.class);
								Bundle bundle = new Bundle();
								bundle.putInt("txtTop",txtTop);
								bundle.putString("orderId",orderNoModelList.get(0).OrderID);
								intent.putExtras(bundle);

								startActivity(intent);
								isOver=true;
								// The result screen is opened first, then this screen closes.
								onBackPressed();
							}

						} else {
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				}
				@Override
				public void doInBackground(DataResult result) {
				}
			}).execute("");

		}else if(txtTop == 101||txtTop == 102){

			//PO单
			uploadPurOrder();
		}else if(txtTop == 201||txtTop == 202){

			//直接选择仓库
			if(TextUtils.isEmpty(select_ck)){
				DialogUtil.showToast("请选择仓库");
				return;
			}
			boolean flag =true;
			String tips = "";
			for (BasMaterielData basMaterielData : uploadMaterData.values()) {
				if(basMaterielData.isMgmtBatch ==1 && TextUtils.isEmpty(basMaterielData.ManufacturingDate)){
					flag =false;
					tips = "商品【"+basMaterielData.MaterName+"】需要添加批号";
					break;
				}
			}
			if(!flag){
				DialogUtil.showToast(tips);
				return;
			}


			// 201 audits the pre-bill; 202 uploads it.
			if(txtTop == 201){
				auditPre();
			}else {
				uploadPrebillData();
			}
		}else if(txtTop ==301){
			// Uses the same three header checks as txtTop 103.
			if(TextUtils.isEmpty(etDgName.getText().toString())){
				DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
				return;
			}
			if(TextUtils.isEmpty(tvStartDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
				return;
			}
			if(TextUtils.isEmpty(tvEndDate.getText())){
				DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
				return;
			}

			uploadQjsqData(count);
		}else{
			if(txtTop==4){
				if(isDms2Tms){
					// flag1 is a field, so it is reset here, or on each passing stock entry,
					// before isTmNoOrder reads it.
					flag1 = true;
				}else {
					// Car-sale stock check. For each stock entry, quantities of the same material
					// are summed across all lines in small-unit terms, skipping LineType 18, 58
					// and 158 and return lines (order type 53).
					for (TMSCarLoadStock stock : stockMap.values()) {
						stock.MaterName = TMSCarLoadStock.getMaterName(stock.MaterID);
						int pCount = 0;//当前拼接的同种商品
						// 累加当前集合中同一商品的数量
						for (BasMaterielData materData : uploadMaterData.values()) {
							if(materData == null){
								continue;
							}
							if(materData.LineType == 18
									||materData.LineType == 58
									||materData.LineType == 158
									){
								continue;
							}
							if (materData.MaterID.equals(stock.MaterID)) {
								if (materData.loc_orderType != 53) {   //退货不计入
									// Whole-unit quantities are converted with ConFactor and
									// truncated to int. For example, 3 with ConFactor 24 counts as
									// 72, while small-unit quantities count as they are.
									pCount += materData.isSmall == 0?(int) (materData.loc_buy * materData.ConFactor):materData.loc_buy;
								}
							}
						}
						// The first material whose sum exceeds StockNum stops the submit and shows
						// the remaining stock.
						if (pCount > stock.StockNum) {
							flag1 = false;
							Toast.makeText(this, stock.MaterName + "库存不足，当前剩余："+stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName, Toast.LENGTH_SHORT).show();
							return;
						} else {
							flag1 = true;
						}
					}
				}
			}

			boolean isTmNoOrder = txtTop == 4 && !flag1;
			if(isTmNoOrder){
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			}

			fh_time = ((TextView)(root.findViewById(R.id.tv_time))).getText().toString();
			bz = tv_remark.getText().toString();

			id = getIntent().getStringExtra("id");
			// id always ends up a customer ID. It is custoData's when the intent has no "id" and
			// custoData exists, and customerData's in every other case.
			if(id==null && custoData!=null){
				id = custoData.CustomerID;
			}else{
				id = customerData.CustomerID;
			}

			st = getIntent().getStringExtra("st");
			VisitID = getIntent().getStringExtra("VisitID");

			TaskID = getIntent().getStringExtra("TaskID");

			now 			=  DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
			// In DMS-to-TMS mode the totals start from TotalQty and TotalAmount; otherwise they
			// start at zero.
			allSum			= isDms2Tms ? StrUtil.nullToBigDecimal(TotalQty)     :    new BigDecimal("0") ;
			allprice  		= isDms2Tms ? StrUtil.nullToBigDecimal(TotalAmount)  :    new BigDecimal("0.00") ;

			BigDecimal buyAmount;
			for(BasMaterielData data : uploadMaterData.values()) {
				BigDecimal buyNum 			= StrUtil.nullToBigDecimal(data.loc_buy);
				if(data.LineType == 12){
					if (data.isSmall == 1) {
						// Small-unit quantities are split into whole packs and leftover singles.
						// With loc_buy 27 and ConFactor 12 that is 2 packs and 3 singles.
						int count11 = (int) (data.loc_buy/data.ConFactor);
						int countSmall = (int) (data.loc_buy%data.ConFactor);
						BigDecimal price ;
						if(data.Pricepolicy!=null && data.Pricepolicy.length()>0){
							//优惠的
							price  = StrUtil.nullToBigDecimal(data.SalePrice*data.ConFactor);
						}else if(data.isModify){
							//修改的
							price  = StrUtil.nullToBigDecimal(data.mBasPrice);
						}else if(data.IsPLANOrder ==1){
							if(txtTop != 103 && txtTop != 301){
								price  = StrUtil.nullToBigDecimal(data.SalePrice);
							}else{
								price  = StrUtil.nullToBigDecimal(data.SalePrice);
							}
						}else{
							price = StrUtil.nullToBigDecimal(data.SalePrice);
						}

						// Packs are priced at the pack price and singles at SalePrice, each
						// formatted to two decimals. With a price policy, SalePrice 1.5 and
						// ConFactor 12, the pack price is 18, so 2 × 18 + 3 × 1.5 = 40.50.
						buyAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(count11).multiply(price),"0.00");
						buyAmount = buyAmount.add(StrUtil.formatBigDecimal(countSmall * data.SalePrice,"0.00"));
						allprice = allprice.add(buyAmount);
					}else{
						//计算方式为  基本单位数*基本单位售价
						buyAmount = StrUtil.nullToBigDecimal(data.SalePrice);
						allprice = allprice.add(buyNum.multiply(buyAmount));
					}

					// UnitType becomes "2" for small units and "1" otherwise, whether or not the
					// line was added.
					if(data.isAdd == true){
						data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
					}else{
						data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
					}

				}else if(data.LineType == 11){
					if (data.isSmall == 1) {
						int count11 = (int) (data.loc_buy/data.ConFactor);
						int countSmall = (int) (data.loc_buy%data.ConFactor);

						BigDecimal price ;
						if(data.Pricepolicy!=null && data.Pricepolicy.length()>0){
							//优惠的
							price = StrUtil.nullToBigDecimal((data.yhPrice == null ? data.SalePrice : data.yhPrice)*data.ConFactor);
						}else if(data.isModify){
							//修改的
							price = StrUtil.nullToBigDecimal(data.mBasPrice);
						}else if( data.IsPLANOrder == 1){
							if(txtTop != 103 && txtTop != 301){
								price = StrUtil.nullToBigDecimal(data.SalePrice);
							}else{
								price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
							}
						}else{
							price = StrUtil.nullToBigDecimal(data.yhPrice==null ? data.SalePrice : data.yhPrice);
						}
						//基本单位售价
						buyAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(count11).multiply(price), "0.00");
						buyAmount = buyAmount.add(StrUtil.formatBigDecimal(countSmall * (data.yhPrice==null ? data.SalePrice : data.yhPrice),"0.00"));

						allprice = allprice.add(buyAmount);
					}else{
						//计算方式为  基本单位数*基本单位售价
						buyAmount = StrUtil.nullToBigDecimal(data.yhPrice==null ? data.SalePrice : data.yhPrice);
						allprice = allprice.add(buyNum.multiply(buyAmount));
					}


					data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
				}else if(data.LineType == 58 || data.LineType == 158){
					data.UnitType = StrUtil.nullToStr(data.isSmall == 1?2:1);
				}else if(data.LineType == 17){
					buyAmount = StrUtil.nullToBigDecimal(data.SalePrice);
					allprice = allprice.add(buyNum.multiply(buyAmount));
					data.UnitType = StrUtil.nullToStr(1);
				}

				// allSum counts every line except LineType 18, 58 and 158, return lines included.
				if(data.LineType != 18 &&  data.LineType != 58
						&& data.LineType != 158){
					allSum = allSum.add(buyNum);
				}
			}

			// txtTop 1, 2 and 702 upload as DMS orders; 4 and 5 upload as TMS orders.
			if(txtTop == 2||txtTop==702){
				uploadDMSOrder();
			}else if(txtTop == 1){
				uploadDMSOrder();
			}

			if(txtTop == 5){
				uploadTMSOrder();
			}else if(txtTop == 4){
				saveLog("goOrder=车销订单");
				// Cash and credit car sales currently take the same upload path.
				if (isPayByCash == 1) {   //现款
					uploadTMSOrder();
				} else {       //赊销
					uploadTMSOrder();
				}
			}

		}
	}

}
