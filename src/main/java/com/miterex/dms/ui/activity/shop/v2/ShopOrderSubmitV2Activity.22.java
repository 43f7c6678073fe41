package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.Whs_busy_type;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

	protected List<BasMaterielData> mBuyData;
	/**
	 * 合计金额
	 */
	private BigDecimal mHjPrice = new BigDecimal("0.00");
	/**
	 * 赠品合计金额
	 */
	private BigDecimal mPxPrice = new BigDecimal("0.00");
	
	/**
	 * 赠品数据
	 */
	private HashMap<String,BasMaterielData> mYpxData = new HashMap<String,BasMaterielData>();
	
	private TextView tvDriver;
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	private TextView tvDept;
	
	private String id;
	private List<BaseValue> deptList = new ArrayList<BaseValue>();
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
	

	private List<TMS_CarLoad_Warehouse> wareHouseList;
	private List<BaseValue> ckList;
	private List<Whs_busy_type> whsBusyTypeList;
	private List<BaseValue> whsBusyTypeSels;

	private int again;

	/**
	 * 刷新采购数据
	 */
	private void freshCaigouData(){

		BigDecimal smallNum = new BigDecimal("0");
		BigDecimal bigNum = new BigDecimal("0");
		BigDecimal sum = new BigDecimal("0.00");
		BigDecimal sumZk = new BigDecimal("0.00");
		for(int i = 0;i < mBuyData.size() ;i++){

			BasMaterielData temp = mBuyData.get(i);
			BigDecimal qty = StrUtil.nullToBigDecimal(temp.loc_buy);
			BigDecimal price = new BigDecimal("0.00");
			if(temp.isSmall == 1){
				
				BigDecimal xPrice = new BigDecimal("0.00");
				BigDecimal dPrice = new BigDecimal("0.00");
				// Splits loc_buy into whole big units and leftover small units, e.g. loc_buy 25
				// with ConFactor 12 gives x = 2 and d = 1. ConFactor must be non-zero here.
				int x = (int)(temp.loc_buy / temp.ConFactor);
				int d = (int)(temp.loc_buy % temp.ConFactor);
				
				// A repeat purchase (again == 1) or a manually edited line is priced from yhPrice
				// instead of the purchase prices.
				if (again == 1 || temp.isModify) {
					//再次购买及手动修改价格
					xPrice = (StrUtil.formatBigDecimal(x*temp.yhPrice*temp.ConFactor,"0.00"));// 计算大单位
					dPrice = (StrUtil.formatBigDecimal(d*temp.yhPrice,"0.00")); // 计算小单位
						
				}else{
					// In this branch PurchPrice is charged per big unit and SmallPriceByCg per
					// leftover small unit.
					xPrice = (StrUtil.formatBigDecimal(x*temp.PurchPrice,"0.00"));// 计算大单位
					dPrice = (StrUtil.formatBigDecimal(d*temp.SmallPriceByCg,"0.00")); // 计算小单位

				}
			
				
				
				sum=sum.add(xPrice).add(dPrice);
				
			}else{
				if (again == 1 || temp.isModify) {
					//再次购买及手动修改价格
					price = qty.multiply(StrUtil.nullToBigDecimal(temp.yhPrice));
				}else{
					price = qty.multiply(StrUtil.nullToBigDecimal(temp.PurchPrice));
				}					
				sum=sum.add(price);	
			}
			
			// yhPrice is rounded to two decimals before it is multiplied, whichever pricing branch
			// the line took.
			sumZk=sumZk.add(qty.multiply(StrUtil.nullToBigDecimal(Double.valueOf(StrUtil.formatDouble(temp.yhPrice,"0.00")))));
			

			// Lines with LineType 18 count toward bigNum but not toward smallNum.
			if(temp.LineType != 18) {
				smallNum = smallNum.add(qty);
			}
			bigNum=bigNum.add(qty);
		}
		//结算总计单价格式,mHjPrice
		mHjPrice =StrUtil.formatBigDecimal(sum,"0.00");
		
		BigDecimal sumx = new BigDecimal("0.00");;
		// Gift lines that split into units always use PurchPrice and SmallPriceByCg, and other
		// gift lines use yhPrice. Each gift item's xjMoney is overwritten with its own subtotal.
		for(BasMaterielData temp : mYpxData.values()){
			 
			 BigDecimal qty = StrUtil.nullToBigDecimal(temp.loc_buy);
			 BigDecimal yhPrice = StrUtil.nullToBigDecimal(temp.yhPrice);
			 if(temp.isSmall == 1){
				 	
				 	BigDecimal xPrice = new BigDecimal("0.00");
					BigDecimal dPrice = new BigDecimal("0.00");
					
					int x = (int)(temp.loc_buy / temp.ConFactor);
					int d = (int)(temp.loc_buy % temp.ConFactor);
					xPrice = (StrUtil.formatBigDecimal(x*temp.PurchPrice,"0.00"));// 计算大单位
					dPrice = (StrUtil.formatBigDecimal(d*temp.SmallPriceByCg,"0.00")); // 计算小单位
					
					// Stores this gift line's subtotal back on the shared item so it can be shown
					// per line.
					temp.xjMoney = StrUtil.nullToDouble(xPrice.add(dPrice));				
					sumx=sumx.add(xPrice).add(dPrice);					
			 }else{
			 	
			     sumx=sumx.add(yhPrice.multiply(qty));
			     temp.xjMoney = StrUtil.nullToDouble(yhPrice.multiply(qty));	
			 }
		}
		//单品合计单价格式
		mPxPrice =sumx;
	}

	private void insertVisit() {
		String DeviceNo = getIntent().getStringExtra("st");
		String VisitID = getIntent().getStringExtra("VisitID");
		String taskid = getIntent().getStringExtra("TaskID");
		String endTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		
		// The visit task is recorded only when the caller passed a non-empty VisitID.
		if(VisitID!=null&&VisitID.length()>0){
			ZcbfMain.insertTask(VisitID,taskid,DeviceNo,endTime);
		}			
	}
			
	/**
	 * 选择仓库
	 */
	public void selectWareHouse(){
		// The chosen warehouse comes back under request code 925, and the business type under 926.
		Intent intent = new Intent(activity,ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择仓库");
		bundle.putSerializable("valueList",(Serializable)ckList);
		bundle.putBoolean("isSingle",true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 925);
	}
	/**
	 * 选择业务类型
	 */
	public void selectBusyType(){
		Intent intent = new Intent(activity,ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择业务类型");
		bundle.putSerializable("valueList",(Serializable)whsBusyTypeSels);
		bundle.putBoolean("isSingle",true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 926);
	}
	
	/**
	 * 选择人员
	 */
	public void selectDoman(){
		Intent intent = new Intent( activity, UserListMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSingle", true);
		bundle.putInt("status", 1);
		bundle.putSerializable("users", (Serializable)selectList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1050);
	}	
	
	/**
	 * 初始化基础数据
	 */
	private void initCommData(List<String> codes,final HashMap<String,BaseDefValue> defMap){
		// An empty code list sends no request, and the callback never runs.
		if (codes.size() == 0) {
			return;
		}
		List<TableModel> list = new ArrayList<TableModel>();
		// Each recognised code adds one table to a single batched download. Unrecognised codes are
		// ignored.
		for (String code : codes) {
			if ("WareHouse".equals(code)) {
				list.add(new TableModel("Down_TMS_CarLoad_Warehouse_QX"));
			}else if ("BusyType".equals(code)) {
				list.add(new TableModel("Down_whs_busy_type").addParams("UserId", TrSetData.USER_ID));
			}else if ("Driver".equals(code)) {
				list.add(new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", ""));
			}else if ("Deptid".equals(code)) {
				list.add(new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser").addParams("Keywords", ""));
			}
		}
		TableModel[] models = list.toArray(new TableModel[0]);
		String url = DMSGlobalService.getAPIPageDownload(activity);
		BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(models);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReq);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dr) {
			}

			@Override
			public void processing(DataResult dr) {
				if (dr.isResult()) {
					DMSGlobalService.jsonToObj(dr,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)dr.getDatas();
					if (!dr.isResult2()) {
						DialogUtil.showToast(dr.getInfo());
						return;
					}
					if (resModel.isResult()) {
						//仓库
						wareHouseList = resModel.getData().getDown_TMS_CarLoad_Warehouse_QX();
						// ckList is rebuilt only when warehouses come back. Otherwise it keeps its
						// earlier value, which starts as null.
						if(wareHouseList != null && wareHouseList.size()>0){
							ckList = new ArrayList<BaseValue>();
							for (int i = 0; i < wareHouseList.size(); i++) {
								TMS_CarLoad_Warehouse item = wareHouseList.get(i);
								BaseValue vItem = new BaseValue();
								vItem.id = item.WarehouseID;
								vItem.name = item.WarehouseName;
								vItem.hasLocation = item.hasLocation;
								ckList.add(vItem);
							}
							// The value may be null when no default was given for "WareHouse".
							BaseDefValue defValue = defMap.get("WareHouse");
							initWarehouse(defValue);
							refProductUI();
						}
						//业务类型
						whsBusyTypeList = resModel.getData().getDown_whs_busy_type();
						if(whsBusyTypeList != null && whsBusyTypeList.size() > 0){
							whsBusyTypeSels = new ArrayList<BaseValue>();
							for (int j = 0; j < whsBusyTypeList.size(); j++){
								Whs_busy_type item = whsBusyTypeList.get(j);
								BaseValue vItem = new BaseValue();
								vItem.id = item.bustype;
								vItem.name = item.bustypename;
								whsBusyTypeSels.add(vItem);
							}
						}
										
						List<SyncDown_SFA_SyncDown_GetUser_Dept> userList = resModel.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
						if (userList != null && userList.size() > 0) {
							BaseDefValue value = defMap.get("Driver");
							String[] datas = null;
							if (value != null) {
								// The default drivers are a comma-separated list of user ids. Each
								// match is marked checked, added to driverList and its name joined
								// into the label.
								datas = StrUtil.nullToStr(value.defStr).split(",");
							}
							String users = "";
							if (datas != null) {
								for (SyncDown_SFA_SyncDown_GetUser_Dept item : userList) {
									for (String data : datas) {
										if (data.equals(item.getUserid())) {
											if (users.length() > 0) {
												users += ",";
											}
											users += item.Name;
											item.isChecked = true;
											// driverList must already be non-null when a default
											// driver matches.
											driverList.add(item);
										}
									}
								}
							}
							// The label is set to an empty string when no default is configured or
							// nothing matches.
							tvDriver.setText(users);
						}

						BaseDefValue value = defMap.get("Deptid");
						List<SyncDown_SFA_SyncDown_GetDeptByUser> deptData = resModel.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
						// deptData is iterated without a null check, so the response is expected
						// to carry the department table.
						for (SyncDown_SFA_SyncDown_GetDeptByUser item : deptData) {
							BaseValue vItem = new BaseValue(item.DeptID, item.DeptName);
							// The default department is matched by comparing its id as a string.
							if (value != null && StrUtil.nullToStr(vItem.id).equals(value.defStr)) {
								vItem.isChecked = true;	
							}
							deptList.add(vItem);
						}
						BaseValue baseValue = BaseValue.getSingle(deptList);
						tvDept.setText(StrUtil.nullToStr(baseValue.name));
					}else{
						DialogUtil.showToast(resModel.getErrorMsg());
					}
				}else{
					DialogUtil.showToast(dr.getInfo());
				}
			}
		}).execute("");
	}
}
