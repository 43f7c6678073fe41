package com.miterex.dms.ui.activity.visit;
import android.content.Context;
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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment listing the chosen products with quantity, unit, price, promotions, remark and barcode
 * tracing. mBuyData holds the bought entries under the composite key used in the adapter.
 */
public class SjddgwcMain extends BaseFragment {

    private LinearLayout llRefresh;

    private String id;

    // 修改价格权限
    private boolean IsModifyPrice;

    // 混合遵循折扣政策 1：有混合产品遵循折扣政策且存在有效的折扣政策，必须同一纵道
    private int Isdiscountcost;

    // 从上一个页面传过来的标记
    private int txtTop;

    // 是否显示金额
    private boolean IsShowPrice;

    /**
     * 产品列表
     */
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;

    /**
     * 产品集合
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();


    /**
     * 购买的产品 HashMap
     */
    protected HashMap<String, BasMaterielData> mBuyData;

    /**
     * 条码购买数据
     */
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

    /**
     * 按钮点击监听器
     */
    public interface OnItemClickContentListener {
        /**
         * Callbacks receive the holder, so the receiver can read the current adapter position
         * instead of a position fixed at bind time.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);// 加增加点击事件

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);// 减增加点击事件
    }

    /**
     * 选购产品的适配器
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * The inflater comes from the given context and is reused for every row.
         */
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // 清空价格政策
            holder.llPromAdd.removeAllViews();

            final BasMaterielData obj = mListContentData.get(position);

            BasMaterielData buyObj = null;
            // 试吃类型循环的时候多加一个销售政策id参数
            if (obj.isSale == 0) {
                // Bought entries are keyed by MaterID + LineType + periodpromotionid +
                // perioddetailid, with a null id counted as empty. The lookups in the quantity
                // watcher and the delete handler build the same key, so all of them must change
                // together. Rows with isSale other than 0 never look up an entry, so they show
                // quantity 0.
                buyObj = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
            }
            int num = 0;
            if (buyObj != null) {
                num = StrUtil.nullToInt(buyObj.loc_buy);
            }

            // The notify row is hidden unless both the list item and its bought entry have
            // LineType 11.
            if (obj.LineType != 11 || buyObj == null || buyObj.LineType != 11) {
                holder.llNotify.setVisibility(View.GONE);
            }

            // Only bought entries not marked isAdd get a computed price. Under a period promotion,
            // yhPrice is shown as is. Otherwise the price policy is recomputed from the bought
            // quantity unless the price was modified by hand. Promotions, subtotal and discount
            // policy are then refreshed in that order.
            if (buyObj != null && !buyObj.isAdd) {
                if (buyObj.periodpromotionid != null && buyObj.periodpromotionid.length() != 0) {
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                } else {
                    if (!obj.isModify) {
                        freshPricePolicy(obj, buyObj.loc_buy, holder);
                    } else {
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                    }
                    // 加载产品的促销信息
                    freshSaleProm(obj, buyObj, holder);
                    // 加载小计
                    freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    // 是否显示产品折扣政策
                    freshDiscountPolicy(obj, buyObj, holder);

                }
            } else {
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            }
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // Pack spec as "1x" plus ConFactor with no decimals; for example, 24.0 gives "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

