package com.miterex.dms.ui.activity.visit;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMainAct extends BaseActivity2 {
	private CustomerData customerData;

	private String id;
	private int txtTop;
	private HashMap<String, BasMaterielData> mSaleData;

	private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();

	private double saleNum;
	private int Isdiscountcost;
	protected HashMap<String, BasMaterielData> mBuyData;
	private HashMap<String, BasMaterielData> mAllData;

	/**
	 * Rebuilds the promotion rows under one cart line and syncs the gift lines kept in mSaleData
	 * and mBuyData with them. Every promotion, material and gift lookup is a separate query per
	 * row, so the cost grows with promotions times rows.
	 */
	private void freshSaleProm(final BasMaterielData obj, final BasMaterielData buyObj,
			final RecyclerViewContentAdapter.ContentViewHolder holder) {
		// Clearing before the early return means a plan-order line shows no leftover rows from an
		// earlier bind of the same holder.
		holder.llPromAdd.removeAllViews();
		if (obj.IsPLANOrder == 1)
			return;

		DBUtil dbUser = TrSetData.getDbUser();

		// Only lines that are not isAdd and have no periodpromotionid get promotion rows. The
		// others just show their price in the else branch.
		if (obj.isAdd == false
				&& (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {

			Cursor cursor;
			Cursor cursor1;
			String billtype_code;
			// The same txtTop values 1 and 4 also pick the " 送 " label below, so the bill type and
			// the label stay in step.
			if (txtTop == 1 || txtTop == 4) {
				billtype_code = "51";
			} else {
				billtype_code = "53";
			}
			cursor = dbUser.getRawSql(
					"select * from Bas_Customer_Mater_Promotion"
							+ " where CustomerID=?"
							+ " and MaterID=?"
							+ " and exists(select 1 from Bas_Sales_Promotion"
							+ " where billtype_code=?"
							+ " and Bas_Sales_Promotion.promotionid = "
							+ "Bas_Customer_Mater_Promotion.promotionid)",
					new String[] { String.valueOf(customerData.CustomerID),
							String.valueOf(obj.MaterID), billtype_code });

			List custMaterPromList = BaseMaterPromotion.getListData(cursor);

			// The panel is shown only for LineType 11 with at least one customer promotion. The
			// outer cursor is closed after this branch either way.
			if (custMaterPromList != null && custMaterPromList.size() > 0
					&& obj.LineType == 11) {
				holder.llPromAdd.setVisibility(View.VISIBLE);
				for (int i = 0; i < custMaterPromList.size(); i++) {
					String promotionid = ((BaseMaterPromotion) custMaterPromList
							.get(i)).promotionid;
					// Dates are compared as text, inclusive at both ends. This works only if
					// stored Startdate and enddate use the same yyyy-MM-dd form, so that string
					// order equals date order.
					String today = DateUtil.getDateStr("yyyy-MM-dd");
					cursor1 = dbUser.getRawSql("select * from Bas_Sales_Promotion"
							+ " where promotionid=?"
							+ " and billtype_code=? and sequence=?"
							+ " and Startdate<=? and enddate>=?",
							new String[] { String.valueOf(promotionid), billtype_code,
									String.valueOf(((BaseMaterPromotion) custMaterPromList.get(i)).sequence),
									String.valueOf(today), String.valueOf(today) });
					List list = new ArrayList();
					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();
						list = BaseSalePromotion.getListData(cursor1);
					}

					if (cursor1 != null)
						cursor1.close();

					if (list != null && list.size() > 0) {

						for (int j = 0; j < list.size(); j++) {
							View itemView = View.inflate(SjddgwcMainAct.this,
									R.layout.promotion_item_select1, null);
							final RelativeLayout llProm = (RelativeLayout) itemView
									.findViewById(R.id.llProm);
							final TextView tvPromName = (TextView) itemView
									.findViewById(R.id.text);
							final TextView tvPromNum = (TextView) itemView
									.findViewById(R.id.tvGiftNum);
							final TextView tvLabel = (TextView) itemView
									.findViewById(R.id.tvPromLabel);
							final ImageView tvCheck = (ImageView) itemView
									.findViewById(R.id.ivCheckLabel);
							BaseSalePromotion prom = (BaseSalePromotion) list
									.get(j);
							holder.llPromAdd.addView(itemView);

							// The click listener and the sibling loops read the promotion back
							// from the tag. Every child of llPromAdd must carry a
							// BaseSalePromotion tag.
							itemView.setTag(prom);

							Cursor cursor2 = dbUser.getRawSql(
									"select * from Bas_Materiel where MaterID=?",
									new String[] { String.valueOf(prom.MaterID) });
							BasMaterielData basMaterielDataProm = null;
							if (cursor2 != null) {
								if (cursor2.getCount() > 0) {
									cursor2.moveToFirst();
									basMaterielDataProm = BasMaterielData
											.getData(cursor2);
									basMaterielDataProm.isbottlebox = prom.isbottlebox;
								}
								cursor2.close();
							}
							// If the gift material is not found, the inflated row stays empty,
							// with no text and no listener.
							if (basMaterielDataProm != null) {
								String promStr = "";
								// Type 1 is a quantity threshold in the unit given by UnitType,
								// and type 2 is a money threshold. For example, Amount 10 with
								// UnitType 1 gives "满 10" followed by the line's BasicUnitName.
								if (prom.promotiontype == 1) {
									promStr = "" + prom.Amount
											+ (prom.UnitType == 1 ? obj.BasicUnitName
													: obj.SmallestUnitName);
								} else if (prom.promotiontype == 2) {
									promStr = "¥" + prom.Amount;
								} else {
									promStr = "";
								}
								String promStr1 = "";
								if (txtTop == 1 || txtTop == 4) {
									promStr1 = " 送 ";
								} else if (txtTop == 2 || txtTop == 5) {
									promStr1 = " 退 ";
								} else {
									promStr1 = "";
								}
								promStr = "满 " + promStr + promStr1
										+ basMaterielDataProm.MaterName + " "
										+ prom.Rebateqty
										+ (prom.RebateUnitType == 1 ? basMaterielDataProm.BasicUnitName
												: basMaterielDataProm.SmallestUnitName)
										+ "(¥" + prom.Rebateprice + "/"
										+ (prom.RebateUnitType == 1 ? basMaterielDataProm.BasicUnitName
												: basMaterielDataProm.SmallestUnitName)
										+ ")";

								if (prom.minsalesprice > 0) {
									promStr += "\n最低购买单价：¥" + prom.minsalesprice;
								}

								tvPromName.setText(promStr);
								// saleNum is overwritten for every row, so it holds the last row's
								// Rebateqty.
								saleNum = prom.Rebateqty;

								// 计算马上需要的累计销售额需要用的
								double totalNum = StrUtil.formatDouble(
										StrUtil.nullToBigDecimal(obj.loc_buy)
												.multiply(
														StrUtil.nullToBigDecimal(obj.yhPrice)),
										"0.00");
								// buyNum is in smallest units. With isSmall 0, loc_buy 3 and
								// ConFactor 12, buyNum is 36.
								double buyNum = 0;
								if (buyObj.isSmall == 1) {
									buyNum = buyObj.loc_buy;
								} else {
									buyNum = buyObj.loc_buy * buyObj.ConFactor;
								}

								int rebateNum = 0;
								boolean visible = false;
								if (prom.promotiontype == 1) {
									// With UnitType 1 the threshold is in basic units, so it is
									// scaled to smallest units. Amount 2 and ConFactor 12 need 24;
									// buying 50 gives a multiple of 2, so rebateNum is 2 ×
									// Rebateqty. Amount 0 grants one Rebateqty and avoids dividing
									// by zero.
									if (prom.UnitType == 1) {
										if (buyNum >= prom.Amount
												* buyObj.ConFactor
												&& buyNum >= prom.minRebateqty
														* buyObj.ConFactor) {
											if (prom.minsalesprice > 0) {
												double tmpsaleprice = 0;
												// The minimum price is checked per basic unit, so a
												// price entered per small unit is multiplied by
												// ConFactor.
												if (buyObj.isSmall == 1) {
													tmpsaleprice = buyObj.yhPrice
															* buyObj.ConFactor;
												} else {
													tmpsaleprice = buyObj.yhPrice;
												}
												if (tmpsaleprice >= prom.minsalesprice) {
													visible = true;

													// 计算满足量的整倍数
													if (prom.Amount == 0) {
														rebateNum = (int) prom.Rebateqty;
													} else {
														int multining = (int) (buyNum / (prom.Amount * buyObj.ConFactor));
														rebateNum = (int) (multining * prom.Rebateqty);
													}
												}
											} else {
												visible = true;

												// 计算满足量的整倍数
												if (prom.Amount == 0) {
													rebateNum = (int) prom.Rebateqty;
												} else {
													int multining = (int) (buyNum / (prom.Amount * buyObj.ConFactor));
													rebateNum = (int) (multining * prom.Rebateqty);
												}
											}
										}
									} else {
										// Here Amount and minRebateqty are compared to buyNum
										// without scaling.
										if (buyNum >= prom.minRebateqty
												&& buyNum >= prom.Amount) {
											if (prom.minsalesprice > 0) {
												double tmpsaleprice = 0;
												if (buyObj.isSmall == 1) {
													tmpsaleprice = buyObj.yhPrice
															* buyObj.ConFactor;
												} else {
													tmpsaleprice = buyObj.yhPrice;
												}
												if (tmpsaleprice >= prom.minsalesprice) {
													visible = true;

													// 计算满足量的整倍数
													if (prom.Amount == 0) {
														rebateNum = (int) prom.Rebateqty;
													} else {
														int multining = (int) (buyNum / prom.Amount);
														rebateNum = (int) (multining * prom.Rebateqty);
													}
												}
											} else {
												visible = true;

												// 计算满足量的整倍数
												if (prom.Amount == 0) {
													rebateNum = (int) prom.Rebateqty;
												} else {
													int multining = (int) (buyNum / prom.Amount);
													rebateNum = (int) (multining * prom.Rebateqty);
												}
											}
										}
									}
								} else if (prom.promotiontype == 2) {
									// totalNum comes from obj rounded to 0.00. loc_buy 5 at
									// yhPrice 20.5 gives 102.50; with Amount 50 the multiple is 2.
									if (totalNum >= prom.Amount) {
										visible = true;
										// 计算满足量的整倍数
										if (prom.Amount == 0) {
											rebateNum = (int) prom.Rebateqty;
										} else {
											double multining = (int) (totalNum / prom.Amount);
											rebateNum = (int) (multining * prom.Rebateqty);
										}
									}
								}

								/*** 如果已经在选中促销中的包含的商品，那么就显示为已选中状态 */
								if (mSaleData != null && mSaleData.size() > 0) {
									// A promotion is marked selected when a gift in mSaleData
									// matches it on PMaterID, Promotionpolicy and sequence. That
									// triple identifies a gift line everywhere in this method.
									for (BasMaterielData bas_go_materprom : mSaleData.values()) {
										if (buyObj.MaterID
												.equals(bas_go_materprom.PMaterID)
												&& bas_go_materprom.Promotionpolicy
														.equals(prom.promotionid)
												&& bas_go_materprom.sequence == prom.sequence) {
											prom.select = true;
											bas_go_materprom.iscostsharing = prom.iscostsharing;
										}
									}
								}

								// The styling below reads select before the loop at 315 resets it
								// from isSelect.
								prom.isVisible = visible;
								if (prom.select) {
									llProm.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_round_lightblue));
									tvPromName.setTextColor(getResources()
											.getColor(R.color.color_sub_yellow));
									tvPromNum.setTextColor(getResources()
											.getColor(R.color.color_text_main));
									tvLabel.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_circle_orange));
									tvCheck.setVisibility(View.VISIBLE);
									tvCheck.setImageResource(R.drawable.icon_corner_checked);
								} else {
									tvPromName.setTextColor(getResources()
											.getColor(R.color.color_text_main));
									tvPromNum.setTextColor(getResources()
											.getColor(R.color.color_text_main));
									tvLabel.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_circle_gray));

									if (prom.isVisible) {
										llProm.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_round_lightblue));
										tvCheck.setVisibility(View.VISIBLE);
										tvCheck.setImageResource(R.drawable.icon_corner_unchecked);
									} else {
										llProm.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_round_gray));
										tvCheck.setVisibility(View.GONE);
									}
								}

								/*** 刷新购物车中选中的数量 */
								if (mSaleData != null && mSaleData.size() > 0) {
									for (BasMaterielData bas_go_materprom : mSaleData.values()) {

										if (bas_go_materprom.PMaterID
												.equals(obj.MaterID)
												&& bas_go_materprom.Promotionpolicy
														.equals(prom.promotionid)
												&& bas_go_materprom.sequence == prom.sequence) {
											prom.select = bas_go_materprom.isSelect == 1 ? true
													: false;
											// The existing gift line's quantity follows the
											// rebateNum worked out for this row.
											bas_go_materprom.loc_buy = rebateNum;
										}
									}
								}

								// 如果累计销售额大于免费数量则显示
								if (visible) {
									tvPromNum.setVisibility(View.VISIBLE);
									// 一种促销情况下，默认选中
									if (custMaterPromList.size() == 1
											&& list.size() == 1) {
										llProm.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_round_lightblue));
										tvPromName.setTextColor(getResources()
												.getColor(
														R.color.color_sub_yellow));
										tvPromNum.setTextColor(getResources()
												.getColor(
														R.color.color_text_main));
										tvLabel.setBackground(getResources()
												.getDrawable(
														R.drawable.shape_circle_orange));
										tvCheck.setVisibility(View.VISIBLE);
										tvCheck.setImageResource(R.drawable.icon_corner_checked);

										prom.select = true;

										// The material is re-read so the gift line is a separate
										// object from the one used for the row text.
										Cursor cursor3 = dbUser.getRawSql(
												"select * from Bas_Materiel where MaterID=?",
												new String[] { String.valueOf(prom.MaterID) });
										BasMaterielData basMaterielDataProm2 = null;

										if (cursor3 != null) {
											if (cursor3.getCount() > 0) {
												cursor3.moveToFirst();
												basMaterielDataProm2 = BasMaterielData
														.getData(cursor3);
												basMaterielDataProm2.isbottlebox = prom.isbottlebox;
												if (prom.promotiontype == 1) {
													// 计算满足量的整倍数
													double buyNum1 = 0.00;
													if (buyObj.isSmall == 1)
														buyNum1 = buyObj.loc_buy;
													else
														buyNum1 = buyObj.loc_buy
																* buyObj.ConFactor;
													if (prom.UnitType == 1) {
														if (prom.Amount == 0) {
															rebateNum = (int) prom.Rebateqty;
														} else {
															int multining = (int) (buyNum1 / (prom.Amount * buyObj.ConFactor));

															// A maxRebateqty of 0 means no cap. Otherwise the
															// quantity is min(multiple × Rebateqty,
															// maxRebateqty): a multiple of 3, Rebateqty 2 and
															// max 5 give 5.
															if (prom.maxRebateqty == 0) {
																basMaterielDataProm2.loc_buy = (int) (multining * prom.Rebateqty);
																rebateNum = basMaterielDataProm2.loc_buy;
															} else {
																if (multining
																		* prom.Rebateqty >= prom.maxRebateqty) {
																	basMaterielDataProm2.loc_buy = (int) prom.maxRebateqty;
																	rebateNum = basMaterielDataProm2.loc_buy;
																} else {
																	basMaterielDataProm2.loc_buy = (int) (multining * prom.Rebateqty);
																	rebateNum = basMaterielDataProm2.loc_buy;
																}
															}
														}
													} else {
														if (prom.Amount == 0) {
															rebateNum = (int) prom.Rebateqty;
														} else {
															// The multiple stays fractional here, so the cap
															// test uses the untruncated value while loc_buy uses
															// the truncated one. buyNum1 25 with Amount 10 gives
															// 2.5; with Rebateqty 2, 5.0 is tested against the
															// max and loc_buy is 4. With no cap, rebateNum keeps
															// its earlier value.
															double multining = (buyNum1 / prom.Amount);
															if (prom.maxRebateqty == 0) {
																basMaterielDataProm2.loc_buy = (int) (((int) multining) * prom.Rebateqty);
															} else {
																if (multining
																		* prom.Rebateqty >= prom.maxRebateqty) {
																	basMaterielDataProm2.loc_buy = (int) prom.maxRebateqty;
																	rebateNum = basMaterielDataProm2.loc_buy;
																} else {
																	basMaterielDataProm2.loc_buy = (int) (((int) multining) * prom.Rebateqty);
																	rebateNum = basMaterielDataProm2.loc_buy;
																}
															}
														}
													}
												} else if (prom.promotiontype == 2) {
													double totalNum1 = StrUtil
															.formatDouble(
																	StrUtil.nullToBigDecimal(
																			obj.loc_buy)
																			.multiply(
																					StrUtil.nullToBigDecimal(obj.yhPrice)),
																	"0.00");

													// 计算满足量的整倍数
													if (prom.Amount == 0) {
														rebateNum = (int) prom.Rebateqty;
													} else {
														double multining = (totalNum1 / prom.Amount);
														// For money thresholds the multiple itself is
														// compared with maxRebateqty and minRebateqty. Below
														// minRebateqty, neither loc_buy nor rebateNum is
														// changed.
														if (multining >= prom.maxRebateqty) {
															basMaterielDataProm2.loc_buy = (int) prom.maxRebateqty;
															rebateNum = basMaterielDataProm2.loc_buy;
														} else if (multining >= prom.minRebateqty) {
															basMaterielDataProm2.loc_buy = (int) (((int) multining) * prom.Rebateqty);
															rebateNum = basMaterielDataProm2.loc_buy;
														}
													}
												}

												// These fields tie the gift to its parent line.
												// isSmall is the inverse of RebateUnitType.
												basMaterielDataProm2.LineType = 12;
												basMaterielDataProm2.PMaterID = obj.MaterID;
												basMaterielDataProm2.SalePrice = prom.Rebateprice;
												basMaterielDataProm2.Promotionpolicy = prom.promotionid;
												basMaterielDataProm2.sequence = prom.sequence;
												basMaterielDataProm2.isSmall = prom.RebateUnitType == 1 ? 0
														: 1;
												if (basMaterielDataProm2.uuid == null) {
													basMaterielDataProm2.uuid = UUID
															.randomUUID()
															.toString();
												}
											}

											cursor3.close();
										}

										basMaterielDataProm = basMaterielDataProm2;

										// uuid
										basMaterielDataProm.uuid = UUID
												.randomUUID().toString();
										basMaterielDataProm.yhPrice = basMaterielDataProm.SalePrice;
										basMaterielDataProm.isSale = 1;
										basMaterielDataProm.iscostsharing = prom.iscostsharing;
										basMaterielDataProm.PMaterID = obj.MaterID;

										// Only the first matching gift is removed. The break also
										// ends iteration over values() right after the removal, so
										// the iterator is not advanced over a modified map.
										if (mSaleData != null
												&& mSaleData.size() > 0) {
											for (BasMaterielData bas_goods : mSaleData
													.values()) {
												if (obj.MaterID
														.equals(bas_goods.PMaterID)
														&& prom.promotionid
																.equals(bas_goods.Promotionpolicy)
														&& prom.sequence == bas_goods.sequence) {
													mSaleData
															.remove(bas_goods.uuid);
													mBuyData.remove(bas_goods.uuid);
													if (mYpxData != null
															&& mYpxData.size() > 0) {
														for (BasMaterielData basMaterielData : mYpxData
																.values()) {
															if (basMaterielData.PMaterID
																	.equals(bas_goods.MaterID)) {
																// mBuyData holds these entries under MaterID +
																// PMaterID + pLineType, not under a uuid.
																mBuyData.remove(basMaterielData.MaterID
																		+ basMaterielData.PMaterID
																		+ basMaterielData.pLineType);
															}
														}
													}
													break;
												}
											}
										}

										// 赠品也要从商品列表中取一些数据
										if (mAllData != null)
										{
											// mAllData is keyed by MaterID, LineType, PMaterID and
											// Promotionpolicy joined as text. Only WareHouseID is
											// copied from it.
											String cols = StrUtil
													.nullToStr(basMaterielDataProm.MaterID)
													+ StrUtil
															.nullToStr(basMaterielDataProm.LineType)
													+ StrUtil
															.nullToStr(basMaterielDataProm.PMaterID)
													+ StrUtil
															.nullToStr(basMaterielDataProm.Promotionpolicy);
											BasMaterielData bas_goods = mAllData
													.get(cols);
											if (bas_goods != null) {
												basMaterielDataProm.WareHouseID = bas_goods.WareHouseID;
											}
										}

										mSaleData.put(
												basMaterielDataProm.uuid,
												basMaterielDataProm);

										/*** 刷新是否有瓶箱换算 */
										freshBottleBox();
										// 刷新条码数、瓶数、箱数
										freshBarPrice();

									}
									tvPromNum.setText("×" + rebateNum);
									itemView.setClickable(true);
									itemView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											BaseSalePromotion promotion = (BaseSalePromotion) v
													.getTag();
											// An ismorepolicy 1 row toggles on its own. Turning it
											// on clears only the sibling rows with ismorepolicy 0.
											// An ismorepolicy 0 row is single choice: selecting it
											// clears every other row, and each row is then
											// refreshed.
											if (promotion.ismorepolicy == 1) {
												promotion.select = !promotion.select;

												freshSalePromOnChange(v,
														promotion, obj,
														buyObj, holder);
												if (promotion.select) {
													for (int i = 0; i < holder.llPromAdd
															.getChildCount(); i++) {
														View vv = holder.llPromAdd
																.getChildAt(i);
														BaseSalePromotion prom1 = (BaseSalePromotion) vv
																.getTag();
														if (promotion == prom1) {
															continue;
														} else {
															if (prom1.ismorepolicy == 0) {
																prom1.select = false;
																freshSalePromOnChange(
																		vv,
																		prom1,
																		obj,
																		buyObj,
																		holder);
															} else {
																continue;
															}
														}
													}
												}
											} else {
												if (promotion.select) {
													promotion.select = false;
													freshSalePromOnChange(v,
															promotion, obj,
															buyObj, holder);
												} else {
													promotion.select = true;
													for (int i = 0; i < holder.llPromAdd
															.getChildCount(); i++) {
														View vv = holder.llPromAdd
																.getChildAt(i);
														BaseSalePromotion prom1 = (BaseSalePromotion) vv
																.getTag();
														if (promotion != prom1) {
															prom1.select = false;
														}
														freshSalePromOnChange(
																vv, prom1,
																obj, buyObj,
																holder);
													}
												}
											}

											/*** 刷新是否有瓶箱换算 */
											freshBottleBox();
											// 刷新条码数、瓶数、箱数
											freshBarPrice();

											// 根据组合单行折扣率,刷新一行折扣金额和行总金额
											if (txtTop == 1) {
												calcuDiscMoney1();
											} else if (txtTop == 4) {
												if (Isdiscountcost == 1) {
													calcuDiscMoney1();
												}
											}
											// 刷新一行预提现
											freshSaleYpx(obj, holder);
											// 刷新一行小计和总额
											freshItemPrice(obj,
													holder.tvXj,
													holder.tvTotal);
										}
									});

								}
								// 如果累计销售额小于满足数量则不显示
								else {

									/*** 如果已经在选中促销中的包含的商品，那么就要删除 */
									if (mSaleData != null && mSaleData.size() > 0) {
										// The gift is dropped when its threshold is no longer met.
										// As above, only the first match is removed, and the break
										// stops iteration after the map is modified.
										for (BasMaterielData bas_go_materprom : mSaleData
												.values()) {
											if (obj.MaterID
													.equals(bas_go_materprom.PMaterID)
													&& prom.promotionid
															.equals(bas_go_materprom.Promotionpolicy)
													&& prom.sequence == bas_go_materprom.sequence) {
												mSaleData
														.remove(bas_go_materprom.uuid);
												mBuyData.remove(bas_go_materprom.uuid);
												if (mYpxData != null
														&& mYpxData.size() > 0) {
													for (BasMaterielData basMaterielData : mYpxData
															.values()) {
														if (basMaterielData.PMaterID
																.equals(bas_go_materprom.MaterID)) {
															mBuyData.remove(basMaterielData.MaterID
																	+ basMaterielData.PMaterID
																	+ basMaterielData.pLineType);
														}
													}
												}

												/*** 刷新是否有瓶箱换算 */
												freshBottleBox();
												// 刷新条码数、瓶数、箱数
												freshBarPrice();
												break;
											}
										}
									}

									tvPromNum.setVisibility(View.GONE);
									tvPromName
											.setTextColor(getResources()
													.getColor(
															R.color.color_text_sub));
									tvPromNum
											.setTextColor(getResources()
													.getColor(
															R.color.color_text_sub));
									tvLabel.setBackground(getResources()
											.getDrawable(
													R.drawable.shape_circle_gray));
									tvCheck.setVisibility(View.GONE);
									// This row gets no listener, so it cannot be toggled.
									itemView.setClickable(false);
								}
							}
						}
					}

				}
			} else {
				holder.llPromAdd.setVisibility(View.GONE);
			}

			if (cursor != null)
				cursor.close();
		} else {
			holder.tvPrice.setText("¥"
					+ StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
		}

		/*** 刷新预提现1 */
		freshSaleYpx(obj, holder);
	}
}
