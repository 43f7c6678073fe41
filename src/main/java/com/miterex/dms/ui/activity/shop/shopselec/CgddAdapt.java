/*
 * Binds purchase orders into rows of the shop selection screen. Each row holds a nested list of
 * its order lines, and each line has a check box, a quantity stepper and a price. Checking a line
 * adds it to cgList or removes its match. cgList then drives the row's selected flag, the
 * per-order totals from freshCgPrice and the discounted prices copied onto bound lines. Quantity
 * and selection changes call back into the activity through refMaterielBuyNum and freshBarPrice,
 * and refresh its adapters so the bar and header stay in step. Rows expand and collapse by
 * toggling isOpen on the order.
 */
package com.miterex.dms.ui.activity.shop.shopselec;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miterex.dms.R;
import com.miterex.dms.model.Purorder;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class CgddAdapt extends BaseShopSelectAdapter<Purorder> {


    /**
     * Lines the user has checked, across all orders. Check clicks add and remove entries here.
     * Each row's flag and totals are recomputed from this list on every bind.
     */
    public List<PurorderLine> cgList = new ArrayList<>();

    public CgddAdapt(Context context, int layoutId, List<Purorder> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final Purorder obj, final int position) {

        holder.setText(R.id.tvPurOrderCode, StrUtil.nullToStr(obj.PurOrderCode));
        holder.setText(R.id.tvOrderDate, StrUtil.nullToStr(obj.OrderDate));
        holder.setText(R.id.tvContractId, StrUtil.nullToStr(obj.contractId));

        //物料信息
        MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
        // The order-level subtotal block follows the same price-visibility switch as the per-line
        // prices.
        if (getIsShowPrice()){
            holder.setVisible(R.id.llSumPrice, true);
        } else{
            holder.setVisible(R.id.llSumPrice, false);
        }
        lvMater.setAdapter(new CommonListAdapter<PurorderLine>(activity,obj.materList, R.layout.shop_cgdd_list_item) {
            @Override
            public void convert(com.miterex.dms.util.adapt.ViewHolder holderv2, final PurorderLine data, final int position, View view) {

                holderv2.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);

                // Lines in sales category 11 hide llLog, and all other lines get their name
                // indented by three full-width spaces.
                holderv2.setVisible(R.id.llLog, data.SalesCategoryID != 11);

                holderv2.setText(R.id.tvMaterName, (data.SalesCategoryID == 11 ? "" : "　　　") +StrUtil.nullToStr( data.MaterName));
                holderv2.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(data.MaterCode));
                holderv2.setText(R.id.tvMaterGg, "规格:" + "1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

                if (TextUtils.isEmpty(data.Remark)) holderv2.setVisible(R.id.llRemark, false);
                else {
                    holderv2.setVisible(R.id.llRemark, true);
                    holderv2.setText(R.id.tvRemark, data.Remark);
                }


                // For every selected line matching this material that was modified or edited, its
                // yhPrice is copied onto the bound line, so the discounted price shown below
                // follows the selection.
                if (cgList != null) {
                    for(PurorderLine line : cgList){
                        if(line.isSameMater(data)) {
                            if (line.isModify || line.isEditMater){
                                data.yhPrice = line.yhPrice;
                            }
                        }
                    }
                }

                if (getIsShowPrice()) {
                    holderv2.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatBigDecimal(data.PurPrice, "0.00"));
                    holderv2.setVisible(R.id.tvMaterPrice, true);
                }else  holderv2.setVisible(R.id.tvMaterPrice);
                if (getIsShowPrice()) {
                    holderv2.setVisible(R.id.tvMaterPrice, true);
                    // The discounted price replaces PurPrice only when a quantity is set and
                    // yhPrice differs from the reference price. That reference is SmallPrice when
                    // isSmall is 1, otherwise SalePrice.
                    if (data.loc_buy > 0 && data.yhPrice != null && data.yhPrice.doubleValue() != (data.isSmall == 1 ? data.SmallPrice : data.SalePrice).doubleValue()) {
                        holderv2.setVisible(R.id.tvOriginPrice, true);
                        holderv2.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatDoubleStr(data.yhPrice, "#,##0.00"));
                    } else {
                        holderv2.setVisible(R.id.tvOriginPrice, false);
                    }

                } else {
                    holderv2.setVisibleInvisible(R.id.tvMaterPrice, false);
                    holderv2.setVisibleInvisible(R.id.tvOriginPrice, false);
                }

                holderv2.setText(R.id.tvMaterUnit, StrUtil.nullToStr(data.UnitName));

                holderv2.setText(R.id.tvDgNum, StrUtil.nullToStr(data.PurNum));
                holderv2.setText(R.id.tvDgUnit, StrUtil.nullToStr(data.UnitName));
                holderv2.setText(R.id.tvSxNum, StrUtil.nullToStr(data.countarrivalqty));
                holderv2.setText(R.id.tvSxUnit, StrUtil.nullToStr(data.UnitName));


                // Remaining quantity caps the stepper. For example, PurNum 10 with 4 already
                // arrived allows at most 6.
                final int maxNum = data.PurNum - data.countarrivalqty;

                if (data.isSelect == 1) {
                    holderv2.setImageResource(R.id.ivCheck, R.drawable.check_slect_zhong);
                } else holderv2.setImageResource(R.id.ivCheck, R.drawable.check_slect_gray);
                holderv2.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.isSelect != 0) {
                            data.isSelect = 0;
                            // Only the first cgList entry with the same material is removed, then
                            // the loop stops.
                            for (int i = 0; i < cgList.size(); i++) {
                                if (data.isSameMater(cgList.get(i))) {
                                    cgList.remove(i);
                                    break;
                                }
                            }
                        } else {
                            data.isSelect = 1;
                            cgList.add(data);
                        }
                        // Order matters: the totals for this order's row are recomputed from the
                        // updated cgList first. The nested list and the activity's adapters are
                        // then redrawn, so check marks, flag and bar price all reflect the new
                        // selection.
                        freshCgPrice(holder, obj);

                        notifyDataSetChanged();
                        activity.cgAdapt.notifyDataSetChanged();
                        activity.topAdapt.notifyDataSetChanged();
                        activity.freshBarPrice();
                    }
                });//条目选择键的操作

                final ShopPlusView dpView = (ShopPlusView) holderv2.getView(R.id.dp_plus);
                dpView.setMax(maxNum);
                dpView.maxTipStr = "超出采购数量，已调整为采购值";
                //可选择属性则不能输入
                if (data.EnableAttribute == 1) {
                    holderv2.setVisible(R.id.shop_pop_line, true);
                    dpView.setCanEdit(false);
                } else {
                    holderv2.setVisible(R.id.shop_pop_line, false);
                    dpView.setCanEdit(true);
                }
                // The edit action is set before seeding the field with loc_buy, the quantity
                // already chosen for this line.
                dpView.setEditAction();
                dpView.setEditText(data.loc_buy);
                holderv2.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {//属性键的操作
                    @Override
                    public void onClick(View v) {
                        if (data.AttList != null && data.AttList.size() > 0) {
                            // An existing non-empty attribute list is passed back to ShopNorm so
                            // prior choices can be reused; otherwise a fresh list is built from
                            // MaterID alone.
                            data.AttList = ShopNorm.getListNorm(data.MaterID, data.AttList);
                        } else {
                            data.AttList = ShopNorm.getListNorm(data.MaterID);
                        }


                    }
                });

                //数量改变时回调
                dpView.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int maxNum) {

                        // A typed value is passed with false, while the plus and minus buttons
                        // below pass a step of -1 or 1 with true. Totals and the bar are only
                        // refreshed when the line is currently selected.
                        activity.refMaterielBuyNum(data, maxNum, false);
                        if (data.isSelect == 1) {
                            freshCgPrice(holder, obj);
                            activity.freshBarPrice();
                            activity.topAdapt.notifyDataSetChanged();
                        }
                    }
                });

                //加减时回调
                dpView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {

                        // After the quantity changes, the nested list is always redrawn, whether
                        // or not the line is selected.
                        activity.refMaterielBuyNum(data, -1, true);
                        if (data.isSelect == 1) {
                            freshCgPrice(holder, obj);
                            activity.freshBarPrice();
                            activity.topAdapt.notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void addAction() {

                        activity.refMaterielBuyNum(data, 1, true);
                        if (data.isSelect == 1) {
                            freshCgPrice(holder, obj);
                            activity.freshBarPrice();
                            activity.topAdapt.notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                    }

                });
            }
        });


        // isCheck is reset on every bind. It is true only when some selected line in cgList has
        // this order's PurOrderID, and that drives the ivFlag marker.
        obj.isCheck = false;
        if (cgList.size() > 0) {
            for (PurorderLine pl : cgList) {
                if (pl.PurOrderID.equals(obj.PurOrderID)){
                    obj.isCheck = true; break;
                }
            }
        }
        if (obj.isCheck) holder.setVisible(R.id.ivFlag, true);
        else holder.setVisible(R.id.ivFlag, false);


        if (obj.isOpen) {
            holder.setVisible(R.id.llDetail, true);
            holder.setText(R.id.tvOpen, "收起");
            holder.setImageResource(R.id.ivOpen, R.drawable.arrow_up1);
        } else {
            holder.setVisible(R.id.llDetail, false);
            holder.setText(R.id.tvOpen, "展开");
            holder.setImageResource(R.id.ivOpen, R.drawable.arrow_down1);
        }

        holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling isOpen and re-binding just this position flips between the expanded and
                // collapsed states. The position used is the one captured when the row was bound.
                obj.isOpen = !obj.isOpen;
                notifyItemChanged(position);
            }
        });

        // Called on every bind so the totals always match the current cgList, even for rows
        // scrolled back into view.
        freshCgPrice(holder, obj);
    }

    /**
     * Sums PurPrice times loc_buy and allDgDiscount over the selected lines of this order with a
     * positive quantity. For example, two lines at 12.5 x 4 and 10 x 1 with discounts 3 and 2 give
     * ¥60.00, -¥5.00 and ¥55.00. With a null holder the sums are computed but nothing is shown.
     */
    public void freshCgPrice(ViewHolder holder, Purorder purorder){
        double allPrice = 0, discountSum = 0;
        for (PurorderLine line : cgList) {
            if(line.isSelect == 1 && line.PurOrderID.equals(purorder.PurOrderID) && line.loc_buy>0) {
                allPrice += line.PurPrice * line.loc_buy;
                discountSum += line.allDgDiscount;
            }
        }

        if (holder != null) {
            holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));
            // The minus sign appears only for a positive discount, so zero shows as ¥0.00.
            String add = discountSum > 0 ? "-" : "";
            holder.setText(R.id.tvYhPrice,   add + "¥" + StrUtil.formatDoubleStr(discountSum, "#,##0.00"));
            holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(allPrice  - discountSum, "#,##0.00"));
        }
    }
}
