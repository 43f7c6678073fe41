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
import java.util.HashMap;
import java.util.List;

/**
 * Cart screen for gift lines. addDatas is keyed by material, line type and promotion ids.
 * barCodeMap is keyed by material and line type only, so two promotion lines of the same material
 * share one barcode list.
 */
public class SjddgwcMainAct extends BaseActivity2 {
    private LinearLayout llRefresh;
    private int txtTop;
    private String id;
    private int Isdiscountcost;

    private boolean IsShowPrice;
    private boolean IsModifyPrice;

    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    /**
     * Key is MaterID + LineType + periodpromotionid + perioddetailid joined as text. The bind
     * lookup and the delete removal must build it the same way.
     */
    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private List<BasMaterielData> mGiftDatas = new ArrayList<>();

    /**
     * 商品列表自定义适配器
     */
    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickGiftListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public RecyclerViewGiftAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            GiftViewHolder viewHolder = new GiftViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            final BasMaterielData obj = mGiftDatas.get(position);
            final BasMaterielData buyObj;
            if (obj.isSale == 0){
                // Same composite key as the removal in the delete handler. Changing one without
                // the other leaves stale entries in addDatas.
                buyObj = addDatas.get(obj.MaterID+obj.LineType+ StrUtil.nullToStr(obj.periodpromotionid)+StrUtil.nullToStr(obj.perioddetailid));
            }else {
                // Rows with isSale other than 0 get no addDatas entry. They show quantity 0 and an
                // empty remark, and the barcode screen receives null material data.
                buyObj = null;
            }
            int buyNum = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));//优惠价
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // ConFactor is shown with no decimals, e.g. 24.0 gives "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            // The watcher writes the remark both to the row object and to its addDatas entry, so
            // both carry the same text.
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
                    obj.remark = StrUtil.nullToStr(remark);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(remark);
                    }
                }
            });
            // This is set before the quantity watcher is attached. That watcher is registered only
            // while etNum has focus, so this text does not trigger a recalculation.
            holder.etNum.setText(buyNum + "");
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
                    // Position is read at edit time because the holder may have been rebound or
                    // the row removed since binding. The row is re-read from the list for the same
                    // reason.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int loc_buy = StrUtil.nullToInt(s.toString());
                    BasMaterielData obj = mGiftDatas.get(position);
                    // 判断数量是否有改变
                    if (loc_buy != obj.loc_buy) {
                        // Any change of quantity drops the manual price and material edit flags.
                        obj.isModify = false;
                        obj.isEditMater = false;
                    }
                    // 价格是否还原成原来的价格 没有折扣， 特价修改
                    if (obj.IsPLANOrder == 0 && !obj.isModify && !obj.isEditMater) {
                        // On a non-plan row with both flags cleared, the prices are zeroed before
                        // refMaterielBuyNum runs. A quantity change therefore undoes a manually
                        // set price.
                        obj.yhPrice = 0d;
                        obj.mBasPrice = 0d;
                    }
                    refMaterielBuyNum(addDatas, obj, loc_buy, false);
                    // 刷新小计
                    freshItemPrice(obj, holder.tvXj);
                    // 刷新瓶框小计
                    freshBottleBox();
                    freshGiftYpx(obj, holder);
                    // 刷新底部价格
                    freshBarPrice();

                    // Row total is yhPrice × loc_buy, e.g. 12.50 × 4 shows "¥50.00".
                    holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
                    // 是否显示原价
                    if (IsShowPrice) {
                        // 是否修改了价格
                        if (obj.isModify) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                        } else if (obj.isEditMater) {
                            // 修改了物料
                            if (obj.yhPrice != null && obj.yhPrice != 0d) {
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

            // The quantity watcher is attached only while the field has focus. setText during
            // binding or recycling never fires it.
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
            // 修改价格-- 做 订货修改 和 开关修改
            if (IsModifyPrice && obj.IsPLANOrder == 0) {
                // Provisional only. The check further down also hides this button for
                // period-promotion rows and decides its final visibility.
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Uses the obj captured at bind time but the position current at click time.
                    showModifyPriceDialog(obj, position, mRecyclerViewGiftApter);
                }
            });
            // 修改小计
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyXjDialog(obj, position, mRecyclerViewGiftApter);
                }
            });
            // 刷新瓶框价格
            freshBottleBox();
            // Totals are recomputed on every bind, not only after edits.
            freshGiftYpx(obj, holder);
            // 刷新底部价格
            freshBarPrice();
            // 小计
            freshItemPrice(obj, holder.tvXj);

            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // hasYpx == 1 shows the subtotal row and its divider line.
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
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            // Price and subtotal editing is offered only for non-plan rows outside a period
            // promotion. This overrides the price-button visibility set earlier.
            if (IsModifyPrice && obj.IsPLANOrder != 1 && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
                // 是否修改了价格
                if (obj.isModify) {
                    if (IsShowPrice) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                    }
                } else if (obj.isEditMater) {
                    // 修改了物料
                    if (IsShowPrice) {
                        if (obj.yhPrice != null && obj.yhPrice != 0d) {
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
            //赠
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.zeng);

            // 是否支持条形码追踪
            if (txtTop == 4 && obj.istrackbarcode == 1) {
                // Barcode tracking is shown only when txtTop is 4 and the material tracks
                // barcodes. The count is the size of the list shared under MaterID + LineType.
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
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
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    mBundle.putSerializable("materData", buyObj);
                    Intent intent = new Intent(SjddgwcMainAct.this, Sjdd_barcodeAct.class);
                    intent.putExtras(mBundle);
                    // The result comes back under request code 132.
                    startActivityForResult(intent, 132);
                }
            });
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    //移除已选择的物料
                    if(txtTop == 1 || txtTop == 4){
                        // The refresh bar is shown only when txtTop is 1 or 4, Isdiscountcost is 1
                        // and the removed row has LineType 11 or 12. In every other case it is
                        // hidden.
                        if(Isdiscountcost ==1 && (obj.LineType == 11 || obj.LineType == 12)){
                            llRefresh.setVisibility(View.VISIBLE);
                        }else{
                            llRefresh.setVisibility(View.GONE);
                        }
                    }else{
                        llRefresh.setVisibility(View.GONE);
                    }
                    // The row is removed from the list first, then from both maps, and only then
                    // is the list redrawn and the totals recomputed. This order lets the refreshes
                    // see the row as gone.
                    mGiftDatas.remove(position);

                    addDatas.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)+StrUtil.nullToStr(obj.perioddetailid));
                    // Drops the barcode list for every line of this material and line type,
                    // including other promotion lines.
                    barCodeMap.remove(obj.MaterID + obj.LineType);
                    mRecyclerViewGiftApter.notifyDataSetChanged();
                    freshBottleBox();
                    freshBarPrice();
                }
            });

            // 是否显示原价
            if (IsShowPrice) {
                // Runs last, so it overrides the original-price visibility set above. Plan rows
                // never show an original price.
                if (obj.IsPLANOrder == 1) {
                    // 订货的价格显示就是享受到的价格
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) && (obj.yhPrice == null || obj.yhPrice == 0d)) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
                }
            }
            if (obj.IsPLANOrder == 1) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are attached only if one was set before this bind. Rows bound earlier keep no
         * click handlers.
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
                        // Returning true consumes the long press, so the plain click does not also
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
            return mGiftDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single view type; every row uses mater_select_item2.
            return super.getItemViewType(position);
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvUnitLabel;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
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
            public View lineTotal;
            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;

            public LinearLayout llDgOrder;
            public TextView tvDgName;

            public GiftViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = (View) view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = (View) view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                etRemark = (EditText) view.findViewById(R.id.etRemark);


                llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
            }
        }
    }

    /**
     * Callbacks for row taps and the plus and minus buttons. Each receives the holder, not a
     * position.
     */
    public interface OnItemClickGiftListener {
        public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }
}
