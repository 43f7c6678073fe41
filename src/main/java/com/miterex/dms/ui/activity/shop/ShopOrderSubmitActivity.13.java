package com.miterex.dms.ui.activity.shop;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.spgl.SxsqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单或退货订单
 */
public class ShopOrderSubmitActivity extends BaseActivity2{

	private LinkedHashMap<String, BasMaterielData> uploadMaterData;
	private String porderid;
	private int txtTop;
	private String id;
	private String porderno;
	private int txtTopMoudle;
	private String VisitID,fh_time,driverIDs;
	private EditText tv_remark;
	private TextView tvContact;


	private SxsqModel sxObj;
	//优惠金额
	private double yhAmount;
	private String orderKey;
	private TextView order_time;
	private BigDecimal allprice,pxPrice=new BigDecimal("0.00");
	private BigDecimal allSum;
	private int isPrio;   //是否优先 0否,1是
	public int isZt;     //交货方式 ，0送货上门,1自提
	private int isPayByCash;   //是否现提现结
	private boolean isModifySucess = true;
	private int IsSubmit;       //默认:0; 如果订单录入时提示价格超低，后台返回标识，再次提交，置此标识=1,后台不再提示传自己
	/**价格是否超低*/
	public int Isdiscountcost;
	/**订单已提交*/
	private boolean isOver=false;
	/**提交返回的单据信息*/
	private List<OrderNoModel> orderNoList;
	/**界面状态为 编辑订单*/
	private boolean isEditOrder;
	/**执行新增方法*/
	private boolean isExeNewOrderMethod;
	/**原单据*/
	private SFA_Order_Header_Detail originalOrder;
	/**是否是客商*/
	public boolean isWholeSaler;
	private int IsDeadlineSubmit;       //默认:0; 如果订单录入时提示账期超低，后台返回标识，再次提交，置此标识=1,后台不再提示传自己
	private int IsMaxAmountSubmit;       //默认:0; 如果订单录入时提示最大金额超低，后台返回标识，再次提交，置此标识=1,后台不再提示传自己
	private int IsApplyOrder;       //默认:0; 有特价申请单时生成订单为1,没有为0
	public String select_ck;//如果有原单，取原单仓库
	/**信控:0 默认  1提交单据*/
	private int mIsCreditSubmit=0;
	/**库存:0 默认 1提交单据*/
	private int mIsStockSubmit=0;

	/**部门*/
	private List<BaseValue> deptList=new ArrayList<>();
	/**销售类型*/
	private List<BaseValue> salesTypeList=new ArrayList<>();
	/**销售员*/
	private String saleManId;
	/**可否超出授权总额度提交*/
	private int BackIsSubmit;

	/**退货冷链提交是否优化*/
	private int JgIsSubmit;
	/**品牌首乘是否提交*/
	private int HSIsSubmit;
	/**接口返回的提示，动态拼接成对应的参数传*/
	private  LinkedHashMap<String,String> upDataTipMap=new LinkedHashMap<>();
	/**要货 调拨用到*/
	public CustomerData customerData;

	protected List<BasMaterielData> mBuyData;
	protected List<BasMaterielData> mBuyDataByReturnGood;
	private List<BasMaterielData> mSaleData;
	private List<BasMaterielData> mSaleDataByReturnGood;

