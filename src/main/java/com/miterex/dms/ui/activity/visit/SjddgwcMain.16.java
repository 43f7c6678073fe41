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
 * Fragment that lists recycle-bin items. The adapter keeps two views of the same goods in step:
 * mRecycleDatas sets row order and count, and recycleData holds entries looked up by a composite
 * string key.
 */
public class SjddgwcMain extends BaseFragment {
    /**
     * Keyed by the concatenated material fields used in onBindViewHolder. Any code that puts
     * entries here must build the key the same way, or lookups miss and the row shows a quantity
     * of 0.
     */
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();
    private boolean IsShowPrice;
    private boolean IsModifyPrice;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private String id;
    /**
     * Backing list of the adapter. Its order is the adapter position, so removing from it must be
     * followed by a notify call.
     */
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();

    /*********************************回收站********************************/
    public class RecyclerViewRecycleAdapter extends RecyclerView.Adapter<RecyclerViewRecycleAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickRecycleListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewRecycleAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg;
            public ImageView ivMaterIcon, ivMaterProm;
            public TextView tvCurrPrice;

            public ImageView ivJian, ivJia;
            public EditText etNum;//商品的下订数
            public EditText etRemark;
            public LinearLayout llXj, llTotal, llPxAdd, llPromAdd, llDelete, llRemark;
            public TextView tvXj, tvOriginPrice, tvUnitLabel;//下架统计

            public LinearLayout llTmgz, llNotify;
            public TextView tvNotify;

            public ImageView ivModifyPrice, ivModifyXj;
            public TextView tvTotal;
            public View lineTotal, lineTmgz;

            public RecycleViewHolder(View view) {
                super(view);
                this.tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                this.tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                this.tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                this.ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                this.ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                this.tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                this.tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                this.tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                this.ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                this.ivJian = (ImageView) view.findViewById(R.id.ivJian);
                this.etNum = (EditText) view.findViewById(R.id.etNum);
                this.ivJia = (ImageView) view.findViewById(R.id.ivJia);

                this.llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                this.llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);

                this.llXj = (LinearLayout) view.findViewById(R.id.llXj);
                this.tvXj = (TextView) view.findViewById(R.id.tvXj);
                this.ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);

                this.lineTmgz = view.findViewById(R.id.lineTmgz);
                this.llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                this.llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                this.tvNotify = (TextView) view.findViewById(R.id.tvNotify);

                this.llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                this.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                this.lineTotal = view.findViewById(R.id.lineTotal);
                this.llDelete = (LinearLayout) view.findViewById(R.id.llDelete);

                this.llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                this.etRemark = (EditText) view.findViewById(R.id.etRemark);
            }
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//填充item的布局
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            final BasMaterielData obj = mRecycleDatas.get(position);
            BasMaterielData buyObj = null;
            // Only entries with isSale == 0 are looked up. For any other value, buyObj stays null,
            // the quantity shows 0 and the remark starts empty.
            if (obj.isSale == 0)
                buyObj = recycleData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
            int loc_buy = 0;
            if (buyObj != null)
                loc_buy = StrUtil.nullToInt(buyObj.loc_buy);

            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

            //显示备注
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            final BasMaterielData finalBuyObj = buyObj;
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remark = s.toString();
                    // The remark is written to both the list item and the keyed entry, so either
                    // structure holds the typed text.
                    obj.remark = StrUtil.nullToStr(remark);
                    if (finalBuyObj != null)
                        finalBuyObj.remark = StrUtil.nullToStr(remark);
                }
            });

            // This setText runs while numTextWatcher is detached, since that watcher is only added
            // on focus. Binding a row therefore does not trigger a recalculation or change
            // loc_buy.
            holder.etNum.setText("" + loc_buy);
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            //编辑框的计算监听
            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-read the position instead of using the bind-time one, because the row may
                    // have moved or been removed since it was bound.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    int buyNum = StrUtil.nullToInt(s.toString());
                    BasMaterielData obj = mRecycleDatas.get(position);

                    // A quantity different from the stored loc_buy clears the modified-price flag
                    // before totals are recalculated. That causes the struck-through original
                    // price to be hidden below.
                    if (buyNum != obj.loc_buy)
                        obj.isModify = false;

                    refMaterielBuyNum(recycleData, obj, buyNum, false);
                    freshItemPrice(obj, holder.tvTotal);
                    freshBarPrice();

                    if (obj.isModify) {
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                                    Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ?
                                    obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            };

            // Attaching the quantity watcher only while focused limits recalculation to user
            // typing. Programmatic setText on unfocused rows does not reach it.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    else
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                }
            });

            // The price and delist edit icons are shown only when price editing is allowed and the
            // item is not a plan order (IsPLANOrder == 0).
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
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // The item captured at bind time is passed together with the current position,
                    // so the dialog can refresh the correct row.
                    showModifyPriceDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    showModifyXjDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });

            // Recomputed on every bind, so the bar total follows whatever rows are currently
            // bound.
            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            //隐藏合计分隔线和下架栏
            holder.lineTotal.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);

            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle);

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    mRecycleDatas.remove(position);
                    // This removes the keyed entry for MaterID + LineType only.
                    recycleData.remove(obj.MaterID + obj.LineType);

                    // Rebinds every row, so holders below the removed one pick up their new
                    // positions.
                    mRecyclerViewRecycleApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            if (IsShowPrice) {//是否显示价格
                // The struck-through original price is shown when the price was edited, when a
                // price policy is set, or when yhPrice differs from the base price. The base price
                // is SmallPrice for small units and SalePrice otherwise. For example, yhPrice 9.50
                // against SalePrice 10.00 shows "¥10.00" struck out.
                if (obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) ||
                        (obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        //item的点击监听
        protected void setOnListtener(final RecycleViewHolder holder) {
            // Click handlers are wired only if a listener was set before binding. Setting it later
            // affects only rows bound after that.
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
            return mRecycleDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share the single mater_select_item2 layout.
            return super.getItemViewType(position);
        }
    }

    public interface OnItemClickRecycleListener {
        void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);
    }
}
