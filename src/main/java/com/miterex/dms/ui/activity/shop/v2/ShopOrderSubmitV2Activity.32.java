package com.miterex.dms.ui.activity.shop.v2;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private int txtTop;

    private LinearLayout llRefresh;

    private String id;

    private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();
    protected List<BasMaterielData> mBuyData;

    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;

    //是否可改价
    private boolean IsModifyPrice;
    private boolean IsShowPrice;

    private int Isdiscountcost;

    private boolean IsmgmtBottleboxdepositByDb;//是否开启可设置是否存押瓶箱

    private List<BasMaterielData> addDatas = new ArrayList<BasMaterielData>();

    //条码跟踪集合List
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

    //当前选择销售属性的品项及其所在列表
    private BasMaterielData mBasMaterielSel;
    private String mAdapterRef;

    //是否跳过押瓶箱的修改
    private boolean skipYpx = false;

    /**
     * Binds the gift rows in mGiftDatas. Each row is tied to its matching purchase record in
     * addDatas for quantity, remark, barcode and deposit data.
     */
    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

        @Override
        public void onBindViewHolder(final GiftViewHolder holder, final int position) {
            final BasMaterielData obj = mGiftDatas.get(position);

            // The last row hides its divider.
            if (mGiftDatas.size() - 1 == position) {
                holder.fa_id_line.setVisibility(View.GONE);
            } else {
                holder.fa_id_line.setVisibility(View.VISIBLE);
            }

            // Only rows with isSale 0 look for a matching record in addDatas. The match is the
            // first entry with the same MaterID and the same isSmall unit flag. Otherwise buyObj
            // stays null.
            BasMaterielData bufBuyObj=null;
            if(obj.isSale == 0){
                for (int i = 0; i < addDatas.size(); i++) {
                    final BasMaterielData bufO4 = addDatas.get(i);
                    if (bufO4.MaterID.equals(obj.MaterID) && bufO4.isSmall == obj.isSmall) {
                        bufBuyObj = bufO4;
                        break;
                    }
                }
            }

            final BasMaterielData buyObj = bufBuyObj;

            // The quantity shown is the matching record's loc_buy, not the gift row's own value.
            // It is 0 when there is no match.
            int bufLocBuy=buyObj!=null?StrUtil.nullToInt(buyObj.loc_buy):0;

            holder.tvCurrPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor,"0"));

            holder.llRemark.setVisibility(View.VISIBLE);
            if(txtTop==201||txtTop==202||txtTop==301){
                holder.llRemark.setVisibility(View.GONE);
            }
            // The tag is set before setText below because setText fires every watcher still
            // attached to this recycled view. Each watcher compares the tag with its own MaterID,
            // so watchers left from earlier bindings return early and only this item's watcher
            // writes the remark.
            holder.etRemark.setTag(obj.MaterID);
            final TextView etRemarkFinal=holder.etRemark;
            holder.etRemark.setText(StrUtil.nullToStr(buyObj.remark));
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!StrUtil.nullToStr(etRemarkFinal.getTag()).equals(obj.MaterID)){
                        return;
                    }
                    String remark=s.toString();
                    // The remark is kept on both the gift row and its matching purchase record, so
                    // either list carries it onward.
                    obj.remark=StrUtil.nullToStr(remark);

                    if(buyObj!=null){
                        buyObj.remark=StrUtil.nullToStr(remark);
                    }

                }
            });

            String smTwo = "";
            // The unit label follows isSmall: 1 uses the smallest unit name, and anything else
            // uses the basic unit name.
            if (obj.isSmall== 1) {
                smTwo = StrUtil.nullToStr(obj.SmallestUnitName);
            } else {
                smTwo = StrUtil.nullToStr(obj.BasicUnitName);
            }
            holder.tvUnitLabel.setText(smTwo);


            String url = obj.ThumbnailMaterPhotoURL;
            DMSImg.create().loadImage(ShopOrderSubmitV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), url);

            //图片点击查看大图
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });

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

            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(obj.isHide){
                        // The flag is written to the stored item, not only to the views, so a
                        // rebind of this row keeps it expanded or collapsed.
                        mGiftDatas.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    }else{
                        mGiftDatas.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // 显示计划数量,与下单数量不同时加删除线
            if (txtTop == 729 || txtTop == 702) {
                holder.tvPlanqty.setVisibility(View.VISIBLE);
                holder.tvPlanqty.setText(buyObj.planqty + smTwo);
                if (buyObj.planqty != bufLocBuy) {
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.tvPlanqty.setPaintFlags(holder.tvPlanqty.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }

            holder.shop_plus.setEditText(bufLocBuy);

            // When the item has attributes, the main stepper is read-only. Its value becomes the
            // sum that totalNUm computes over AttList, and the per-attribute steppers drive the
            // count.
            if(obj.AttList != null && obj.AttList.size() > 0){
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(ShopOrderSubmitV2Activity.this.activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder1, final ShopNorm shopNorm, final int positionChild, View convertView) {
                        holder1.setText(R.id.name, shopNorm.materAttributeName);
                        final ShopPlusView pop_plus = (ShopPlusView) holder1.getView(R.id.pop_plus);
                        pop_plus.setEditText(StrUtil.nullToInt(shopNorm.PurNum));
                        pop_plus.setCanEdit(true);
                        pop_plus.setEditAction();
                        pop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int myCount) {
                                mGiftDatas.get(position).AttList.get(positionChild).setPurNum(myCount);
                                holder.shop_plus.setEditText(totalNUm(mGiftDatas.get(position).AttList));
                                // A count that differs from loc_buy drops both the manual price
                                // flag and the edited flag. For example, with loc_buy 5 and a new
                                // count of 6, both flags clear. For non-planned rows, or txtTop
                                // 103, 104 or 301, yhPrice and mBasPrice are then reset to 0.0.
                                if(!(myCount == obj.loc_buy)){
                                    obj.isModify = false;
                                    obj.isEditMater = false;
                                }
                                if ((obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) && !obj.isModify && !obj.isEditMater) {
                                    obj.yhPrice = 0.0;
                                    obj.mBasPrice = 0.0;
                                }

                                // The attribute total is written back through mBuyData here. The
                                // plain stepper below writes through addDatas instead.
                                refMaterielBuyNum(mBuyData, mGiftDatas.get(position), totalNUm(mGiftDatas.get(position).AttList),false);
                                // The refreshes run after the quantity update so that the total on
                                // the next lines uses the new yhPrice and loc_buy. For example,
                                // 12.50 × 4 shows as "¥50.00".
                                freshItemPrice(obj, holder.tvXj);
                                freshBottleBox();
                                freshGiftYpx(obj, holder);
                                freshBarPrice();
                                holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice*obj.loc_buy,"#,##0.00"));
                                if(IsShowPrice){
                                    if (obj.isModify) {
                                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                        holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                                    } else if (obj.isEditMater) {
                                        if (obj.yhPrice != null && obj.yhPrice != 0) {
                                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                            holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                                        } else {
                                            holder.tvOriginPrice.setVisibility(View.GONE);
                                        }
                                    } else {
                                        holder.tvOriginPrice.setVisibility(View.GONE);
                                    }
                                }

                            }
                        });
                        pop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The attribute count moves by one from the value shopNorm holds.
                                // The listener is notified with the outer row holder.
                                mGiftDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum-1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mGiftDatas.get(position).AttList.get(positionChild).setPurNum(shopNorm.PurNum+1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            }else{
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            holder.shop_plus.setEditAction();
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
                public void editChange(int myCount) {
                    // getAdapterPosition returns -1 when the row has been removed or a layout is
                    // pending. Indexing mGiftDatas with it would throw.
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理
                    BasMaterielData objBuf = mGiftDatas.get(posInt);
                    if(!(myCount == objBuf.loc_buy)){
                        objBuf.isModify = false;
                        objBuf.isEditMater = false;
                    }
                    if ((objBuf.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) && !objBuf.isModify && !objBuf.isEditMater) {
                        objBuf.yhPrice = 0.0;
                        objBuf.mBasPrice = 0.0;
                    }
                    refMaterielBuyNum(addDatas, objBuf, myCount,false);
                    freshItemPrice(objBuf, holder.tvXj);
                    freshBottleBox();
                    freshGiftYpx(objBuf, holder);
                    freshBarPrice();
                    freshSaleYpxByBottleAmount(objBuf,buyObj,holder);
                    holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(objBuf.yhPrice*objBuf.loc_buy,"#,##0.00"));
                    if(IsShowPrice) {
                        if (objBuf.isModify) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                        } else if (objBuf.isEditMater) {
                            if (objBuf.yhPrice != null && objBuf.yhPrice != 0) {
                                holder.tvOriginPrice.setVisibility(View.VISIBLE);
                                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                            }else{
                                holder.tvOriginPrice.setVisibility(View.GONE);
                            }
                        }else {
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        }
                    }
                }
            });

            setOnListtener(holder);

            int priv=View.GONE;
            // Because && binds tighter than ||, txtTop 103, 104 or 301 makes the button visible
            // even when IsModifyPrice is false. The "可改价" block further down sets this visibility
            // again, and its result is the one that stays.
            if (IsModifyPrice&&obj.IsPLANOrder==0||txtTop == 103 || txtTop == 104 || txtTop == 301){
                priv=View.VISIBLE;
            }

            holder.ivModifyPrice.setVisibility(priv);

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理
                    showModifyPriceDialog(obj, posInt, mRecyclerViewGiftApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理
                    showModifyXjDialog(obj, posInt, mRecyclerViewGiftApter);
                }
            });

            // Bottle-box, gift deposit, bar price and item price are recomputed on every bind, so
            // totals follow any change made while the row was off screen.
            freshBottleBox();
            freshGiftYpx(obj, holder);
            freshBarPrice();
            freshItemPrice(obj, holder.tvXj);
            //金额显示
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // The line-amount area is shown only when the item has deposit data (hasYpx 1) and
                // prices are visible.
                if (obj.hasYpx == 1) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                }else{
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }
                holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy,"#,##0.00"));
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            //可改价
            if (IsModifyPrice && (obj.IsPLANOrder != 1 || txtTop == 103 || txtTop == 104 || txtTop == 301)
                    && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)
                    && txtTop != 729 && txtTop != 702) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);

                // The line-amount edit button is made visible only outside txtTop 103, 104 and
                // 301.
                if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                    holder.ivModifyXj.setVisibility(View.VISIBLE);
                }

                //显示划线售价
                if (obj.isModify) {
                    if (IsShowPrice) {
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                    }
                } else if (obj.isEditMater) {
                    if (IsShowPrice) {
                        if (obj.yhPrice != null && obj.yhPrice != 0) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                        }else{
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            } else {
                //不可改价
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            // Every row in this list is marked with the gift badge.
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.zeng);

            //条码跟踪按钮的显示
            if (txtTop == 4&&obj.istrackbarcode==1) {
                holder.llTmgz.setVisibility(View.VISIBLE);
                holder.lineTmgz.setVisibility(View.VISIBLE);
                List<BarCodeModel> list = barCodeMap.get(obj.MaterID+obj.LineType);
                if (list != null&&list.size() > 0) {
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
                }else{
                    holder.tvBarCodeNum.setText("0");
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    data.putSerializable("materData", buyObj);
                    Intent intent = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_barcodeAct.class);
                    intent.putExtras(data);
                    // Request code 132 marks the return from the barcode screen. The current
                    // barcode list and the matching purchase record are passed along.
                    startActivityForResult(intent, 132);

                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posInt = holder.getAdapterPosition();
                    if (posInt == -1) return;//位置无效时不处理

                    // The refresh bar appears only when Isdiscountcost is 1 and the deleted line
                    // is type 11 or 12, under txtTop 1, 4, 103, 104 or 301. In every other case it
                    // is hidden.
                    if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                        if (Isdiscountcost == 1&&(obj.LineType==11||obj.LineType==12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        }else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    }else {
                        llRefresh.setVisibility(View.GONE);
                    }

                    // Order matters here. The gift object must be read by index and removed from
                    // addDatas before mGiftDatas.remove(posInt) drops it. The barcode entry is
                    // then cleared with the same MaterID plus LineType key.
                    addDatas.remove(mGiftDatas.get(posInt));
                    mGiftDatas.remove(posInt);
                    barCodeMap.remove(obj.MaterID + obj.LineType);

                    // A full refresh rebinds every row. This renews the positions captured by
                    // listeners, since later rows have shifted up by one.
                    mRecyclerViewGiftApter.notifyDataSetChanged();

                    freshBottleBox();
                    freshBarPrice();
                }
            });

            // 售价显示
            if (IsShowPrice) {
                // Planned rows hide the struck price unless txtTop is 103, 104 or 301. Rows with
                // no manual price and no price policy show it only when yhPrice is non-zero.
                if (obj.IsPLANOrder == 1&&txtTop != 103 && txtTop != 104 && txtTop != 301) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else if (!obj.isModify&&(obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0)) {
                    if (obj.yhPrice == null || obj.yhPrice == 0) {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }else{
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                    }
                } else{
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(0.0,"#,##0.00"));
                }
            }

            //定购单标志
            if (obj.IsPLANOrder == 1&&txtTop != 103 && txtTop != 104 && txtTop != 301) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            //销售属性
            if (txtTop == 103 || txtTop == 104 || txtTop == 301||txtTop==1||txtTop==2|| txtTop == 4||txtTop==5||txtTop==702) {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                // Binding marks the item as using a locally chosen sales attribute for these
                // txtTop values.
                obj.isLocalSalesAtt =true;
                if (TextUtils.isEmpty(obj.SalesAttId)) {
                    holder.tvSalesAttId.setText("");
                } else {
                    holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
                }

                holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected item and the adapter name are stored so that the chosen
                        // attribute can be applied back to the row in this list.
                        mBasMaterielSel=obj;
                        mAdapterRef="RecyclerViewGiftAdapter";
                        selectOrderSalesAttribute();
                    }
                });
            }

            //押瓶箱是否存押
            if (IsmgmtBottleboxdepositByDb&&!skipYpx&&(txtTop == 103 || txtTop == 104 || txtTop == 301)) {
                holder.llIsMgmtDepositAll.setVisibility(View.VISIBLE);

                if (buyObj.IsMgmtDeposit == null) {
                    buyObj.IsMgmtDeposit = 1;
                }
                ImageView ivIsMgmtDeposit = holder.ivIsMgmtDeposit;

                if (buyObj.IsMgmtDeposit == 1) {
                    ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
                } else {
                    ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
                }

                if(!freshSaleYpxByBottleAmount(obj,buyObj,holder).isUseYpx){
                    holder.llIsMgmtDepositAll.setVisibility(View.GONE);
                }

                holder.llIsMgmtDeposit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle flips IsMgmtDeposit between 0 and 1 on the matching purchase
                        // record, not on the gift row.
                        if (buyObj.IsMgmtDeposit == 1) {
                            buyObj.IsMgmtDeposit = 0;
                        } else {
                            buyObj.IsMgmtDeposit = 1;
                        }

                        if (buyObj.IsMgmtDeposit == 1) {
                            ivIsMgmtDeposit.setImageResource(R.drawable.icon_success);
                        } else {
                            ivIsMgmtDeposit.setImageResource(R.drawable.icon_select_gray);
                        }

                    }
                });
            }
        }
    }
}