	/**
	 * Builds one header map with its detail lines and posts it as a single upload. It is called
	 * again, from the confirm dialogs below, after a server prompt has set one of the *Submit
	 * flags to 1.
	 */
	private void uploadDMSOrder(){
		BaseUploadReqModel BaseUploadReqModel = new BaseUploadReqModel();

		List<HashMap<String,Object>> BaseUploadDataModels = new ArrayList<>();
		//Header
		HashMap<String,Object> order_data = new HashMap<String, Object>();
		// The same orderKey goes into the header and into every detail line, including combo
		// sub-item lines, so a resubmit after a prompt reuses the same GUID.
		order_data.put("OrderGUID", orderKey);
		//传原单信息
		if (txtTop == 702) {
			if (originalOrder != null) {
				order_data.put("OrderID", originalOrder.getOrderID());
			}
		}
		order_data.put("VisitID", StrUtil.nullToStr(VisitID));
		order_data.put("CustomerID", StrUtil.nullToStr(id));
		order_data.put("UserID", TrSetData.USER_ID);
		order_data.put("OrderDate", order_time.getText().toString());
		order_data.put("DeliveryDate", fh_time);
		order_data.put("TotalQty", allSum.intValue());
		// The header total is allprice plus pxPrice, formatted to two decimals. For example, 100.5
		// plus 0.00 gives "100.50".
		order_data.put("TotalAmount",StrUtil.formatDoubleStr(this.allprice.add(pxPrice), "0.00"));
		order_data.put("SaleSourceID", 1);
		order_data.put("Status", 1);
		order_data.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
		order_data.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
		order_data.put("ispriority", isPrio);
		// Only txtTop 1 sends "51"; every other screen type sends "53".
		order_data.put("OrderType", txtTop==1?"51":"53");
		order_data.put("DeliveryMode",isZt);
		order_data.put("OutOrderID","");
		order_data.put("IsSubmit",IsSubmit);
		order_data.put("Isdiscountcost",Isdiscountcost);
		order_data.put("IsDeadlineSubmit",IsDeadlineSubmit);
		order_data.put("IsMaxAmountSubmit",IsMaxAmountSubmit);

		order_data.put("IsCreditSubmit",mIsCreditSubmit);
		order_data.put("IsStockSubmit",mIsStockSubmit);
		order_data.put("ApplyReason",sxObj!=null?sxObj.applyReason:"");
		order_data.put("ApplyType",sxObj!=null?1:0);

		order_data.put("IsApplyOrder",IsApplyOrder);

		order_data.put("SalemanId", StrUtil.nullToStr(saleManId));//销售员

		order_data.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));//结算客商 


		order_data.put("BackIsSubmit",BackIsSubmit);//可否超出授权总额度提交
		
		order_data.put("JgIsSubmit",JgIsSubmit);//是否优化
		order_data.put("HSIsSubmit",HSIsSubmit);//品牌首乘是否提交

		// These entries are put after the fixed keys. A msgtypekey equal to a fixed key therefore
		// replaces that key's value with "1".
		for (Map.Entry<String,String> entry : upDataTipMap.entrySet()) {
			order_data.put(entry.getKey(),entry.getValue());
		}


		if (txtTop==1||txtTop==2||txtTop==702) {
			// getDriverIds result is also kept in driverIDs, which the success branch stores in
			// preferences.
			driverIDs=getDriverIds();
			order_data.put("DriverIDs",driverIDs);
		}
		if ((txtTop==1||txtTop==2 ||txtTop==702)) {
			order_data.put("deptid",BaseValue.getSingle(deptList).id);
		}
		if ((txtTop==1||txtTop==4||txtTop==2 ||txtTop==5)&&!isWholeSaler) {
			order_data.put("SalesTypeId",BaseValue.getSingle(salesTypeList).id);
		}
		if (txtTop==2||txtTop==702) {
			order_data.put("porderid",porderid);
			order_data.put("porderno",porderno);
		}
		//传仓库
		if ((txtTop==1||txtTop==2||txtTop==702)) {
			order_data.put("warehouseid", StrUtil.nullToStr(select_ck));
		}
		//传是否当提当结
		if(txtTop==1){
			order_data.put("isimmediatepay",isPayByCash);
		}

		if (sxObj!=null) {
			if (sxObj.attList!=null&&sxObj.attList.size()>0) {
				List<HashMap<String, Object>> list=new ArrayList<>();
				for (int i = 0; i < sxObj.attList.size(); i++) {
					AttachmentModel secOrder = sxObj.attList.get(i);
					HashMap<String,Object> map = new HashMap<>();
					map.put("atturl",secOrder.atturl);//附件url
					map.put("attName",secOrder.attName);//附件名称
					map.put("attType",secOrder.attType);//附件类型
					list.add(map);
				}
				order_data.put("attachment",list);
			}
			if (sxObj.spUserList!=null&&sxObj.spUserList.size()>0) {
				List<HashMap<String, Object>> list=new ArrayList<>();
				for (int i = 0; i < sxObj.spUserList.size(); i++) {
					SyncDown_SFA_SyncDown_GetUser_Dept secOrder = sxObj.spUserList.get(i);
					HashMap<String,Object> map = new HashMap<>();
					map.put("approveuserid",secOrder.userid);//审批人id
					map.put("approvetype",secOrder.approvetype);//审批人类型
					list.add(map);
				}
				// Copy-to users are appended to the same approver list, but only when spUserList
				// is non-empty. With no approvers, copy-to users are not sent.
				if (sxObj.csUserList!=null&&sxObj.csUserList.size()>0) {
					for (int i = 0; i < sxObj.csUserList.size(); i++) {
						SyncDown_SFA_SyncDown_GetUser_Dept secOrder= sxObj.csUserList.get(i);
						HashMap<String,Object> map = new HashMap<>();
						map.put("approveuserid",secOrder.userid);//审批人id
						map.put("approvetype",secOrder.approvetype);//审批人类型
						list.add(map);
					}
				}
				order_data.put("approversList",list);
			}
		}

		// Detail
		List< HashMap<String,Object> > product_data = new ArrayList<HashMap<String,Object>>();
		Iterator it = null;
		for (it = uploadMaterData.values().iterator(); it.hasNext();) {
			BasMaterielData secOrder = (BasMaterielData) it.next();
			// Lines with a quantity of zero or less are left out of the detail.
			if (secOrder.loc_buy > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				//原单行号
				if (txtTop==702) {
					map.put("OrderLineID", secOrder.OrderLineIDByOld);
				}
				map.put("OrderGUID", orderKey);
				map.put("OrderLineGUID", StrUtil.nullToStr(secOrder.OrderLineGUID));
				map.put("ProductID", StrUtil.nullToStr(secOrder.MaterID));
				map.put("QTY", secOrder.loc_buy);
				// The unit price is yhPrice when set, otherwise SalePrice, rounded to six
				// decimals. The same value is used for the discount share and the line total
				// below.
				double unitprice=secOrder.yhPrice==null?StrUtil.formatDouble(secOrder.SalePrice,"0.000000"):StrUtil.formatDouble(secOrder.yhPrice,"0.000000");
				map.put("UnitPrice", unitprice);
				map.put("PMaterID", StrUtil.nullToStr(secOrder.PMaterID));
				map.put("LineType", secOrder.LineType);
				map.put("SalesAttId", secOrder.SalesAttId == null ? "" : secOrder.SalesAttId);
				map.put("Pricepolicy", StrUtil.nullToStr(secOrder.Pricepolicy));
				map.put("Discountpolicy", StrUtil.nullToStr(secOrder.Discountpolicy));
				map.put("Promotionpolicy", StrUtil.nullToStr(secOrder.Promotionpolicy));
				map.put("UnitType", StrUtil.nullToStr(secOrder.UnitType));
				//计划单关联的行号
				if(!TextUtils.isEmpty(secOrder.planOrderID)){
					map.put("PLANOrderLineID", StrUtil.nullToStr(secOrder.OrderLineID));
				}
				map.put("PLANOrder_ID", StrUtil.nullToStr(secOrder.planOrderID));
				map.put("IsPLANOrder", secOrder.IsPLANOrder);
				map.put("periodpromotionid", StrUtil.nullToStr(secOrder.periodpromotionid));
				map.put("perioddetailid", StrUtil.nullToStr(secOrder.perioddetailid));
				map.put("planordertype", StrUtil.nullToStr(secOrder.planordertype));
				map.put("OrderType", secOrder.loc_orderType);//OrderType
				// In effect this is mBasPrice when Pricepolicy is non-empty or the line was
				// modified or edited, and SalePrice otherwise.
				map.put("BasicUnitPrice",secOrder.Pricepolicy!=null&&secOrder.Pricepolicy.length()>0?(secOrder.LineType==18?secOrder.mBasPrice:secOrder.mBasPrice):(secOrder.isModify||secOrder.isEditMater)?secOrder.mBasPrice:secOrder.IsPLANOrder == 1 ? (this.txtTop==103||this.txtTop==301)?secOrder.SalePrice:secOrder.SalePrice : secOrder.SalePrice);//基础表价格
				double dgzk=0;
				// Plan-order lines outside txtTop 103/301 send allDgDiscount as Discount. The same
				// amount is subtracted in the line total, so dgzk stays 0 for them.
				if (secOrder.IsPLANOrder == 1&&this.txtTop!=103&&this.txtTop!=301) {
					map.put("Discount",StrUtil.nullToStr(secOrder.allDgDiscount));
					dgzk=0;
				} else {
					List<BasMaterielData> mData=mSaleData;
					List<BasMaterielData> mBuy=mBuyData  ;
					// Return-goods lines (order type 53) on screens 1 and 4 look up their paired
					// lines in the return-goods lists instead of the sale lists.
					if ((this.txtTop==1||this.txtTop==4)&&secOrder.loc_orderType!=null&&secOrder.loc_orderType==53) {
						mData=mSaleDataByReturnGood;
						mBuy=mBuyDataByReturnGood;
					}
					//赠品特殊处理
					if (secOrder.LineType == 11) {
						//计算赠品分摊费用
						double totalCost=0;
							if (mData != null && mData.size() > 0) {
								for (BasMaterielData samData : mData) {
									if(samData.POrderLineGUID != null && samData.POrderLineGUID.equals(secOrder.OrderLineGUID)&&samData.iscostsharing==1){
										// A gift line takes a share of each linked cost-sharing
										// sale line: A*B/(A+B), where A is the sale amount and B
										// is the gift amount. For example, A=100 and B=20 give
										// 2000/120 = 16.67.
										totalCost +=samData.yhPrice*samData.loc_buy*(secOrder.loc_buy*unitprice)/(samData.yhPrice*samData.loc_buy+secOrder.loc_buy*unitprice);
									}
								}
							}

						// Shared cost plus the gift's own discount. For order types using edited
						// promotion discounts, an edited discount or material replaces the sum
						// with the discount alone.
						dgzk=totalCost+secOrder.discount;
						if(ShopOrderSubmitUtil.isUseEditPromDiscByOrderType(secOrder.loc_orderType)){
							if(secOrder.isDiscountModify||secOrder.isEditMater){
								dgzk =secOrder.discount;
							}
						}
					}else if (secOrder.LineType == 12) {
						if (secOrder.Promotionpolicy != null&&secOrder.Promotionpolicy.length()>0) {
							if (secOrder.iscostsharing == 1) {
								//计算分摊费用
								double totalBuy=0;
								if (mBuy != null && mBuy.size() > 0) {
									for (BasMaterielData oderMaterial : mBuy) {
										if (oderMaterial.LineType != 11)
											continue;
										// Only gift lines with a positive quantity count toward
										// the shared amount.
										if (oderMaterial.loc_buy <= 0)
											continue;
										if (secOrder.POrderLineGUID != null && secOrder.POrderLineGUID.equals(oderMaterial.OrderLineGUID)&& secOrder.iscostsharing == 1) {

											double yhPrice = oderMaterial.yhPrice==null?StrUtil.formatDouble(oderMaterial.SalePrice,"0.000000"):StrUtil.formatDouble(oderMaterial.yhPrice,"0.000000");
											totalBuy += yhPrice
													* oderMaterial.loc_buy ;
											// Only the first gift line whose GUID matches
											// POrderLineGUID is counted.
											break;
										}
									}
								}
								double dhje=StrUtil.formatDouble(unitprice * secOrder.loc_buy,"0.000000");
								// The discount is dhje squared over (dhje + gift amount), plus the
								// line's own discount. For example, dhje=30 and totalBuy=120 give
								// 900/150 = 6.
								dgzk=dhje*dhje/(dhje+totalBuy)+secOrder.discount;
								if(secOrder.isDiscountModify){
									dgzk =secOrder.discount;
								}
							}
						}
					}
					else if (secOrder.LineType == 58&&(this.txtTop==1||this.txtTop==4)) {
						// Line types 58 and 158 add only their own discount, and only on screens 1
						// and 4. Any other line type sends a Discount of 0.
						dgzk+=secOrder.discount;
					}
					else if (secOrder.LineType == 158&&(this.txtTop==1||this.txtTop==4)) {
						dgzk+=secOrder.discount;
					}
					map.put("Discount",StrUtil.formatDouble(dgzk, "0.00"));
				}
				// Line total = unit price × quantity − discount, rounded to two decimals. For
				// example, 12.5 × 4 − 6 = 44.00.
				double totalamount=StrUtil.formatDouble(unitprice*secOrder.loc_buy-(secOrder.IsPLANOrder == 1 &&this.txtTop!=103&&this.txtTop!=301 ? secOrder.allDgDiscount : dgzk), "0.00");
				map.put("totalamount", totalamount);
				map.put("POrderLineGUID", StrUtil.nullToStr(secOrder.POrderLineGUID));
				// 0/0 marks a top-level line. Combo sub-item lines below send combqty and 1.
				map.put("combqty", 0);
				map.put("issubmater", 0);
				map.put("Remark", UtilMenTen.replaceBlank(secOrder.remark));
				String WareHouseID=StrUtil.nullToStr(secOrder.WareHouseID);
				// The header warehouse is used as a fallback only when an original order exists
				// and the line has no warehouse of its own.
				if (TextUtils.isEmpty(WareHouseID)&&originalOrder!=null&&!TextUtils.isEmpty(select_ck)) {
					WareHouseID=select_ck;
				}
				map.put("WareHouseID", WareHouseID);
				map.put("ManufacturingDate", secOrder.ManufacturingDate);//生产日期
				if (secOrder.AttList!=null && secOrder.AttList.size()>0) {
					// Attribute rows are sent only when their total is above zero. Rows with
					// PurNum of zero or less are dropped.
					if (secOrder.AttList != null && secOrder.AttList.size() > 0 && totalNUm(secOrder.AttList)>0) {
						List<HashMap<String, Object>> list=new ArrayList<>();
						for (int i = 0; i < secOrder.AttList.size(); i++) {
							if (secOrder.AttList.get(i).PurNum>0) {
								HashMap<String,Object> CombineMater_data = new HashMap<String,Object>();
								CombineMater_data.put("OrderLineGUID", secOrder.OrderLineGUID);
								CombineMater_data.put("materAttributeId", secOrder.AttList.get(i).materAttributeId);
								CombineMater_data.put("QTY", secOrder.AttList.get(i).PurNum);
								list.add(CombineMater_data);
							}
						}
						map.put("AttList", list);
					}
				}

				product_data.add(map);
			}
		}
		// 解析组合物料
		if (uploadMaterData != null && uploadMaterData.size() > 0) {
			it = uploadMaterData.values().iterator();
			for (; it.hasNext();) {
				BasMaterielData mater = (BasMaterielData) it.next();
				if (mater.loc_buy > 0) {
					//组合
					if (mater.LineType == 17) {
						if (mater.combineList!=null&&mater.combineList.size()>0) {
							for (int i = 0; i < mater.combineList.size(); i++) {
								CombineMater secOrder = mater.combineList.get(i);
								HashMap<String,Object> map = new HashMap<String,Object>();
								map.put("OrderGUID", orderKey);
								map.put("OrderLineGUID", StrUtil.nullToStr(secOrder.OrderLineGUID));
								map.put("ProductID", StrUtil.nullToStr(secOrder.SubMaterID));
								// Sub-item quantity scales with the parent's quantity. For
								// example, combqty 2 with 3 parents gives QTY 6, and totalamount
								// is 6 × combprice.
								map.put("QTY", secOrder.combqty * mater.loc_buy);
								map.put("UnitPrice", secOrder.combprice);
								map.put("PMaterID", StrUtil.nullToStr(secOrder.MaterID));
								map.put("LineType", secOrder.SalesCategoryID);
								map.put("Pricepolicy", "");
								map.put("SalesAttId", mater.SalesAttId == null ? "" : StrUtil.nullToStr(mater.SalesAttId).trim());
								map.put("Discountpolicy", "");
								map.put("Promotionpolicy", "");
								map.put("UnitType", StrUtil.nullToStr(secOrder.unittype));
								map.put("PLANOrderLineID", "");
								map.put("PLANOrder_ID", "");
								map.put("IsPLANOrder", 0);
								map.put("periodpromotionid", "");
								map.put("perioddetailid", "");
								map.put("Discount", 0);
								double basicUnitPrice;
								// For unit type 2 the base price is scaled by ConFactor. For
								// example, combprice 1.5 with ConFactor 12 gives 18.
								if(secOrder.unittype==2){
									basicUnitPrice=secOrder.combprice*secOrder.ConFactor;
								}else{
									basicUnitPrice=secOrder.combprice;
								}
								map.put("BasicUnitPrice",basicUnitPrice);//基础表单价
								map.put("totalamount", StrUtil.formatDouble(secOrder.combqty * mater.loc_buy * secOrder.combprice, "0.00"));
								// Links the sub-item to its parent line.
								map.put("POrderLineGUID", mater.OrderLineGUID);
								map.put("combqty",secOrder.combqty); //对应套装父项物料的订货数量
								map.put("issubmater",1);  //是子项物料
								map.put("WareHouseID", StrUtil.nullToStr(mater.WareHouseID));
								if (!TextUtils.isEmpty(secOrder.materAttributeName)) {
									List<HashMap<String,Object>> attlist=new ArrayList<>();
									HashMap<String,Object> attmap = new HashMap<String,Object>();
									attmap.put("OrderLineGUID", StrUtil.nullToStr(secOrder.OrderLineGUID));
									attmap.put("materAttributeId",secOrder.materAttributeId);
									attmap.put("QTY",secOrder.combqty*mater.loc_buy);
									attlist.add(attmap);
									map.put("AttList", attlist);
								}
								map.put("OrderType", mater.loc_orderType);//OrderType
								map.put("ManufacturingDate", secOrder.ManufacturingDate);//生产日期

								product_data.add(map);
							}
						}
					}
				}
			}
		}

		// Runs only after both passes, so sub-item lines are already in the list. The 702 step
		// runs after this one.
		formatUploadDataByCombo(product_data);
		if (txtTop==702) {
			formatOrderItemByUpData(product_data);
		}

		order_data.put("Detail",product_data);
		BaseUploadDataModels.add(order_data);

		// If this check fails, nothing is sent and no flags change.
		if (!checkBoxHolderDialog(product_data).isResult()) {
			return;
		}
		BaseUploadDataModel BaseUploadDataModel = new BaseUploadDataModel();
		// Copied into a local so the response is read from the field matching the method name
		// chosen here.
		boolean isExeNewBuyBtnFlag=isExeNewOrderMethod;
		// The 702 audit update takes precedence over edit and new. Within edit or new, the Open
		// method replaces the default when isExeNewOrderMethod is set.
		if (this.txtTop==702) {
			BaseUploadDataModel.setMethodName("Upload_SFA_Order_Header_UpdateByAudit");
		}
		else if(isEditOrder){
			//编辑订单
			BaseUploadDataModel.setMethodName("Upload_SFA_Order_Header_Update");
			if (isExeNewBuyBtnFlag) {
				BaseUploadDataModel.setMethodName("SFA_SyncUpload_SFA_Order_Header_Open");
			}
		}
		else{
			//新增订单
			BaseUploadDataModel.setMethodName("Upload_SFA_Order_Header");
			if (isExeNewBuyBtnFlag) {
				BaseUploadDataModel.setMethodName("SFA_SyncUpload_SFA_Order_Header_Open");
			}
		}


		BaseUploadDataModel.setParams(BaseUploadDataModels);
		BaseUploadReqModel.getUploadData().add(BaseUploadDataModel);
		
		Gson gson = new GsonBuilder().create();
		// order_data is held inside BaseUploadReqModel. Changes made to its maps before sending
		// appear when the model is serialized again.
		String bodyValue=gson.toJson(BaseUploadReqModel);
		
		Log.i("ok", "bodyValue:"+bodyValue);
		
		String apiPage = DMSGlobalService.getAPIPageUploadDown(this);

		DMSAsynTask dat=DMSAsynTask.create(this);

		ImageUpload imageUpload = new ImageUpload();

		dat.addLoginComm()
			.setParameter(apiPage)
			.setParameterBody(bodyValue)
			.setPreCallback(new DMSAsynTask.PreCallback() {
				@Override
				public DataResult doInBackground(DataResult dataResult) {
					//初始化资源获取最新版本号
					DataResult result= new DataResult();
					// When attachments exist and initUpload succeeds, each atturl is rewritten and
					// the request body is replaced with a fresh serialization.
					if (sxObj!=null) {
						if (sxObj.attList!=null&&sxObj.attList.size()>0) {
							result = imageUpload.initUpload(activity);
							if (result.isResult()) {
								// These are the same map objects put under "attachment" above, so
								// editing them in place changes the header that gets sent.
								List<HashMap<String,Object>> list=(List<HashMap<String, Object>>) order_data.get("attachment");
								for (HashMap<String, Object> map : list) {
									map.put("atturl",imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),StrUtil.nullToStr(map.get("atturl"))));
								}
								Gson gson = new GsonBuilder().create();
								String bodyValue2 = gson.toJson(BaseUploadReqModel);
								dat.setParameterBody(bodyValue2);
								Log.i("ok", "body2："+bodyValue2);
							}
						}
					}
					return result;
				}
			})
			.setCallback(new DMSAsynTask.Callback() {
			
				@Override
				public void processing(DataResult data) {
					if(data.isResult()){
						Type type = new TypeToken<BaseResModel<BaseModel>>() {
		            	}.getType();
		            	DMSGlobalService.jsonToObj(data, type);

		            	BaseResModel<BaseModel> datas=(BaseResModel<BaseModel>) data.getDatas();

		            	// A failed isResult2 shows the server info as a toast and nothing else.
		            	if (!data.isResult2()) {
		    				DialogUtil.showToast(data.getInfo());
		    			}
		            	else if (datas!=null&&datas.isResult()) {
							// Must read the result field that matches the method name set before
							// the call.
							if(txtTop==702){
								orderNoList=datas.getData().Upload_SFA_Order_Header_UpdateByAudit;
							}
							else if(isExeNewBuyBtnFlag) {
								orderNoList=datas.getData().SFA_SyncUpload_SFA_Order_Header_Open;
							}
							else{
								orderNoList=isEditOrder?datas.getData().getUpload_SFA_Order_Header_Update():datas.getData().getUpload_SFA_Order_Header();
							}

							if (orderNoList==null||orderNoList.size()<=0) {
			            		showErrorTip("提交订单失败");
								return;
							}

							// Only the first returned entry decides the outcome. Type 4 opens the
							// special-price application screen with request 1020.
							if (orderNoList.get(0).type==4) {
								Bundle bundle = new Bundle();
								bundle.putString("reason", orderNoList.get(0).msg);
								Intent intent = new Intent(ShopOrderSubmitActivity.this, SxsqMainAct.class);
								intent.putExtras(bundle);
								ShopOrderSubmitActivity.this.startActivityForResult(intent,1020);
							}
							else if (orderNoList.get(0).type==3) {
								//提示确认后按提示类型再次提交
								android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
					    		View inflate = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
					            builder.setView(inflate);
					            builder.setCancelable(true);
					    		final android.app.AlertDialog dialog = builder.create();
								dialog.show();
								TextView tvContent=(TextView) inflate.findViewById(R.id.tvContent);
								tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

								TextView btn_cancel=(TextView) inflate.findViewById(R.id.btn_cancel);
								btn_cancel.setText(R.string.n);
								btn_cancel.setOnClickListener(new View.OnClickListener() {

				                    @Override
				                    public void onClick(View v) {
				                    	dialog.cancel();
				                    }
				                });

								TextView btn_ok=(TextView) inflate.findViewById(R.id.btn_ok);
								btn_ok.setText(R.string.y);
								btn_ok.setOnClickListener(new View.OnClickListener() {

				                    @Override
				                    public void onClick(View v) {
				                    	// This method never resets these flags. A later resubmit
				                    	// still carries every confirmation given before.
				                    	dialog.cancel();

			                    		//超申请退货额提交
			                    		if (orderNoList.get(0).msgtype==53) {
			                    			BackIsSubmit=1;
			                    		}
										else if (orderNoList.get(0).msgtype==57) {
											HSIsSubmit=1;
										}
										else if (orderNoList.get(0).msgtype==157) {
											JgIsSubmit=1;
										}
			                    		else if (orderNoList.get(0).msgtype==1) {
					                    	IsSubmit=1;
										}
			                    		//	账期超额提示提交
	            		                else if (orderNoList.get(0).msgtype==2) {
	            		                	IsDeadlineSubmit=1;
				                    	}
			                    		//单据最大金额提交
	            		                else if (orderNoList.get(0).msgtype==3) {
	            		                	IsMaxAmountSubmit=1;
				                    	}
			                    		//信控提交单据
	            		                else if (orderNoList.get(0).msgtype==4) {
	            		                	mIsCreditSubmit=1;
				                    	}
			                    		//库存提交单据
	            		                else if (orderNoList.get(0).msgtype==5) {
	            		                	mIsStockSubmit=1;
				                    	}
										else if(!TextUtils.isEmpty(orderNoList.get(0).msgtypekey)){
											upDataTipMap.put(orderNoList.get(0).msgtypekey,"1");
				                    	}
	            		                else {
	            		                	IsSubmit=1;
				                    	}
				                        uploadDMSOrder();
				                    }
				                });
							}
							else if (orderNoList.get(0).type==2) {
								showErrorTip(orderNoList.get(0).msg);
							}
							else if (orderNoList.get(0).type==1) {
								android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);
					    		View inflate = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
					            builder.setView(inflate);
					            builder.setCancelable(true);
					    		final android.app.AlertDialog dialog = builder.create();
								dialog.show();
								TextView tvContent=(TextView) inflate.findViewById(R.id.tvContent);
								tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));

								TextView btn_cancel=(TextView) inflate.findViewById(R.id.btn_cancel);
								btn_cancel.setText(R.string.n);
								btn_cancel.setOnClickListener(new View.OnClickListener() {

					                    @Override
					                    public void onClick(View v) {
					                    	dialog.cancel();
					                    }
					                });

								TextView btn_ok=(TextView) inflate.findViewById(R.id.btn_ok);
								btn_ok.setText(R.string.y);
								btn_ok.setOnClickListener(new View.OnClickListener() {

					                    @Override
					                    public void onClick(View v) {
					                    	dialog.cancel();
					                    	IsSubmit=1;
					                        uploadDMSOrder();
					                    }
					                });
							}
							else{
								// An empty OrderNo marks the update as unsuccessful. Only in edit
								// mode does that stop here with the server message. A new order
								// still goes on to the result screen.
								if ("".equals(orderNoList.get(0).OrderNo)) {
									isModifySucess=false;
								}
								else{
									isModifySucess=true;
								}

								if (isEditOrder&&!isModifySucess&&orderNoList!=null) {//明细校验错误
									DialogUtil.showToast(orderNoList.get(0).msg);
									return;
								}
								
								//记住上次选过的配货商
								if(txtTop==1
										||(txtTop==2&&!TextUtils.isEmpty(driverIDs))){
									SharedPreferencesUtil.saveValue("ordersub_driverId_"+txtTop, driverIDs);
								}
								
								Bundle bundle = new Bundle();
								bundle.putSerializable("OrderGUID", orderKey);
								bundle.putSerializable("CustomerData", customerData);
								bundle.putString("Time", fh_time);
								bundle.putBoolean("isEditOrder", isEditOrder);
								if (txtTop==1) {
									bundle.putString("isPrio", isPrio==1?"是":"否");
									bundle.putString("isZt", isZt==1?"是":"否");
								}
								bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
								bundle.putInt("txtTop", txtTop);
								bundle.putInt("txtTopMoudle", txtTopMoudle);
								bundle.putDouble("yhMoney", yhAmount);
								if (orderNoList!=null&&orderNoList.size()>0) {
									bundle.putString("orderId",orderNoList.get(0).OrderID);
								}
								bundle.putBoolean("isWholeSaler",isWholeSaler);
								bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf",false));
								Intent intent = new Intent(ShopOrderSubmitActivity.this, ShopDetailsResultActivity.class);
								intent.putExtras(bundle);
								ShopOrderSubmitActivity.this.startActivityForResult(intent,99);
								// Set only after the result screen has been started.
								isOver = true;
							}
		            	}else{
		            		showErrorTip(datas.getErrorMsg());
		            	}
					}else{
						showErrorTip(data.getInfo());
					}
				}
	
				@Override
				public void doInBackground(DataResult data) {
					// After a successful response, each attachment with a local path is uploaded.
					// A failure marks the whole result false and the loop continues, so the info
					// kept is from the last failure.
					if(data.isResult()){
						if(data.isResult2()){
							if (sxObj!=null) {
								if (sxObj.attList!=null&&sxObj.attList.size()>0) {
									for (int i = 0; i < sxObj.attList.size(); i++) {
										AttachmentModel secOrder = sxObj.attList.get(i);
										String path=secOrder.photoAbsUrl;
										if (path!=null&&path.length()>0) {
											DataResult result = imageUpload.uploadDataImg(new File(path),ShopOrderSubmitActivity.this);
						            		if (!result.isResult()) {
						            			data.setResult(false);
						            			data.setInfo(result.getInfo());
											}
										}
									}
			            		}
							}
						}else{
		            		data.setResult(false);
		            	}
					}else{
						data.setResult(false);
					}
				}
			}).execute("");
	}

}
