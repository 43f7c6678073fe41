package com.miterex.dms.ui.activity.shop.v2;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFASalesArgment;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Order submit screen. Pickers and scan screens are opened with fixed request codes, and
 * onActivityResult merges each result into the order lists and labels kept here. txtTop selects
 * the order type and decides which branches apply.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {
	private RecyclerView rvBottleCaps;

	private RecyclerView rvGifts;

	private RecyclerView rvRecycle;

	private TextView tvPsWay;

	//指派人员
	private TextView tvDriver;

	private TextView tvBusyType;

	private TextView tvPorderno;

	private TextView tvDept;

	private TextView tvPorter;

	private TextView dgSaleMan;

	private TextView tvDoman;

	private TextView tvSalesAgreementId;

	private TextView tvWareHouse;

	private TextView tvIsValid;

	private LinearLayout llRefresh;

	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;

	private RecyclerViewCapAdapter mRecyclerViewCapApter;

	private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
	private RecyclerViewCxAdapter mRecyclerViewCxApter;
	private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
	private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;

	private RecyclerViewDgAdapter mRecyclerViewDgApter;


	private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
	private RecyclerViewPackageAdapter mRecyclerViewPackageApter;

	//当前选择的适配器名称
	private String mAdapterRef;

	/******************************************************************************************************************/
	//列表内的商品展示数据
	protected List<BasMaterielData> mListContentData = new ArrayList<>();
	//产品品项数据
	private List<BasMaterielData> mSaleData;

	//购买产品品项数据
	protected List<BasMaterielData> mBuyData;

	private List<BasMaterielData> mAllData;
	private List<BasMaterielData> addDatas = new ArrayList<>();
	private List<BasMaterielData> addDatasNew = new ArrayList<>();

	private List<BasMaterielData> recycleData = new ArrayList<>();

	private List<BasMaterielData> capData = new ArrayList<>();

	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<String, List<BarCodeModel>>();

	private BasMaterielData mBasMaterielSel;

	private BasMaterielComboPromotionData mBasMaterielComboSel;

	private PrebillLine mPrebillLineSel;

	private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();

	private List<BasMaterielData> mGiftDatas = new ArrayList<>();

	//订单空瓶回收数据
	private List<BasMaterielData> mRecycleDatas = new ArrayList<>();


	private List<BasMaterielData> mCapDatas = new ArrayList<>();


	private List<DgOrderLine> mDgMap = new ArrayList<>();

	private CustomerData customerData;


	private String userId = "";


	//选择的仓库的信息
	private String select_ck;


	private String salemanId;

	private String salemanName;

	private List<BaseValue> userList;

	private List<BaseValue> whsBusyTypeSels;

	private String select_whsBusyType;

	private SxsqModel sxObj;

	private int IsApplyOrder;

	private int txtTop;

	private boolean isEditOrder; //订单修改还是新增

	private SFA_Order_Header_Detail originalOrder; //原始单据

	private int isZt;

	private String porderid;

	private String porderno;

	private String salesAgreementId;

	private String serialNumber;
	private boolean isOver = false;


	private List<PrebillLine> mPrebillMap = new ArrayList<>();

	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;

	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;

	/*****************************datas**********************************/

	private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
	private List<BaseValue> psWayList;
	private List<BaseValue> orderSalesAttributeSels = new ArrayList<>();

	private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
	private List<BaseValue> deptList = new ArrayList<>();
	private List<BaseValue> isValidList = new ArrayList<>();
	private int Isdiscountcost;

	private List<BaseValue> ckList;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
		// 999 is passed up the chain and this screen closes. Returning here skips every request
		// branch and the super call.
		if (resultCode == 999) {
			setResult(999);
			finish();
			return;
		} else if (resultCode == 99) {
			Intent intent = new Intent();
			if (resultIntent != null) {
				intent.putExtra("OrderID", resultIntent.getStringExtra("OrderID"));
			}
			setResult(99, intent);
			isOver = true;
			onBackPressed();
			return;
		}
		/*-----------------------------赠送返回 Start-----------------------------*/
		if (requestCode == 1010
				&& resultCode == Activity.RESULT_OK) {
			if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
				if (Isdiscountcost == 1) {
					llRefresh.setVisibility(View.VISIBLE);
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
			// addDatasNew holds only this return. addDatas keeps lines across repeated gift picks,
			// so earlier gifts survive a later pick.
			this.addDatasNew.clear();
			if (resultIntent.getSerializableExtra("addObj") != null) {
				this.addDatasNew.addAll((Collection<? extends BasMaterielData>) resultIntent.getSerializableExtra("addObj"));
			}

			// An empty return leaves mGiftDatas and addDatas as they were.
			if (addDatasNew != null && addDatasNew.size() > 0) {
				mGiftDatas.clear();
				for (BasMaterielData ds : addDatasNew) {
					BasMaterielData obj = null;
					// There is no break, so when several lines match on MaterID, LineType and
					// isSmall, the last match supplies the prices.
					for (int i = 0; i < addDatas.size(); i++) {
						if (ds.MaterID.equals(addDatas.get(i).MaterID) && ds.LineType == addDatas.get(i).LineType && ds.isSmall == addDatas.get(i).isSmall) {
							obj = addDatas.get(i);
						}
					}

					if (obj != null) {
						// Plan-order lines keep their OrderLineID and plan prices, except for
						// txtTop 103, 104 and 301, which take the else branch.
						if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 104 && txtTop != 301) {
							ds.IsPLANOrder = obj.IsPLANOrder;
							ds.OrderLineID = obj.OrderLineID;
							ds.SalePrice = obj.SalePrice;
							ds.SmallPrice = obj.SmallPrice;
							ds.yhPrice = ds.isSmall == 0 ? ds.SalePrice : ds.SmallPrice;
						} else {
							ds.SalePrice = obj.SalePrice;
							ds.SmallPrice = obj.SmallPrice;
							ds.yhPrice = ds.isSmall == 0 ? ds.SalePrice : ds.SmallPrice;

							// This search uses the same match as above, so obj1 is the same line
							// as obj. Its base price then replaces the prices just set. For
							// example, mBasPrice 24 with ConFactor 12 gives SalePrice 24 and
							// SmallPrice 2.
							BasMaterielData obj1 = null;
							if (addDatas.size() > 0) {
								for (int i = 0; i < addDatas.size(); i++) {
									if (ds.MaterID.equals(addDatas.get(i).MaterID) && ds.LineType == addDatas.get(i).LineType && ds.isSmall == addDatas.get(i).isSmall) {
										obj1 = addDatas.get(i);
									}
								}
							}
							if (obj1 != null) {
								ds.yhPrice = obj1.yhPrice;
								ds.SalePrice = obj1.mBasPrice;
								ds.SmallPrice = obj1.mBasPrice / ds.ConFactor;
							}

						}

					} else {
						// A gift with no earlier line in addDatas is priced at zero.
						ds.yhPrice = 0.0f;

						ds.SalePrice = 0.0f;
						ds.SmallPrice = 0.0f;

					}


					// Only lines with a quantity are merged in. The match here ignores LineType
					// and takes the first hit, so a line of another LineType with the same MaterID
					// and isSmall is replaced in place.
					if (ds.loc_buy > 0) {
						int cIndex = -1;
						for (int i = 0; i < addDatas.size(); i++) {
							if (ds.MaterID.equals(addDatas.get(i).MaterID) && ds.isSmall == addDatas.get(i).isSmall) {
								cIndex = i;
								break;
							}
						}
						if (cIndex >= 0) {
							addDatas.set(cIndex, ds);
						} else {
							addDatas.add(ds);
						}
					}
				}

				// mGiftDatas is rebuilt from all of addDatas. Lines whose quantity dropped to zero
				// stay in addDatas but are not shown.
				for (int i = 0; i < addDatas.size(); i++) {
					BasMaterielData ds = addDatas.get(i);
					if (ds.loc_buy > 0) {
						mGiftDatas.add(ds);
					}
				}


			}
			// The adapter is attached only once there is something to show. The notify runs either
			// way.
			if (mGiftDatas != null && mGiftDatas.size() > 0) {
				rvGifts.setAdapter(mRecyclerViewGiftApter);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}
		/*-----------------------------赠送返回 End-----------------------------*/

		if ((requestCode == 131 || requestCode == 1312 || requestCode == 1313) && resultCode == 88) {
			String key = resultIntent.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>) resultIntent.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewContentApter.notifyDataSetChanged();
			mRecyclerViewDgApter.notifyDataSetChanged();
			mRecyclerViewCxApter.notifyDataSetChanged();
		}


		if (requestCode == 132 && resultCode == 88) {
			String key = resultIntent.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>) resultIntent.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}

		if (requestCode == 1023
				&& resultCode == Activity.RESULT_OK) {
			// recycleData is cleared even when nothing comes back, but mRecycleDatas is replaced
			// only by a non-empty result, so the list on screen then stays unchanged.
			this.recycleData.clear();
			if (resultIntent.getSerializableExtra("recycleData") != null) {
				this.recycleData.addAll((Collection<? extends BasMaterielData>) resultIntent.getSerializableExtra("recycleData"));
			}

			if (recycleData != null && recycleData.size() > 0) {

				mRecycleDatas.clear();

				for (int i = 0; i < recycleData.size(); i++) {
					BasMaterielData ds = recycleData.get(i);
					mRecycleDatas.add(ds);
				}
			}

			if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
				rvRecycle.setAdapter(mRecyclerViewRecycleApter);
			}
			mRecyclerViewRecycleApter.notifyDataSetChanged();
		}

		if (requestCode == 814
				&& resultCode == Activity.RESULT_OK) {
			// Same rule as the recycle return: an empty result clears capData but leaves mCapDatas
			// as shown.
			this.capData.clear();
			if (resultIntent.getSerializableExtra("capData") != null) {
				this.capData.addAll((Collection<? extends BasMaterielData>) resultIntent.getSerializableExtra("capData"));
			}

			if (capData != null && capData.size() > 0) {

				mCapDatas.clear();

				for (int i = 0; i < capData.size(); i++) {
					BasMaterielData ds = capData.get(i);
					mCapDatas.add(ds);
				}
			}

			if (mCapDatas != null && mCapDatas.size() > 0) {
				rvBottleCaps.setAdapter(mRecyclerViewCapApter);
			}
			mRecyclerViewCapApter.notifyDataSetChanged();
		}

		if (requestCode == 1020
				&& resultCode == Activity.RESULT_OK) {
			// Marks the order as applied. Only txtTop 1 uploads right away.
			sxObj = (SxsqModel) resultIntent.getSerializableExtra("sxObj");
			IsApplyOrder = 1;
			if (txtTop == 1) {
				uploadDMSOrder();
			}

		}


		// The first checked entry sets isZt. If none is checked, isZt keeps its previous value and
		// the label is blanked.
		if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
			psWayList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String ps_name = "";
			for (int i = 0; i < psWayList.size(); i++) {
				BaseValue val = psWayList.get(i);
				if (val.isChecked) {
					isZt = StrUtil.nullToInt(val.id);
					ps_name = val.name;
					break;
				}
			}
			tvPsWay.setText(ps_name);
			mRecyclerViewContentApter.notifyDataSetChanged();
			if (comboPromotionList.size() > 0) {
				// Delivery mode feeds pricing, so every combo buy line is re-priced with the new
				// isZt before the combo total is rebuilt.
				for (BasMaterielComboPromotionData obj : comboPromotionList) {
					for (int i = 0; i < obj.comboPromotionBuys.size(); i++) {
						BasMaterielData buyObj = obj.comboPromotionBuys.get(i);
						BasePricePolicy.freshPricePolicy(buyObj, buyObj.loc_buy, isZt,
								customerData.CustomerID, customerData.CustTypeID, txtTop);
					}
					obj.initComboPromotionSalesPrice(txtTop);
				}
				mRecyclerViewComboPromotionApter.notifyDataSetChanged();
			}
			// The refresh bar is only ever shown here, never hidden.
			if (Isdiscountcost == 1) {
				llRefresh.setVisibility(View.VISIBLE);
			}
		}
		if (requestCode == 827 && resultCode == Activity.RESULT_OK) {
			userList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String user_name = "";
			// salemanId is cleared for each unchecked entry before the checked one. If nothing is
			// checked it ends empty. An empty list leaves it unchanged.
			for (int i = 0; i < userList.size(); i++) {
				BaseValue val = userList.get(i);
				if (val.isChecked) {
					salemanId = val.id;
					user_name = val.name;
					break;
				} else {
					salemanId = "";
				}
			}
			salemanName = user_name;
			dgSaleMan.setText(user_name);
		}
		if (requestCode == 925 && resultCode == Activity.RESULT_OK) {
			ckList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			/////////////////////////////////////
			String old_ck = select_ck;
			String ck_name = "";
			for (int i = 0; i < ckList.size(); i++) {
				BaseValue val = ckList.get(i);
				if (val.isChecked) {
					select_ck = val.id;
					ck_name = val.name;
					break;
				} else {
					select_ck = "";
				}
			}
			// Compares the previous warehouse with the new id to decide whether area and batch
			// data must be reset.
			boolean isCkChange = !StrUtil.nullToStr(old_ck).equals(select_ck);
			tvWareHouse.setText(ck_name);
			////////////////////////////
			if (txtTop == 101 || txtTop == 102
					|| txtTop == 201 || txtTop == 202) {
				// Warehouse areas chosen on content and prebill lines belong to the old warehouse,
				// so they are cleared only when the warehouse really changed.
				if (isCkChange) {
					for (BasMaterielData data : mListContentData) {
						data.warehouseAreaList.clear();
					}
					for (PrebillLine data : mPrebillMap) {
						data.warehouseAreaList.clear();
					}
				}
				refProductUI();
			}

			//编辑订单时把新选的仓库同步到各明细
			if (isEditOrder && !TextUtils.isEmpty(select_ck)) {
				// When editing these order types, the new warehouse is written into every line
				// list so that all lines carry the same WareHouseID.
				if (txtTop == 1 || txtTop == 2
						|| txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {

					if (mAllData != null) {
						for (BasMaterielData data : mAllData) {
							data.WareHouseID = select_ck;
						}
					}
					if (mBuyData != null) {
						for (BasMaterielData data : mBuyData) {
							data.WareHouseID = select_ck;
						}
					}

					if (mDgMap != null && mDgMap.size() > 0) {
						for (DgOrderLine data : mDgMap) {
							data.WareHouseID = select_ck;
						}
					}


					if (comboPromotionList != null) {
						for (BasMaterielComboPromotionData data : comboPromotionList) {
							data.WareHouseID = select_ck;
						}
					}

					if (addDatas != null && addDatas.size() > 0) {
						for (BasMaterielData data : addDatas) {
							data.WareHouseID = select_ck;
						}
					}

					if (mSaleData != null && mSaleData.size() > 0) {
						for (BasMaterielData data : mSaleData) {
							data.WareHouseID = select_ck;
						}
					}

					if (mYpxData != null && mYpxData.size() > 0) {
						for (BasMaterielData data : mYpxData.values()) {
							data.WareHouseID = select_ck;
						}
					}


					if (recycleData != null && recycleData.size() > 0) {
						for (BasMaterielData data : recycleData) {
							data.WareHouseID = select_ck;
						}
					}

					if (capData != null && capData.size() > 0) {
						for (BasMaterielData data : capData) {
							data.WareHouseID = select_ck;
						}
					}


					// The header field written depends on txtTop: WareHouseID for 1 and 2,
					// WarehouseID for 7, 29 and 729. For 702 neither field is touched. The guard
					// reads WarehouseID for all of them.
					if (originalOrder.WarehouseID != null) {
						if (txtTop == 1 || txtTop == 2) {
							originalOrder.WareHouseID = select_ck;
						} else if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
							originalOrder.WarehouseID = select_ck;
						}
					}
				}
			}
			// For txtTop 102, batch numbers are redone, and autoBatchno is told whether the
			// warehouse changed.
			if (txtTop == 102) {
				autoBatchno(isCkChange);
			}
		}

		if (requestCode == 1050 && resultCode == Activity.RESULT_OK) {
			selectList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) resultIntent.getSerializableExtra("users");
			tvDoman.setText("");
			userId = "";
			String deptId = "";
			// Only the first selected user is used. The department is set only when that user has
			// an id.
			if (selectList.size() > 0) {
				SyncDown_SFA_SyncDown_GetUser_Dept sel = selectList.get(0);
				tvDoman.setText(sel.getName());
				userId = sel.getUserid();
				deptId = sel.DeptID;
			}
			if (!TextUtils.isEmpty(userId)) {
				BaseValue.setSignValue(deptList, deptId);
				BaseValue deptObj = BaseValue.getSingle(deptList);
				tvDept.setText(StrUtil.nullToStr(deptObj.name));
			}
		}

		if (requestCode == 1051 && resultCode == Activity.RESULT_OK) {
			String u_name = resultIntent.getStringExtra("driverNameStr");
			tvPorter.setText(StrUtil.nullToStr(u_name));
			selectPorterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) resultIntent.getSerializableExtra("users");
		}

		if (requestCode == 926 && resultCode == Activity.RESULT_OK) {
			whsBusyTypeSels = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String name = "";
			for (int i = 0; i < whsBusyTypeSels.size(); i++) {
				BaseValue val = whsBusyTypeSels.get(i);
				if (val.isChecked) {
					select_whsBusyType = val.id;
					name = val.name;
					break;
				} else {
					select_whsBusyType = "";
				}
			}
			tvBusyType.setText(name);

		}
		if (requestCode == 927 && resultCode == Activity.RESULT_OK) {
			orderSalesAttributeSels = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			String SalesAttId = "";
			String SalesAttName = "";
			for (int i = 0; i < orderSalesAttributeSels.size(); i++) {
				BaseValue val = orderSalesAttributeSels.get(i);
				if (val.isChecked) {
					SalesAttId = val.id;
					SalesAttName = val.name;
					break;
				}
			}
			// For a combo, the attribute goes on the combo and on each of its buy lines. Otherwise
			// it goes on mBasMaterielSel. With nothing checked, both id and name are cleared.
			if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
				mBasMaterielComboSel.SalesAttId = SalesAttId;
				mBasMaterielComboSel.SalesAttName = SalesAttName;
				List<BasMaterielData> comboPromotionBuys = mBasMaterielComboSel.comboPromotionBuys;
				for (BasMaterielData data : comboPromotionBuys) {
					data.SalesAttId = SalesAttId;
					data.SalesAttName = SalesAttName;
				}
			} else {
				mBasMaterielSel.SalesAttId = SalesAttId;
				mBasMaterielSel.SalesAttName = SalesAttName;
			}
			if ("RecyclerViewContentAdapter".equals(mAdapterRef)) {
				mRecyclerViewContentApter.notifyDataSetChanged();
			} else if ("RecyclerViewGiftAdapter".equals(mAdapterRef)) {
				mRecyclerViewGiftApter.notifyDataSetChanged();
			} else if ("RecyclerViewPackageAdapter".equals(mAdapterRef)) {
				mRecyclerViewPackageApter.notifyDataSetChanged();
			} else if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
				mRecyclerViewComboPromotionApter.notifyDataSetChanged();
			}
		}
		if (requestCode == 928 && resultCode == Activity.RESULT_OK) {
			// Both ids are reset first, so a result without a header clears the previous choice.
			porderid = "";
			porderno = "";
			SFAOrderHeader obj = (SFAOrderHeader) resultIntent.getSerializableExtra("sfaOrderHeader");
			if (obj != null) {
				porderid = obj.getOrderID();
				porderno = obj.getOrderNo();
			}
			tvPorderno.setText(StrUtil.nullToStr(porderno));
		}
		if (requestCode == 929 && resultCode == Activity.RESULT_OK) {
			// The local shadows the field. Only warehouseAreaList is copied onto the selected
			// line, and the area row is hidden when that list is null or empty.
			BasMaterielData mBasMaterielSel = (BasMaterielData) resultIntent.getSerializableExtra("mBasMaterielSel");
			this.mBasMaterielSel.warehouseAreaList = mBasMaterielSel.warehouseAreaList;
			if (this.mBasMaterielSel.warehouseAreaList != null && this.mBasMaterielSel.warehouseAreaList.size() > 0) {
				this.mBasMaterielSel.isHideWarehouseArea = false;
			} else {
				this.mBasMaterielSel.isHideWarehouseArea = true;
			}
			mRecyclerViewContentApter.notifyDataSetChanged();
		}
		if (requestCode == 930 && resultCode == Activity.RESULT_OK) {
			BasMaterielData mBasMaterielSel = (BasMaterielData) resultIntent.getSerializableExtra("mBasMaterielSel");
			// Same as 929, but for the selected prebill line.
			this.mPrebillLineSel.warehouseAreaList = mBasMaterielSel.warehouseAreaList;
			if (this.mPrebillLineSel.warehouseAreaList != null && this.mPrebillLineSel.warehouseAreaList.size() > 0) {
				this.mPrebillLineSel.isHideWarehouseArea = false;
			} else {
				this.mPrebillLineSel.isHideWarehouseArea = true;
			}
			mRecyclerViewPrebillApter.notifyDataSetChanged();
		}
		if (requestCode == 932 && resultCode == Activity.RESULT_OK) {
			String deliverName = resultIntent.getStringExtra("driverNameStr");
			tvDriver.setText(StrUtil.nullToStr(deliverName));
			driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) resultIntent.getSerializableExtra("users");
		}


		if (requestCode == 933 && resultCode == Activity.RESULT_OK) {
			// The date list is refilled in place rather than replaced, so the line object keeps
			// the same list instance.
			mBasMaterielSel.scrqList.clear();
			BasMaterielData basMaterielData = (BasMaterielData) resultIntent.getSerializableExtra("basMaterielData");
			mBasMaterielSel.scrqList.addAll(basMaterielData.scrqList);

			mRecyclerViewContentApter.notifyDataSetChanged();
		}

		if (requestCode == 116 && resultCode == Activity.RESULT_OK) {
			deptList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			BaseValue deptObj = BaseValue.getSingle(deptList);
			tvDept.setText(StrUtil.nullToStr(deptObj.name));
		}


		if (requestCode == 1928 && resultCode == Activity.RESULT_OK) {
			// The ids are cleared first. The label is only updated when an agreement is returned.
			salesAgreementId = "";
			serialNumber = "";
			SFASalesArgment obj = (SFASalesArgment) resultIntent.getSerializableExtra("sfaOrderHeader");
			if (obj != null) {
				salesAgreementId = obj.SalesAgreementId;
				serialNumber = StrUtil.nullToStr(obj.SerialNumber);
				tvSalesAgreementId.setText(StrUtil.nullToStr(obj.FbookName));
			}
		}

		if (requestCode == 1929 && resultCode == Activity.RESULT_OK) {
			isValidList = (List<BaseValue>) resultIntent.getSerializableExtra("valueList");
			BaseValue validObj = BaseValue.getSingle(isValidList);
			tvIsValid.setText(StrUtil.nullToStr(validObj.name));
		}
		// Reached by every path except the 999 and 99 early returns.
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}
}
