package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddMainAct extends BaseActivity3 {

	private String CustomerID;
	private String CustTypeID;// 客户类型
	private TextView tvKey;

	private int SELECTPOSITION_MENU = 0;
	private BaseListAdapter<BasMaterielData> contentAdapter;
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();// 产品数据
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();// 已选择的产品数据
	protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();// 类型分类
	protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();// 类型分类

	private int txtTop;
	private boolean AppCheckInventory;
	private List<BasMaterielData> recentDatas; // 近期购买查询获取的最近数据
	private HashMap<String, BasMaterielData> recentMap;
	private List<BasMaterielData> zjgmContentData = null;// 订货是最近购买，退货是最近退货
	private View empty_view;// 空view

	private List<BasMaterielData> mStockData;// 库存数据
	private HashMap<String, BasMaterielData> mStockMap;// 库存数据

	/**
	 * Fills the content list for the selected menu type, filtered by the keyword. With no menu
	 * types, it falls back to the recent items. Prices from recentDatas are then applied to both
	 * the list and the matching selected items.
	 */
	private void selTypeLevelTwo() {
		DBUtil dbUser = TrSetData.getDbUser();
		mListContentData.clear();
		String key = tvKey.getText().toString();
		if (mListMenuData.size() > 0) {
			Log.i("ok", "SELECTPOSITION_MENU:" + SELECTPOSITION_MENU);
			// SELECTPOSITION_MENU must be a valid index into mListMenuData.
			BasMaterTypeData itemData = mListMenuData.get(SELECTPOSITION_MENU);
			String widgetKeyword = tvKey.getText().toString();
			String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
			List<String> args = new ArrayList<String>();
			args.add(itemData.MaterTypeID);
			if (CustTypeID != null) {
				// 该客户类型配置了可见商品时，只查配置的商品
				Cursor cursor1 = dbUser
						.getRawSql(
								"select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",
								new String[] { CustTypeID });
				if (cursor1 != null) {
					if (cursor1.getCount() > 0) {
						// Placeholder order is the subquery MaterTypeID first, then custtypeid.
						// This matches args, which already holds MaterTypeID at index 0 before
						// CustTypeID is appended.
						sql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and b.custtypeid=?";
						args.add(CustTypeID);
					}
					cursor1.close();
				} else {
					sql = null;
				}
			}
			if (widgetKeyword != null && widgetKeyword.length() > 0) {
				sql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
				args.add("%" + widgetKeyword + "%");
				args.add("%" + widgetKeyword + "%");
				// key and widgetKeyword come from the same text view, so all three patterns hold
				// the same keyword.
				args.add("%" + key + "%");
			}
			// Descending order puts category 71 first, then 22, then 11.
			sql += " order by SalesCategoryID desc";
			Cursor contentCursor = dbUser.getRawSql(sql, args.toArray(new String[0]));
			List<BasMaterielData> mListData = BasMaterielData.getListData(
					contentCursor, 1);
			if (contentCursor != null && !contentCursor.isClosed()) {
				contentCursor.close();
			}
			if (mListData != null && mListData.size() > 0) {
				for (int i = 0; i < mListData.size(); i++) {
					BasMaterielData materielData = mListData.get(i);
					materielData.isProm = checkIsProm(materielData);// 是否有促销
					// mStockMap is filled only by dealMaterStock when txtTop is 1. That method
					// must have run before this lookup is reached.
					if (txtTop == 1 && AppCheckInventory)// 如果是订货，并且AppCheckInventory为是的，才带出库存
					{
						BasMaterielData stockData = mStockMap
								.get(StrUtil.nullToStr(materielData.MaterID));
						if (stockData != null) {
							materielData.BoxNum = stockData.BoxNum;
							materielData.BottleNum = stockData.BottleNum;
						}
					}
				}
			}
			mListContentData.addAll(mListData);
		} else {
			// With no menu types, the list shows the recent items built by the sync methods, each
			// rechecked for promotions.
			if (zjgmContentData != null && zjgmContentData.size() > 0) {
				for (BasMaterielData materielData : zjgmContentData) {
					materielData.isProm = checkIsProm(materielData);// 是否有促销
					mListContentData.add(materielData);
				}
			}
		}

		// The empty placeholder is shown whenever the final list has no rows, whichever branch
		// filled it.
		if (mListContentData.size() == 0) {
			empty_view.setVisibility(View.VISIBLE);
			((ImageView) empty_view.findViewById(R.id.ivEmpty))
					.setImageResource(R.drawable.wushangping);
		} else {
			empty_view.setVisibility(View.GONE);
		}

		// 用最近数据的价格更新内容中对应商品的价格
		if (recentDatas != null && recentDatas.size() > 0) {
			for (int i = 0; i < recentDatas.size(); i++) {
				BasMaterielData qgitem = recentDatas.get(i);
				// 遍历内容，设置行类型，并修改匹配商品的价格
				for (int j = 0; j < mListContentData.size(); j++) {
					BasMaterielData item = mListContentData.get(j);
					// LineType is set before the mBuyData key is built, because the key contains
					// it. Category 71 maps to 17, and every other category maps to 11.
					if (item.SalesCategoryID == 71) {
						item.LineType = 17;
					} else {
						item.LineType = 11;
					}
					if (item.MaterID.equals(qgitem.MaterID)) {
						item.SalePrice = qgitem.SalePrice;
						BigDecimal salePrice = StrUtil.formatBigDecimal(
								item.SalePrice, "0.000000");
						BigDecimal ConFactor = StrUtil.formatBigDecimal(
								item.ConFactor, "0.00");
						// SmallPrice is the unit price: SalePrice divided by ConFactor, rounded
						// half-up to 6 decimals. For example, 120 / 24 gives 5.000000. When
						// ConFactor is 0 or below, SalePrice is kept, so there is no division by
						// zero.
						item.SmallPrice = item.ConFactor <= 0 ? item.SalePrice
								: StrUtil.formatDouble(salePrice
										.divide(ConFactor, 6,
												BigDecimal.ROUND_HALF_UP),
										"0.000000");
						// Selected items are keyed by MaterID + LineType + periodpromotionid +
						// perioddetailid, with nullToStr applied to the two ids. Only a selected
						// line whose IsPLANOrder is not 1 takes the new prices. Planned-order
						// lines keep their own prices.
						if (mBuyData != null// 如果是已选中的商品
								&& mBuyData.containsKey((item.MaterID
										+ item.LineType
										+ StrUtil
												.nullToStr(item.periodpromotionid) + StrUtil
											.nullToStr(item.perioddetailid)))
								&& mBuyData
										.get((item.MaterID + item.LineType
												+ StrUtil
														.nullToStr(item.periodpromotionid) + StrUtil
													.nullToStr(item.perioddetailid))).IsPLANOrder != 1)// 并且不是计划内订货
						{
							mBuyData.get(
									item.MaterID
											+ item.LineType
											+ StrUtil
													.nullToStr(item.periodpromotionid)
											+ StrUtil
													.nullToStr(item.perioddetailid)).SalePrice = item.SalePrice;
							mBuyData.get(
									item.MaterID
											+ item.LineType
											+ StrUtil
													.nullToStr(item.periodpromotionid)
											+ StrUtil
													.nullToStr(item.perioddetailid)).SmallPrice = item.SmallPrice;
						}
						// Only the first content row with this MaterID is repriced for each recent
						// item.
						break;
					}
				}
			}

		}

		contentAdapter.setDatas(mListContentData);

	}

	/**
	 * 判断是否有促销
	 */
	private boolean checkIsProm(BasMaterielData item) {
		boolean boo = false;
		String billtype_code = "";
		// The bill type code follows txtTop: 1 or 4 use 51, and 2 or 5 use 53.
		if (txtTop == 1 || txtTop == 4) {
			billtype_code = "51";
		} else if (txtTop == 2 || txtTop == 5) {
			billtype_code = "53";
		}
		// Counts distinct materials that have a promotion of this bill type linked to this
		// customer and material. Promotion and customer rows must match on both promotionid and
		// sequence.
		String sql = "select count(*) as num from ("
				+ "select distinct a.*  from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c"
				+ " where c.CustomerID=? and c.MaterID=?"
				+ " and b.billtype_code=?"
				+ " and b.promotionid=c.promotionid and b.sequence=c.sequence "
				+ "and a.MaterID=b.MaterID)";
		Cursor cursor = TrSetData.getDbUser().getRawSql(
				sql,
				new String[] { String.valueOf(CustomerID),
						String.valueOf(item.MaterID), billtype_code });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int count = cursor.getInt(cursor.getColumnIndex("num"));
				// True when at least one matching promotion exists. An empty or null cursor gives
				// false.
				boo = count <= 0 ? false : true;
			}
			cursor.close();
		}
		return boo;
	}

	/**
	 * 库存
	 */
	private void dealMaterStock(DataResult dataResult) {
		// Stores customer groups, discount policies and price policies from the response in local
		// tables. When ordering, it also keeps stock per material in memory. It then rebuilds the
		// recent items and their category entry. Any failure only shows a toast.
		if (dataResult.isResult()) {
			long startTime = System.currentTimeMillis();
			BaseResModel<MaterStockData> result = new Gson().fromJson(
					dataResult.getDataStr(),
					new TypeToken<BaseResModel<MaterStockData>>() {
					}.getType());
			if (dataResult.isResult()) {
				if (result.isResult()) {
					startTime = System.currentTimeMillis();
					DBUtil db = TrSetData.getDbUser();
					// This delete runs before beginTransaction, so it sits outside the transaction
					// block that wraps the inserts.
					db.execSQL("delete from Down_bas_custgroup");
					db.beginTransaction();
					List<BaseCustGroup> codes = result.getData()
							.getDown_bas_custgroup_customerid();
					if (codes != null && codes.size() > 0) {
						String sql = DBUtil.getInsertSQL("Down_bas_custgroup",
								new String[] { "custgroupid", "customerid" });
						for (int i = 0; i < codes.size(); i++) {
							BaseCustGroup code = codes.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(code.custgroupid),
											StrUtil.nullToStr(code.customerid) });
						}
					}
					// 折让政策
					db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> discountPolicys = result.getData()
							.getPr_GetSalesDiscountForCustMater_App();
					if (discountPolicys != null && discountPolicys.size() > 0) {
						String sql = DBUtil.getInsertSQL(
								"pr_GetSalesDiscountForCustMater_App",
								new String[] { "CustomerID", "MaterID",
										"discountid", "Amount", "rebatemode",
										"rebatevalue", "discounttype",
										"UnitType", "ConFactor", "sequence",
										"minsalesprice" });
						for (int i = 0; i < discountPolicys.size(); i++) {
							BaseDiscountPolicy discountPolicy = discountPolicys
									.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(discountPolicy.CustomerID),
											StrUtil.nullToStr(discountPolicy.MaterID),
											StrUtil.nullToStr(discountPolicy.discountid),
											StrUtil.nullToStr(discountPolicy.Amount),
											StrUtil.nullToStr(discountPolicy.rebatemode),
											StrUtil.nullToStr(discountPolicy.rebatevalue),
											StrUtil.nullToStr(discountPolicy.discounttype),
											StrUtil.nullToStr(discountPolicy.UnitType),
											StrUtil.nullToStr(discountPolicy.ConFactor),
											StrUtil.nullToStr(discountPolicy.sequence),
											StrUtil.nullToStr(discountPolicy.minsalesprice) });
						}
					}
					if (txtTop == 1) {// 如果是订货
						// mStockMap is rebuilt only for ordering, keyed by MaterID. A later
						// duplicate MaterID replaces the earlier entry.
						mStockData = result.getData().getDMS_StockDetail();
						mStockMap = new HashMap<String, BasMaterielData>();
						// 把库存数据放到hashmap中去，给下一步计算库存使用
						if (mStockData != null && mStockData.size() > 0) {
							for (int i = 0; i < mStockData.size(); i++) {
								BasMaterielData stockItem = mStockData.get(i);
								mStockMap.put(stockItem.MaterID, stockItem);
							}
						}

					}
					// 同步价格政策
					List<BasePricePolicy> pricePolicys = result.getData()
							.getBas_Customer_Mater_PricePolicy_Online();
					// The table is cleared even when the response carries no price policies. A
					// null or empty list leaves it empty.
					db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String sql = DBUtil.getInsertSQL(
							"Bas_Customer_Mater_PricePolicy",
							BasePricePolicy.getInertField());
					if (pricePolicys != null && pricePolicys.size() > 0) {
						for (int i = 0; i < pricePolicys.size(); i++) {
							db.execSQL(
									sql,
									BasePricePolicy
											.getInertFieldValue(pricePolicys
													.get(i)));
						}
					}

					db.endTransaction();

					if (txtTop == 1) {// 如果是订货
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					}

					// 整理带出近期购买商品，并且把数据存放到内存
					String sql1 = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					boolean byCustType = false;
					if (CustTypeID != null) {
						// 该客户类型配置了可见商品时，只查配置的商品
						Cursor cursor1 = db
								.getRawSql(
										"select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",
										new String[] { CustTypeID });
						if (cursor1 != null) {
							if (cursor1.getCount() > 0) {
								// Placeholder order here is custtypeid first, then MaterID. The
								// args built in the loop below follow this order when byCustType
								// is true.
								sql1 = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
								byCustType = true;
							}
							cursor1.close();
						} else {
							sql1 = null;
						}
					}
					zjgmContentData = new ArrayList<BasMaterielData>();
					if (recentDatas != null) {
						recentMap = new HashMap<String, BasMaterielData>();
						for (BasMaterielData recentItem : recentDatas) {
							// Only items flagged as recent are looked up in Bas_Materiel. Items
							// missing from the local table are dropped.
							if (recentItem.IsZuiJin == 0)// 跳过不是最近的数据
							{
								continue;
							}
							// With byCustType true, both CustTypeID and MaterID are bound.
							// Otherwise only MaterID is bound, matching the single placeholder in
							// the default query.
							Cursor cursor1 = db.getRawSql(sql1,
									byCustType ? new String[] { CustTypeID,
											recentItem.MaterID }
											: new String[] { recentItem.MaterID });
							if (cursor1 != null) {
								if (cursor1.getCount() > 0) {
									cursor1.moveToFirst();
									BasMaterielData mData = BasMaterielData
											.getData(cursor1, 1);
									// 最近购买带出库存
									if (txtTop == 1 && AppCheckInventory)// 如果是订货，并且AppCheckInventory为是的，才带出库存
									{
										// mStockMap is always non-null here, because txtTop == 1
										// means it was rebuilt above in this call.
										BasMaterielData stockData = mStockMap
												.get(mData.MaterID);
										if (stockData != null) {
											mData.BoxNum = stockData.BoxNum;
											mData.BottleNum = stockData.BottleNum;
										}
									}

									zjgmContentData.add(mData);
									// recentMap keeps the last row per MaterID, while
									// zjgmContentData keeps every matched row in response order.
									recentMap.put(mData.MaterID, mData);
								}
								cursor1.close();
							}
						}
					}

					if (zjgmContentData != null && zjgmContentData.size() > 0) {
						BasMaterTypeData mData = new BasMaterTypeData();
						mData.MaterTypeID = "";
						if (txtTop == 1)// 如果是订货,显示推荐
						{
							mData.MaterTypeName = "推荐";
						} else {
							mData.MaterTypeName = "最近退货";
						}
						// The recent list is offered as an extra category at the front of the
						// class list. Ordering labels it 推荐, otherwise 最近退货.
						mListClassData.add(0, mData);
					}

				} else {
					DialogUtil.showToast(result.getErrorMsg());
				}

			} else {
				DialogUtil.showToast(dataResult.getInfo());
			}
		} else {
			DialogUtil.showToast(dataResult.getInfo());
		}
	}

	/**
	 * 初始化数据
	 */
	private void dealInitData(DataResult dataResult) {
		// Same sync as dealMaterStock, but without stock data and with a fixed 推荐 label for the
		// recent category.
		if (dataResult.isResult()) {
			BaseResModel<MaterStockData> result = new Gson().fromJson(
					dataResult.getDataStr(),
					new TypeToken<BaseResModel<MaterStockData>>() {
					}.getType());
			// The second gate uses isResult2, not isResult as in dealMaterStock.
			if (dataResult.isResult2()) {
				if (result.isResult()) {
					DBUtil db = TrSetData.getDbUser();

					db.execSQL("delete from Down_bas_custgroup");
					db.beginTransaction();
					List<BaseCustGroup> codes = result.getData()
							.getDown_bas_custgroup_customerid();
					if (codes != null && codes.size() > 0) {
						String sql = DBUtil.getInsertSQL("Down_bas_custgroup",
								new String[] { "custgroupid", "customerid" });
						for (int i = 0; i < codes.size(); i++) {
							BaseCustGroup code = codes.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(code.custgroupid),
											StrUtil.nullToStr(code.customerid) });
						}
					}
					// 折让政策
					db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> discountPolicys = result.getData()
							.getPr_GetSalesDiscountForCustMater_App();
					if (discountPolicys != null && discountPolicys.size() > 0) {
						String sql = DBUtil.getInsertSQL(
								"pr_GetSalesDiscountForCustMater_App",
								new String[] { "CustomerID", "MaterID",
										"discountid", "Amount", "rebatemode",
										"rebatevalue", "discounttype",
										"UnitType", "ConFactor", "sequence",
										"minsalesprice" });
						for (int i = 0; i < discountPolicys.size(); i++) {
							BaseDiscountPolicy discountPolicy = discountPolicys
									.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(discountPolicy.CustomerID),
											StrUtil.nullToStr(discountPolicy.MaterID),
											StrUtil.nullToStr(discountPolicy.discountid),
											StrUtil.nullToStr(discountPolicy.Amount),
											StrUtil.nullToStr(discountPolicy.rebatemode),
											StrUtil.nullToStr(discountPolicy.rebatevalue),
											StrUtil.nullToStr(discountPolicy.discounttype),
											StrUtil.nullToStr(discountPolicy.UnitType),
											StrUtil.nullToStr(discountPolicy.ConFactor),
											StrUtil.nullToStr(discountPolicy.sequence),
											StrUtil.nullToStr(discountPolicy.minsalesprice) });
						}
					}

					if (txtTop == 1) {// 如果是订货
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					}
					// The timing logged below covers the price policy sync and the recent-item
					// lookups only.
					long startTime = System.currentTimeMillis();

					List<BasePricePolicy> pricePolicys = result.getData()
							.getBas_Customer_Mater_PricePolicy_Online();
					db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String sql = DBUtil.getInsertSQL(
							"Bas_Customer_Mater_PricePolicy",
							BasePricePolicy.getInertField());
					if (pricePolicys != null && pricePolicys.size() > 0) {
						for (int i = 0; i < pricePolicys.size(); i++) {
							db.execSQL(
									sql,
									BasePricePolicy
											.getInertFieldValue(pricePolicys
													.get(i)));
						}
					}

					db.endTransaction();

					String sql1 = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					boolean byCustType = false;
					if (CustTypeID != null) {
						// 该客户类型配置了可见商品时，只查配置的商品
						Cursor cursor1 = db
								.getRawSql(
										"select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",
										new String[] { CustTypeID });
						if (cursor1 != null) {
							if (cursor1.getCount() > 0) {
								sql1 = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
								byCustType = true;
							}
							cursor1.close();
						} else {
							sql1 = null;
						}
					}
					zjgmContentData = new ArrayList<BasMaterielData>();
					if (recentDatas != null) {
						recentMap = new HashMap<String, BasMaterielData>();
						for (BasMaterielData recentItem : recentDatas) {
							// Here only IsZuiJin == 1 is taken, and no stock figures are copied
							// onto the rows.
							if (recentItem.IsZuiJin == 1)// 只带出最近退货或者最近购买
							{
								Cursor cursor1 = db.getRawSql(sql1,
										byCustType ? new String[] { CustTypeID,
												recentItem.MaterID }
												: new String[] { recentItem.MaterID });
								if (cursor1 != null) {
									if (cursor1.getCount() > 0) {
										cursor1.moveToFirst();
										BasMaterielData mData = BasMaterielData
												.getData(cursor1, 1);
										zjgmContentData.add(mData);
										recentMap
												.put(mData.MaterID, mData);
									}
									cursor1.close();
								}
							}
						}
					}
					Log.i("ok", "用时1：" + (System.currentTimeMillis() - startTime));
					if (zjgmContentData != null && zjgmContentData.size() > 0) {
						BasMaterTypeData mData = new BasMaterTypeData();
						mData.MaterTypeID = "";
						// Unlike dealMaterStock, the label is always 推荐 whatever txtTop is.
						mData.MaterTypeName = "推荐";
						mListClassData.add(0, mData);
					}

				} else {
					DialogUtil.showToast(result.getErrorMsg());
				}

			} else {
				DialogUtil.showToast(dataResult.getInfo());
			}
		} else {
			DialogUtil.showToast(dataResult.getInfo());
		}
	}

}
