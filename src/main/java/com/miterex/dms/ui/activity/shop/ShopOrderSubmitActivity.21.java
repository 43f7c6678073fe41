package com.miterex.dms.ui.activity.shop;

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
import com.miterex.dms.model.OrderSalesType;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.Whs_busy_type;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.PurchaseDiscountAttribute;
import com.miterex.dms.ui.Data.psgl.VehicleData;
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

public class ShopOrderSubmitActivity extends BaseActivity2 {
	private String id;
	private List<TMS_CarLoad_Warehouse> wareHouseList;//仓库列表
	private List<BaseValue> ckList;
	private List<Whs_busy_type> whsBusyTypeList;//业务类型列表
	private List<BaseValue> whsBusyTypeSels;
	private TextView tvDriver;//司机
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList;
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;//选择的司机
	private TextView tvSalesType;//销售类型
	private TextView tvVeh;//车辆
	private TextView tvDept;
	private int again;
	protected List<BasMaterielData> mBuyData;
	private BigDecimal mHjPrice = new BigDecimal("0.00");
	private BigDecimal mPxPrice = new BigDecimal("0.00");
	private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();
	private List<BaseValue> deptList = new ArrayList<>();
	private List<BaseValue> salesTypeList = new ArrayList<>();
	private List<BaseValue> mVehList = new ArrayList<>();
	public List<BaseValue> mOrderSalesTypeList = new ArrayList<>();

	/**
	 * 计算采购总金额
	 */
	private void freshCaigouData() {
		BigDecimal zshSum = new BigDecimal("0");
		BigDecimal num_Sum = new BigDecimal("0");
		BigDecimal total_Sum = new BigDecimal("0.00");
		BigDecimal yh_total_Sum = new BigDecimal("0.00");//经销商售价合计
		for (int i = 0; i < mBuyData.size(); i++) {
			BasMaterielData basMaterielData = mBuyData.get(i);
            BigDecimal hsl = StrUtil.nullToBigDecimal(basMaterielData.loc_buy);//采购数量
            BigDecimal total = new BigDecimal("0.00");
            if (basMaterielData.isSmall == 1) {
                //小单位采购
                BigDecimal boxMoney = new BigDecimal("0.00");
                BigDecimal spMoney = new BigDecimal("0.00");
                // With isSmall == 1, loc_buy counts small units and is split by ConFactor, e.g.
                // loc_buy 25 and ConFactor 12 give 2 boxes and 1 loose unit.
                int boxQty = (int) (basMaterielData.loc_buy / basMaterielData.ConFactor); //大箱数
                int spQty = (int) (basMaterielData.loc_buy % basMaterielData.ConFactor); //散瓶数
                if (again == 1 || basMaterielData.isModify) {
                    // On a repeat order or an edited line, yhPrice is a per-small-unit price, so
                    // box money is boxes × ConFactor × yhPrice. With 25, 12 and 1.50 that is 2 ×
                    // 12 × 1.50 = 36.00, plus 1.50 loose.
                    boxMoney = StrUtil.formatBigDecimal(boxQty * basMaterielData.yhPrice * basMaterielData.ConFactor, "0.00");
                    spMoney = StrUtil.formatBigDecimal(spQty * basMaterielData.yhPrice, "0.00");
                } else {
                    // Otherwise boxes use the box price PurchPrice and loose units use
                    // SmallPriceByCg. With 25, 12, a PurchPrice of 18.00 and a SmallPriceByCg of
                    // 1.60, that is 2 × 18.00 + 1 × 1.60 = 37.60.
                    boxMoney = StrUtil.formatBigDecimal(boxQty * basMaterielData.PurchPrice, "0.00");
                    spMoney = StrUtil.formatBigDecimal(spQty * basMaterielData.SmallPriceByCg, "0.00");
                }
                total = boxMoney.add(spMoney);
                total_Sum = total_Sum.add(total);
            } else {
                // Big-unit lines multiply price by quantity unrounded; only the grand total is
                // rounded when mHjPrice is set.
                total = again == 1 || basMaterielData.isModify ? StrUtil.nullToBigDecimal(basMaterielData.yhPrice).multiply(hsl) : StrUtil.nullToBigDecimal(basMaterielData.PurchPrice).multiply(hsl);
                total_Sum = total_Sum.add(total);
            }
            //经销商售价合计
            yh_total_Sum = yh_total_Sum.add(hsl.multiply(StrUtil.nullToBigDecimal(Double.valueOf(StrUtil.formatDouble(basMaterielData.yhPrice, "0.00")))));
			// Lines with LineType 18 count in num_Sum but not in zshSum.
			if (mBuyData.get(i).LineType != 18) {
				zshSum = zshSum.add(hsl);
			}
			num_Sum = num_Sum.add(hsl);

		}
		mHjPrice = StrUtil.formatBigDecimal(total_Sum, "0.00");
		// 小计赠品合计
		BigDecimal zp_xj_total_Sum = new BigDecimal("0.00");
		// Lines in mYpxData always use PurchPrice or SmallPriceByCg, whatever again or isModify
		// say. Each line's subtotal is also written back to its xjMoney.
		for (BasMaterielData basMaterielData : mYpxData.values()) {
			BigDecimal num = StrUtil.nullToBigDecimal(basMaterielData.loc_buy);//采购数量
			BigDecimal mfprice = StrUtil.nullToBigDecimal(basMaterielData.yhPrice);
            if (basMaterielData.isSmall == 1) {
                //小单位采购
                BigDecimal boxMoney = new BigDecimal("0.00");
                BigDecimal spMoney = new BigDecimal("0.00");
                int boxQty = (int) (basMaterielData.loc_buy / basMaterielData.ConFactor); //大箱数
                int spQty = (int) (basMaterielData.loc_buy % basMaterielData.ConFactor); //散瓶数
                boxMoney = StrUtil.formatBigDecimal(boxQty * basMaterielData.PurchPrice, "0.00");
                spMoney = StrUtil.formatBigDecimal(spQty * basMaterielData.SmallPriceByCg, "0.00");
                basMaterielData.xjMoney = StrUtil.nullToDouble(boxMoney.add(spMoney));
                zp_xj_total_Sum = zp_xj_total_Sum.add(boxMoney).add(spMoney);
                
            } else {
                zp_xj_total_Sum = zp_xj_total_Sum.add(mfprice.multiply(num));
                basMaterielData.xjMoney = StrUtil.nullToDouble(mfprice.multiply(num));
            }
		}
		// Unlike mHjPrice, this sum is stored without rounding to two decimals.
		mPxPrice = zp_xj_total_Sum;
	}

