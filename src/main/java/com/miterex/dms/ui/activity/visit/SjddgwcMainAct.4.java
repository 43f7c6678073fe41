package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMainAct extends BaseActivity2 {
	private boolean IsmgmtBottleboxdeposit;
	/** 是否显示金额,true显示 */
	private boolean IsShowPrice;
	private HashMap<String, BasMaterielData> mSaleData;

	/**
	 * 设置商品的器具押金字段
	 * 
	 * @param data
	 * @param holder
	 */
	@SuppressWarnings("static-access")
	private void freshSaleYpx(BasMaterielData data,
			RecyclerViewContentAdapter.ContentViewHolder holder) {
		// Rows are cleared before anything else because a recycled holder still carries the
		// container rows of the item it showed before.
		holder.llPxAdd.removeAllViews();
		if (!IsmgmtBottleboxdeposit) {// 后台没有配置
			holder.llPxAdd.setVisibility(View.GONE);
			return;
		}

		List<BasMaterielData> mxList = new ArrayList<>();
		if (data.loc_buy > 0) {
			List<BasMaterielData> mxListA = queryMaterYpx(data);
			if (mxListA != null && mxListA.size() > 0) {
				mxList.addAll(mxListA);
			}
			HashMap<String, BasMaterielData> newSaleData = mSaleData;
			if (newSaleData != null) {
				for (BasMaterielData d : newSaleData.values()) {
					// Only children of this item flagged isbottlebox == 1 add their own container
					// lines, and only when the item itself has a positive loc_buy.
					if (d.PMaterID.equals(data.MaterID) && d.isbottlebox == 1) {
						mxListA = queryMaterYpx(d);
						mxList.addAll(mxListA);
					}
				}
			}
		}
		if (mxList.size() > 0) {// 存在该编码的器具押金明细
			holder.llPxAdd.setVisibility(View.VISIBLE);
			HashMap<String, BasMaterielData> mxTemp = new HashMap<>();
			for (int i = 0; i < mxList.size(); i++) {
				BasMaterielData md = mxList.get(i);
				mxTemp.put(StrUtil.nullToStr(md.MaterID)
						+ StrUtil.nullToStr(md.pLineType)
						+ StrUtil.nullToStr(md.Promotionpolicy), md);
			}
			// mxTemp is keyed by MaterID + pLineType + Promotionpolicy, so a container reached
			// both from the item and from one of its bottle-box children is drawn once, with the
			// quantity of whichever entry came last.
			for (BasMaterielData md : mxTemp.values()) {
				View v = View.inflate(this, R.layout.order_mater_ypx, null);
				TextView tvName = (TextView) v.findViewById(R.id.tvName);
				tvName.setText(StrUtil.nullToStr(md.MaterName));
				TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
				if (IsShowPrice) {
					tvAmount.setVisibility(View.VISIBLE);
					// The shown amount is yhPrice * loc_buy formatted as "0.00", e.g. 1.5 * 4
					// gives ¥6.00.
					tvAmount.setText("¥"
							+ StrUtil
									.formatDoubleStr(
											(Double.valueOf(md.yhPrice * md.loc_buy)),
											"0.00"));
				} else {
					tvAmount.setVisibility(View.GONE);
				}
				holder.llPxAdd.addView(v);
			}
		} else {
			holder.llPxAdd.setVisibility(View.GONE);
		}
	}

	/** 套装品附带的包培箱-销售品明细表 */
	private List<BasMaterielData> queryCombineYpx(BasMaterielData data,
			CombineMater cMater) {
		List<BasMaterielData> list = new ArrayList<>();
		BasMaterielData md = null;
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID='"
				+ cMater.SubMaterID + "' and isvalid=1", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// hasYpx is set as soon as packaging rows exist, even if every row later yields a
				// quantity of zero and no line is added.
				cMater.hasYpx = 1;
				cursor.moveToFirst();
				do {
					String pMaterID = cursor.getString(cursor
							.getColumnIndex("packMaterID"));// 器具
					String MaterID = cursor.getString(cursor
							.getColumnIndex("MaterID"));// 原商品
					double conFactor = cursor.getDouble(cursor
							.getColumnIndex("baseconfactor"));// 器具转换率
					double conFactor01 = cursor.getDouble(cursor
							.getColumnIndex("smallconfactor"));// 商品转换率
					int unitType = cursor.getInt(cursor
							.getColumnIndex("salesunittype"));// 商品单位：1箱，2瓶
					int unitType01 = cursor.getInt(cursor
							.getColumnIndex("pkgunittype"));// 器具单位：1箱，2瓶
					Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID='"
							+ pMaterID + "'", null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							md = BasMaterielData.getData(cursor2);// 生成器具实体
							double num = 0;
							if (unitType == 1) {// 该商品的销售单位为箱
								// 套装品的销售单位为箱的数量*绑定销售品的转化率*器具转换率/商品转换率
								if (cMater.unittype == 2) {
									// Example: combqty 2, loc_buy 3, conFactor 1, cMater.ConFactor
									// 12, conFactor01 1 gives 0.5, which rounds up to one
									// container.
									num = cMater.combqty
											* data.loc_buy
											* conFactor
											/ cMater.ConFactor
											/ conFactor01;
								} else {
									num = cMater.combqty * data.loc_buy
											/ conFactor01 * conFactor;
								}
							} else {
								if (cMater.unittype == 2) {
									num = cMater.combqty * data.loc_buy;// 器具数量=套装品销售数量*器具转换率/原商品转换率
								} else {
									num = cMater.combqty * data.loc_buy
											* cMater.ConFactor;
								}
								num = num / conFactor01 * conFactor;
							}
							Log.i("ok", "packNum:" + num);
							// Rows whose quantity works out to zero or less are dropped, so the
							// returned list may be empty even when packaging rows exist.
							if (num > 0) {
								md.PMaterID = MaterID;
								// Any fraction rounds up, so a partial container is counted as a
								// whole one; 2.1 becomes 3.
								md.loc_buy = (int) Math.ceil(num);// 向上取整
																	// 数量
								md.isSmall = unitType01 == 1 ? 0 : 1;
								// Price policy is applied with the rounded quantity, so it must
								// follow the loc_buy assignment.
								freshBottPricePolicy(md, md.loc_buy);
								md.LineType = 18;
								md.pLineType = cMater.SalesCategoryID;
								md.UnitType = unitType01 + "";
								md.comPMaterID = data.MaterID;
								list.add(md);
							}
						}
						cursor2.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 销售的商品增加包培箱明细
	 * 
	 * @param data
	 */
	private List<BasMaterielData> queryMaterYpx(BasMaterielData data) {
		List<BasMaterielData> list = new ArrayList<BasMaterielData>();
		BasMaterielData md = null;
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID='"
				+ data.MaterID + "' and isvalid=1", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				data.hasYpx = 1;
				cursor.moveToFirst();
				do {
					String pMaterID = cursor.getString(cursor
							.getColumnIndex("packMaterID"));// 器具
					String MaterID = cursor.getString(cursor
							.getColumnIndex("MaterID"));// 原商品
					double conFactor = cursor.getDouble(cursor
							.getColumnIndex("baseconfactor"));// 器具转换率
					double conFactor01 = cursor.getDouble(cursor
							.getColumnIndex("smallconfactor"));// 商品转换率
					int unitType = cursor.getInt(cursor
							.getColumnIndex("salesunittype"));// 商品单位：1箱，2瓶
					int unitType01 = cursor.getInt(cursor
							.getColumnIndex("pkgunittype"));// 器具单位：1箱，2瓶
					Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID='"
							+ pMaterID + "'", null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							md = BasMaterielData.getData(cursor2);// 生成器具实体
							double num = 0;
							if (unitType == 1) {// 该商品的销售单位为箱
								if (data.isSmall == 1) {
									// 瓶的数量*转换率/瓶装显示转换率/器具销售单位的转换率
									num = (data.loc_buy * conFactor)
											/ data.ConFactor / conFactor01;
								} else {
									// 数量/器具销售单位的转换率*转换率
									num = data.loc_buy / conFactor01
											* conFactor;
								}
							} else {
								if (data.isSmall == 1) {
									// 瓶的数量/器具销售单位的转换率*转化率
									num = data.loc_buy / conFactor01 * conFactor;
								} else {
									// 瓶数=数量*瓶装转换率/转换率2*转换率
									num = data.loc_buy * data.ConFactor
											/ conFactor01 * conFactor;
								}
							}
							Log.i("ok", "packNum:" + num);
							if (num > 0) {
								md.PMaterID = MaterID;
								md.loc_buy = (int) Math.ceil(num);// 向上取整
								md.isSmall = unitType01 == 1 ? 0 : 1;
								freshBottPricePolicy(md, md.loc_buy);
								md.LineType = 18;
								md.pLineType = data.LineType;
								// The container line inherits the item's period promotion and
								// policy, so the key in freshSaleYpx keeps lines from different
								// policies apart.
								md.mPeriodpromotionid = data.periodpromotionid;
								md.periodpromotionid = data.periodpromotionid;
								md.perioddetailid = data.perioddetailid;
								md.UnitType = unitType01 + "";
								md.Promotionpolicy = StrUtil
										.nullToStr(data.Promotionpolicy);
								list.add(md);
							}
						}
						cursor2.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	@SuppressWarnings("static-access")
	private List<BasMaterielData> queryMaterYpx(DgOrderLine line) {
		List<BasMaterielData> list = new ArrayList<BasMaterielData>();
		BasMaterielData md = null;
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID='"
				+ line.MaterID + "' and isvalid=1", null);
		double amount = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String pMaterID = cursor.getString(cursor
							.getColumnIndex("packMaterID"));// 器具
					String MaterID = cursor.getString(cursor
							.getColumnIndex("MaterID"));// 原商品
					double conFactor = cursor.getDouble(cursor
							.getColumnIndex("baseconfactor"));// 器具转换率,箱-瓶
					double conFactor01 = cursor.getDouble(cursor
							.getColumnIndex("smallconfactor"));// 商品转化率,箱-瓶
					int unitType = cursor.getInt(cursor
							.getColumnIndex("salesunittype"));// 商品单位：1箱，2瓶
					int unitType01 = cursor.getInt(cursor
							.getColumnIndex("pkgunittype"));// 器具单位：1箱，2瓶
					Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID='"
							+ pMaterID + "'", null);
					if (cursor2 != null) {
						if (cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							md = BasMaterielData.getData(cursor2);
							double num = 0.;
							if (unitType == 1) {// 箱-瓶
								if (line.UnitType == 2) {
									num = ((double) line.loc_buy * conFactor)
											/ line.ConFactor / conFactor01;
								} else {
									num = (double) line.loc_buy / conFactor01
											* conFactor;
								}
							} else {// 瓶-箱
								if (line.UnitType == 1) {
									num = (double) line.loc_buy / conFactor01
											* conFactor;
								} else {
									num = (double) (line.loc_buy * line.ConFactor)
											/ conFactor01 * conFactor;
								}
							}
							Log.i("ok", "packNum:" + num);
							if (num > 0) {
								// Each container line gets a fresh GUID and points back to its
								// order line through POrderLineGUID.
								md.OrderLineGUID = UUID.randomUUID().toString();
								md.POrderLineGUID = line.OrderLineGUID;
								md.PMaterID = MaterID;
								md.loc_buy = (int) Math.ceil(num);// 向上取整
																	// 数量
								md.isSmall = unitType01 == 1 ? 0 : 1;
								freshBottPricePolicy(md, md.loc_buy);
								md.LineType = 18;
								md.pLineType = line.SalesCategoryID;
								md.UnitType = unitType01 + "";
								md.WareHouseID = line.WareHouseID;
								// totalamountDis holds this line's share, and the same value is
								// added to the running total below.
								md.totalamountDis = (md.yhPrice * md.loc_buy);
								amount += md.yhPrice * md.loc_buy;
								list.add(md);
							}
						}
						cursor2.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// ypxAmount is replaced, not added to, and becomes 0 when no packaging row applies.
		line.ypxAmount = amount;
		return list;
	}

}
