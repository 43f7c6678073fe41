package com.miterex.dms.ui.activity.visit;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Cart screen listing the selected goods: one row per entry in mListContentData, with quantities
 * and remarks kept in mBuyData.
 */
public class SjddgwcMainAct extends BaseActivity2 {
    /* 是否显示价格、小计 */
    private boolean IsShowPrice;
    /* 是否允许修改价格 */
    private boolean IsModifyPrice;
    /**
     * When 1, deleting a row shows llRefresh, but only while txtTop is 1 or 4.
     */
    private int Isdiscountcost;
    private String id;
    private LinearLayout llRefresh;
    /**
     * Keyed by MaterID + LineType + periodpromotionid + perioddetailid, with null ids read as
     * empty. For example MaterID "A7", LineType 11 and no promotion give "A711". Every lookup and
     * removal below must build the key the same way.
     */
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mSaleData;
    /**
     * Value 4 enables the barcode-tracking block on rows whose item has istrackbarcode == 1.
     */
    private int txtTop;

    /* --------------------------------------------------------------------------------------------------------------
     * ------------------------------------------ 选品与采购单列表 --------------------------------------------------
     * --------------------------------------------------------------------------------------------------------------
     */
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    /**
     * Keyed by MaterID + LineType only, without the promotion ids used for mBuyData.
     */
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

