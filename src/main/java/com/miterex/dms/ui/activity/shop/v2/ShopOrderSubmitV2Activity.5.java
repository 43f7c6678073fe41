package com.miterex.dms.ui.activity.shop.v2;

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

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private int IsSubmit;

    private boolean IsmgmtBottleboxdeposit;
    private boolean skipYpx = false;

    private CustomerData customerData;
    private int txtTop;

    private List<BasMaterielData> mSaleData;
    protected List<BasMaterielData> mBuyData;
    private List<BasMaterielData> addDatas = new ArrayList<>();
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();


	// 根据本地包装箱配置，为订单商品生成包装箱（耗材）行并计算耗材金额
	private void freshBottleBox() {
		// Reset before the early returns, so IsSubmit is 0 on every path out of this method.
		IsSubmit=0;

		if (!IsmgmtBottleboxdeposit)return;

		if (skipYpx) return;

		DBUtil dbUser = TrSetData.getDbUser();
		// Cleared only after both early returns pass, so when deposit management is off or skipYpx
		// is set, mYpxData keeps whatever the previous run put in it.
		mYpxData.clear();
		// txtTop 101 and 102 take the purchase-price branch below; every other value prices boxes
		// through the sales price policy.
		if(txtTop!=101 && txtTop!=102){
			//组合商品（SalesCategoryID=71）按子商品计算包装箱
			if(mBuyData!=null && mBuyData.size()>0){
				for(int i=0;i<mBuyData.size();i++){
					BasMaterielData data=mBuyData.get(i);
					// Combination goods (category 71) get boxes per sub-item here and are excluded
					// from the detail loop below, so none is counted twice.
					if(data.SalesCategoryID==71 && data.combineList!=null && data.combineList.size()>0){
						data.ypxAmount=0;
						for(int j=0;j<data.combineList.size();j++){
							CombineMater mater=data.combineList.get(j);
							String sql="select * from Bas_Materiel_packaging where MaterID='"+mater.SubMaterID+"' and isvalid=1";
							Cursor li= dbUser.getRawSql(sql, null);
							if(li!=null){
								if(li.getCount()>0){
									mater.hasYpx=1;
									li.moveToFirst();
									do {
										String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
										String MaterID =li.getString(li.getColumnIndex("MaterID"));
										double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
										double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
										int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
										int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
										String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
										Cursor lmp= dbUser.getRawSql(sqla, null);
										if(lmp!=null){
											if(lmp.getCount()>0){
												lmp.moveToFirst();
												BasMaterielData packmaterData=BasMaterielData.getData(lmp);
												double packNum=0;
												if(salesunittype==1){ //销售时按大包装算箱数

													if(mater.unittype == 2){
														// For example, combqty 2, loc_buy 3 and ConFactor 6
														// give 1.0 before the box factors are applied.
														packNum=(double)mater.combqty*data.loc_buy/mater.ConFactor;
													}else{
														packNum=(double)mater.combqty*data.loc_buy;
													}
												}else{ //销售时按小包装算箱数

													if(mater.unittype == 2){
														packNum=(double)mater.combqty*data.loc_buy;
													}else{
														packNum=(double)mater.combqty*data.loc_buy*mater.ConFactor;
													}
												}
												// A smallconfactor of 0 makes this Infinity (or NaN
												// when the count is also 0). NaN fails the check
												// below, but Infinity passes and casts to
												// Integer.MAX_VALUE.
												packNum=packNum/smallconfactor*baseconfactor;
												Log.i("ok", "packNum:"+packNum);
												if(packNum>0){
													packmaterData.PMaterID = MaterID;
													// Rounds up to whole boxes, so 2.1 becomes 3; the
													// int cast then drops the .0.
													packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
													packmaterData.isSmall=packUnitType==1?0:1;
													freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
													packmaterData.LineType =18;
													packmaterData.pLineType =mater.SalesCategoryID;
													packmaterData.UnitType=packUnitType+"";
													packmaterData.comPMaterID = data.MaterID;
													packmaterData.WareHouseID = data.WareHouseID;
													// This adds up over all sub-items and packaging
													// rows, giving the box amount for the whole
													// combination line.
													data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
													// If two rows build the same key, the map keeps only
													// the last entry, but ypxAmount has already added
													// both.
													mYpxData.put(packMaterID+MaterID+data.MaterID+mater.SalesCategoryID,packmaterData);

												}

											}
											lmp.close();
										}
									} while (li.moveToNext());

								}
								li.close();
							}
						}
						mBuyData.set(i, data);
					}
				}
			}

			//明细耗材
			for(BasMaterielData data : mBuyData){
				if(data.loc_buy>0 && data.SalesCategoryID!=71){
					data.ypxAmount=0;
					String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
					Cursor li= dbUser.getRawSql(sql, null);
					if(li!=null){
						if(li.getCount()>0){
							data.hasYpx=1;
							li.moveToFirst();
							do {
								String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
								String MaterID =li.getString(li.getColumnIndex("MaterID"));
								double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
								double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
								int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
								int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
								String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
								Cursor lmp= dbUser.getRawSql(sqla, null);
								if(lmp!=null){
									if(lmp.getCount()>0){
										lmp.moveToFirst();
										BasMaterielData packmaterData=BasMaterielData.getData(lmp);

										double packNum=0;
										if(salesunittype==1){ //销售时按大包装算箱数

											if(data.isSmall == 1){//按小包装销售
												// For example, loc_buy 12, baseconfactor 1,
												// ConFactor 6 and smallconfactor 2 give 12*1/6/2 =
												// 1.0 box.
												packNum=data.loc_buy*baseconfactor/data.ConFactor/smallconfactor;
											}else{//按大包装销售
												packNum=data.loc_buy/smallconfactor*baseconfactor;
											}
										}else{ //销售时按小包装算箱数

											if(data.isSmall == 1){//按小包装销售
												packNum = data.loc_buy/smallconfactor*baseconfactor;
											}else{//按大包装销售
												packNum = data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
											}
										}
										Log.i("ok", "packNum:"+packNum);
										if(packNum>0){
											packmaterData.PMaterID = MaterID;
											packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
											packmaterData.isSmall=packUnitType==1?0:1;
											freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
											packmaterData.LineType =18;
											packmaterData.pLineType =data.LineType;
											packmaterData.mPeriodpromotionid=data.periodpromotionid;
											packmaterData.periodpromotionid=data.periodpromotionid;
											packmaterData.perioddetailid=data.perioddetailid;

											packmaterData.UnitType=packUnitType+"";
											packmaterData.WareHouseID= data.WareHouseID;
											// yhPrice is read only after both pricing calls have
											// run, so the amount uses whatever they leave.
											ypxByRecentDatas( packmaterData );
											data.ypxAmount +=StrUtil.nullToDouble( packmaterData.yhPrice)*packmaterData.loc_buy;
											// The key carries the line type and the promotion id,
											// so the same box for the same goods under different
											// promotions stays in separate entries.
											mYpxData.put(packMaterID+MaterID+ data.LineType+StrUtil.nullToStr(data.periodpromotionid) ,packmaterData);

										}

									}
									lmp.close();
								}
							} while (li.moveToNext());

						}
						li.close();
					}
				}
			}
			//商品交易的货品赠
			for(BasMaterielData data:addDatas){
				// Reset before the quantity check, so zero-quantity gift lines end with 0.
				// Zero-quantity detail lines above keep their previous ypxAmount.
				data.ypxAmount=0;
				if(data.loc_buy>0){
					String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
					Cursor li= dbUser.getRawSql(sql, null);
					if(li!=null){
						if(li.getCount()>0){
							data.hasYpx=1;
							li.moveToFirst();
							do {
								String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
								String MaterID =li.getString(li.getColumnIndex("MaterID"));
								double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
								double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
								int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
								int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
								String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
								Cursor lmp= dbUser.getRawSql(sqla, null);
								if(lmp!=null){
									if(lmp.getCount()>0){
										lmp.moveToFirst();
										BasMaterielData packmaterData=BasMaterielData.getData(lmp);

										double packNum=0;
										if(salesunittype==1){ //销售时按大包装算箱数

											if(data.isSmall == 1){//按小包装销售
												packNum=data.loc_buy*baseconfactor/data.ConFactor/smallconfactor;
											}else{//按大包装销售
												packNum=data.loc_buy/smallconfactor*baseconfactor;
											}
										}else{ //销售时按小包装算箱数

											if(data.isSmall == 1){//按小包装销售
												packNum = data.loc_buy/smallconfactor*baseconfactor;
											}else{//按大包装销售
												packNum = data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
											}
										}
										Log.i("ok", "packNum:"+packNum);
										if(packNum>0){
											packmaterData.PMaterID = MaterID;
											packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
											packmaterData.isSmall=packUnitType==1?0:1;
											freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
											packmaterData.LineType =18;
											packmaterData.pLineType =data.LineType;
											packmaterData.mPeriodpromotionid=data.periodpromotionid;
											packmaterData.periodpromotionid=data.periodpromotionid;
											packmaterData.perioddetailid=data.perioddetailid;

											packmaterData.UnitType=packUnitType+"";
											packmaterData.WareHouseID= data.WareHouseID;
											ypxByRecentDatas( packmaterData );
											data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
											mYpxData.put(packMaterID+MaterID+ data.LineType+ StrUtil.nullToStr(data.periodpromotionid) ,packmaterData);

										}

									}
									lmp.close();
								}
							} while (li.moveToNext());

						}
						li.close();
					}
				}
			}

			//促销政策的单据类型：txtTop为1或4时取51，其余取53
			int mSalesType = 53;
			if (txtTop ==1 || txtTop==4) {
				mSalesType = 51;
			}

			// Sale lines get boxes only when the customer has a matching promotion flagged
			// isbottlebox=1. Nothing checks loc_buy first, but a count of 0 or less is filtered by
			// packNum>0. customerData and mSaleData must be non-null.
			for(BasMaterielData data : mSaleData){
				data.ypxAmount=0;
				String salesSql="select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where " +
						"b.CustomerID='"+StrUtil.nullToStr( customerData .CustomerID )+"' and a.isbottlebox=1 and a.billtype_code='"+mSalesType+"' and a.MaterID='"+data.MaterID+"' and a.promotionid='"+data.Promotionpolicy+"'";
				Cursor salesCursor=dbUser .getRawSql(salesSql,null);
				if(salesCursor!=null){
					if(salesCursor.getCount()>0){
						String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
						Cursor li= dbUser.getRawSql(sql, null);
						if(li!=null){
							if(li.getCount()>0){
								data.hasYpx=1;
								li.moveToFirst();
								do {
									String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
									String MaterID =li.getString(li.getColumnIndex("MaterID"));
									double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
									double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
									int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
									int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
									String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
									Cursor lmp= dbUser.getRawSql(sqla, null);
									if(lmp!=null){
										if(lmp.getCount()>0){
											lmp.moveToFirst();
											BasMaterielData packmaterData=BasMaterielData.getData(lmp);

											double packNum=0;
											if(salesunittype==1){ //销售时按大包装算箱数

												if(data.isSmall == 1){//按小包装销售
													packNum=data.loc_buy*baseconfactor/data.ConFactor/smallconfactor;
												}else{//按大包装销售
													packNum=data.loc_buy/smallconfactor*baseconfactor;
												}
											}else{ //销售时按小包装算箱数

												if(data.isSmall == 1){//按小包装销售
													packNum = data.loc_buy/smallconfactor*baseconfactor;
												}else{//按大包装销售
													packNum = data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
												}
											}
											if(packNum>0){
												packmaterData.PMaterID = MaterID;
												packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被
												packmaterData.isSmall=packUnitType==1?0:1;
												freshBottPricePolicy(packmaterData,packmaterData.loc_buy);
												packmaterData.LineType =18;
												packmaterData.isSale=1;
												packmaterData.pLineType =data.LineType;
												packmaterData.Promotionpolicy =StrUtil.nullToStr(data.Promotionpolicy );
												packmaterData.PPMaterID =data.PMaterID;
												packmaterData.UnitType=packUnitType+"";
												packmaterData.WareHouseID= data.WareHouseID;
												data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
												// The key is prefixed with the sale line's PMaterID
												// and ends with its promotion, so it stays apart
												// from the detail-line keys above.
												mYpxData.put(StrUtil.nullToStr( data.PMaterID)+packMaterID+ MaterID+ data.LineType+packmaterData.Promotionpolicy,packmaterData);

											}

										}
										lmp.close();
									}
								} while (li.moveToNext());

							}
							li.close();
						}
					}
					// Closed only after the packaging lookups for this line are done.
					salesCursor .close();
				}
			}

		}else{
			//按进货价计算包装箱金额
			for(BasMaterielData data : mBuyData){
				data.ypxAmount=0;
				String sql="select * from Bas_Materiel_packaging where MaterID='"+data.MaterID+"' and isvalid=1";
				Cursor li= dbUser.getRawSql(sql, null);
				if(li!=null){
					if(li.getCount()>0){
						data.hasYpx=1;
						li.moveToFirst();
						do {
							String packMaterID=li.getString(li.getColumnIndex("packMaterID"));//包装箱商品Id
							String MaterID =li.getString(li.getColumnIndex("MaterID"));
							double baseconfactor=li.getDouble(li.getColumnIndex("baseconfactor"));
							double smallconfactor=li.getDouble(li.getColumnIndex("smallconfactor"));
							int salesunittype = li.getInt(li.getColumnIndex("salesunittype"));//销售时单位取值，1为大包装，2为小包装
							int packUnitType = li.getInt(li.getColumnIndex("pkgunittype"));//包装箱对应的包装单位，1为大包装，2为小包装
							String sqla="select * from Bas_Materiel where MaterID='"+packMaterID+"'";
							Cursor lmp= dbUser.getRawSql(sqla, null);
							if(lmp!=null){
								if(lmp.getCount()>0){
									lmp.moveToFirst();
									BasMaterielData packmaterData=BasMaterielData.getData(lmp);
									double packNum=0;
									if(salesunittype==1){ //销售时按大包装算箱数

										if(data.isSmall == 1){//按小包装销售
											// For example, loc_buy 12, ConFactor 6, smallconfactor
											// 2 and baseconfactor 1 give 12/6/2*1 = 1.0 box.
											packNum=data.loc_buy/ data.ConFactor/smallconfactor*baseconfactor;
										}else{//按大包装销售
											packNum=data.loc_buy/smallconfactor*baseconfactor;
										}
									}else{ //销售时按小包装算箱数

										if(data.isSmall == 1){//按小包装销售
											packNum=data.loc_buy/smallconfactor*baseconfactor;
										}else{//按大包装销售
											packNum=data.loc_buy*data.ConFactor/smallconfactor*baseconfactor;
										}
									}
									if(packNum>0){
										packmaterData.PMaterID = MaterID;
										packmaterData.loc_buy = (int)Math.ceil(packNum); //向上取整数被

										// This is the per-small-unit purchase price kept to six
										// decimals; PurchPrice 12 and ConFactor 24 give 0.5.
										packmaterData.yhPrice = StrUtil.formatDouble(packmaterData.PurchPrice/packmaterData.ConFactor, "0.000000");
										packmaterData.LineType =18;
										packmaterData.pLineType =data.LineType;
										packmaterData.isSmall=packUnitType==1?0:1;
										packmaterData.UnitType=packUnitType+"";
										data.ypxAmount +=packmaterData.yhPrice*packmaterData.loc_buy;
										// The key holds only the box and the goods, so the same
										// goods on two lines share one entry, and the later line
										// replaces the earlier.
										mYpxData.put(packMaterID+MaterID,packmaterData);

									}

								}
								lmp.close();
							}
						} while (li.moveToNext());

					}
					li.close();
				}
			}
		}

	}
}
