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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddgwcMainAct extends BaseActivity2 {
    private HashMap<String, BasMaterielData> capData        = new HashMap<>();
    private List<BasMaterielData>            mCapDatas      = new ArrayList<>();

    private boolean IsShowPrice, IsModifyPrice;

    private String id;

    private RecyclerViewCapAdapter mRecyclerViewCapApter;

    public interface OnItemClickCapListener {
        void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
        void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
    }

    /**
     * Rows come from mCapDatas by position; the per-item quantity and remark come from capData.
     */
    public class RecyclerViewCapAdapter extends RecyclerView.Adapter<RecyclerViewCapAdapter.RecycleViewHolder> {

        private OnItemClickCapListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickCapListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewCapAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            RecycleViewHolder viewHolder = new RecycleViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            BasMaterielData obj = mCapDatas.get(position);
            BasMaterielData buyData = null;
            if(obj.isSale==0)
                buyData = capData.get(obj.MaterID+obj.LineType+StrUtil.nullToStr(obj.periodpromotionid)+StrUtil.nullToStr(obj.perioddetailid));
            // With no capData entry the quantity shown is 0.
            int loc_buy = buyData!=null?StrUtil.nullToInt(buyData.loc_buy):0;
            holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // The pack size is shown without decimals, e.g. a ConFactor of 12.0 gives "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor,"0"));
            // The unit label follows isSmall: 1 shows the smallest unit, anything else the basic
            // unit.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall==1?obj.SmallestUnitName:obj.BasicUnitName));
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyData != null ? buyData.remark : null));
            // buyData is assigned twice, so it is not effectively final; this copy lets the
            // anonymous watcher capture it.
            BasMaterielData buyObj = buyData;
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String txt = editable.toString();
                    // The remark is written to the list item and, when present, to the capData
                    // entry, so both hold the same text.
                    obj.remark = StrUtil.nullToStr(txt);
                    if(buyObj!=null)
                        buyObj.remark = StrUtil.nullToStr(txt);
                }
            });
            holder.etNum.setText(""+loc_buy);
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            // Only attached while the quantity field has focus, so rebinding the text does not trigger it
            TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // -1 means the holder has no adapter position, as after removal before layout;
                    // returning avoids get(-1) throwing.
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    int loc_buy = StrUtil.nullToInt(editable.toString());

                    // Reads the item at the holder's current position, not the one captured at
                    // bind time, so the typed quantity goes to the row now shown.
                    BasMaterielData obj = mCapDatas.get(pos);
                    // A quantity different from the stored one clears isModify, which hides the
                    // struck-through original price further down.
                    if (loc_buy != obj.loc_buy) {
                        obj.isModify = false;
                    }

                    // The new quantity is applied before the row total and bar total are
                    // refreshed.
                    refMaterielBuyNum(capData, obj, loc_buy, false);

                    freshItemPrice(obj, holder.tvTotal);
                    freshBarPrice();

                    if (obj.isModify) {
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            // setFlags replaces every paint flag, so anti-aliasing is OR-ed back
                            // in next to the strike-through.
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            };
            // A view keeps only one focus listener, so each rebind replaces the previous one and
            // only this bind's watcher can be attached.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });

            // Price and subtotal editing show only when IsModifyPrice is set and the item is not a
            // plan order (IsPLANOrder 0).
            if (IsModifyPrice && obj.IsPLANOrder==0) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    // The dialog gets the item captured at bind time together with the current
                    // position.
                    showModifyPriceDialog(obj,pos,mRecyclerViewCapApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    showModifyXjDialog(obj,pos,mRecyclerViewCapApter);
                }
            });

            // Bar and row totals are refreshed on every bind.
            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the price's space so the row layout does not
                // shift.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            holder.llXj.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos == -1)
                        return;

                    // The row is removed by its current position, then the whole list is rebound
                    // so every holder picks up its new position.
                    mCapDatas.remove(pos);
                    capData.remove(obj.MaterID+obj.LineType);
                    mRecyclerViewCapApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });


            if (IsShowPrice) {
                // The original price is struck through when the price was edited by hand, a price
                // policy text is present, or yhPrice differs from the unit price. For example,
                // SalePrice 10.00 and yhPrice 8.50 show ¥10.00 struck through beside ¥8.50. When
                // IsShowPrice is false, the visibility of tvOriginPrice is left as it was.
                if (obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0)
                        || (obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        protected void setOnListtener(final RecycleViewHolder holder) {
            // Click handlers are wired only if a listener was set before binding; a listener set
            // later reaches only rows bound after it.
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
                        // Returning true consumes the long press, so a plain click does not also
                        // fire.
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
            return mCapDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so the default view type is kept.
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg, tvCurrPrice, tvOriginPrice, tvUnitLabel,tvTotal,tvXj;
            public ImageView ivMaterIcon, ivModifyPrice, ivJian, ivJia, ivMaterProm,ivModifyXj;
            public View lineTotal,lineTmgz;
            public LinearLayout llPromAdd, llPxAdd, llXj, llNotify,llTmgz,llTotal,llDelete,llRemark;
            public EditText etNum,etRemark;
            public TextView tvNotify;

            public RecycleViewHolder(View itemView) {
                super(itemView);
                tvMaterName = itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = itemView.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = itemView.findViewById(R.id.ivModifyPrice);
                ivJian = itemView.findViewById(R.id.ivJian);
                etNum = itemView.findViewById(R.id.etNum);
                ivJia = itemView.findViewById(R.id.ivJia);
                llPromAdd = itemView.findViewById(R.id.llPromAdd);
                llPxAdd = itemView.findViewById(R.id.llPxAdd);
                llXj = itemView.findViewById(R.id.llXj);
                tvXj = itemView.findViewById(R.id.tvXj);
                ivModifyXj = itemView.findViewById(R.id.ivModifyXj);
                lineTmgz =  itemView.findViewById(R.id.lineTmgz);
                llTmgz = itemView.findViewById(R.id.llTmgz);
                llNotify = itemView.findViewById(R.id.llNotify);
                tvNotify = itemView.findViewById(R.id.tvNotify);
                llTotal = itemView.findViewById(R.id.llTotal);
                tvTotal = itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = itemView.findViewById(R.id.llDelete);
                llRemark = itemView.findViewById(R.id.llRemark);
                etRemark = itemView.findViewById(R.id.etRemark);
            }
        }
    }

}
