package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddMainAct extends BaseActivity3 {

	private ListView m_list_content;

	protected List<BasMaterielData> mListContentData = new ArrayList<>();

	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
	protected HashMap<String, BasMaterielData> addData = new HashMap<>();
	private HashMap<String, DgOrderLine> allDgData;

	private BaseListAdapter<BasMaterielData> contentAdapter;

	private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
	private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;

	private int txtTop;
	private boolean IsShowPrice;
	private String CustomerID, CustTypeID;

	private boolean isCommit; // 是否提交的订单

	private boolean AppCheckInventory;

	// 1: self pickup price, 2: delivery price, 3: supply price
	private int isZt = 2;

	/**
	 * Binds one material row: restores the quantity and prices from mBuyData, picks the price from
	 * the matching price-policy tier, and wires the row's listeners.
	 */
	private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
		public View onGetView(Context context, int position, BasMaterielData oneData,
				View convertView) {
			ContentViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(SjddMainAct.this, R.layout.mater_select_item, null);
				holder = new ContentViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ContentViewHolder) convertView.getTag();
			}

			holder.setPos(position);

			Log.i("ok", "刷新商品列表");
			// LineType is derived on every render: category 71 gives 17 and everything else gives
			// 11. It is part of the mBuyData key, so changing this mapping orphans existing
			// entries.
			if (oneData.SalesCategoryID == 71) {
				oneData.LineType = 17;
			} else {
				oneData.LineType = 11;
			}

			if (oneData.isProm) {
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				holder.ivMaterProm.setImageResource(R.drawable.promotion);
			} else {
				holder.ivMaterProm.setVisibility(View.GONE);
			}
			holder.tvMaterName.setText(oneData.MaterName);
			holder.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
			holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));
			int loc_buy = 0;

			// Order lines in mBuyData are keyed by MaterID + LineType + period promotion id +
			// period detail id, with null ids as empty text. For example, MaterID "1001", LineType
			// 11 and no promotion give "100111". LineType must be set before any lookup, or the
			// key will not match.
			BasMaterielData obj = mBuyData.get(oneData.MaterID + oneData.LineType
					+ StrUtil.nullToStr(oneData.periodpromotionid)
					+ StrUtil.nullToStr(oneData.perioddetailid));

			if (obj != null) {
				loc_buy = StrUtil.nullToInt(obj.loc_buy);

				oneData.IsPLANOrder = obj.IsPLANOrder;
				oneData.isSmall = obj.isSmall;
				oneData.loc_buy = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).loc_buy;

				oneData.SalePrice = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).SalePrice;
				oneData.SmallPrice = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).SmallPrice;
				oneData.yhPrice = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).yhPrice;

				// Manual prices are stored in the line's chosen unit, and both unit prices are
				// rebuilt from them. For example, with ConFactor 12, a small-unit price of 2.5
				// gives a base price of 30, and a base price of 30 gives a small price of 2.5.
				if (oneData.isModify || oneData.isEditMater) {
					oneData.yhPrice = obj.yhPrice;
					if (oneData.isSmall == 1) {
						oneData.mBasPrice = oneData.yhPrice * oneData.ConFactor;
						oneData.mSmalPrice = oneData.yhPrice;
					} else {
						oneData.mBasPrice = oneData.yhPrice;
						oneData.mSmalPrice = oneData.yhPrice / oneData.ConFactor;
					}
				}

				oneData.isEditMater = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).isEditMater;
			}

			// Category 71 uses the base unit only.
			if (oneData.SalesCategoryID == 71) {
				holder.tvBaseLabel.setText(oneData.BasicUnitName);
				holder.tvSmallLabel.setVisibility(View.GONE);
			} else {
				holder.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				holder.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));

				if (oneData.isSmall == 1) {
					holder.tvSmallLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_blue));
					holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));

					holder.tvBaseLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_gray));
					holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
				} else {
					holder.tvBaseLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_blue));
					holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));

					holder.tvSmallLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_gray));
					holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
				}
			}

			if (IsShowPrice) {
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			} else {
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

			// Stock is shown only for txtTop 1, with a network connection, inventory checking on
			// and a category other than 71.
			if (txtTop == 1 && NetUtil.isNetWorkConn(SjddMainAct.this) && AppCheckInventory
					&& oneData.SalesCategoryID != 71) {
				holder.llStock.setVisibility(View.VISIBLE);
				holder.tvBaseNum.setText("" + oneData.BoxNum);
				holder.tvBaseUnit.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				// A zero small-unit stock hides the small part, so only boxes are shown.
				if (oneData.BottleNum == 0) {
					holder.tvSmallNum.setVisibility(View.GONE);
					holder.tvSmallUnit.setVisibility(View.GONE);
				} else {
					holder.tvSmallNum.setVisibility(View.VISIBLE);
					holder.tvSmallUnit.setVisibility(View.VISIBLE);
					holder.tvSmallNum.setText("" + oneData.BottleNum);
					holder.tvSmallUnit.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
				}

			} else {
				holder.llStock.setVisibility(View.GONE);
			}

			// This setText fires the row's TextWatcher (attached in setOnListtener), so it has to
			// come after setPos above. The watcher then calls refMaterielBuyNum and
			// freshPricePolicy with the shown count. Because the count equals the stored loc_buy,
			// the watcher keeps isModify from mBuyData instead of clearing it.
			holder.etNum.setText("" + loc_buy);

			// Plan orders show only the label of the unit already chosen.
			if (oneData.SalesCategoryID != 71) {
				if (oneData.IsPLANOrder == 0) {
					holder.tvBaseLabel.setVisibility(View.VISIBLE);
					holder.tvSmallLabel.setVisibility(View.VISIBLE);
				} else {
					if (oneData.isSmall == 1) {
						holder.tvSmallLabel.setVisibility(View.VISIBLE);
						holder.tvBaseLabel.setVisibility(View.GONE);
					} else {
						holder.tvBaseLabel.setVisibility(View.VISIBLE);
						holder.tvSmallLabel.setVisibility(View.GONE);
					}

				}
			}

			// Plan-order and manually modified lines skip the policy lookup and show the price
			// stored in mBuyData.
			if (oneData.IsPLANOrder != 0 || oneData.isModify) {
				if (obj != null) {
					oneData.SmallPrice = obj.SmallPrice;
					oneData.SalePrice = obj.SalePrice;
				}

				holder.tvOringinPrice.setVisibility(View.GONE);

				if (oneData.isEditMater && oneData.yhPrice != null) {
					holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
				} else {
					holder.tvCurrPrice.setText("¥"
							+ StrUtil.formatDoubleStr(oneData.isModify ? oneData.yhPrice
									: oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
									"0.00"));
				}

				if (IsShowPrice) {
					holder.tvCurrPrice.setVisibility(View.VISIBLE);
					if (oneData.IsPLANOrder == 1) {
						holder.tvOringinPrice.setVisibility(View.GONE);
					} else {
						if (oneData.isModify || oneData.isEditMater) {
							holder.tvOringinPrice.setVisibility(View.VISIBLE);
							holder.tvOringinPrice.setText("¥"
									+ StrUtil.formatDoubleStr(
											oneData.isSmall == 1 ? oneData.SmallPrice
													: oneData.SalePrice,
											"0.00"));
							holder.tvOringinPrice.getPaint().setFlags(
									Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
				} else {
					holder.tvCurrPrice.setVisibility(View.GONE);
				}
			} else {
				// price policies: customer first, then customer group, customer type, and finally general
				DBUtil dbUser = TrSetData.getDbUser();
				Cursor custCursor = dbUser.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });
				Cursor groupCursor = dbUser.getRawSql(
						"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });
				Cursor typeCursor = dbUser.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(CustTypeID), String.valueOf(oneData.MaterID) });
				Cursor allCursor = dbUser.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(oneData.MaterID) });

				List listData;
				// Only the first non-empty source is used, even when later ones also have rows.
				// The checks after the chain close whichever cursors were not consumed.
				if (custCursor != null && custCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(custCursor);
					custCursor.close();
				} else if (groupCursor != null && groupCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(groupCursor);
					groupCursor.close();
				} else if (typeCursor != null && typeCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(typeCursor);
					typeCursor.close();
				} else if (allCursor != null && allCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(allCursor);
					allCursor.close();
				} else {
					listData = null;
				}
				if (allCursor != null && !allCursor.isClosed()) {
					allCursor.close();
				}
				if (typeCursor != null && !typeCursor.isClosed()) {
					typeCursor.close();
				}
				if (groupCursor != null && !groupCursor.isClosed()) {
					groupCursor.close();
				}
				if (custCursor != null && !custCursor.isClosed()) {
					custCursor.close();
				}

				if (listData != null && listData.size() > 0) {
					// The count is compared in smallest units, and thresholds are MaxAmount *
					// ConFactor. For example, with ConFactor 12, 3 boxes become 36; against
					// MaxAmount 5 (threshold 60) that is below the tier.
					double num = StrUtil.nullToDouble(holder.etNum.getText().toString());
					if (oneData.isSmall != 1) {
						num *= oneData.ConFactor;
					}
					int index = 0;
					while (index < listData.size()) {
						BasePricePolicy policy = (BasePricePolicy) listData.get(index);
						index++;
						BasePricePolicy nextPolicy;
						if (index < listData.size()) {
							nextPolicy = (BasePricePolicy) listData.get(index);
						} else {
							nextPolicy = null;
						}
						// The count is below this tier's threshold, so the list price is shown.
						// There is no break: the policies are sorted by MaxAmount ascending, so
						// with a positive ConFactor every later tier lands here again and redraws
						// the same text.
						if (num < policy.MaxAmount * oneData.ConFactor) {
							if (oneData.isEditMater && oneData.yhPrice != null) {
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
							} else {
								holder.tvCurrPrice.setText("¥"
										+ StrUtil.formatDoubleStr(
												oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
												"0.00"));
							}

							if (IsShowPrice) {
								holder.tvCurrPrice.setVisibility(View.VISIBLE);
								// The struck-through list price is shown only when something is
								// bought and the effective price differs from the list price for
								// the chosen unit.
								if (oneData.loc_buy > 0 && oneData.yhPrice != null
										&& oneData.yhPrice.doubleValue() != (oneData.isSmall == 1
												? oneData.SmallPrice
												: oneData.SalePrice).doubleValue()) {
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
											oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
											"0.00"));
									holder.tvOringinPrice.getPaint().setFlags(
											Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
								}
							} else {
								holder.tvCurrPrice.setVisibility(View.GONE);
								holder.tvOringinPrice.setVisibility(View.GONE);
							}
						} else {
							// The count reached this tier and is below the next one, or this is
							// the last tier, so this tier's price applies. The break below stops
							// the scan at the first matching tier.
							if (nextPolicy == null || num < nextPolicy.MaxAmount * oneData.ConFactor) {
								// For a manually edited line, the tier is applied only when the
								// edited price equals the tier's delivery price.
								if (oneData.isEditMater) {
									if (oneData.yhPrice.doubleValue() == policy.MaxsendPrice) {
										oneData.Pricepolicy = policy.policyid;
										BigDecimal bd = StrUtil.nullToBigDecimal(oneData.ConFactor);
										// Policy prices are per base unit. The small-unit price is
										// the policy price divided by ConFactor to 6 decimals with
										// half-up rounding (mode 4). For example, 30 / 12 =
										// 2.500000, so mBasPrice is 30 and mSmalPrice is 2.5.
										if (isZt == 1) {
											oneData.yhPrice = oneData.isSmall == 1
													? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxselfPrice))
															.divide(bd, 6, 4)).doubleValue()
													: policy.MaxselfPrice;
											oneData.mBasPrice = policy.MaxselfPrice;
											oneData.mSmalPrice = StrUtil.nullToDouble(
													StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(bd, 6, 4));
											if (obj != null) {
												// Written back to the mBuyData entry so the next
												// render of this row keeps the tier price.
												obj.yhPrice = oneData.yhPrice;
											}
										} else if (isZt == 2) {
											oneData.yhPrice = oneData.isSmall == 1
													? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice))
															.divide(bd, 6, 4)).doubleValue()
													: policy.MaxsendPrice;
											oneData.mBasPrice = policy.MaxsendPrice;
											oneData.mSmalPrice = StrUtil.nullToDouble(
													StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(bd, 6, 4));
											if (obj != null) {
												obj.yhPrice = oneData.yhPrice;
											}
										} else if (isZt == 3) {
											oneData.yhPrice = oneData.isSmall == 1
													? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxSupplyPrice))
															.divide(bd, 6, 4)).doubleValue()
													: policy.MaxSupplyPrice;
											oneData.mBasPrice = policy.MaxSupplyPrice;
											oneData.mSmalPrice = StrUtil.nullToDouble(
													StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(bd, 6, 4));
											if (obj != null) {
												obj.yhPrice = oneData.yhPrice;
											}
										}
									}
								} else {
									oneData.Pricepolicy = policy.policyid;
									BigDecimal bd = StrUtil.nullToBigDecimal(oneData.ConFactor);
									if (isZt == 1) {
										oneData.yhPrice = oneData.isSmall == 1
												? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxselfPrice))
														.divide(bd, 6, 4)).doubleValue()
												: policy.MaxselfPrice;
										oneData.mBasPrice = policy.MaxselfPrice;
										oneData.mSmalPrice = StrUtil.nullToDouble(
												StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(bd, 6, 4));
										if (obj != null) {
											obj.yhPrice = oneData.yhPrice;
										}
									} else if (isZt == 2) {
										oneData.yhPrice = oneData.isSmall == 1
												? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice))
														.divide(bd, 6, 4)).doubleValue()
												: policy.MaxsendPrice;
										oneData.mBasPrice = policy.MaxsendPrice;
										oneData.mSmalPrice = StrUtil.nullToDouble(
												StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(bd, 6, 4));
										if (obj != null) {
											obj.yhPrice = oneData.yhPrice;
										}
									} else if (isZt == 3) {
										oneData.yhPrice = oneData.isSmall == 1
												? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxSupplyPrice))
														.divide(bd, 6, 4)).doubleValue()
												: policy.MaxSupplyPrice;
										oneData.mBasPrice = policy.MaxSupplyPrice;
										oneData.mSmalPrice = StrUtil.nullToDouble(
												StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(bd, 6, 4));
										if (obj != null) {
											obj.yhPrice = oneData.yhPrice;
										}
									}
								}

								if (IsShowPrice) {
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvCurrPrice.setVisibility(View.VISIBLE);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
									holder.tvCurrPrice.setVisibility(View.GONE);
								}
								holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
										oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
										"0.00"));
								holder.tvOringinPrice.getPaint().setFlags(
										Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
								// The displayed tier price changes the order total, so the bar is
								// refreshed here.
								freshBarPrice();
								break;
							}

							// The count has passed this tier and also the next one, so the list
							// price is shown for now and the scan moves on to a higher tier.
							if (oneData.isEditMater && oneData.yhPrice != null) {
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
							} else {
								holder.tvCurrPrice.setText("¥"
										+ StrUtil.formatDoubleStr(
												oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
												"0.00"));
							}

							if (IsShowPrice) {
								holder.tvCurrPrice.setVisibility(View.VISIBLE);
								if (oneData.loc_buy > 0 && oneData.yhPrice != null
										&& oneData.yhPrice.doubleValue() != (oneData.isSmall == 1
												? oneData.SmallPrice
												: oneData.SalePrice).doubleValue()) {
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
											oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
											"0.00"));
									holder.tvOringinPrice.getPaint().setFlags(
											Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
								}
							} else {
								holder.tvCurrPrice.setVisibility(View.GONE);
								holder.tvOringinPrice.setVisibility(View.GONE);
							}
						}
					}
				} else {
					if (oneData.isEditMater && oneData.yhPrice != null) {
						holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
					} else {
						holder.tvCurrPrice.setText("¥"
								+ StrUtil.formatDoubleStr(
										oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
										"0.00"));
					}

					if (IsShowPrice) {
						holder.tvCurrPrice.setVisibility(View.VISIBLE);
						if (oneData.loc_buy > 0 && oneData.yhPrice != null
								&& oneData.yhPrice.doubleValue() != (oneData.isSmall == 1
										? oneData.SmallPrice
										: oneData.SalePrice).doubleValue()) {
							holder.tvOringinPrice.setVisibility(View.VISIBLE);
							holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
									oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
									"0.00"));
							holder.tvOringinPrice.getPaint().setFlags(
									Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							holder.tvOringinPrice.setVisibility(View.GONE);
						}

					} else {
						holder.tvCurrPrice.setVisibility(View.GONE);
						holder.tvOringinPrice.setVisibility(View.GONE);
					}
				}
			}

			DMSImg.create().loadImage(SjddMainAct.this, holder.ivMaterIcon, R.drawable.goods,
					DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);

			setOnListtener(holder, position);

			return convertView;
		}

		// Listeners are rebound on every bind. Click handlers read holder.getPos() when clicked,
		// because the row may have been recycled to another position.
		protected void setOnListtener(final ContentViewHolder holder, final int pos) {
			// Recycled EditTexts would stack one watcher per bind, so the watcher is attached only
			// once, tracked by the textWatch tag. It reads holder.getPos() when it fires, not the
			// bind-time position.
			if (holder.etNum.getTag(R.id.textWatch) == null) {
				TextWatcher textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						long time = System.currentTimeMillis();
						int pos = holder.getPos();//得到当前准确的位置
						int loc_buy = StrUtil.nullToInt(s.toString());
						BasMaterielData obj = mListContentData.get(pos);
						// A typed count that differs from the stored one drops any manual price.
						// An unchanged count keeps the modify flag recorded in mBuyData.
						if (loc_buy != obj.loc_buy) {
							obj.isModify = false;
							obj.isEditMater = false;
						} else {
							if (mBuyData != null
									&& mBuyData.containsKey(obj.MaterID + obj.LineType
											+ StrUtil.nullToStr(obj.periodpromotionid)
											+ StrUtil.nullToStr(obj.perioddetailid))) {
								obj.isModify = mBuyData.get(
										obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)
												+ StrUtil.nullToStr(obj.perioddetailid)).isModify;
							}

						}
						refMaterielBuyNum(mBuyData, obj, loc_buy, false);
						// Tier prices are recalculated only for lines without a manual price.
						if (!obj.isModify) {
							freshPricePolicy(obj, loc_buy, holder);
						}
						mRecyclerViewClassApter.notifyDataSetChanged();
						mRecyclerViewMenuApter.notifyDataSetChanged();
						freshBarPrice();
						// Select-all applies only to the first focus after binding; it is enabled
						// again on every bind.
						holder.etNum.setSelectAllOnFocus(false);
						Log.e("dps time2", obj.MaterCode + " " + (System.currentTimeMillis() - time));
					}
				};

				holder.etNum.addTextChangedListener(textWatcher);
				holder.etNum.setTag(R.id.textWatch, textWatcher);
			}
			holder.etNum.setSelectAllOnFocus(true);

			holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			holder.etNum.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						// If the next row is already visible, or this is the last row, false lets
						// the default IME focus move happen. Otherwise the list scrolls first and
						// focus moves after 200 ms, once the next row exists.
						if (pos < m_list_content.getLastVisiblePosition()
								|| pos == mListContentData.size() - 1) {
							return false;
						}

						m_list_content.smoothScrollToPosition(pos + 1);

						m_list_content.postDelayed(new Runnable() {
							@Override
							public void run() {
								View view2 = holder.etNum.focusSearch(View.FOCUS_DOWN);
								if (view2 != null && view2 instanceof EditText) {
									((EditText) view2).requestFocus();
								}
							}
						}, 200);
						return true;
					}
					return false;
				}
			});

			// Set on every bind because recycled views move between materials.
			String MaterID = mListContentData.get(holder.getPos()).MaterID;
			holder.etNum.setTag(R.id.MaterID, MaterID);
			holder.etNum.setOnFocusChangeListener(onFocusChangeListener);

			holder.tvBaseLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					// Units cannot be switched for category 71 or for plan orders.
					if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {
						obj.isModify = false;
						obj.isEditMater = false;
						obj.isSmall = 0;
						if (mBuyData != null
								&& mBuyData.containsKey(obj.MaterID + obj.LineType
										+ StrUtil.nullToStr(obj.periodpromotionid)
										+ StrUtil.nullToStr(obj.perioddetailid))) {
							BasMaterielData objMat = mBuyData.get(
									obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)
											+ StrUtil.nullToStr(obj.perioddetailid));
							objMat.isSmall = 0;
							objMat.isEditMater = false;
							// Switching to the base unit resets the price to SalePrice and
							// recomputes the discount from the per-base-unit discount times the
							// count.
							objMat.yhPrice = objMat.SalePrice;
							objMat.mBasPrice = objMat.yhPrice;
							objMat.mSmalPrice = obj.yhPrice;
							objMat.allDgDiscount = objMat.basDgDiscount * objMat.loc_buy;

							mBuyData.put(obj.MaterID + obj.LineType
									+ StrUtil.nullToStr(obj.periodpromotionid)
									+ StrUtil.nullToStr(obj.perioddetailid), objMat);

							obj.yhPrice = objMat.yhPrice;
							obj.mBasPrice = objMat.mBasPrice;
							obj.mSmalPrice = objMat.mSmalPrice;

						}
						contentAdapter.notifyDataSetChanged();
						freshBarPrice();
					}
				}
			});

			holder.tvSmallLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {
						obj.isModify = false;
						obj.isEditMater = false;
						obj.isSmall = 1;
						if (mBuyData != null
								&& mBuyData.containsKey(obj.MaterID + obj.LineType
										+ StrUtil.nullToStr(obj.periodpromotionid)
										+ StrUtil.nullToStr(obj.perioddetailid))) {
							BasMaterielData objMat = mBuyData.get(
									obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)
											+ StrUtil.nullToStr(obj.perioddetailid));
							objMat.isSmall = 1;
							objMat.isEditMater = false;
							BigDecimal bd = StrUtil.nullToBigDecimal(obj.ConFactor);
							// Small-unit price is SalePrice / ConFactor to 6 decimals, half up.
							// For example, 30 / 12 gives 2.5, and mBasPrice becomes 2.5 * 12 = 30.
							objMat.yhPrice = StrUtil.nullToDouble(
									StrUtil.nullToBigDecimal(objMat.SalePrice).divide(bd, 6, 4));
							objMat.mBasPrice = objMat.yhPrice * obj.ConFactor;
							objMat.mSmalPrice = objMat.yhPrice;
							objMat.allDgDiscount = objMat.smalDgDiscount * objMat.loc_buy;

							mBuyData.put(obj.MaterID + obj.LineType
									+ StrUtil.nullToStr(obj.periodpromotionid)
									+ StrUtil.nullToStr(obj.perioddetailid), objMat);

							obj.yhPrice = objMat.yhPrice;
							obj.mBasPrice = objMat.mBasPrice;
							obj.mSmalPrice = objMat.mSmalPrice;
						}
						contentAdapter.notifyDataSetChanged();
						freshBarPrice();
					}
				}
			});

			holder.ivMaterIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData data = mListContentData.get(pos);

					// The detail screen gets the whole order state; its result comes back under
					// request code 1.
					bundle.putSerializable("oneData", data);
					bundle.putSerializable("objs", mBuyData);
					bundle.putSerializable("addData", addData);
					bundle.putString("CustomerID", CustomerID);
					bundle.putInt("Title", txtTop);
					bundle.putBoolean("isCommit", isCommit);
					bundle.putSerializable("allData", allDgData);
					bundle.putString("CustTypeID", CustTypeID);

					Intent intent = new Intent(SjddMainAct.this, SjddSpxqMainAct.class);
					intent.putExtras(bundle);
					SjddMainAct.this.startActivityForResult(intent, 1);
				}
			});

			holder.ivJia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					obj.isModify = false;
					obj.isEditMater = false;
					// Steps by 1 with the flag true, whereas the text watcher passes the typed
					// total with false. The setText below fires the watcher once more with the new
					// count.
					refMaterielBuyNum(mBuyData, obj, 1, true);
					freshPricePolicy(obj, obj.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					holder.etNum.setText("" + obj.loc_buy);
					freshBarPrice();
				}
			});

			holder.ivJian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					obj.isModify = false;
					obj.isEditMater = false;
					// Same as the plus button but steps by -1.
					refMaterielBuyNum(mBuyData, obj, -1, true);
					freshPricePolicy(obj, obj.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					holder.etNum.setText("" + obj.loc_buy);
					freshBarPrice();
				}
			});
		}
	};
}
