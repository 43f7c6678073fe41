/*
 * Lets the user pick gift materials from a horizontal first-level category strip, a vertical
 * second-level menu and a material list, all read from the local database, and hands the picked
 * rows back to the caller as the "addObj" result. onCreate reads the intent extras and wires the
 * views. loadData may first download customer stock; initData then builds the allowed type and
 * parent lists and the first-level classes. Each class or menu tap cascades through
 * selTypeLevelOne and selTypeLevelTwo, which refill the material list. Row popups, the search
 * screen and the cart popup all change the shared mBuyData cart, and freshBarPrice recomputes the
 * bottom totals from it.
 */
package com.miterex.dms.ui.activity.shop.v2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopCartWindown;
import com.miterex.dms.util.UtilPopSelNumWindown;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Screen state lives in fields shared by the adapters and callbacks: the two category lists with
 * their selected indices, the visible materials, and the mBuyData cart that every adapter reads to
 * draw badges and counts.
 */
public class Sjdd_addV2Act extends BaseActivity2 {
	private View root;
	private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
	protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>(); // 一级目录Model内容
	private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
	protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>(); // 二级目录Model内容
	/**
	 * Index into mListClassData; the class adapter compares it with each holder's layout position
	 * to choose the highlighted style.
	 */
	private int SELECTPOSITION_SUBCLASS = 0; // 小类选中的位置
	/**
	 * Index into mListMenuData; selTypeLevelOne resets it to 0, so the first second-level entry is
	 * loaded whenever the class changes.
	 */
	private int SELECTPOSITION_MENU = 0; // “全部”选择中的位置
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();// 商品会显数据
	protected List<BasMaterielData> mBuyData = new ArrayList<BasMaterielData>();// 购物车内的数据
	private LinearLayout llHj;

	/**
	 * Second-level type IDs that have sellable materials, filled once by initData; selTypeLevelOne
	 * shows only menu entries whose ID is listed here, and the same ID may appear more than once.
	 */
	private List<String> mTypeIdList = new ArrayList<String>();
	/**
	 * ParentID of every entry in mTypeIdList; initData keeps only first-level classes found here,
	 * so a class appears only if at least one of its child types qualified.
	 */
	private List<String> mParentIdList = new ArrayList<String>();

	private BaseListAdapter<BasMaterielData> contentAdapter;

	/**
	 * When CustTypeID is null, the category and material queries fall back to plain Bas_MaterType
	 * and Bas_Materiel lookups without the customer-specific join.
	 */
	private String CustTypeID;
	private String CustomerID;

	private TextView tv_allprice, tv_spts;

	/**
	 * Selects the loading mode: 1, 2, 5 and 10 query Bas_Materiel, while 4 builds the list from
	 * the "stockDatas" map passed in the intent; mode 1 with AppCheckInventory on also triggers
	 * the stock download.
	 */
	private int txtTop = 1;
	/**
	 * Passed unchanged to getMaterSqlByCustInfoComm, the search screen and the quantity popup; the
	 * values 103 and 301 also force every listed material to the big unit.
	 */
	private int txtTopBase = 1;
	/**
	 * Passed with txtTopBase into the customer material SQL builder and the search screen; it is
	 * -1 when the extra is absent.
	 */
	private int txtTopMoudle = -1;
	private TextView tvMaterType;
	private TextView tvShopCartNum;
	private ImageView ivShopCart;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout goes into the base activity's center container and the base top bar
		// is hidden, so the layout's own title and back button are used.
		root = View.inflate(this, R.layout.mater_select_cxdd_v2, null);
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText("选择赠品");

		// The default of 1 means a caller that sends no extras gets the Bas_Materiel query path
		// without the stock download, unless AppCheckInventory is on.
		txtTop = this.getIntent().getIntExtra("txtTop", 1);// 促销单主表里面的类型
		txtTopBase = this.getIntent().getIntExtra("txtTopBase", 1);
		txtTopMoudle = this.getIntent().getIntExtra("txtTopMoudle", -1);
		CustTypeID = this.getIntent().getStringExtra("CustTypeID");// 客户类型ID
		CustomerID = this.getIntent().getStringExtra("CustomerID");// 客户ID

