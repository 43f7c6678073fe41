package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    private TextView tvName;
    private EditText tv_remark;
    private String id;
    private int txtTop;
    private String txtTopVer;
    private int txtTopMoudle;

    private CustomerData customerData;

    private String fh_time;
    private String orderKey;

    private int Isdiscountcost;

    private boolean isOver = false;

    private boolean IsShowPrice;

    private LinearLayout llRefresh;

    private double yhAmount;

    private List<OrderNoModel> orderNoList;
    private List<BasMaterielData> mSaleData;

    private boolean isWholeSaler;

    /**
     * Packs the order state for ShopDetailsResultActivity, which is started with request code 99.
     * isOver is set only after the launch call. Contact is always sent as an empty string.
     */
    private void commitData() {
        saveLog("commitData:");
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderGUID", orderKey);
        bundle.putSerializable("CustomerData", customerData);
        bundle.putString("Time", fh_time);
        bundle.putString("Contact", "");

        // replaceBlank is applied so the remark is sent without the blanks it strips.
        bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        bundle.putInt("txtTop", txtTop);
        bundle.putString("txtTopVer", txtTopVer);
        bundle.putInt("txtTopMoudle", txtTopMoudle);
        // Only the first entry of orderNoList is sent. With a null or empty list, orderNo and
        // orderId are left out of the bundle.
        if (orderNoList != null && orderNoList.size() > 0) {
            bundle.putString("orderNo", orderNoList.get(0).OrderNo);
            bundle.putString("orderId", orderNoList.get(0).OrderID);
        }
        bundle.putDouble("yhMoney", yhAmount);
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
        Intent it = new Intent(this, ShopDetailsResultActivity.class);
        it.putExtras(bundle);
        startActivityForResult(it, 99);
        isOver = true;


    }


    /**
     * targetList为原数据集合
     * <p>
     * srcData原数据
     * <p>
     * tarData修改后的数据
     */
    public void refMaterielBuyNum(List<BasMaterielData> targetList, BasMaterielData srcData, int buy_qty, boolean isExpendClick) {
        // Writes a new quantity for one line and updates the matching entry in targetList. A line
        // is identified by MaterID, LineType and isSmall together, so the same material in another
        // unit or line type is a separate entry. If nothing matches, srcData itself is changed and
        // later appended.
        BasMaterielData tarData = null;
        for (int i = 0; i < targetList.size(); i++) {
            //在原数据集合中查找
            if (srcData.MaterID.equals(targetList.get(i).MaterID) && srcData.LineType == targetList.get(i).LineType && srcData.isSmall == targetList.get(i).isSmall) {
                tarData = targetList.get(i);
                break;
            }
        }
        tarData = tarData == null ? srcData : tarData;
        // An expand click adds buy_qty to the current quantity; a null quantity counts as 0.
        // Otherwise buy_qty replaces the quantity.
        if (isExpendClick) {
            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                if (Isdiscountcost == 1 && (srcData.LineType == 11 || srcData.LineType == 12)) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            tarData.loc_buy = StrUtil.nullToInt(tarData.loc_buy) + buy_qty;

        } else {
            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                // This check runs before loc_buy is overwritten below. The refresh bar therefore
                // appears only when the entered quantity differs from the stored one.
                if (Isdiscountcost == 1 && (srcData.LineType == 11 || srcData.LineType == 12) && buy_qty != tarData.loc_buy) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            tarData.loc_buy = buy_qty;

        }
        // The discount rate follows srcData's unit. For example, 3 small units at smalDgDiscount
        // 1.5 give allDgDiscount 4.50.
        if (tarData.IsPLANOrder == 1) {
            if (txtTop != 103 && txtTop != 104 && txtTop != 301) {
                if (srcData.isSmall == 1) {
                    tarData.allDgDiscount = StrUtil.formatDouble(tarData.loc_buy * tarData.smalDgDiscount, "0.00");
                } else {
                    tarData.allDgDiscount = StrUtil.formatDouble(tarData.loc_buy * tarData.basDgDiscount, "0.00");
                }
            }
        }
        // Zero or negative quantities are clamped to 0 and are never added to targetList. An entry
        // that is already in the list stays there with quantity 0.
        if (tarData.loc_buy <= 0) {
            tarData.loc_buy = 0;
            tarData.ypxAmount = 0;
            srcData.ypxAmount = 0;
        } else {
            tarData.AttList = srcData.AttList;
            addShopDatas(targetList, srcData, tarData);
        }

    }

    //更新数据源集合中的商品数据
    private static void addShopDatas(List<BasMaterielData> shopDatasList, BasMaterielData product, BasMaterielData newProduct) {

        // Uses the same three-field key as the lookup in refMaterielBuyNum. The first match is
        // replaced; otherwise the product is appended.
        int position = -1;
        if (shopDatasList.size() > 0) {
            for (int i = 0; i < shopDatasList.size(); i++) {
                if (shopDatasList.get(i).MaterID.equals(product.MaterID) && product.LineType == shopDatasList.get(i).LineType && shopDatasList.get(i).isSmall == product.isSmall) {
                    position = i;
                    break;
                }
            }
        }

        if (position >= 0) {
            shopDatasList.set(position, newProduct);
        } else {
            shopDatasList.add(newProduct);
        }
    }

    private void freshItemPrice(BasMaterielData item, RecyclerViewPackageAdapter.RecycleViewHolder holder) {
        // This package subtotal uses SalePrice, not yhPrice.
        BigDecimal xjMoney = new BigDecimal("0.00");
        BigDecimal dNum = StrUtil.nullToBigDecimal(item.loc_buy);
        BigDecimal price = StrUtil.nullToBigDecimal(item.SalePrice);
        xjMoney = price.multiply(dNum);

        holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
    }

    private void freshItemPrice(BasMaterielData item, TextView tvTotalMoney, TextView tvTotal) {
        BigDecimal xjMoney = new BigDecimal("0.00");
        BigDecimal dNum = StrUtil.nullToBigDecimal(item.loc_buy);
        BigDecimal price = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));

        // Small-unit quantities are split into whole base units and a remainder. For example,
        // loc_buy 25 with ConFactor 12 gives 2 base units at price1 plus 1 small unit at yhPrice.
        if (item.isSmall == 1) {
            xjMoney = new BigDecimal("0.00");
            BigDecimal dd = new BigDecimal("0.00");
            BigDecimal ddff = new BigDecimal("0.00");
            int baseUnitNumTemp = (int) (item.loc_buy / item.ConFactor);
            int smallNumTemp = (int) (item.loc_buy % item.ConFactor);
            BigDecimal price1 = null;
            // price1 comes from mBasPrice when a price policy is set or the price was edited.
            // Otherwise it is PurchPrice for txtTop 101 or 102, and SalePrice in all other cases.
            if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                price1 = StrUtil.nullToBigDecimal(item.mBasPrice);
            } else {
                if (item.isModify) {
                    price1 = StrUtil.nullToBigDecimal(item.mBasPrice);
                } else {
                    if (txtTop == 101 || txtTop == 102) {
                        price1 = StrUtil.nullToBigDecimal(item.PurchPrice);
                    } else {
                        price1 = StrUtil.nullToBigDecimal(item.SalePrice);
                    }
                }
            }
            dd = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(baseUnitNumTemp).multiply(price1), "0.000000");
            ddff = StrUtil.formatBigDecimal(smallNumTemp * item.yhPrice, "0.000000");
            xjMoney = dd.add(ddff);
        } else {
            xjMoney = price.multiply(dNum);
        }
        // tvTotal shows the line subtotal before ypxAmount and combo gifts are added. tvTotalMoney
        // below shows the full amount.
        tvTotal.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        //组合累加
        xjMoney = xjMoney.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));

        // Gift rows in mSaleData belong to this line when their PMaterID equals its MaterID. They
        // are summed only for LineType 11.
        if (item.LineType == 11) {//组合促销（赠品累加）
            if (mSaleData != null) {
                for (int j = 0; j < mSaleData.size(); j++) {
                    BasMaterielData bItem = mSaleData.get(j);
                    if (item.MaterID.equals(bItem.PMaterID)) {
                        BigDecimal xjMoney1 = StrUtil.formatBigDecimal(bItem.yhPrice * bItem.loc_buy, "0.00");
                        xjMoney1 = xjMoney1.add(StrUtil.formatBigDecimal(bItem.ypxAmount, "0.00"));
                        xjMoney = xjMoney.add(xjMoney1);
                    }
                }
            }
        }
        item.xjMoney = StrUtil.nullToDouble(xjMoney);


        // Only the display gets the minus sign. item.xjMoney is stored unsigned.
        if ((item.LineType == 58 || item.LineType == 158) && (txtTop == 4 || txtTop == 5)) {
            tvTotalMoney.setText("－¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        } else {
            tvTotalMoney.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        }
        UtilMenTen.testLog("商品共计==" + xjMoney);
    }

    private void freshItemPrice(BasMaterielData item, TextView tvTotal) {
        BigDecimal xjMoney = new BigDecimal("0.00");
        BigDecimal dNum = StrUtil.nullToBigDecimal(item.loc_buy);
        BigDecimal price = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));
        if (item.isSmall == 1) {//辅助单位
            xjMoney = new BigDecimal("0.00");
            BigDecimal dd = new BigDecimal("0.00");
            BigDecimal ddff = new BigDecimal("0.00");
            int baseUnitNumTemp = (int) (item.loc_buy / item.ConFactor);
            int smallNumTemp = (int) (item.loc_buy % item.ConFactor);
            BigDecimal price1 = null;
            if (item.Pricepolicy != null && item.Pricepolicy.length() > 0) {
                // Unlike the two-TextView overload, the fallback here is always SalePrice,
                // whatever txtTop is.
                price1 = StrUtil.nullToBigDecimal(Double.valueOf(item.mBasPrice));

            } else if (item.isModify) {
                price1 = StrUtil.nullToBigDecimal(Double.valueOf(item.mBasPrice));

            } else {
                price1 = StrUtil.nullToBigDecimal(item.SalePrice);
            }
            dd = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(baseUnitNumTemp).multiply(price1), "0.000000");
            ddff = StrUtil.formatBigDecimal(smallNumTemp * item.yhPrice, "0.000000");
            xjMoney = dd.add(ddff);
        } else {
            xjMoney = price.multiply(dNum);
        }
        xjMoney = xjMoney.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));
        if (item.LineType == 11) {//组合促销（赠品累加）
            if (mSaleData != null) {
                for (BasMaterielData bItem : mSaleData) {
                    if (item.MaterID.equals(bItem.PMaterID)) {//组合促销对应赠品
                        xjMoney = xjMoney.add(StrUtil.formatBigDecimal(bItem.yhPrice * bItem.loc_buy, "0.00")).add(StrUtil.formatBigDecimal(bItem.ypxAmount, "0.00"));
                    }
                }
            }
        }
        item.xjMoney = StrUtil.nullToDouble(xjMoney);


        if ((item.LineType == 58 || item.LineType == 158) && (txtTop == 4 || txtTop == 5)) {
            tvTotal.setText("－¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        } else {
            tvTotal.setText("¥" + StrUtil.formatDoubleStr(xjMoney, "#,##0.00"));
        }

    }

    private void freshComboGift(BasMaterielComboPromotionData item, RecyclerViewComboPromotionAdapter.RecycleViewHolder holder) {
        // Cleared first so that rebinding the holder does not stack duplicate gift views.
        holder.llPromAdd.removeAllViews();
        double giftAmount = 0;
        if (item.comboPromotionGifts != null && item.comboPromotionGifts.size() > 0) {
            holder.llPromAdd.setVisibility(View.VISIBLE);
            View convertView = View.inflate(this, R.layout.combo_item_select1, null);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(item.MaterName);
            text = (TextView) convertView.findViewById(R.id.tvGiftNum);
            text.setVisibility(View.VISIBLE);
            text.setText("x" + item.loc_buy);
            holder.llPromAdd.addView(convertView);
            convertView.findViewById(R.id.ivCheckLabel).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.prom_line).setVisibility(View.VISIBLE);

            for (BasMaterielData basMaterielData : item.comboPromotionGifts) {
                // The gift value is SalePrice times qty per gift. For example, 2 gifts at 5.00 and
                // 1 at 3.00 give 13.00.
                giftAmount = giftAmount + (basMaterielData.SalePrice * basMaterielData.qty);
            }
            MyListView listView = (MyListView) convertView.findViewById(R.id.list_view);
            CommonListAdapter giftListAdapter = new CommonListAdapter<BasMaterielData>(activity, item.comboPromotionGifts, R.layout.combo_gift_item) {
                @Override
                public void convert(ViewHolder holder, final BasMaterielData item, int position, View convertView) {
                    String numDatas;
                    // UnitType "2" selects the smallest unit name; any other value uses the basic
                    // unit name.
                    String name = "2".equals(item.UnitType) ? item.SmallestUnitName : item.BasicUnitName;
                    String attName;
                    if (!TextUtils.isEmpty(item.SalesAttName)) {
                        attName = "/" + item.SalesAttName;
                    } else {
                        attName = "";
                    }
                    numDatas = item.qty + name + attName;
                    String xjMoney = "¥" + StrUtil.formatDoubleStr(item.qty * item.SalePrice, "#,##0.00");
                    // 不显示价格时价格栏显示数量
                    if (!IsShowPrice) {
                        xjMoney = numDatas;
                        numDatas = "";
                    }
                    holder.setText(R.id.tvName, item.MaterName + "   " + numDatas);
                    holder.setText(R.id.tvPrice, xjMoney);
                }


            };
            listView.setAdapter(giftListAdapter);
        } else {
            holder.llPromAdd.setVisibility(View.GONE);
        }
        // Always written, so a combo without gifts gets 0 rather than keeping an earlier amount.
        item.giftAmount = giftAmount;
    }

}
