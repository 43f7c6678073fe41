package com.miterex.dms.ui.activity.shop.v2;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.cxgl.CxqrzcSelectManageAct;
import com.miterex.dms.ui.activity.shop.WarehouseAreaActivity;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

	private boolean IsModifyPrice;
	private boolean IsShowPrice;
	private int Isdiscountcost;
	private boolean IsmgmtBottleboxdepositByDb;
	private String id;
	private LinearLayout llRefresh;
	private String mAdapterRef;
	private BasMaterielData mBasMaterielSel;
	protected List<BasMaterielData> mBuyData;
	private List<BasMaterielData> mSaleData;
	private String select_ck;
	private int showBatchYMD;
	private int txtTop;
	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
	protected List<BasMaterielData> mListContentData = new ArrayList<>();
	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
	private UtilPopWindown utilPopWindown = new UtilPopWindown();
	private boolean skipYpx = false;

	public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
		private OnItemClickContentListener mOnRecyclerViewItemClickListener;

		@Override
		public void onBindViewHolder(final ContentViewHolder holder, final int position) {
			// The last row hides its divider.
			if (mListContentData.size() - 1 == position) {
				holder.fa_id_line.setVisibility(View.GONE);
			} else {
				holder.fa_id_line.setVisibility(View.VISIBLE);
			}
			// Holders are reused, so promotion views added by an earlier bind are cleared first.
			holder.llPromAdd.removeAllViews();

			final BasMaterielData obj = mListContentData.get(position);
			BasMaterielData matched = null;
			if (obj.isSale == 0) {
				for (int i = 0; i < mBuyData.size(); i++) {
					BasMaterielData item = mBuyData.get(i);
					// A buy line matches only when both MaterID and unit size agree, so the box
					// and the single-unit line of the same item are kept apart. Sale lines (isSale
					// != 0) never get a match.
					if (StrUtil.nullToStr(obj.MaterID).equals(item.MaterID) && obj.isSmall == item.isSmall) {
						matched = mBuyData.get(i);
						break;
					}
				}
			}
			final BasMaterielData buyObj = matched;
			int loc_buy = 0;
			if (buyObj != null) {
				loc_buy = StrUtil.nullToInt(buyObj.loc_buy);
			}
			// The notify area is hidden unless the line, and its buy match if there is one, have
			// LineType 11.
			if (obj.LineType != 11 || (buyObj != null && buyObj.LineType != 11)) {
				holder.llNotify.setVisibility(View.GONE);
			}
			// Prices are recalculated only for matched lines that were not added as extras, and
			// only outside modes 103, 104, 301, 201 and 202. All other lines show the stored
			// yhPrice.
			if (buyObj != null && !buyObj.isAdd && txtTop != 103 && txtTop != 104 && txtTop != 301 && txtTop != 201
					&& txtTop != 202) {
				// Lines with a periodic promotion keep the promotional yhPrice, and no policy,
				// sale promotion or discount is recalculated for them.
				if (buyObj.periodpromotionid != null && buyObj.periodpromotionid.length() > 0) {
					holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
				} else {
					// isModify marks a manually entered price, so the price policy is not
					// reapplied over it.
					if (!obj.isModify) {
						freshPricePolicy(obj, buyObj.loc_buy, holder);
					} else {
						holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
					}
					freshSaleProm(obj, buyObj, holder);
					freshItemPrice(obj, holder.tvXj, holder.tvTotal);
					freshDiscountPolicy(obj, buyObj, holder);
				}
			} else {
				holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
			}
			holder.tvMaterName.setText(obj.MaterName);// 名称
			holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));// 编号
			// The conversion factor is shown without decimals, for example 12.0 becomes "1x12".
			holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			// The unit name follows isSmall, so small units use SmallestUnitName and everything
			// else uses BasicUnitName.
			String unit = StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName);
			holder.tvUnitLabel.setText(unit);
			holder.llRemark.setVisibility(View.VISIBLE);
			// Modes 201, 202 and 301 never show the remark.
			if (txtTop == 201 || txtTop == 202 || txtTop == 301) {
				holder.llRemark.setVisibility(View.GONE);
			}
			String remark = "";
			if (buyObj != null)
				remark = StrUtil.nullToStr(buyObj.remark);
			// The tag must be set before setText below, because setText fires every attached
			// watcher and the stale ones rely on the new tag to skip the write.
			holder.etRemark.setTag(obj.MaterID);
			final TextView etRemarkFinal = holder.etRemark;
			holder.etRemark.setText(remark);
			holder.etRemark.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// Holders are recycled and every bind adds another watcher to the same field,
					// so a watcher left from an earlier bind returns here unless the field's tag
					// still matches its own item's MaterID.
					if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
						return;
					}
					String value = s.toString();
					obj.remark = StrUtil.nullToStr(value);
					if (buyObj != null)
						buyObj.remark = StrUtil.nullToStr(value);
				}
			});
			// The collapse state is kept on the item, so it survives when the holder is recycled.
			if (obj.isHide) {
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
			holder.list_hide_line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (obj.isHide) {

						mListContentData.get(position).isHide = false;
						holder.view_norm_line.setVisibility(View.VISIBLE);
						holder.norm_listview.setVisibility(View.VISIBLE);
						holder.list_hide_text.setText("收起");
						holder.list_hide_img.setImageResource(R.drawable.put_away);
					} else {
						mListContentData.get(position).isHide = true;
						holder.view_norm_line.setVisibility(View.GONE);
						holder.norm_listview.setVisibility(View.GONE);
						holder.list_hide_text.setText("展开");
						holder.list_hide_img.setImageResource(R.drawable.unfold);
					}
				}
			});

			if (txtTop == 729 || txtTop == 702) {
				holder.tvPlanqty.setVisibility(View.VISIBLE);
				holder.tvPlanqty.setText(buyObj.planqty + unit);
				if (buyObj.planqty != loc_buy) {
					// The planned quantity is struck through when the ordered count differs from
					// it. The else branch clears only that flag, because a recycled view may still
					// carry it.
					holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					// Masking with the complement removes the strike-through and keeps the other
					// paint flags.
					holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				}
			}

			// In mode 4, except for sales category 71, the quantity is capped by stock: StockNum
			// for small units, BoxNum otherwise.
			if (txtTop == 4 && obj.SalesCategoryID != 71) {
				if (obj.isSmall == 1) {
					holder.shop_plus.setMax(obj.StockNum);
				} else {
					holder.shop_plus.setMax(obj.BoxNum);
				}
			} else {
				holder.shop_plus.setMax(Integer.MAX_VALUE - 1);// 添加数量最大为2147483646
			}
			holder.shop_plus.setEditText(loc_buy);
			boolean isAttFlag = false;
			if (obj.AttList != null && obj.AttList.size() > 0) {
				isAttFlag = true;
				// The normalised attribute list is written back to the data list. The main stepper
				// becomes read-only, and its value is then always the sum of the attribute counts.
				obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
				mListContentData.get(position).AttList = obj.AttList;
				holder.shop_plus.setCanEdit(false);
				holder.show_attlist_line.setVisibility(View.VISIBLE);
				CommonListAdapter shopPopListAdapter = new CommonListAdapter<ShopNorm>(activity, obj.AttList,
						R.layout.shop_pop_list_item) {
					@Override
					public void convert(ViewHolder holder1, ShopNorm item, final int positionChild, View convertView) {
						holder1.setText(R.id.name, item.materAttributeName);
						ShopPlusView pop_plus = (ShopPlusView) holder1.getView(R.id.pop_plus);
						// In mode 4 each attribute is capped by its own stock, using the
						// small-unit or box count. An attribute with no entry in Attributes gets a
						// max of 0 and cannot be ordered.
						if (txtTop == 4) {
							DriveAttribute attTemp = null;
							if (obj.Attributes != null && obj.Attributes.size() > 0) {
								for (int i = 0; i < obj.Attributes.size(); i++) {
									if(obj.Attributes.get(i).materAttributeId.equals(item.materAttributeId)) {
										attTemp = obj.Attributes.get(i);
										break;
									}
								}
							}
							if(attTemp != null) {
								if (obj.isSmall == 1) {
									pop_plus.setMax(attTemp.StockNum);
								} else {
									pop_plus.setMax(attTemp.bstocknum);
								}
							} else {
								pop_plus.setMax(0);
							}
						}
						pop_plus.setEditText(StrUtil.nullToInt(item.PurNum));
						pop_plus.setCanEdit(true);
						pop_plus.setEditAction();

						final ShopNorm shopNorm = item;
						pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
							@Override
							public void editChange(int num) {
								mListContentData.get(position).AttList.get(positionChild).setPurNum(num);

								holder.shop_plus.setEditText(totalNUm(mListContentData.get(position).AttList));
								refMaterielBuyNum(mBuyData, mListContentData.get(position), totalNUm(mListContentData.get(position).AttList), false);
								if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
									BasMaterielData buyObj = null;
									for (int i = 0; i < mBuyData.size(); i++) {
										if (mBuyData.get(i).MaterID.equals(obj.MaterID)) {
											buyObj = mBuyData.get(i);
											break;
										}
									}
									freshPricePolicy(obj, num, holder);
									freshSaleProm(obj, buyObj, holder);
									freshBottleBox();
									freshItemPrice(obj, holder.tvXj, holder.tvTotal);
									freshDiscountPolicy(obj, buyObj, holder);
								} else {
									freshBottleBox();
									freshItemPrice(obj, holder.tvXj, holder.tvTotal);
								}

								freshSaleYpx(obj, holder);
								freshBarPrice();

							}
						});

						pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
							@Override
							public void cutAction() {

								// The attribute count is adjusted by one before the row listener
								// runs, so that listener already sees the new count.
								mListContentData.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum - 1);
								if (mOnRecyclerViewItemClickListener != null) {
									mOnRecyclerViewItemClickListener.onItemJianClick(holder);
								}
							}

							@Override
							public void addAction() {
								mListContentData.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum + 1);
								if (mOnRecyclerViewItemClickListener != null) {
									mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
								}
							}
						});

					}
				};
				holder.norm_listview.setAdapter(shopPopListAdapter);
			} else {
				holder.shop_plus.setCanEdit(true);
				holder.show_attlist_line.setVisibility(View.GONE);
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
					// The bound position can be stale after rows are removed and the list
					// refreshed, so the live adapter position is read. NO_POSITION means the
					// holder is detached or a layout is pending, so the edit is dropped.
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					BasMaterielData materielData = mListContentData.get(currentPosition);
					// Read before refMaterielBuyNum runs, so this holds the quantity from before
					// the edit; the comparison with num further down depends on that order.
					int loc_buy =  materielData.loc_buy;
					refMaterielBuyNum(mBuyData, materielData, num, false);
					if (!materielData.isAdd && (materielData.periodpromotionid == null || "".equals(materielData.periodpromotionid))) {
						BasMaterielData buyObj = null;
						for (int i = 0; i < mBuyData.size(); i++) {
							if (mBuyData.get(i).MaterID.equals(materielData.MaterID)) {
								buyObj = mBuyData.get(i);
								break;
							}
						}
						freshPricePolicy(materielData, num, holder);
						freshSaleProm(materielData, buyObj, holder);
						freshBottleBox();
						freshItemPrice(materielData, holder.tvXj, holder.tvTotal);
						freshDiscountPolicy(materielData, buyObj, holder);
					} else {
						freshBottleBox();
						freshItemPrice(materielData, holder.tvXj, holder.tvTotal);
					}
					freshSaleYpx(materielData, holder);
					freshBarPrice();
					// This buyObj is the row match captured at bind time, not the lookup above,
					// because that variable's scope ends with the if block.
					freshSaleYpxByBottleAmount(materielData, buyObj, holder);

					if(txtTop == 102) {
						SyncDownMaterbatchnoBuiness business = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitV2Activity.this);
						business.callback = new CommBusinessCallback() {
							@Override
							public void callback(JsonResult result) {
								CommonListAdapter commonListAdapter = (CommonListAdapter) holder.lvScrqDetail.getAdapter();
								commonListAdapter.notifyDataSetChanged();
							}
						};
						// When the quantity went down, loadMaterBatchnoJian runs first and the
						// batches are reloaded only if it returns true. When it stayed the same or
						// went up, the batches are reloaded directly. The callback then redraws
						// the batch list.
						if(loc_buy > num) {
							if (business.loadMaterBatchnoJian(materielData)) {
								business.loadMaterBatchno(materielData, select_ck, false);
							}
						} else {
							business.loadMaterBatchno(materielData, select_ck, false);
						}
					}

				}
			});

			// Batch dates can be edited only for batch-managed items in modes 101, 201 and 202.
			if(obj.isMgmtBatch == 1 && (txtTop == 101 || txtTop == 201 || txtTop == 202)) {
				holder.ll_add_modify_data.setVisibility(View.VISIBLE);
			} else {
				holder.ll_add_modify_data.setVisibility(View.GONE);
			}

			// When a manufacturing date exists, the modify button replaces the add button. Mode 1
			// in showAddBatch below adds a date and mode 2 modifies it.
			if (obj.ManufacturingDate != null) {
				holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
				holder.menuOverDate.setText("到期日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
				holder.ll_add_data.setVisibility(View.GONE);
				holder.ll_modify_data.setVisibility(View.VISIBLE);
			} else {
				holder.ll_add_data.setVisibility(View.VISIBLE);
				holder.ll_modify_data.setVisibility(View.GONE);
			}

			if(obj.isHideBatch) {
				holder.mgmt_batch_line.setVisibility(View.GONE);
				holder.list_hide_text_batch.setText("展开");
				holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
			} else {
				holder.mgmt_batch_line.setVisibility(View.VISIBLE);
				holder.list_hide_text_batch.setText("收起");
				holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
			}
			holder.list_hide_line_batch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(obj.isHideBatch) {
						obj.isHideBatch = false;
						holder.mgmt_batch_line.setVisibility(View.VISIBLE);
						holder.list_hide_text_batch.setText("收起");
						holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
					} else {
						obj.isHideBatch = true;
						holder.mgmt_batch_line.setVisibility(View.GONE);
						holder.list_hide_text_batch.setText("展开");
						holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
					}
				}
			});

			holder.add_data.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					utilPopWindown.showAddBatch(activity, obj, 1, showBatchYMD, false);
				}
			});
			holder.modify_data.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					utilPopWindown.showAddBatch(activity, obj, 2, showBatchYMD, false);
				}
			});

			// 生产日期
			if(txtTop == 102) {
				if(obj.isMgmtBatch == 1) {
					holder.llScrqAll.setVisibility(View.VISIBLE);
				} else {
					holder.llScrqAll.setVisibility(View.GONE);
				}

				if(obj.scrqList != null && obj.scrqList.size() > 0) {
					holder.llScrqModifyAll.setVisibility(View.VISIBLE);
				} else {
					holder.llScrqModifyAll.setVisibility(View.GONE);
				}
				if(obj.isHideScrq) {
					holder.llScrqDetail.setVisibility(View.GONE);
					holder.llScrqUdTxt.setText("展开");
					holder.llScrqUdImg.setImageResource(R.drawable.unfold);
				} else {
					holder.llScrqDetail.setVisibility(View.VISIBLE);
					holder.llScrqUdTxt.setText("收起");
					holder.llScrqUdImg.setImageResource(R.drawable.put_away);
				}
				holder.llScrqUd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(obj.isHideScrq) {
							obj.isHideScrq = false;
							holder.llScrqDetail.setVisibility(View.VISIBLE);
							holder.llScrqUdTxt.setText("收起");
							holder.llScrqUdImg.setImageResource(R.drawable.put_away);
						} else {
							obj.isHideScrq = true;
							holder.llScrqDetail.setVisibility(View.GONE);
							holder.llScrqUdTxt.setText("展开");
							holder.llScrqUdImg.setImageResource(R.drawable.unfold);
						}
					}
				});
				holder.llScrqAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 添加
					}
				});
				holder.llScrqModify.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopOrderSubmitV2Activity.this, CxqrzcSelectManageAct.class);
						TMS_CarLoad_Warehouse wareHouse = new TMS_CarLoad_Warehouse();
						wareHouse.WarehouseID = select_ck;
						intent.putExtra("wareHouse", wareHouse);
						intent.putExtra("basMaterielData", obj);
						// The row is remembered before the batch picker opens under request 933.
						mBasMaterielSel = obj;
						startActivityForResult(intent, 933);
					}
				});

				CommonListAdapter commonScrqAdapter = new CommonListAdapter<MaterBatchno>(activity, obj.scrqList, R.layout.shop_scrq_item) {
					@Override
					public void convert(ViewHolder holder, MaterBatchno item, int position, View view) {
						holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.batchno)));
						holder.setText(R.id.tvLocation, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ExpiringDate)));
						// The batch quantity is truncated to an int, so 3.7 becomes 3.
						holder.setText(R.id.tvNum, StrUtil.nullToStr(item.getMaterNumStrBySmall(StrUtil.nullToDouble(item.loc_buy).intValue())));
					}
				};
				holder.lvScrqDetail.setAdapter(commonScrqAdapter);
			}

			DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
					obj.ThumbnailMaterPhotoURL);
			setOnListtener(holder);
			holder.ivMaterIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
				}
			});
			// 修改价格
			if (IsModifyPrice && (obj.IsPLANOrder == 0||(txtTop == 103 || txtTop == 104||txtTop == 301)) && txtTop != 729&& txtTop != 702) {
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				if(txtTop != 103 && txtTop != 104 && txtTop != 301) {
					holder.ivModifyXj.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}

			// 修改单价
			holder.ivModifyPrice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					showModifyPriceDialog(obj, currentPosition, mRecyclerViewContentApter);
				}
			});
			// 修改小计
			holder.ivModifyXj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					showModifyXjDialog(obj, currentPosition, mRecyclerViewContentApter);
				}
			});
			freshSaleYpx(obj, holder);
			freshBottleBox();
			freshBarPrice();
			// This is a provisional total that the call below recomputes. For example, yhPrice
			// 12.5 and loc_buy 4 give ¥50.00.
			holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
			// 重新计算小计
			freshItemPrice(obj, holder.tvXj, holder.tvTotal);
			// Modes 101 and 102 show the price rounded to two decimals with no thousands
			// separator, replacing the text set earlier. For example, 1234.5 shows as ¥1234.50
			// rather than ¥1,234.50.
			if(txtTop == 101 || txtTop == 102) {
				BigDecimal bigDecimal = StrUtil.formatBigDecimal(obj.yhPrice, "0.00");
				holder.tvPrice.setText("¥" + StrUtil.nullToStr(bigDecimal));
			}
			if (IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.llXj.setVisibility(View.VISIBLE);
			} else {
				holder.llTotal.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.INVISIBLE);
				holder.llXj.setVisibility(View.GONE);
			}
			// This second visibility pass runs after the first one and overrides it. It also hides
			// both edit buttons for lines with a periodic promotion.
			if (IsModifyPrice && (!(obj.IsPLANOrder == 1 && !(txtTop == 103 || txtTop == 104||txtTop == 301))) && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0) && txtTop != 729&& txtTop != 702) {

				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				if(txtTop != 103 && txtTop != 104 && txtTop != 301) {
					holder.ivModifyXj.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}

			if (obj.LineType == 12) {
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				if (obj.periodpromotionid == null || obj.periodpromotionid.length() == 0) {
					holder.ivMaterProm.setImageResource(R.drawable.zeng);
				} else {
					holder.ivMaterProm.setImageResource(R.drawable.zeng);
				}
			} else {
				holder.ivMaterProm.setVisibility(View.GONE);
			}

			if (txtTop == 4 && obj.istrackbarcode == 1) {
				holder.llTmgz.setVisibility(View.VISIBLE);
				holder.lineTmgz.setVisibility(View.VISIBLE);
				// The barcode key joins MaterID and LineType as text, for example "A01" and 12
				// give "A0112". The lookup used when opening the barcode screen must build the
				// same key.
				List<BarCodeModel> barCodeModels = barCodeMap.get(obj.MaterID + obj.LineType);
				if (barCodeModels != null && barCodeModels.size() > 0) {

					holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodeModels.size()));
				} else {

					holder.tvBarCodeNum.setText("0");
				}
			} else {
				holder.llTmgz.setVisibility(View.GONE);
				holder.lineTmgz.setVisibility(View.GONE);
			}
			holder.llTmgz.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new Sjdd_barcode();
					Bundle bundle = new Bundle();
					bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
					bundle.putSerializable("materData", buyObj);
					Intent intent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 131);
				}
			});

			holder.llDelete.setVisibility(View.VISIBLE);
			holder.llDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition == RecyclerView.NO_POSITION) {
						return;
					}
					// The refresh bar reappears after a delete only in modes 1, 4, 103, 104 and
					// 301, and only when Isdiscountcost is 1.
					if(txtTop == 1 || txtTop == 4 ||
							txtTop == 103 || txtTop == 104 || txtTop == 301) {
						if(Isdiscountcost == 1) {
							llRefresh.setVisibility(View.VISIBLE);
						} else {
							llRefresh.setVisibility(View.GONE);
						}
					} else {
						llRefresh.setVisibility(View.GONE);
					}
					// mBuyData is searched by object equality, while the display list is cut by
					// index. Then at most one sale line whose PMaterID equals the removed MaterID
					// is dropped too.
					mBuyData.remove(mListContentData.get(currentPosition));
					mListContentData.remove(currentPosition);
					if(mSaleData != null && mSaleData.size() > 0) {
						// The loop walks backwards so a removal by index leaves the unvisited
						// indexes intact. Because of the break, only the last matching sale line
						// goes.
						for(int i = mSaleData.size() - 1; i > -1; i--) {
							BasMaterielData materielData = mSaleData.get(i);
							if(obj.MaterID.equals(materielData.PMaterID)) {
								mSaleData.remove(i);
								break;
							}
						}
					}
					mRecyclerViewContentApter.notifyDataSetChanged();
					freshBottleBox();
					freshBarPrice();
				}
			});


			if (IsShowPrice) {
				// Planned orders outside 103, 104 and 301, and modes 101 and 102, never show a
				// struck-through list price. Elsewhere the price is shown when it was edited, a
				// policy applies, or yhPrice differs from the list price for the chosen unit.
				if ((obj.IsPLANOrder == 1 && !(txtTop == 103 || txtTop == 104||txtTop == 301)) || txtTop == 102 || txtTop == 101) {
					// 单据与编辑不展现划线价
					holder.tvOriginPrice.setVisibility(View.GONE);
				} else if ((obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0)||(obj.yhPrice
								!= null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()))) {
					holder.tvOriginPrice.setVisibility(View.VISIBLE);
					// 划线价
					holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
				} else {
					holder.tvOriginPrice.setVisibility(View.GONE);
				}
			}
			if (obj.IsPLANOrder == 1&& (txtTop != 103&& txtTop != 104 &&txtTop != 301)) {
				holder.llDgOrder.setVisibility(View.VISIBLE);
				holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
			} else {
				holder.llDgOrder.setVisibility(View.GONE);
			}
			// 分销属性
			if((txtTop == 103 || txtTop == 104 || txtTop == 301
					|| txtTop == 1 || txtTop == 2 || txtTop == 4
					|| txtTop == 5 || txtTop == 702)){
				holder.llSalesAttId.setVisibility(View.VISIBLE);

				//用于判定是否本地修改过分销属性
				obj.isLocalSalesAtt = true;

				if (TextUtils.isEmpty(obj.SalesAttId))
					holder.tvSalesAttId.setText("");
				else
					holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));

				holder.llSalesAttId.setOnClickListener(
						new OnClickListener() {
							public void onClick(View view) {
								// In mode 702 the sales attribute is shown but cannot be changed.
								if (txtTop == 702) return;
								// The row and the name of its source adapter are recorded before
								// the attribute selector opens.
								mBasMaterielSel = obj;
								mAdapterRef = "RecyclerViewContentAdapter";
								selectOrderSalesAttribute();
							}
						}
				);

			}

			// 仓储地点
			if(txtTop == 101 || txtTop == 102 ||
					txtTop == 201 || txtTop == 202) {
				if(isHasLocation()) {
					holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
				} else {
					holder.llWarehouseAreaAll.setVisibility(View.GONE);
				}

				// In these modes warehouseAreaList must be non-null. A non-empty list swaps the
				// add button for the modify button.
				if(obj.warehouseAreaList.size() > 0) { // 添加修改按钮
					holder.llWarehouseAreaAddAll.setVisibility(View.GONE);
					holder.llWarehouseAreaModifyAll.setVisibility(View.VISIBLE);
				} else {
					holder.llWarehouseAreaAddAll.setVisibility(View.VISIBLE);
					holder.llWarehouseAreaModifyAll.setVisibility(View.GONE);
				}
				if(obj.isHideWarehouseArea) {
					holder.llWarehouseAreaDetail.setVisibility(View.GONE);
					holder.llWarehouseAreaUdTxt.setText("展开");
					holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
				} else {
					holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
					holder.llWarehouseAreaUdTxt.setText("收起");
					holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
				}
				holder.llWarehouseAreaUd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(obj.isHideWarehouseArea) {
							obj.isHideWarehouseArea = false;
							holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
							holder.llWarehouseAreaUdTxt.setText("收起");
							holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
						} else {
							obj.isHideWarehouseArea = true;
							holder.llWarehouseAreaDetail.setVisibility(View.GONE);
							holder.llWarehouseAreaUdTxt.setText("展开");
							holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
						}
					}
				});
				holder.llWarehouseAreaAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
						intent.putExtra("warehouseID", select_ck);
						intent.putExtra("basMaterielData", obj);
						// The row is remembered before the picker opens, so the result for request
						// 929 can be applied to it.
						mBasMaterielSel = obj;
						startActivityForResult(intent, 929);
					}
				});
				holder.llWarehouseAreaModify.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
						intent.putExtra("warehouseID", select_ck);
						intent.putExtra("basMaterielData", obj);
						mBasMaterielSel = obj;
						startActivityForResult(intent, 929);
					}
				});

				if(isAttFlag) {
					holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
				} else {
					holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
				}
				final boolean isAttFlagFinal = isAttFlag;
				CommonListAdapter warehouseAreaAdapter = new CommonListAdapter<WarehouseAreaData>(activity, obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
					@Override
					public void convert(ViewHolder holder, WarehouseAreaData item, final int position, View convertView) {
						if(isAttFlagFinal) {
							holder.setVisible(R.id.tvMaterAttribute, true);
							holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
						} else {
							holder.setVisible(R.id.tvMaterAttribute, false);
						}
						holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
						holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));
					}
				};
				holder.lvWarehouseAreaDetail.setAdapter(warehouseAreaAdapter);
			}

			// In modes 103, 104 and 301 this block requires buyObj to be non-null. An unset
			// IsMgmtDeposit defaults to 1, meaning selected.
			if(IsmgmtBottleboxdepositByDb && !skipYpx &&
					(txtTop == 103 || txtTop == 104 || txtTop == 301)) {// 是否支持押品箱
				holder.llIsMgmtDepositAll.setVisibility(View.VISIBLE);
				if(buyObj.IsMgmtDeposit == null) {
					buyObj.IsMgmtDeposit = 1;
				}
				final ImageView ivIsMgmtDeposit = holder.ivIsMgmtDeposit;
				if(buyObj.IsMgmtDeposit == 1) {
					ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
				} else {
					ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
				}
				// The deposit row stays visible only while the bottle-amount check reports that
				// deposit is in use.
				if(!freshSaleYpxByBottleAmount(obj, buyObj, holder).isUseYpx) {
					holder.llIsMgmtDepositAll.setVisibility(View.GONE);
				}
				holder.llIsMgmtDeposit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle flips 1 to 0, and any other value becomes 1.
						if(buyObj.IsMgmtDeposit == 1) {
							buyObj.IsMgmtDeposit = 0;
						} else {
							buyObj.IsMgmtDeposit = 1;
						}
						if(buyObj.IsMgmtDeposit == 1) {
							ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
						} else {
							ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
						}
					}
				});
			}
		}
	}

}