		// Both flags are read once from the synced config, and only the exact string "1" turns
		// them on. IsShowPrice controls the total bar and the row prices. AppCheckInventory
		// controls the stock download and the stock display.
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
		llHj = (LinearLayout) root.findViewById(R.id.llHj);
		if (IsShowPrice) {
			llHj.setVisibility(View.VISIBLE);
		} else {
			llHj.setVisibility(View.GONE);
		}
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		// Opens the search screen with the current cart under "list". Request code 816 is matched
		// in onActivityResult, which replaces the whole cart with whatever list the search screen
		// returns.
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putSerializable("customerId", CustomerID);
				b.putSerializable("CustTypeID", CustTypeID);
				b.putSerializable("list", (java.io.Serializable) mBuyData);
				b.putSerializable("txtTopBase", txtTopBase);
				b.putSerializable("txtTopMoudle", txtTopMoudle);
				b.putInt("moduleIndex", 10);
				Intent intent = new Intent(Sjdd_addV2Act.this, ShopSearchActivity.class);
				intent.putExtras(b);
				startActivityForResult(intent, 816);
			}
		});
		tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
		tvShopCartNum = (TextView) root.findViewById(R.id.tvShopCartNum);
		ivShopCart = (ImageView) root.findViewById(R.id.ivShopCart);
		left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
		m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
		m_list_content = (ListView) root.findViewById(R.id.m_list_content);
		empty_view = root.findViewById(R.id.empty);

		mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
		// The first-level classes scroll sideways, and the click handler below scrolls the strip
		// so the tapped class stays in view.
		left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		left_list_class.setAdapter(mRecyclerViewClassApter);
		mRecyclerViewClassApter
				.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(android.view.View arg0, int position) {
						// Taps that come too quickly after the previous one are ignored, so two
						// fast taps do not run the database reload twice.
						if (!BtnDBClickUtil.isFastDoubleClick()) {
							int positions = mListClassData.size();
							// With more than three classes, a tap in the middle is centered, a tap
							// on one of the first three scrolls to the start and any other tap
							// scrolls to the end. Example: with 8 classes, positions 3 and 4 are
							// centered, 0 to 2 scroll to the start and 5 to 7 scroll to the end.
							if (positions > 3) {
								if (position > 2 && position < positions - 3) {
									Utils.moveToCenter(
											Sjdd_addV2Act.this, arg0,
											left_list_class);
								} else {
									if (position >= 0 && position < 3) {// 前三个选中时，左侧列表滚动到开头
										left_list_class.smoothScrollToPosition(0);
									} else {// 后三个选中时，左侧列表滚动到末尾
										left_list_class.smoothScrollToPosition(positions - 1);
									}
								}
							}
							// The index is stored before the adapter is notified, so
							// onBindViewHolder highlights the new class; the second level and the
							// materials are then reloaded for it.
							SELECTPOSITION_SUBCLASS = position;
							mRecyclerViewClassApter.notifyDataSetChanged();
							selTypeLevelOne();
						}
					}

					@Override
					public void onItemLongClick(View view, int postion) {

					}
				});

		mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
		m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		m_list_menu.setAdapter(mRecyclerViewMenuApter);
		mRecyclerViewMenuApter
				.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

					@Override
					public void onItemClick(android.view.View arg0, int arg1) {
						if (!BtnDBClickUtil.isFastDoubleClick()) {
							// A position of -1, which a holder reports when it is not laid out, is
							// mapped to the first entry so that it is not used as a list index in
							// selTypeLevelTwo.
							if (arg1 == -1) {
								SELECTPOSITION_MENU = 0;
							} else {
								SELECTPOSITION_MENU = arg1;
							}
							mRecyclerViewMenuApter.notifyDataSetChanged();
							selTypeLevelTwo();
						}
					}

					@Override
					public void onItemLongClick(View view, int postion) {

					}
				});
		// The material list uses a generic adapter that hands every row to onGetView below.
		contentAdapter = new BaseListAdapter<BasMaterielData>(this);
		contentAdapter.setOnGetView(onGetView);
		m_list_content.setAdapter(contentAdapter);

		/* 底部按钮 */
		tv_spts = (TextView) root.findViewById(R.id.tv_spts);
		tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
		btn_submit = root.findViewById(R.id.btn_submit);
		// Submitting returns the current cart to the caller through goOrder.
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goOrder();
			}
		});
		// Starts the load chain; initData and freshBarPrice run either when the stock download
		// completes or right away.
		loadData();
	}

	/**
	 * 三级物料分类
	 *
	 * @param ParentID 父类id
	 */
	private List<BasMaterTypeData> loadBasMaterTypeData(String ParentID) {
		// Returns the types whose ParentID equals the argument, and an empty argument asks for the
		// top level. With a customer type, a mode-0 probe of the customer material SQL decides
		// whether to join against its mode-1 form. At the top level the join keeps types that are
		// parents of the customer's rows; below it, the join keeps child types that match both the
		// customer rows and the parent.
		List<BasMaterTypeData> list = new ArrayList<BasMaterTypeData>();
		DBUtil dbUser = TrSetData.getDbUser();
		String sql;
		String[] args = null;
		if (CustTypeID != null) {
			Cursor cursor = dbUser.getRawSql(ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID,CustTypeID, txtTopBase, txtTopMoudle,0), null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					String Sql = ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID,CustTypeID, txtTopBase, txtTopMoudle,1);
					if ("".equals(ParentID)) {
						sql = "select distinct a.* from Bas_MaterType a join ("	+ Sql + ") b on a.MaterTypeID=b.ParentID";
					} else {
						sql = "select distinct a.* from Bas_MaterType a join ("		+ Sql+ ") b on a.MaterTypeID=b.MaterTypeID and a.ParentID=?";
						args = new String[] { ParentID };
					}
				} else {
					// If the customer query returns no rows, the method falls back to the
					// unfiltered child lookup by ParentID.
					sql = "select * from Bas_MaterType where ParentID=?";
					args = new String[] { ParentID };
				}
				// The probe cursor is used only for its row count and is closed before the real
				// query runs.
				cursor.close();
			} else {
				sql = null;
			}
		}
		else{
			sql = "select * from Bas_MaterType where ParentID=?";
			args = new String[] { ParentID };
		}
		Cursor cursor = dbUser.getRawSql(sql, args);
		List<BasMaterTypeData> listData = BasMaterTypeData.getListData(cursor);
		// Results are filtered again in Java by exact ParentID match, so for the top-level call
		// only types whose ParentID equals "" are kept, even when the join returned more.
		for (BasMaterTypeData item : listData) {
			if (ParentID.equals(item.ParentID)) {
				list.add(item);
			}
		}
		return list;
	}


	private void selTypeLevelOne() {
		// The menu selection is reset before the rebuild so the first entry of the new class is
		// chosen; the menu stays empty when there are no classes.
		SELECTPOSITION_MENU = 0;
		m_list_menu.setVisibility(View.VISIBLE);
		mListMenuData.clear();
		if (mListClassData.size() > 0) {
			BasMaterTypeData classData = mListClassData
					.get(SELECTPOSITION_SUBCLASS);
			// Child types of the selected class are kept only if initData put them in mTypeIdList,
			// so the menu lists only types with sellable materials.
			List<BasMaterTypeData> listData = loadBasMaterTypeData(classData.MaterTypeID);
			if (listData != null && listData.size() > 0) {
				for (int i = 0; i < listData.size(); i++) {
					BasMaterTypeData menuData = listData.get(i);
					if (mTypeIdList.contains(menuData.MaterTypeID)) {
						mListMenuData.add(menuData);
					}
				}
			}
		}
		mRecyclerViewMenuApter.notifyDataSetChanged();
		// This call always cascades to the material list, which shows the empty view when the menu
		// is empty.
		selTypeLevelTwo();
	}

	private void selTypeLevelTwo() {
		// Rebuilds mListContentData from scratch for the selected menu entry, filtered by the
		// search text in tvKey.
		mListContentData.clear();
		DBUtil dbUser = TrSetData.getDbUser();
		if (mListMenuData.size() > 0) {
			BasMaterTypeData menuData = mListMenuData.get(SELECTPOSITION_MENU);
			String key = tvKey.getText().toString();
			// Modes 1, 2, 5 and 10 query Bas_Materiel in sales categories 11, 22 and 71. Mode 4
			// offers only items from the passed stock map. Any other mode leaves the list empty.
			if (txtTop == 1 || txtTop == 2 || txtTop == 5 || txtTop == 10) {
				List<BasMaterielData> objs;
				// This is the default query without a customer filter, and its single placeholder
				// is the menu entry's MaterTypeID.
				String m_selSql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
				if (CustTypeID != null) {
					// When the customer material probe returns rows, the query becomes a join that
					// limits the type's materials to those the customer SQL returns, matched by
					// both type and material ID.
					Cursor cursor = dbUser.getRawSql(ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID,CustTypeID, txtTopBase, txtTopMoudle,0), null);
					if (cursor != null) {
						String Sql = ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID,CustTypeID, txtTopBase, txtTopMoudle,1);
						if (cursor.getCount() > 0) {
							m_selSql = "select a.* from Bas_Materiel a join (select * from ("
									+ Sql
									+ ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
						}
						cursor.close();
					} else {
						m_selSql = "";
					}
				}
				// Parameters are bound in order: the type ID first, then the same %key% pattern
				// three times for name, code and pinyin. Example: the key "ab" binds "%ab%" to
				// each of the three LIKE clauses.
				String[] values = new String[] { StrUtil.nullToStr(menuData.MaterTypeID) };
				if (key != null && key.length() > 0) {
					m_selSql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
					String likeKey = "%" + key + "%";
					values = new String[] { StrUtil.nullToStr(menuData.MaterTypeID), likeKey, likeKey, likeKey };
				}
				Cursor c = dbUser.getRawSql(m_selSql, values);
				objs = BasMaterielData.getListData(c, 1);
				c.close();

				// 这两种类型的赠品统一按大单位处理
				if (txtTopBase == 103 || txtTopBase == 301) {
					// isSmall 0 selects the big unit, which later drives the label style and the
					// price conversion in the row.
					for (BasMaterielData o : objs) {
						o.isSmall = 0;
					}
				}

				// In mode 1 with inventory checking on, box and bottle counts are copied from
				// mStockMap, keyed by MaterID; materials that have no stock row keep their own
				// counts.
				if (txtTop == 1) {
					if (AppCheckInventory) {
						for (int i = 0; i < objs.size(); i++) {
							BasMaterielData obj = objs.get(i);
							BasMaterielData objx = mStockMap
									.get(obj.MaterID);
							if (objx != null) {
								obj.BoxNum = objx.BoxNum;
								obj.BottleNum = objx.BottleNum;
								objs.set(i, obj);
							}
						}
					}
				}
				mListContentData.addAll(objs);

			} else if (txtTop == 4) {
				// Each stock entry runs its own query for that material within the selected type,
				// so only stocked materials are listed, in the stock map's iteration order.
				if (stockMap != null && stockMap.size() > 0) {
					for (TMSCarLoadStock stock : stockMap.values()) {
						String sqlx = "select * from Bas_Materiel where MaterTypeID=?"
								+ " and MaterID=?"
								+ " and SalesCategoryID in(11,22)";
						String[] keyValues = new String[] { StrUtil.nullToStr(menuData.MaterTypeID), String.valueOf(stock.MaterID) };
						if (key != null && key.length() > 0) {
							sqlx += " and ( MaterName like ? or "
									+ "MaterCode like ?  or PinyinCode like ?)";
							String likeKey = "%" + key + "%";
							keyValues = new String[] { StrUtil.nullToStr(menuData.MaterTypeID), String.valueOf(stock.MaterID), likeKey, likeKey, likeKey };
						}
						Cursor cursor2 = dbUser.getRawSql(sqlx, keyValues);
						if (cursor2 != null) {
							if (cursor2.getCount() > 0) {
								cursor2.moveToFirst();
								BasMaterielData mater = BasMaterielData
										.getData(cursor2, 1);
								// Stock is counted in small units; dividing by the conversion
								// factor splits it into whole boxes and leftover bottles. Example:
								// StockNum 25 with ConFactor 12 gives 2 boxes and 1 bottle.
								mater.BoxNum = (int) (stock.StockNum / mater.ConFactor);
								mater.BottleNum = (int) (stock.StockNum % mater.ConFactor);
								mater.StockNum = stock.StockNum;
								mater.Attributes = stock.Attributes;
								mListContentData.add(mater);
							}
							cursor2.close();
						}
					}
				}
			}
		}
		// An empty result shows the empty placeholder image in place of the list.
		if (mListContentData.size() == 0) {
			empty_view.setVisibility(View.VISIBLE);
			((ImageView) empty_view.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
		} else {
			empty_view.setVisibility(View.GONE);
		}
		// Rows look their material up by position in mListContentData, so the adapter must always
		// be given this same rebuilt list.
		contentAdapter.setDatas(mListContentData);
	}

	private TextView tvKey;

	private void loadData() {
		// The network round trip happens only in mode 1 with inventory checking on; every other
		// mode goes straight to initData.
		if (txtTop == 1 && this.AppCheckInventory) {
			String apiName = null;
			String bodyModel = null;
			BaseReqModel reqO = null;
			if (txtTop == 1) {
				apiName = DMSGlobalService.getAPIPageDownload(activity);
				// The request asks for the DMS_StockDetail table filtered by the current
				// CustomerID.
				reqO = DMSGlobalService
						.createLoginBaseReqModel(new TableModel[] { new TableModel(
								"DMS_StockDetail").addParams("CustomerID",
								CustomerID) });
			}

			// The request model is serialized to JSON and sent as the body of the page-download
			// API call.
			Gson g = new GsonBuilder().create();
			bodyModel = g.toJson(reqO);
			Log.i("ok", "body:" + bodyModel);
			DMSAsynTask.create(this)
					.addLoginComm()
					.setParameter(apiName)
					.setParameterBody(bodyModel)
					.setCallback(
							new DMSAsynTask.Callback() {
								@Override
								public void doInBackground(DataResult dataResult) {
								}

								@Override
								public void processing(DataResult dataResult) {
									// Runs when the task completes. initData and freshBarPrice are
									// called after this block whatever the outcome, so the screen
									// is built even when the download fails.
									if (dataResult.isResult()) {
										// The raw result is parsed in place into
										// BaseResModel<BaseModel> and then read back through
										// getDatas.
										Type objectType = new TypeToken<BaseResModel<BaseModel>>() {
										}.getType();
										DMSGlobalService.jsonToObj(dataResult, objectType);
										BaseResModel<BaseModel> bodyObj = (BaseResModel<BaseModel>) dataResult.getDatas();
										// The result is checked again after parsing, and a failure
										// shows its info message as a toast.
										if (!dataResult.isResult()) {
											DialogUtil.showToast(dataResult.getInfo());
										} else {
											if (bodyObj.isResult()) {
												if (txtTop == 1) {// 检查库存
													BaseModel baseObj = bodyObj.getData();
													List<BasMaterielData> stocks = baseObj.getDMS_StockDetail();
													// A new map replaces any earlier one. It is keyed by
													// MaterID, so a later detail row for the same
													// material overwrites an earlier one;
													// selTypeLevelTwo copies box and bottle counts from
													// it.
													mStockMap = new LinkedHashMap<>();
													if (stocks != null&& stocks.size() > 0) {
														for (int i = 0; i < stocks.size(); i++) {
															BasMaterielData objx = stocks.get(i);
															mStockMap.put(objx.MaterID, objx);
														}
													}
												} else if (txtTop == 4) {//车销单
													BaseModel baseObj = bodyObj.getData();
													InventoryRecordModel stockModel = baseObj.getTMS_CarLoad_stock20();
													if (stockModel != null) {
														// Each car-load stock row is given the attribute
														// rows that share its MaterID.
														allStockDatas = (ArrayList<TMSCarLoadStock>) stockModel.Table1;
														List<DriveAttribute> allAtts = stockModel.Table2;
														if (allStockDatas != null && allStockDatas.size() > 0
																&& allAtts != null && allAtts.size() > 0) {
															for (int i = 0; i < allStockDatas.size(); i++) {
																List<DriveAttribute> attlists = new ArrayList<DriveAttribute>();
																for (int j = 0; j < allAtts.size(); j++) {
																	if (allAtts.get(j).MaterID.equals(allStockDatas.get(i).MaterID)) {
																		attlists.add(allAtts.get(j));
																	}
																}
																allStockDatas.get(i).Attributes = attlists;
															}
														}
													}
												}
											}
										}
									}
									initData();
									freshBarPrice();
								}
							}).execute("");
		} else {
			initData();
			freshBarPrice();
		}
	}

	/**
	 * Stock per material for mode 4, read from the "stockDatas" extra in initData; its values
	 * drive both the type lists and the material list.
	 */
	private HashMap<String, TMSCarLoadStock> stockMap;
	private ArrayList<TMSCarLoadStock> allStockDatas;
	/**
	 * Stock details from the download, keyed by MaterID, read only by selTypeLevelTwo in mode 1.
	 */
	private LinkedHashMap<String,BasMaterielData> mStockMap;
	@Override
	public void initView(Bundle savedInstanceState) {

	}

	@Override
	public void initData() {
		// Builds the allowed type lists, adds the caller's "objs" items to the cart, then fills
		// the first-level classes and cascades to the menu and the materials.
		DBUtil dbUser = TrSetData.getDbUser();
		if (txtTop == 4) {
			stockMap = (HashMap<String, TMSCarLoadStock>) this.getIntent().getSerializableExtra("stockDatas");
		}

		if (this.getIntent().getSerializableExtra("objs") != null) {
			// Items the caller had already chosen are added to the cart, so their counts show on
			// the badges and rows from the first draw.
			mBuyData.addAll((Collection<? extends BasMaterielData>) this.getIntent().getSerializableExtra("objs"));
		}

		if (txtTop == 4) {
			// Mode 4 takes its types from the stock entries: a stocked material's type is kept if
			// Bas_Materiel has sales category 11 or 22 rows for it, and then the ParentID of every
			// kept type is collected.
			if (stockMap != null && stockMap.size() > 0) {
				List<String> sts = new ArrayList<String>();
				for (TMSCarLoadStock stock : stockMap.values()) {
					sts.add(stock.MaterTypeID);
					// Each stock entry also gets its material record attached through
					// TMSCarLoadStock.getMaterData.
					stock.materData= TMSCarLoadStock.getMaterData(stock.getMaterID());
				}
				if (sts.size() > 0) {
					for (int i = 0; i < sts.size(); i++) {
						String sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
						String[] values = new String[] { sts.get(i) };
						Cursor cursor = dbUser.getRawSql(sql, values);
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}
				}

				if (mTypeIdList != null) {
					for (int i = 0; i < mTypeIdList.size(); i++) {
						String sql = "select * from Bas_MaterType where MaterTypeID=?";
						String[] values = new String[] { mTypeIdList.get(i) };
						Cursor cursor = dbUser.getRawSql(sql, values);
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}
				}
			}
		} else {
			// 加载客户微分类下动态物料
			String sql = "select * from Bas_MaterType where Level=2";
			String[] values ;
			String[] typeValues = null;
			// With a customer type that has dynamic material rows, the level-2 candidates are
			// narrowed to types listed for that customer type; otherwise every level-2 type is a
			// candidate.
			if (CustTypeID != null) {
				String m_selSql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
				Cursor c = dbUser.getRawSql(m_selSql, new String[] { CustTypeID });
				if (c != null) {
					if (c.getCount() > 0) {
						m_selSql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level="+ 2;
						sql = m_selSql;
						typeValues = new String[] { CustTypeID };
					}
					c.close();
				} else {
					sql = null;
				}
			}

			Cursor cursor = dbUser.getRawSql(sql, typeValues);
			List<String> typelist = new ArrayList<String>();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						typelist.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			// 过滤所有可销售的物料类型
			if (typelist.size() > 0) {
				// With customer dynamic materials, the join adds the type ID once for each of the
				// customer's sellable materials of that type. Otherwise the distinct query adds it
				// at most once, if any category 11 or 22 material exists. This is why mTypeIdList
				// can hold the same ID several times.
				for (int i = 0; i < typelist.size(); i++) {
					values = new String[] { typelist.get(i) };
					if (CustTypeID != null) {
						// The customer table is probed again for every candidate type to choose
						// between the join and the plain query.
						String m_selSql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
						Cursor c = dbUser.getRawSql(m_selSql, new String[] { CustTypeID });
						if (c != null) {
							if (c.getCount() > 0) {
								m_selSql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?"
										+ ") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22)";
								values = new String[] { CustTypeID, typelist.get(i) };
							} else {
								m_selSql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
							}
							c.close();
							sql = m_selSql;
						} else {
							sql = null;
						}
					} else {
						sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
					}
					cursor = dbUser.getRawSql(sql, values);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			}

			if (mTypeIdList != null) {
				// 过滤所属上级分类id
				for (int i = 0; i < mTypeIdList.size(); i++) {
					// Duplicate IDs in mTypeIdList produce duplicate parents here, which only
					// matters to later contains() checks.
					sql = "select * from Bas_MaterType where MaterTypeID=?";
					values = new String[] { mTypeIdList.get(i) };
					cursor = dbUser.getRawSql(sql, values);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				}
			}
		}
		// First-level classes are the top-level types that are parents of at least one kept type,
		// in the order loadBasMaterTypeData returns them.
		mListClassData.clear();
		// 加载一级类别内容
		List<BasMaterTypeData> listData = loadBasMaterTypeData("");
		if (listData != null && listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				BasMaterTypeData objx = listData.get(i);
				if (mParentIdList.contains(objx.MaterTypeID)) {
					mListClassData.add(objx);
				}
			}
		}
		mRecyclerViewClassApter.notifyDataSetChanged();
		selTypeLevelOne();
	}

	private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Selects all text of an EditText when the finger lifts, so typing replaces the old
			// value; returning false lets the view handle the touch as usual.
			if (v instanceof EditText) {
				EditText et = (EditText) v;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					et.setSelectAllOnFocus(true);
					et.selectAll();
				}
			}
			return false;
		}
	};

	private boolean IsShowPrice;
	private boolean AppCheckInventory;

	private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {

		@Override
		public View onGetView(final Context context, int position,
							  final BasMaterielData obj, View convertView) {
			// The inflated row and its holder are reused through the view tag, and the holder's
			// pos is refreshed on each bind because the unit-label listeners look up the material
			// by that position.
			ContentViewHolder holder;
			View v;
			if (convertView == null) {
				v = View.inflate(Sjdd_addV2Act.this,
						R.layout.shop_select_item, null);
				holder = new ContentViewHolder(v);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ContentViewHolder) convertView.getTag();
			}
			holder.setPos(position);
			// Each bind clears isModify when nothing is bought and sets LineType 12 on the row's
			// material.
			if (obj.loc_buy <= 0) {
				obj.isModify = false;
			}
			obj.LineType = 12;

			// 标题
			holder.tvMaterName.setText(obj.MaterName);
			holder.tvMaterCode.setText("编码:"
					+ StrUtil.nullToStr(obj.MaterCode));

			// The spec reads as 1 x ConFactor small units. Example: ConFactor 12 shows 规格:1x12.
			holder.tvMaterGg.setText("规格:1x"+ StrUtil.formatDoubleStr(obj.ConFactor, "0"));// "箱/瓶/盒/支/筒/容量/壶/罐/提/套/片/粒"
			holder.tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
			holder.tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));

			// Stock counts show only in modes 1 and 4, with a network connection, inventory
			// checking on, and a sales category other than 71; the bottle part is hidden when it
			// is zero.
			boolean isStock = txtTop == 1 || txtTop == 4;
			if (isStock && NetUtil.isNetWorkConn(activity) && AppCheckInventory
					&& obj.SalesCategoryID!=71) {
				holder.llStock.setVisibility(View.VISIBLE);
				holder.tvBaseNum.setText(obj.BoxNum + "");
				holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
				if(obj.BottleNum==0){
					holder.tvSmallNum.setVisibility(View.GONE);
					holder.tvSmallUnit.setVisibility(View.GONE);
				}
				else{
					holder.tvSmallNum.setVisibility(View.VISIBLE);
					holder.tvSmallUnit.setVisibility(View.VISIBLE);
					holder.tvSmallNum.setText(obj.BottleNum + "");
					holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallestUnitName));
				}
			} else {
				holder.llStock.setVisibility(View.GONE);
			}

			if(IsShowPrice){
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			}
			else{
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

		/* 若为重复物料,则遍历出之前所写入的数值 */
			int goodsTotal = 0;
			// goodsTotal sums loc_buy over every cart line of this material in both units for the
			// badge, and buyObj ends as the last such line, which supplies the row's unit, flags,
			// attributes and quantity. Example: a 2-box line and a 5-bottle line give a badge of 7
			// and the later line's state.
			int num = 0;
			int size = mBuyData.size();
			BasMaterielData buyObj = null;
			for (int i = 0; i < size; i++) {
				if (mBuyData.get(i).MaterID.equals(obj.MaterID)) {
					buyObj = mBuyData.get(i);
					goodsTotal += StrUtil.nullToInt(buyObj.loc_buy);
				}
			}
			if (buyObj != null) {
				if (buyObj.loc_buy <= 0) {// 初始化：加载之前没有属性信息的也需要重置
					buyObj.isModify = false;
				}
				num = StrUtil.nullToInt(buyObj.loc_buy);
				obj.isSmall = buyObj.isSmall;
				obj.IsPLANOrder = buyObj.IsPLANOrder;
				obj.isModify = buyObj.isModify;
				obj.loc_buy = buyObj.loc_buy;
				obj.isEditMater = buyObj.isEditMater;
				obj.AttList = buyObj.AttList;
				// Edited or modified lines keep their price. mBasPrice is the big-unit price, so a
				// small-unit price is scaled by ConFactor. Example: 2.50 per bottle with ConFactor
				// 12 gives 30.00.
				if (obj.isModify || obj.isEditMater) {
					obj.yhPrice = buyObj.yhPrice;
					obj.mBasPrice = obj.isSmall == 1 ? obj.yhPrice* obj.ConFactor : obj.yhPrice;
				}
				if (obj.IsPLANOrder == 1) {
					obj.SalePrice = buyObj.SalePrice;
				}
				// A line that is not edited, not modified and not a plan order is treated as a
				// free gift at a price of zero.
				if (!obj.isEditMater && !obj.isModify && obj.IsPLANOrder == 0) {
					obj.yhPrice = 0.00;
					obj.mBasPrice = 0.00;
				}
			}

			// The selected unit's label gets the blue style and the other label the gray style.
			if (obj.isSmall == 1) {
				holder.tvSmallLabel
						.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
				holder.tvSmallLabel.setTextColor(getResources().getColor(
						R.color.white));

				holder.tvBaseLabel
						.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
				holder.tvBaseLabel.setTextColor(getResources().getColor(
						R.color.color_text_sub));
			} else {
				holder.tvBaseLabel
						.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
				holder.tvBaseLabel.setTextColor(getResources().getColor(
						R.color.white));

				holder.tvSmallLabel
						.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
				holder.tvSmallLabel.setTextColor(getResources().getColor(
						R.color.color_text_sub));
			}

			// 初始化显示商品图片
			DMSImg.create().loadImage(Sjdd_addV2Act.this, holder.ivMaterIcon,
					R.drawable.goods, DMSImg.getImgUrlPath(),
					obj.ThumbnailMaterPhotoURL);
			setOnListtener(holder);
			holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureGalleryMainAct.showOnePhoto(activity,obj.ThumbnailMaterPhotoURL);
				}
			});

			// Plan orders show SalePrice, divided by ConFactor for the small unit; edited or
			// modified lines show yhPrice; all other lines show 0.00. A modified line also shows a
			// struck-through original price of ¥0.00.
			if (IsShowPrice) {
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				if (obj.IsPLANOrder == 1) {
					holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.isSmall==1?obj.SalePrice/obj.ConFactor:obj.SalePrice,"0.00"));
				} else {
					if (obj.isModify || obj.isEditMater) {
						holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice,"0.00"));
					} else {
						holder.tvCurrPrice.setText("¥"
								+ StrUtil.nullToStr("0.00"));
					}
				}

				if (obj.isModify) {// 原价
					holder.tvOringinPrice.setVisibility(View.VISIBLE);
					holder.tvOringinPrice.setText("¥0.00");
					holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				} else {
					holder.tvOringinPrice.setVisibility(View.GONE);
				}
			} else {
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

			if (obj.IsPLANOrder == 0) {
				holder.tvBaseLabel.setVisibility(View.VISIBLE);
				holder.tvSmallLabel.setVisibility(View.VISIBLE);
			} else {
				if (obj.isSmall == 1) {
					holder.tvSmallLabel.setVisibility(View.VISIBLE);
					holder.tvBaseLabel.setVisibility(View.GONE);
				} else {
					holder.tvBaseLabel.setVisibility(View.VISIBLE);
					holder.tvSmallLabel.setVisibility(View.GONE);
				}
			}

			// 数量控件
			if (txtTop == 4) {// 最大值为库存
				// In mode 4 the stepper limit is the total small-unit stock when the small unit is
				// chosen and the whole-box count otherwise.
				if (obj.isSmall == 1) {
					holder.shop_plus.setMax(obj.StockNum);
				} else {
					holder.shop_plus.setMax(obj.BoxNum);
				}
			} else {
				holder.shop_plus.setMax(Integer.MAX_VALUE-1);// 最大值2147483646
			}

			holder.shop_plus.setEditText(num);
			holder.shop_plus.setEditAction();

			boolean isFinish = (txtTop == 103 || txtTop == 301 || txtTop == 10);// 这些类型下不能再选属性
			// Materials that have attributes get the attribute line and a read-only stepper,
			// except in the modes listed in isFinish, where the stepper stays editable.
			if (obj.EnableAttribute == 1 && !isFinish) {
				holder.shop_pop_line.setVisibility(View.VISIBLE);
				holder.shop_plus.setCanEdit(false);
			} else {
				holder.shop_pop_line.setVisibility(View.GONE);
				holder.shop_plus.setCanEdit(true);
			}

			// 回调方法
			new UtilPopWindown()
					.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {

						@Override
						public void onSelected(int nums, BasMaterielData o) {
							// A chosen count that differs from the current one drops the modified
							// flag; the binding's zero-price rule then applies before the cart
							// line is overwritten with the new count (isAdd false).
							if (nums != o.loc_buy) {
								o.isModify = false;
							}
							if (!o.isEditMater && !o.isModify
									&& o.IsPLANOrder == 0) {// 非编辑初始化
								o.yhPrice = 0.00;
								o.mBasPrice = 0.00;
							}
							refMaterielBuyNum(mBuyData, o, nums, false);
							mRecyclerViewClassApter.notifyDataSetChanged();
							mRecyclerViewMenuApter.notifyDataSetChanged();

							if (IsShowPrice) {
								if (o.IsPLANOrder == 1) {
									holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(o.isSmall==1?o.SalePrice/o.ConFactor:o.SalePrice,"0.00"));
								} else {
									if (o.isModify || o.isEditMater) {
										holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(o.yhPrice,"0.00"));
									} else {
										holder.tvCurrPrice.setText("¥"+ StrUtil.nullToStr("0.00"));
									}
								}

								if (o.isModify) {// 原价
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvOringinPrice.setText("¥0.00");
									holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
								}
							}

							freshBarPrice();
							contentAdapter.notifyDataSetChanged();
						}
					});

			// 属性选择回调
			UtilPopSelNumWindown popSelNumWindown = new UtilPopSelNumWindown();
			// The quantity popup returns one result per unit. spBig and spSmall are written to the
			// cart separately, each matched by MaterID and isSmall, so one material can have a box
			// line and a bottle line.
			popSelNumWindown.setCallback(new UtilPopSelNumWindown.Callback() {

				@Override
				public void callback(UtilPopSelNumWindown pop, UtilPopSelNumWindown.CallbackResult result) {
					BasMaterielData obj = result.obj;
					BasMaterielData spBig = result.spBig;
					BasMaterielData spSmall = result.spSmall;

					// The row's material takes the isModify of any cart line for either unit, and
					// the last matching line wins.
					obj.isEditMater = false;
					if(mBuyData.size()>0){
						for(int i=0;i<mBuyData.size();i++){
							BasMaterielData o = mBuyData.get(i);
							if(o.MaterID.equals(spBig.MaterID)){
								obj.isModify=o.isModify;
							}
							else if(o.MaterID.equals(spSmall.MaterID)){
								obj.isModify=o.isModify;
							}
						}
					}

					if (!spBig.isEditMater && !spBig.isModify
							&& spBig.IsPLANOrder == 0) {// 非编辑初始化
						spBig.yhPrice = 0.00;
						spBig.mBasPrice = 0.00;
					}
					// Each unit's own loc_buy becomes the new count for its cart line, and a count
					// of zero or less removes a non-plan line.
					refMaterielBuyNum(mBuyData, spBig, spBig.loc_buy, false);
					if (!spSmall.isEditMater && !spSmall.isModify
							&& spSmall.IsPLANOrder == 0) {
						spSmall.yhPrice = 0.00;
						spSmall.mBasPrice = 0.00;
					}
					refMaterielBuyNum(mBuyData, spSmall, spSmall.loc_buy, false);

					contentAdapter.notifyDataSetChanged();
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					freshBarPrice();
				}
			});

			// The stepper is hidden, and quantities are entered only through the popup behind
			// llSelNum; its badge shows goodsTotal when that is positive.
			holder.shop_plus.setVisibility(View.GONE);//隐藏加减选项
			holder.llSelNum.setVisibility(View.VISIBLE);
			if (goodsTotal > 0) {
				holder.tvSelNumShow.setText(goodsTotal + "");
				holder.tvSelNumShow.setVisibility(View.VISIBLE);
			} else {
				holder.tvSelNumShow.setVisibility(View.GONE);
			}
			holder.llSelNum.setOnClickListener(new View.OnClickListener() { //选择数量
				@Override
				public void onClick(View arg0) {
					// Opens the quantity popup with the live cart, the row's material, the price
					// flag and the customer context; the callback set above writes the result back
					// into the cart.
					popSelNumWindown.showNormChoice(activity, mBuyData, obj,IsShowPrice, CustTypeID, CustomerID, txtTopBase, 2);
				}
			});

			// These final calls override the plan-order visibility set earlier, so neither unit
			// label is shown after a bind.
			holder.tvBaseLabel.setVisibility(View.GONE); //底部按钮和选中态隐藏
			holder.tvSmallLabel.setVisibility(View.GONE);
			return v;
		}

		protected void setOnListtener(final ContentViewHolder holder) {
			holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {// 原单位
				@Override
				public void onClick(View v) {
					// A unit-label tap looks the material up by the holder's current position,
					// switches it to the big unit, zeroes its price, and writes it over the first
					// cart line with the same MaterID.
					int pos = holder.getPos();
					BasMaterielData o = mListContentData.get(pos);
					o.isModify = false;
					o.isSmall = 0;
					if (o.isModify) {
						o.mBasPrice = o.yhPrice * o.ConFactor;
						o.yhPrice = o.yhPrice * o.ConFactor;
					} else {
						o.mBasPrice = 0;
						o.yhPrice = 0.0;
					}

					if(mBuyData.size()>0){
						int setIndex=-1;
						for(int i=0;i<mBuyData.size();i++){
							BasMaterielData o2 = mBuyData.get(i);
							if(o2.MaterID.equals(o.MaterID)){
								setIndex=i;
								break;
							}
						}

						if(setIndex>=0){
							// In mode 4, switching to boxes drops the cart line when the bought
							// count exceeds the whole boxes in stock. Example: 14 bought with
							// BoxNum 1 removes the line and resets the count to 0.
							if(txtTop==4 && o.BoxNum<o.loc_buy){
								o.AttList=null;
								o.loc_buy=0;
								mBuyData.remove(setIndex);
							}else{
								mBuyData.set(setIndex, o);
							}
						}
					}

					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					contentAdapter.notifyDataSetChanged();
				}
			});

			holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {// 小单位
				@Override
				public void onClick(View v) {
					// A small-unit tap switches the material to the small unit, zeroes its price
					// and replaces the first cart line with the same MaterID; it never removes the
					// line.
					int pos = holder.getPos();
					BasMaterielData o = mListContentData.get(pos);
					o.isModify = false;
					o.isSmall = 1;
					if (o.isModify) {
						o.mBasPrice = o.yhPrice;
						o.yhPrice = o.yhPrice / o.ConFactor;
					} else {
						o.mBasPrice = 0;
						o.yhPrice = 0.0;
					}

					if(mBuyData.size()>0){
						int setIndex=-1;
						for(int i=0;i<mBuyData.size();i++){
							BasMaterielData o2 = mBuyData.get(i);
							if(o2.MaterID.equals(o.MaterID)){
								setIndex=i;
								break;
							}
						}

						if(setIndex>=0){
							mBuyData.set(setIndex, o);
						}
					}

					contentAdapter.notifyDataSetChanged();
				}
			});
		}
	};


	private void goOrder() {
		// Returns the whole cart under "addObj" with RESULT_OK and closes the screen; the cast to
		// ArrayList works because mBuyData is created as an ArrayList.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("addObj", (ArrayList) mBuyData);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Finds the cart line with the same MaterID and unit (isSmall), or uses obj itself when there
	 * is none, then adds Num to it (isAdd) or sets it to Num. Example: a cart line of 3 boxes with
	 * Num 2 becomes 5 when adding and 2 when setting. A count of zero or less clears the plan flag
	 * and removes the last matching non-plan line. A positive count marks the line added, copies
	 * attributes, and replaces the last matching line or appends it.
	 */
	public static void refMaterielBuyNum(List<BasMaterielData> showlist,BasMaterielData obj, int Num, boolean isAdd) {
		BasMaterielData oOld=null;
		if(showlist.size()>0){
			for(int i=0;i<showlist.size();i++){
				BasMaterielData o1=showlist.get(i);
				if(o1.MaterID.equals(obj.MaterID) && o1.isSmall==obj.isSmall){
					oOld = showlist.get(i);
					break;
				}
			}
		}

		if (oOld == null) {
			oOld = obj;
		}

		if (isAdd) {
			oOld.loc_buy = StrUtil.nullToInt(oOld.loc_buy) + Num;
			obj.loc_buy = oOld.loc_buy;
		} else {
			oOld.loc_buy = Num;
		}

		// obj is given the stored count, so callers see the final quantity on their own object.
		obj.loc_buy = oOld.loc_buy;
		if (obj.loc_buy <= 0) {
			obj.isModify = false;
			obj.IsPLANOrder = 0;
			oOld.IsPLANOrder = 0;
		}
		// The modified flag and the price always pass from obj into the stored line.
		oOld.isModify = obj.isModify;
		oOld.yhPrice = obj.yhPrice;

		// A plan order's total discount is the count times the per-unit discount for the chosen
		// unit, e.g. 3 at 0.50 gives 1.50. Other lines get mBasPrice as the big-unit price.
		if (oOld.IsPLANOrder == 1) {
			if (obj.isSmall == 1) {
				oOld.allDgDiscount = StrUtil.formatDouble(oOld.loc_buy * oOld.smalDgDiscount, "0.00");
			} else {
				oOld.allDgDiscount = StrUtil.formatDouble(oOld.loc_buy * oOld.basDgDiscount, "0.00");
			}
		} else {
			oOld.mBasPrice = obj.isSmall == 1 ? obj.yhPrice * obj.ConFactor : obj.yhPrice;
		}

		if (oOld.loc_buy <= 0) {
			// A negative count is clamped to 0, and plan-order lines stay in the cart even at 0.
			oOld.loc_buy = 0;
			if (oOld.IsPLANOrder == 0) {
				int delI = -1;
				for(int i=0;i<showlist.size();i++){
					BasMaterielData o1=showlist.get(i);
					if(obj.MaterID.equals(o1.MaterID) && o1.isSmall==obj.isSmall){
						delI = i;
					}
				}

				if (delI >= 0) {
					showlist.remove(delI);
				}
			}
		} else {
			oOld.isAdd = true;
			oOld.AttList=obj.AttList;
			int setIndex=-1;
			for(int i=0;i<showlist.size();i++){
				BasMaterielData o1=showlist.get(i);
				if(obj.MaterID.equals(o1.MaterID) && o1.isSmall==obj.isSmall){
					setIndex = i;
				}
			}

			// The replace uses the last matching index, and an append happens only when no line of
			// this material and unit exists yet.
			if(setIndex>=0){
				showlist.set(setIndex, oOld);
			}
			else{
				showlist.add(oOld);
			}
		}
	}


	private void freshBarPrice() {
		// Recomputes the bottom bar from the cart: the piece total is the sum of loc_buy over all
		// lines, and the kind count is the number of distinct MaterCodes. Example: 2 boxes and 5
		// bottles of one material plus 1 of another give 8 pieces and 2 kinds.
		int good_mater = 0;
		BigDecimal bd = new BigDecimal("0");
		Set<String> set=new HashSet<String>();
		for(BasMaterielData obj:mBuyData){
			if(!set.contains(obj.MaterCode)){
				set.add(obj.MaterCode);
			}
			bd = bd.add(StrUtil.nullToBigDecimal(obj.loc_buy));
		}
		good_mater = bd.intValue();// 购物车总数
		tv_spts.setText(good_mater + "");
		if (mBuyData != null) {
			tvMaterType.setText(StrUtil.nullToStr(set.size()));
		} else {
			tvMaterType.setText(StrUtil.nullToStr(0));
		}

		// The cart badge shows the same total and is hidden when the total is not positive.
		int Num=bd.intValue();
		if(Num>0){
			tvShopCartNum.setText(Num+"");
			tvShopCartNum.setVisibility(View.VISIBLE);

		}
		else{
			tvShopCartNum.setVisibility(View.GONE);
		}

		// The cart icon listener is registered again on every refresh. An empty cart shows a toast
		// in place of the popup, and the popup's callback redraws the rows and totals.
		ivShopCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { // 查看购物车
				if(mBuyData.size()==0){
					DialogUtil.showToast2("请先选择商品!");
				}
				else{
					UtilPopCartWindown popCartWindown = new UtilPopCartWindown();
					popCartWindown.setCallback(new UtilPopCartWindown.Callback() {

						@Override
						public void callback(UtilPopCartWindown pop, UtilPopCartWindown.CallbackResult result) {
							contentAdapter.notifyDataSetChanged();
							freshBarPrice();
						}
					});

					popCartWindown.showNormChoice(activity,mBuyData, R.id.llBottom);
				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A result from the search screen replaces the whole cart, and a missing list leaves the
		// cart empty; all three lists and the totals are then redrawn.
		if (requestCode == 816 && resultCode == RESULT_OK) {
			mBuyData.clear();
			if (data.getSerializableExtra("list") != null) {
				mBuyData.addAll((Collection<? extends BasMaterielData>) data.getSerializableExtra("list"));
			}

			mRecyclerViewClassApter.notifyDataSetChanged();
			mRecyclerViewMenuApter.notifyDataSetChanged();
			contentAdapter.notifyDataSetChanged();
			freshBarPrice();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	private RecyclerView left_list_class, m_list_menu;

	private ListView m_list_content;
	private View empty_view, btn_submit;

	/**
	 * Holds the row's views; pos is the list position of the current bind and is read by the
	 * unit-label listeners.
	 */
	public class ContentViewHolder {
		private TextView tvMaterName;
		private TextView tvMaterCode;
		private TextView tvMaterGg;
		private LinearLayout llStock;
		private TextView tvBaseNum;
		private TextView tvBaseUnit;
		private TextView tvSmallNum;
		private TextView tvSmallUnit;
		private ImageView ivMaterIcon;
		private ImageView ivMaterProm;
		private TextView tvBaseLabel;
		private TextView tvSmallLabel;
		private TextView tvCurrPrice;
		private TextView tvOringinPrice;
		private ShopPlusView shop_plus;
		private LinearLayout show_attlist_line,list_hide_line;
		private MyListView norm_listview;
		private LinearLayout shop_pop_line;
		private ImageView list_hide_img;
		private View view_norm_line;
		private TextView list_hide_text;

		private View llSelNum;//选择库存
		private TextView tvSelNumShow;
		private int pos;

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public ContentViewHolder(View v) {
			tvMaterName = (TextView) v.findViewById(R.id.tvMaterName);
			tvMaterCode = (TextView) v.findViewById(R.id.tvMaterCode);
			tvMaterGg = (TextView) v.findViewById(R.id.tvMaterGg);
			llStock = (LinearLayout) v.findViewById(R.id.llStock);
			tvBaseNum = (TextView) v.findViewById(R.id.tvBaseNum);
			tvBaseUnit = (TextView) v.findViewById(R.id.tvBaseUnit);
			tvSmallNum = (TextView) v.findViewById(R.id.tvSmallNum);
			tvSmallUnit = (TextView) v.findViewById(R.id.tvSmallUnit);
			ivMaterIcon = (ImageView) v.findViewById(R.id.ivMaterIcon);
			ivMaterProm = (ImageView) v.findViewById(R.id.ivMaterProm);
			tvBaseLabel = (TextView) v.findViewById(R.id.tvBaseLabel);
			tvSmallLabel = (TextView) v.findViewById(R.id.tvSmallLabel);
			tvCurrPrice = (TextView) v.findViewById(R.id.tvCurrPrice);
			tvOringinPrice = (TextView) v.findViewById(R.id.tvOriginPrice);
			shop_plus = (ShopPlusView) v.findViewById(R.id.shop_plus);
			show_attlist_line=(LinearLayout) v.findViewById(R.id.show_attlist_line);
			list_hide_line=(LinearLayout) v.findViewById(R.id.list_hide_line);
			norm_listview=(MyListView) v.findViewById(R.id.norm_listview);
			list_hide_img=(ImageView) v.findViewById(R.id.list_hide_img);
			view_norm_line=v.findViewById(R.id.view_norm_line);
			list_hide_text=(TextView) v.findViewById(R.id.list_hide_text);
			shop_pop_line=(LinearLayout) v.findViewById(R.id.shop_pop_line);
			llSelNum = v.findViewById(R.id.llSelNum);
			tvSelNumShow = (TextView) v.findViewById(R.id.tvSelNumShow);
		}
	}

	/**
	 * Draws the first-level classes from mListClassData and highlights SELECTPOSITION_SUBCLASS. A
	 * class shows a mark when the cart holds a positive quantity of any material whose
	 * PMaterTypeID is that class.
	 */
	public class RecyclerViewClassAdapter extends
			RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(
				OnRecyclerViewItemClickListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		private LayoutInflater mLayoutInflater;

		public RecyclerViewClassAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mLayoutInflater.inflate(R.layout.shop_class_item,
					parent, false);
			RecyclerViewClassAdapter.ViewHolder holder = new RecyclerViewClassAdapter.ViewHolder(
					view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerViewClassAdapter.ViewHolder holder,
									 int position) {
			BasMaterTypeData mBasMaterielData = mListClassData.get(position);
			// 若重复加载的物料，遍历出类别总数
			int typeTotal = 0;
			if (mBuyData != null && mBuyData.size() > 0) {
				for (BasMaterielData o : mBuyData) {
					if (o.PMaterTypeID.equals(mBasMaterielData.MaterTypeID)
							&& o.loc_buy > 0) {
						typeTotal += o.loc_buy;
					}
				}
			}
			if (typeTotal > 0) {
				holder.tvBuyType.setVisibility(View.VISIBLE);
			} else {
				holder.tvBuyType.setVisibility(View.INVISIBLE);
			}
			holder.tvName.setText(StrUtil.nullToStr(mBasMaterielData.MaterTypeName));
			// The layout position is compared with the stored index, so only the row at
			// SELECTPOSITION_SUBCLASS gets the selected background and divider.
			if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
				holder.tvName.setTextColor(getResources().getColor(R.color.white));
				holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_click);
				holder.lineView.setVisibility(View.VISIBLE);
			} else {
				holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
				holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_unclick);
				holder.lineView.setVisibility(View.INVISIBLE);
			}
			setOnListtener(holder);
		}

		protected void setOnListtener(final ViewHolder holder) {
			// Listeners are attached only after setOnItemClickListener has been called, and each
			// click reads the holder's layout position at click time, so a shifted row reports its
			// current index.
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
						return true;
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return mListClassData.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private TextView tvName;
			private ImageView lineView;// 分割线
			private View tvBuyType;// 购买的类型

			public ViewHolder(View itemView) {
				super(itemView);
				tvName = (TextView) itemView.findViewById(R.id.tvName);
				lineView = (ImageView) itemView.findViewById(R.id.lineView);
				tvBuyType = itemView.findViewById(R.id.tvBuyType);
			}
		}
	}

	/**
	 * Draws the second-level entries from mListMenuData, each with a badge that sums loc_buy over
	 * cart lines whose MaterTypeID matches. Example: lines of 2 and 5 show 7.
	 */
	public class RecyclerViewMenuAdapter extends
			RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(
				OnRecyclerViewItemClickListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		private LayoutInflater mLayoutInflater;

		public RecyclerViewMenuAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mLayoutInflater.inflate(R.layout.shop_menu_item,
					parent, false);
			RecyclerViewMenuAdapter.ViewHolder holder = new RecyclerViewMenuAdapter.ViewHolder(
					view);
			return holder;
		}

		@Override
		public void onBindViewHolder(
				RecyclerViewMenuAdapter.ViewHolder holder,
				int position) {
			BasMaterTypeData data = mListMenuData.get(position);
			// 若重复加载的物料，遍历出类别总数
			int itemTotal = 0;
			if (mBuyData != null && mBuyData.size() > 0) {
				for (BasMaterielData o : mBuyData) {
					if (o.MaterTypeID.equals(data.MaterTypeID)
							&& o.loc_buy > 0) {
						itemTotal += o.loc_buy;
					}
				}
			}
			if (itemTotal > 0) {
				holder.tvBuyType.setVisibility(View.VISIBLE);
				holder.tvBuyType.setText(itemTotal + "");
			} else {
				holder.tvBuyType.setVisibility(View.INVISIBLE);
			}
			holder.tvName.setText(data.MaterTypeName);
			// The selected entry gets a white background, the divider and bold text; the others
			// get a gray background and normal text.
			if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
				holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
				holder.lineView.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
				holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				holder.llType.setBackgroundColor(getResources().getColor(R.color.grey_f0f2f5));
				holder.lineView.setVisibility(View.INVISIBLE);
				holder.tvName.setTextColor(getResources().getColor(R.color.light_black5));
				holder.tvName.setTypeface(Typeface.defaultFromStyle( Typeface.NORMAL));
			}
			setOnListtener(holder);
		}

		protected void setOnListtener(final ViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read when the click happens; the menu click handler maps
						// -1 to the first entry.
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
						return true;
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return mListMenuData.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout llType;
			private TextView tvName,tvBuyType;
			private View lineView;

			public ViewHolder(View itemView) {
				super(itemView);
				llType = (RelativeLayout) itemView.findViewById(R.id.llType);
				lineView=itemView.findViewById(R.id.lineView);
				tvName = (TextView) itemView.findViewById(R.id.tvName);
				tvBuyType=(TextView) itemView.findViewById(R.id.tvBuyType);
			}
		}
	}
}
