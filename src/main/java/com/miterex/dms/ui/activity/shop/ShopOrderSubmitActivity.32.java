package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {
  public String mAdapterRef; //区分哪个适配器回传

  private String id;
  private TextView tvName;

  public boolean IsShowPrice;
  public boolean isWholeSaler;
  private int txtTop;
  public String select_ck;
  public int showBatchYMD;
  /**
   * Keyed by the material ID with "11" appended, e.g. MaterID 305 gives "30511"; the same key is
   * used for the barcode count and the barcode screen.
   */
  public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

  private List<DgOrderLine> mDgMap = new ArrayList<>();

  /**
   * 提交订单 适配器
   */
  public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {

    private OnItemClickDgListener mOnRecyclerViewItemClickListener;

    @Override
    public void onBindViewHolder(DgViewHolder holder, int position) {
      // The click handlers below capture this position and write back through
      // mDgMap.get(position), so they point at the right line only while the list is rebound after
      // any insert or removal.
      DgOrderLine data = mDgMap.get(position);

      // "#,##0.00" groups thousands and keeps two decimals, e.g. 1234.5 shows "¥1,234.50".
      holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.UnitPrice, "#,##0.00"));
      holder.tvMaterName.setText(data.MaterName);   // 商品名称
      holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(data.MaterCode));
      // The "0" pattern drops decimals, e.g. a factor of 12.0 shows "1x12".
      holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
      holder.tvUnitLabel.setText(StrUtil.nullToStr(data.UomCode));
      DMSImg.create().loadImage(ShopOrderSubmitActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
      holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PictureGalleryMainAct.showOnePhoto(activity, data.ThumbnailMaterPhotoURL);
        }
      });

      holder.tvNum.setVisibility(View.GONE);

      // The fold state is kept on the line itself, so a recycled row shows the state last chosen
      // for that line.
      if (data.isHide) {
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
          if (data.isHide) {
            // Views are updated directly, with no notify call, so only this row changes.
            mDgMap.get(position).isHide = false;
            holder.view_norm_line.setVisibility(View.VISIBLE);
            holder.norm_listview.setVisibility(View.VISIBLE);
            holder.list_hide_text.setText("收起");
            holder.list_hide_img.setImageResource(R.drawable.put_away);
          } else {
            mDgMap.get(position).isHide = true;
            holder.view_norm_line.setVisibility(View.GONE);
            holder.norm_listview.setVisibility(View.GONE);
            holder.list_hide_text.setText("展开");
            holder.list_hide_img.setImageResource(R.drawable.unfold);
          }
        }
      });

      holder.shop_plus.setEditText(data.loc_buy);
      // The line quantity is display-only; counts change only through the attribute rows below.
      holder.shop_plus.setCanEdit(false);

      if (data.AttList != null && data.AttList.size() > 0) {
        holder.shop_plus.setCanEdit(false);
        holder.show_attlist_line.setVisibility(View.VISIBLE);
        holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, data.AttList, R.layout.shop_pop_list_item) {
          @Override
          public void convert(final ViewHolder helper, final ShopNorm item, final int positionChild, View convertView) {
            helper.setText(R.id.name, item.materAttributeName);
            final ShopPlusView popPlus = (ShopPlusView) helper.getView(R.id.pop_plus);
            popPlus.setEditText(StrUtil.nullToInt(item.PurNum));
            popPlus.setCanEdit(false);
            popPlus.setEditAction();
            popPlus.setOnTextChange(new ShopPlusView.OnTextChange() {
              @Override
              public void editChange(int num) {
              }
            });
            popPlus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
              @Override
              public void cutAction() {
                // The new count is stored before the listener is told, so the listener reads the
                // updated value.
                int num = item.PurNum - 1;
                mDgMap.get(position).AttList.get(positionChild).setPurNum(num);
                if (mOnRecyclerViewItemClickListener != null) {
                  mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                }
              }

              @Override
              public void addAction() {
                int num = item.PurNum + 1;
                mDgMap.get(position).AttList.get(positionChild).setPurNum(num);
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

      // Click and long-click listeners are attached only if a listener is already set when the row
      // binds.
      setOnListtener(holder);

      freshBarPrice();

      if (IsShowPrice) {
        holder.llTotal.setVisibility(View.VISIBLE);
        holder.tvCurrPrice.setVisibility(View.VISIBLE);
        if (data.ypxList != null && data.ypxList.size() > 0) {
          holder.lineTotal.setVisibility(View.VISIBLE);
          holder.llXj.setVisibility(View.VISIBLE);
        } else {
          holder.lineTotal.setVisibility(View.GONE);
          holder.llXj.setVisibility(View.GONE);
        }
        // The subtotal adds the gift amount to the line amount, e.g. 12.50 x 4 + 3.00 shows
        // "¥53.00"; the total below leaves the gift amount out.
        holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(data.UnitPrice * data.loc_buy + data.ypxAmount
                , "#,##0.00"));
        holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(data.UnitPrice * data.loc_buy, "#,##0.00"));
      } else {
        holder.llTotal.setVisibility(View.GONE);
        holder.tvCurrPrice.setVisibility(View.INVISIBLE);
        holder.tvOriginPrice.setVisibility(View.GONE);
        holder.llXj.setVisibility(View.GONE);
        holder.lineTotal.setVisibility(View.GONE);
      }

      if (data.SalesCategoryID == 12) {  // 赠品促销
        holder.ivMaterProm.setVisibility(View.VISIBLE);
        holder.ivMaterProm.setImageResource(R.drawable.zeng);
      } else {
        holder.ivMaterProm.setVisibility(View.GONE);
      }

      // The barcode panel shows only for txtTop 4 and lines with barcode tracking on; the count is
      // the size of the stored list, or 0 when there is none.
      if (txtTop == 4 && data.istrackbarcode == 1) {  //条码管理
        holder.llTmgz.setVisibility(View.VISIBLE);
        holder.lineTmgz.setVisibility(View.VISIBLE);
        List<BarCodeModel> list = barCodeMap.get(data.MaterID + "11");
        if (list != null && list.size() > 0) {
          holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
        } else {
          holder.tvBarCodeNum.setText("0");
        }
      } else {
        holder.llTmgz.setVisibility(View.GONE);
        holder.lineTmgz.setVisibility(View.GONE);
      }
      holder.llTmgz.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new Sjdd_barcode();
          Bundle bundle = new Bundle();
          bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(data.MaterID + "11"));
          // Expects the lookup to return at least one record; an empty result throws at get(0)
          // before the barcode screen opens.
          BasMaterielData materData = (BasMaterielData) BasMaterielData.getListBasMaterielByArrStr(
                  "'" + data.MaterID + "'", 11).get(0);
          materData.yhPrice = data.UnitPrice;
          materData.loc_buy = data.loc_buy;
          // Line type 11 matches the "11" key suffix and the lookup argument above.
          materData.LineType = 11;
          bundle.putSerializable("materData", materData);
          Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_barcodeAct.class);
          intent.putExtras(bundle);
          // The result comes back through onActivityResult under request code 1312.
          startActivityForResult(intent, 1312);
        }
      });

      // Hidden by default here; it is shown again further down only when the line has a remark.
      holder.llRemark.setVisibility(View.GONE);
      holder.llDgOrder.setVisibility(View.VISIBLE);
      // 订后、折后
      if (data.ordertype == 56) {
        holder.tvDgType.setText("订");
        holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
        holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
      } else if (data.ordertype == 156) {
        holder.tvDgType.setText("折");
        holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
      }
      holder.tvDgName.setText(StrUtil.nullToStr(data.fbookname));

      holder.llAdd.setVisibility(View.GONE);
      // 套餐
      holder.llPackage.setVisibility(View.GONE);

      // 赠品
      holder.llPxAdd.removeAllViews();
      if (data.ypxList != null && data.ypxList.size() > 0) {
        holder.llPxAdd.setVisibility(View.VISIBLE);
        for (int i = 0; i < data.ypxList.size(); i++) {
          BasMaterielData ypxData = data.ypxList.get(i);
          View view = View.inflate(ShopOrderSubmitActivity.this, R.layout.order_mater_ypx, null);
          TextView tvName = (TextView) view.findViewById(R.id.tvName);
          tvName.setText(StrUtil.nullToStr(ypxData.MaterName));
          TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
          if (IsShowPrice) {
            tvAmount.setVisibility(View.VISIBLE);
            tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypxData.totalamountDis, "#,##0.00"));
          } else {
            tvAmount.setVisibility(View.GONE);
          }
          holder.llPxAdd.addView(view);
        }
      } else {
        holder.llPxAdd.setVisibility(View.GONE);
      }

      // 销售属性
      if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
        if (TextUtils.isEmpty(StrUtil.nullToStr(data.SalesAttId).trim())) {
          holder.llSalesAttId.setVisibility(View.GONE);
          getResources().getColor(R.color.sales_att_color);
        } else {
          holder.llSalesAttId.setVisibility(View.VISIBLE);
          getResources().getColor(R.color.sales_att_sel_color);
          holder.tvSalesAttId.setText(StrUtil.nullToStr(data.SalesAttName));
        }
        holder.llSalesAttId.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Sales attributes on this screen are read-only, so a tap only shows this message.
            DialogUtil.showToast("当前商品不能修改销售属性");
            if (txtTop == 702) {
            }
          }
        });
      }

      String remark = data.Remark;
      if (TextUtils.isEmpty(remark)) {
        holder.llRemark.setVisibility(View.GONE);
      } else {
        holder.llRemark.setVisibility(View.VISIBLE);
        holder.etRemark.setVisibility(View.GONE);
        holder.tvRemark.setVisibility(View.VISIBLE);
      }
      holder.tvRemark.setText(remark);

      // 生产日期 批发商不显示
      if ((txtTop == 1 || txtTop == 2) && !isWholeSaler) {
        holder.llManufacturingDate.setVisibility(View.VISIBLE);

        if (isBatchRequired(txtTop) && data.isMgmtBatch == 1) {
          holder.tvManufacturingDateMust.setVisibility(View.VISIBLE);
        }
        holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil
                .batchnoFormat(showBatchYMD, data.ManufacturingDate)));
        holder.llManufacturingDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Batch-managed lines, except when txtTop is 2, choose from stock batches; all others
            // get a free date picker.
            if ((txtTop != 2 && data.isMgmtBatch == 1)) {
              initMaterBatchnoStockByDg(data, select_ck, data.ManufacturingDate);
              // Marks this adapter as the source, so the batch result is applied to the order
              // lines.
              mAdapterRef = "RecyclerViewDgAdapter";
            } else {
              UtilPopWindown utilPopWindown = new UtilPopWindown();
              CommBatch batch = new CommBatch();
              data.ManufacturingDate = batch.ManufacturingDate;
              utilPopWindown.showCommSignBatch(activity, batch, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                @Override
                public void onTimeChange(CommBatch commBatch, PopupWindow popWin) {
                  // Ignores a quick second confirm, so the date is not saved twice.
                  if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                  }
                  // An empty date is rejected and the popup stays open.
                  if (TextUtils.isEmpty(commBatch.ManufacturingDate)) {
                    DialogUtil.showToast("请选择生产日期");
                    return;
                  }

                  // 保存生产日期 到商品
                  data.ManufacturingDate = commBatch.ManufacturingDate;
                  holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil
                          .batchnoFormat(showBatchYMD, data.ManufacturingDate)));

                  if (popWin != null) {
                    popWin.dismiss();
                  }
                }
              });
            }
          }
        });
      } else {
        holder.llManufacturingDate.setVisibility(View.GONE);
      }
    }

    protected void setOnListtener(final DgViewHolder holder) {
      if (mOnRecyclerViewItemClickListener != null) { //点击和长点击 处理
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
            // Returning true consumes the long press, so no click follows it.
            return true;
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      // The count comes from the shared mDgMap list, so changes to that list need a notify call to
      // show.
      return mDgMap.size();
    }

    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }
  }
}
