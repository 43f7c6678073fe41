package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gift list of the order page, showing the items in mGiftDatas and keeping their bought quantities
 * in addDatas and their scanned barcodes in barCodeMap.
 */
public class SjddgwcMain extends BaseFragment {
	
	private LinearLayout llRefresh;
	
	private boolean IsShowPrice; // 是否显示商品价
	private boolean IsModifyPrice; // 是否可以修改商品价
	
	private int Isdiscountcost;
	
	private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
	private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();
	/**
	 * Bought items, keyed by MaterID + LineType + periodpromotionid + perioddetailid, with null
	 * ids taken as empty.
	 */
	private HashMap<String, BasMaterielData> addDatas = new HashMap<String, BasMaterielData>();
	
	private String id;
	private int txtTop;

	/**
	 * Scanned barcodes per item, keyed by MaterID + LineType.
	 */
	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<String, List<BarCodeModel>>();
	
	// 赠品adapter
	public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnItemClickGiftListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		public RecyclerViewGiftAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public GiftViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
			// attachToRoot is false because RecyclerView adds the view itself.
			View v = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
	        return new GiftViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final GiftViewHolder holder, final int position) {
			BasMaterielData obj = mGiftDatas.get(position);

			BasMaterielData data = null;
			if (obj.isSale == 0) {
				// Rows the user bought (isSale == 0) are matched to their entry in addDatas by
				// MaterID + LineType + periodpromotionid + perioddetailid, with null ids taken as
				// empty. Any other row, or one without an entry, leaves data null and shows
				// quantity 0.
				data = addDatas.get(obj.MaterID 
						+ obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
			}
			int loc_buy = 0;
			if (data != null) {
				loc_buy = StrUtil.nullToInt(data.loc_buy);
			}
			
			// 价格
			holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
			// 名称
			holder.tvMaterName.setText(obj.MaterName);
			// 商品编码
			holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
			// 规格
			holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			// 单位
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
			// 备注
			holder.llRemark.setVisibility(View.VISIBLE);
			holder.etRemark.setText(StrUtil.nullToStr(data != null ? data.remark : null));
			final BasMaterielData finalBasMaterielData = data;
			holder.etRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					// The remark is stored on the list item and, when present, on its addDatas
					// entry, so both copies stay equal.
					obj.remark = StrUtil.nullToStr(str);
					if (finalBasMaterielData != null) {
						finalBasMaterielData.remark = StrUtil.nullToStr(str);
					}
				}
			});
			
			// 数量
			holder.etNum.setText("" + loc_buy);

			DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
			
			setOnListtener(holder);
			final BasMaterielData buyObj = data;
			final TextWatcher numTextWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// NO_POSITION (-1) means the holder is no longer bound to an item, for example
					// just after a delete. Reading the list then would throw.
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					int num = StrUtil.nullToInt(s.toString());
					
					// The item is read again by its current position rather than using the
					// captured obj, because deletes shift positions after binding.
					BasMaterielData data = mGiftDatas.get(adapterPosition);
					
					// Changing the quantity drops the manual price flags. For non-plan orders the
					// price is then zeroed before refMaterielBuyNum runs.
					if (num != data.loc_buy) {
						data.isModify = false;
						data.isEditMater = false;
					}
					if (data.IsPLANOrder == 0) {
						if (!data.isModify && !data.isEditMater) {
							data.yhPrice = 0d;
							data.mBasPrice = 0d;
						}
					}
					
					refMaterielBuyNum(addDatas, data, num, false);
					
					freshItemPrice(data, holder.tvXj);
					
					// 套瓶箱、赠品药品适销证
					freshBottleBox();
					freshGiftYpx(data, holder);
					
					freshBarPrice();
					
					// Computed after refMaterielBuyNum, so it uses the loc_buy left by that call.
					holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice * data.loc_buy, "0.00"));
					
					if (IsShowPrice) {
						if (data.isModify) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
						} else if (data.isEditMater) {
							// yhPrice is a boxed Double, so it is null-checked before it is
							// compared.
							if (data.yhPrice != null && data.yhPrice != 0.0d) {
								holder.tvOriginPrice.setVisibility(View.VISIBLE);
								holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
							} else {
								holder.tvOriginPrice.setVisibility(View.GONE);
							}
						} else {
							holder.tvOriginPrice.setVisibility(View.GONE);
						}
					}
				}
				
			};
			// The quantity watcher is attached only while the field has focus. This keeps the
			// setText during binding from running the recalculation; only typing does.
			holder.etNum.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						holder.etNum.addTextChangedListener(numTextWatcher);
					} else {
						holder.etNum.removeTextChangedListener(numTextWatcher);
					}
				}
				
			});
			
			if (IsModifyPrice && obj.IsPLANOrder == 0) {
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
			}
			// 修改价格
			holder.ivModifyPrice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					// 修改价格
					showModifyPriceDialog(obj, adapterPosition, mRecyclerViewGiftApter);
				}
				
			});
			// 修改小计
			holder.ivModifyXj.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					showModifyXjDialog(obj, adapterPosition, mRecyclerViewGiftApter);
				}
				
			});
			
			// 套瓶箱、赠品药品适销证
			freshBottleBox();
			freshGiftYpx(obj, holder);
			
			freshBarPrice();

			freshItemPrice(obj, holder.tvXj);
			
			if (IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				
				if (obj.hasYpx == 1) {
					holder.lineTotal.setVisibility(View.VISIBLE);
					holder.llXj.setVisibility(View.VISIBLE);
				} else {
					holder.lineTotal.setVisibility(View.GONE);
					holder.llXj.setVisibility(View.GONE);
				}
				
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
			} else {
				holder.llTotal.setVisibility(View.GONE);
				// INVISIBLE keeps the price's space, so the row layout does not shift when prices
				// are hidden.
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
				
				holder.llXj.setVisibility(View.GONE);
				holder.lineTotal.setVisibility(View.GONE);
			}
			
			// This block runs after the one above and decides the final visibility of both edit
			// icons. Promotion rows (non-empty periodpromotionid) and plan orders get neither.
			if (IsModifyPrice && obj.IsPLANOrder != 1) {
				if (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0) {
					holder.ivModifyPrice.setVisibility(View.VISIBLE);
					holder.ivModifyXj.setVisibility(View.VISIBLE);
					
					// 原价规则
					if (obj.isModify) {
						if (IsShowPrice) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
						}
					} else if (obj.isEditMater) {
						if (IsShowPrice) {
							if (obj.yhPrice != null && obj.yhPrice != 0.0d) {
								holder.tvOriginPrice.setVisibility(View.VISIBLE);
								holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
							} else {
								holder.tvOriginPrice.setVisibility(View.GONE);
							}
						}
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
					
				} else {
					holder.ivModifyPrice.setVisibility(View.GONE);
					holder.ivModifyXj.setVisibility(View.GONE);
				}
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}
			
			holder.ivMaterProm.setVisibility(View.VISIBLE);
			holder.ivMaterProm.setImageResource(R.drawable.zeng);
			//判断是否需要 条码跟踪
			if (txtTop == 4 && obj.istrackbarcode == 1) {
				holder.llTmgz.setVisibility(View.VISIBLE);
				holder.lineTmgz.setVisibility(View.VISIBLE);
				
				// Barcodes are keyed by MaterID + LineType only, without the promotion ids. Rows
				// that differ only by promotion therefore share one list, here and in the click
				// and delete handlers below.
				List<BarCodeModel> list = barCodeMap.get(obj.MaterID + obj.LineType);
				if (list != null && list.size() > 0) {
					holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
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
					//条码跟踪
					Sjdd_barcode frag = new Sjdd_barcode();
					Bundle bundle = new Bundle();
					bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
					// buyObj is null when the row is not a user purchase or has no addDatas entry.
					bundle.putSerializable("materData", buyObj);
					openPageForResult(frag, bundle, 132);
				}
			});
			holder.llDelete.setVisibility(View.VISIBLE);
			holder.llDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					// 刷新
					if (txtTop == 1 || txtTop == 4) {
						if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
							llRefresh.setVisibility(View.VISIBLE);
						} else {
							llRefresh.setVisibility(View.GONE);
						}
					} else {
						llRefresh.setVisibility(View.GONE);
					}
					
					// The list and both maps are updated before notifyDataSetChanged, so the
					// rebind sees the row gone everywhere.
					mGiftDatas.remove(adapterPosition);
					// This key must be built exactly as in onBindViewHolder, or the addDatas entry
					// outlives the deleted row.
					addDatas.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
					
					barCodeMap.remove(obj.MaterID + obj.LineType);
					
					mRecyclerViewGiftApter.notifyDataSetChanged();
					
					freshBottleBox();
					freshBarPrice();
				}
			});
			
			// This runs last, so its choice of tvOriginPrice visibility overrides the earlier
			// rules whenever prices are shown.
			if (IsShowPrice) {
				if (obj.IsPLANOrder == 1) {
					holder.tvOriginPrice.setVisibility(View.GONE);
				} else {
					// 判断商品是否有政策或多条政策备注
					if (obj.isModify || ((obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) || (obj.yhPrice != null && obj.yhPrice != 0.0d))) {
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
				}
			}
			
			if (obj.IsPLANOrder == 1) {
				holder.llDgOrder.setVisibility(View.VISIBLE);
				holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
			} else {
				holder.llDgOrder.setVisibility(View.GONE);
			}
			
		}

		protected void setOnListtener(final GiftViewHolder holder) {
			// Click handlers are attached only if a listener was set before the row was bound.
			// Rows bound earlier keep no handlers until they are bound again.
			if (null != mOnRecyclerViewItemClickListener) {
	            holder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});
	            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						// Returning true consumes the long press, so the plain click does not also
						// fire.
						return true;
					}
				});
	            holder.ivJia.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
					}
				});
	            holder.ivJian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemJianClick(holder);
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
			// All rows share one layout, so there is a single view type.
			return super.getItemViewType(position);
		}
		
		public class GiftViewHolder extends RecyclerView.ViewHolder {
			public TextView tvMaterName;
			public TextView tvMaterCode;
			public TextView tvMaterGg;
			public TextView tvUnitLabel;
			public ImageView ivMaterIcon;
			public ImageView ivMaterProm;
			public ImageView ivModifyPrice;
			public TextView tvCurrPrice; // 实际价格
			public TextView tvOriginPrice; // 原价
			
			public ImageView ivModifyXj;
			public TextView tvXj;
			
			// 附加栏
			public LinearLayout llRemark;
			public EditText etRemark;
			
			public EditText etNum; // 数量
			public ImageView ivJian; // 减号
			public ImageView ivJia; // 加号
			
			public LinearLayout llPromAdd; // 促销商品
			public LinearLayout llPxAdd;
			
			public LinearLayout llXj; // 小计
			
			public View lineTmgz;
			public LinearLayout llTmgz;
			public TextView tvBarCodeNum;
			
			public LinearLayout llNotify; // 活动细则
			public TextView tvNotify;
			public LinearLayout llTotal; // 合计金额
			public TextView tvTotal;
			public View lineTotal;
			
			public LinearLayout llDgOrder;
			public TextView tvDgName;
			public LinearLayout llDelete; // 删除
			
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
	            
	            ivJian = (ImageView) v.findViewById(R.id.ivJian);
	            etNum = (EditText) v.findViewById(R.id.etNum);
	            ivJia = (ImageView) v.findViewById(R.id.ivJia);
				llPromAdd = (LinearLayout) v.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) v.findViewById(R.id.llPxAdd);
				
				llXj = (LinearLayout) v.findViewById(R.id.llXj);
				tvXj = (TextView) v.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) v.findViewById(R.id.ivModifyXj);
				
				lineTmgz = (View) v.findViewById(R.id.lineTmgz);
				llTmgz = (LinearLayout) v.findViewById(R.id.llTmgz);
				tvBarCodeNum = (TextView) v.findViewById(R.id.tvBarCodeNum);

				llNotify = (LinearLayout) v.findViewById(R.id.llNotify);
				tvNotify = (TextView) v.findViewById(R.id.tvNotify);
				llTotal = (LinearLayout) v.findViewById(R.id.llTotal);
				tvTotal = (TextView) v.findViewById(R.id.tvTotal);
				lineTotal = (View) v.findViewById(R.id.lineTotal);
				
				llDelete = (LinearLayout) v.findViewById(R.id.llDelete);

				llRemark = (LinearLayout) v.findViewById(R.id.llRemark);
				etRemark = (EditText) v.findViewById(R.id.etRemark);
				
				// 订单
				llDgOrder = (LinearLayout) v.findViewById(R.id.llDgOrder);
				tvDgName = (TextView) v.findViewById(R.id.tvDgName);
	        }
	    }
	}
	
	// 赠品代理
    public interface OnItemClickGiftListener {
        //短按
        public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        //长按
        public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        // 数量
        public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }
}