    /**
     * Callbacks get the holder rather than a position. Resolve the row with
     * holder.getAdapterPosition() at click time.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Binds each row of mListContentData. Listeners read the adapter position when they fire, so a
     * recycled holder acts on the row it currently shows.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName, tvMaterCode, tvMaterGg;
            public ImageView ivMaterIcon, ivMaterProm;
            public TextView tvUnitLabel;
            public TextView tvPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd, llPxAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public TextView tvBarCodeNum;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;
            public LinearLayout llDgOrder;
            public TextView tvDgName;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) itemView.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) itemView.findViewById(R.id.tvDgName);
            }
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            ContentViewHolder myViewHolder = new ContentViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Cleared on every bind so that a recycled row does not keep the promotion views of
            // the item it showed before.
            holder.llPromAdd.removeAllViews();
            final BasMaterielData obj = mListContentData.get(position);
            BasMaterielData buyT = null;
            // Only rows with isSale == 0 look up a buy entry. Other rows show quantity 0 and take
            // their price from obj alone.
            if (obj.isSale == 0) {
                buyT = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
            }
            int qty = 0;
            if (buyT != null) {
                qty = StrUtil.nullToInt(buyT.loc_buy);
            }
            if (obj.LineType == 11 && buyT != null && buyT.LineType == 11) {
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
            // New (isAdd) rows and rows with no buy entry show yhPrice as it is, and no price
            // policy, sale promotion or discount is applied.
            if (buyT == null || buyT.isAdd) {
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            } else {
                // 促销
                if (buyT.periodpromotionid != null && buyT.periodpromotionid.length() > 0) {
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                } else {
                    // 手动调价
                    if (!obj.isModify) {
                        // The price policy is recomputed from the bought quantity only when the
                        // price was not edited by hand. A manual price is kept as it is.
                        freshPricePolicy(obj, buyT.loc_buy, holder);
                    } else {
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                    }
                    freshSaleProm(obj, buyT, holder);
                    freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    freshDiscountPolicy(obj, buyT, holder);
                }
            }
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // ConFactor is shown with no decimals, e.g. 24.0 shows "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

            holder.llRemark.setVisibility(View.VISIBLE);
            // 复用的行先移除上次绑定的备注监听，以免改写其他商品的备注
            if (holder.etRemark.getTag() instanceof TextWatcher) {
                holder.etRemark.removeTextChangedListener((TextWatcher) holder.etRemark.getTag());
            }
            // Set while no remark watcher is attached, so filling in the stored remark does not
            // write back into obj or the buy entry.
            holder.etRemark.setText(StrUtil.nullToStr(buyT != null ? buyT.remark : null));
            final BasMaterielData buyObj = buyT;
            TextWatcher remarkTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String qty = s.toString();
                    // The remark is written to both the row item and its buy entry so that the two
                    // stay equal.
                    obj.remark = StrUtil.nullToStr(qty);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(qty);
                    }
                }
            };
            holder.etRemark.addTextChangedListener(remarkTextWatcher);
            // Stored in the tag so that the next bind of this holder can remove it.
            holder.etRemark.setTag(remarkTextWatcher);

            // The quantity watcher is attached only while the field has focus, so this
            // programmatic text does not trigger a recalculation.
            holder.etNum.setText(qty + "");
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            setOnListtener(holder);

            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // NO_POSITION means the row is being removed or laid out, so the edit is
                    // ignored.
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int num = StrUtil.nullToInt(s.toString());
                    // The item is read again by position instead of the captured obj, because a
                    // reused holder may now show a different item.
                    BasMaterielData obj = mListContentData.get(position);
                    refMaterielBuyNum(mBuyData, obj, num, false);
                    // Added rows and promotion rows only recompute the subtotal. All other rows
                    // rerun the price policy, sale promotion and discount for the new quantity.
                    if (obj.isAdd || (obj.periodpromotionid != null && !"".equals(obj.periodpromotionid))) {
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    } else {
                        freshPricePolicy(obj, num, holder);
                        freshSaleProm(obj, mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)), holder);
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                        freshDiscountPolicy(obj, mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)), holder);
                    }
                    // Totals that depend on every row are refreshed after each quantity change.
                    freshBottleBox();
                    freshSaleYpx(obj, holder);
                    freshBarPrice();
                }
            };
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyPriceDialog(obj, position, mRecyclerViewContentApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyXjDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            freshSaleYpx(obj, holder);
            freshBottleBox();
            freshBarPrice();

            // Provisional total yhPrice × loc_buy, e.g. 12.50 × 4 shows ¥50.00. freshItemPrice
            // runs next on the same view.
            holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
            freshItemPrice(obj, holder.tvXj, holder.tvTotal);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the row keeps its layout when prices are hidden.
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
            }
            // This check decides the final visibility of the edit icons. It also hides them on
            // rows that carry a promotion id.
            if (IsModifyPrice && obj.IsPLANOrder != 1 && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            // Line type 12 rows show the R.drawable.zeng marker, with or without a promotion id.
            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                if (obj.periodpromotionid != null
                        && obj.periodpromotionid.length() != 0) {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                } else {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                }
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

			/* 跟踪条码 */
            if (txtTop == 4 && obj.istrackbarcode == 1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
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
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Sjdd_barcode();
                    Bundle bundle = new Bundle();
                    // The list is null when nothing is stored under this key, and the extra is
                    // then null.
                    bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    bundle.putSerializable("materData", buyObj);
                    Intent intent = new Intent(SjddgwcMainAct.this,
                            Sjdd_barcodeAct.class);
                    intent.putExtras(bundle);
                    // Request code 131 marks the return from the barcode screen.
                    startActivityForResult(intent, 131);
                }
            });

            // 删除
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // llRefresh is shown only for txtTop 1 or 4 with Isdiscountcost == 1, and
                    // hidden in every other case.
                    if (txtTop != 1 && txtTop != 4) {
                        llRefresh.setVisibility(View.GONE);
                    } else {
                        if (Isdiscountcost == 1) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    }

                    // Removed by the current adapter position. The buy entry is then removed by
                    // the key rebuilt from the bound item.
                    mListContentData.remove(position);
                    mBuyData.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
                    // Sale entries whose PMaterID matches the deleted item are removed too. Keys
                    // are collected first and removed after the loop, because removing from the
                    // map while iterating its values view would break the iterator. Removal only
                    // hits entries stored under their own uuid.
                    if (mSaleData != null && mSaleData.size() > 0) {
                        Collection<BasMaterielData> c = mSaleData.values();
                        Iterator<BasMaterielData> it = c.iterator();
                        ArrayList<String> listKey = new ArrayList<>();
                        while (it.hasNext()) {
                            BasMaterielData data = it.next();
                            if (obj.MaterID.equals(data.PMaterID)) {
                                listKey.add(data.uuid);
                            }
                        }
                        for (int i = 0; i < listKey.size(); i++) {
                            mSaleData.remove(listKey.get(i));
                        }
                    }
                    // A full rebind, because every row after the deleted one has moved up a
                    // position.
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBottleBox();
                    freshBarPrice();
                }
            });
            if (IsShowPrice) {
                if (obj.IsPLANOrder == 1) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    // The struck-through original price is hidden when the price was not edited,
                    // there is no price policy, and yhPrice is null or equals the base price
                    // (SmallPrice when isSmall == 1, otherwise SalePrice).
                    if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) && (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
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

        // 设置监听
        protected void setOnListtener(final ContentViewHolder holder) {
            // Click listeners are installed only when a listener was set before this bind. A
            // listener set later reaches bound rows only after they are rebound.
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
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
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

        public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }
    }
}
