/*
 * Shows a list of materials in a fragment, and under each one lists the related items taken from
 * the other maps passed in. onCreateView reads the fragment arguments: the page type, bill type,
 * customer ID and five serialized maps. It then decides whether prices are shown. initData gathers
 * the top-level rows from the combine, buy and add maps into mListContentData and attaches the
 * inner adapter to the RecyclerView. The adapter's onBindViewHolder builds each row's nested child
 * views from mYpxData and, for some rows, from mSaleData checked against two local database
 * queries. The adapter reads the fields set in onCreateView at bind time, so those arguments must
 * be read before initData runs.
 */
package com.miterex.dms.ui.activity.cggl;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YpxMain extends BaseFragment {

	/**
	 * mCombineData, mBuyData and mAddData supply the top-level rows. mYpxData and mSaleData are
	 * only scanned while binding, to build child views inside each row.
	 */
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();
	protected HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();
	protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();
	protected HashMap<String, BasMaterielData> mAddData = new HashMap<String, BasMaterielData>();
	protected HashMap<String, BasMaterielData> mCombineData = new HashMap<String, BasMaterielData>();

	private View root;
	private RecyclerView lvContent;

	/**
	 * Backing list for the adapter; a row's adapter position is its index here, and it is rebuilt
	 * from scratch in every onCreateView.
	 */
	private List<BasMaterielData> mListContentData;

	private RecyclerViewContentAdapter mRecyclerViewContentApter;
	/**
	 * A value of 1 takes price visibility from the IsShowPrice config key and 2 from
	 * IsShowPurPrice; any other value leaves IsShowPrice false.
	 */
	private int txtTop;
	private boolean IsShowPrice;
	private String CustomerID;

	/**
	 * Used only as a query parameter; if the argument is absent, String.valueOf turns the null
	 * into the text "null" rather than an empty string.
	 */
	private String billType;

	public YpxMain() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root is cached across calls. A reused view is detached from its old parent first,
		// because adding a view that already has a parent throws IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.ypx_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes the root clickable, so taps on it are consumed here instead of
		// falling through to whatever lies beneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		setBtnBack(root);

		// getArguments() must not be null here, or every read below throws.
		txtTop = getArguments().getInt("txtTop");
		billType = getArguments().getString("billType");
		CustomerID = StrUtil.nullToStr(getArguments().getString("CustomerID"));
		if(txtTop == 1) {
			IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		} else if(txtTop == 2) {
			IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
		}

		// This local TextView shadows the int field txtTop, so from here on the name means the
		// title view, not the page type.
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText(R.string.ypx);

		// The maps passed in replace the empty defaults and may be null. mCombineData,
		// mAddData, mYpxData, mSaleData and mBuyData are null-checked later.
		mYpxData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objMap");

		mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("buyMap");

        mSaleData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("saleMap");

		mAddData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("addMap");
        
        mCombineData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("combineMap");
        
		mListContentData = new ArrayList<BasMaterielData>();

		// initView must run first, because initData calls methods on lvContent.
		initView();
		initData();

		return root;
	}

	private void initView() {
		lvContent = root.findViewById(R.id.lvContent);
	}

	private void initData() {
        // Rows come in the order combine, buy, add; within each map the HashMap order is
        // unspecified. Only items with hasYpx 1 and loc_buy above 0 are kept, so an item with
        // loc_buy 0 is skipped. An object found in two maps is added twice.
        if (mCombineData != null) {
            for (Iterator<Map.Entry<String, BasMaterielData>> it = mCombineData.entrySet().iterator(); it.hasNext();) {
                BasMaterielData obj = it.next().getValue();
                if(obj.hasYpx == 1 && obj.loc_buy > 0) {
                    mListContentData.add(obj);
                }
            }
        }

		if (mBuyData != null) {
		for (Iterator<Map.Entry<String, BasMaterielData>> it = mBuyData.entrySet().iterator(); it.hasNext();) {
			BasMaterielData obj = it.next().getValue();
			if(obj.hasYpx == 1 && obj.loc_buy > 0) {
				mListContentData.add(obj);
			}
		}
		}

        if (mAddData != null) {
            for (Iterator<Map.Entry<String, BasMaterielData>> it = mAddData.entrySet().iterator(); it.hasNext();) {
                BasMaterielData obj = it.next().getValue();
                if(obj.hasYpx == 1 && obj.loc_buy > 0) {
                    mListContentData.add(obj);
                }
            }
        }

		//设置adapter
		mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
		// 设置布局一维线性
		lvContent.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		lvContent.setAdapter(mRecyclerViewContentApter);
		// The Jian and Jia callbacks only call notifyItemChanged, which rebinds that row and so
		// rebuilds its child views from the current data.
		mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {

			@Override
			public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				int position = holder.getLayoutPosition();
				mRecyclerViewContentApter.notifyItemChanged(position);
			}

			@Override
			public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				int position = holder.getLayoutPosition();
				mRecyclerViewContentApter.notifyItemChanged(position);
			}

			@Override
			public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
			}
		});
	}

	/************************************************************************************
	 * 自定义ChildAdapter
	 ************************************************************************************/
	public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
		private LayoutInflater mLayoutInflater;
		/**
		 * Null until setOnItemClickListener is called; setOnListtener attaches click handlers only
		 * when it is set.
		 */
		private OnItemClickContentListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnItemClickContentListener listener) {
			mOnRecyclerViewItemClickListener = listener;
		}

		// ViewHolder缓存类
		public class ContentViewHolder extends RecyclerView.ViewHolder{

			public ImageView mImgIcon;
			public TextView mTitle;
			public TextView mNumber;
			public TextView mPrice;
			public TextView mUnit;
			public LinearLayout llAdd;
			public TextView tvMaterCode;
			public TextView tvZeng;

			public ContentViewHolder(View itemView) {
				super(itemView);
				mImgIcon = itemView.findViewById(R.id.item_menu_content_img);
				mTitle = itemView.findViewById(R.id.item_menu_content_title);
				mNumber = itemView.findViewById(R.id.item_menu_content_number);
				mPrice = itemView.findViewById(R.id.tvPrice);
				mUnit = itemView.findViewById(R.id.tvUnit);
				llAdd = itemView.findViewById(R.id.llAdd);
				tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
				tvZeng = itemView.findViewById(R.id.tvZeng);
			}
		}
		
		public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Inflating with the parent but attachToRoot false keeps the parent's layout params while
		 * leaving the attaching to RecyclerView.
		 */
		@Override
		public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mLayoutInflater.inflate(R.layout.ypx_list_item, parent, false);
			ContentViewHolder holder = new ContentViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Holders are recycled, so the child views added on an earlier bind must be removed,
            // or they would pile up under the wrong material.
            holder.llAdd.removeAllViews();

			// 获取当前项数据
			BasMaterielData materiel = mListContentData.get(position);
			DMSImg.create().loadImage(manageActivity, holder.mImgIcon, R.drawable.goods,
					DMSImg.getImgUrlPath(), materiel.ThumbnailMaterPhotoURL);

			// The tvZeng marker is shown only when LineType is 12 and hidden with GONE for every
			// other value.
			if(materiel.LineType == 12) {
                holder.tvZeng.setVisibility(View.VISIBLE);
			} else {
                holder.tvZeng.setVisibility(View.GONE);
			}
			holder.mTitle.setText(StrUtil.nullToStr(materiel.MaterName));
			if (IsShowPrice) {
				holder.mPrice.setVisibility(View.VISIBLE);
				holder.mPrice.setText("¥" + StrUtil.formatBigDecimal(materiel.yhPrice, "0.00"));
			} else {
				// INVISIBLE, unlike GONE, keeps the price's space so the row layout does not
				// shift.
				holder.mPrice.setVisibility(View.INVISIBLE);
			}

			// The smallest unit is used only when isSmall is exactly 1. The child views below use
			// the basic unit only when isSmall is 0, so a value of 2 would show different units in
			// the two places.
			holder.mUnit.setText(StrUtil.nullToStr(materiel.isSmall == 1 ? materiel.SmallestUnitName : materiel.BasicUnitName));
			holder.mNumber.setText(StrUtil.nullToStr(materiel.loc_buy));
			holder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(materiel.MaterCode));

            // Every mYpxData entry is inflated, but attached only if it matches this row. For a
            // combined row, PMaterID must equal the row's MaterID, comPMaterID must be non-null
            // and pLineType must equal LineType. Otherwise, comPMaterID must be null, isSale 0,
            // the line types equal and the promotion ids equal after null becomes empty. For
            // example, a null id on one side and an empty one on the other match. value.PMaterID
            // must be non-null.
            if (mYpxData != null && mYpxData.size() > 0) {
                for (Iterator<BasMaterielData> it = mYpxData.values().iterator(); it.hasNext();) {
                    BasMaterielData value = it.next();
                    View vi = View.inflate(manageActivity, R.layout.cg_ypx_item, null);
                    TextView tvPackName = vi.findViewById(R.id.tvPackName);
                    TextView tvPackPrice = vi.findViewById(R.id.tvPackPrice);
					if (IsShowPrice) {
						tvPackPrice.setVisibility(View.VISIBLE);
						tvPackPrice.setText("¥" + StrUtil.formatBigDecimal(value.yhPrice, "0.00"));
					} else {
						tvPackPrice.setVisibility(View.INVISIBLE);
					}
                    TextView tvPackNum = vi.findViewById(R.id.tvPackNum);
                    tvPackName.setText(StrUtil.nullToStr(value.MaterName));
                    tvPackNum.setText(StrUtil.nullToStr(value.loc_buy));
                    TextView tvPackUnit = vi.findViewById(R.id.tvPackUnit);
                    if (value.isSmall == 0) {
                        tvPackUnit.setText(StrUtil.nullToStr(value.BasicUnitName));
                    } else {
                        tvPackUnit.setText(StrUtil.nullToStr(value.SmallestUnitName));
                    }
                    if (materiel.isCombine) {
                        if(value.PMaterID.equals(materiel.MaterID) && value.comPMaterID != null &&
                            value.pLineType == materiel.LineType) {
                            holder.llAdd.addView(vi);
                        }
                    } else {
                        if (value.comPMaterID == null && value.PMaterID.equals(materiel.MaterID) &&
                            value.isSale == 0 && value.pLineType == materiel.LineType &&
                            StrUtil.nullToStr(value.mPeriodpromotionid).equals(StrUtil.nullToStr(materiel.periodpromotionid))) {
                            holder.llAdd.addView(vi);
                        }
                    }
                }
            }

            // The sale section applies only to non-combined rows with LineType 11 and no promotion
            // id, with null and empty treated alike.
            if (!materiel.isCombine && materiel.LineType == 11 &&
                    (materiel.periodpromotionid == null || "".equals(materiel.periodpromotionid))) {
				if (mSaleData != null && mSaleData.size() > 0) {
					// Both queries below run once for every mSaleData entry on every bind of a
					// qualifying row, on the thread that binds the view.
					DBUtil currentTrData = TrSetData.getDbUser();
					for (Iterator<BasMaterielData> it = mSaleData.values().iterator(); it.hasNext(); ) {
						BasMaterielData value = it.next();
                        // Only whether any row exists is used. It needs a customer promotion with
                        // isbottlebox 1 for this bill type, the sale item's MaterID, and its
                        // Promotionpolicy as the promotion id.
                        String sql = "select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid " +
                                "where b.CustomerID=? and a.isbottlebox=1 and a.billtype_code=? and a.MaterID=? and a.promotionid=?";
                        Cursor cursor = currentTrData.getRawSql(sql, new String[] {String.valueOf(CustomerID),
                                String.valueOf(billType), String.valueOf(value.MaterID), String.valueOf(value.Promotionpolicy)});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
								// The sale item is shown only under its parent material, and only
								// if that material has at least one valid packaging row.
								if (materiel.MaterID.equals(value.PMaterID)) {
									Cursor qc = currentTrData.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1",
											new String[] {String.valueOf(materiel.MaterID)});
									if (qc != null) {
										if (qc.getCount() > 0) {
											View vi = View.inflate(manageActivity, R.layout.ypx_orderdetail_list_item, null);
											vi.findViewById(R.id.lineView).setVisibility(View.GONE);
											ImageView ivIcon = vi.findViewById(R.id.ivIcon);
											DMSImg.create().loadImage(manageActivity, ivIcon, R.drawable.goods,
													DMSImg.getImgUrlPath(), value.ThumbnailMaterPhotoURL);
											TextView tvName = vi.findViewById(R.id.tvName);
											tvName.setText(value.MaterName);
                                            TextView tvMaterCode = vi.findViewById(R.id.tvMaterCode);
                                            tvMaterCode.setText("编码:" + StrUtil.nullToStr(value.MaterCode));
											TextView tvPrice = vi.findViewById(R.id.tvPrice);
											if (IsShowPrice) {
												tvPrice.setVisibility(View.VISIBLE);
												tvPrice.setText("¥" + StrUtil.formatBigDecimal(value.yhPrice, "0.00"));
											} else {
												tvPrice.setVisibility(View.INVISIBLE);
											}
                                            TextView tvNum = vi.findViewById(R.id.tvNum);
                                            // Unlike the main row, the quantity here is not passed
                                            // through nullToStr.
                                            tvNum.setText(value.loc_buy + "");
                                            TextView tvUnit = vi.findViewById(R.id.tvUnit);
                                            tvUnit.setText(value.isSmall == 1 ? value.SmallestUnitName : value.BasicUnitName);
											TextView tvZeng = vi.findViewById(R.id.tvZeng);
											tvZeng.setVisibility(View.VISIBLE);
											holder.llAdd.addView(vi);
											// Items nested under the sale view need isSale 1,
											// PMaterID equal to the sale item's MaterID, PPMaterID
											// equal to this row's material and the same
											// Promotionpolicy. The comPMaterID test reads the sale
											// item, not the nested entry.
											if (mYpxData != null) {
											for (Iterator<BasMaterielData> itt = mYpxData.values().iterator(); itt.hasNext(); ) {
												BasMaterielData ypxvalue = itt.next();
												if (value.comPMaterID == null && ypxvalue.PMaterID.equals(value.MaterID) && ypxvalue.isSale == 1 &&
														materiel.MaterID.equals(ypxvalue.PPMaterID) && ypxvalue.Promotionpolicy.equals(value.Promotionpolicy)) {
													View v = View.inflate(manageActivity, R.layout.cg_ypx_item, null);
													TextView tvPackName = v.findViewById(R.id.tvPackName);
													TextView tvPackPrice = v.findViewById(R.id.tvPackPrice);
													TextView tvPackNum = v.findViewById(R.id.tvPackNum);
													tvPackName.setText(StrUtil.nullToStr(ypxvalue.MaterName));
													if (IsShowPrice) {
														tvPackPrice.setVisibility(View.VISIBLE);
														tvPackPrice.setText("¥" + StrUtil.formatBigDecimal(ypxvalue.yhPrice, "0.00"));
													} else {
														tvPackPrice.setVisibility(View.INVISIBLE);
													}
													tvPackNum.setText(StrUtil.nullToStr(ypxvalue.loc_buy));
													holder.llAdd.addView(v);
												}
											}
											}
										}
										// qc is closed after its views are built, and cursor after
										// all its nested work, so neither stays open across binds.
										qc.close();
									}
								}
							}
                            cursor.close();
                        }
                    }
                }
            }

			//设置item监听，必须加在viewHolder.itemView上
			setOnListtener(holder);
		}

		/**
		 * 数据源总条数
		 */
		@Override
		public int getItemCount() {
			// The list is fixed after initData, so the count changes only when onCreateView
			// rebuilds it.
			return mListContentData.size();
		}

		@Override
		public int getItemViewType(int position) {
			// All rows share one view type, so every holder comes from the same ypx_list_item
			// layout.
			return super.getItemViewType(position);
		}

		/**
		 * 设置item监听
		 */
		protected void setOnListtener(final ContentViewHolder holder) {
			//设置Item监听
			if (mOnRecyclerViewItemClickListener != null) {
				// Both listeners pass the holder itself, so receivers should read its current
				// position rather than rely on the position at bind time.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});
			}
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						// Returning true consumes the long press, so a normal click does not also
						// fire after it.
						return true;
					}
				});
			}
		}
	}

	/**
	 * itemchild的点击监听
	 */
	public interface OnItemClickContentListener {
		/**
		 * Implemented anonymously in initData. The adapter itself invokes only onItemClick and
		 * onItemLongClick, through setOnListtener.
		 */
		void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

		void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

		void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
		void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
	}
        
}
