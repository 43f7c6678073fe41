package com.miterex.dms.ui.activity.shop;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only detail screen for one order. Rows are drawn from showLines, while lineDatas is the
 * full line set that is searched for linked LineType 18 lines. txtTop selects which panels appear,
 * and IsShowPrice decides whether any amounts are visible.
 */
public class OrderDetailActivity extends HzBaseActivity {

    private TextView tvXj;
    private TextView tvRemark;
    private ImageView ivOpen;
    private TextView tvOpen;
    private LinearLayout llTotal;
    private LinearLayout llOpen;
    private boolean isOpen = true;
    private boolean IsShowPrice;
    private SFA_Order_Header_Detail headData;

    private LinearLayout llXj;
    private List<SFA_Order_Line> lineDatas;
    private List<SFA_Order_Line> showLines;
    private int txtTop;
    private int showBatchYMD;


    /**
     * Binds one order line per row. Rows are recycled, so every branch that hides a view for one
     * kind of line must be matched by a branch that resets it for other lines. Per-row expand and
     * collapse state lives on the SFA_Order_Line objects, not on the views.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showLines.size();
        }

        /**
         * Returns the position, not the SFA_Order_Line. Callers must look the line up in showLines
         * themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds the row view for showLines[position]. Child containers such as llYpx,
         * llCombineMater, llComboMater and llComboGift are cleared and refilled on every call, so
         * repeated binds never stack duplicate children.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;

            // The holder is created once per inflated view and stored as its tag. The else branch
            // relies on every recycled view carrying that tag.
            if (convertView == null) {
                view = View.inflate(OrderDetailActivity.this, R.layout.mater_select_detail, null);
                holder = new ViewHolder();
                holder.ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                holder.ivMaterLabel = view.findViewById(R.id.ivMaterLabel);
                holder.tvMaterName = view.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = view.findViewById(R.id.tvMaterCode);
                holder.tvMaterGg = view.findViewById(R.id.tvMaterGg);
                holder.tvCombineNum = view.findViewById(R.id.tvCombineNum);
                holder.tvMaterUnit = view.findViewById(R.id.tvMaterUnit);
                holder.tvMaterPrice = view.findViewById(R.id.tvMaterPrice);
                holder.tvMaterNum = view.findViewById(R.id.tvMaterNum);
                holder.llXj = view.findViewById(R.id.llXj);
                holder.tvXj = view.findViewById(R.id.tvXj);
                holder.line = view.findViewById(R.id.line);

                holder.llCombine = view.findViewById(R.id.llCombine);
                holder.tvCombineType = view.findViewById(R.id.tvCombineType);
                holder.llOpen = view.findViewById(R.id.llOpen);

                holder.tvOpen = view.findViewById(R.id.tvOpen);
                holder.ivOpen = view.findViewById(R.id.ivOpen);
                holder.llCombineMater = view.findViewById(R.id.llCombineMater);
                holder.llYpx = view.findViewById(R.id.llYpx);

                holder.llTotal = view.findViewById(R.id.llTotal);
                holder.tvTotal = view.findViewById(R.id.tvTotal);
                holder.llRemark = view.findViewById(R.id.llRemark);
                holder.tvRemark = view.findViewById(R.id.tvRemark);
                holder.llDgOrder = view.findViewById(R.id.llDgOrder);
                holder.tvDgName = view.findViewById(R.id.tvDgName);

                holder.tvDgType = view.findViewById(R.id.tvDgType);

                holder.view_norm_line = view.findViewById(R.id.view_norm_line);
                holder.norm_listview = view.findViewById(R.id.norm_listview);
                holder.mgmt_batch_line = view.findViewById(R.id.mgmt_batch_line);
                holder.show_attlist_line = view.findViewById(R.id.show_attlist_line);
                holder.list_hide_line = view.findViewById(R.id.list_hide_line);
                holder.manufacturingDate = view.findViewById(R.id.manufacturingDate);
                holder.menuOverDate = view.findViewById(R.id.menuOverDate);
                holder.list_hide_text = view.findViewById(R.id.list_hide_text);
                holder.list_hide_img = view.findViewById(R.id.list_hide_img);
                holder.llMaterIco = view.findViewById(R.id.llMaterIco);
                holder.tvLineType = view.findViewById(R.id.tvLineType);

                holder.llCombo = view.findViewById(R.id.llCombo);
                holder.llComboOpen = view.findViewById(R.id.llComboOpen);
                holder.llComboMater = view.findViewById(R.id.llComboMater);
                holder.llComboGift = view.findViewById(R.id.llComboGift);

                holder.tvComboType = view.findViewById(R.id.tvComboType);
                holder.tvComboOpen = view.findViewById(R.id.tvComboOpen);
                holder.ivComboOpen = view.findViewById(R.id.ivComboOpen);

                holder.llSalesAttId = view.findViewById(R.id.llSalesAttId);
                holder.tvSalesAttId = view.findViewById(R.id.tvSalesAttId);

                holder.llWarehouseAreaAll = view.findViewById(R.id.llWarehouseAreaAll);
                holder.llWarehouseAreaDetail = view.findViewById(R.id.llWarehouseAreaDetail);
                holder.llWarehouseAreaUd = view.findViewById(R.id.llWarehouseAreaUd);
                holder.llWarehouseAreaUdTxt = view.findViewById(R.id.llWarehouseAreaUdTxt);
                holder.tvMaterAttributeTiltle = view.findViewById(R.id.tvMaterAttributeTiltle);
                holder.llWarehouseAreaUdImg = view.findViewById(R.id.llWarehouseAreaUdImg);
                holder.lvWarehouseAreaDetail = view.findViewById(R.id.lvWarehouseAreaDetail);
                holder.fa_id_line = view.findViewById(R.id.fa_id_line);
                holder.llMaterPrice = view.findViewById(R.id.llMaterPrice);

                holder.llMaterPrice2 = view.findViewById(R.id.llMaterPrice2);
                holder.tvMaterPrice2 = view.findViewById(R.id.tvMaterPrice2);
                holder.tvMaterNum2 = view.findViewById(R.id.tvMaterNum2);
                holder.fa_id_line2 = view.findViewById(R.id.fa_id_line2);


                holder.llManufacturingDate = view.findViewById(R.id.llManufacturingDate);
                holder.tvManufacturingDate = view.findViewById(R.id.tvManufacturingDate);
                holder.llManufacturingDetail = view.findViewById(R.id.llManufacturingDetail);
                holder.llManufacturingUdAll = view.findViewById(R.id.llManufacturingUdAll);
                holder.llManufacturingUd = view.findViewById(R.id.llManufacturingUd);
                holder.llManufacturingUdTxt = view.findViewById(R.id.llManufacturingUdTxt);
                holder.llManufacturingUdImg = view.findViewById(R.id.llManufacturingUdImg);
                holder.llManufacturingUdLine = view.findViewById(R.id.llManufacturingUdLine);

                holder.llWarehouseName = view.findViewById(R.id.llWarehouseName);
                holder.tvWarehouseName = view.findViewById(R.id.tvWarehouseName);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final ViewHolder finalHolder = holder;
            final SFA_Order_Line obj = showLines.get(position);
            // The divider is hidden only under the last row. Every other row turns fa_id_line back
            // on, because a recycled view may have been the last row before.
            if (showLines.size() - 1 == position) {
                holder.fa_id_line.setVisibility(View.GONE);
                holder.fa_id_line2.setVisibility(View.GONE);
            } else {
                holder.fa_id_line.setVisibility(View.VISIBLE);
            }
            StrUtil.nullToInt(obj.getQTY());
            // For LineType 17, ypxList is rebuilt from scratch on every bind rather than appended
            // to, so scrolling a row back into view does not duplicate entries. The search covers
            // all of lineDatas, not just the visible rows. Its cost is combineList size ×
            // lineDatas size for each bind.
            if (obj.LineType == 17) {
                //找对应赠品行的押货数量明细行
                obj.ypxList = new ArrayList<>();
                // A LineType 18 line belongs to a combined item only when its SourceOLID equals
                // that item's OrderLineID and the OrderType also matches. Matching on the ID alone
                // could pick up a line from another order type.
                for (int i = 0; i < obj.combineList.size(); i++) {
                    SFA_Order_Line combineData = obj.combineList.get(i);
                    for (int j = 0; j < lineDatas.size(); j++) {
                        SFA_Order_Line line = lineDatas.get(j);
                        if (line.LineType == 18
                                && line.SourceOLID.equals(combineData.OrderLineID)
                                && line.OrderType == combineData.OrderType) {
                            obj.ypxList.add(line);
                        }
                    }
                }
            }

            // Restores the attribute list's collapsed or expanded look from the line's isHide
            // flag. A recycled view otherwise keeps the state of whatever row it last showed.
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }

            // The listener is replaced on every bind so it captures this row's obj and position. A
            // listener left over from a recycled view would toggle a different line.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isHide) {
                        // The flag is written to the model as well as the views, so the state
                        // survives when the row is scrolled away and rebound.
                        showLines.get(position).isHide = false;
                        finalHolder.view_norm_line.setVisibility(View.VISIBLE);
                        finalHolder.norm_listview.setVisibility(View.VISIBLE);
                        finalHolder.list_hide_text.setText("收起");
                        finalHolder.list_hide_img.setImageResource(R.drawable.put_away);

                    } else {
                        showLines.get(position).isHide = true;
                        finalHolder.view_norm_line.setVisibility(View.GONE);
                        finalHolder.norm_listview.setVisibility(View.GONE);
                        finalHolder.list_hide_text.setText("展开");
                        finalHolder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            //1. 首先生产过期 判断控制方式是 批次信息是否展示
            if (txtTop != 201 && txtTop != 202 && TextUtils.isEmpty(obj.ExpiringDate)) {
                // Reached only when txtTop is neither 201 nor 202 and ExpiringDate is empty. In
                // that case only a plain manufacturing date line is shown, and an empty or
                // whitespace-only date hides it.
                if (TextUtils.isEmpty(StrUtil.nullToStr(obj.ManufacturingDate).trim())) {
                    holder.llManufacturingDate.setVisibility(View.GONE);
                } else {
                    holder.llManufacturingDate.setVisibility(View.VISIBLE);
                    holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate)));
                }
            } else {
                // When txtTop is 201 or 202, or an ExpiringDate exists, the collapsible batch
                // panel is used instead, starting from the line's isBatchNoHide state.
                if (obj.isBatchNoHide) {
                    holder.llManufacturingUdLine.setVisibility(View.GONE);
                    holder.llManufacturingDetail.setVisibility(View.GONE);
                    holder.llManufacturingUdTxt.setText("展开");
                    holder.llManufacturingUdImg.setImageResource(R.drawable.unfold);
                } else {
                    holder.llManufacturingUdLine.setVisibility(View.VISIBLE);
                    holder.llManufacturingDetail.setVisibility(View.VISIBLE);
                    holder.llManufacturingUdTxt.setText("收起");
                    holder.llManufacturingUdImg.setImageResource(R.drawable.put_away);

                }

                // The views are switched based on the old flag value, and the flag is flipped
                // afterwards. Moving the flip above the if would invert the result.
                holder.llManufacturingUd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arv0) {
                        if (obj.isBatchNoHide) {
                            finalHolder.llManufacturingUdLine.setVisibility(View.VISIBLE);
                            finalHolder.llManufacturingDetail.setVisibility(View.VISIBLE);
                            finalHolder.llManufacturingUdTxt.setText("收起");
                            finalHolder.llManufacturingUdImg.setImageResource(R.drawable.put_away);
                        } else {
                            finalHolder.llManufacturingUdLine.setVisibility(View.GONE);
                            finalHolder.llManufacturingDetail.setVisibility(View.GONE);
                            finalHolder.llManufacturingUdTxt.setText("展开");
                            finalHolder.llManufacturingUdImg.setImageResource(R.drawable.unfold);
                        }
                        obj.isBatchNoHide = !obj.isBatchNoHide;
                    }
                });

                // A null or empty ManufacturingDate hides the batch line entirely. The expiry text
                // is still formatted below but kept GONE.
                if (obj.ManufacturingDate == null || obj.ManufacturingDate.equals("")) {
                    holder.mgmt_batch_line.setVisibility(View.GONE);

                } else {
                    holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                    holder.manufacturingDate.setText("生产日期: " + StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate)));
                    holder.menuOverDate.setText("到期日期: " + StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ExpiringDate)));
                    holder.menuOverDate.setVisibility(View.GONE);
                }
            }

            // Computed before the warehouse list is bound, because the warehouse rows show an
            // attribute column only when this line has attributes.
            boolean isNeedShowAttList = false;
            if (obj.AttList == null || obj.AttList.size() <= 0) {
                holder.show_attlist_line.setVisibility(View.GONE);
            } else {
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                isNeedShowAttList = true;
                // The attribute list shows one row per ShopAttribute. For example, name "Red" with
                // QTY 2 and totalamount 1234.5 renders as "Red x2" and "¥1,234.50".
                CommonListAdapter adapter = new CommonListAdapter<ShopAttribute>(activity, obj.AttList, R.layout.shop_sg_detail_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder, ShopAttribute item, int position, View parent) {
                        holder.setText(R.id.name, item.materAttributeName + " " + "x" + item.QTY);
                        holder.setText(R.id.price, "¥" + StrUtil.formatDoubleStr(item.totalamount, "#,##0.00"));

                    }
                };
                holder.norm_listview.setAdapter(adapter);
            }

            // Same pattern as the attribute toggle. isHideWarehouseArea is stored on the line and
            // reapplied by the block below on every bind.
            holder.llWarehouseAreaUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arv0) {
                    if (obj.isHideWarehouseArea) {
                        obj.isHideWarehouseArea = false;
                        finalHolder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                        finalHolder.llWarehouseAreaUdTxt.setText("收起");
                        finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHideWarehouseArea = true;
                        finalHolder.llWarehouseAreaDetail.setVisibility(View.GONE);
                        finalHolder.llWarehouseAreaUdTxt.setText("展开");
                        finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });

            if (obj.isHideWarehouseArea) {
                holder.llWarehouseAreaDetail.setVisibility(View.GONE);
                holder.llWarehouseAreaUdTxt.setText("展开");
                holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                holder.llWarehouseAreaUdTxt.setText("收起");
                holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);

            }

            if (isNeedShowAttList) {
                holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
            } else {
                holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
            }
            if (obj.warehouseAreaList != null && obj.warehouseAreaList.size() > 0) {
                holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
                // Captured as a final copy so the anonymous adapter can read it. Both
                // tvMaterAttribute and its visibility come from this one flag for all warehouse
                // rows of the line.
                final boolean isAttFlagFinal = isNeedShowAttList;
                CommonListAdapter lvAdapter = new CommonListAdapter<WarehouseAreaData>(activity, obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder, WarehouseAreaData item, int position, View parent) {
                        if (isAttFlagFinal) {
                            holder.setVisible(R.id.tvMaterAttribute, true);
                            holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
                        } else {
                            holder.setVisible(R.id.tvMaterAttribute, false);
                        }
                        holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
                        holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));
                    }
                };
                holder.lvWarehouseAreaDetail.setAdapter(lvAdapter);

            } else {
                holder.llWarehouseAreaAll.setVisibility(View.GONE);
            }

            // 物料图标
            DMSImg.create().loadImage(OrderDetailActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());
            //默认将标记隐藏
            holder.tvLineType.setVisibility(View.GONE);
            // Resets the type tag and icon to their defaults first, because only the LineType 19
            // branch below changes them and recycled views may still carry that state.
            holder.llMaterIco.setVisibility(View.VISIBLE);
            // The return-goods check runs before every LineType check, so a return line never gets
            // the zeng, ya or recycle label. A returned LineType 12 line gets tuizeng instead.
            if (ShopOrderSubmitUtil.isOrderTypeReturnGoods(headData, obj)) {//退货标记
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                if (obj.LineType == 12) {
                    holder.ivMaterLabel.setImageResource(R.drawable.tuizeng);
                } else {
                    holder.ivMaterLabel.setImageResource(R.drawable.tui);
                }
            } else if (obj.LineType == 12) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.zeng);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 18) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.ya);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 11) {
                holder.ivMaterLabel.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
            } else if (obj.LineType == 58) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 158) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle_cap);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 17) {
                holder.ivMaterLabel.setVisibility(View.GONE);
                // LineType 17 is the only type here that can turn llXj back on, and only when
                // prices are shown.
                if (IsShowPrice) {
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.llXj.setVisibility(View.GONE);
                }

            } else if (obj.LineType == 19) {
                // 促销产品组合
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
                holder.tvLineType.setVisibility(View.VISIBLE);
                holder.tvLineType.setText("套");
                holder.tvLineType.setTextColor(getResources().getColor(R.color.sjddtc_color));
                holder.tvLineType.setBackground(getResources().getDrawable(R.drawable.shape_sjddtc_bg));
                holder.llMaterIco.setVisibility(View.GONE);
            }

            // Runs after the per-type rules so that txtTop 201 and 202 hide llXj even for LineType
            // 17.
            if (txtTop == 201 || txtTop == 202) {
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            }

            holder.tvMaterName.setText(StrUtil.nullToStr(obj.getMaterName()));
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.getMaterCode()));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));
            holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "#,##0.00"));

            // The warehouse name row appears only for these txtTop values.
            if (txtTop == 1
                    || txtTop == 2
                    || txtTop == 4
                    || txtTop == 5
                    || txtTop == 7
                    || txtTop == 8
                    || txtTop == 9
                    || txtTop == 29
                    || txtTop == 702
                    || txtTop == 703
                    || txtTop == 729) {

                holder.llWarehouseName.setVisibility(View.VISIBLE);
                holder.tvWarehouseName.setText(StrUtil.nullToStr(obj.WarehouseName));
            }


            // The quantity is shown as given, with "x" in front. A null QTY becomes whatever
            // StrUtil.nullToStr returns.
            holder.tvMaterNum.setText("x" + StrUtil.nullToStr(obj.getQTY()));

            // LineType 19 rows show the second price and quantity block (llMaterPrice2), so the
            // quantity is copied there too.
            if (obj.LineType == 19) {
                holder.tvMaterNum2.setText("x" + StrUtil.nullToStr(obj.getQTY()));
            }

            // tvXj shows the discounted amount of this line alone. The row total in tvTotal is
            // computed further down and also includes linked ypx lines.
            holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis, "#,##0.00"));
            holder.llYpx.setVisibility(View.VISIBLE);
            // Cleared here, before anything is added, because the LineType 19 branch further down
            // also appends its buy, m-sale and gift ypx lines to this same container.
            holder.llYpx.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llYpx.setVisibility(View.VISIBLE);
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    SFA_Order_Line pl = obj.ypxList.get(i);
                    View view1 = View.inflate(OrderDetailActivity.this, R.layout.order_mater_ypx, null);
                    TextView tvName = view1.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(pl.getMaterName()));
                    TextView tvAmount = view1.findViewById(R.id.tvAmount);
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(pl.totalamountDis, "#,##0.00"));
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llYpx.addView(view1);
                }
            }
            //附加品赠品
            if (obj.combineList != null && obj.combineList.size() > 0) {
                holder.line.setVisibility(View.VISIBLE);
                holder.llCombine.setVisibility(View.VISIBLE);
                // Shows the number of combined items, for example 3 for three entries in
                // combineList.
                holder.tvCombineType.setText(StrUtil.nullToStr(obj.combineList.size()));

                // obj.isOpen is shared with the combo section further down, since both llOpen and
                // llComboOpen flip the same flag.
                if (obj.isOpen) {
                    holder.tvOpen.setText(StrUtil.nullToStr("收起"));
                    holder.ivOpen.setImageResource(R.drawable.arrow_up1);
                    holder.llCombineMater.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOpen.setText(StrUtil.nullToStr("展开"));
                    holder.ivOpen.setImageResource(R.drawable.arrow_down1);
                    holder.llCombineMater.setVisibility(View.GONE);
                }

                // Rebuilt on every bind. Collapsed rows hide the container but still fill it.
                holder.llCombineMater.removeAllViews();
                for (int i = 0; i < obj.combineList.size(); i++) {

                    SFA_Order_Line combine = obj.combineList.get(i);
                    View view1 = View.inflate(OrderDetailActivity.this, R.layout.mater_select_zuhe_detail, null);

                    ImageView ivMaterIcon = view1.findViewById(R.id.ivMaterIcon);
                    DMSImg.create().loadImage(OrderDetailActivity.this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), combine.getThumbnailMaterPhotoURL());

                    ImageView ivMaterLabel = view1.findViewById(R.id.ivMaterLabel);
                    if (combine.LineType == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }

                    TextView tvMaterName = view1.findViewById(R.id.tvMaterName);
                    tvMaterName.setText(StrUtil.nullToStr(combine.getMaterName()));

                    TextView tv_mater_attribute = view1.findViewById(R.id.mater_attribute);
                    if (TextUtils.isEmpty(combine.materAttributeName)) {
                        tv_mater_attribute.setVisibility(View.GONE);
                    } else {
                        tv_mater_attribute.setVisibility(View.VISIBLE);
                        tv_mater_attribute.setText(StrUtil.nullToStr(combine.materAttributeName));
                    }

                    ((TextView) view1.findViewById(R.id.tvMaterCode))
                            .setText("编号:" + StrUtil.nullToStr(combine.getMaterCode()));

                    TextView tvCombineNum = view1.findViewById(R.id.tvCombineNum);
                    tvCombineNum.setVisibility(View.VISIBLE);
                    // Quantity per parent unit. For example, combqty 2, combined unit "PCS" and
                    // parent unit "BOX" give "2PCS/BOX".
                    tvCombineNum.setText(combine.combqty + StrUtil.nullToStr(combine.getUomCode()) + "/" + StrUtil.nullToStr(obj.getUomCode()));

                    TextView tvMaterUnit = view1.findViewById(R.id.tvMaterUnit);
                    tvMaterUnit.setVisibility(View.GONE);

                    TextView tvMaterPrice = view1.findViewById(R.id.tvMaterPrice);
                    tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(combine.getUnitPrice(), "#,##0.00"));

                    ((TextView) view1.findViewById(R.id.tvMaterNum))
                            .setText("x" + StrUtil.nullToStr(combine.getQTY()));

                    View llManufacturingDate = view1.findViewById(R.id.llManufacturingDateCombine);

                    TextView tvManufacturingDate = view1.findViewById(R.id.tvManufacturingDateCombine);
                    // The empty branch leaves the date view at its layout default. Combined items
                    // show a plain manufacturing date only when txtTop is not 201 or 202 and they
                    // have no ExpiringDate, mirroring the main row's rule.
                    if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(combine.ExpiringDate)) {

                    } else {
                        if (TextUtils.isEmpty(StrUtil.nullToStr(combine.ManufacturingDate).trim())) {
                            llManufacturingDate.setVisibility(View.GONE);
                        } else {
                            llManufacturingDate.setVisibility(View.VISIBLE);
                            tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, combine.ManufacturingDate)));
                        }
                    }

                    LinearLayout llCbXj = view1.findViewById(R.id.llXj);
                    TextView tvCbXj = view1.findViewById(R.id.tvXj);
                    // A combined item's subtotal uses totalamount, while the main row and ypx
                    // lines use totalamountDis.
                    tvCbXj.setText("¥" + StrUtil.formatDoubleStr(combine.totalamount, "#,##0.00"));
                    LinearLayout llCbxTotal = view1.findViewById(R.id.llTotal);
                    llCbxTotal.setVisibility(View.GONE);
                    if (IsShowPrice) {
                        tvMaterPrice.setVisibility(View.VISIBLE);
                        llCbXj.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the price column's width, so rows stay
                        // aligned when prices are hidden.
                        tvMaterPrice.setVisibility(View.INVISIBLE);
                        llCbXj.setVisibility(View.GONE);
                    }
                    holder.llCombineMater.addView(view1);
                }
            } else {
                holder.line.setVisibility(View.GONE);
                holder.llCombine.setVisibility(View.GONE);
                holder.llCombineMater.setVisibility(View.GONE);
            }
            // Final alias so the click listeners below can capture the line.
            final SFA_Order_Line ol = obj;
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ol.isOpen = !ol.isOpen;
                    notifyDataSetChanged();
                }
            });

            // 促销产品组合 数据
            holder.llComboOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both toggles redraw through notifyDataSetChanged instead of editing views
                    // directly, because open state affects both the combine section and the combo
                    // section of the row.
                    ol.isOpen = !ol.isOpen;
                    notifyDataSetChanged();
                }
            });
            // Resets the combo section on every bind, because only LineType 19 refills it and a
            // recycled view may still hold another row's combo children.
            holder.llCombo.setVisibility(View.GONE);
            holder.llComboMater.removeAllViews();
            holder.llComboGift.removeAllViews();

            if (obj.LineType == 19) {
                holder.llMaterPrice.setVisibility(View.GONE);
                holder.llMaterPrice2.setVisibility(View.VISIBLE);
            } else {
                holder.llMaterPrice.setVisibility(View.VISIBLE);
                holder.llMaterPrice2.setVisibility(View.GONE);
            }

            // For LineType 19, the displayed unit price is derived rather than taken from
            // getUnitPrice. XjMount collects the discounted amounts of the buy lines and the gift
            // lines, and is divided by QTY at the end.
            if (obj.LineType == 19) {//组合促销单体价格等于套的小计
                double XjMount = 0;// 根据下面的明细加上去的金额
                if (obj.comboPromotionBuys != null && obj.comboPromotionBuys.size() > 0) {
                    //消费品
                    holder.llCombo.setVisibility(View.VISIBLE);
                    if (obj.isOpen) {
                        holder.tvComboOpen.setText(StrUtil.nullToStr("收起"));
                        holder.ivComboOpen.setImageResource(R.drawable.arrow_up1);
                        holder.llComboMater.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvComboOpen.setText(StrUtil.nullToStr("展开"));
                        holder.ivComboOpen.setImageResource(R.drawable.arrow_down1);
                        holder.llComboMater.setVisibility(View.GONE);
                    }

                    // Ends up equal to the number of buy lines and is shown in tvComboType.
                    int mCount = 0;


                    List<SFA_Order_Line> showLines = new ArrayList<>();
                    showLines.addAll(obj.comboPromotionBuys);
                    // This local list copies comboPromotionBuys and hides the showLines field
                    // inside this block, so showLines here means the buy lines, not the adapter
                    // rows.
                    for (int i = 0; i < showLines.size(); i++) {
                        ++mCount;
                        SFA_Order_Line combine = showLines.get(i);
                        View view1 = View.inflate(OrderDetailActivity.this, R.layout.mater_select_zuhe_detail, null);

                        ImageView ivMaterIcon = view1.findViewById(R.id.ivMaterIcon);
                        DMSImg.create().loadImage(OrderDetailActivity.this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), combine.getThumbnailMaterPhotoURL());

                        ImageView ivMaterLabel = view1.findViewById(R.id.ivMaterLabel);
                        if (combine.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }

                        TextView tvMaterName = view1.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(combine.getMaterName()));

                        LinearLayout llAttribute = view1.findViewById(R.id.llAttribute);

                        if (combine.AttList != null && combine.AttList.size() > 0) {
                            for (int j = 0; j < combine.AttList.size(); j++) {
                                ShopAttribute attribute = combine.AttList.get(j);
                                View viewAttribute = View.inflate(OrderDetailActivity.this, R.layout.combo_gift_item, null);
                                TextView tvName = viewAttribute.findViewById(R.id.tvName);
                                tvName.setText(attribute.materAttributeName + "  x" + attribute.QTY);
                                TextView tvPrice = viewAttribute.findViewById(R.id.tvPrice);
                                // This pattern has no thousands separator, unlike the other
                                // amounts in this row.
                                tvPrice.setText("¥" + StrUtil.formatDoubleStr(attribute.totalamount, "0.00"));
                                llAttribute.addView(viewAttribute);
                            }
                        }


                        ((TextView) view1.findViewById(R.id.tvMaterCode))
                                .setText("编号:" + StrUtil.nullToStr(combine.getMaterCode()));

                        TextView tvCombineNum = view1.findViewById(R.id.tvCombineNum);
                        tvCombineNum.setVisibility(View.VISIBLE);
                        tvCombineNum.setText("规格:" + "1x" + combine.getConFactor());

                        TextView tvMaterUnit = view1.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setVisibility(View.VISIBLE);
                        tvMaterUnit.setText(StrUtil.nullToStr(combine.getUomCode()));

                        TextView tvMaterPrice = view1.findViewById(R.id.tvMaterPrice);
                        tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(combine.getUnitPrice(), "#,##0.00"));

                        ((TextView) view1.findViewById(R.id.tvMaterNum))
                                .setText("x" + StrUtil.nullToStr(combine.getQTY()));

                        View llManufacturingDate = view1.findViewById(R.id.llManufacturingDateCombine);

                        TextView tvManufacturingDate = view1.findViewById(R.id.tvManufacturingDateCombine);

                        if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(combine.ExpiringDate)) {

                        } else {
                            if (TextUtils.isEmpty(StrUtil.nullToStr(combine.ManufacturingDate).trim())) {
                                llManufacturingDate.setVisibility(View.GONE);
                            } else {
                                llManufacturingDate.setVisibility(View.VISIBLE);
                                tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, combine.ManufacturingDate)));
                            }
                        }

                        LinearLayout llCbXj = view1.findViewById(R.id.llXj);
                        TextView tvCbXj = view1.findViewById(R.id.tvXj);

                        // Only the buy line's own amount goes into XjMount. Its m-sale amounts
                        // appear only in this buy row's subtotal below.
                        XjMount = XjMount + combine.totalamountDis;

                        LinearLayout llCbxTotal = view1.findViewById(R.id.llTotal);
                        llCbxTotal.setVisibility(View.GONE);
                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            llCbXj.setVisibility(View.VISIBLE);
                        } else {
                            tvMaterPrice.setVisibility(View.INVISIBLE);
                            llCbXj.setVisibility(View.GONE);
                        }
                        // Gathers the ypx lines of this buy line and of all its m-sale lines, so
                        // they are shown together in the outer row's llYpx.
                        List<SFA_Order_Line> ypxAllList = new ArrayList<>();

                        if (combine.ypxList != null && combine.ypxList.size() > 0) {
                            ypxAllList.addAll(combine.ypxList);
                        }
                        // Sum of the m-sale lines' totalamountDis for this one buy line. It is
                        // reset for each buy line.
                        double Xj = 0;
                        LinearLayout llMasales = view1.findViewById(R.id.llMSalesView);
                        llMasales.removeAllViews();
                        // comboPromotionMSaleData is iterated without a null check, so every buy
                        // line must carry a list, even an empty one.
                        for (int i1 = 0; i1 < combine.comboPromotionMSaleData.size(); i1++) {
                            SFA_Order_Line item = combine.comboPromotionMSaleData.get(i1);
                            View view_mSales = View.inflate(OrderDetailActivity.this, R.layout.mater_select_zuhe_detail_cxp, null);

                            ImageView ivMaterIcon1 = view_mSales.findViewById(R.id.ivMaterIcon);
                            DMSImg.create().loadImage(OrderDetailActivity.this, ivMaterIcon1, R.drawable.goods, DMSImg.getImgUrlPath(), item.getThumbnailMaterPhotoURL());

                            ImageView ivMaterLabel1 = view_mSales.findViewById(R.id.ivMaterLabel);
                            if (item.LineType == 12) {
                                ivMaterLabel1.setVisibility(View.VISIBLE);
                                ivMaterLabel1.setImageResource(R.drawable.zeng);
                            } else {
                                ivMaterLabel1.setVisibility(View.GONE);
                            }

                            TextView tvMaterName1 = view_mSales.findViewById(R.id.tvMaterName);
                            tvMaterName1.setText(StrUtil.nullToStr(item.getMaterName()));

                            StrUtil.nullToDouble(item.getUnitPrice());

                            Xj = Xj + item.totalamountDis;

                            ((TextView) view_mSales.findViewById(R.id.tvMaterCode))
                                    .setText("编号:" + StrUtil.nullToStr(item.getMaterCode()));

                            TextView tvCombineNum1 = view_mSales.findViewById(R.id.tvCombineNum);
                            tvCombineNum1.setVisibility(View.VISIBLE);
                            tvCombineNum1.setText("规格:" + "1x" + item.getConFactor());

                            TextView tvMaterUnit1 = view_mSales.findViewById(R.id.tvMaterUnit);
                            tvMaterUnit1.setVisibility(View.VISIBLE);
                            tvMaterUnit1.setText(StrUtil.nullToStr(item.getUomCode()));

                            ((TextView) view_mSales.findViewById(R.id.tvMaterPrice))
                                    .setText("¥" + StrUtil.formatDoubleStr(item.getUnitPrice(), "#,##0.00"));

                            ((TextView) view_mSales.findViewById(R.id.tvMaterNum))
                                    .setText("x" + StrUtil.nullToStr(item.getQTY()));


                            View llManufacturingDate1 = view_mSales.findViewById(R.id.llManufacturingDateMSale);

                            TextView tvManufacturingDate1 = view_mSales.findViewById(R.id.tvManufacturingDateMSale);

                            if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(item.ExpiringDate)) {

                            } else {
                                if (TextUtils.isEmpty(StrUtil.nullToStr(item.ManufacturingDate).trim())) {
                                    llManufacturingDate1.setVisibility(View.GONE);
                                } else {
                                    llManufacturingDate1.setVisibility(View.VISIBLE);
                                    tvManufacturingDate1.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ManufacturingDate)));
                                }
                            }

                            // m-sale rows never show their own subtotal or total. Their amounts
                            // are folded into the buy row's subtotal.
                            view_mSales.findViewById(R.id.llXj).setVisibility(View.GONE);
                            view_mSales.findViewById(R.id.llTotal).setVisibility(View.GONE);

                            llMasales.addView(view_mSales);

                            if (item.ypxList != null && item.ypxList.size() > 0) {
                                ypxAllList.addAll(item.ypxList);
                            }

                        }


                        // Buy subtotal = m-sale sum + own amount. For example, a buy line of 12.00
                        // with m-sale lines of 3.00 and 5.00 shows ¥20.00.
                        tvCbXj.setText("¥" + StrUtil.formatDoubleStr(Xj + combine.totalamountDis, "#,##0.00"));
                        holder.llComboMater.addView(view1);
                        // Added to the outer row's llYpx, after the clear near the top of this
                        // method, so these appear beneath the main line's own ypx entries.
                        if (ypxAllList.size() > 0) {
                            for (int i1 = 0; i1 < ypxAllList.size(); i1++) {
                                SFA_Order_Line pl = ypxAllList.get(i1);
                                View view2 = View.inflate(OrderDetailActivity.this, R.layout.order_mater_ypx, null);
                                TextView tvName = view2.findViewById(R.id.tvName);
                                tvName.setText(StrUtil.nullToStr(pl.getMaterName()));
                                TextView tvAmount = view2.findViewById(R.id.tvAmount);
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(pl.totalamountDis, "#,##0.00"));
                                if (IsShowPrice) {
                                    tvAmount.setVisibility(View.VISIBLE);
                                } else {
                                    tvAmount.setVisibility(View.GONE);
                                }
                                holder.llYpx.addView(view2);
                            }
                        }
                    }
                    // Set only when there is at least one buy line. Otherwise tvComboType keeps
                    // its previous text, but llCombo stays hidden.
                    holder.tvComboType.setText(StrUtil.nullToStr(mCount));
                }


                //组合促销赠品
                if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                    // A single header view holds all gifts. The header shows the combo line's own
                    // name and QTY, and the gifts are listed beneath it.
                    View view2 = View.inflate(OrderDetailActivity.this, R.layout.combo_item_select1, null);
                    ((TextView) view2.findViewById(R.id.text)).setText(obj.getMaterName());
                    TextView tvGiftNum = view2.findViewById(R.id.tvGiftNum);
                    tvGiftNum.setVisibility(View.VISIBLE);
                    tvGiftNum.setText("x" + obj.getQTY());
                    holder.llComboGift.addView(view2);

                    View line1 = view2.findViewById(R.id.ivCheckLabel);
                    line1.setVisibility(View.VISIBLE);

                    View line2 = view2.findViewById(R.id.prom_line);
                    line2.setVisibility(View.VISIBLE);

                    MyListView listView = view2.findViewById(R.id.list_view);
                    listView.setAdapter(new CommonListAdapter<SFA_Order_Line>(OrderDetailActivity.this.activity, obj.comboPromotionGifts, R.layout.combo_gift_item) {
                        @Override
                        public void convert(com.miterex.dms.util.adapt.ViewHolder holder, SFA_Order_Line item, int position, View parent) {
                            String unit = item.getUomCode();
                            int nullToInt = StrUtil.nullToInt(item.getQTY());

                            // For example, QTY 3, unit "BOX" and SalesAttName "A" give "3BOX/A".
                            // Without a SalesAttName the result is just "3BOX".
                            unit = nullToInt + unit + (TextUtils.isEmpty(item.SalesAttName) ? "" : ("/" + item.SalesAttName));
                            // The raw double is concatenated without formatting, so 12.5 shows as
                            // "¥12.5", not "¥12.50".
                            String price = "¥" + item.totalamountDis;
                            holder.setText(R.id.tvName, item.getMaterName() + "   " + (IsShowPrice ? unit : ""));
                            // When prices are hidden, the price column shows the quantity text
                            // instead, and the name carries no quantity.
                            holder.setText(R.id.tvPrice, (IsShowPrice ? price : unit));

                            View line = holder.getView(R.id.prom_item_line);
                            View llManufacturingDate = line.findViewById(R.id.llManufacturingDateGift);

                            TextView tvManufacturingDate = line.findViewById(R.id.tvManufacturingDateGift);
                            if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(item.ExpiringDate)) {

                            } else {
                                if (TextUtils.isEmpty(StrUtil.nullToStr(item.ManufacturingDate).trim())) {
                                    llManufacturingDate.setVisibility(View.GONE);
                                } else {
                                    llManufacturingDate.setVisibility(View.VISIBLE);
                                    tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ManufacturingDate)));
                                }
                            }

                        }
                    });
                    // Each gift's discounted amount is added to XjMount. The gifts' ypx lines go
                    // into llYpx the same way as the buy lines' ypx lines.
                    for (int i = 0; i < obj.comboPromotionGifts.size(); i++) {
                        SFA_Order_Line presentItem = obj.comboPromotionGifts.get(i);

                        XjMount = XjMount + presentItem.totalamountDis;//将各个赠品的 totalamountDis加起来

                        if (presentItem.ypxList != null && presentItem.ypxList.size() > 0) {
                            for (int i1 = 0; i1 < presentItem.ypxList.size(); i1++) {
                                SFA_Order_Line pl = presentItem.ypxList.get(i1);
                                View view1 = View.inflate(OrderDetailActivity.this, R.layout.order_mater_ypx, null);
                                TextView tvName = view1.findViewById(R.id.tvName);
                                tvName.setText(StrUtil.nullToStr(pl.getMaterName()));
                                TextView tvAmount = view1.findViewById(R.id.tvAmount);
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(pl.totalamountDis, "#,##0.00"));
                                if (IsShowPrice) {
                                    tvAmount.setVisibility(View.VISIBLE);
                                } else {
                                    tvAmount.setVisibility(View.GONE);
                                }
                                holder.llYpx.addView(view1);
                            }
                        }
                    }
                }

                // Unit price of the combo line. For example, buys of 30.00 and 20.00 plus a gift
                // of 10.00 give XjMount 60.00, and with QTY 2 that makes 30.00. This overwrites
                // the getUnitPrice text set earlier.
                Double XjMountPrice = NumUtil.numDivide(new BigDecimal(XjMount), new BigDecimal(obj.getQTY())).doubleValue();

                // Written to both price views because a LineType 19 row shows llMaterPrice2, while
                // tvMaterPrice is still used for the IsShowPrice visibility rule below.
                holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(XjMountPrice, "#,##0.00"));

                if (obj.LineType == 19) {
                    holder.tvMaterPrice2.setText("¥" + StrUtil.formatDoubleStr(XjMountPrice, "#,##0.00"));
                }
            }


            // Row total. It starts from this line's discounted amount, adds every linked ypx
            // amount, and is shown in tvTotal.
            double totalamount = obj.totalamountDis;

            if (obj.LineType == 19) {
                //组合促销的单品总金额需要把附带的单品加上赠品等
                if (totalamount == 0) {
                    // A LineType 19 line with a zero discounted amount falls back to its
                    // undiscounted totalamount.
                    totalamount = obj.totalamount;
                }

                // Adds the ypx amounts linked to each buy line and to each of its m-sale lines.
                // The buy and m-sale amounts themselves are not added here.
                if (obj.comboPromotionBuys != null && obj.comboPromotionBuys.size() > 0) {

                    for (SFA_Order_Line line : obj.comboPromotionBuys) {
                        if (line.ypxList != null && line.ypxList.size() > 0) {
                            for (SFA_Order_Line linePay : line.ypxList) {
                                totalamount += linePay.totalamountDis;
                            }
                        }

                        for (SFA_Order_Line lineMSales : line.comboPromotionMSaleData) {//押金
                            if (lineMSales.ypxList != null && lineMSales.ypxList.size() > 0) {
                                for (SFA_Order_Line lineMSalesPay : lineMSales.ypxList) {
                                    totalamount += lineMSalesPay.totalamountDis;
                                }
                            }
                        }
                    }
                }
                // Gift ypx amounts are added as well. For example, a combo of 50.00 with ypx lines
                // of 2.00 on a buy line and 1.00 on a gift gives a total of 53.00.
                if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                    for (SFA_Order_Line line : obj.comboPromotionGifts) {
                        if (line.ypxList != null && line.ypxList.size() > 0) {
                            for (SFA_Order_Line linePay : line.ypxList) {
                                totalamount += linePay.totalamountDis;
                            }
                        }
                    }
                }
            }

            // Applies to every line type. For LineType 17, these are the LineType 18 lines
            // gathered at the top of this method.
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    SFA_Order_Line pl = obj.ypxList.get(i);
                    totalamount += pl.totalamountDis;
                }
            }

            // Recycle lines (LineType 58, 158) and return-goods lines show the total with a
            // full-width minus prefix. The amount itself is formatted as computed.
            if (obj.LineType == 58
                    || obj.LineType == 158
                    || ShopOrderSubmitUtil.isOrderTypeReturnGoods(headData, obj)) {
                holder.tvTotal.setText("¥－" + StrUtil.formatDoubleStr(totalamount, "#,##0.00"));
            } else {
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(totalamount, "#,##0.00"));
            }

            // Applied after all price text is set, so hiding prices cannot be undone by the
            // type-specific branches above.
            if (IsShowPrice) {
                holder.tvMaterPrice.setVisibility(View.VISIBLE);
                holder.llTotal.setVisibility(View.VISIBLE);
            } else {
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
                holder.llTotal.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                // LineType 19 rows never show a remark, even when one is present.
                if (obj.LineType == 19) {
                    holder.llRemark.setVisibility(View.GONE);
                } else {
                    holder.llRemark.setVisibility(View.VISIBLE);
                    holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
                }
            }
            // With no planorderid, the label depends on prebillID: a "预" tag and prebillNo, or no
            // label row at all.
            if (TextUtils.isEmpty(obj.getPlanorderid())) {
                if (!TextUtils.isEmpty(obj.prebillID)) {
                    //预单
                    holder.llDgOrder.setVisibility(View.VISIBLE);
                    holder.tvDgType.setText("预");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                    holder.tvDgName.setText(StrUtil.nullToStr(obj.prebillNo));
                } else {
                    holder.llDgOrder.setVisibility(View.GONE);
                }
            } else {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                // The tag text and colours follow the planordertype codes "56", "156" and "256",
                // and the fbookname text is shown for any planordertype.
                if ("56".equals(obj.planordertype)) {
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                } else if ("156".equals(obj.planordertype)) {
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                } else if ("256".equals(obj.planordertype)) {
                    holder.tvDgType.setText("特价");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.tjsp_color));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_tjsp_bg));
                }
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
            }

            // Visibility is decided by SalesAttId, but the text shown is SalesAttName. A blank or
            // whitespace-only ID hides the row.
            if (TextUtils.isEmpty(StrUtil.nullToStr(obj.SalesAttId).trim())) {
                holder.llSalesAttId.setVisibility(View.GONE);
            } else {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
            }

            return view;
        }
    }

}
