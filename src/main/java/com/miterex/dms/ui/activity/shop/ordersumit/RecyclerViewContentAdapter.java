package com.miterex.dms.ui.activity.shop.ordersumit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.cxgl.CxqrzcSelectManageAct;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.WarehouseAreaActivity;
import com.miterex.dms.ui.activity.shop.shopselec.OrderSalesTypePopWindow;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes fields it does not declare itself, such as activity, txtTop, mBuyData and
 * mSaleData, and calls helpers such as refMaterielBuyNum, freshBottleBox and freshBarPrice. Each
 * row index of this adapter is the same index in mListContentData.
 */
public class RecyclerViewContentAdapter extends BaseShopOrderAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Rows shown by the adapter. getItemCount returns its size, and every position-based lookup in
	 * the listeners indexes into this list.
	 */
	public List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();// 订货数据
	private OnItemClickContentListener mOnRecyclerViewItemClickListener;// 点击监听
	/**
	 * Searched by MaterID to copy WareHouseID onto a gift entry built by freshSaleProm or
	 * freshSalePromOnChange. Its size() is read whenever a gift is built, so it must be set before
	 * a promotion can be selected.
	 */
	public List<BasMaterielData> mAllData;// 总仓库商品信息库数据
	/**
	 * Gifts of an earlier order. Only consulted when txtTop is 702 or 729, to mark the matching
	 * promotions as selected.
	 */
	public List<BasMaterielData> mSaleDataByOld;// 原订单赠送赠品数据
	/**
	 * Created on the first tap of the discount total and reused after that.
	 * refOrderSalesTypePopWindow relies on it already existing.
	 */
	private OrderSalesTypePopWindow orderSalesTypePopWindow;
	/**
	 * Holds this adapter so the anonymous listeners can call its notify methods.
	 */
	private RecyclerViewContentAdapter mRecyclerViewContentApter=null;
	/**
	 * The context is cast to ShopOrderSubmitActivity, so only that activity may construct the
	 * adapter. A default listener is installed at once: clicks and long clicks do nothing, and the
	 * plus/minus callbacks change the bought count by one.
	 */
	public RecyclerViewContentAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		activity = (ShopOrderSubmitActivity) context;
		mRecyclerViewContentApter=this;
		setOnItemClickListener(new OnItemClickContentListener() {
			@Override
			public void onItemClick(final ContentViewHolder holder) {

			}

			@Override
			public void onItemLongClick(ContentViewHolder holder) {
			}

			// Plus button handler. It resolves the item from the holder's current position rather
			// than a position captured at bind time, so it stays correct after rows have moved.
			@Override
			public void onItemJiaClick(final ContentViewHolder holder) {
				// getAdapterPosition returns -1 when the holder is no longer tied to an item, for
				// example while a removal animates. Returning here avoids an index out of range on
				// mListContentData.
				final int layoutPosition = holder.getAdapterPosition();
				if (layoutPosition == -1) {
					return;
				}
				final BasMaterielData obj = mListContentData
						.get(layoutPosition);
				// Clearing isEditMater, together with whatever initModifyFlag(false) resets, lets
				// the next bind reach the freshPricePolicy branch of onBindViewHolder, which runs
				// only when neither isModify nor isEditMater is set. A manually edited price
				// therefore gives way to the tiered price once the count changes.
				obj.initModifyFlag(false);
				obj.isEditMater = false;

				// Items without a period promotion may grow freely. With one, a press is refused
				// once loc_buy has reached mUnfinishedrebateqty. For example, with a cap of 5, a
				// press at 4 goes through and a press at 5 only shows the toast.
				if (obj.periodpromotionid == null
						|| obj.periodpromotionid.length() == 0) {
					// refMaterielBuyNum runs first so the refresh helpers see the new count.
					// notifyItemChanged comes last, so the row is rebound from the updated
					// objects.
					refMaterielBuyNum(mBuyData, obj, 1, true);
					freshBottleBox();
					freshBarPrice();
					freshItemPrice(obj, holder.tvXj, holder.tvTotal);
					mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
				} else {
					if (obj.loc_buy >= obj.mUnfinishedrebateqty) {
						DialogUtil.showToast(obj.MaterName+"\n期间促销最大赠送数量为"+obj.mUnfinishedrebateqty);
					} else {
						refMaterielBuyNum(mBuyData, obj, 1, true);
						freshBottleBox();
						freshBarPrice();
						freshItemPrice(obj, holder.tvXj, holder.tvTotal);
						mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
					}
				}
				// When txtTop is 102, batch numbers for the item are reloaded for the warehouse in
				// activity.select_ck. The callback rebinds the position captured before the
				// asynchronous call.
				if(txtTop==102){
					SyncDownMaterbatchnoBuiness syncDownMaterbatchnoBuiness=new SyncDownMaterbatchnoBuiness(activity);
					syncDownMaterbatchnoBuiness.callback=new CommBusinessCallback() {
						@Override
						public void callback(JsonResult result) {
							mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
						}
					};
					syncDownMaterbatchnoBuiness.loadMaterBatchno(obj,activity.select_ck, false);
				}
			}

			@Override
			public void onItemJianClick(ContentViewHolder holder) {
				final int layoutPosition = holder.getAdapterPosition();
				if (layoutPosition == -1) {
					return;
				}
				final BasMaterielData obj = mListContentData
						.get(layoutPosition);
				obj.initModifyFlag(false);
				obj.isEditMater=false;
				// Unlike the plus path, decreasing has no period-promotion check. The count always
				// changes by minus one through refMaterielBuyNum.
				refMaterielBuyNum(mBuyData, obj, -1, true);
				freshBottleBox();
				freshBarPrice();
				freshItemPrice(obj, holder.tvXj, holder.tvTotal);
				mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
				if(txtTop==102){
					SyncDownMaterbatchnoBuiness syncDownMaterbatchnoBuiness=new SyncDownMaterbatchnoBuiness(activity);
					syncDownMaterbatchnoBuiness.callback=new CommBusinessCallback() {
						@Override
						public void callback(JsonResult result) {
							mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
						}
					};
					// The reload runs only when loadMaterBatchnoJian returns true for the item.
					// Otherwise the existing batch data is kept.
					if(syncDownMaterbatchnoBuiness.loadMaterBatchnoJian(obj)){
						syncDownMaterbatchnoBuiness.loadMaterBatchno(obj,activity.select_ck, false);
					}

				}

			}
		});
	}

	public void setmListContentData(List<BasMaterielData> mListContentData) {
		// Swaps the list reference without copying and without notifying. The caller must trigger
		// a refresh afterwards.
		this.mListContentData = mListContentData;
	}

	/**
	 * 设置条目点击事件
	 */
	public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
		// Replaces the listener installed by the constructor. setOnListtener and the plus/minus
		// handlers read this field each time they run, so a null here turns those actions off.
		this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
	}

	@Override
	public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// attachToRoot is false because RecyclerView attaches the row view itself. The parent is
		// still passed so the layout parameters of mater_select_item3 apply.
		final View view=mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
		return new ContentViewHolder(view);
	}

	/**
	 * Rebinds every part of a recycled row from the item at this position. Each visibility is set
	 * in both branches, otherwise a recycled holder would keep a state from another item. Some
	 * listeners capture the final position parameter, while others re-read getAdapterPosition when
	 * tapped.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ContentViewHolder holder1=(ContentViewHolder)holder;
		// Only the last row hides its divider.
		if (mListContentData.size() - 1 == position) {
			// 是订货列表最后一个商品,隐藏条目间的横线
			holder1.fa_id_line.setVisibility(View.GONE);
		} else {
			holder1.fa_id_line.setVisibility(View.VISIBLE);
		}
		// Promotion views are added dynamically by freshSaleProm. Clearing them first stops a
		// recycled row from accumulating promotion views of earlier items.
		holder1.llPromAdd.removeAllViews();

		final BasMaterielData obj = mListContentData
				.get(position);
		BasMaterielData buyObj0 = null;
		// Only rows that are not gifts (isSale 0) look up their bought entry, and the first entry
		// with an equal MaterID wins. Gift rows keep buyObj null, so they skip the pricing block
		// and show a zero count and an empty remark.
		if (obj.isSale == 0) {
			// 非赠品
			for (int i = 0; i < mBuyData.size(); i++) {
				if (StrUtil.nullToStr(obj.MaterID).equals(
						mBuyData.get(i).MaterID)) {
					buyObj0 = mBuyData.get(i);
					break;
				}
			}
		}
		final BasMaterielData buyObj = buyObj0;
		// This single flag decides whether the remark, quantity, price icons, delete button, sales
		// attribute and warehouse area can be edited in this row.
		final boolean isUseModifyFlag=ShopOrderSubmitUtil.isUseModifyFlag(buyObj);
		final int locBuy = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;
		// The notice area is hidden when either the row or its bought entry has a LineType other
		// than 11.
		if (obj.LineType != 11
				|| (buyObj != null && buyObj.LineType != 11)) {
			holder1.llNotify.setVisibility(View.GONE);
		}
		// Prices are recomputed only for bought entries that were not added (isAdd false) and when
		// txtTop is none of 103, 301, 201 or 202. Every other row simply shows its stored yhPrice.
		if (buyObj != null && !buyObj.isAdd && txtTop != 103 && txtTop != 301 && txtTop != 201 && txtTop != 202) {
			// A period-promotion item keeps its fixed yhPrice, and promotion and discount refresh
			// are skipped for it.
			if(buyObj.periodpromotionid!=null&&buyObj.periodpromotionid.length()>0){
				holder1.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
			}else {
				if (!obj.isModify && !obj.isEditMater) {
					freshPricePolicy(obj, buyObj.loc_buy,holder1);
				} else {
					// In modes 1, 2, 4 and 5, a small-unit item that was edited by hand, has no
					// policy, and has a positive mBasPrice different from SalePrice gets a fixed
					// non-empty Pricepolicy. The original-price check further down then treats the
					// row as priced by a policy and shows the struck-through base price.
					if ((txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5)
							&& obj.isSmall == 1
							&& obj.mBasPrice != obj.SalePrice.doubleValue()
							&& obj.mBasPrice > 0
							&& obj.isEditMater
							&& TextUtils.isEmpty(obj.Pricepolicy)) {
						// 手动改变整箱与小箱
						obj.Pricepolicy = "20221026123";
					}
					holder1.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
				}
				// freshSaleProm runs before jsItemPrice and freshItemPrice because both of those
				// receive mSaleData, which freshSaleProm may change by adding, replacing or
				// removing gift entries.
				freshSaleProm(obj, buyObj,holder1);
				jsItemPrice(obj);
				freshDiscountPolicy(obj, buyObj,holder1);
				freshItemPrice(obj,holder1.tvXj,holder1.tvTotal);
			}
		}else{
			holder1.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
		}
		holder1.tvMaterName.setText(obj.MaterName);
		holder1.tvMaterCode.setText("编号:"+StrUtil.nullToStr(obj.MaterCode));
		holder1.tvMaterGg.setText("规格: 1x"+StrUtil.formatDoubleStr(obj.ConFactor,"0"));
		String unitName=StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName);
		holder1.tvUnitLabel.setText(unitName);
		holder1.llRemark.setVisibility(View.VISIBLE);
		if(txtTop==201||txtTop==202||txtTop==103||txtTop==301){
			holder1.llRemark.setVisibility(View.GONE);
		}
		// The remark is read from the bought entry. The watcher below writes back to both the row
		// item and that entry, so the two stay equal.
		String remark=buyObj!=null?StrUtil.nullToStr(buyObj.remark):"";
		// The tag identifies the row that currently owns this recycled EditText. The watcher of
		// the earlier bind is removed before setText, so it does not see the text change.
		if(holder1.remarkWatcher!=null){
			holder1.etRemark.removeTextChangedListener(holder1.remarkWatcher);
		}
		holder1.etRemark.setTag(obj.MaterID);
		final TextView etRemarkFinal=holder1.etRemark;
		holder1.etRemark.setText(remark);
		// A read-only order disables the remark box but still shows the stored text.
		if(!isUseModifyFlag){
			holder1.etRemark.setEnabled(false);
		}else{
			holder1.etRemark.setEnabled(true);
		}
		// A new watcher is created on each bind and stored on the holder, so the next bind can
		// remove exactly this instance before it reuses the EditText.
		holder1.remarkWatcher=new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each bind replaces the previous watcher. Only the watcher whose row matches the
				// current tag may write the remark.
				if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
					return;
				}

				String remark = s.toString();
				obj.remark = StrUtil.nullToStr(remark);
				if (buyObj != null) {
					buyObj.remark = StrUtil.nullToStr(remark);
				}

			}
		};
		holder1.etRemark.addTextChangedListener(holder1.remarkWatcher);
		// The collapsed state of the attribute list is stored on the item, not the holder, so it
		// survives recycling and is restored here.
		if (obj.isHide) {
			// 隐藏
			holder1.view_norm_line.setVisibility(View.GONE);
			holder1.norm_listview.setVisibility(View.GONE);
			holder1.list_hide_text.setText("展开");
			holder1.list_hide_img.setImageResource(R.drawable.unfold);
		} else {
			holder1.view_norm_line.setVisibility(View.VISIBLE);
			holder1.norm_listview.setVisibility(View.VISIBLE);
			holder1.list_hide_text.setText("收起");
			holder1.list_hide_img.setImageResource(R.drawable.put_away);
		}
		// The tap flips isHide on the item at the position captured at bind time and updates the
		// views directly, without a rebind.
		holder1.list_hide_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (obj.isHide) {
					mListContentData.get(position).isHide = false;
					holder1.view_norm_line.setVisibility(View.VISIBLE);
					holder1.norm_listview.setVisibility(View.VISIBLE);
					holder1.list_hide_text.setText("收起");
					holder1.list_hide_img.setImageResource(R.drawable.put_away);
				} else {
					mListContentData.get(position).isHide = true;
					holder1.view_norm_line.setVisibility(View.GONE);
					holder1.norm_listview.setVisibility(View.GONE);
					holder1.list_hide_text.setText("展开");
					holder1.list_hide_img.setImageResource(R.drawable.unfold);
				}
			}
		});
		// In modes 729 and 702 the planned quantity is shown and struck through when it differs
		// from the current count. For example, planqty 10 and locBuy 8 adds the strike; at 10 it
		// is removed. OR and AND-NOT change only that one paint bit.
		if(txtTop==729||txtTop==702){
			holder1.tvPlanqty.setVisibility(View.VISIBLE);
			holder1.tvPlanqty.setText(buyObj.planqty+unitName);
			if(buyObj.planqty!=locBuy){
				holder1.tvPlanqty.setPaintFlags(holder1.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				holder1.tvPlanqty.setPaintFlags(holder1.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
		}
		//最大显示
		if (txtTop == 4&&obj.SalesCategoryID!=71) {
			if (obj.isSmall == 1) {
				holder1.shop_plus.setMax(obj.StockNum);
			} else {
				holder1.shop_plus.setMax(obj.BoxNum);
			}
		} else {
			holder1.shop_plus.setMax(Integer.MAX_VALUE-1);
		}
		// The count is written before this bind installs its own text-change callback further
		// down.
		holder1.shop_plus.setEditText(locBuy);
		boolean isAttFlag=false;
		// 本地属性取值
		if (obj.AttList != null && obj.AttList.size() > 0) {
			obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
			mListContentData.get(position).AttList=obj.AttList;
			holder1.shop_plus.setCanEdit(false);
			holder1.show_attlist_line.setVisibility(View.VISIBLE);
			CommonListAdapter adapter = new CommonListAdapter<ShopNorm> (activity,
					obj.AttList, R.layout.shop_pop_list_item) {
				@Override
				public void convert(ViewHolder holder, final ShopNorm item,
						final int position1, View convertView) {
					holder.setText(R.id.name, item.materAttributeName);
					final ShopPlusView pop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
					// In mode 4 each attribute is capped by the stock of the DriveAttribute with
					// the same materAttributeId (StockNum for small units, bstocknum otherwise).
					// With no match the cap is 0.
					if (txtTop == 4) {
						DriveAttribute driveAttribute=null;
						if (obj.Attributes != null
								&& obj.Attributes.size() > 0) {
							for (int i = 0; i < obj.Attributes.size(); i++) {
								if (obj.Attributes.get(i).materAttributeId
										.equals(item.materAttributeId)) {
									driveAttribute=obj.Attributes.get(i);
									break;
								}
							}
						}
						if (driveAttribute!= null) {
							if (obj.isSmall == 1) {
								pop_plus.setMax(driveAttribute.StockNum);
							} else {
								pop_plus.setMax(driveAttribute.bstocknum);
							}
						} else {
							pop_plus.setMax(0);
						}
					}
					pop_plus.setEditText(StrUtil.nullToInt(item.PurNum));
					pop_plus.setCanEdit(true);
					pop_plus.setEditAction();
					// An edited attribute count is stored first, then the main box is set to the
					// new total from totalNUm, and that total goes to refMaterielBuyNum. The same
					// refresh sequence as a typed quantity follows, with a promotion refresh only
					// for items that were not added and have no period promotion.
					pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
						@Override
						public void editChange(int number) {
							mListContentData.get(position).AttList
									.get(position1).setPurNum(number);
							holder1.shop_plus
									.setEditText(totalNUm(mListContentData
											.get(position).AttList));
							refMaterielBuyNum(mBuyData, mListContentData.get(position), totalNUm(mListContentData.get(position).AttList), false);
							if (!obj.isAdd
									&& (obj.periodpromotionid==null||"".equals(obj.periodpromotionid))) {
								BasMaterielData buyObj0 = null;
								for (int i = 0; i < mBuyData.size(); i++) {
									if (mBuyData.get(i).MaterID
											.equals(obj.MaterID)) {
										buyObj0 = mBuyData.get(i);
										break;
									}
								}
								freshPricePolicy(obj, totalNUm(mListContentData.get(position).AttList),holder1);
								freshSaleProm(obj, buyObj0,holder1);
								freshBottleBox();
								freshItemPrice(obj, holder1.tvXj, holder1.tvTotal);
								freshDiscountPolicy(obj, buyObj0,holder1);
							} else {
								freshBottleBox();
								freshItemPrice(obj, holder1.tvXj, holder1.tvTotal);
							}
							freshSaleYpx(obj,holder1);
							freshBarPrice();
						}
					});
					// Cut and add change the attribute's PurNum by one and then reuse the row's
					// minus/plus handlers, which also change the bought count by one, so the total
					// stays equal to the sum.
					pop_plus
							.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
								@Override
								public void cutAction() {
									mListContentData.get(position).AttList
											.get(position1).setPurNum(
													item.PurNum - 1);
									if (mOnRecyclerViewItemClickListener!=null) {
										mOnRecyclerViewItemClickListener.onItemJianClick(holder1);
									}
								}

								@Override
								public void addAction() {
									mListContentData.get(position).AttList
											.get(position1).setPurNum(
													item.PurNum + 1);
									if (mOnRecyclerViewItemClickListener!=null) {
										mOnRecyclerViewItemClickListener.onItemJiaClick(holder1);
									}
								}
							});
				}
			};
			isAttFlag=true;
			holder1.norm_listview.setAdapter(adapter);
		} else {
			holder1.shop_plus.setCanEdit(true);
			holder1.show_attlist_line.setVisibility(View.GONE);
		}
		// A read-only order locks the main quantity box even when no attribute list made it
		// read-only.
		if(!isUseModifyFlag){
			holder1.shop_plus.setCanEdit(false);
		}
		holder1.shop_plus.setEditAction();
		holder1.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
			@Override
			public void cutAction() {
				if (mOnRecyclerViewItemClickListener!=null) {
					mOnRecyclerViewItemClickListener.onItemJianClick(holder1);
				}
			}

			@Override
			public void addAction() {
				if (mOnRecyclerViewItemClickListener!=null) {
					mOnRecyclerViewItemClickListener.onItemJiaClick(holder1);
				}
			}
		});
		// 订货数量变化后刷新商品信息
		holder1.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
			@Override
			public void editChange(int number) {
				final int layoutPosition = holder1.getAdapterPosition();
				if (layoutPosition == -1) {
					return;
				}
				// Any real change of count clears the manual-edit flags, so freshPricePolicy may
				// replace a hand-set price with the tier price.
				if(number!=obj.loc_buy){
					obj.initModifyFlag(false);
					obj.isEditMater=false;
				}
				final BasMaterielData obj =mListContentData.get(layoutPosition);
				// The count before refMaterielBuyNum is saved so the batch reload below can tell a
				// decrease from an increase.
				int temNum=obj.loc_buy;
				refMaterielBuyNum(mBuyData, obj, number, false);
				if (!obj.isAdd
						&& (obj.periodpromotionid==null||"".equals(obj.periodpromotionid))) {
					BasMaterielData buyObj0 = null;
					for (int i = 0; i < mBuyData.size(); i++) {
						if (mBuyData.get(i).MaterID.equals(obj.MaterID)) {
							buyObj0 = mBuyData.get(i);
							break;
						}
					}
					// freshPricePolicy receives the typed number directly, so the tier is chosen
					// from the new quantity.
					freshPricePolicy(obj, number,holder1);
					freshSaleProm(obj, buyObj0,holder1);
					freshBottleBox();
					jsItemPrice(obj);
					freshDiscountPolicy(obj, buyObj0,holder1);
					freshDiscountPolicyUI(buyObj0, holder1);
					freshItemPrice(obj, holder1.tvXj, holder1.tvTotal);
				} else {
					freshBottleBox();
					freshItemPrice(obj, holder1.tvXj, holder1.tvTotal);
				}
				freshSaleYpx(obj,holder1);
				freshBarPrice();
				freshSaleYpxByBottleAmount(obj, buyObj, holder1);

				// In mode 102 a decrease, for example from 5 to 3, reloads batches only when
				// loadMaterBatchnoJian allows it, while an increase or an equal value always
				// reloads. The callback refreshes the nested batch list, whose adapter is set
				// later in this bind.
				if(txtTop==102){
					SyncDownMaterbatchnoBuiness syncDownMaterbatchnoBuiness=new SyncDownMaterbatchnoBuiness(activity);
					syncDownMaterbatchnoBuiness.callback=new CommBusinessCallback() {
						@Override
						public void callback(JsonResult result) {
							CommonListAdapter adapter1=(CommonListAdapter)holder1.lvScrqDetail.getAdapter();
							adapter1.notifyDataSetChanged();
						}
					};
					if(temNum>number){
						if(syncDownMaterbatchnoBuiness.loadMaterBatchnoJian(obj)){
							syncDownMaterbatchnoBuiness.loadMaterBatchno(obj,getSelectCk(), false);
						}
					}else{
						syncDownMaterbatchnoBuiness.loadMaterBatchno(obj,getSelectCk(), false);
					}
				}
			}
		});
		// Modes 1 and 2 show a manufacturing-date picker unless the user is a wholesaler. The
		// required marker appears when batches are required and the item has batch management
		// (isMgmtBatch 1). The date is read from and written to buyObj.
		if ((txtTop == 1||txtTop == 2)&&!getIsWholeSaler()) {
			holder1.llManufacturingDate.setVisibility(View.VISIBLE);
			if(isBatchRequired()
					&& obj.isMgmtBatch==1){
				holder1.tvManufacturingDateMust.setVisibility(View.VISIBLE);
			}
			holder1.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(),buyObj.ManufacturingDate)));
			holder1.llManufacturingDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside mode 2, a batch-managed item opens the activity's stock batch
					// chooser and hands over mAdapterRef. Otherwise a date popup is shown, where
					// fast double taps are ignored and an empty date only shows a toast.
					if(txtTop!=2&&obj.isMgmtBatch==1){
						activity.initMaterBatchnoStock(buyObj, getSelectCk(),buyObj.ManufacturingDate);
						activity.mAdapterRef = mAdapterRef;
					}else{
						UtilPopWindown popWindown = new UtilPopWindown();
						CommBatch commBatch=new CommBatch();
						commBatch.ManufacturingDate=buyObj.ManufacturingDate;
						popWindown.showCommSignBatch(activity,commBatch,"请选择生产日期",getShowBatchYMD(),
								new UtilPopWindown.OnTimeChangeByCommBatchListener() {
							@Override
							public void onTimeChange(CommBatch commBatch, PopupWindow popupWindow) {
								if (BtnDBClickUtil.isFastDoubleClick()) return;
								if(TextUtils.isEmpty(commBatch.ManufacturingDate)){
									DialogUtil.showToast("请选择生产日期");
									return;
								}
								buyObj.ManufacturingDate=commBatch.ManufacturingDate;
								holder1.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(),buyObj.ManufacturingDate)));
								if(popupWindow!=null)
									popupWindow.dismiss();
							}
						});
					}
				}
			});
		}else{
			holder1.llManufacturingDate.setVisibility(View.GONE);
		}
		// Batch add/modify controls appear only for batch-managed items in modes 101, 201 and 202.
		if (obj.isMgmtBatch==1&&(txtTop==101||txtTop==201||txtTop==202)) {
			holder1.ll_add_modify_data.setVisibility(View.VISIBLE);
		} else {
			holder1.ll_add_modify_data.setVisibility(View.GONE);
		}
		// Once a manufacturing date exists the modify panel replaces the add panel. The expiry
		// text is filled but kept hidden.
		if (obj.ManufacturingDate != null) {
			holder1.manufacturingDate.setText("生产日期: "
					+ CommServiceUtil.batchnoFormat(getShowBatchYMD(),obj.ManufacturingDate));
			holder1.menuOverDate.setText("到期日期: "
					+ CommServiceUtil.batchnoFormat(getShowBatchYMD(),obj.ManuOverDate));
			holder1.menuOverDate.setVisibility(View.GONE);
			holder1.ll_add_data.setVisibility(View.GONE);
			holder1.ll_modify_data.setVisibility(View.VISIBLE);
		} else {
			holder1.ll_add_data.setVisibility(View.VISIBLE);
			holder1.ll_modify_data.setVisibility(View.GONE);
		}
		if (obj.isHideBatch) {
			// 隐藏
			holder1.mgmt_batch_line.setVisibility(View.GONE);
			holder1.list_hide_text_batch.setText("展开");
			holder1.list_hide_img_batch.setImageResource(R.drawable.unfold);
		} else {
			holder1.mgmt_batch_line.setVisibility(View.VISIBLE);
			holder1.list_hide_text_batch.setText("收起");
			holder1.list_hide_img_batch.setImageResource(R.drawable.put_away);
		}
		holder1.list_hide_line_batch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (obj.isHideBatch) {
					obj.isHideBatch = false;
					holder1.mgmt_batch_line.setVisibility(View.VISIBLE);
					holder1.list_hide_text_batch.setText("收起");
					holder1.list_hide_img_batch.setImageResource(R.drawable.put_away);
				} else {
					obj.isHideBatch = true;
					holder1.mgmt_batch_line.setVisibility(View.GONE);
					holder1.list_hide_text_batch.setText("展开");
					holder1.list_hide_img_batch.setImageResource(R.drawable.unfold);
				}
			}
		});
		// Both controls open the same batch popup for this item: 1 comes from the add control and
		// 2 from the modify control.
		holder1.add_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getUtilPopWindown().showAddBatch(activity, obj, 1,getShowBatchYMD(),false);
			}
		});
		holder1.modify_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getUtilPopWindown().showAddBatch(activity, obj, 2,getShowBatchYMD(),false);
			}
		});
		// In mode 102 the production-date block shows when the item is batch managed, and its
		// modify part shows when scrqList already has entries.
		if(txtTop==102){
			if (obj.isMgmtBatch==1) {
				holder1.llScrqAll.setVisibility(View.VISIBLE);
			} else {
				holder1.llScrqAll.setVisibility(View.GONE);
			}
			//生产日期 新增和修改
			if(obj.scrqList!=null&&obj.scrqList.size()>0){
				holder1.llScrqModifyAll.setVisibility(View.VISIBLE);
			} else {
				holder1.llScrqModifyAll.setVisibility(View.GONE);
			}
			if (obj.isHideScrq) {
				// 隐藏
				holder1.llScrqDetail.setVisibility(View.GONE);
				holder1.llScrqUdTxt.setText("展开");
				holder1.llScrqUdImg.setImageResource(R.drawable.unfold);
			} else {
				holder1.llScrqDetail.setVisibility(View.VISIBLE);
				holder1.llScrqUdTxt.setText("收起");
				holder1.llScrqUdImg.setImageResource(R.drawable.put_away);
			}
			holder1.llScrqUd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (obj.isHideScrq) {
						obj.isHideScrq = false;
						holder1.llScrqDetail.setVisibility(View.VISIBLE);
						holder1.llScrqUdTxt.setText("收起");
						holder1.llScrqUdImg.setImageResource(R.drawable.put_away);
					} else {
						obj.isHideScrq = true;
						holder1.llScrqDetail.setVisibility(View.GONE);
						holder1.llScrqUdTxt.setText("展开");
						holder1.llScrqUdImg.setImageResource(R.drawable.unfold);
					}
				}
			});
			holder1.llScrqAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Opens CxqrzcSelectManageAct with request code 933, passing a warehouse holder built
			// from the selected warehouse and the item. The item is also stored in
			// activity.mBasMaterielSel before the activity starts.
			holder1.llScrqModify.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(activity,CxqrzcSelectManageAct.class);
					TMS_CarLoad_Warehouse tMS_CarLoad_Warehouse = new TMS_CarLoad_Warehouse();
					tMS_CarLoad_Warehouse.WarehouseID = getSelectCk();
					intent.putExtra("wareHouse", tMS_CarLoad_Warehouse);
					intent.putExtra("basMaterielData",obj);
					activity.mBasMaterielSel=obj;
					activity.startActivityForResult(intent,933);
				}
			});
			// Each batch line shows the formatted batch number and its count from loc_buy. The
			// expiry text is filled and then hidden.
			holder1.lvScrqDetail.setAdapter(new CommonListAdapter<MaterBatchno>(activity,obj.scrqList,R.layout.shop_scrq_item) {
				@Override
				public void convert(ViewHolder holder, MaterBatchno item, int position, View convertView) {
					holder.setText(R.id.tvMaterAttribute,StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(),item.batchno)));
					holder.setText(R.id.tvLocation,StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(),item.ExpiringDate)));
					holder. setVisible(R.id.tvLocation,false);
					holder.setText(R.id.tvNum,StrUtil.nullToStr(item.getMaterNumStrBySmall(StrUtil.nullToDouble(item.loc_buy).intValue())));
				}
			});
		}
		/**
		 * 显示图片
		 */
		DMSImg.create().loadImage(activity, holder1.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

		// Row click listeners are attached only when an item listener is set.
		setOnListtener(holder1);
		holder1.ivMaterIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureGalleryMainAct.showOnePhoto(activity,obj.ThumbnailMaterPhotoURL);
			}
		});
		// The two edit icons are set here and set again further down. The later block also hides
		// them for period-promotion rows, so it decides what is finally shown.
		if(isUseModifyFlag){
			if(!getIsModifyPrice()){
				//只能读取，屏蔽修改权限
				holder1.ivModifyPrice.setVisibility(View.GONE);
				holder1.ivModifyXj.setVisibility(View.GONE);
			}else{
				if((obj.IsPLANOrder == 0||txtTop==103||txtTop==301)&&txtTop!=729&&txtTop!=702){
					holder1.ivModifyPrice.setVisibility(View.VISIBLE);
					if(txtTop!=103&&txtTop!=301){
						holder1.ivModifyXj.setVisibility(View.VISIBLE);
					}
				} else{
					holder1.ivModifyPrice.setVisibility(View.GONE);
					holder1.ivModifyXj.setVisibility(View.GONE);
				}
			}
		}else{
			holder1.ivModifyPrice.setVisibility(View.GONE);
			holder1.ivModifyXj.setVisibility(View.GONE);
		}
		// The price dialog gets the current adapter position, not the one captured at bind time,
		// and this adapter so it can notify afterwards.
		holder1.ivModifyPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int layoutPosition = holder1.getAdapterPosition();
				if (layoutPosition == -1) {
					return;
				}
				showModifyPriceDialog(obj,layoutPosition,mRecyclerViewContentApter);
			}
		});
		holder1.ivModifyXj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int layoutPosition = holder1.getAdapterPosition();
				if (layoutPosition == -1) {
					return;
				}
				// In modes where the promotion discount is editable, the current promotion
				// discount from mSaleData is stored on loc_promDisc before the subtotal dialog
				// opens.
				if(ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)){
					double promDisc=ShopOrderSubmitUtil.getPromDisc(mSaleData,obj);
					obj.loc_promDisc=promDisc;
				}
				showModifyXjDialog(obj,layoutPosition,mRecyclerViewContentApter);
			}
		});
		freshSaleYpx(obj,holder1);
		freshBottleBox();
		freshDiscountPolicyUI(buyObj, holder1);
		freshBarPrice();
		// In modes with an editable promotion discount the row total subtracts the stored
		// discount. For example, yhPrice 12.5, count 4 and discount 5 give 45, shown as ¥45.00.
		// freshItemPrice then runs with the same total view.
		if(ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)){
			double total=obj.yhPrice * obj.loc_buy-obj.discount;
			holder1.tvTotal.setText("¥"+StrUtil.formatDoubleStr(total, "#,##0.00"));
		}else{
			holder1.tvTotal.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
		}
		freshItemPrice(obj,holder1.tvXj,holder1.tvTotal);
		// Modes 101 and 102 rewrite the price through a BigDecimal with the pattern 0.00 instead
		// of #,##0.00.
		if(txtTop == 101
				|| txtTop == 102){
			BigDecimal bg=StrUtil.formatBigDecimal(obj.yhPrice, "0.00");
			holder1.tvPrice.setText("¥"+StrUtil.nullToStr(bg));
		}
		// When prices are hidden, the unit price is set to INVISIBLE so it keeps its space, while
		// the total, subtotal and price blocks are removed with GONE.
		if(getIsShowPrice()){
			holder1.llTotal.setVisibility(View.VISIBLE);
			holder1.tvPrice.setVisibility(View.VISIBLE);
			holder1.llXj.setVisibility(View.VISIBLE);
		}else{
			holder1.llTotal.setVisibility(View.GONE);
			holder1.tvPrice.setVisibility(View.INVISIBLE);
			holder1.llXj.setVisibility(View.GONE);
			holder1.llPriceAll.setVisibility(View.GONE);
		}
		//结算价格修改与小计修改权限
		if(isUseModifyFlag){
			if(getIsModifyPrice()){
				if(obj.IsPLANOrder == 1&&txtTop!=103&&txtTop!=301||obj.periodpromotionid!=null&&obj.periodpromotionid.length() > 0||txtTop==729||txtTop==702){
					holder1.ivModifyPrice.setVisibility(View.GONE);
					holder1.ivModifyXj.setVisibility(View.GONE);
				}else{
					holder1.ivModifyPrice.setVisibility(View.VISIBLE);
					if(txtTop!=103&&txtTop!=301){
						holder1.ivModifyXj.setVisibility(View.VISIBLE);
					}
				}
			}else{
				//屏蔽权限
				holder1.ivModifyPrice.setVisibility(View.GONE);
				holder1.ivModifyXj.setVisibility(View.GONE);
			}
		}else{
			holder1.ivModifyPrice.setVisibility(View.GONE);
			holder1.ivModifyXj.setVisibility(View.GONE);
		}
		//促销或赠品标识
		if (isOrderTypeReturnGoods()) {
			holder1.ivMaterProm.setVisibility(View.VISIBLE);
			holder1.ivMaterProm.setImageResource(R.drawable.tui);
		}else if(obj.LineType==12){
			holder1.ivMaterProm.setVisibility(View.VISIBLE);
			if((obj.periodpromotionid!=null && obj.periodpromotionid.length()!=0)) {
				holder1.ivMaterProm.setImageResource(R.drawable.zeng);
			} else {
				holder1.ivMaterProm.setImageResource(R.drawable.zeng);
			}
		} else {
			holder1.ivMaterProm.setVisibility(View.GONE);
		}

		// 条码跟踪入口
		if (txtTop == 4 && obj.istrackbarcode == 1) {
			holder1.llTmgz.setVisibility(View.VISIBLE);
			holder1.lineTmgz.setVisibility(View.VISIBLE);
			List<BarCodeModel> list = getBarCodeMap().get(obj.MaterID + obj.LineType);
			if (list != null && list.size() > 0) {
				holder1.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
			}else{
				holder1.tvBarCodeNum.setText("0");
			}
		} else {
			holder1.llTmgz.setVisibility(View.GONE);
			holder1.lineTmgz.setVisibility(View.GONE);
		}

		// Opens Sjdd_barcodeAct with request code 131, passing the scanned list and the bought
		// entry.
		holder1.llTmgz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 条码跟踪
				new Sjdd_barcode();
				Bundle bundle = new Bundle();
				List<BarCodeModel> list = getBarCodeMap().get(obj.MaterID + obj.LineType);
				bundle.putSerializable("barCodeData", (Serializable) list);
				bundle.putSerializable("materData", buyObj);
				Intent intent = new Intent(activity, Sjdd_barcodeAct.class);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 131);
			}
		});
		if(isUseModifyFlag){
			holder1.llDelete.setVisibility(View.VISIBLE);
		}else{
			holder1.llDelete.setVisibility(View.GONE);
		}
		holder1.llDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int layoutPosition = holder1.getAdapterPosition();
				if (layoutPosition == -1) {
					return;
				}
				// In modes 1, 4, 103 and 301, deleting a line shows the refresh bar when
				// getIsdiscountcost() is 1, so the whole-order discount can be recalculated. Every
				// other case hides it.
				if(txtTop==1 ||txtTop == 4||txtTop ==103||txtTop ==301){
					if(getIsdiscountcost()==1){
						//整单核减,需要刷新重新计算
						getLlRefresh().setVisibility(View.VISIBLE);
					}else{
						getLlRefresh().setVisibility(View.GONE);
					}
				}else{
					getLlRefresh().setVisibility(View.GONE);
				}
				// The row is removed from mBuyData by object, so it must be the same instance as
				// the stored entry, or equal to it. Every linked gift in mSaleData whose PMaterID
				// matches is removed.
				mBuyData.remove(mListContentData.get(layoutPosition));
				// The bought entry is removed by object before the row is removed by index,
				// because the object is read from mListContentData.
				mListContentData.remove(layoutPosition);
				if(mSaleData!=null&&mSaleData.size()>0){
					// The loop runs backwards so removing an index does not skip the next gift.
					for (int i=mSaleData.size()-1;i>-1;i--){
						final BasMaterielData ttg = mSaleData.get(i);
						if(obj.MaterID.equals(ttg.PMaterID)){
							mSaleData.remove(i);
						}

					}
				}

				// A full refresh is used because every row after the deleted one shifts by one
				// position.
				mRecyclerViewContentApter.notifyDataSetChanged();
				freshBottleBox();
				freshBarPrice();
			}
		});
		// The struck-through base price is hidden for plan orders outside 103 and 301, and in
		// modes 101 and 102. Otherwise it shows when the price was edited, a policy applies, or
		// yhPrice differs from the base price. For example, SalePrice 10 and yhPrice 8 show ¥10.00
		// struck through.
		if(getIsShowPrice()){
			if(obj.IsPLANOrder == 1&&txtTop!=103&&txtTop!=301){
				holder1.tvOriginPrice.setVisibility(View.GONE);
			}else{
				if(txtTop == 101
						|| txtTop == 102){
					holder1.tvOriginPrice.setVisibility(View.GONE);
				}else{
					if(obj.isModify==false&&(obj.Pricepolicy == null
							|| obj.Pricepolicy.length() <= 0)&&(obj.yhPrice==null||obj.yhPrice.doubleValue()==(obj.isSmall == 1 ? obj.SmallPrice:obj.SalePrice).doubleValue())){
						holder1.tvOriginPrice.setVisibility(View.GONE);
					}else{
						holder1.tvOriginPrice.setVisibility(View.VISIBLE);
						holder1.tvOriginPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);
						holder1.tvOriginPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
					}
				}
			}
		}
		// 设置订货模板名称
		if (obj.IsPLANOrder == 1&&txtTop!=103&&txtTop!=301) {
			holder1.llDgOrder.setVisibility(View.VISIBLE);
			holder1.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
		} else {
			holder1.llDgOrder.setVisibility(View.GONE);
		}
		// In the listed modes the sales attribute row is shown and isLocalSalesAtt is set to true
		// on each bind. A tap does nothing in 702 or on a read-only order; otherwise it stores the
		// item and mAdapterRef on the activity before selectOrderSalesAttribute runs.
		if(txtTop==103||txtTop==301||txtTop==1||txtTop==2||txtTop==4||txtTop==5||txtTop==702){
			holder1.llSalesAttId.setVisibility(View.VISIBLE);
			obj.isLocalSalesAtt=true;
			if(TextUtils.isEmpty(obj.SalesAttId)){
				holder1.tvSalesAttId.setText("");
			}else{
				holder1.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
			}
			if(isUseModifyFlag){
				holder1.ivSalesAttId.setVisibility(View.VISIBLE);
			}else{
				holder1.ivSalesAttId.setVisibility(View.GONE);
			}
			holder1.llSalesAttId.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(txtTop!=702&& isUseModifyFlag){
						activity.mBasMaterielSel=obj;
						activity.mAdapterRef = mAdapterRef;
						selectOrderSalesAttribute();
					}
				}
			});
		}
		// 明细仓库区域
		if (txtTop == 101
				|| txtTop == 102
				|| txtTop == 201
				||  txtTop == 202) {
			if(isHasLocation()){
				holder1.llWarehouseAreaAll.setVisibility(View.VISIBLE);
			}else {
				holder1.llWarehouseAreaAll.setVisibility(View.GONE);
			}
			// Copied into an effectively final local so the anonymous list adapter below can
			// capture it.
			boolean isAttFlagFinal=isAttFlag;
			if (obj.warehouseAreaList.size() > 0) {
				holder1.llWarehouseAreaAddAll.setVisibility(View.GONE);
				holder1.llWarehouseAreaModifyAll.setVisibility(View.VISIBLE);
			} else {
				holder1.llWarehouseAreaAddAll.setVisibility(View.VISIBLE);
				holder1.llWarehouseAreaModifyAll.setVisibility(View.GONE);
			}
			if (obj.isHideWarehouseArea) {
				// 隐藏
				holder1.llWarehouseAreaDetail.setVisibility(View.GONE);
				holder1.llWarehouseAreaUdTxt.setText("展开");
				holder1.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
			} else {
				holder1.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
				holder1.llWarehouseAreaUdTxt.setText("收起");
				holder1.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
			}
			holder1.llWarehouseAreaUd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (obj.isHideWarehouseArea) {
						obj.isHideWarehouseArea = false;
						holder1.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
						holder1.llWarehouseAreaUdTxt.setText("收起");
						holder1.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
					} else {
						obj.isHideWarehouseArea = true;
						holder1.llWarehouseAreaDetail.setVisibility(View.GONE);
						holder1.llWarehouseAreaUdTxt.setText("展开");
						holder1.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
					}
				}
			});
			holder1.llWarehouseAreaAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isUseModifyFlag){
						return;
					}
					Intent intent =new Intent(activity,WarehouseAreaActivity.class);
					intent.putExtra("warehouseID",getSelectCk());
					intent.putExtra("basMaterielData",obj);
					activity.mBasMaterielSel=obj;
					activity.startActivityForResult(intent, 929);
				}
			});
			holder1.llWarehouseAreaModify.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isUseModifyFlag){
						return;
					}
					Intent intent =new Intent(activity,WarehouseAreaActivity.class);
					intent.putExtra("warehouseID", getSelectCk());
					intent.putExtra("basMaterielData",obj);
					activity.mBasMaterielSel=obj;
					activity.startActivityForResult(intent,929);
				}
			});
			if(isAttFlag){
				holder1.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
			}else{
				holder1.tvMaterAttributeTiltle.setVisibility(View.GONE);
			}
			// Each area line shows the attribute name only when the item has attributes, then the
			// location name and count. When the order is read-only, convert fills nothing.
			holder1.lvWarehouseAreaDetail.setAdapter(new CommonListAdapter<WarehouseAreaData>(activity,obj.warehouseAreaList,R.layout.shop_warehouse_area_item) {
				@Override
				public void convert(ViewHolder holder, WarehouseAreaData item, int position, View convertView) {
					if(!isUseModifyFlag){
						return;
					}
					if(isAttFlagFinal){
						holder.setVisible(R.id.tvMaterAttribute,true);
						holder.setText(R.id.tvMaterAttribute,StrUtil.nullToStr(item.materAttributeName));
					}else{
						holder.setVisible(R.id.tvMaterAttribute,false);
					}
					holder.setText(R.id.tvLocation,StrUtil.nullToStr(item.LocationName));
					holder.setText(R.id.tvNum,"x"+StrUtil.nullToStr(item.PurNum));
				}
			});
		}
		/**
		 * 是否是进场押金
		 */
		if (activity.IsmgmtBottleboxdepositByDb&&!getSkipYpx()&&(txtTop==103||txtTop==301)) {
			holder1.llIsMgmtDepositAll.setVisibility(View.VISIBLE);
			if(buyObj.IsMgmtDeposit==null){
				buyObj.IsMgmtDeposit=1;
			}
			final ImageView ivIsMgmtDeposit=holder1.ivIsMgmtDeposit;
			if(buyObj.IsMgmtDeposit==1){
				ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
			}else{
				ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
			}
			if(!freshSaleYpxByBottleAmount(obj,buyObj,holder1).isUseYpx){
				holder1.llIsMgmtDepositAll.setVisibility(View.GONE);
			}
			holder1.llIsMgmtDeposit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(buyObj.IsMgmtDeposit==1){
						buyObj.IsMgmtDeposit=0;
					}else{
						buyObj.IsMgmtDeposit=1;
					}
					if(buyObj.IsMgmtDeposit==1){
						ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
					}else{
						ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
					}
				}
			});
		}
		if(txtTop==101
				|| txtTop == 102){
			if(getIsShowPrice()){
				holder1.llYhTotal.setVisibility(View.VISIBLE);
			}else{
				holder1.llYhTotal.setVisibility(View.GONE);
			}
			// In modes 101 and 102 the discount total is underlined when prices may be edited or
			// the item has osds entries. A tap without price permission does nothing when osds is
			// empty, and otherwise opens the popup read-only.
			if(getIsModifyPrice()||obj.osds.size()>0){
				holder1.tvYhTotal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			holder1.tvYhTotal.getPaint().setAntiAlias(true);//抗锯齿
			holder1.tvYhTotal.setText(StrUtil.num2thousand00(obj.loc_discountAmount));
			holder1.tvYhTotal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (orderSalesTypePopWindow == null) {
						orderSalesTypePopWindow = new OrderSalesTypePopWindow(activity);
					}
					if(!getIsModifyPrice()){
						if(obj.osds.size()==0){
							return;
						}
						orderSalesTypePopWindow.onlyReadFlag=true;
					}
					// Saving in the popup rebinds this row at its current position and refreshes
					// the bottom bar.
					orderSalesTypePopWindow.showComm(431, obj,activity.mOrderSalesTypeList, new OrderSalesTypePopWindow.OnSelDataListener() {
						@Override
						public void onSave(BasMaterielData data, OrderSalesTypePopWindow popWindow) {
							mRecyclerViewContentApter.notifyItemChanged(holder1.getAdapterPosition());
							freshBarPrice();
						}
					});
				}
			});
		}
	}

	/**
	 * orderSalesTypePopWindow is created only by the first tap on a discount total, so this must
	 * not be called before that tap.
	 */
	public void refOrderSalesTypePopWindow(List<BaseValue> mOrderSalesTypeList) {
		orderSalesTypePopWindow.refUISalesType(mOrderSalesTypeList);
	}

	/**
	 * The long click returns true so the event is consumed and no normal click follows.
	 */
	protected void setOnListtener(final ContentViewHolder holder1) {
		if (mOnRecyclerViewItemClickListener != null) {
			holder1.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnRecyclerViewItemClickListener.onItemClick(holder1);
				}
			});

			holder1.itemView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnRecyclerViewItemClickListener.onItemLongClick(holder1);
					return true;
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mListContentData.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Holds every view of one mater_select_item3 row, looked up once in the constructor.
	 * remarkWatcher is kept on the holder so the next bind can detach the previous watcher.
	 */
	public class ContentViewHolder extends BaseContentViewHolder {
		public TextView tvMaterName;
		public TextView tvMaterCode;
		public TextView tvMaterGg;
		public ImageView ivMaterIcon;// 商品图标
		public ImageView ivMaterProm;// 促销标识
		public TextView tvUnitLabel;
		public TextView tvPrice;
		public TextView tvOriginPrice;
		public ImageView ivModifyPrice;// 修改结算价格
		public ImageView ivJian;
		public EditText etNum;
		public ImageView ivJia;
		public LinearLayout llPromAdd;// 促销JIA
		public LinearLayout llPxAdd;// 瓶型JIA
		public LinearLayout llXj;// 修改小计
		public TextView tvXj;// 修改小计
		public ImageView ivModifyXj;// 修改小计
		public View lineTmgz;
		public LinearLayout llTmgz;// 条码跟踪
		public TextView tvBarCodeNum;// 条码跟踪数量
		public LinearLayout llNotify;
		public TextView tvNotify;
		public LinearLayout llTotal;// 小计
		public TextView tvTotal;
		public LinearLayout llDelete;// 删除按钮
		public LinearLayout llRemark;// 备注
		public EditText etRemark;
		public TextWatcher remarkWatcher;
		public LinearLayout llDgOrder;
		public TextView tvDgName;
		public ShopPlusView shop_plus;
		public LinearLayout show_attlist_line;
		public LinearLayout list_hide_line;
		public MyListView norm_listview;
		public ImageView list_hide_img;
		public View view_norm_line;
		public TextView list_hide_text;
		public LinearLayout add_data;
		public LinearLayout modify_data;
		public LinearLayout mgmt_batch_line;
		public TextView manufacturingDate;
		public TextView menuOverDate;
		public TextView tvSalesAttId;
		public LinearLayout llSalesAttId;
		public ImageView ivSalesAttId;
		public LinearLayout ll_add_data;
		public LinearLayout ll_modify_data;
		public LinearLayout ll_add_modify_data;
		public TextView list_hide_text_batch;
		public ImageView list_hide_img_batch;
		public LinearLayout list_hide_line_batch;
		//仓库区域
		public LinearLayout llWarehouseAreaAll;
		public LinearLayout llWarehouseAreaAddAll;
		public LinearLayout llWarehouseAreaAdd;
		public LinearLayout llWarehouseAreaModifyAll;
		public LinearLayout llWarehouseAreaModify;
		public LinearLayout llWarehouseAreaUd;
		public LinearLayout llWarehouseAreaDetail;
		public TextView llWarehouseAreaUdTxt;
		public TextView tvMaterAttributeTiltle;
		public ImageView llWarehouseAreaUdImg;
		public MyListView lvWarehouseAreaDetail;
		public TextView tvPlanqty;// 计划数
		public View fa_id_line;
		//进场押金
		public LinearLayout llIsMgmtDepositAll,llIsMgmtDeposit;
		public TextView tvBottleAmount;
		public ImageView ivIsMgmtDeposit;
		//生产日期新增和修改
		public LinearLayout llScrqAll,llScrqAddAll,llScrqAdd,llScrqModifyAll,llScrqModify,llScrqUd,llScrqDetail;
		public TextView llScrqUdTxt,tvScrqModify;
		public ImageView llScrqUdImg;
		public MyListView lvScrqDetail;
		//核减
		public LinearLayout llDiscount;
		public TextView tvDiscount;
		public EditText etDiscount;
		public TextView btnDiscount;
		public TextView tvManufacturingDate,tvManufacturingDateMust;
		public LinearLayout llManufacturingDate;
		public ImageView ivManufacturingDate;
		public LinearLayout llYhTotal;
		public TextView tvYhTotal;
		public LinearLayout llPriceAll;

		/**
		 * Being an inner class lets the constructor call getIsModifyPrice. The discount underline
		 * is therefore decided once when the holder is created, not on each bind.
		 */
		public ContentViewHolder(View itemView) {
			super(itemView);
			tvMaterName=itemView.findViewById(R.id.tvMaterName);
			tvMaterCode=itemView.findViewById(R.id.tvMaterCode);
			tvMaterGg=itemView.findViewById(R.id.tvMaterGg);
			ivMaterIcon= itemView.findViewById(R.id.ivMaterIcon);
			ivMaterProm=itemView.findViewById(R.id.ivMaterProm);
			tvUnitLabel=itemView.findViewById(R.id.tvUnitLabel);
			tvPrice=(TextView)itemView.findViewById(R.id.tvPrice);
			tvOriginPrice=(TextView)itemView.findViewById(R.id.tvOriginPrice);
			ivModifyPrice=(ImageView)itemView.findViewById(R.id.ivModifyPrice);
			ivJian= itemView.findViewById(R.id.ivJian);
			etNum= itemView.findViewById(R.id.etNum);
			ivJia=(ImageView)itemView.findViewById(R.id.ivJia);
			llPromAdd= itemView.findViewById(R.id.llPromAdd);
			llPxAdd= itemView.findViewById(R.id.llPxAdd);
			llXj=(LinearLayout) itemView.findViewById(R.id.llXj);
			tvXj=(TextView)itemView.findViewById(R.id.tvXj);
			ivModifyXj=(ImageView) itemView.findViewById(R.id.ivModifyXj);
			lineTmgz=itemView.findViewById(R.id.lineTmgz);
			llTmgz= itemView.findViewById(R.id.llTmgz);
			tvBarCodeNum=(TextView) itemView.findViewById(R.id.tvBarCodeNum);
			llNotify= itemView.findViewById(R.id.llNotify);
			tvNotify=(TextView)itemView.findViewById(R.id.tvNotify);
			llTotal=(LinearLayout)itemView.findViewById(R.id.llTotal);
			tvTotal=(TextView)itemView.findViewById(R.id.tvTotal);
			llDelete= itemView.findViewById(R.id.llDelete);
			llRemark= itemView.findViewById(R.id.llRemark);
			etRemark=itemView.findViewById(R.id.etRemark);
			llDgOrder=(LinearLayout)itemView.findViewById(R.id.llDgOrder);
			tvDgName=(TextView)itemView.findViewById(R.id.tvDgName);
			shop_plus=itemView.findViewById(R.id.shop_plus);
			show_attlist_line=(LinearLayout) itemView.findViewById(R.id.show_attlist_line);
			list_hide_line=(LinearLayout) itemView.findViewById(R.id.list_hide_line);
			norm_listview = itemView.findViewById(R.id.norm_listview);
			list_hide_img=(ImageView) itemView.findViewById(R.id.list_hide_img);
			view_norm_line= itemView.findViewById(R.id.view_norm_line);
			list_hide_text=(TextView) itemView.findViewById(R.id.list_hide_text);
			add_data=(LinearLayout) itemView.findViewById(R.id.add_data);
			modify_data= itemView.findViewById(R.id.modify_data);
			mgmt_batch_line=(LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);
			manufacturingDate=itemView.findViewById(R.id.manufacturingDate);
			menuOverDate=itemView.findViewById(R.id.menuOverDate);
			tvSalesAttId=itemView.findViewById(R.id.tvSalesAttId);
			llSalesAttId=itemView.findViewById(R.id.llSalesAttId);
			ivSalesAttId=itemView.findViewById(R.id.ivSalesAttId);
			ll_add_data= itemView.findViewById(R.id.ll_add_data);
			ll_modify_data= itemView.findViewById(R.id.ll_modify_data);
			ll_add_modify_data= itemView.findViewById(R.id.ll_add_modify_data);
			list_hide_text_batch=(TextView) itemView.findViewById(R.id.list_hide_text_batch);
			list_hide_img_batch=(ImageView) itemView.findViewById(R.id.list_hide_img_batch);
			list_hide_line_batch=(LinearLayout) itemView.findViewById(R.id.list_hide_line_batch);
			//仓库区域
			llWarehouseAreaAll=(LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAll);
			llWarehouseAreaAddAll=(LinearLayout) itemView.findViewById(R.id.llWarehouseAreaAddAll);
			llWarehouseAreaAdd= itemView.findViewById(R.id.llWarehouseAreaAdd);
			llWarehouseAreaModifyAll=(LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModifyAll);
			llWarehouseAreaModify=(LinearLayout) itemView.findViewById(R.id.llWarehouseAreaModify);
			llWarehouseAreaUd=(LinearLayout) itemView.findViewById(R.id.llWarehouseAreaUd);
			llWarehouseAreaDetail=(LinearLayout) itemView.findViewById(R.id.llWarehouseAreaDetail);
			llWarehouseAreaUdTxt=(TextView) itemView.findViewById(R.id.llWarehouseAreaUdTxt);
			tvMaterAttributeTiltle=itemView.findViewById(R.id.tvMaterAttributeTiltle);
			llWarehouseAreaUdImg=(ImageView) itemView.findViewById(R.id.llWarehouseAreaUdImg);
			lvWarehouseAreaDetail=(MyListView) itemView.findViewById(R.id.lvWarehouseAreaDetail);
			tvPlanqty=(TextView)itemView.findViewById(R.id.tvPlanqty);
			fa_id_line=itemView.findViewById(R.id.fa_id_line);
			llIsMgmtDepositAll = itemView.findViewById(R.id.llIsMgmtDepositAll);
			llIsMgmtDeposit = itemView.findViewById(R.id.llIsMgmtDeposit);
			tvBottleAmount = itemView.findViewById(R.id.tvBottleAmount);
			ivIsMgmtDeposit = itemView.findViewById(R.id.ivIsMgmtDeposit);
			//生产日期新增和修改
			llScrqAll = itemView.findViewById(R.id.llScrqAll);
			llScrqAddAll = itemView.findViewById(R.id.llScrqAddAll);
			llScrqAdd = itemView.findViewById(R.id.llScrqAdd);
			llScrqModifyAll = itemView.findViewById(R.id.llScrqModifyAll);
			llScrqModify = itemView.findViewById(R.id.llScrqModify);
			llScrqUd = itemView.findViewById(R.id.llScrqUd);
			llScrqDetail = itemView.findViewById(R.id.llScrqDetail);
			llScrqUdTxt = itemView.findViewById(R.id.llScrqUdTxt);
			llScrqUdImg = itemView.findViewById(R.id.llScrqUdImg);
			lvScrqDetail=itemView.findViewById(R.id.lvScrqDetail);
			tvScrqModify = itemView.findViewById(R.id.tvScrqModify);
			// The batch modify link is always underlined, whatever the mode.
			tvScrqModify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			//核减
			llDiscount = itemView.findViewById(R.id.llDiscount);
			tvDiscount = itemView.findViewById(R.id.tvDiscount);
			if(getIsModifyPrice()){
				tvDiscount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			etDiscount = itemView.findViewById(R.id.etDiscount);
			btnDiscount = itemView.findViewById(R.id.btnDiscount);
			tvManufacturingDate = itemView.findViewById(R.id.tvManufacturingDate);
			tvManufacturingDateMust = itemView.findViewById(R.id.tvManufacturingDateMust);
			llManufacturingDate = itemView.findViewById(R.id.llManufacturingDate);
			ivManufacturingDate = itemView.findViewById(R.id.ivManufacturingDate);
			llYhTotal = itemView.findViewById(R.id.llYhTotal);
			tvYhTotal = itemView.findViewById(R.id.tvYhTotal);
			llPriceAll = itemView.findViewById(R.id.llPriceAll);
		}
	}

	/**
	 * Jia and Jian are raised by the main plus control and by each attribute's plus control. Click
	 * and long click are raised by setOnListtener.
	 */
	public interface OnItemClickContentListener {
		void onItemClick(ContentViewHolder holder);
		void onItemLongClick(ContentViewHolder holder);
		void onItemJiaClick(ContentViewHolder holder);
		void onItemJianClick(ContentViewHolder holder);

	}

	/**
	 * Picks the tier price for a quantity. It returns early with no customer or in modes 101 and
	 * 102, and clears Pricepolicy so that only a matched tier sets it. Plan orders show the plan
	 * price. Other items look for tiers in priority order: the customer itself (custobjecttype 3),
	 * the customer's groups (2), the customer type (1), then every customer (0). The first query
	 * with rows wins. Price types 1 and 0 are read in modes 1 and 4, and 2 and 0 otherwise.
	 */
	private void freshPricePolicy(final BasMaterielData obj, int num,ContentViewHolder holder) {
		if (getCustomerData() == null) {
			return;
		}
		if(txtTop == 101
				|| txtTop == 102){
			return;
		}
		obj.Pricepolicy = "";
		// Plan-order lines outside 103, 301, 201 and 202 show the plan price (SmallPrice for small
		// units, SalePrice otherwise) and skip the tiers.
		if(obj.IsPLANOrder==1&&txtTop!=103&&txtTop!=301&&txtTop!=201&&txtTop!=202){
			// 订货模板直接取里面的价格
			holder.tvOriginPrice.setVisibility(View.GONE);
			if(getIsShowPrice()){
				holder.tvPrice.setVisibility(View.VISIBLE);
			}else{
				holder.tvPrice.setVisibility(View.GONE);
			}
			holder.tvPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
			return;
		}
		List<BasePricePolicy> pricelist = null;
		DBUtil db = TrSetData.getDbUser();
		// Tiers are queried only for items that were not added and have no period promotion.
		// Otherwise pricelist stays null and nothing below changes.
		if(!obj.isAdd
				&&(obj.periodpromotionid==null||"".equals(obj.periodpromotionid))){
			// 价格表
			Cursor cursor1 = db
					.getRawSql(
							"select * from Bas_Customer_Mater_PricePolicy where custobjecttype="
									+ 3
									+ " and custobjectcode=? and MaterID=? and pricetype in("
									+ (txtTop == 1 ||txtTop ==4 ? "1,0"
									: "2,0")
									+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(getCustomerData().CustomerID), String.valueOf(obj.MaterID) });
			Cursor cursor2 = db
					.getRawSql(
							"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid"
									+ " where a.custobjecttype="
									+ 2
									+ " and b.customerid=? and a.MaterID=? and a.pricetype in("
									+ (txtTop == 1 ||txtTop ==4 ? "1,0"
									: "2,0")
									+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(getCustomerData().CustomerID), String.valueOf(obj.MaterID) });
			Cursor cursor3 = db
					.getRawSql(
							"select * from Bas_Customer_Mater_PricePolicy where custobjecttype="
									+ 1
									+ " and custobjectcode=? and MaterID=? and pricetype in("
									+ (txtTop == 1 ||txtTop ==4? "1,0"
									: "2,0")
									+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(getCustomerData().CustTypeID), String.valueOf(obj.MaterID) });
			Cursor cursor4 = db
					.getRawSql(
							"select * from Bas_Customer_Mater_PricePolicy where custobjecttype="
									+ 0
									+ " and MaterID=? and pricetype in("
									+ (txtTop == 1 ||txtTop ==4 ? "1,0"
									: "2,0")
									+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(obj.MaterID) });
			// Only the first cursor with rows is read and closed here. The checks after it close
			// every cursor that is still open, and isClosed prevents a second close.
			if (cursor1 != null && cursor1.getCount() > 0) {
				pricelist = BasePricePolicy.getListData(cursor1);
				cursor1.close();
			} else if (cursor2 != null && cursor2.getCount() > 0) {
				pricelist = BasePricePolicy.getListData(cursor2);
				cursor2.close();
			} else if (cursor3 != null && cursor3.getCount() > 0) {
				pricelist = BasePricePolicy.getListData(cursor3);
				cursor3.close();
			} else if (cursor4 != null && cursor4.getCount() > 0) {
				pricelist = BasePricePolicy.getListData(cursor4);
				cursor4.close();
			}
			if (cursor4 != null && !cursor4.isClosed()) {
				cursor4.close();
			}
			if (cursor3 != null && !cursor3.isClosed()) {
				cursor3.close();
			}
			if (cursor2 != null && !cursor2.isClosed()) {
				cursor2.close();
			}
			if (cursor1 != null && !cursor1.isClosed()) {
				cursor1.close();
			}
			// With no tier, a row without a manual edit takes the base price as yhPrice. A
			// manually edited row keeps its yhPrice and shows the base price struck through.
			if (pricelist == null || pricelist.size() == 0) {
				// 显示底价
				if(getIsShowPrice()){
					holder.tvPrice.setVisibility(View.VISIBLE);
					if(obj.isModify==false&&obj.isEditMater==false){
						holder.tvOriginPrice.setVisibility(View.GONE);
						obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice;
						holder.tvPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
					}else{
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice:obj.SalePrice,"#,##0.00"));
						holder. tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
						holder.tvPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
					}
				}else{
					holder.tvOriginPrice.setVisibility(View.GONE);
					holder.tvPrice.setVisibility(View.GONE);
				}
				return;
			}
		}
		// The quantity is converted to small units, and each MaxAmount is scaled by ConFactor, so
		// thresholds are counted in whole units. With ConFactor 12 and tiers at 5 and 10: 3 units
		// (36) stays on the base price; 7 units (84) reaches 5 but not 10 and takes tier 5; 12
		// units (144) passes 10, moves on, and takes tier 10 as the last tier.
		if (pricelist != null && pricelist.size() != 0) {
			double loc_buy = num;
			if (obj.isSmall != 1) {
				// 不是小瓶
				loc_buy *= obj.ConFactor;
			}
			int priceIndex = 0;
			for (priceIndex = 0; priceIndex < pricelist.size(); priceIndex++) {
				BasePricePolicy p1 = pricelist.get(priceIndex);
				BasePricePolicy p2 = null;
				if (priceIndex + 1 < pricelist.size()) {
					p2 = pricelist.get(priceIndex + 1);
				}
				// Below the current threshold the base price applies. This branch does not break,
				// but rows are ordered by MaxAmount ascending, so the later rows give the same
				// result.
				if (loc_buy < p1.MaxAmount * obj.ConFactor) {
					// 小于区间值,显示底价
					if(getIsShowPrice()){
						holder.tvPrice.setVisibility(View.VISIBLE);
						if (obj.loc_buy <= 0|| obj.yhPrice == null||obj.yhPrice.doubleValue()==(obj.isSmall == 1 ? obj.SmallPrice:obj.SalePrice).doubleValue()) {
							// 实际上没有优惠,就不显示底价
							holder.tvPrice.setVisibility(View.GONE);
						}else{
							holder.tvPrice.setVisibility(View.VISIBLE);
							holder.tvPrice.setText("¥"
									+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
						}
					}else{
						holder.tvPrice.setVisibility(View.GONE);
					}
					if(obj.isModify==false&&obj.isEditMater==false){
						obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice;
						holder.tvPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
					}else{
						holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
					}
				} else if (p2 != null&&!(loc_buy < p2.MaxAmount * obj.ConFactor)) {
					// 已达到下一区间,继续向后匹配
					if(getIsShowPrice()){
						holder.tvPrice.setVisibility(View.VISIBLE);
						if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.setText("¥"
									+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
							holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
						}else{
							holder.tvOriginPrice.setVisibility(View.GONE);
						}
					}else{
						holder.tvPrice.setVisibility(View.GONE);
					}
					if(obj.isModify==false&&obj.isEditMater==false){
						obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice;
						holder.tvPrice.setText(StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
					}else{
						holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
					}
				} else if (loc_buy >= p1.MaxAmount * obj.ConFactor) {
					// 大于或等于第一个最大箱数,取此折扣价
					// 修改即时结算价
					if(obj.isEditMater){
						BigDecimal bd = StrUtil.nullToBigDecimal(obj.ConFactor);
						if(getIsZt()==1){
							obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxselfPrice)
									.divide(bd, 6,BigDecimal.ROUND_HALF_UP)): p1.MaxselfPrice;
							obj.mBasPrice = p1.MaxselfPrice;
							obj.mSmalPrice =StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxselfPrice)
									.divide(bd, 6,
											BigDecimal.ROUND_HALF_UP));}
						else if(getIsZt()==2){
							obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxsendPrice)
									.divide(bd, 6,BigDecimal.ROUND_HALF_UP)): p1.MaxsendPrice;
							obj.mBasPrice = p1.MaxsendPrice;
							obj.mSmalPrice =  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxsendPrice)
									.divide(bd, 6,BigDecimal.ROUND_HALF_UP));}
						else if(getIsZt()==3){
							obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxSupplyPrice)
									.divide(bd, 6,BigDecimal.ROUND_HALF_UP)): p1.MaxSupplyPrice;
							obj.mBasPrice = p1.MaxSupplyPrice;
							obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxSupplyPrice)
									.divide(bd, 6,BigDecimal.ROUND_HALF_UP));
						}
						obj.Pricepolicy = p1.policyid;
					}else{
						BigDecimal bd = StrUtil.nullToBigDecimal(obj.ConFactor);
						// A manually priced row keeps its yhPrice, yet still records the matched
						// tier in Pricepolicy.
						if(obj.isModify){
							holder.tvPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
						}else{
							if(getIsZt()==1){
								obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxselfPrice)
										.divide(bd, 6,BigDecimal.ROUND_HALF_UP)): p1.MaxselfPrice;
								obj.mBasPrice = p1.MaxselfPrice;
								obj.mSmalPrice =  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxselfPrice)
										.divide(bd, 6,BigDecimal.ROUND_HALF_UP));
							}
							else if(getIsZt()==2){
								obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxsendPrice)
										.divide(bd, 6,BigDecimal.ROUND_HALF_UP)): p1.MaxsendPrice;
								obj.mBasPrice = p1.MaxsendPrice;
								obj.mSmalPrice =  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxsendPrice)
										.divide(bd, 6,BigDecimal.ROUND_HALF_UP));
							}
							else if(getIsZt()==3){
								obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxSupplyPrice)
										.divide(bd, 6,BigDecimal.ROUND_HALF_UP)): p1.MaxSupplyPrice;
								obj.mBasPrice = p1.MaxSupplyPrice;
								obj.mSmalPrice =  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(p1.MaxSupplyPrice)
										.divide(bd, 6,BigDecimal.ROUND_HALF_UP));
							}
						}
						obj.Pricepolicy = p1.policyid;
					}
					// 原价
					if(getIsShowPrice()){
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvPrice.setVisibility(View.VISIBLE);
					}else{
						holder.tvOriginPrice.setVisibility(View.GONE);
						holder.tvPrice.setVisibility(View.GONE);
					}
					holder.tvOriginPrice.setText("¥"
							+ StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice,"#,##0.00"));
					holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					holder.tvPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the promotion views of a row and the gift entries it owns in mSaleData. buyObj must
	 * not be null. In modes 702 and 729 the quantity and price come from the old order values.
	 * Promotions linked to the customer and item are filtered by billtype 51 in modes 1 and 4, and
	 * 53 otherwise. Each active promotion row today becomes one view.
	 */
	private void freshSaleProm(final BasMaterielData obj, final BasMaterielData buyObj,ContentViewHolder holder) {
		if (getCustomerData() == null) {
			return;
		}
		holder.llPromAdd.removeAllViews();
		// 订货模板的促销不显示
		if(obj.IsPLANOrder == 1){
			return;
		}
		int num= buyObj.loc_buy;
		Double yhPrice=buyObj.yhPrice;
		if(txtTop==702||txtTop==729){
			num=buyObj.loc_buyByOld;
			yhPrice=buyObj.yhPriceByOld;
		}
		DBUtil db = TrSetData.getDbUser();
		if(!obj.isAdd
				&&(obj.periodpromotionid==null||"".equals(obj.periodpromotionid))){
			// 促销列表
			String promotypes = (txtTop == 1 ||txtTop ==4 ? "51"
					: "53");
			Cursor cursor = db
					.getRawSql(
							"select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?"
									+" and exists(select 1 from Bas_Sales_Promotion where billtype_code='"
									+promotypes+"' and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid)",
							new String[] { String.valueOf(getCustomerData().CustomerID), String.valueOf(obj.MaterID) });
			List<BaseMaterPromotion> promList = BaseMaterPromotion.getListData(cursor);
			// Promotions are shown only on ordinary lines with LineType 11.
			if (promList == null || promList.size() == 0||obj.LineType!=11) {
				holder.llPromAdd.setVisibility(View.GONE);
			} else{
				holder.llPromAdd.setVisibility(View.VISIBLE);
				for (int i = 0; i < promList.size(); i++) {
					final String promid = promList.get(i).promotionid;
					// 有多少个促销列表就添加进去
					String date = DateUtil.getDateStr("yyyy-MM-dd");
					// Today's date is bound to both bounds, so a promotion counts only from its
					// start date to its end date, both inclusive, and only for the sequence listed
					// for the customer.
					Cursor promCursor = db.getRawSql(
							"select * from Bas_Sales_Promotion where promotionid=?"
									+ " and billtype_code=? and sequence=?"
									+ " and Startdate<=? and enddate>=?",
							new String[] { String.valueOf(promid), promotypes, String.valueOf(promList.get(i).sequence), date, date });
					List<BaseSalePromotion> promDatas = new ArrayList<BaseSalePromotion>();// 促销商品数据
					if (promCursor != null && promCursor.getCount() > 0) {
						promCursor.moveToFirst();
						promDatas = BaseSalePromotion.getListData(promCursor);
					}
					if(promCursor!=null){
						promCursor.close();
					}
					if (promDatas != null && promDatas.size() > 0) {
						// 循环体
						for (int j = 0; j < promDatas.size(); j++) {
							View view = View.inflate(activity,R.layout.promotion_item_select1, null);
							final RelativeLayout llProm=view.findViewById(R.id.llProm);
							final TextView text = (TextView) view.findViewById(R.id.text);
							final LinearLayout line_prom_bg=(LinearLayout)view.findViewById(R.id.line_prom_bg);
							final TextView tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
							final TextView tvPromLabel=view.findViewById(R.id.tvPromLabel);
							final ImageView ivCheckLabel=(ImageView)view.findViewById(R.id.ivCheckLabel);
							final LinearLayout prom_line=(LinearLayout)view.findViewById(R.id.prom_line);
							MyListView listView =(MyListView)view.findViewById(R.id.list_view);
							final ImageView pro_modify=(ImageView)view.findViewById(R.id.prom_modify);
							final BaseSalePromotion salePromotion = promDatas.get(j);// 数据库保存数据
							holder.llPromAdd.addView(view);
							// The promotion is stored as the tag of both views, so the tap handler
							// and the mutual-exclusion loops read it back from the row's child
							// views.
							view.setTag(salePromotion);
							llProm.setTag(salePromotion);
							Cursor cursor1 = db
									.getRawSql(
											"select * from Bas_Materiel where MaterID=?",
											new String[] { String.valueOf(salePromotion.MaterID) });
							BasMaterielData ttgTem = null;
							if (cursor1 != null) {
								if (cursor1.getCount() > 0) {
									cursor1.moveToFirst();
									ttgTem = BasMaterielData.getData(cursor1);
									ttgTem.isbottlebox = salePromotion.isbottlebox;
								}
								cursor1.close();
							}
							if (ttgTem != null) {
								// 满 5 盒 云南红塔山(红方块) 送 10 片 云南红塔山(约克) （云南
								// 红塔山(约克)▲400.00/片）
								String promtype="";
								// A quantity promotion (type 1) shows its threshold with a unit,
								// the basic unit when UnitType is 1 and the smallest unit
								// otherwise. A money promotion (type 2) shows a price.
								if ( salePromotion.promotiontype == 1){
									promtype=salePromotion.Amount+(salePromotion.UnitType==1?obj.BasicUnitName:obj.SmallestUnitName);
								}else if(salePromotion.promotiontype ==2){
									promtype="¥"+salePromotion.Amount;
								}
								String hsPrefixStr="";
								if(txtTop == 1 ||txtTop ==4){
									hsPrefixStr=" 送 ";
								} else if(txtTop == 2 ||txtTop ==5||txtTop ==702) {
									hsPrefixStr=" 退 ";
								}
								String unitName=salePromotion.RebateUnitType==1?ttgTem.BasicUnitName:ttgTem.SmallestUnitName;
								String info = "满 "+promtype+hsPrefixStr+ttgTem.MaterName+" " + salePromotion.Rebateqty + (salePromotion.RebateUnitType==1?ttgTem.BasicUnitName:ttgTem.SmallestUnitName)+"(¥"+salePromotion.Rebateprice+"/"+(salePromotion.RebateUnitType==1?ttgTem.BasicUnitName:ttgTem.SmallestUnitName)+")";
								if(salePromotion.minRebateqty>0){
									info+="\t购满"+salePromotion.minRebateqty+ (salePromotion.promotiontype==1?(salePromotion.UnitType==1?obj.BasicUnitName:obj.SmallestUnitName):"元")+"才开始送";
								}
								if(salePromotion.minsalesprice>0){
									info+="\t最低购买单价：¥"+salePromotion.minsalesprice;
								}
								text.setText(info);
								// Set for every promotion row, so the activity keeps the Rebateqty
								// of the last row processed.
								activity.saleNum=salePromotion.Rebateqty;// 没有订货的时候初始化一次数量
								// The order value for money promotions is obj.loc_buy times
								// obj.yhPrice, rounded to two decimals. locBuy below is the parent
								// quantity in small units.
								double price=StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)) ,"0.00");
								double locBuy;
								if( buyObj.isSmall==1){
									locBuy=num;
								}else{
									locBuy=num*buyObj.ConFactor;
								}
								int locNum=0;
								boolean isVisible=false;
								// For whole-unit thresholds, the buy must reach Amount and
								// minRebateqty times ConFactor, and the whole-unit price must
								// reach minsalesprice when one is set. The gift count is
								// floor(locBuy / (Amount x ConFactor)) x Rebateqty, capped by
								// maxRebateqty when positive. With ConFactor 12, 84 small units,
								// Amount 2 and Rebateqty 3 that is floor(3.5) x 3 = 9, or 6 with a
								// cap of 6. Amount 0 gives Rebateqty.
								if (salePromotion.promotiontype == 1) {
									// 数量促销
									if (salePromotion.UnitType == 1) {
										// 整箱
										if ((locBuy >= (salePromotion.Amount * buyObj.ConFactor))&&locBuy>=(salePromotion.minRebateqty*buyObj.ConFactor)) {
											// 买得>=赠送条件
											if (salePromotion.minsalesprice > 0&&!((buyObj.isSmall == 1 ? yhPrice.doubleValue() * buyObj.ConFactor.doubleValue() : yhPrice.doubleValue()) >= salePromotion.minsalesprice)) {
												// 优惠单价低于最低购买单价
												isVisible =false;
											}else{
												isVisible =true;
												if(salePromotion.Amount==0){
													locNum = (int)salePromotion.Rebateqty;
												}else{
													locNum = (int) ((int) (locBuy/(salePromotion.Amount*buyObj.ConFactor)) * salePromotion.Rebateqty);
													if (salePromotion.maxRebateqty > 0&&locNum>salePromotion.maxRebateqty) {
														locNum =(int) salePromotion.maxRebateqty;
													}
												}
											}
										}else{
											isVisible =false;
										}
									} else {
										//小箱
										if(locBuy >= salePromotion.minRebateqty&&locBuy >= salePromotion.Amount){
											if (salePromotion.minsalesprice > 0&&!((buyObj.isSmall == 1 ? yhPrice.doubleValue() * buyObj.ConFactor.doubleValue() : yhPrice.doubleValue()) >= salePromotion.minsalesprice)) {
												// 优惠单价低于最低购买单价
												isVisible =false;
											}else{
												isVisible =true;
												if (salePromotion.Amount == 0) {
													locNum = (int) salePromotion.Rebateqty;
												} else {
													locNum = (int) ((int) (locBuy / salePromotion.Amount) * salePromotion.Rebateqty);
													if (salePromotion.maxRebateqty > 0&&locNum>salePromotion.maxRebateqty) {
														locNum = (int) salePromotion.maxRebateqty;
													}
												}
											}
										}else{
											isVisible =false;
										}
									}
								} else if (salePromotion.promotiontype == 2) {
									// 金额促销
									if (price >= salePromotion.Amount) {
										// 买得>=赠送条件
										isVisible =true;
										if (salePromotion.Amount == 0) {
											locNum = (int) salePromotion.Rebateqty;
										} else {
											locNum = (int) ((int) (price/ salePromotion.Amount) * salePromotion.Rebateqty);
										}
									}else{
										isVisible =false;
									}
								}
								// A promotion counts as selected when a gift for the same parent,
								// promotion and sequence is already in mSaleData. Its cost-sharing
								// flag is copied onto that gift.
								if(mSaleData!=null&&mSaleData.size()>0){
									for (int m=0;m<mSaleData.size();m++){
										final BasMaterielData ttg1 = mSaleData.get(m);
										if(buyObj.MaterID.equals(ttg1.PMaterID)&&ttg1.Promotionpolicy.equals(salePromotion.promotionid)&&ttg1.sequence==salePromotion.sequence){
											salePromotion.select =true;
											ttg1.iscostsharing=salePromotion.iscostsharing;
											mSaleData.set(m,ttg1);
										}
									}
								}
								// In modes 702 and 729, gifts of the old order also mark their
								// promotions as selected.
								if(mSaleDataByOld!=null&&(txtTop==702||txtTop==729)){
									for (int m=0;m<mSaleDataByOld.size();m++){
										final BasMaterielData ttg1 =mSaleDataByOld.get(m);
										if(buyObj.MaterID.equals(ttg1.PMaterID)&&ttg1.Promotionpolicy.equals(salePromotion.promotionid)&&ttg1.sequence==salePromotion.sequence){
											salePromotion.select =true;
										}
									}
								}
								salePromotion.isVisible=isVisible;
								// Selected promotions get an orange label and a check. Eligible
								// unselected ones get a plain background and an empty check.
								// Ineligible ones are greyed and show no check.
								if (salePromotion.select ) {
									prom_line.setVisibility(View.VISIBLE);
									text.setTextColor(activity.getResources().getColor(R.color.color_sub_yellow));
									tvGiftNum.setTextColor(activity.getResources().getColor(R.color.color_text_main));
									tvPromLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_orange));
									line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom));
									ivCheckLabel.setVisibility(View.VISIBLE);
									ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
								} else {
									text.setTextColor(activity.getResources().getColor(R.color.color_text_main));
									tvGiftNum.setTextColor(activity.getResources().getColor(R.color.color_text_main));
									tvPromLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_gray));
									prom_line.setVisibility(View.GONE);
									if(isVisible){
										line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom));
										ivCheckLabel.setVisibility(View.VISIBLE);
										ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
									}else {
										ivCheckLabel.setVisibility(View.GONE);
										line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom_grey));
									}
								}
								// A second pass lets a stored gift's isSelect decide the selection
								// and writes the newly computed count into that gift.
								if(mSaleData!=null&&mSaleData.size()>0){
									for (int m=0;m<mSaleData.size();m++){
										final BasMaterielData ttg1 = mSaleData.get(m);
										if(ttg1.PMaterID.equals(obj.MaterID)&&ttg1.Promotionpolicy.equals(salePromotion.promotionid)&&ttg1.sequence==salePromotion.sequence){
											salePromotion.select =ttg1.isSelect==1?true:false;
											ttg1.loc_buy=locNum;
											mSaleData.set(m,ttg1);
										}
									}
								}
								if(isVisible){
									tvGiftNum.setVisibility(View.VISIBLE);
									Cursor cursor2 = db
											.getRawSql(
													"select * from Bas_Materiel where MaterID=?",
													new String[] { String.valueOf(salePromotion.MaterID) });
									BasMaterielData ttg = null;
									if (cursor2 != null) {
										if (cursor2.getCount() > 0) {
											cursor2.moveToFirst();
											ttg = BasMaterielData.getData(cursor2);
										}
										cursor2.close();
									}
									if (ttg != null) {
										// A gift material with attributes, outside modes 103 and
										// 301, gets an attribute breakdown, editable through a
										// popup.
										if(ttg.EnableAttribute==1&&txtTop!=103&&txtTop!=301){
											if(mSaleData!=null&&mSaleData.size()>0){
												for (int m=0;m<mSaleData.size();m++){
													if(ttg.MaterID.equals(mSaleData.get(m).PMaterID)){
														ttg.AttList=mSaleData.get(m).AttList;
														UtilMenTen.testLog("ttg.AttList=="+"first"+ttg.AttList);
													}
												}
											}
											final UtilPopWindown popWindown = new UtilPopWindown();
											// The breakdown must add up to the gift count, so any
											// difference goes to the first attribute. For 9 gifts
											// split 4 and 3, the first becomes 6. Without a stored
											// breakdown a fresh list is loaded and the first
											// attribute takes all of it.
											int totalNum=0;
											if(ttg.AttList!=null&&ttg.AttList.size()>0){
												// 本地属性取值
												ttg.AttList = ShopNorm.getListNorm(ttg.MaterID, ttg.AttList);
												if(ttg.AttList.size()>0){
													for (int m = 0; m < ttg.AttList.size(); m++) {
														totalNum+=ttg.AttList.get(m).PurNum;
													}
												}
												if(locNum!=totalNum){
													// 重置
													int PurNum=ttg.AttList.get(0).PurNum;
													ttg.AttList.get(0).setPurNum(locNum-totalNum+PurNum);
												}
											}else{
												ttg.AttList=ShopNorm.getListNorm(ttg.MaterID);
												if(ttg.AttList.size()>0){
													ttg.AttList.get(0).setPurNum(locNum);
												}
											}
											final String strUnit=unitName;
											salePromotion.AttList=ttg.AttList;
											final CommonListAdapter adapt = new CommonListAdapter<ShopNorm>(activity,UtilMenTen.getEntityData(ttg.AttList),R.layout.prom_pop_list_item) {
												@Override
												public void convert(ViewHolder holder, final ShopNorm item,
																	final int position1, View convertView) {
													holder.setText(R.id.name, item.materAttributeName+" "+item.PurNum+strUnit);
												}
											};
											// A choice in the popup replaces the promotion's
											// breakdown and rebuilds its gift entry through
											// freshSalePromOnChange.
											popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
												@Override
												public void onSelected(final int type, final BasMaterielData datas) {
													adapt.setDatas(UtilMenTen.getEntityData(datas.AttList));
													salePromotion.AttList=datas.AttList;
													freshSalePromOnChange(view,salePromotion,obj,buyObj,holder);
												}
											});
											listView.setAdapter(adapt);
											final BasMaterielData ttg1 = ttg;
											final int giftNum=locNum;
											pro_modify.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													popWindown.showPromAddChoice(activity, ttg1,giftNum,salePromotion.Rebateprice);
												}
											});
										}else{
											prom_line.setVisibility(View.GONE);
										}
									}
									// Outside modes 702 and 729, when exactly one promotion with
									// exactly one active row applies, it is selected automatically
									// and its gift entry is built without a tap.
									if (txtTop!=702&& txtTop!=729&&promDatas.size()==1&&promList.size()==1) {
										// 一般情况下直接选中
										line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom));
										text.setTextColor(activity.getResources().getColor(R.color.color_sub_yellow));
										tvGiftNum.setTextColor(activity.getResources().getColor(R.color.color_text_main));
										tvPromLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_orange));
										ivCheckLabel.setVisibility(View.VISIBLE);
										ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
										salePromotion.select =true;
										if(ttg.EnableAttribute==1&&txtTop!=103&&txtTop!=301){
											prom_line.setVisibility(View.VISIBLE);
										}else{
											prom_line.setVisibility(View.GONE);
										}
										if(ttg!=null){
											//生成FinalData
											ttg.isbottlebox=salePromotion.isbottlebox;
											if(salePromotion.promotiontype==1){
												// 数量促销
												double num1= num;
												if(buyObj.isSmall!=1){
													num1*=buyObj.ConFactor;
												}
												if(salePromotion.UnitType==1){
													// 整箱
													if (salePromotion.Amount == 0) {
														locNum = (int) salePromotion.Rebateqty;
													} else {
														int locNum1 = (int) (num1/  (salePromotion.Amount * buyObj.ConFactor));
														if(salePromotion.maxRebateqty==0){
															ttg.loc_buy = (int) (locNum1 * salePromotion.Rebateqty);
														}else if(salePromotion.Rebateqty*locNum1>=salePromotion.maxRebateqty){
															ttg.loc_buy = (int) salePromotion.maxRebateqty;
														}else{
															ttg.loc_buy = (int) (locNum1 * salePromotion.Rebateqty);
														}
														locNum = ttg.loc_buy;
													}
												}else{
													// 小箱
													if (salePromotion.Amount == 0) {
														locNum = (int) salePromotion.Rebateqty;
													} else{
														double rate = num1/ salePromotion.Amount;
														if(salePromotion.maxRebateqty==0){
															ttg.loc_buy = (int) ((int) rate * salePromotion.Rebateqty);
														}else if(salePromotion.Rebateqty*(int) rate>=salePromotion.maxRebateqty){
															ttg.loc_buy = (int) salePromotion.maxRebateqty;
															locNum = ttg.loc_buy;
														}else{
															ttg.loc_buy = (int) ((int) rate * salePromotion.Rebateqty);
															locNum = ttg.loc_buy;
														}
													}
												}
											} else if (salePromotion.promotiontype == 2) {
												// The money branch uses the same order value as
												// above, and writes a count only when the cap or
												// minRebateqty is reached.
												double price1=StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)) ,"0.00");
												// 金额促销
												if (salePromotion.Amount == 0) {
													locNum = (int) salePromotion.Rebateqty;
												} else{
													if(salePromotion.maxRebateqty>0&&(price1 / salePromotion.Amount)>=salePromotion.maxRebateqty){
														ttg.loc_buy =(int) salePromotion.maxRebateqty;
														locNum = ttg.loc_buy;
													}else if((price1 / salePromotion.Amount)>=salePromotion.minRebateqty){
														ttg.loc_buy = (int) ((int) (price1/ salePromotion.Amount) * salePromotion.Rebateqty);
														locNum = ttg.loc_buy;
													}
												}
											}
											// The gift becomes a LineType 12 line under this
											// parent, priced at Rebateprice. isSmall is the
											// inverse of RebateUnitType, so a RebateUnitType of 1
											// means whole units.
											ttg.LineType=12;
											ttg.PMaterID=obj.MaterID;
											ttg.SalePrice=salePromotion.Rebateprice;
											ttg.Promotionpolicy=salePromotion.promotionid;
											ttg.sequence=salePromotion.sequence;
											ttg.isSmall=salePromotion.RebateUnitType==1?0:1;
											if(ttg.uuid==null){
												ttg.uuid=UUID.randomUUID().toString();
											}
										}
										ttg.uuid=UUID.randomUUID().toString();
										ttg.yhPrice=ttg.SalePrice;
										ttg.isSale = 1;
										ttg.iscostsharing=salePromotion.iscostsharing;
										ttg.PMaterID = obj.MaterID;
										ttg.SalesAttId=salePromotion.SalesAttId;
										// An earlier gift for the same parent, promotion and
										// sequence passes on its attribute breakdown and
										// manufacturing date, and is then removed before the new
										// entry is stored.
										if(mSaleData!=null&&mSaleData.size()>0){
											for (int m=mSaleData.size()-1;m>-1;m--){
												BasMaterielData ttg1 = mSaleData.get(m);
												if(obj.MaterID.equals(ttg1.PMaterID)&&salePromotion.promotionid.equals(ttg1.Promotionpolicy)&&salePromotion.sequence==ttg1.sequence){
													ttg.AttList=ttg1.AttList;
													ttg.ManufacturingDate=ttg1.ManufacturingDate;
													mSaleData.remove(m);
													break;
												}
											}
										}
										// The warehouse is copied from the first mAllData entry
										// with the same MaterID.
										if(mAllData.size()>0){
											for (int m=0;m<mAllData.size();m++){
												if(mAllData.get(m).MaterID.equals(ttg.MaterID)){
													ttg.WareHouseID=mAllData.get(m).WareHouseID;
													break;
												}
											}
										}
										// This replacement looks at MaterID and the parent line. A
										// gift of the same material under another line is kept.
										int index=-1;
										for(int m=0;m<mSaleData.size();m++){
											if(ttg.MaterID.equals(mSaleData.get(m).MaterID)&&obj.MaterID.equals(mSaleData.get(m).PMaterID)){
												index=m;
												break;
											}
										}
										// An existing entry is replaced in place, keeping its
										// index; otherwise the gift is appended.
										if(index>=0){
											mSaleData.set(index,ttg);
										}else{
											mSaleData.add(ttg);
										}
										freshBottleBox();
										freshBarPrice();
									}
									// 赠送数量
									tvGiftNum.setText("×" + locNum);
									llProm.setClickable(true);
									final View child =view;
									llProm.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Taps are ignored in modes 702 and 729. In the
											// discount-edit modes, tag.select still holds the
											// state before this tap, so false means the promotion
											// is being turned on.
											if(txtTop!=702&&txtTop!=729) {
												final BaseSalePromotion tag = (BaseSalePromotion) v.getTag();
												//活动优惠核减，商品单价手动修改辅助
												if(ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)){
													if(tag.select==false){
														buyObj.isDiscountModify=false;
														buyObj.isEditMater=false;
														//恢复成最初的整单核减价
														freshDiscountPolicy(obj,buyObj,holder);
													}else{
														if(buyObj.isEditMater||buyObj.isDiscountModify){
															buyObj.discount=buyObj.discount;
														}else{
															// 叠加促销核减额
															double promDisc=ShopOrderSubmitUtil.getPromDisc(mSaleData,obj);
															buyObj.discount+=promDisc;
														}
														buyObj.isDiscountModify=true;
													}
												}
												// A promotion with ismorepolicy 1 toggles alone, and
												// when turned on it clears only those with
												// ismorepolicy 0. Any other promotion, when turned
												// on, clears all the others in the row, and each
												// child is refreshed.
												if (tag.ismorepolicy==1) {
													tag.select = !tag.select;
													freshSalePromOnChange(child,tag,obj,buyObj,holder);
													UtilMenTen.testLog("ismorepolicy=="+ tag.ismorepolicy);
													// 多类型促销，互斥的更新
													if(tag.select==true){
														for (int m = 0; m < holder.llPromAdd.getChildCount(); m++) {
															final View child = holder.llPromAdd.getChildAt(m);
															final BaseSalePromotion tag1 = (BaseSalePromotion) child.getTag();
															if (tag != tag1&&tag1.ismorepolicy==0) {
																tag1.select = false;
																freshSalePromOnChange(child,tag1,obj,buyObj,holder);
															}
														}
													}
												} else {
													UtilMenTen.testLog("ismorepolicy=="+ tag.ismorepolicy);
													if (tag.select) {
														// 反选
														tag.select = false;
														freshSalePromOnChange(child,tag,obj,buyObj,holder);
													} else {
														tag.select = true;
														// 单类型促销，反选
														for (int m = 0; m < holder.llPromAdd.getChildCount(); m++) {
															final View child =holder.llPromAdd.getChildAt(m);
															final BaseSalePromotion tag1 = (BaseSalePromotion) child.getTag();
															if (tag != tag1) {
																tag1.select = false;
															}
															freshSalePromOnChange(child, tag1, obj, buyObj,holder);
														}
													}
												}
												// After the gift list changes, the deposit and
												// bottom-bar totals are refreshed. The whole-order
												// discount is recalculated in modes 1 and 103, or in
												// mode 4, when getIsdiscountcost() is 1.
												freshBottleBox();
												freshBarPrice();
												if(txtTop == 1
														|| txtTop == 103){
													if(getIsdiscountcost()==1){
														calcuDiscMoney1();//计算整单核减
													}
												}else{
													if(txtTop==4&&getIsdiscountcost()==1){
														calcuDiscMoney1();//计算整单核减
													}
												}
												freshSaleYpx(obj,holder);
												freshDiscountPolicyUI(obj,holder);
												freshItemPrice(obj,holder.tvXj,holder.tvTotal);
											}
										}
									});

								} else {
									// An ineligible promotion drops its stored gift, the first
									// match from the end of mSaleData, and the view is greyed and
									// made unclickable.
									if(mSaleData!=null&&mSaleData.size()>0){
										for (int m=mSaleData.size()-1;m>-1;m--){
											BasMaterielData ttg = mSaleData.get(m);
											if(obj.MaterID.equals(ttg.PMaterID)&&salePromotion.promotionid.equals(ttg.Promotionpolicy)&&salePromotion.sequence==ttg.sequence){
												mSaleData.remove(m);
												freshBottleBox();
												freshBarPrice();
												break;
											}
										}
									}
									tvGiftNum.setVisibility(View.GONE);
									text.setTextColor(activity.getResources().getColor(R.color.color_text_sub));
									tvGiftNum.setTextColor(activity.getResources().getColor(R.color.color_text_sub));
									tvPromLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_gray));
									ivCheckLabel.setVisibility(View.GONE);
									prom_line.setVisibility(View.GONE);
									line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom_grey));
									llProm.setClickable(false);
								}
							}

							// The scan runs backwards without breaking, so ttgFinal1 ends as the
							// matching gift with the lowest index.
							BasMaterielData ttgFinal1 =null;
							if(mSaleData!=null&&mSaleData.size()>0){
								for (int n=mSaleData.size()-1;n>-1;n--){
									final BasMaterielData ttgFinal=mSaleData.get(n);
									if(obj.MaterID.equals(ttgFinal.PMaterID)&&salePromotion.promotionid.equals(ttgFinal.Promotionpolicy)&&salePromotion.sequence==ttgFinal.sequence){
										ttgFinal1=ttgFinal;
									}
								}
							}

							// 添加赠品
							BasMaterielData ttgFinal=getProMaterFinalTempByPro(salePromotion,obj);
							List<BasMaterielData> promLists=getMProMaterMap().get(buyObj.loc_uuid);
							if(promLists==null){
								promLists=new ArrayList<>();
								buyObj.initLocUUID();
								getMProMaterMap().put(buyObj.loc_uuid,promLists);
							}
							// With no template yet, a placeholder carrying the promotion id,
							// sequence and batch flag of the gift material is added to the line's
							// list.
							if(ttgFinal==null){
								ttgFinal=new BasMaterielData();
								ttgFinal.Promotionpolicy=salePromotion.promotionid;
								ttgFinal.sequence = salePromotion.sequence;
								if(ttgTem!=null){
									ttgFinal.isMgmtBatch = ttgTem.isMgmtBatch;//通过上面关联查询来获得是否启用批次管理
								}
								promLists.add(ttgFinal);
							}

							// The date comes from the stored gift when there is one, and the
							// template then takes over that date. Otherwise the template itself is
							// used.
							if(ttgFinal1==null){
								ttgFinal1=ttgFinal;
							}else{
								ttgFinal.ManufacturingDate=ttgFinal1.ManufacturingDate;
							}

							LinearLayout ll_production_date_prom = (LinearLayout) view.findViewById(R.id.llManufacturingDateProm);
							// Modes 1 and 2 show a date picker for each gift unless the user is a
							// wholesaler, with the required marker for batch-managed gifts when
							// batches are required.
							if ((txtTop == 1||txtTop == 2)&&!getIsWholeSaler()&&ttgFinal1!=null) {
								final TextView tvManufacturingDate = (TextView) view.findViewById(R.id.tvManufacturingDateProm);
								final View lineOtherProm=view.findViewById(R.id.lineOtherProm);
								lineOtherProm.setVisibility(View.VISIBLE);
								if(isBatchRequired() &&ttgFinal1.isMgmtBatch==1){
									view.findViewById(R.id.tvManufacturingDateMustProm).setVisibility(View.VISIBLE);
								}
								ll_production_date_prom.setVisibility(View.VISIBLE);
								tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(),ttgFinal1.ManufacturingDate)));
								final BasMaterielData proMaterByProFinal=ttgFinal;
								final BasMaterielData proMaterFinal=ttgFinal1;
								final BaseSalePromotion salePromotion1=salePromotion;
								ll_production_date_prom.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// As for the main row, batch-managed gifts outside mode 2
										// use the stock batch chooser. Its callback copies the
										// chosen date onto the template and through refDate onto
										// the gift.
										if(txtTop!=2&&proMaterFinal.isMgmtBatch==1){
											activity.initMaterBatchnoStock(proMaterFinal, getSelectCk(),proMaterFinal.ManufacturingDate);
											activity.mAdapterRef = mAdapterRef;
											activity.mAdapterRefCallback = new CommBusinessCallback() {
												@Override
												public void callback(JsonResult result) {
													BasMaterielData ttg = (BasMaterielData)result.getDatas();
													if(proMaterByProFinal!=null&&ttg!=null){
														proMaterByProFinal.ManufacturingDate=ttg.ManufacturingDate;
													}
													refDate(ttg.ManufacturingDate);
												}
											};
										}else{
											UtilPopWindown popWindown = new UtilPopWindown();

											CommBatch commBatch=new CommBatch();
											commBatch.ManufacturingDate=proMaterFinal.ManufacturingDate;
											popWindown.showCommSignBatch(activity,commBatch,"请选择生产日期",getShowBatchYMD(),
													new UtilPopWindown.OnTimeChangeByCommBatchListener() {
														@Override
														public void onTimeChange(CommBatch commBatch, PopupWindow popupWindow) {
															if (BtnDBClickUtil.isFastDoubleClick()) return;
															if(TextUtils.isEmpty(commBatch.ManufacturingDate)){
																DialogUtil.showToast("请选择生产日期");
																return;
															}
															proMaterFinal.ManufacturingDate=commBatch.ManufacturingDate;
															if(proMaterByProFinal!=null)
																proMaterByProFinal.ManufacturingDate=proMaterFinal.ManufacturingDate;
															refDate(commBatch.ManufacturingDate);
															tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(getShowBatchYMD(),proMaterFinal.ManufacturingDate)));
															if(popupWindow!=null)
																popupWindow.dismiss();
														}
													});
										}
									}
									// Writes the date onto the matching gift with the highest
									// index in mSaleData. Any exception is printed and not raised.
									private void refDate(String date) {
										try {
											if(mSaleData!=null&&mSaleData.size()>0){
												for (int n=mSaleData.size()-1;n>-1;n--){
													final BasMaterielData ttgFinal=mSaleData.get(n);
													if(buyObj.MaterID.equals(ttgFinal.PMaterID)&&salePromotion1.promotionid.equals(ttgFinal.Promotionpolicy)&&salePromotion1.sequence==ttgFinal.sequence){
														ttgFinal.ManufacturingDate=date;
														return;
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
							}else{
								ll_production_date_prom.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}else{
			holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice,
					"#,##0.00"));
		}
		freshSaleYpx(obj,holder);
	}

	/**
	 * The discount row shows in modes 1 and 4 when prices are visible. The rest runs only where
	 * the promotion discount is editable. The total is the manual discount alone after a manual
	 * edit, and otherwise the promotion discount plus the manual one. It is shown per unit to six
	 * decimals: 6 over 4 units shows ¥1.50.
	 */
	private void freshDiscountPolicyUI(final BasMaterielData buyObj,final ContentViewHolder holder) {
		if((txtTop == 1 ||txtTop ==4)&&getIsShowPrice()){
			holder.llDiscount.setVisibility(View.VISIBLE);
		}
		if(!ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)){
			return;
		}
		double discount=ShopOrderSubmitUtil.getPromDisc(mSaleData,buyObj);//活动核减
		double holdeDiscount=buyObj.discount;//商品手动核减
		final boolean isUseModifyFlag=ShopOrderSubmitUtil.isUseModifyFlag(buyObj);
		discount=buyObj.isDiscountModify||buyObj.isEditMater?holdeDiscount:discount+holdeDiscount;
		double singleDiscount = NumUtil.numDivide6(StrUtil.nullToBigDecimal(discount), StrUtil.nullToBigDecimal(buyObj.loc_buy)).doubleValue();
		holder.tvDiscount.setText("¥"+StrUtil.formatDoubleStr(singleDiscount,"#,##0.00"));
		holder.etDiscount.setText(singleDiscount+"");
		holder.tvDiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isUseModifyFlag&&getIsModifyPrice()){
					holder.etDiscount.setVisibility(View.VISIBLE);
					holder.btnDiscount.setVisibility(View.VISIBLE);
					holder.tvDiscount.setVisibility(View.GONE);
				}
			}
		});
		holder.btnDiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editDiscountPolicyByUI(buyObj,holder);
			}
		});
		if(holder.etDiscount.getTag() instanceof TextWatcher){
			holder.etDiscount.removeTextChangedListener((TextWatcher)holder.etDiscount.getTag());// 重置
		}
		// The Done key on the keyboard applies the value the same way as the button.
		holder.etDiscount.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editDiscountPolicyByUI(buyObj,holder);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Reads the per-unit discount and the unit price parsed back from tvPrice by removing ¥ and
	 * commas, so the price text must keep that format. A discount above the price is refused.
	 * Otherwise the total discount is stored as per-unit times count (1.5 x 4 = 6) and marked as
	 * manual before the full refresh.
	 */
	private void editDiscountPolicyByUI(BasMaterielData obj, ContentViewHolder holder) {
		BigDecimal singleDiscount = StrUtil.nullToBigDecimal(holder.etDiscount.getText().toString());
		BigDecimal singlePrice = StrUtil.nullToBigDecimal(holder.tvPrice.getText().toString().replaceAll("¥","").replaceAll(",",""));
		if(singleDiscount.doubleValue()>singlePrice.doubleValue()){
			DialogUtil.showToast2("优惠单价超限!");
			return;
		}
		holder.etDiscount.setVisibility(View.GONE);
		holder.btnDiscount.setVisibility(View.GONE);
		holder.tvDiscount.setVisibility(View.VISIBLE);
		obj.isDiscountModify=true;
		obj.discount=NumUtil.numMultiply(singleDiscount,StrUtil.nullToBigDecimal(obj.loc_buy)).doubleValue();
		notifyDataSetChanged();
		refDiscountcost();
	}


	/**
	 * 瓶型集合
	 * @param obj
	 * @param holder
	 */
	private void freshSaleYpx(BasMaterielData obj,ContentViewHolder holder) {
		// Collects deposit bottle lines for the item and for each of its gifts marked isbottlebox
		// 1, all only when the item count is above 0. Lines with the same MaterID, pLineType and
		// Promotionpolicy collapse into one, the later entry replacing the earlier. HashMap
		// iteration order decides the display order.
		holder.llPxAdd.removeAllViews();
		if(!activity.IsmgmtBottleboxdeposit){
			holder.llPxAdd.setVisibility(View.GONE);
			return;
		}
		// When deposits are skipped the old views are already cleared, but the container keeps its
		// current visibility.
		if(getSkipYpx()){
			return;
		}
		List<BasMaterielData> bottleList=new ArrayList<>();
		if(obj.loc_buy>0){
			List<BasMaterielData> bottleList1=queryMaterYpx(obj);
			if(bottleList1!=null&&bottleList1.size()>0){
				bottleList.addAll(bottleList1);
			}
			if(mSaleData.size()>0){
				for (BasMaterielData saleData1:mSaleData) {
					if(saleData1.PMaterID.equals(obj.MaterID)&&saleData1.isbottlebox==1){
						bottleList1=queryMaterYpx(saleData1);
						bottleList.addAll(bottleList1);
					}
				}
			}
		}
		if(bottleList.size()>0){
			holder.llPxAdd.setVisibility(View.VISIBLE);
			HashMap<String,BasMaterielData> bottleMaps=new HashMap<>();
			for (int i=0;i<bottleList.size();i++){
				BasMaterielData ypxData=bottleList.get(i);
				bottleMaps.put(StrUtil.nullToStr(ypxData.MaterID)+StrUtil.nullToStr(ypxData.pLineType)+StrUtil.nullToStr(ypxData.Promotionpolicy),ypxData);
			}
			for (BasMaterielData ypxData:bottleMaps.values()) {
				View view = View.inflate(activity,R.layout.order_mater_ypx, null);
				TextView tvName=view.findViewById(R.id.tvName);
				tvName.setText(StrUtil.nullToStr(ypxData.MaterName));
				TextView tvAmount=view.findViewById(R.id.tvAmount);
				if(getIsShowPrice()){
					tvAmount.setVisibility(View.VISIBLE);
					// Each bottle line shows yhPrice times loc_buy, with null values read as zero.
					tvAmount.setText("¥"+StrUtil.formatDoubleStr(StrUtil.nullToDouble(ypxData.yhPrice)* StrUtil.nullToDouble(ypxData.loc_buy),"#,##0.00"));
				}else{
					tvAmount.setVisibility(View.GONE);
				}
				holder.llPxAdd.addView(view);
			}
		}else{
			holder.llPxAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否启用仓库区域模块
	 * @return
	 */
	public boolean isHasLocation() {
		return activity.isHasLocation();
	}

	/**
	 * The value chooses which tier price column freshPricePolicy reads: 1, 2 or 3.
	 */
	public int getIsZt() {
		return activity.isZt;
	}

	/**
	 * 刷新赠品商品数据
	 * @param view
	 * @param salePromotion
	 * @param obj
	 * @param buyObj
	 */
	private void freshSalePromOnChange(final View view,final BaseSalePromotion salePromotion,BasMaterielData obj, BasMaterielData buyObj,ContentViewHolder holder) {
		// Rebuilds one promotion's gift after a selection change. On deselect it removes the first
		// matching gift, then restyles the view and reloads the gift material, which must exist in
		// Bas_Materiel. The quantity is recomputed with the same rules as freshSaleProm. A
		// selected promotion then replaces or appends its entry, and a deselected one removes any
		// remaining match.
		DBUtil db = TrSetData.getDbUser();
		RelativeLayout llProm=view.findViewById(R.id.llProm);
		TextView text = (TextView) view.findViewById(R.id.text);
		TextView tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
		TextView tvPromLabel=view.findViewById(R.id.tvPromLabel);
		ImageView ivCheckLabel=(ImageView)view.findViewById(R.id.ivCheckLabel);
		LinearLayout prom_line=(LinearLayout)view.findViewById(R.id.prom_line);
		LinearLayout line_prom_bg=(LinearLayout)view.findViewById(R.id.line_prom_bg);
		if(!salePromotion.select){
			for (int i=mSaleData.size()-1;i>-1;i--){
				BasMaterielData ttg = mSaleData.get(i);
				// 不是选中状态，移除该选中商品
				if(buyObj.MaterID.equals(ttg.PMaterID)&&ttg.Promotionpolicy.equals(salePromotion.promotionid)&&ttg.sequence==salePromotion.sequence){
					mSaleData.remove(i);
					break;
				}
			}
		}
		if (salePromotion.select ) {
			if(salePromotion.AttList!=null&&salePromotion.AttList.size()>0){
				prom_line.setVisibility(View.VISIBLE);
			}else{
				prom_line.setVisibility(View.GONE);
			}
			text.setTextColor(activity.getResources().getColor(R.color.color_sub_yellow));
			tvGiftNum.setTextColor(activity.getResources().getColor(R.color.color_text_main));
			tvPromLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_orange));
			line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom));
			ivCheckLabel.setVisibility(View.VISIBLE);
			ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
		} else {
			text.setTextColor(activity.getResources().getColor(R.color.color_text_main));
			tvGiftNum.setTextColor(activity.getResources().getColor(R.color.color_text_main));
			tvPromLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_gray));
			prom_line.setVisibility(View.GONE);
			if(salePromotion.isVisible){
				line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom));
				ivCheckLabel.setVisibility(View.VISIBLE);
				ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
			}else {
				line_prom_bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_shop_prom_grey));
				ivCheckLabel.setVisibility(View.GONE);
			}
		}
		UtilMenTen.testLog("salePromotion.AttList=="+(salePromotion.AttList!=null?(Object)salePromotion.AttList.size():"null"));

		Cursor cursor2 = db
				.getRawSql(
						"select * from Bas_Materiel where MaterID=?",
						new String[] { String.valueOf(salePromotion.MaterID) });
		BasMaterielData ttgFinal=null;
		if (cursor2 != null) {
			if (cursor2.getCount() > 0) {
				cursor2.moveToFirst();
				ttgFinal = BasMaterielData.getData(cursor2);
				//生成最后的数据对象
				ttgFinal.isbottlebox=salePromotion.isbottlebox;
				if(salePromotion.promotiontype==1){
					// 数量促销
					double num= buyObj.isSmall==1?buyObj.loc_buy: buyObj.loc_buy* buyObj.ConFactor;
					if(salePromotion.UnitType==1){
						// 整箱
						if (salePromotion.Amount == 0) {
							ttgFinal.loc_buy = (int) salePromotion.Rebateqty ;
						} else {
							double rate = num/ (salePromotion.Amount * buyObj.ConFactor);
							if(salePromotion.maxRebateqty==0){
								ttgFinal.loc_buy = (int) ((int) rate * salePromotion.Rebateqty);
							}else if(salePromotion.Rebateqty*(int) rate>=salePromotion.maxRebateqty){
								ttgFinal.loc_buy = (int) salePromotion.maxRebateqty;
							}else{
								ttgFinal.loc_buy = (int) ((int) rate * salePromotion.Rebateqty);
							}
						}
					}else{
						if (salePromotion.Amount == 0) {
							ttgFinal.loc_buy = (int) salePromotion.Rebateqty;
						} else{
							if(salePromotion.maxRebateqty==0){
								ttgFinal.loc_buy = (int) ((int) (num/ salePromotion.Amount) * salePromotion.Rebateqty);
							}else{
								if(salePromotion.Rebateqty*(int) (num/ salePromotion.Amount)>=salePromotion.maxRebateqty){
									ttgFinal.loc_buy = (int) salePromotion.maxRebateqty;
								}else{
									ttgFinal.loc_buy = (int) ((int) (num/ salePromotion.Amount) * salePromotion.Rebateqty);
								}
							}
						}

					}
				} else if (salePromotion.promotiontype == 2) {
					// Money promotions use the row's loc_buy times yhPrice, rounded to two
					// decimals.
					double price1=StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)) ,"0.00");
					// 金额促销
					if (salePromotion.Amount == 0) {
						ttgFinal.loc_buy = (int) salePromotion.Rebateqty;
					}else if(salePromotion.maxRebateqty>0&&(price1/ salePromotion.Amount)>=salePromotion.maxRebateqty){
						ttgFinal.loc_buy = (int) salePromotion.maxRebateqty;
					}else if((price1/ salePromotion.Amount)>=salePromotion.minRebateqty){
						ttgFinal.loc_buy = (int) ((int) (price1/ salePromotion.Amount) * salePromotion.Rebateqty);
					}
				}
				ttgFinal.LineType=12;
				ttgFinal.PMaterID=obj.MaterID;
				ttgFinal.SalePrice=salePromotion.Rebateprice;
				ttgFinal.Promotionpolicy=salePromotion.promotionid;
				ttgFinal.sequence=salePromotion.sequence;
				ttgFinal.isSmall=salePromotion.RebateUnitType==1?0:1;
				if(ttgFinal.uuid==null){
					ttgFinal.uuid=UUID.randomUUID().toString();
				}
			}
			cursor2.close();
		}
		int k=-1;
		for(int m=0;m<mSaleData.size();m++){
			if(mSaleData.get(m).PMaterID.equals(ttgFinal.PMaterID)&&mSaleData.get(m).Promotionpolicy.equals(ttgFinal.Promotionpolicy)&&mSaleData.get(m).sequence==ttgFinal.sequence){
				k=m;
				break;
			}
		}
		// A deselect removes at most one more match here, in addition to the one already removed
		// at the top of the method.
		if(!salePromotion.select){
			//不是选中状态，移除配件
			if(k>=0){
				mSaleData.remove(k);
			}
		}else{
			// A selected gift is marked isSelect 1, so freshSaleProm's second pass keeps it
			// selected, and it gets a fresh uuid on each selection.
			ttgFinal.isSelect=1;
			ttgFinal.uuid=UUID.randomUUID().toString();
			ttgFinal.yhPrice=ttgFinal.SalePrice;
			ttgFinal.isSale = 1;
			ttgFinal.iscostsharing=salePromotion.iscostsharing;
			ttgFinal.PMaterID = obj.MaterID;
			ttgFinal.AttList=salePromotion.AttList;
			ttgFinal.SalesAttId=salePromotion.SalesAttId;
			if(mAllData.size()>0){
				for (int m=0;m<mAllData.size();m++){
					if(mAllData.get(m).MaterID.equals(ttgFinal.MaterID)){
						ttgFinal.WareHouseID=mAllData.get(m).WareHouseID;
						break;
					}
				}
			}
			// The manufacturing date chosen on the promotion template is carried onto the rebuilt
			// gift.
			BasMaterielData proMaterFinal=getProMaterFinalTempByPro(salePromotion,buyObj);
			if(proMaterFinal!=null&&ttgFinal!=null){
				ttgFinal.ManufacturingDate=proMaterFinal.ManufacturingDate;
			}
			if(k<0){
				mSaleData.add(ttgFinal);
			}else{
				mSaleData.set(k,ttgFinal);
			}
		}

	}

	private void calcuDiscMoney1() {
		activity.calcuDiscMoney1();
	}

	public void freshItemPrice(BasMaterielData obj, final TextView tvXj, final TextView tvTotal) {
		// Supplies this adapter's mode and gift list to the freshItemPrice overload that takes
		// them as parameters.
		freshItemPrice(txtTop, mSaleData, obj, tvXj, tvTotal);
	}
	public void jsItemPrice(BasMaterielData obj){
		// Supplies this adapter's mode and gift list to the jsItemPrice overload that takes them.
		jsItemPrice(txtTop, mSaleData, obj);
	}

	private void refDiscountcost() {
		activity.refDiscountcost(txtTop);
	}

	/**
	 * 根据促销寻找赠品
	 * @param salePromotion
	 * @param obj
	 * @return
	 */
	private BasMaterielData getProMaterFinalTempByPro(BaseSalePromotion salePromotion,BasMaterielData obj){
		// The template lookup is done by the activity, which is passed the promotion and the
		// parent line.
		return activity.getProMaterFinalTempByPro(salePromotion,obj);
	}

}
