package com.miterex.dms.ui.activity.shop;

import android.database.Cursor;
import android.util.Log;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {

	protected List<BasMaterielData> mBuyData;

	private List<BasMaterielData> mSaleData;

	private int txtTop;

	private List<BasMaterielData> addDatas = new ArrayList<BasMaterielData>();
	private HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();
	public boolean skipYpx = false;

	private int IsSubmit;

	protected List<BasMaterielData> mBuyDataByReturnGood;

	public int returnGoodsTxtTop = 5;
	private HashMap<String, BasMaterielData> mYpxDataByReturnGood = new HashMap<String, BasMaterielData>();
	private List<BasMaterielData> addDatasByReturnGood = new ArrayList<BasMaterielData>();
	private List<BasMaterielData> mSaleDataByReturnGood;

	public CustomerData customerData;

	public boolean IsmgmtBottleboxdeposit;

	public void freshBottleBox() {
		freshBottleBox(txtTop, mBuyData, mYpxData, addDatas, mSaleData);
	}

	public void freshBottleBoxByReturnGood() {
		freshBottleBox(returnGoodsTxtTop, mBuyDataByReturnGood,
				mYpxDataByReturnGood, addDatasByReturnGood,
				mSaleDataByReturnGood);
	}

	/**
	 * Parameters shadow the fields of the same names, so the order and return-goods calls each
	 * read and fill only the lists passed in, while IsSubmit, skipYpx, IsmgmtBottleboxdeposit and
	 * customerData stay shared. Each call rebuilds ypxData from the current quantities and adds
	 * each packaging line's yhPrice times loc_buy to its source line's ypxAmount.
	 */
	public void freshBottleBox(int txtTop, List<BasMaterielData> mBuyData,
			HashMap<String, BasMaterielData> ypxData,
			List<BasMaterielData> addDatas, List<BasMaterielData> mSaleData) {
		// IsSubmit is reset before the early returns, so it is 0 after every call; when either
		// flag returns early, ypxData keeps its previous entries.
		IsSubmit = 0;
		if (!IsmgmtBottleboxdeposit)
			return;
		if (skipYpx)
			return;
		DBUtil dbUser = TrSetData.getDbUser();
		ypxData.clear();
		// Only buy lines are used here, priced from the packaging's purchase price with no policy
		// lookup; the key holds one entry per packaging and product pair.
		if (txtTop == 101 || txtTop == 102) {
			for (BasMaterielData mB : mBuyData) {
				String sql;
				Cursor cur;
				mB.ypxAmount = 0;
				sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
				cur = dbUser.getRawSql(sql,
						new String[] { String.valueOf(mB.MaterID) });
				if (cur != null) {
					if (cur.getCount() > 0) {
						// Set when any valid packaging row exists, even if no line results, and
						// never cleared here.
						mB.hasYpx = 1;
						int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
						colIndex_PackMatID = cur
								.getColumnIndex("packMaterID");
						colIndex_MatID = cur.getColumnIndex("MaterID");
						colIndex_boxfactor = cur
								.getColumnIndex("baseconfactor");
						colIndex_smallfact = cur
								.getColumnIndex("smallconfactor");
						colIndex_salesunittype = cur
								.getColumnIndex("salesunittype");
						colIndex_pkgunittype = cur
								.getColumnIndex("pkgunittype");

						// getCount() > 0 guarantees moveToFirst lands on a row, so the do-while
						// reads at least one.
						cur.moveToFirst();
						do {

							String PackMatID = cur
									.getString(colIndex_PackMatID);
							String MatID = cur.getString(colIndex_MatID);
							double boxfactor = cur.getDouble(colIndex_boxfactor);
							double smallfact = cur
									.getDouble(colIndex_smallfact);
							int salesunittype = cur
									.getInt(colIndex_salesunittype);
							int pkgunittype = cur.getInt(colIndex_pkgunittype);
							// 查询包装物料
							Cursor cur_pm = dbUser
									.getRawSql(
											"select * from Bas_Materiel where MaterID=?",
											new String[] { String.valueOf(PackMatID) });
							if (cur_pm != null) {
								if (cur_pm.getCount() > 0) {
									cur_pm.moveToFirst();
									BasMaterielData data = BasMaterielData
											.getData(cur_pm);
									double qty_pm;
									if (salesunittype == 1) {
										if (mB.isSmall == 1) {
											qty_pm = mB.loc_buy
													/ mB.ConFactor;
										} else {
											qty_pm = mB.loc_buy;
										}
									} else if (mB.isSmall == 1) {
										qty_pm = mB.loc_buy;
									} else {
										qty_pm = mB.loc_buy * mB.ConFactor;
									}
									// Converts the quantity into the unit the packaging row counts
									// in, then scales by box per that unit. Example: salesunittype
									// 1, isSmall 1, loc_buy 30, ConFactor 12 gives 2.5, and
									// smallconfactor 1 with baseconfactor 1 leaves 2.5.
									qty_pm = qty_pm / smallfact * boxfactor;
									// A zero or negative quantity yields no packaging line. A zero
									// smallconfactor gives NaN for a zero quantity, which fails
									// this test, and infinity for a positive one, which the cast
									// turns into Integer.MAX_VALUE.
									if (qty_pm > 0) {
										data.PMaterID = MatID;// 将关联产品主键记入包装单位中
										// Rounds up, so part of a box counts as a whole one: 2.5
										// becomes 3.
										data.loc_buy = (int) Math.ceil(qty_pm);
										// Purchase price per small unit, formatted to six
										// decimals: 12 / 24 gives 0.500000.
										data.yhPrice = StrUtil.formatDouble(
												data.PurchPrice / data.ConFactor,
												"0.000000");
										data.LineType = 18; // 瓶箱行
										data.pLineType = mB.LineType;
										// pkgunittype 1 counts the packaging line in its big unit;
										// any other value counts it in the small unit.
										data.isSmall = pkgunittype == 1 ? 0
												: 1;
										data.UnitType = pkgunittype + "";
										mB.ypxAmount += data.yhPrice
												* data.loc_buy;
										ypxData.put(PackMatID + MatID, data);
									}
								}
								cur_pm.close();
							}

						} while (cur.moveToNext());
					}
					cur.close();
				}
			}
		} else {

			if (mBuyData != null && mBuyData.size() > 0) {
				for (int i = 0; i < mBuyData.size(); i++) {
					BasMaterielData mB = mBuyData.get(i);
					// Category 71 items get packaging only through their combineList components;
					// the next loop skips category 71, so a 71 item with a null or empty
					// combineList gets none.
					if (mB.SalesCategoryID == 71
							&& mB.combineList != null
							&& mB.combineList.size() > 0) {// 在检查套包中的单品

						mB.ypxAmount = 0;
						for (int j = 0; j < mB.combineList.size(); j++) {
							CombineMater cm = mB.combineList.get(j);
							String sql;
							Cursor cur;
							sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
							cur = dbUser.getRawSql(sql,
									new String[] { String.valueOf(cm.SubMaterID) });
							if (cur != null) {
								if (cur.getCount() > 0) {
									cm.hasYpx = 1;
									int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
									colIndex_PackMatID = cur
											.getColumnIndex("packMaterID");
									colIndex_MatID = cur.getColumnIndex("MaterID");
									colIndex_boxfactor = cur
											.getColumnIndex("baseconfactor");
									colIndex_smallfact = cur
											.getColumnIndex("smallconfactor");
									colIndex_salesunittype = cur
											.getColumnIndex("salesunittype");
									colIndex_pkgunittype = cur
											.getColumnIndex("pkgunittype");

									cur.moveToFirst();
									do {

										String PackMatID = cur
												.getString(colIndex_PackMatID);
										String MatID = cur.getString(colIndex_MatID);
										double boxfactor = cur
												.getDouble(colIndex_boxfactor);
										double smallfact = cur
												.getDouble(colIndex_smallfact);
										int salesunittype = cur
												.getInt(colIndex_salesunittype);
										int pkgunittype = cur
												.getInt(colIndex_pkgunittype);
										// 查询包装物料
										Cursor cur_pm = dbUser
												.getRawSql(
														"select * from Bas_Materiel where MaterID=?",
														new String[] { String
																.valueOf(PackMatID) });
										if (cur_pm != null) {
											if (cur_pm.getCount() > 0) {
												cur_pm.moveToFirst();
												BasMaterielData data = BasMaterielData
														.getData(cur_pm);
												double qty_pm;
												if (salesunittype == 1) {
													if (cm.unittype == 2) {
														// Component quantity is combqty per pack times packs
														// bought, then the same unit conversion, with
														// unittype 2 standing where isSmall == 1 does
														// elsewhere.
														qty_pm = cm.combqty
																* mB.loc_buy
																/ cm.ConFactor
																/ smallfact
																* boxfactor;
													} else {
														qty_pm = cm.combqty
																* mB.loc_buy
																/ smallfact
																* boxfactor;
													}
												} else {
													if (cm.unittype == 2) {
														qty_pm = cm.combqty
																* mB.loc_buy
																/ smallfact
																* boxfactor;
													} else {
														qty_pm = cm.combqty
																* mB.loc_buy
																* cm.ConFactor
																/ smallfact
																* boxfactor;
													}
												}
												Log.i("ok", "packNum:"
														+ qty_pm);
												if (qty_pm > 0) {
													data.PMaterID = MatID;// 将关联产品主键记入包装单位中
													data.loc_buy = (int) Math
															.ceil(qty_pm);
													data.isSmall = pkgunittype == 1 ? 0
															: 1;
													// Called after loc_buy and isSmall are set because
													// it receives them, and before LineType becomes 18,
													// so it sees the LineType loaded by getData.
													freshBottPricePolicy(customerData,txtTop, data,
															data.loc_buy);
													data.LineType = 18;
													data.pLineType = cm.SalesCategoryID;
													data.UnitType = pkgunittype
															+ "";
													// comPMaterID and a key holding the combo's MaterID
													// and the component category keep two combos sharing
													// a component in separate entries.
													data.comPMaterID = mB.MaterID;
													data.WareHouseID = mB.WareHouseID;
													mB.ypxAmount += data.yhPrice
															* data.loc_buy;
													ypxData.put(
															PackMatID + MatID+mB.MaterID
																	+ cm.SalesCategoryID,
															data);
												}

											}
											cur_pm.close();
										}

									} while (cur.moveToNext());
								}
								cur.close();
							}

						}
						mBuyData.set(i, mB);
					}
				}
			}

			for (BasMaterielData mB : mBuyData) {
				String sql;
				Cursor cur;
				if (mB.loc_buy > 0) {
					if (mB.SalesCategoryID != 71) {
						// Reset only when loc_buy > 0, so a buy line whose quantity fell to zero
						// or below keeps its previous ypxAmount; added lines reset before the
						// check.
						mB.ypxAmount = 0;
						sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
						cur = dbUser.getRawSql(sql,
								new String[] { String.valueOf(mB.MaterID) });
						if (cur != null) {
							if (cur.getCount() > 0) {
								mB.hasYpx = 1;
								int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
								colIndex_PackMatID = cur
										.getColumnIndex("packMaterID");
								colIndex_MatID = cur.getColumnIndex("MaterID");
								colIndex_boxfactor = cur
										.getColumnIndex("baseconfactor");
								colIndex_smallfact = cur
										.getColumnIndex("smallconfactor");
								colIndex_salesunittype = cur
										.getColumnIndex("salesunittype");
								colIndex_pkgunittype = cur
										.getColumnIndex("pkgunittype");

								cur.moveToFirst();
								do {

									String PackMatID = cur
											.getString(colIndex_PackMatID);
									String MatID = cur.getString(colIndex_MatID);
									double boxfactor = cur
											.getDouble(colIndex_boxfactor);
									double smallfact = cur
											.getDouble(colIndex_smallfact);
									int salesunittype = cur
											.getInt(colIndex_salesunittype);
									int pkgunittype = cur
											.getInt(colIndex_pkgunittype);
									// 查询包装物料
									Cursor cur_pm = dbUser
											.getRawSql(
													"select * from Bas_Materiel where MaterID=?",
													new String[] { String.valueOf(PackMatID) });
									if (cur_pm != null) {
										if (cur_pm.getCount() > 0) {
											cur_pm.moveToFirst();
											BasMaterielData data = BasMaterielData
													.getData(cur_pm);
											double qty_pm;
											if (salesunittype == 1) {
												if (mB.isSmall == 1) {
													qty_pm = mB.loc_buy
															* boxfactor
															/ mB.ConFactor
															/ smallfact;
												} else {
													qty_pm = mB.loc_buy
															/ smallfact
															* boxfactor;
												}
											} else {
												if (mB.isSmall == 1) {
													qty_pm = mB.loc_buy
															/ smallfact
															* boxfactor;
												} else {
													qty_pm = mB.loc_buy
															* mB.ConFactor
															/ smallfact
															* boxfactor;
												}
											}
											Log.i("ok", "packNum:" + qty_pm);
											if (qty_pm > 0) {
												data.PMaterID = MatID;// 将关联产品主键记入包装单位中
												data.loc_buy = (int) Math
														.ceil(qty_pm);
												data.isSmall = pkgunittype == 1 ? 0
														: 1;
												
												freshBottPricePolicy(customerData,txtTop, data, data.loc_buy);
												data.LineType = 18;
												data.pLineType=mB.LineType;
												data.mPeriodpromotionid=mB.periodpromotionid;
												data.periodpromotionid=mB.periodpromotionid;
												data.perioddetailid=mB.perioddetailid;
												data.UnitType = pkgunittype
														+ "";
												data.WareHouseID = mB.WareHouseID;
												ypxByRecentDatas(txtTop,data);
												
												// Summed only after freshBottPricePolicy and
												// ypxByRecentDatas, so the amount uses whatever
												// yhPrice they leave on data.
												mB.ypxAmount += StrUtil
														.nullToDouble(data.yhPrice)
														* data.loc_buy;
												// LineType and promotion id in the key keep the same
												// packaging for the same product on differently
												// promoted lines apart. An equal key replaces the
												// earlier entry, though ypxAmount on both source
												// lines has already counted it.
												ypxData.put(
														PackMatID + MatID+mB.LineType+StrUtil.nullToStr(mB.periodpromotionid),
														data);
											}

										}
										cur_pm.close();
									}

								} while (cur.moveToNext());
							}
							cur.close();
						}
					}
				}
			}

			for (BasMaterielData mB : addDatas) {
				String sql;
				Cursor cur;
				mB.ypxAmount = 0;
				if (mB.loc_buy > 0) {
					sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
					cur = dbUser.getRawSql(sql,
							new String[] { String.valueOf(mB.MaterID) });
					if (cur != null) {
						if (cur.getCount() > 0) {
							mB.hasYpx = 1;
							int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
							colIndex_PackMatID = cur
									.getColumnIndex("packMaterID");
							colIndex_MatID = cur.getColumnIndex("MaterID");
							colIndex_boxfactor = cur
									.getColumnIndex("baseconfactor");
							colIndex_smallfact = cur
									.getColumnIndex("smallconfactor");
							colIndex_salesunittype = cur
									.getColumnIndex("salesunittype");
							colIndex_pkgunittype = cur
									.getColumnIndex("pkgunittype");

							cur.moveToFirst();
							do {

								String PackMatID = cur
										.getString(colIndex_PackMatID);
								String MatID = cur.getString(colIndex_MatID);
								double boxfactor = cur
										.getDouble(colIndex_boxfactor);
								double smallfact = cur
										.getDouble(colIndex_smallfact);
								int salesunittype = cur
										.getInt(colIndex_salesunittype);
								int pkgunittype = cur
										.getInt(colIndex_pkgunittype);
								// 查询包装物料
								Cursor cur_pm = dbUser
										.getRawSql(
												"select * from Bas_Materiel where MaterID=?",
												new String[] { String.valueOf(PackMatID) });
								if (cur_pm != null) {
									if (cur_pm.getCount() > 0) {
										cur_pm.moveToFirst();
										BasMaterielData data = BasMaterielData
												.getData(cur_pm);
										double qty_pm;
										if (salesunittype == 1) {
											if (mB.isSmall == 1) {
												qty_pm = mB.loc_buy
														* boxfactor
														/ mB.ConFactor
														/ smallfact;
											} else {
												qty_pm = mB.loc_buy / smallfact
														* boxfactor;
											}
										} else {
											if (mB.isSmall == 1) {
												qty_pm = mB.loc_buy
														/ smallfact
														* boxfactor;
											} else {
												qty_pm = mB.loc_buy * mB.ConFactor
														/ smallfact
														* boxfactor;
											}
										}
										Log.i("ok", "packNum:" + qty_pm);
										if (qty_pm > 0) {
											data.PMaterID = MatID;// 将关联产品主键记入包装单位中
											data.loc_buy = (int) Math.ceil(qty_pm);
											data.isSmall = pkgunittype == 1 ? 0
													: 1;
											freshBottPricePolicy(customerData,txtTop, data,
													data.loc_buy);
											data.LineType = 18;
											data.pLineType=mB.LineType;
											data.mPeriodpromotionid=mB.periodpromotionid;
											data.periodpromotionid=mB.periodpromotionid;
											data.perioddetailid=mB.perioddetailid;
											data.UnitType = pkgunittype + "";
											data.WareHouseID = mB.WareHouseID;
											
											ypxByRecentDatas(txtTop,data);
											
											mB.ypxAmount += data.yhPrice
													* data.loc_buy;
											// Same key format as the buy loop, so an added line
											// matching a buy line on packaging, product, LineType
											// and promotion replaces that entry.
											ypxData.put(
													PackMatID + MatID+mB.LineType+StrUtil.nullToStr(mB.periodpromotionid),
													data);
										}

									}
									cur_pm.close();
								}

							} while (cur.moveToNext());
						}
						cur.close();
					}
				}
			}

			// Sale lines get packaging only when this customer has a promotion flagged isbottlebox
			// for this bill type code: 51 for txtTop 1 or 4, 53 otherwise. customerData and
			// mSaleData must be non-null on this path.
			String ypxCode;
			if (txtTop == 1 || txtTop == 4) {
				ypxCode = "51";
			} else {
				ypxCode = "53";
			}
			for (BasMaterielData mS : mSaleData) {
				String sql;
				Cursor cur_s;
				mS.ypxAmount = 0;

				sql = "select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where b.CustomerID=?"
						+ " and a.isbottlebox=1 and a.billtype_code=?"
						+ " and a.MaterID=?"
						+ " and a.promotionid=?";
				cur_s = dbUser.getRawSql(sql, new String[] {
						String.valueOf(StrUtil.nullToStr(customerData.CustomerID)),
						ypxCode, String.valueOf(mS.MaterID),
						String.valueOf(mS.Promotionpolicy) });
				if (cur_s != null) {
					if (cur_s.getCount() > 0) {
						sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
						Cursor cur = dbUser.getRawSql(sql,
								new String[] { String.valueOf(mS.MaterID) });
						if (cur != null) {
							if (cur.getCount() > 0) {
								mS.hasYpx = 1;
								int colIndex_PackMatID, colIndex_MatID, colIndex_boxfactor, colIndex_smallfact, colIndex_salesunittype, colIndex_pkgunittype;
								colIndex_PackMatID = cur
										.getColumnIndex("packMaterID");
								colIndex_MatID = cur.getColumnIndex("MaterID");
								colIndex_boxfactor = cur
										.getColumnIndex("baseconfactor");
								colIndex_smallfact = cur
										.getColumnIndex("smallconfactor");
								colIndex_salesunittype = cur
										.getColumnIndex("salesunittype");
								colIndex_pkgunittype = cur
										.getColumnIndex("pkgunittype");

								cur.moveToFirst();
								do {

									String PackMatID = cur
											.getString(colIndex_PackMatID);
									String MatID = cur.getString(colIndex_MatID);
									double boxfactor = cur
											.getDouble(colIndex_boxfactor);
									double smallfact = cur
											.getDouble(colIndex_smallfact);
									int salesunittype = cur
											.getInt(colIndex_salesunittype);
									int pkgunittype = cur
											.getInt(colIndex_pkgunittype);
									// 查询包装物料
									Cursor cur_pm = dbUser
											.getRawSql(
													"select * from Bas_Materiel where MaterID=?",
													new String[] { String.valueOf(PackMatID) });
									if (cur_pm != null) {
										if (cur_pm.getCount() > 0) {
											cur_pm.moveToFirst();
											BasMaterielData data = BasMaterielData
													.getData(cur_pm);
											double qty_pm;
											if (salesunittype == 1) {
												if (mS.isSmall == 1) {
													qty_pm = mS.loc_buy
															* boxfactor
															/ mS.ConFactor
															/ smallfact;
												} else {
													qty_pm = mS.loc_buy
															/ smallfact
															* boxfactor;
												}
											} else {
												if (mS.isSmall == 1) {
													qty_pm = mS.loc_buy
															/ smallfact
															* boxfactor;
												} else {
													qty_pm = mS.loc_buy
															* mS.ConFactor
															/ smallfact
															* boxfactor;
												}
											}
											if (qty_pm > 0) {
												data.PMaterID = MatID;// 将关联产品主键记入包装单位中
												data.loc_buy = (int) Math
														.ceil(qty_pm);
												data.isSmall = pkgunittype == 1 ? 0
														: 1;
												

												freshBottPricePolicy(customerData,txtTop, data,
														data.loc_buy);
												data.LineType = 18;
												// Marks packaging derived from a sale line rather
												// than a bought one.
												data.isSale=1;
												data.pLineType=mS.LineType;
												data.Promotionpolicy=StrUtil.nullToStr(mS.Promotionpolicy);
												data.PPMaterID=mS.PMaterID;
												data.UnitType = pkgunittype
														+ "";
												data.WareHouseID = mS.WareHouseID;
												
												ypxByRecentDatas(txtTop,data);

												
												mS.ypxAmount += data.yhPrice
														* data.loc_buy;
												// The key leads with the parent PMaterID and ends
												// with Promotionpolicy, so the same packaging under
												// different parents or policies stays apart.
												ypxData.put(
														StrUtil.nullToStr(mS.PMaterID) + PackMatID + MatID
														+ mS.LineType + data.Promotionpolicy,
														data);
											
											}

										}
										cur_pm.close();
									}

								} while (cur.moveToNext());
							}
							cur.close();
						}
					}

					cur_s.close();
				}
			}
		}

	}
}
