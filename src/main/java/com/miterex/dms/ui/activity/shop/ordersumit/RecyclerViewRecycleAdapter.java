/*
 * Binds the recycle items on the order-submit screen to rows of the mater_select_item3 layout.
 * Each row shows price, code, spec and unit, plus a remark box and a quantity stepper.
 * mRecycleDatas sets the row count and positions, while recycleData holds the matching entries
 * whose quantity and remark are written back together with the row's item. Each bind wires
 * callbacks that pass stepper taps to an OnItemClickRecycleListener and run the inherited pricing
 * refreshes, which read txtTop and mSaleData. Stepper, delete and modify-dialog callbacks re-read
 * getAdapterPosition when they fire, so they act on the row's present index after other rows are
 * deleted.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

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
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewRecycleAdapter extends BaseShopOrderAdapter {

    /**
     * Entries searched by MaterID for rows whose isSale is 0. Stepper changes pass it to
     * refMaterielBuyNum, and delete removes the first element equal to the row's item from it.
     */
    public List<BasMaterielData> recycleData = new ArrayList<>();

    /**
     * Rows in display order; getItemCount and every position lookup read this list, and delete
     * removes from it before calling notifyDataSetChanged.
     */
    public List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

    /**
     * Self-reference for the anonymous listeners below, where this would name the listener rather
     * than the adapter; it is passed to the modify dialogs and used for notifyDataSetChanged.
     */
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;


    /**
     * The context is cast to ShopOrderSubmitActivity, so constructing this with any other Context
     * throws ClassCastException.
     */
    public RecyclerViewRecycleAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        activity = (ShopOrderSubmitActivity) context;
        mRecyclerViewRecycleApter = this;

    }

    /**
     * Set this before rows are bound: setOnListtener attaches row click handlers only if the
     * listener is already non-null at bind time, while stepper taps check it again on each tap.
     */
    public void setOnItemClickListener(OnItemClickRecycleListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = mLayoutInflater.inflate(R.layout.mater_select_item3, viewGroup, false);
        return new RecycleViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        // onCreateViewHolder only ever creates RecycleViewHolder, so this cast holds for every
        // row.
        final RecycleViewHolder holder = (RecycleViewHolder) holder1;


        final BasMaterielData obj = mRecycleDatas.get(position);
        //购物项数据：非销售品在回收列表中按物料ID查找
        BasMaterielData found = null;
        // Only items with isSale == 0 are matched to recycleData by MaterID. For any other item,
        // or when nothing matches, buyObj stays null, the quantity starts at 0 and the remark
        // shows the item's own remark.
        if (obj.isSale == 0) {
            for (int j = 0; j < recycleData.size(); j++) {
                if (obj.MaterID.equals(recycleData.get(j).MaterID)) {
                    found = recycleData.get(j);
                    break;
                }
            }
        }
        // Final copy so the watcher and stepper callbacks can capture the match; it stays fixed
        // for the life of this bind.
        final BasMaterielData buyObj = found;

        // This one flag, computed from the match (possibly null), gates remark editing, stepper
        // editing, the modify-price icons and the delete button below.
        boolean useModifyFlag = ShopOrderSubmitUtil.isUseModifyFlag(buyObj);


        int loc_buy = 0;
        if (buyObj != null) {
            // Stepper start value: the matched entry's loc_buy through nullToInt, else 0.
            loc_buy = StrUtil.nullToInt(buyObj.loc_buy);
        }


        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
        holder.tvMaterName.setText(obj.MaterName);
        holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
        // Spec reads as 1x followed by ConFactor formatted with the pattern 0, with no decimal
        // places.
        holder.tvMaterGg.setText("规格:" + "1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

        // isSmall == 1 selects the smallest unit name; the same flag picks SmallPrice over
        // SalePrice for the struck-through original price below.
        holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

        //备注栏
        holder.llRemark.setVisibility(View.VISIBLE);
        // The tag holds the MaterID of the row now bound. The watcher of an earlier bind is
        // removed before setText below, so it does not copy this row's text into its old item.
        holder.etRemark.setTag(obj.MaterID);

        // Captured so the watcher reads the view's tag when the text changes, not the value it had
        // at bind time.
        final TextView etRemarkFinal = holder.etRemark;
        if (holder.remarkWatcher != null) {
            holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
        }
        holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : obj.remark));

        // Row views are reused, so the enabled state is reset to true first; otherwise a row
        // disabled on an earlier bind would stay disabled.
        holder.etRemark.setEnabled(true);
        if(!useModifyFlag){
            holder.etRemark.setEnabled(false);
        }

        // Stored on the holder so the next bind of this view can remove exactly this watcher.
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The EditText is reused across rows and each bind replaces the previous watcher.
                // Only the watcher whose captured MaterID matches the view's current tag may
                // write the remark.
                if (!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)) {
                    return;
                }

                String remark = s.toString();


                // Written to both the row item and its matched entry so the two remarks stay
                // equal; null text becomes a string through nullToStr.
                obj.remark = StrUtil.nullToStr(remark);

                if (buyObj != null) {
                    buyObj.remark = StrUtil.nullToStr(remark);
                }
            }
        };
        // Attached only after setText, so filling in the stored remark does not fire a write-back.
        holder.etRemark.addTextChangedListener(holder.remarkWatcher);

        holder.shop_plus.setEditText(loc_buy);

        // Same reset-then-restrict pattern as the remark box, since a reused stepper may still be
        // locked from another row.
        holder.shop_plus.setCanEdit(true);
        if(!useModifyFlag){
            holder.shop_plus.setCanEdit(false);
        }
        holder.shop_plus.setEditAction();

        // Cut and add only forward the holder; the listener decides how the quantity changes, and
        // taps are dropped while no listener is set.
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
            public void editChange(int loc_buy) {
                // The position captured at bind time can be stale after deletions, so the row
                // index and item are looked up fresh; this obj shadows the captured one.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                BasMaterielData obj = mRecycleDatas.get(position);

                // A quantity different from the one stored on the item resets its modify flag
                // through initModifyFlag(false); the check runs before refMaterielBuyNum is
                // called.
                if (loc_buy != obj.loc_buy) {
                    obj.initModifyFlag(false);
                }

                //刷新购物车
                refMaterielBuyNum(recycleData, obj, loc_buy, false);

                freshItemPrice(obj, holder.tvTotal);

                jsItemPrice(obj);
                freshDiscountPolicy(obj, buyObj, holder);

                freshBarPrice();

                // The struck-through original price is shown only for modified items when prices
                // are visible; if prices are hidden, its visibility is left as it was.
                if (obj.isModify) {

                    if(getIsShowPrice()) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                    }
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }

        });


        // Loads the thumbnail with the goods drawable as placeholder; tapping the icon opens the
        // same URL in the photo gallery.
        DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods,DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
        holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
            }
        });
        setOnListtener(holder);

        // The price icon needs useModifyFlag, price modification allowed, and either IsPLANOrder
        // == 0 or txtTop 103 or 301. For example, txtTop 103 with IsPLANOrder 1 shows the price
        // icon but not the subtotal icon.
        if (useModifyFlag && getIsModifyPrice() && (obj.IsPLANOrder == 0 || txtTop == 103 ||
                txtTop == 301)) {
            holder.ivModifyPrice.setVisibility(View.VISIBLE);

            //这两类单据不能修改小计
            if (txtTop != 103 && txtTop != 301) {
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivModifyPrice.setVisibility(View.GONE);
            holder.ivModifyXj.setVisibility(View.GONE);
        }

        holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                // The dialog gets the item captured at bind time together with the row's current
                // position.
                showModifyPriceDialog(obj, position, mRecyclerViewRecycleApter);
            }
        });
        holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                showModifyXjDialog(obj, position, mRecyclerViewRecycleApter);
            }
        });

        // Runs the same pricing calls as a stepper change, so a freshly bound row shows current
        // totals without any input; freshBarPrice runs on every bind.
        jsItemPrice(obj);

        freshDiscountPolicy(obj, buyObj, holder);

        freshBarPrice();

        freshItemPrice(obj, holder.tvTotal);

        // With prices hidden, the current price becomes INVISIBLE, so it keeps its space, while
        // the total row is GONE.
        if(getIsShowPrice()) {
            holder.llTotal.setVisibility(View.VISIBLE);
            holder.tvCurrPrice.setVisibility(View.VISIBLE);
        }else{
            holder.llTotal.setVisibility(View.GONE);
            holder.tvCurrPrice.setVisibility(View.INVISIBLE);
        }

        //隐藏小计
        holder.lineTotal.setVisibility(View.GONE);
        // The subtotal row is hidden for every row in this list, whatever the icons above were set
        // to.
        holder.llXj.setVisibility(View.GONE);

        //回收图标
        holder.ivMaterProm.setVisibility(View.VISIBLE);
        // Every row here carries the recycle icon in the promotion slot.
        holder.ivMaterProm.setImageResource(R.drawable.icon_recycle);

        //点击删除按钮删除items
        if (useModifyFlag) {
            holder.llDelete.setVisibility(View.VISIBLE);
        } else {
            holder.llDelete.setVisibility(View.GONE);
        }
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                // The item is read from mRecycleDatas while position still points at it, and only
                // then removed there; notifyDataSetChanged rebinds all rows and freshBarPrice
                // recomputes the totals.
                recycleData.remove(mRecycleDatas.get(position));
                mRecycleDatas.remove(position);
                mRecyclerViewRecycleApter.notifyDataSetChanged();
                freshBarPrice();
            }
        });

        if(getIsShowPrice()){
            // The original price is hidden only when the item is unmodified, has no price policy
            // (null or empty) and yhPrice is null or equals the unit price. For example, SalePrice
            // 10 with yhPrice 8 and isSmall 0 shows 10 struck through.
            if(!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) &&
                        (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())){

                holder.tvOriginPrice.setVisibility(View.GONE);
            }else{
                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));

            }
        }
    }

    /**
     * Long click returns true to consume the event, so a long press does not also fire
     * onItemClick.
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
                    return true;
                }
            });
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mRecycleDatas.size();
    }

    @Override
    public int getItemViewType(int position) {


        return super.getItemViewType(position);
    }


    /**
     * Row callbacks carry the holder; addAction maps to onItemJiaClick and cutAction maps to
     * onItemJianClick.
     */
    public interface OnItemClickRecycleListener {
        void onItemClick(RecycleViewHolder holder);

        void onItemLongClick(RecycleViewHolder holder);

        void onItemJiaClick(RecycleViewHolder holder);

        void onItemJianClick(RecycleViewHolder holder);

    }

    /**
     * Views are looked up once per inflated layout and reused on every bind of that view.
     */
    public class RecycleViewHolder extends BaseContentViewHolder {

        public TextView tvMaterName;
        public TextView tvMaterCode;
        public TextView tvMaterGg;
        public ImageView ivMaterIcon;
        public ImageView ivMaterProm;
        public TextView tvUnitLabel;

        public TextView tvCurrPrice;
        public TextView tvOriginPrice;
        /**
         * 改价
         */
        public ImageView ivModifyPrice;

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

        /**
         * 删除按钮
         */
        public LinearLayout llDelete;

        /**
         * 备注栏
         */
        public LinearLayout llRemark;
        public EditText etRemark;
        /**
         * Null until the first bind; afterwards it holds the watcher from the latest bind, which
         * the next bind removes.
         */
        public TextWatcher remarkWatcher;

        public ShopPlusView shop_plus;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
            ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
            tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);

            // The current price view is the layout's tvPrice.
            tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);

            ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);

            llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
            llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);

            llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
            tvXj = (TextView) itemView.findViewById(R.id.tvXj);
            ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);

            lineTmgz = itemView.findViewById(R.id.lineTmgz);
            llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);

            llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
            tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);

            llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);

            lineTotal = itemView.findViewById(R.id.lineTotal);

            //删除
            llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);

            //备注
            llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
            etRemark = (EditText) itemView.findViewById(R.id.etRemark);

            shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);

        }
    }

    /**
     * Supplies the inherited txtTop and mSaleData, so callbacks only need the item and its total
     * view.
     */
    public void freshItemPrice(BasMaterielData obj, TextView tvTotal) {
        freshItemPrice(txtTop, mSaleData, obj, tvTotal);
    }

    /**
     * Same delegation for the price calculation, filling in txtTop and mSaleData.
     */
    public void jsItemPrice(BasMaterielData obj) {
        jsItemPrice(txtTop, mSaleData, obj);
    }

}
