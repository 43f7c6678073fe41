package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that lists the rows of mCapDatas with quantity, remark, price and delete controls.
 */
public class SjddgwcMain extends BaseFragment {

	private boolean IsModifyPrice;
	private boolean IsShowPrice;
	private String id;
	/**
	 * Buy entries for non-sale rows. Entries are looked up by MaterID + LineType +
	 * periodpromotionid + perioddetailid.
	 */
	private HashMap<String, BasMaterielData> capData = new HashMap<String, BasMaterielData>();
	/**
	 * The rows shown by the adapter. getItemCount is its size.
	 */
	private List<BasMaterielData> mCapDatas = new ArrayList<BasMaterielData>();
	private RecyclerViewCapAdapter mRecyclerViewCapApter;

	/**
	 * Binds mCapDatas to mater_select_item2 rows. Edits write back into the row objects and into
	 * capData.
	 */
	public class RecyclerViewCapAdapter extends
			RecyclerView.Adapter<RecyclerViewCapAdapter.RecycleViewHolder> {

		private LayoutInflater mLayoutInflater;
		private OnItemClickCapListener mOnRecyclerViewItemClickListener;

		public RecyclerViewCapAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public RecycleViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View itemView = mLayoutInflater.inflate(R.layout.mater_select_item2,
					parent, false);
			RecycleViewHolder recycleViewHolder = new RecycleViewHolder(
					itemView);
			return recycleViewHolder;
		}