            // 选购的单位名称 0：基本单位（箱） 1：销售小单位（瓶）
            String unitName = StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName);
            holder.tvUnitLabel.setText(unitName);
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            // Copied to a final local so the remark watcher can write the remark into the bought
            // entry as well as the list item.
            final BasMaterielData finalBuyObj = buyObj;
            holder.etRemark.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    String remarkStr = arg0.toString();
                    obj.remark = StrUtil.nullToStr(remarkStr);
                    if (finalBuyObj != null) {
                        finalBuyObj.remark = StrUtil.nullToStr(remarkStr);
                    }
                }
            });

            // Set before any quantity watcher is attached, so this does not count as a user edit.
            holder.etNum.setText(num + "");

            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);


            final TextWatcher numTextWatcher = new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable editable) {
                    // The position is read when the edit happens, not when the row is bound,
                    // because deleting rows shifts positions. NO_POSITION means the holder is no
                    // longer bound, so the edit is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int num = StrUtil.nullToInt(editable.toString());
                    // This reads the item now at that position, not the one captured at bind time,
                    // so a recycled holder updates the right product.
                    BasMaterielData obj = mListContentData.get(position);

                    // 刷新选中的数据
                    refMaterielBuyNum(mBuyData, obj, num, false);

                    // 查询零售政策
                    if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
                        freshPricePolicy(obj, num, holder);
                        // 加载产品的促销信息
                        BasMaterielData buyObj = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));

                        freshSaleProm(obj, buyObj, holder);
                        // 加载小计
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);

                        // 是否显示产品折扣政策
                        freshDiscountPolicy(obj, mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)), holder);

                    } else {
                        // 加载小计
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    }

                    // 加载瓶/瓶箱比
                    freshBottleBox();

                    // 刷新是否手动修改价格
                    freshSaleYpx(obj, holder);
                    // 刷新条码价格
                    freshBarPrice();
                }
            };

            // The quantity watcher is attached only while the field has focus. The setText in
            // binding and any other programmatic change therefore never reach refMaterielBuyNum;
            // only the user's typing updates the bought quantity.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });


            // 控制是否可修改价格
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
                    showModifyPriceDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    showModifyXjDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            // 刷新是否手动修改价格
            freshSaleYpx(obj, holder);
            // 刷新瓶/瓶箱比
            freshBottleBox();
            // 刷新条码价格
            freshBarPrice();
            // This is the plain total, yhPrice times the bought quantity; for example 12.5 × 4
            // gives "¥50.00". freshItemPrice receives tvTotal right after and may overwrite it.
            holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
            // 加载小计
            freshItemPrice(obj, holder.tvXj, holder.tvTotal);


            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
            }

            // This runs after the check above, so it is the one that takes effect. It also hides
            // both modify buttons while the item carries a period promotion id.
            if (IsModifyPrice && obj.IsPLANOrder != 1 && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            // 是否为赠品
            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                if (obj.periodpromotionid != null && obj.periodpromotionid.length() != 0) {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                } else {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                }

            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            // Barcode tracing is offered only when txtTop is 4 and the product has istrackbarcode
            // set to 1.
            if (txtTop == 4) {
                // 处理条码追溯显示
                if (obj.istrackbarcode == 1) {
                    holder.llTmgz.setVisibility(View.VISIBLE);
                    holder.lineTmgz.setVisibility(View.VISIBLE);
                    // Barcodes are keyed by MaterID + LineType only, without the promotion ids.
                    // Entries for the same product under different promotions therefore share one
                    // barcode list.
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
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }

            final BasMaterielData finalBuyObj1 = buyObj;
            // 查看条码追溯
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sjdd_barcode barCode = new Sjdd_barcode();
                    Bundle bl = new Bundle();
                    bl.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    bl.putSerializable("materData", finalBuyObj1);
                    // Opens the barcode page with this product's barcode list and its bought
                    // entry. The result comes back under request code 131.
                    openPageForResult(barCode, bl, 131);
                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            // 侧滑删除事件
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // After a delete, the refresh bar is shown only when txtTop is 1 or 4 and
                    // Isdiscountcost is 1.
                    if (txtTop == 1 || txtTop == 4) {
                        if (Isdiscountcost == 1) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }

                    // The item is removed from the list and its bought entry from mBuyData under
                    // the same key. A full refresh then rebinds every row, because positions after
                    // the removed one have shifted.
                    mListContentData.remove(position);
                    mBuyData.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    // 刷新瓶/瓶箱比
                    freshBottleBox();
                    // 刷新条码价格
                    freshBarPrice();
                }
            });


            if (IsShowPrice) {
                // 不显示原价的情况 生产计划订购的时候 原价与拆分后的价相同 或者 没有手动修改过 且 没有价格政策信息
                if (obj.IsPLANOrder == 1) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) && (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    // Strike-through marks this as the price before policy or manual changes.
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "0.00"));
                }
            }

            // 处理生产计划单号
            if (obj.IsPLANOrder == 1) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
        }

        /**
         * Handlers are attached only if a listener was set before binding. Long click returns true
         * so that it does not also fire a normal click.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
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
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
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
            // Every row uses the same layout, so the default view type is kept.
            return super.getItemViewType(position);
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {


            public TextView tvPrice;

            public LinearLayout llPromAdd;

            public TextView tvMaterName;

            public TextView tvMaterCode;

            public TextView tvMaterGg;

            public ImageView ivMaterProm;

            public ImageView ivMaterIcon;

            public TextView tvUnitLabel;

            public TextView tvOriginPrice;

            public ImageView ivModifyPrice;

            public LinearLayout llXj;

            public TextView tvXj;

            public ImageView ivModifyXj;

            public View lineTmgz;

            public LinearLayout llTmgz;

            public TextView tvBarCodeNum;

            public LinearLayout llPxAdd;

            public EditText etNum;

            public LinearLayout llNotify;

            public TextView tvNotify;

            public ImageView ivJia;

            public ImageView ivJian;

            public LinearLayout llTotal;

            public TextView tvTotal;

            public LinearLayout llDelete;

            public LinearLayout llRemark;

            public EditText etRemark;

            public LinearLayout llDgOrder;

            public TextView tvDgName;


            public ContentViewHolder(View convertView) {
                super(convertView);
                tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) convertView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) convertView.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) convertView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) convertView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) convertView.findViewById(R.id.ivJian);
                etNum = (EditText) convertView.findViewById(R.id.etNum);
                ivJia = (ImageView) convertView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) convertView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) convertView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) convertView.findViewById(R.id.llXj);
                tvXj = (TextView) convertView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) convertView.findViewById(R.id.ivModifyXj);
                lineTmgz = (View) convertView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) convertView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) convertView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) convertView.findViewById(R.id.llNotify);
                tvNotify = (TextView) convertView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) convertView.findViewById(R.id.llTotal);
                tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) convertView.findViewById(R.id.llRemark);
                etRemark = (EditText) convertView.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) convertView.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) convertView.findViewById(R.id.tvDgName);

            }

        }
    }
}
