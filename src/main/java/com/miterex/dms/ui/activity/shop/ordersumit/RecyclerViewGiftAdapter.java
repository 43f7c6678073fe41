/*
 * Binds the order's gift rows in mGiftDatas to RecyclerView items, each showing a gift's name,
 * code, pack size, unit, price, quantity stepper, remark, production date, sales attribute,
 * barcode count and deposit toggle. For a gift (isSale == 0), the row finds the purchased line in
 * addDatas with the same MaterID, and that line's remark, quantity, date and deposit flag drive
 * most of the row. Quantity changes come from the plus/minus buttons, typed stepper input or
 * per-attribute sub-steppers, and all funnel into refMaterielBuyNum. After each change the
 * bottle/box totals, order total and row subtotal are recomputed and the row is rebound. The
 * screen mode in txtTop and the list state in addDatas, mBuyData and mSaleData are inherited and
 * shared with the hosting activity.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row index in mGiftDatas equals adapter position; every handler below re-reads the row by
 * position, so the list must change only alongside a notify call.
 */
public class RecyclerViewGiftAdapter extends BaseShopOrderAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Set by the constructor; handlers check it for null before calling, so replacing it with null
	 * turns off the stepper buttons and item clicks.
	 */
	private OnItemClickGiftListener mOnRecyclerViewItemClickListener;
	public List<BasMaterielData> mGiftDatas = new ArrayList<>();
	/**
	 * Reference to this adapter so the anonymous listeners can call notifyItemChanged and pass the
	 * adapter to the price dialogs.
	 */
	private RecyclerViewGiftAdapter mRecyclerViewGiftApter;

	/**
	 * The context must be a ShopOrderSubmitActivity, or the cast throws ClassCastException;
	 * activity methods and flags are used throughout binding.
	 */
	public RecyclerViewGiftAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		activity = (ShopOrderSubmitActivity) context;
		mRecyclerViewGiftApter = this;
		// Default listener: row click and long click do nothing, while the plus and minus handlers
		// change the gift quantity by one and refresh the totals.
		setOnItemClickListener(new OnItemClickGiftListener() {
			@Override
			public void onItemClick(final GiftViewHolder holder) {

			}

			@Override
			public void onItemLongClick(final GiftViewHolder holder) {

			}

			@Override
			public void onItemJiaClick(final GiftViewHolder holder) {
				// getAdapterPosition returns -1 while the row is being removed or not yet laid
				// out; returning avoids an IndexOutOfBoundsException on mGiftDatas.
				int positionAdapter = holder.getAdapterPosition();
				if (positionAdapter == -1) {
					return;
				}
				final BasMaterielData obj = mGiftDatas.get(positionAdapter);
				obj.initModifyFlag(false);
				obj.isEditMater = false;
				// Outside plan orders, or in modes 103 and 301, and with no modified price
				// flagged, the gift's unit prices are zeroed before the quantity changes, so its
				// subtotal stays at zero.
				if ((obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) && !obj.isModify && !obj.isEditMater) {
					obj.yhPrice = 0d;
					obj.mBasPrice = 0d;
				}
				// A gift tied to a period promotion is capped at mUnfinishedrebateqty; with a cap
				// of 5, loc_buy 4 rises to 5, while loc_buy 5 only shows the toast and changes
				// nothing.
				if (!TextUtils.isEmpty(obj.periodpromotionid)) {// 期间促销有上限
					if (obj.loc_buy < obj.mUnfinishedrebateqty) {
						// Called with a step of 1 and true here, while the typed-entry path passes
						// the full typed count with false.
						refMaterielBuyNum(addDatas, obj, 1, true);
						//除了刷新瓶箱数和瓶箱金额
						freshBottleBox();
						//刷新总价合计
						freshBarPrice();
						//刷新自己的item的总价
						freshItemPrice(obj, holder.tvXj);
						// Rebinding the row makes the stepper and subtotal re-read the new
						// quantity from the data.
						mRecyclerViewGiftApter.notifyItemChanged(positionAdapter);
					} else {
						DialogUtil.showToast(obj.MaterName + "\n期间促销最大赠送数量为" + obj.mUnfinishedrebateqty);
					}
				} else {// 无上限
					refMaterielBuyNum(addDatas, obj, 1, true);
					//除了刷新瓶箱数和瓶箱金额
					freshBottleBox();
					//刷新总价合计
					freshBarPrice();
					//刷新自己的item的总价
					freshItemPrice(obj, holder.tvXj);
					mRecyclerViewGiftApter.notifyItemChanged(positionAdapter);
				}
			}

			@Override
			public void onItemJianClick(final GiftViewHolder holder) {
				int positionAdapter = holder.getAdapterPosition();
				if (positionAdapter == -1) {
					return;
				}
				final BasMaterielData obj = mGiftDatas.get(positionAdapter);
				obj.initModifyFlag(false);
				obj.isEditMater = false;
				if ((obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) && !obj.isModify && !obj.isEditMater) {
					obj.yhPrice = 0d;
					obj.mBasPrice = 0d;
				}
				// The decrease has no cap check of its own; after refMaterielBuyNum it follows the
				// same refresh order as the increase.
				refMaterielBuyNum(addDatas, obj, -1, true);
				//除了刷新瓶箱数和瓶箱金额
				freshBottleBox();
				//刷新总价合计
				freshBarPrice();
				//刷新自己的item的总价
				freshItemPrice(obj, holder.tvXj);
				mRecyclerViewGiftApter.notifyItemChanged(positionAdapter);
			}
		});
	}

	public interface OnItemClickGiftListener {
		void onItemClick(GiftViewHolder holder);

		void onItemLongClick(GiftViewHolder holder);

		void onItemJiaClick(GiftViewHolder holder);

		void onItemJianClick(GiftViewHolder holder);
	}

	public void setOnItemClickListener(OnItemClickGiftListener listener) {
		mOnRecyclerViewItemClickListener = listener;
	}

	@Override
	public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, and getItemViewType keeps the base behaviour, so there
		// is one view type.
		View v = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
		return new GiftViewHolder(v);

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
		// The cast holds because onCreateViewHolder only ever creates GiftViewHolder instances.
		final GiftViewHolder holder = (GiftViewHolder) holder1;
		final BasMaterielData obj = mGiftDatas.get(position);
		// The divider is hidden on the last row only.
		if ((mGiftDatas.size() - 1) == position) {
			holder.fa_id_line.setVisibility(View.GONE);
		} else {
			holder.fa_id_line.setVisibility(View.VISIBLE);
		}
		BasMaterielData buyObj = null;
		// Only gift rows look for a matching purchased line; the first addDatas entry with an
		// equal MaterID wins, and buyObj stays null when none matches.
		if (obj.isSale == 0) {  //如果是赠品
			for (int j = 0; j < addDatas.size(); j++) {
				if (addDatas.get(j).MaterID.equals(obj.MaterID)) {
					buyObj = addDatas.get(j);
					break;
				}
			}
		}

		// isEnableNorm, derived from the purchased line, gates editing of the remark, quantity,
		// price, delete button and sales attribute below.
		final boolean isEnableNorm = ShopOrderSubmitUtil.isUseModifyFlag(buyObj);
		int loc_buy = 0;
		// The stepper shows the purchased line's quantity, or 0 when there is no matching line.
		if (buyObj != null) {
			loc_buy = StrUtil.nullToInt(buyObj.loc_buy);
		}
		final BasMaterielData finalBuyObj = buyObj;
		// 填充数据
		holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
		holder.tvMaterName.setText(obj.MaterName);
		holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
		// ConFactor is printed without decimals, e.g. 12.0 shows as 规格:1x12.
		holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
		String unit = StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName);
		holder.tvUnitLabel.setText(unit);
		// 其他初始化设置
		holder.llRemark.setVisibility(View.VISIBLE);
		// The remark block is hidden in modes 201, 202, 103 and 301.
		if (txtTop == 201 || txtTop == 202
				|| txtTop == 103 || txtTop == 301) {
			holder.llRemark.setVisibility(View.GONE);
		}
		// Each bind removes the TextWatcher left by the previous bind of this recycled EditText.
		// The tag holds the watcher added now, so only that watcher writes.
		Object oldWatcher = holder.etRemark.getTag();
		if (oldWatcher instanceof TextWatcher) {
			holder.etRemark.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		final TextView etRemarkFinal = holder.etRemark;
		if (!isEnableNorm) {
			holder.etRemark.setEnabled(false);
		} else {
			holder.etRemark.setEnabled(true);
		}
		// The text is set after the old watcher is removed and before the new one is added, so
		// filling the field does not write back into the data.
		holder.etRemark.setText(StrUtil.nullToStr(finalBuyObj.remark));
		TextWatcher remarkWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
			}

			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}

			public void afterTextChanged(Editable editable) {
				if (etRemarkFinal.getTag() != this) {
					return;
				}
				String remark = editable.toString();
				// The typed remark is stored on both the gift row and its purchased line so the
				// two stay equal.
				obj.remark = StrUtil.nullToStr(remark);
				if (finalBuyObj != null) {
					finalBuyObj.remark = StrUtil.nullToStr(remark);
				}
			}
		};
		holder.etRemark.addTextChangedListener(remarkWatcher);
		holder.etRemark.setTag(remarkWatcher);
		DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
		holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
			}
		});
		// The collapsed state lives on the data item, so a recycled view restores the right
		// expand/collapse look on rebind.
		if (obj.isHide == true) {
			holder.view_norm_line.setVisibility(View.GONE);
			holder.norm_listview.setVisibility(View.GONE);
			holder.list_hide_text.setText("展开");
			holder.list_hide_img.setImageResource(R.drawable.unfold);
		} else {
			holder.view_norm_line.setVisibility(View.VISIBLE);
			holder.norm_listview.setVisibility(View.VISIBLE);
			holder.list_hide_text.setText("收起");
			holder.list_hide_img.setImageResource(R.drawable.put_away);
		}
		holder.list_hide_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle writes to the row at the position captured during binding and updates
				// the views directly without a rebind.
				if (obj.isHide == true) {
					mGiftDatas.get(position).isHide = false;
					holder.view_norm_line.setVisibility(View.VISIBLE);
					holder.norm_listview.setVisibility(View.VISIBLE);
					holder.list_hide_text.setText("收起");
					holder.list_hide_img.setImageResource(R.drawable.put_away);
				} else {
					mGiftDatas.get(position).isHide = true;
					holder.view_norm_line.setVisibility(View.GONE);
					holder.norm_listview.setVisibility(View.GONE);
					holder.list_hide_text.setText("展开");
					holder.list_hide_img.setImageResource(R.drawable.unfold);
				}
			}
		});
		// In modes 729 and 702 the planned quantity is shown and struck through when it differs
		// from the current one, e.g. planqty 10 against loc_buy 8; the flag is cleared with & ~
		// otherwise, because a recycled TextView may still carry it.
		if (txtTop == 729 || txtTop == 702) {
			holder.tvPlanqty.setVisibility(View.VISIBLE);
			holder.tvPlanqty.setText(finalBuyObj.planqty + unit);
			if (finalBuyObj.planqty != loc_buy) {
				holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
		}

		holder.shop_plus.setEditText(loc_buy);
		// A material with an attribute list gets a read-only main stepper; quantities are entered
		// per attribute and the main figure is their sum from totalNUm.
		if (obj.AttList != null && obj.AttList.size() > 0) {//如果有规格时，设置规格里面的数量、刷新左下角的总件数，右边的总价，设置不可编辑
			holder.shop_plus.setCanEdit(false);
			holder.show_attlist_line.setVisibility(View.VISIBLE);
			CommonListAdapter<ShopNorm> adapter = new CommonListAdapter<ShopNorm>(activity, obj.AttList,
					R.layout.shop_pop_list_item) {
				@Override
				public void convert(ViewHolder viewHolder, final ShopNorm item, final int positionChild, View convertView) {
					viewHolder.setText(R.id.name, item.materAttributeName);
					ShopPlusView shopPlusView = (ShopPlusView) viewHolder.getView(R.id.pop_plus);
					shopPlusView.setEditText(StrUtil.nullToInt(item.PurNum));
					shopPlusView.setCanEdit(true);
					shopPlusView.setEditAction();
					shopPlusView.setOnTextChange(new ShopPlusView.OnTextChange() {
						@Override
						public void editChange(int num) {
							// The sub-quantity is stored first so that totalNUm sees it when the
							// main stepper is updated.
							mGiftDatas.get(position).AttList.get(positionChild).setPurNum(num);
							holder.shop_plus.setEditText(totalNUm(mGiftDatas.get(position).AttList));

							if (num != obj.loc_buy) {
								obj.initModifyFlag(false);
								obj.isEditMater = false;
							}

							if ((obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) && !obj.isModify && !obj.isEditMater) {
								obj.yhPrice = 0d;
								obj.mBasPrice = 0d;
							}

							// Passes mBuyData and the summed attribute total as an absolute count
							// (false), not a step.
							refMaterielBuyNum(mBuyData, mGiftDatas.get(position), totalNUm(mGiftDatas.get(position).AttList), false);
							freshItemPrice(obj, holder.tvXj);
							//除了刷新瓶箱数和瓶箱金额
							freshBottleBox();
							//刷新购物车中关联的押瓶项
							freshGiftYpx(obj, holder);
							//刷新总价合计
							freshBarPrice();
							// Row total is unit price times quantity, e.g. 2.5 × 4 gives ¥10.00.
							holder.tvTotal
									.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));

							if (getIsShowPrice()) {
								if (obj.isModify) {
									holder.tvOriginPrice.setVisibility(View.VISIBLE);
									holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
									holder.tvOriginPrice.setText(
											"¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
								} else if (obj.isEditMater) {
									if (obj.yhPrice != null && obj.yhPrice != 0) {
										holder.tvOriginPrice.setVisibility(View.VISIBLE);
										holder.tvOriginPrice.getPaint()
												.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
										holder.tvOriginPrice.setText(
												"¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
									} else {
										holder.tvOriginPrice.setVisibility(View.GONE);
									}
								} else {
									holder.tvOriginPrice.setVisibility(View.GONE);
								}
							}
						}
					});
					shopPlusView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
						@Override
						public void cutAction() {
							// A sub-row's minus or plus changes only that attribute's PurNum by
							// one, then reuses the main row's decrease or increase handler to
							// adjust the quantity and refresh totals.
							mGiftDatas.get(position).AttList.get(positionChild).setPurNum(item.PurNum - 1);
							if (mOnRecyclerViewItemClickListener != null) {
								mOnRecyclerViewItemClickListener.onItemJianClick(holder);
							}
						}

						@Override
						public void addAction() {
							mGiftDatas.get(position).AttList.get(positionChild).setPurNum(item.PurNum + 1);
							if (mOnRecyclerViewItemClickListener != null) {
								mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
							}
						}
					});
				}
			};
			holder.norm_listview.setAdapter(adapter);
		} else {
			// Without attributes the main stepper is editable, unless the check below turns it
			// off.
			holder.shop_plus.setCanEdit(true);
			holder.show_attlist_line.setVisibility(View.GONE);
		}
		// Applied after both branches so a non-editable purchased line always wins over the
		// attribute case.
		if (!isEnableNorm) {
			holder.shop_plus.setCanEdit(false);
		}

		holder.shop_plus.setEditAction();
		holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
			@Override
			public void cutAction() {
				if (mOnRecyclerViewItemClickListener != null) {
					mOnRecyclerViewItemClickListener.onItemJianClick(holder);
				}
			}

			@Override
			public void addAction() {
				if (mOnRecyclerViewItemClickListener != null) {
					mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
				}
			}
		});
		holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
			@Override
			public void editChange(int num) {
				// Uses the holder's current position, not the bound one, since earlier deletions
				// can shift rows without rebinding this one.
				int positionAdapter = holder.getAdapterPosition();
				if (positionAdapter == -1) {
					return;
				}
				final BasMaterielData obj = mGiftDatas.get(positionAdapter);
				if (num != obj.loc_buy) {
					obj.initModifyFlag(false);
					obj.isEditMater = false;
				}
				if ((obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) && !obj.isModify && !obj.isEditMater) {
					obj.yhPrice = 0d;
					obj.mBasPrice = 0d;
				}
				// The typed number is an absolute quantity (false), unlike the ±1 steps of the
				// buttons.
				refMaterielBuyNum(addDatas, obj, num, false);
				//刷新自己的item的总价
				freshItemPrice(obj, holder.tvXj);
				//除了刷新瓶箱数和瓶箱金额
				freshBottleBox();
				//刷新购物车中关联的押瓶项
				freshGiftYpx(obj, holder);
				//刷新总价合计
				freshBarPrice();
				// Re-evaluates the deposit-by-bottle state after the order total has been
				// recomputed.
				freshSaleYpxByBottleAmount(obj, finalBuyObj, holder);
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));

				if (getIsShowPrice()) {
					if (obj.isModify) {
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
					} else if (obj.isEditMater) {
						if (obj.yhPrice != null && obj.yhPrice != 0) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint()
									.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
						} else {
							holder.tvOriginPrice.setVisibility(View.GONE);
						}
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
				}
			}
		});
		setOnListtener(holder);
		// 批次相关、生产日期
		if ((txtTop == 1 || txtTop == 2) && !getIsWholeSaler()) {
			holder.llManufacturingDate.setVisibility(View.VISIBLE);
			if (isBatchRequired() && obj.isMgmtBatch == 1) {
				holder.tvManufacturingDateMust.setVisibility(View.VISIBLE);
			} else {
				holder.tvManufacturingDateMust.setVisibility(View.GONE);
			}
			holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(), finalBuyObj
					.ManufacturingDate)));
			holder.llManufacturingDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Batch-managed materials outside mode 2 fetch batch stock through the
					// activity, which gets mAdapterRef so it can refresh this list; all other
					// cases open a date picker.
					if (txtTop != 2 && obj.isMgmtBatch == 1) {//按批次管理才去库存接口获取数据
						activity.initMaterBatchnoStock(finalBuyObj, getSelectCk(), finalBuyObj.ManufacturingDate);
						activity.mAdapterRef = mAdapterRef;
					} else {
						UtilPopWindown windown = new UtilPopWindown();
						CommBatch batch = new CommBatch();
						batch.ManufacturingDate = finalBuyObj.ManufacturingDate;
						windown.showCommSignBatch(activity, batch, "请选择生产日期", getShowBatchYMD(), new UtilPopWindown.OnTimeChangeByCommBatchListener() {
							@Override
							public void onTimeChange(CommBatch commBatch, PopupWindow popupWindow) {
								// Repeated fast taps are ignored so one choice is applied once.
								if (BtnDBClickUtil.isFastDoubleClick()) {
									return;
								}
								// An empty date is rejected with a toast and the popup stays open.
								if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
									DialogUtil.showToast("请选择生产日期");
									return;
								}
								// The date is stored on the purchased line, the same field the row
								// text reads at bind.
								finalBuyObj.ManufacturingDate = commBatch.ManufacturingDate;
								holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(), finalBuyObj
										.ManufacturingDate)));
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
							}
						});
					}
				}
			});
		} else {
			holder.llManufacturingDate.setVisibility(View.GONE);
		}

		if (isEnableNorm && getIsModifyPrice() && obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) {
			holder.ivModifyPrice.setVisibility(View.VISIBLE);
		} else {
			holder.ivModifyPrice.setVisibility(View.GONE);
		}
		// Both dialogs receive the current position and this adapter so they can update the right
		// row.
		holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int positionAdapter = holder.getAdapterPosition();
				if (positionAdapter == -1) {
					return;
				}
				showModifyPriceDialog(obj, positionAdapter, mRecyclerViewGiftApter);
			}
		});
		holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int positionAdapter = holder.getAdapterPosition();
				if (positionAdapter == -1) {
					return;
				}
				showModifyXjDialog(obj, positionAdapter, mRecyclerViewGiftApter);
			}
		});
		//除了刷新瓶箱数和瓶箱金额
		freshBottleBox();
		//刷新购物车中关联的押瓶项
		freshGiftYpx(obj, holder);
		//刷新总价合计
		freshBarPrice();
		//刷新自己的item的总价
		freshItemPrice(obj, holder.tvXj);
		if (getIsShowPrice()) {
			holder.llTotal.setVisibility(View.VISIBLE);
			holder.tvCurrPrice.setVisibility(View.VISIBLE);
			// The subtotal block shows only for materials with hasYpx == 1.
			if (obj.hasYpx == 1){
				holder.lineTotal.setVisibility(View.VISIBLE);
				holder.llXj.setVisibility(View.VISIBLE);
			}else{
				holder.lineTotal.setVisibility(View.GONE);
				holder.llXj.setVisibility(View.GONE);
			}
			holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
		} else {
			holder.llTotal.setVisibility(View.GONE);
			holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			holder.llXj.setVisibility(View.GONE);
			holder.lineTotal.setVisibility(View.GONE);
		}
		// Sets the final visibility of the price and subtotal edit icons, replacing the choice
		// made above: it needs an editable purchased line and price-edit permission, excludes plan
		// orders outside 103/301, period promotions and modes 729/702, and modes 103/301 never
		// show the subtotal icon.
		if (isEnableNorm &&
				getIsModifyPrice() && (obj.IsPLANOrder != 1 || txtTop == 103 || txtTop == 301)
				/**期间促销的物料不可以改价*/
				&& TextUtils.isEmpty(obj.periodpromotionid)
				&& (txtTop != 729 && txtTop != 702)) {
			holder.ivModifyPrice.setVisibility(View.VISIBLE);
			if (txtTop != 103 && txtTop != 301) {
				holder.ivModifyXj.setVisibility(View.VISIBLE);
			}
			if (obj.isModify) {
				if (getIsShowPrice()) {
					holder.tvOriginPrice.setVisibility(View.VISIBLE);
					holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
				}
			} else if (obj.isEditMater) {
				if (getIsShowPrice()) {
					if (obj.yhPrice != null && obj.yhPrice != 0) {
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
				}
			} else {
				holder.tvOriginPrice.setVisibility(View.GONE);
			}
		} else {
			//可改数量不可改价
			holder.ivModifyPrice.setVisibility(View.GONE);
			holder.ivModifyXj.setVisibility(View.GONE);
		}
		holder.ivMaterProm.setVisibility(View.VISIBLE);
		// Return orders show the return-gift badge; all other orders show the gift badge.
		if(isOrderTypeReturnGoods()) {
			holder.ivMaterProm.setImageResource(R.drawable.tuizeng);
		}else{
			holder.ivMaterProm.setImageResource(R.drawable.zeng);
		}
		// Barcode tracking shows only in mode 4 for tracked materials; the count is read from the
		// barcode map under the key MaterID + LineType, the same key used on delete.
		if (txtTop == 4 && obj.istrackbarcode == 1) {
			holder.llTmgz.setVisibility(View.VISIBLE);
			holder.lineTmgz.setVisibility(View.VISIBLE);
			List<BarCodeModel> barcodeModels = getBarCodeMap().get(obj.MaterID + obj.LineType);
			if (barcodeModels != null && barcodeModels.size() > 0) {
				holder.tvBarCodeNum.setText(StrUtil.nullToStr(barcodeModels.size()));
			} else {
				holder.tvBarCodeNum.setText("0");
			}
		} else {
			holder.llTmgz.setVisibility(View.GONE);
			holder.lineTmgz.setVisibility(View.GONE);
		}
		holder.llTmgz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("barCodeData", (Serializable) getBarCodeMap().get(obj.MaterID + obj.LineType));
				bundle.putSerializable("materData", finalBuyObj);
				Intent intent = new Intent(activity, Sjdd_barcodeAct.class);
				intent.putExtras(bundle);
				// Request code 132 lets the activity tell this barcode result apart from others in
				// onActivityResult.
				activity.startActivityForResult(intent, 132);
			}
		});
		if (isEnableNorm) {
			holder.llDelete.setVisibility(View.VISIBLE);
		} else {
			holder.llDelete.setVisibility(View.GONE);
		}
		holder.llDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int positionAdapter = holder.getAdapterPosition();
				if (positionAdapter == -1) {
					return;
				}
				// In modes 1, 4, 103 and 301 the refresh bar shows when discount cost is on and
				// the deleted line is of type 11 or 12; otherwise it is hidden.
				if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301) {
					if (getIsdiscountcost() == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
						getLlRefresh().setVisibility(View.VISIBLE);
					} else {
						getLlRefresh().setVisibility(View.GONE);
					}
				} else {
					getLlRefresh().setVisibility(View.GONE);
				}
				// The gift object is removed from addDatas first, while its index is still valid,
				// then from mGiftDatas together with its barcode entry.
				addDatas.remove(mGiftDatas.get(positionAdapter));
				mGiftDatas.remove(positionAdapter);
				getBarCodeMap().remove(obj.MaterID + obj.LineType);
				// A full refresh is used because every later row's position shifts after the
				// removal.
				notifyDataSetChanged();
				//除了刷新瓶箱数和瓶箱金额
				freshBottleBox();
				//刷新总价合计
				freshBarPrice();
			}
		});
		if (getIsShowPrice()) {
			// Plan-order rows outside modes 103/301 never show the original price; other rows show
			// it when the price was modified, a price policy is set, or yhPrice is non-zero.
			if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301) {
				holder.tvOriginPrice.setVisibility(View.GONE);
			} else if (obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) || (obj.yhPrice != null && obj.yhPrice != 0)) {
				holder.tvOriginPrice.setVisibility(View.VISIBLE);
				holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0.0, "#,##0.00"));
			} else {
				holder.tvOriginPrice.setVisibility(View.GONE);
			}
		}
		if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301) {
			holder.llDgOrder.setVisibility(View.VISIBLE);
			holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
		} else {
			holder.llDgOrder.setVisibility(View.GONE);
		}
		//销售属性
		if (txtTop == 103 || txtTop == 301 || txtTop == 1 || txtTop == 2
				|| txtTop == 4 || txtTop == 5 || txtTop == 702) {
			holder.llSalesAttId.setVisibility(View.VISIBLE);
			// Binding marks the row as using a locally chosen sales attribute whenever this block
			// runs.
			obj.isLocalSalesAtt = true;
			if (TextUtils.isEmpty(obj.SalesAttId)) {//没有销售属性值
				holder.tvSalesAttId.setText("");
			} else {
				holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
			}
			if (isEnableNorm) {
				holder.ivSalesAttId.setVisibility(View.VISIBLE);
			} else {
				holder.ivSalesAttId.setVisibility(View.GONE);
			}
			holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 702 and non-editable lines ignore taps; otherwise the row and adapter
					// are handed to the activity before the attribute picker opens.
					if (txtTop != 702 && isEnableNorm) {
						activity.mBasMaterielSel = obj;
						activity.mAdapterRef = mAdapterRef;
						selectOrderSalesAttribute();
					}
				}
			});
		}
		/****买赠瓶箱****/
		if (activity.IsmgmtBottleboxdepositByDb && !getSkipYpx() && (txtTop == 103 || txtTop == 301)) {
			holder.llIsMgmtDepositAll.setVisibility(View.VISIBLE);
			if (finalBuyObj.IsMgmtDeposit == null) {
				finalBuyObj.IsMgmtDeposit = 1;
			}
			final ImageView ivIsMgmtDeposit = holder.ivIsMgmtDeposit;
			if (finalBuyObj.IsMgmtDeposit == 1) {
				ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
			} else {
				ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
			}
			// The toggle is hidden again when the deposit-by-bottle check reports no deposit in
			// use.
			if (!freshSaleYpxByBottleAmount(obj, finalBuyObj, holder).isUseYpx) {
				holder.llIsMgmtDepositAll.setVisibility(View.GONE);
			}
			holder.llIsMgmtDeposit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap flips the flag on the purchased line and updates the icon directly,
					// without a rebind.
					if (finalBuyObj.IsMgmtDeposit == 1) {
						finalBuyObj.IsMgmtDeposit = 0;
					} else {
						finalBuyObj.IsMgmtDeposit = 1;
					}
					if (finalBuyObj.IsMgmtDeposit == 1) {
						ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
					} else {
						ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
					}
				}
			});
		}
	}

	/**
	 * Listeners are attached only when an item listener exists; the long click returns true so it
	 * also counts as handled and no normal click follows.
	 */
	protected void setOnListtener(final GiftViewHolder holder) {
		if (mOnRecyclerViewItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnRecyclerViewItemClickListener.onItemClick(holder);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnRecyclerViewItemClickListener.onItemLongClick(holder);
					return true;
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mGiftDatas.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Looks up all row views once per holder so binding can reuse them; tvCurrPrice is bound to
	 * the R.id.tvPrice view.
	 */
	public class GiftViewHolder extends RecyclerView.ViewHolder {
		// item的View
		public TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel,
				tvCurrPrice, tvOriginPrice, tvXj, tvTotal, tvNotify, tvDgName, tvSalesAttId,tvPlanqty;
		//批次、生产日期
		public TextView tvManufacturingDate, tvManufacturingDateMust;
		public LinearLayout llXj,llDgOrder, llPromAdd, llPxAdd, llTmgz, llTotal, llDelete, llRemark, llNotify,llManufacturingDate,
				list_hide_line,llSalesAttId;
		public ImageView ivMaterIcon, ivMaterProm, ivModifyPrice, ivModifyXj, ivSalesAttId,ivManufacturingDate;
		public View lineTmgz, lineTotal, view_norm_line,fa_id_line;
		public ShopPlusView shop_plus;
		public EditText etRemark;
		public LinearLayout show_attlist_line;
		public TextView tvBarCodeNum, list_hide_text;
		public MyListView norm_listview;
		public ImageView list_hide_img;
		//买赠瓶箱
		public LinearLayout llIsMgmtDepositAll, llIsMgmtDeposit;
		public TextView tvBottleAmount;
		public ImageView ivIsMgmtDeposit;

		public GiftViewHolder(View v) {
			super(v);
			tvMaterName = (TextView) v.findViewById(R.id.tvMaterName);
			tvMaterCode = (TextView) v.findViewById(R.id.tvMaterCode);
			tvMaterGg = (TextView) v.findViewById(R.id.tvMaterGg);
			ivMaterIcon = (ImageView) v.findViewById(R.id.ivMaterIcon);
			ivMaterProm = (ImageView) v.findViewById(R.id.ivMaterProm);
			tvUnitLabel = (TextView) v.findViewById(R.id.tvUnitLabel);
			tvCurrPrice = (TextView) v.findViewById(R.id.tvPrice);
			tvOriginPrice = (TextView) v.findViewById(R.id.tvOriginPrice);
			ivModifyPrice = (ImageView) v.findViewById(R.id.ivModifyPrice);
			llPromAdd = (LinearLayout) v.findViewById(R.id.llPromAdd);
			llPxAdd = (LinearLayout) v.findViewById(R.id.llPxAdd);
			llXj = (LinearLayout) v.findViewById(R.id.llXj);
			tvXj = (TextView) v.findViewById(R.id.tvXj);
			ivModifyXj = (ImageView) v.findViewById(R.id.ivModifyXj);
			lineTmgz = v.findViewById(R.id.lineTmgz);
			llTmgz = (LinearLayout) v.findViewById(R.id.llTmgz);
			tvBarCodeNum = (TextView) v.findViewById(R.id.tvBarCodeNum);
			llNotify = (LinearLayout) v.findViewById(R.id.llNotify);
			tvNotify = (TextView) v.findViewById(R.id.tvNotify);
			llTotal = (LinearLayout) v.findViewById(R.id.llTotal);
			tvTotal = (TextView) v.findViewById(R.id.tvTotal);
			lineTotal = v.findViewById(R.id.lineTotal);
			llDelete = (LinearLayout) v.findViewById(R.id.llDelete);
			llRemark = (LinearLayout) v.findViewById(R.id.llRemark);
			etRemark = (EditText) v.findViewById(R.id.etRemark);
			llDgOrder = (LinearLayout) v.findViewById(R.id.llDgOrder);
			tvDgName = (TextView) v.findViewById(R.id.tvDgName);
			shop_plus = (ShopPlusView) v.findViewById(R.id.shop_plus);
			show_attlist_line = (LinearLayout) v.findViewById(R.id.show_attlist_line);
			list_hide_line = (LinearLayout) v.findViewById(R.id.list_hide_line);
			norm_listview = (MyListView) v.findViewById(R.id.norm_listview);
			list_hide_img = (ImageView) v.findViewById(R.id.list_hide_img);
			view_norm_line = v.findViewById(R.id.view_norm_line);
			list_hide_text = (TextView) v.findViewById(R.id.list_hide_text);
			tvSalesAttId = (TextView) v.findViewById(R.id.tvSalesAttId);
			llSalesAttId = (LinearLayout) v.findViewById(R.id.llSalesAttId);
			ivSalesAttId = (ImageView) v.findViewById(R.id.ivSalesAttId);
			tvPlanqty = (TextView) v.findViewById(R.id.tvPlanqty);
			fa_id_line = v.findViewById(R.id.fa_id_line);
			/**买赠瓶箱相关数据**/
			llIsMgmtDepositAll = (LinearLayout) v.findViewById(R.id.llIsMgmtDepositAll);
			llIsMgmtDeposit = (LinearLayout) v.findViewById(R.id.llIsMgmtDeposit);
			tvBottleAmount = (TextView) v.findViewById(R.id.tvBottleAmount);
			ivIsMgmtDeposit = (ImageView) v.findViewById(R.id.ivIsMgmtDeposit);
			/**批次、生产日期*/
			tvManufacturingDate = (TextView) v.findViewById(R.id.tvManufacturingDate);
			tvManufacturingDateMust = (TextView) v.findViewById(R.id.tvManufacturingDateMust);
			llManufacturingDate = (LinearLayout) v.findViewById(R.id.llManufacturingDate);
			ivManufacturingDate = (ImageView) v.findViewById(R.id.ivManufacturingDate);
		}
	}

	/**
	 * Lists the deposit items tied to a gift with a positive quantity, one inflated row each with
	 * amount yhPrice × loc_buy. The container is cleared first so rebinding never duplicates rows;
	 * it is hidden when deposits are off, and the skip flag returns with the cleared container
	 * left as is.
	 */
	private void freshGiftYpx(BasMaterielData obj, GiftViewHolder holder) {
		holder.llPxAdd.removeAllViews();
		if (!activity.IsmgmtBottleboxdeposit) {
			holder.llPxAdd.setVisibility(View.GONE);
			return;
		}
		if (getSkipYpx()) {
			return;
		}
		List<BasMaterielData> ypxData = new ArrayList<>();
		if (obj.loc_buy > 0) {
			List<BasMaterielData> queryResultSet = queryMaterYpx(obj);
			if (queryResultSet != null && queryResultSet.size() > 0) {
				ypxData.addAll(queryResultSet);
			}
		}
		if (ypxData.size() > 0) {
			holder.llPxAdd.setVisibility(View.VISIBLE);
			for (int i = 0; i < ypxData.size(); i++) {
				BasMaterielData basMaterielData = ypxData.get(i);
				View ypxView = View.inflate(activity, R.layout.order_mater_ypx, null);
				TextView tvName = (TextView) ypxView.findViewById(R.id.tvName);
				tvName.setText(StrUtil.nullToStr(basMaterielData.MaterName));
				TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
				if (getIsShowPrice()) {
					tvAmount.setVisibility(View.VISIBLE);
					tvAmount.setText("¥" + StrUtil.formatDoubleStr(basMaterielData.yhPrice * basMaterielData.loc_buy, "#,##0.00"));
				} else {
					tvAmount.setVisibility(View.GONE);
				}
				holder.llPxAdd.addView(ypxView);
			}
		} else {
			holder.llPxAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the inherited screen mode and sale list to the shared overload that writes the row
	 * subtotal into tvXj.
	 */
	public void freshItemPrice(BasMaterielData obj, TextView tvXj) {
		freshItemPrice(txtTop, mSaleData, obj, tvXj);
	}
}
