package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.miterex.dms.R;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    public boolean IsShowPrice;//是否显示价格
    public UtilPopWindown utilPopWindown = new UtilPopWindown();
    public int showBatchYMD;
    public String select_ck;
    private PrebillLine mPrebillLineSel;
    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private int txtTop;
    private String id;

    /**
     * Binds each PrebillLine in mPrebillMap to one row, with optional attribute counters,
     * warehouse areas and batch dates.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {
        private OnItemClickPrebillListener mOnRecyclerViewItemClickListener;

        @Override
        public void onBindViewHolder(final PrebillViewHolder holder, final int position) {
            final PrebillLine obj = mPrebillMap.get(position);
            // The pattern groups thousands with two decimals, so 1234.5 shows as "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice, "#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // The pattern drops decimals, so a ConFactor of 12.0 shows as "规格: 1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.UomCode));
            DMSImg.create().loadImage(ShopOrderSubmitActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });


            holder.tvNum.setVisibility(View.GONE);

            // Expand state is stored on the PrebillLine and not the holder, so a recycled holder
            // shows the right state when it is bound to another line.
            if(obj.isHide){
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);

                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);

            }else{
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);

                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }

            // The click flips the flag on the line and updates these views directly without
            // notifying the adapter, so the row is not rebound.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(obj.isHide){
                        mPrebillMap.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);

                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);

                    }else{
                        mPrebillMap.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // The line's quantity is shown read-only; attribute counters below carry their own
            // PurNum.
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setCanEdit(false);

            boolean _haveAddChild = false;

            if (obj.AttList != null && obj.AttList.size() > 0) {

                holder.shop_plus.setCanEdit(false);

                holder.show_attlist_line.setVisibility(View.VISIBLE);

                // The inner convert() parameter is also named holder, so the row holder is kept as
                // _holder for the +/- callbacks to hand to the listener.
                final RecyclerViewPrebillAdapter.PrebillViewHolder _holder = holder;

                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(final ViewHolder holder, final ShopNorm actitem, final int posChild, View itemView) {
                        holder.setText(R.id.name, actitem.materAttributeName);
                        ShopPlusView pop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(actitem.PurNum));
                        pop_plus.setCanEdit(false);
                        pop_plus.setEditAction();
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int total) {
                            }
                        });
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The change is written to the attribute entry in mPrebillMap (one
                                // less or one more than the bound PurNum), and the listener then
                                // gets the whole row's holder rather than the child row.
                                mPrebillMap.get(position).AttList.get(posChild).setPurNum(actitem.PurNum - 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(_holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mPrebillMap.get(position).AttList.get(posChild).setPurNum(actitem.PurNum + 1);
                                if (null != mOnRecyclerViewItemClickListener) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(_holder);
                                }
                            }
                        });
                    }
                });

                // Records that the attribute list was shown, which later decides the attribute
                // title and the attribute column in each area row.
                _haveAddChild = true;

            }else{
                holder.show_attlist_line.setVisibility(View.GONE);
            }


            // The warehouse area section is set up only for txtTop 101, 102, 201 and 202; for
            // other values these views are not touched in this method.
            if (txtTop == 101 || txtTop == 102 || txtTop == 201 || txtTop == 202) {
                if (isHasLocation()) {
                    holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
                } else {
                    holder.llWarehouseAreaAll.setVisibility(View.GONE);
                }
                // warehouseAreaList must be non-null here; an empty list shows the add button, a
                // non-empty one shows modify and the detail list.
                if (obj.warehouseAreaList.size() > 0) {
                    holder.llWarehouseAreaAddAll.setVisibility(View.GONE);
                    holder.llWarehouseAreaModifyAll.setVisibility(View.VISIBLE);
                } else {
                    holder.llWarehouseAreaAddAll.setVisibility(View.VISIBLE);
                    holder.llWarehouseAreaModifyAll.setVisibility(View.GONE);

                }
                if (obj.isHideWarehouseArea) {
                    holder.llWarehouseAreaDetail.setVisibility(View.GONE);
                    holder.llWarehouseAreaUdTxt.setText("展开");
                    holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
                } else {
                    holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                    holder.llWarehouseAreaUdTxt.setText("收起");
                    holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
                }
                holder.llWarehouseAreaUd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.isHideWarehouseArea) {
                            obj.isHideWarehouseArea = false;
                            holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                            holder.llWarehouseAreaUdTxt.setText("收起");
                            holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
                        } else {
                            obj.isHideWarehouseArea = true;
                            holder.llWarehouseAreaDetail.setVisibility(View.GONE);
                            holder.llWarehouseAreaUdTxt.setText("展开");
                            holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
                        }
                    }
                });

                // Add and modify open the same screen with the same request code 930; only the
                // visible button differs.
                holder.llWarehouseAreaAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopOrderSubmitActivity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        // MaterID is set by hand from materid after the property copy.
                        basMaterielData.MaterID = obj.materid;
                        intent.putExtra("warehouseID", select_ck);
                        intent.putExtra("basMaterielData", basMaterielData);
                        // The line that opened the area screen is kept here so the result for
                        // request code 930 can be matched back to it.
                        mPrebillLineSel = obj;
                        startActivityForResult(intent, 930);
                    }
                });

                holder.llWarehouseAreaModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopOrderSubmitActivity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        basMaterielData.MaterID = obj.materid;
                        intent.putExtra("warehouseID", select_ck);
                        intent.putExtra("basMaterielData", basMaterielData);
                        mPrebillLineSel = obj;
                        startActivityForResult(intent, 930);
                    }
                });

                if(_haveAddChild){
                    holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
                }else{
                    holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
                }

                // Final copy so the area-row adapter below can read the flag.
                final boolean isAttFlagFinal = _haveAddChild;
                holder.lvWarehouseAreaDetail.setAdapter(new CommonListAdapter<WarehouseAreaData>(activity,
                        obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
                    // This position is the area row's index and shadows the outer line position.
                    @Override
                    public void convert(final ViewHolder holder, final WarehouseAreaData item, final int position,
                                        final View itemView) {

                        if(isAttFlagFinal) {
                            holder.setVisible(R.id.tvMaterAttribute, true);
                            holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
                        }else{
                            holder.setVisible(R.id.tvMaterAttribute, false);
                        }
                        holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
                        holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));
                    }
                });
            }

            setOnListtener(holder);

            freshBarPrice();

            // Subtotal and total show the same figure, UnitPrice times loc_buy; 12.5 x 4 gives
            // "¥50.00", 1234.5 x 2 gives "¥2,469.00".
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.lineTotal.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));

                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, unlike GONE used for the other
                // price views.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            holder.ivMaterProm.setVisibility(View.GONE);
            // 其它布局隐藏
            holder.llRemark.setVisibility(View.GONE);
            // Every row is tagged with the "预" label and its prebillNo.
            holder.llDgOrder.setVisibility(View.VISIBLE);
            holder.tvDgType.setText("预");
            holder.tvDgType.setTextColor(getResources().getColor(
                    R.color.color_sub_yellow));
            holder.tvDgType.setBackground(getResources().getDrawable(
                    R.drawable.shape_label_corner_orange2));
            holder.tvDgName.setText(StrUtil.nullToStr(obj.prebillNo));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);

            //是否开启批次号管理（0:否 1:是）
            if (obj.isMgmtBatch ==1  &&  (txtTop == 101 || txtTop == 102 || txtTop == 201 || txtTop == 202 )) {
                // Batch controls appear only when isMgmtBatch is 1 and txtTop is one of the same
                // four values.
                holder.ll_add_modify_data.setVisibility(View.VISIBLE);
            } else {
                holder.ll_add_modify_data.setVisibility(View.GONE);
            }

            // A line with no manufacturing date offers the add button; once set, the modify button
            // and formatted date are shown, and the due date is formatted but kept hidden.
            if (null != obj.ManufacturingDate) {
                holder.ll_add_data.setVisibility(View.GONE);
                holder.ll_modify_data.setVisibility(View.VISIBLE);

                holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD,obj.ManufacturingDate));
                holder.menuOverDate.setText("到期日期: " + CommServiceUtil.batchnoFormat(showBatchYMD,obj.ManuOverDate));
                holder.menuOverDate.setVisibility(View.GONE);
            } else {
                holder.ll_add_data.setVisibility(View.VISIBLE);
                holder.ll_modify_data.setVisibility(View.GONE);
            }

            if(obj.isHideBatch){
                holder.mgmt_batch_line.setVisibility(View.GONE);

                holder.list_hide_text_batch.setText("展开");
                holder.list_hide_img_batch.setImageResource(R.drawable.unfold);

            }else{
                holder.mgmt_batch_line.setVisibility(View.VISIBLE);

                holder.list_hide_text_batch.setText("收起");
                holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(obj.isHideBatch){
                        obj.isHideBatch = false;
                        holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                        holder.list_hide_text_batch.setText("收起");
                        holder.list_hide_img_batch.setImageResource(R.drawable.put_away);

                    }else{
                        obj.isHideBatch = true;
                        holder.mgmt_batch_line.setVisibility(View.GONE);

                        holder.list_hide_text_batch.setText("展开");
                        holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
                    }
                }
            });

            holder.add_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add passes 1 and modify passes 2; both edit the batch on this PrebillLine.
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 1,showBatchYMD,false);
                }
            });
            holder.modify_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 2,showBatchYMD,false);
                }
            });

            holder.llPxAdd.setVisibility(View.GONE);
        }

        /**
         * Click handlers are attached only when a listener is already set, so rows bound before
         * the listener is assigned get none until they are bound again.
         */
        protected void setOnListtener(final PrebillViewHolder holder) {
            if (null != mOnRecyclerViewItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the ordinary click does not
                        // also fire.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count always comes from the same list onBindViewHolder reads.
            return mPrebillMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Same as the default, so every row uses one view type.
            return super.getItemViewType(position);
        }

    }
}