		@Override
		public void onBindViewHolder(final RecycleViewHolder holder,
				int position) {
			final BasMaterielData obj = mCapDatas.get(position);
			// Only rows with isSale == 0 look up a buy entry, keyed by MaterID + LineType + the
			// two promotion ids. Other rows get null, so they show quantity 0 and an empty remark.
			final BasMaterielData buyObj = obj.isSale == 0 ? capData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid))
					: null;
			int buyNum = buyObj != null ? StrUtil
					.nullToInt(Integer.valueOf(buyObj.loc_buy)) : 0;
			holder.tvCurrPrice.setText("¥"
					+ StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
			holder.tvMaterName.setText(obj.MaterName);
			holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
			holder.tvMaterGg.setText("1x"
					+ StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			// The unit name follows isSmall, the same switch that picks SmallPrice or SalePrice.
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
			holder.llRemark.setVisibility(View.VISIBLE);
			holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
			holder.etRemark.addTextChangedListener(
					new TextWatcher() {
						@Override
						public void afterTextChanged(Editable arg0) {
							String text = arg0.toString();
							obj.remark = StrUtil.nullToStr(text);
							if(buyObj != null) {
								buyObj.remark = StrUtil.nullToStr(text);
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
					});
			holder.etNum.setText(buyNum + "");
			DMSImg.create().loadImage(
					manageActivity,
					holder.ivMaterIcon,
					R.drawable.goods,
					DMSImg.getImgUrlPath(),
					obj.ThumbnailMaterPhotoURL);

			setOnListtener(holder);

			// This watcher is attached only while etNum has focus. The setText in this bind and
			// the recycling of the view therefore never count as user edits, and refMaterielBuyNum
			// is not run for them.
			final TextWatcher numTextWatcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					// getAdapterPosition returns -1 while the holder has no current position, for
					// example just after a removal. Such edits are ignored.
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					int buyNum = StrUtil.nullToInt(arg0.toString());
					// The row is read again by its current position rather than from the bound
					// obj, because rows shift after deletions.
					final BasMaterielData obj = mCapDatas.get(position);
					// A quantity different from the stored loc_buy clears isModify. Below, this
					// hides the struck-through original price.
					if(buyNum != obj.loc_buy) {
						obj.isModify = false;
					}
					// The buy count is updated first, so that the item total and the bar total
					// below are computed from the new quantity.
					refMaterielBuyNum(capData, obj, buyNum, false);
					freshItemPrice(obj, holder.tvTotal);
					freshBarPrice();
					if (obj.isModify) {
						if (IsShowPrice) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint()
									.setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG
													| Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥"
									+ StrUtil.formatDoubleStr(
											obj.isSmall == 1 ? obj.SmallPrice
													: obj.SalePrice, "0.00"));
						}
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
			
				}

			};

			// 仅在输入框获得焦点时监听数量变化
			holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						holder.etNum.addTextChangedListener(numTextWatcher);
					} else {
						holder.etNum.removeTextChangedListener(numTextWatcher);
					}
				}
			});

			// The price and subtotal edit icons appear only when price editing is allowed and the
			// row is not a plan order.
			if (IsModifyPrice && obj.IsPLANOrder == 0) {
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				holder.ivModifyXj.setVisibility(View.VISIBLE);
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}
			holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					// The position is read at click time, so the dialog gets the row's current
					// index.
					showModifyPriceDialog(obj, position,
							mRecyclerViewCapApter);
				}
			});
			holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					showModifyXjDialog(obj, position, mRecyclerViewCapApter);
				}
			});
			// Every bind recomputes the bar total as well as this row's total.
			freshBarPrice();
			freshItemPrice(obj, holder.tvTotal);
			if (IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			} else {
				holder.llTotal.setVisibility(View.GONE);
				// INVISIBLE keeps the price's space in the layout, while the total row collapses
				// with GONE.
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}
			holder.llXj.setVisibility(View.GONE);
			holder.lineTotal.setVisibility(View.GONE);
			holder.ivMaterProm.setVisibility(View.VISIBLE);
			holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);
			holder.llDelete.setVisibility(View.VISIBLE);
			holder.llDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so that earlier deletions do not remove
					// the wrong row.
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					mCapDatas.remove(position);
					capData.remove(obj.MaterID + obj.LineType);
					mRecyclerViewCapApter.notifyDataSetChanged();
					freshBarPrice();
				}
			});
			if (IsShowPrice) {
				// The original price is struck through when the price was modified, when a price
				// policy is set, or when yhPrice differs from the unit price. The unit price is
				// SmallPrice when isSmall == 1 and SalePrice otherwise.
				if ((obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy
						.length() > 0))
						|| (obj.yhPrice != null && obj.yhPrice
								.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice
								: obj.SalePrice).doubleValue())) {
					holder.tvOriginPrice.setVisibility(View.VISIBLE);
					holder.tvOriginPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					holder.tvOriginPrice
							.setText("¥"
									+ StrUtil.formatDoubleStr(
											obj.isSmall == 1 ? obj.SmallPrice
													: obj.SalePrice, "0.00"));
				} else {
					holder.tvOriginPrice.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Click handlers are attached only if a listener is already set when the row binds. A
		 * listener set later affects only rows bound after that.
		 */
		protected void setOnListtener(final RecycleViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener
								.onItemClick(holder);
					}
				});
				holder.itemView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								mOnRecyclerViewItemClickListener
										.onItemLongClick(holder);
								// Returning true consumes the long press, so no ordinary click
								// follows it.
								return true;
							}
						});
				holder.ivJia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener
								.onItemJiaClick(holder);
					}
				});
				holder.ivJian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener
								.onItemJianClick(holder);
					}
				});
			}
		}

		public void setOnItemClickListener(OnItemClickCapListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		@Override
		public int getItemCount() {
			return mCapDatas.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		/**
		 * Looks up every child view once, so that binds do not repeat findViewById.
		 */
		public class RecycleViewHolder extends
				RecyclerView.ViewHolder {

			public TextView tvMaterName;
			public TextView tvMaterCode;
			public TextView tvMaterGg;
			public ImageView ivMaterIcon;
			public ImageView ivMaterProm;
			public TextView tvUnitLabel;
			public TextView tvCurrPrice;
			public TextView tvOriginPrice;
			public ImageView ivModifyPrice;
			public EditText etNum;
			public ImageView ivJia;
			public ImageView ivJian;
			public LinearLayout llPromAdd;
			public LinearLayout llPxAdd;

			public LinearLayout llXj;
			public TextView tvXj;
			public ImageView ivModifyXj;

			public View lineTmgz;
			public LinearLayout llTmgz;
			public LinearLayout llNotify;
			public TextView tvNotify;
			public LinearLayout llTotal;
			public TextView tvTotal;
			public View lineTotal;

			public LinearLayout llDelete;
			public LinearLayout llRemark;
			public EditText etRemark;

			public RecycleViewHolder(View itemView) {
				super(itemView);
				tvMaterName = (TextView) itemView
						.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) itemView
						.findViewById(R.id.tvMaterCode);
				tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
				ivMaterIcon = (ImageView) itemView
						.findViewById(R.id.ivMaterIcon);
				ivMaterProm = (ImageView) itemView
						.findViewById(R.id.ivMaterProm);
				tvUnitLabel = (TextView) itemView
						.findViewById(R.id.tvUnitLabel);
				tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
				tvOriginPrice = (TextView) itemView
						.findViewById(R.id.tvOriginPrice);
				ivModifyPrice = (ImageView) itemView
						.findViewById(R.id.ivModifyPrice);
				ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
				etNum = (EditText) itemView.findViewById(R.id.etNum);
				ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
				llPromAdd = (LinearLayout) itemView
						.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
				llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
				tvXj = (TextView) itemView.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) itemView
						.findViewById(R.id.ivModifyXj);
				lineTmgz = (View) itemView.findViewById(R.id.lineTmgz);
				llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
				llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
				tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
				llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
				tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
				lineTotal = (View) itemView.findViewById(R.id.lineTotal);
				llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
				llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
				etRemark = (EditText) itemView.findViewById(R.id.etRemark);
			}
		}

	}

	/**
	 * Callbacks for a row click, a long press and the plus and minus buttons. Each receives the
	 * row's holder.
	 */
	public static interface OnItemClickCapListener {
		public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
		public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
		public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
		public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
	}

}
