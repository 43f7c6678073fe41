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

/**
 * Cart screen. mRecycleDatas holds the displayed rows, and recycleData maps a composite key to the
 * bought object for a row.
 */
public class SjddgwcMainAct extends BaseActivity2 {
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();//key为商品ID+行属性+活动ID+活动明细ID value 商品对象
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private boolean IsModifyPrice;
    private String id;
    private boolean IsShowPrice;

    /**
     * Binds the rows of mRecycleDatas. Quantity and remark come from the matching bought object in
     * recycleData when one exists.
     */
    public class RecyclerViewRecycleAdapter extends RecyclerView.Adapter<RecyclerViewRecycleAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickRecycleListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewRecycleAdapter(Context ctx) {
            mLayoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            RecycleViewHolder holder = new RecycleViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            // Only rows with isSale == 0 look up a bought object in recycleData. Sale rows, and
            // rows with no match, show quantity 0 and an empty remark.
            final BasMaterielData obj = mRecycleDatas.get(position);
            // 仅非销售行才查找已购对象
            final BasMaterielData buyObj = obj.isSale == 0
                    ? recycleData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid))
                    : null;
            //购买数量
            int loc_buy = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // The pack size is shown with no decimals. For example, ConFactor 12.0 is shown as
            // "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String sStr = s.toString();
                    obj.remark = StrUtil.nullToStr(sStr);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(sStr);
                    }

                }
            });
            // This setText runs while numTextWatcher is not attached, because it is only added on
            // focus. Binding therefore never writes the shown quantity back through
            // refMaterielBuyNum.
            holder.etNum.setText(loc_buy + "");
            DMSImg.create().loadImage(SjddgwcMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            setOnListtener(holder);
            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The position captured at bind time can be stale once rows are removed or
                    // moved, so the current adapter position is read. It is NO_POSITION while the
                    // holder is detached or a layout is pending.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int newNum = StrUtil.nullToInt(editable.toString());//转为可计算数量
                    // This re-reads the row from the list at the current position and shadows the
                    // obj captured at bind, so the edit lands on the row now shown.
                    BasMaterielData obj = mRecycleDatas.get(position);
                    // A quantity that differs from the stored loc_buy clears the manual price flag
                    // before refMaterielBuyNum runs. As a result, the struck-through original
                    // price below is hidden.
                    if (newNum != obj.loc_buy) {
                        obj.isModify = false;//重置
                    }

                    // The quantity is written first, because the line total and the bar total are
                    // then computed from it.
                    refMaterielBuyNum(recycleData, obj, newNum, false);
                    freshItemPrice(obj, holder.tvTotal);
                    freshBarPrice();
                    if (obj.isModify) {//改价
                        // When the price is hidden, tvOriginPrice visibility is left as the last
                        // bind set it.
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            };
            // 仅在输入框获得焦点时监听数量变化
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The watcher is attached only while the field has focus and removed when
                    // focus leaves. Only typed edits are treated as quantity changes.
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });
            // The price and subtotal edit icons appear only when price editing is enabled and the
            // row is not a plan order (IsPLANOrder == 0).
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
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The dialog gets the object captured at bind time together with the current
                    // adapter position.
                    showModifyPriceDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyXjDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });

            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the price's space in the layout when prices are
                // hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            holder.lineTotal.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);

            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle);
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Rows are removed by current adapter position. notifyDataSetChanged then
                    // rebinds every row so that later positions and totals are refreshed.
                    mRecycleDatas.remove(position);
                    recycleData.remove(obj.MaterID + obj.LineType);
                    mRecyclerViewRecycleApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            if (IsShowPrice) {//查看定价
                // The original unit price is struck through when the price was modified, when any
                // price policy is set, or when yhPrice differs from the unit price. The unit price
                // is SmallPrice when isSmall == 1, otherwise SalePrice. Example: yhPrice 9.50 with
                // SalePrice 10.00 shows "¥10.00" struck through. A null yhPrice skips that
                // comparison.
                if (obj.isModify ||
                                (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) ||
                                (obj.yhPrice != null && (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()))
                        ) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    // setFlags replaces every paint flag, so anti-aliasing must be passed again
                    // together with the strike-through.
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Click handlers are attached only if a listener was set before binding. Rows bound
         * earlier get none until they are rebound.
         */
        protected void setOnListtener(final RecycleViewHolder holder) {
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
                        // Returning true consumes the long press so that a normal click is not
                        // also delivered.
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
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName,
                    tvMaterCode,
                    tvMaterGg;
            public ImageView ivMaterIcon,
                    ivMaterProm;//活动提示
            public TextView tvUnitLabel,
                    tvCurrPrice,
                    tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd,
                    llPxAdd,
                    llXj,
                    llTmgz,
                    llNotify;
            public TextView tvXj,//小计
                    tvNotify;
            public LinearLayout llTotal,
                    llDelete,
                    llRemark;
            public ImageView ivModifyXj;
            public TextView tvTotal;//商品行小计总金额
            public View lineTotal,
                    lineTmgz;

            public EditText etRemark;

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

                lineTmgz = itemView.findViewById(R.id.lineTmgz);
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

    //点击条目
    public interface OnItemClickRecycleListener {
        void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        //长按事件
        void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

    }
}
