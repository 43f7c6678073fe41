package com.miterex.dms.ui.activity.shop.v2;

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
import com.miterex.dms.ui.activity.shop.WarehouseAreaActivity;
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

public class ShopOrderSubmitV2Activity extends BaseActivity2{
    private UtilPopWindown utilPopWindown = new UtilPopWindown();
    private String id;
    private String select_ck;
    private PrebillLine mPrebillLineSel;
    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private int txtTop;
    private boolean IsShowPrice;
    private int showBatchYMD;

    /**
     * This adapter binds each PrebillLine in mPrebillMap. Row layout depends on the activity
     * fields txtTop, IsShowPrice and showBatchYMD, and the warehouse picker uses select_ck.
     */
    public class RecyclerViewPrebillAdapter extends RecyclerView.Adapter<RecyclerViewPrebillAdapter.PrebillViewHolder> {
        private OnItemClickPrebillListener mOnRecyclerViewItemClickListener;

        @Override
        public void onBindViewHolder(final PrebillViewHolder holder, final int position) {
            // The handlers below call mPrebillMap.get(position) with the position captured at bind
            // time, so they assume the list is not reordered between binds. Handlers that use obj
            // reach the same line object directly.
            final PrebillLine obj = mPrebillMap.get(position);

            // The price is formatted with grouping and two decimals; for example, 1234.5 becomes
            // "¥1,234.50".
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice, "#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            // ConFactor is shown with no decimals; for example, 12.0 is shown as "规格: 1x12".
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.UomCode));
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });
            holder.tvNum.setVisibility(View.GONE);

            // Expanded or collapsed state is stored on the line, not on the holder. A recycled
            // holder rebound to this line therefore shows the state the user last chose.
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

            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (obj.isHide) {
                        mPrebillMap.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mPrebillMap.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // The line quantity comes from loc_buy and is read-only here. When AttList is present,
            // it is shown alongside the read-only per-attribute counts.
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setCanEdit(false);
            boolean isAttFlag = false;
            if (obj.AttList != null && obj.AttList.size() > 0) {
                holder.shop_plus.setCanEdit(false);
                isAttFlag = true;
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind directly over obj.AttList. PurNum changes
                // made through setPurNum are on the same items the list displays.
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(final ViewHolder cHolder, final ShopNorm item, final int positionChild, View view) {
                        cHolder.setText(R.id.name, item.materAttributeName);

                        ShopPlusView plusView = (ShopPlusView) cHolder.getView(R.id.pop_plus);
                        plusView.setEditText(StrUtil.nullToInt(item.PurNum));
                        plusView.setCanEdit(false);
                        plusView.setEditAction();
                        plusView.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {

                            }
                        });
                        plusView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The model count changes before the listener is notified, so the
                                // listener sees the updated PurNum. This line handles PurNum only
                                // through the cut and add callbacks; the typed-text callback above
                                // does nothing.
                                mPrebillMap.get(position).AttList.get(positionChild).setPurNum(item.PurNum - 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mPrebillMap.get(position).AttList.get(positionChild).setPurNum(item.PurNum + 1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });

                    }
                });
            } else {
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            // Warehouse-area views are configured only for these four txtTop values. For any other
            // value this block leaves them as they are.
            if (txtTop == 101 || txtTop == 102
                    || txtTop == 201 || txtTop == 202) {
                if (isHasLocation()) {
                    holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
                } else {
                    holder.llWarehouseAreaAll.setVisibility(View.GONE);
                }
                // In this branch warehouseAreaList must be non-null, because size() is called on
                // it unconditionally. An empty list shows the add control; a non-empty list shows
                // the modify control.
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
                    public void onClick(View view) {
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

                holder.llWarehouseAreaAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent warehouseAreaIntent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        // MaterID is set explicitly from materid after the property copy, so the
                        // picker receives this line's material id.
                        basMaterielData.MaterID = obj.materid;
                        warehouseAreaIntent.putExtra("warehouseID", select_ck);
                        warehouseAreaIntent.putExtra("basMaterielData", basMaterielData);
                        // The line is remembered before the picker starts, so the result for
                        // request code 930 can be applied to this line. The modify handler below
                        // does the same.
                        mPrebillLineSel = obj;
                        startActivityForResult(warehouseAreaIntent, 930);
                    }
                });
                holder.llWarehouseAreaModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent warehouseAreaIntent = new Intent(ShopOrderSubmitV2Activity.this, WarehouseAreaActivity.class);
                        BasMaterielData basMaterielData = BeanUtil.copyPropertys(obj, BasMaterielData.class);
                        basMaterielData.MaterID = obj.materid;
                        warehouseAreaIntent.putExtra("warehouseID", select_ck);
                        warehouseAreaIntent.putExtra("basMaterielData", basMaterielData);
                        mPrebillLineSel = obj;
                        startActivityForResult(warehouseAreaIntent, 930);
                    }
                });
                if (isAttFlag) {
                    holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
                }

                // isAttFlag is reassigned above, so it cannot be captured by the anonymous
                // adapter. This final copy exists only so the adapter can read it.
                final boolean isAttFlagFinal = isAttFlag;
                holder.lvWarehouseAreaDetail.setAdapter(new CommonListAdapter<WarehouseAreaData>(activity, obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
                    @Override
                    public void convert(ViewHolder holder, WarehouseAreaData item, int position, View view) {
                        if (isAttFlagFinal) {
                            holder.setVisible(R.id.tvMaterAttribute, true);
                            holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
                        } else {
                            holder.setVisible(R.id.tvMaterAttribute, false);
                        }
                        holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
                        holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));

                    }
                });
            }


            setOnListtener(holder);
            // This runs once for every bound row, not once per list.
            freshBarPrice();
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.lineTotal.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                // The subtotal is UnitPrice times loc_buy. For example, 12.5 × 3 shows "¥37.50",
                // and 1234.5 × 2 shows "¥2,469.00". The row total shows the same value.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.UnitPrice * obj.loc_buy, "#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE keeps the price's space in the layout, so the row does not shift when
                // prices are hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            holder.ivMaterProm.setVisibility(View.GONE);
            holder.llRemark.setVisibility(View.GONE);
            holder.llDgOrder.setVisibility(View.VISIBLE);
            //预
            holder.tvDgType.setText("预");
            holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            holder.tvDgName.setText(StrUtil.nullToStr(obj.prebillNo));
            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);

            //批次---------------------
            if (obj.isMgmtBatch == 1 && (txtTop == 101 || txtTop == 102
                    || txtTop == 201 || txtTop == 202)) {
                holder.ll_add_modify_data.setVisibility(View.VISIBLE);
            } else {
                holder.ll_add_modify_data.setVisibility(View.GONE);
            }


            // A non-null ManufacturingDate means batch data already exists, so the modify control
            // replaces the add control. The expiry text is filled in but kept hidden.
            if (obj.ManufacturingDate != null) {
                holder.manufacturingDate.setText("生产日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate));
                holder.menuOverDate.setText("到期日期: " + CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManuOverDate));
                holder.menuOverDate.setVisibility(View.GONE);
                holder.ll_add_data.setVisibility(View.GONE);
                holder.ll_modify_data.setVisibility(View.VISIBLE);

            } else {
                holder.ll_add_data.setVisibility(View.VISIBLE);
                holder.ll_modify_data.setVisibility(View.GONE);
            }

            if (obj.isHideBatch) {
                holder.mgmt_batch_line.setVisibility(View.GONE);
                holder.list_hide_text_batch.setText("展开");
                holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
            } else {
                holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                holder.list_hide_text_batch.setText("收起");
                holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line_batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (obj.isHideBatch) {
                        obj.isHideBatch = false;
                        holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                        holder.list_hide_text_batch.setText("收起");
                        holder.list_hide_img_batch.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHideBatch = true;
                        holder.mgmt_batch_line.setVisibility(View.GONE);
                        holder.list_hide_text_batch.setText("展开");
                        holder.list_hide_img_batch.setImageResource(R.drawable.unfold);
                    }
                }
            });

            holder.add_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 1 opens the batch popup to add; mode 2, used by the modify button,
                    // opens it to modify.
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 1, showBatchYMD, false);
                }
            });


            holder.modify_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    utilPopWindown.showAddBatchByPrebillLine(activity, obj, 2, showBatchYMD, false);
                }
            });

            holder.llPxAdd.setVisibility(View.GONE);


        }

        /**
         * Click handlers are attached only if a listener is set when the row is bound. Rows bound
         * before the listener is set get no click handling until they are rebound.
         */
        protected void setOnListtener(final PrebillViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mPrebillMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }
}