	//插入拜访任务
	private void insertVisit() {
		String visitTypeId = getIntent().getStringExtra("st"); //拜访类型
		String visitId = getIntent().getStringExtra("VisitID"); //拜访表VisitID
        String taskId = getIntent().getStringExtra("TaskID"); //任务单TaskID
		// The current time, in this format, is recorded as the visit time.
		String endTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");//拜访时间
		// The task is inserted only when the intent carries a non-empty VisitID; TaskID and the
		// type may still be null.
		if (visitId != null && visitId.length() > 0) {
			ZcbfMain.insertTask(visitId, taskId, visitTypeId, endTime);
		}
	}

	//调整仓库选择
    public void selectWareHouse() {
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择仓库");
		bundle.putSerializable("valueList", (Serializable) ckList);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		// 925, 926 and 1050 identify which chooser returned when its result comes back.
		startActivityForResult(intent, 925);
	}
	
	//调整业务类型选择
    public void selectBusyType() {
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择业务类型");
		bundle.putSerializable("valueList", (Serializable) whsBusyTypeSels);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 926);
	}
	//调整司机选择
    public void selectDoman() {
		Intent intent = new Intent(activity, UserListMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSingle", true);
		// isSingle limits the chooser to one pick; the current selection is passed so it can be
		// shown as checked.
		bundle.putInt("status", 1);
		bundle.putSerializable("users", (Serializable) selectList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1050);
	}

    private void initCommData(final List<String> codeList, final HashMap<String,BaseDefValue> DefValueList) {
		// With no codes, no request is sent and no list or view is touched.
		if (codeList.size() == 0) {
			return;
		}
		 
		String apiUrl = DMSGlobalService.getAPIPageDownload(activity);
		List<TableModel> datas = new ArrayList<TableModel>();
		for(String code: codeList) {
			if("WareHouse".equals(code)) {
				/** 下载仓库 */
				TableModel wareHouseTM = new TableModel("Down_TMS_CarLoad_Warehouse_QX");
				datas.add(wareHouseTM);
			} else if("BusyType".equals(code)) {
				/** 下载业务类型 */
				TableModel busyTypeTM = new TableModel("Down_whs_busy_type").addParams("UserId", TrSetData.USER_ID);
				datas.add(busyTypeTM);
			} else if("Driver".equals(code) || "Deptid".equals(code)) {
				/** 下载工人信息 */
				TableModel driverTM = new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "");
				datas.add(driverTM);
			} else if("SalesType".equals(code)) {
				//查询系统销售类型
				TableModel orderSalesTypeTM = new TableModel("DMS_Order_SalesType_Attribute").addParams("WSID", TrSetData.WSID);
				datas.add(orderSalesTypeTM);
			} else if("Veh".equals(code)) {
				// 获取车辆
				TableModel myinfo = new TableModel("Bas_Vehicle").addParams("Keywords", "");
				datas.add(myinfo);
			}else if("PurchaseDiscountAttribute".equals(code)){
				TableModel myinfo = new TableModel("Down_DMS_PurchaseDiscount_Attribute");
                datas.add(myinfo);
			}
			// This is a separate if, not an else branch, so "Deptid" requests both the
			// user-department table and the department table.
			if("Deptid".equals(code)) {
				/** 下载部门 */
				TableModel deptTM = new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser").addParams("Keywords", "");
				datas.add(deptTM);
			}
		}
		
		// Every requested table goes out in one request, and one response fills all the sections
		// below.
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(datas.toArray(new TableModel[] {}));
		 Gson gson = new GsonBuilder().create();
		String str = gson.toJson(reqModel);
		Log.i("ok", "body:" + str);
		DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl).setParameterBody(str).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dr) {

			}

			@Override
			public void processing(DataResult dr) {
				if (dr.isResult()) {
					DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> baseRs = (BaseResModel<BaseModel>) dr.getDatas();
					// Three checks in turn: the call itself, isResult2 on the result, then the
					// server's own flag. Any failure shows a toast and fills nothing.
					if (dr.isResult2()) {
						if(baseRs.isResult()) {
							/** 下载仓库 ********************************************/
							wareHouseList = baseRs.getData().getDown_TMS_CarLoad_Warehouse_QX();
							// ckList is replaced only when warehouses come back; otherwise it
							// keeps its earlier value.
							if(wareHouseList != null && wareHouseList.size() > 0) {
								ckList = new ArrayList<>();
								for (int i = 0; i < wareHouseList.size(); i++) {
									TMS_CarLoad_Warehouse wareHouse = wareHouseList.get(i);
									BaseValue ck = new BaseValue();
									ck.id = wareHouse.WarehouseID;
									ck.name = wareHouse.WarehouseName;
									ck.hasLocation = wareHouse.hasLocation;
									ckList.add(ck);
								}
								//设置默认仓库(默认选中DefValue中的默认仓库)
								BaseDefValue ckDefValue = DefValueList.get("WareHouse");
								// The default warehouse must be applied before refProductUI
								// redraws the products.
								initWarehouse(ckDefValue);//根据默认仓库刷新仓库显示
								refProductUI();
							}
							
							/** 下载业务类型 *****************************************/
							whsBusyTypeList = baseRs.getData().getDown_whs_busy_type();
							if(whsBusyTypeList != null && whsBusyTypeList.size() > 0) {
								whsBusyTypeSels = new ArrayList<>();
								for (int i = 0; i < whsBusyTypeList.size(); i++) {
									Whs_busy_type whsBusyType = whsBusyTypeList.get(i);
									BaseValue buType = new BaseValue();
									buType.id = whsBusyType.bustype;
									buType.name = whsBusyType.bustypename;
									whsBusyTypeSels.add(buType);
								}
							}
							
							/** 下载司机列表 ****************************/
							workerList = baseRs.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
							if(workerList != null && workerList.size() > 0) {
								driverList=new ArrayList<>();								
								//设置默认司机
								BaseDefValue driverDefValue = DefValueList.get("Driver");
								String defId = null;
								if(driverDefValue != null) {
									defId = StrUtil.nullToStr(driverDefValue.defStr);
								}
								
								String docName = "";
								String [] defIds = null;
								// The default driver defStr may hold several user ids separated by
								// commas. Each matching worker is checked, added to driverList and
								// its name joined into the label.
								if(defId != null) {
									defIds = defId.split(",");
								}
								if(defIds != null) {
									for (SyncDown_SFA_SyncDown_GetUser_Dept worker : workerList) {
										for(String id : defIds){
											if(id.equals(worker.getUserid())){
												if (docName.length()>0) {
													docName += ",";
												}
												docName += worker.Name;
												worker.isChecked = true;
												driverList.add(worker);
											}
										}
									}
								}
								// The label is set even when nothing matched, so it ends up empty.
								tvDriver.setText(docName);
							}

							/** 部门 ****************************/
							BaseDefValue deptDefValue = DefValueList.get("Deptid");
							List<SyncDown_SFA_SyncDown_GetDeptByUser> deptTmList = baseRs.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
							if(deptTmList != null) {
								for (SyncDown_SFA_SyncDown_GetDeptByUser dept : deptTmList) {
									BaseValue deptType = new BaseValue(dept.DeptID, dept.DeptName);
									// A department is pre-checked when its id equals the stored
									// default string exactly.
									if(deptDefValue != null && StrUtil.nullToStr(deptType.id).equals(deptDefValue.defStr)) {
										deptType.isChecked = true;
									}
									// deptList, salesTypeList, mVehList and mOrderSalesTypeList
									// are only appended to here, never cleared.
									deptList.add(deptType);
								}
								BaseValue des=BaseValue.getSingle(ShopOrderSubmitActivity.this.deptList);
								tvDept.setText(StrUtil.nullToStr(des.name));

                                autoDeptDef();

							}

							/** 设置默认销售类型 ************************************/
							BaseDefValue salesTypeDefValue = DefValueList.get("SalesType");
							List<OrderSalesType> salesTypeTmList = baseRs.getData().DMS_Order_SalesType_Attribute;
							if(salesTypeTmList != null) {
								for (OrderSalesType salesType : salesTypeTmList) {
									BaseValue inType = new BaseValue(salesType.SalesTypeId, salesType.SalesTypeName);
									if(salesTypeDefValue != null && StrUtil.nullToStr(inType.id).equals(salesTypeDefValue.defStr)) {
										inType.isChecked = true;
									}
									salesTypeList.add(inType);
								}
								BaseValue salesDes=BaseValue.getSingle(salesTypeList);
								tvSalesType.setText(StrUtil.nullToStr(salesDes.name));
							}
							
							/** 设置默认车辆 *****************************************/
							BaseDefValue vehDefValue = DefValueList.get("Veh");
							List<VehicleData> vehTmList = baseRs.getData().getBas_Vehicle();
							if(vehTmList != null) {
								for (VehicleData veh : vehTmList) {
									BaseValue inType = new BaseValue(veh.getVehID(), veh.getVehName());
									inType.otherData=veh;
									if(vehDefValue != null && StrUtil.nullToStr(inType.id).equals(vehDefValue.defStr)) {
										inType.isChecked = true;
									}
									mVehList.add(inType);
								}
								BaseValue vehDes=BaseValue.getSingle(mVehList);
								tvVeh.setText(StrUtil.nullToStr(vehDes.name));
							}
							/** 设置采购折扣属性列表 **********************************/
							List<PurchaseDiscountAttribute> pdaTmList = baseRs.getData().Down_DMS_PurchaseDiscount_Attribute;
							if(pdaTmList!=null){
								for (PurchaseDiscountAttribute pda:pdaTmList) {
									// The numeric discount id is turned into a string so it can
									// serve as the BaseValue id.
									BaseValue inType=new BaseValue(""+pda.PurchaseDiscountId,pda.PurchaseDiscountName);
									inType.otherData=pda;
									if(vehDefValue != null && StrUtil.nullToStr(inType.id).equals(vehDefValue.defStr)) {
										inType.isChecked = true;
									}
									mOrderSalesTypeList.add(inType);
								}
							}
						} else {
							DialogUtil.showToast(baseRs.getErrorMsg());
							return;
						}
					} else {
						DialogUtil.showToast(dr.getInfo());
						return;
					}
				} else {
					DialogUtil.showToast(dr.getInfo());
					return;
				}
			}
		}).execute(new String[]{""});
	}

}
