package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.BasMaterielDataByStock;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopSelectV2Activity extends HzBaseActivity {
	private CustomerData customerData;
	public int txtTop = 1;
	private BaseVendorModel baseVendorModel;
	private int txtTopMoudle;
	private String txtTopVer;
	private String CustomerID;
	private String CustTypeID; // 客户分类ID

	private int isZt = 2;
	private boolean isOrder;
	private boolean isCommit = false; // 是否提交

	private List<BasMaterielData> spList = new ArrayList<>(); // 已选择的商品列表
	private List<BasMaterielData> mSaleData = new ArrayList<>();
	private List<BasMaterielData> addData = new ArrayList<>();
	private String objectstype;
	private boolean isEditOrder; // 是否编辑订单
	private List<BaseValue> userValues;
	private List<BasMaterielData> mStockData; // 总共的库存

	private List<BasMaterielData> recentDatas;
	private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
	private int isSelect = 0;

	private int isJj;
	private int isUseDisc;
	private List<DgOrderLine> dgList = new ArrayList<>();
	private List<DgOrderLine> zkList = new ArrayList<>();
	private List<PrebillLine> prebillList = new ArrayList<>();
	private List<DgOrderLine> allDgData;

	private VerticalDrawerLayout drawerLayout;
	private boolean isWholeSaler;
	private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();

	private List<BasMaterielData> recycleData = new ArrayList<>();
	private List<BasMaterielData> capData = new ArrayList<>();

	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
	private ShopOrderSubmitActCache shopOrderSubmitActCache;

	private List<String> materTypeByStock = new ArrayList<>();

	/**
	 * Modes 1, 2, 4 and 5, or module 703, filter materials by the customer's own or category list.
	 */
	public static boolean useMaterSqlByCustInfoCommFlag(int inTxtTop, int inTxtTopMoudle) {
		int txtTop = inTxtTop;
		int txtTopMoudle = inTxtTopMoudle;
		if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5
				|| txtTopMoudle == 703
		) {
			return true;
		}

		return false;
	}

	private String getMaterSqlByCustInfo() {
		return getMaterSqlByCustInfoComm(CustomerID, CustTypeID, txtTop, txtTopMoudle);
	}

	private String getMaterSqlSelectPreByCustInfo() {
		return "materid,matertypeid,parentid,isnominate";
	}


	/**
	 * The NOT EXISTS subquery is not tied to each row, so category materials are added only when
	 * the customer has no rows of its own at all. A customer with even one row gets only its own
	 * list.
	 */
	public static String getMaterSqlByCustInfoComm(String customerID, String custTypeID, int txtTop, int txtTopMoudle) {
		if (useMaterSqlByCustInfoCommFlag(txtTop, txtTopMoudle)) {
			// 优先查客户的商品，客户没有的去找同分类下的
			return "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId='"
					+ customerID + "'" +
					" union "
					+ " select materid as MaterId,matertypeid as MaterTypeID,parentid as ParentID,isnominate as IsNomiNate from SyncDown_bas_custtype_dymaterial where custtypeid='" + custTypeID + "'"
					+ " and not exists (select materid from SyncDown_Bas_Customer_DyMateriel where CustomerId='" + customerID + "')"
			;
		} else {
			// Returns the same columns as the other branch, so callers can still count it or use
			// it as a join source.
			return "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId='返回查不到的数据'";
		}
	}

	/**
	 * Toggles the filter drawer: closes it if open, opens it otherwise.
	 */
	private void showFilterWindow() {
		if (drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			drawerLayout.openDrawerView();
		}
	}

	/**
	 * 加载当前商品库存分类
	 */
	private void loadMaterTypeByStock() {
		materTypeByStock.clear();
		// Category filtering applies only in mode 1 with stock loaded. Otherwise the list stays
		// empty after the clear.
		if (txtTop == 1 && mStockData.size() > 0) {
			String materIds = "";
			for (int i = 0; i < mStockData.size(); i++) {
				BasMaterielData data = mStockData.get(i);
				if (materIds.length() > 0) {
					materIds += ",";
				}
				materIds += "'" + data.MaterID + "'";
				// Flushes a batch at i = 150, 300, and so on, so each IN list stays bounded. For
				// 400 items the batches are 151 ids (indices 0 to 150), then 150, then the 99 left
				// after the loop.
				if (i > 0 && i % 150 == 0) {
					loadMaterTypeByStockDb(materIds);
					materIds = "";
				}
			}
			// 加载剩余的商品分类
			if (materIds.length() > 0) {
				loadMaterTypeByStockDb(materIds);
			}
		}
	}

	/**
	 * 加载当前商品库存分类
	 */
	private void loadMaterTypeByStockDb(String materIds) {
		// Runs the customer-material query only to see whether it returns any rows. This repeats
		// for every batch. With rows, categories are limited to materials in that list; without
		// rows, all materials count.
		DBUtil dbUtil = TrSetData.getDbUser();
		String sql = getMaterSqlByCustInfo();
		Cursor custMaterial = dbUtil.getRawSql(sql, null);
		boolean isDefit = false;
		if (custMaterial != null) {
			if (custMaterial.getCount() > 0) {
				isDefit = true;
			}
			custMaterial.close();
		}

		String str = "";
		if (isDefit) {
			// Category 71 materials qualify whether or not they are in the stock batch. Categories
			// 11 and 22 need a stock id from the batch.
			str = "select distinct MaterTypeID,ParentID from Bas_MaterType where MaterTypeID in (select distinct a.MaterTypeID from Bas_Materiel a join ("
					+ sql
					+ ") b on a.MaterTypeID=b.MaterTypeID where " +
					"a.MaterID=b.materid " +
					"and a.SalesCategoryID in(11,22,71) and (a.SalesCategoryID=71 or a.MaterID in(" + materIds + ")))";
		} else {
			str = "select distinct MaterTypeID,ParentID from Bas_MaterType where MaterTypeID " +
					"in (select distinct MaterTypeID from Bas_Materiel where SalesCategoryID in(11,22,71) and (SalesCategoryID=71 or MaterID in(" + materIds + ")))";
		}
		Cursor categoryCursor = dbUtil.getRawSql(str, null);
		if (categoryCursor != null) {
			while (categoryCursor.moveToNext()) {
				String MaterTypeID = categoryCursor.getString(categoryCursor.getColumnIndex("MaterTypeID"));
				String ParentID = categoryCursor.getString(categoryCursor.getColumnIndex("ParentID"));
				// 加入当前分类
				if (!materTypeByStock.contains(MaterTypeID)) {
					materTypeByStock.add(MaterTypeID);
				}
				// 加入父类
				if (!materTypeByStock.contains(ParentID)) {
					materTypeByStock.add(ParentID);
				}
			}
			categoryCursor.close();
		}
	}

	/**
	 * 转换成完整信息
	 */
	public static ArrayList<BasMaterielDataByRecent> getRecentDatasSer(List<BasMaterielData> dataList) {
		ArrayList<BasMaterielDataByRecent> transDataList = new ArrayList<>();
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				BasMaterielData data = dataList.get(i);
				transDataList.add(BeanUtil.copyPropertys(data, BasMaterielDataByRecent.class));
			}
		}
		return transDataList;
	}

	/**
	 * 转换成简化的库存数据
	 */
	public static HashMap<String, BasMaterielDataByStock> getStockSer(LinkedHashMap<String, BasMaterielData> stock) {
		HashMap<String, BasMaterielDataByStock> stockData = new HashMap<>();
		if (stock != null) {
			for (BasMaterielData data : stock.values()) {
				BasMaterielDataByStock recentdata = new BasMaterielDataByStock();
				recentdata.MaterID = data.MaterID;
				recentdata.BoxNum = data.BoxNum;// 箱
				recentdata.BottleNum = data.BottleNum;// 瓶
				recentdata.StockNum = data.StockNum;// 库存
				stockData.put(recentdata.MaterID, recentdata);
			}
		}
		return stockData;
	}

	/**
	 * 转换成简化的数据
	 */
	public static HashMap<String, BasMaterielDataByStock> getStockCxSer(ArrayList<TMSCarLoadStock> stock) {
		// A null list gives an empty map. Entries with the same MaterID keep the last one.
		HashMap<String, BasMaterielDataByStock> stockData = new HashMap<>();
		if (stock != null) {
			for (TMSCarLoadStock data : stock) {
				BasMaterielDataByStock recentdata = new BasMaterielDataByStock();
				recentdata.MaterID = data.MaterID;
				recentdata.BoxNum = data.basNum;
				// Stock is split into whole boxes and leftover bottles. For example, StockNum 25
				// with ConFactor 12 gives 2 boxes and 1 bottle. The division runs in double, so a
				// ConFactor of 0 gives Integer.MAX_VALUE boxes and 0 bottles.
				recentdata.BoxNum = (int) ((double) data.StockNum / data.ConFactor);// 箱
				recentdata.BottleNum = (int) ((double) data.StockNum % data.ConFactor);// 瓶
				stockData.put(recentdata.MaterID, recentdata);
			}
		}
		return stockData;
	}

	private void saveLog(String log) {
	}

	private void goOrder() {
		// Modes 1, 2, 4 and 5 may go on with nothing selected. Every other mode needs at least one
		// line in one of the four lists.
		if ((dgList.size() > 0) || (zkList.size() > 0) || (spList.size() > 0) || (prebillList.size() > 0)
				|| txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
			Bundle bundle = new Bundle();
			// In select mode the choice goes back to the caller instead of opening the submit
			// screen. Only modes 8, 9 and 29 finish here, and only 8 and 9 get their LineType
			// stamped.
			if (isSelect == 1) {
				for (int i = 0; i < spList.size(); i++) {
					if (txtTop == 8) {
						spList.get(i).LineType = 58;
					} else if (txtTop == 9) {
						spList.get(i).LineType = 158;
					}
				}
				if (txtTop == 8) {
					Intent intent = new Intent();
					intent.putExtra("recycleData", (Serializable) spList);
					this.setResult(RESULT_OK, intent);
					this.finish();
				} else if (txtTop == 9 || txtTop == 29) {
					Intent intent = new Intent();
					intent.putExtra("capData", (Serializable) spList);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else {
				if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
					for (int i = 0; i < spList.size(); i++) {
						UtilMenTen.testLog("yhprice=" + spList.get(i).yhPrice + "saleprice=" + spList.get(i).SalePrice);
					}
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("customerData", customerData);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("addData", (Serializable) addData);
					// When a history detail head is passed through, isUseDisc is not sent.
					if (getIntent().getSerializableExtra("dgHisDetailHead") != null) {
						bundle.putSerializable("dgHisDetailHead", getIntent().getSerializableExtra("dgHisDetailHead"));
					} else {
						bundle.putInt("isUseDisc", isUseDisc);
					}
					bundle.putSerializable("userValues", (Serializable) userValues);
					bundle.putSerializable("gjsqEntity", getIntent().getSerializableExtra("gjsqEntity"));
				} else if (txtTop == 101 || txtTop == 102) {
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("baseVendorModel", baseVendorModel);
					bundle.putSerializable("spList", (Serializable) spList);
				} else if (txtTop == 1 || txtTop == 2) {
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						bundle.putString("VisitID", extras.getString("VisitID"));
						bundle.putString("TaskID", extras.getString("TaskID"));
						bundle.putString("id", extras.getString("id"));
					}
					bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
					if (spList.size() > 0) {
						for (int i = 0; i < spList.size(); i++) {
							BasMaterielData data = spList.get(i);
							// For LineType 11 lines, the quantity at this moment is recorded as
							// init_buy before handing over to the submit screen.
							if (data.LineType == 11) {
								data.init_buy = data.loc_buy;
								spList.set(i, data);
							}
						}
					}
					bundle.putString("CustomerID", CustomerID);
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("CustoData", getIntent().getSerializableExtra("CustoData"));
					bundle.putInt("isZt", isZt);
					bundle.putInt("isJj", isJj);
					bundle.putSerializable("saleData", (Serializable) mSaleData);
					bundle.putSerializable("addData", (Serializable) addData);
					bundle.putSerializable("allDgData", (Serializable) allDgData);
					bundle.putSerializable("mAllData", getIntent().getSerializableExtra("mAllData"));
					bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
					bundle.putSerializable("customerData", getIntent().getSerializableExtra("customerData"));
					bundle.putBoolean("isEditOrder", isEditOrder);
					bundle.putString("remark", getIntent().getStringExtra("remark"));
					bundle.putString("orderKey", getIntent().getStringExtra("orderKey"));
					bundle.putBoolean("isWholeSaler", isWholeSaler);
					bundle.putBoolean("isCommit", isCommit);
					bundle.putInt("isUseDisc", isUseDisc);
					bundle.putString("saleMan", getIntent().getStringExtra("saleMan"));
					bundle.putString("saleManId", getIntent().getStringExtra("saleManId"));
					bundle.putSerializable("dgList", (Serializable) dgList);
					bundle.putSerializable("zkList", (Serializable) zkList);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("comboPromotionList", (Serializable) comboPromotionList);
					bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
				} else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
					// When opened from an order, the selection goes back to the caller as
					// recycleData, and no submit screen is opened.
					if (isOrder) {
						Intent intent = new Intent();
						intent.putExtra("recycleData", (Serializable) spList);
						this.setResult(RESULT_OK, intent);
						this.finish();
						return;
					}
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						bundle.putString("VisitID", extras.getString("VisitID"));
						bundle.putString("TaskID", extras.getString("TaskID"));
					}
					bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
					bundle.putSerializable("mAllData", getIntent().getSerializableExtra("mAllData"));
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("CustomerID", CustomerID);
					bundle.putSerializable("customerData", customerData);
					bundle.putInt("txtTop", txtTop);
					bundle.putBoolean("isEditOrder", isEditOrder);
					bundle.putInt("isZt", isZt);
					// Remark and order key go forward only when an order is being edited.
					if (isEditOrder) {
						bundle.putString("remark", getIntent().getStringExtra("remark"));
						bundle.putString("orderKey", getIntent().getStringExtra("orderKey"));
					}
					bundle.putBoolean("isWholeSaler", isWholeSaler);
				} else if (txtTop == 4 || txtTop == 5) {
					bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
					if (txtTop == 4) {
						// Mode 4 cannot order until the vehicle stock map is filled. The first
						// line that fails any check shows a message and stops navigation.
						if (stockMap == null || stockMap.size() <= 0) {
							DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
							return;
						}
						// Order lines and discount lines are checked together against the same
						// stock.
						List<DgOrderLine> dgAllData = new ArrayList<>();
						dgAllData.addAll(dgList);
						dgAllData.addAll(zkList);
						if (dgAllData.size() > 0) {
							for (DgOrderLine dgline : dgAllData) {
								TMSCarLoadStock carStockData = stockMap.get(dgline.MaterID);
								if (carStockData == null) {
									String error = dgline.MaterName + "没有库存数量";
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
								// 换算成瓶
								if ((dgline.UnitType == 1 ? dgline.loc_buy * dgline.ConFactor : dgline.loc_buy)
										> carStockData.StockNum) {
									String stockStr = carStockData.bstocknum + carStockData.BasicUnitName + carStockData.sstocknum + carStockData.SmallUnitName;
									String error = dgline.MaterName + "库存不足，当前剩余：" + stockStr;
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}

						if (spList.size() > 0) {
							for (BasMaterielData dgline : spList) {
								// Category 71 lines have no vehicle stock check, matching the
								// category query that includes them regardless of stock.
								if (dgline.SalesCategoryID == 71) {
									continue;
								}

								TMSCarLoadStock carStockData = stockMap.get(dgline.MaterID);
								if (carStockData == null) {
									String error = dgline.MaterName + "没有库存数量";
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
								// 换算成瓶
								int qty = dgline.loc_buy;
								if (dgline.isSmall == 0) {
									// The cast truncates, so a fractional product rounds down
									// before the stock comparison.
									qty = (int) (dgline.loc_buy * dgline.ConFactor);
								}
								if (qty > carStockData.StockNum) {
									String stockStr = carStockData.bstocknum + carStockData.BasicUnitName + carStockData.sstocknum + carStockData.SmallUnitName;
									String error = dgline.MaterName + "库存不足，当前剩余：" + stockStr;
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
					Date dt = new Date();
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						bundle.putString("VisitID", extras.getString("VisitID"));
						bundle.putString("TaskID", extras.getString("TaskID"));
						bundle.putString("id", extras.getString("id"));
					}
					if (spList.size() > 0) {
						for (int i = 0; i < spList.size(); i++) {
							BasMaterielData data = spList.get(i);
							if (data.LineType == 11) {
								data.init_buy = data.loc_buy;
							}
						}
					}
					bundle.putString("st", DateUtil.getDateStr(dt, "yyyy-MM-dd HH:mm:ss"));
					bundle.putSerializable("dgList", (Serializable) dgList);
					bundle.putSerializable("zkList", (Serializable) zkList);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putString("CustomerID", CustomerID);
					bundle.putString("id", CustomerID);
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("CustoData", customerData);
					bundle.putSerializable("customerData", customerData);
					bundle.putSerializable("saleData", (Serializable) mSaleData);
					bundle.putSerializable("addData", (Serializable) addData);
					bundle.putSerializable("allDgData", (Serializable) allDgData);
					bundle.putSerializable("comboPromotionList", (Serializable) comboPromotionList);
					// The caller's recycle and cap lists go through unchanged unless this screen
					// holds a non-empty list of its own, which then replaces them.
					bundle.putSerializable("recycleData", getIntent().getSerializableExtra("recycleData"));
					bundle.putSerializable("capData", getIntent().getSerializableExtra("capData"));
					if (recycleData != null && recycleData.size() > 0) {
						bundle.putSerializable("recycleData", (Serializable) recycleData);
					}
					if (capData != null && capData.size() > 0) {
						bundle.putSerializable("capData", (Serializable) capData);
					}
					if (txtTop == 4) {
						// Only mode 4 sends the vehicle stock map on to the submit screen.
						bundle.putSerializable("stockDatas", stockMap);

					}
					bundle.putInt("isUseDisc", isUseDisc);
					bundle.putBoolean("isCommit", isCommit);
				} else if (txtTop == 201 || txtTop == 202) {
					bundle.putInt("txtTop", txtTop);
					bundle.putString("CustomerID", CustomerID);
					bundle.putSerializable("objectstype", objectstype);
					bundle.putSerializable("customerData", customerData);
					bundle.putSerializable("baseVendorModel", baseVendorModel);
					bundle.putSerializable("prebillList", (Serializable) prebillList);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("saleData", (Serializable) mSaleData);
					bundle.putSerializable("addData", (Serializable) addData);
				}
				// These extras are added in every non-select mode, including a mode with no branch
				// above.
				bundle.putInt("txtTopMoudle", txtTopMoudle);
				bundle.putString("txtTopVer", txtTopVer);
				bundle.putSerializable("barCodeMap", barCodeMap);
				bundle.putSerializable("originalOrder", getIntent().getSerializableExtra("originalOrder"));
				bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
				bundle.putSerializable("shopOrderSubmitActCache", shopOrderSubmitActCache);
				Intent intent = new Intent(activity, ShopOrderSubmitV2Activity.class);
				intent.putExtras(bundle);
				// The submit screen's result comes back under request code 556.
				startActivityForResult(intent, 556);
			}
		} else {
			DialogUtil.showToast(getString(R.string.gmsp_tip));
			return;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.shop_select_v2_activity;
	}
}
