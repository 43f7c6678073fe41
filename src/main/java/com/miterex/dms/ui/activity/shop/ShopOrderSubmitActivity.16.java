package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.CommBatch;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {
    private static final String ORDERGUID = "OrderGUID";

    public CustomerData customerData;
    /**
     * 界面类型
     */
    private int txtTop;
    private int txtTopMoudle;
    public CommBusinessCallback mAdapterRefCallback;
    /**
     * 回调类型，也可以用来回调Recyclerview.adapter的局部刷新
     */
    public String mAdapterRef;
    /**
     * 是批发商
     */
    public boolean isWholeSaler;
    /**
     * 是否显示价格
     */
    public boolean IsShowPrice;
    public int Isdiscountcost;
    private TextView tvName;
    /**
     * 交货日期
     */
    private String fh_time;
    private String orderKey;
    private EditText tv_remark;
    private String id;
    /**
     * 关联订单集合
     */
    private List<OrderNoModel> orderNoList;

    private List<BasMaterielData> mSaleData;

    /**
     * 用于返回提交信息
     */
    private double yhAmount;

    public int showBatchYMD;

    /**
     * 选中的仓库
     */
    public String select_ck;

    //判断是否已经提交到结果页
    private boolean isOver = false;

    public LinearLayout llRefresh;


    /**
     * 提交订单
     */
    private void commitData(){
        saveLog("commitData:");
        Bundle bundle=new Bundle();
        bundle.putSerializable(ORDERGUID,orderKey);
        bundle.putSerializable("CustomerData",customerData);
        bundle.putString("Time",fh_time);
        bundle.putString("Contact","");
        bundle.putString("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        bundle.putInt("txtTop", txtTop);
        bundle.putInt("txtTopMoudle", txtTopMoudle);
        // Only the first related order is passed on, even when more are listed.
        if (orderNoList != null && orderNoList.size() > 0) {
            bundle.putString("orderNo", orderNoList.get(0).OrderNo);
            bundle.putString("orderId", orderNoList.get(0).OrderID);
        }

        bundle.putDouble("yhMoney", yhAmount);

        bundle.putBoolean("isWholeSaler",isWholeSaler);

        bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
        Intent intent = new Intent(ShopOrderSubmitActivity.this, ShopDetailsResultActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 99);
        // Set after the result screen is started, to mark that the order has gone to the result
        // page.
        isOver = true;
    }

    /**
     * 加减商品，刷新数量
     * @param mSaleData
     * @param dateItem
     * @param count
     * @param isAdd    true 表示数字相加  false 表示直接替换数量
     */
    public void refMaterielBuyNum(List<BasMaterielData> mSaleData,BasMaterielData dateItem,int count,boolean isAdd){
        //找对应的对象
        BasMaterielData dataItem = null;
        // A line is identified by MaterID together with LineType, so one material can appear once
        // per line type. When nothing matches, the passed item itself is updated and added.
        for (int i = 0; i < mSaleData.size(); i++) {
            if (dateItem.MaterID.equals(mSaleData.get(i).MaterID)) {
                if(dateItem.LineType==mSaleData.get(i).LineType){
                    dataItem=mSaleData.get(i);
                    break;
                }
            }
        }
        //查询不到，直接采用修改对象本身
        if(dataItem==null) {
            dataItem=dateItem;
        }

        if(isAdd){
            if(txtTop==1||txtTop==4||txtTop==103||txtTop==301){
                // The refresh bar appears only for types 1, 4, 103 and 301, when Isdiscountcost is
                // 1 and the line is type 11 or 12.
                if(Isdiscountcost==1&&(dateItem.LineType==11||dateItem.LineType==12)){
                    llRefresh.setVisibility(View.VISIBLE);
                }else
                llRefresh.setVisibility(View.GONE);
            }else
            llRefresh.setVisibility(View.GONE);
            dataItem.loc_buy=StrUtil.nullToInt(dataItem.loc_buy)+count;
        }else {
            if(txtTop==1||txtTop==4||txtTop==103||txtTop==301){
                // In replace mode the count is compared with the quantity from before this call,
                // because loc_buy is assigned only on the next branch line.
                if(Isdiscountcost==1&&(dateItem.LineType==11||dateItem.LineType==12)&&(count==0||count!=dataItem.loc_buy)){
                    llRefresh.setVisibility(View.VISIBLE);
                }else
                llRefresh.setVisibility(View.GONE);
            }else
            llRefresh.setVisibility(View.GONE);
            dataItem.loc_buy=count;
        }

        //计算优惠额
        if(dataItem.IsPLANOrder==1&&txtTop!=103&&txtTop!=301) {
            // The rate is picked by the passed item's isSmall. Example: loc_buy 3 with a rate of
            // 1.5 gives allDgDiscount 4.50.
            if (dateItem.isSmall == 1){
                //折扣金额
                dataItem.allDgDiscount = StrUtil.formatDouble((dataItem.loc_buy) * dataItem.smalDgDiscount, "0.00");
            }else {
                dataItem.allDgDiscount = StrUtil.formatDouble((dataItem.loc_buy) * dataItem.basDgDiscount, "0.00");
            }

        }

        // A zero or negative quantity is clamped to 0 and the item stays in the list instead of
        // being removed. ypxAmount is cleared on both the list entry and the passed item.
        if (dataItem.loc_buy <= 0) {
            dataItem.loc_buy = 0;
            dataItem.ypxAmount = 0;
            dateItem.ypxAmount =0;
        } else {
            dataItem.AttList = dateItem.AttList;
            addShopDatas(mSaleData, dateItem, dataItem);

        }
        //核对折让金额
        if (txtTop == 101 || txtTop == 102) {
            dateItem.jsDiscount();
        }
    }

    /**
     * 加入商品到列表
     */
    private static void addShopDatas(List<BasMaterielData> shopDatas,BasMaterielData dateItem, BasMaterielData dataItem) {
        // Replaces the first entry with the same MaterID and LineType, otherwise appends. Going
        // through here keeps one entry per pair.
        int index=-1;
        if (shopDatas.size() > 0) {
            for (int i = 0; i < shopDatas.size(); i++) {
                if(shopDatas.get(i).MaterID.equals(dateItem.MaterID)&&dateItem.LineType==shopDatas.get(i).LineType){
                    index = i;
                    break;
                }
            }
        }
        if(index>=0){
            shopDatas.set(index, dataItem);
        }else {
            shopDatas.add(dataItem);
        }
    }

    //计算商品价格总额
    public static HashMap<String, BigDecimal> jsItemPrice(int txtTop,List<BasMaterielData> shopDatas,BasMaterielData dataItem) {
        return jsItemPrice(txtTop,shopDatas,dataItem,0);
    }
    /**
     *
     * @param txtTop
     * @param shopDatas
     * @param dataItem
     * @param tag 0-回写商品小计   1-不回写小计，零头金额按两位小数计算
     * @return
     */
    public static HashMap<String, BigDecimal> jsItemPrice(int txtTop,List<BasMaterielData> shopDatas,BasMaterielData dataItem,int tag) {
        HashMap<String, BigDecimal> countPrice = new HashMap<>();
        BigDecimal price_xj = new BigDecimal("0.00");
        BigDecimal price_hj = new BigDecimal("0.00");
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(dataItem.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(dataItem.yhPrice,"0.000000"));
        if (dataItem.isSmall == 1) {
            BigDecimal dataItemPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPriceAll = new BigDecimal("0.00");
            // For small units the quantity is split into whole basic units and leftover small
            // units; ConFactor must be non-zero. Example: loc_buy 25 with ConFactor 12 gives k=2
            // and b=1, so the subtotal is 2 × basic price + 1 × yhPrice.
            int k=(int) (dataItem.loc_buy/dataItem.ConFactor);
            int b= (int) (dataItem.loc_buy%dataItem.ConFactor);
            if(dataItem.Pricepolicy!=null&&dataItem.Pricepolicy.length()>0){
                // A price policy or a manual edit takes priority and uses mBasPrice. Otherwise
                // types 101/102 price by PurchPrice and all others by SalePrice.
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else if(dataItem.isModify){
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else{
            	if(txtTop==101||txtTop==102){
            		dataItemPrice = StrUtil.nullToBigDecimal(dataItem.PurchPrice);
                }else{
                	dataItemPrice = StrUtil.nullToBigDecimal(dataItem.SalePrice);
                }
            }

            dataItemPrice=StrUtil.nullToBigDecimal(k).multiply(dataItemPrice);
            dataItemSmallPrice=StrUtil.formatBigDecimal(dataItemPrice,"0.000000");
            dataItemSmallPriceAll=StrUtil.formatBigDecimal(b * dataItem.yhPrice,"0.000000");
            // tag 1 rounds the leftover small-unit amount to two decimals and does not write the
            // subtotal back.
            if(tag==1){
                dataItemSmallPriceAll=StrUtil.formatBigDecimal(b*dataItem.yhPrice,"0.00");
            }
            price_xj =dataItemSmallPrice.add(dataItemSmallPriceAll);
        } else {
            price_xj = yhPrice.multiply(loc_buy);

        }
        // Keeps the subtotal from before any discount for xjMoneyNoDis; the later subtractions
        // return new values and leave this one as it is.
        BigDecimal price_xj_noDis = price_xj.add(new BigDecimal(0));

        //可编辑促销折扣时，扣减折扣
        if (ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)) {
            double promDisc=ShopOrderSubmitUtil.getPromDisc(shopDatas,dataItem);
            // new BigDecimal(double) keeps the exact binary value of the double, so results can
            // carry long decimal tails until they are formatted. The line discount is always
            // subtracted; only the promotion discount can be skipped.
            price_xj = price_xj.subtract(new BigDecimal(dataItem.discount));
            //折扣已修改或物料已编辑时，不再扣减促销折扣
            if(dataItem.isDiscountModify || dataItem.isEditMater)
                promDisc=0d;
            price_xj=price_xj.subtract(new BigDecimal(promDisc));
        }
        price_hj = price_xj.add(new BigDecimal(0));

        //加总换购金额及关联子物料金额
        BigDecimal ypxAmount = StrUtil.formatBigDecimal(dataItem.ypxAmount, "0.00");
        BigDecimal yPriceAdds = new BigDecimal(0);
        yPriceAdds = yPriceAdds.add(ypxAmount);
        // A LineType 11 line also takes in each entry whose PMaterID equals its MaterID. Each
        // child adds its yhPrice × loc_buy and its ypxAmount, each rounded to two decimals.
        if (dataItem.LineType == 11) {
            if (shopDatas != null) {
                for (BasMaterielData d : shopDatas) {
                    if (dataItem.MaterID.equals(d.PMaterID)) {
                        yPriceAdds = yPriceAdds.add(StrUtil.formatBigDecimal(d.yhPrice * d.loc_buy, "0.00")).add(StrUtil.formatBigDecimal(d.ypxAmount, "0.00"));
                    }
                }
            }
        }

        // 合计=小计+附加金额
        price_hj = price_hj.add(yPriceAdds);
        if(tag!=1){
            //storage ItemSubtotal
            dataItem.xjMoney = StrUtil.nullToDouble(price_hj);
            // The stored subtotals are taken before loc_discountAmount is removed below, so for
            // 101/102 they never include that amount. xjMoneyNoDis uses the amount from before any
            // discount, plus the linked amounts.
            dataItem.xjMoneyNoDis = StrUtil.nullToDouble(price_xj_noDis.add(yPriceAdds));
        }

        if(txtTop==101||txtTop==102){
            BigDecimal items = new BigDecimal(dataItem.loc_discountAmount);
            price_xj = price_xj.subtract(items);
            price_hj = price_hj.subtract(items);
        }
        countPrice.put("price_xj", price_xj);
        countPrice.put("price_hj", price_hj);
        return countPrice;
    }

    /**
     * 刷新商品小计
     *
     * @param txtTop
     * @param shopDatas
     * @param dataItem
     * @param tvPrice
     * @param moneyTv
     */
    public static void freshItemPrice(int txtTop, List<BasMaterielData> shopDatas, BasMaterielData dataItem, TextView tvPrice, TextView moneyTv) {
        // This first call is made for its side effect: with tag 0 it writes xjMoney and
        // xjMoneyNoDis back to the item. Its results are then replaced by the tag 1 call, which
        // only feeds the display.
        HashMap<String, BigDecimal> countPrice = jsItemPrice(txtTop, shopDatas, dataItem);
        BigDecimal price_xj = countPrice.get("price_xj");
        BigDecimal price_hj = countPrice.get("price_hj");

        HashMap<String, BigDecimal> countPrice1 = jsItemPrice(txtTop, shopDatas, dataItem,1);
        price_xj = countPrice1.get("price_xj");
        price_hj = countPrice1.get("price_hj");

        // moneyTv shows the amount before linked amounts are added; tvPrice shows the total
        // including them.
        moneyTv.setText("¥"+StrUtil.formatDoubleStr(price_xj, "#,##0.00"));


        // Return gift lines show a leading minus sign only for types 4 and 5. The amount itself
        // stays positive.
        if (dataItem.LineType == 58 || dataItem.LineType == 158 || StrUtil.nullToInt(dataItem.loc_orderType) == 53) {//退货赠品
            if (txtTop == 4 || txtTop == 5) {
                tvPrice.setText("－¥" + StrUtil.formatDoubleStr(price_hj, "#,##0.00"));
            } else
                tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_hj, "#,##0.00"));
        } else
            tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_hj, "#,##0.00"));
        UtilMenTen.testLog("商品共计==" + price_hj);
    }

    /**
     * 刷新商品小计
     *
     * @param dataItem
     * @param tvPrice
     */
    public void freshItemPrice(BasMaterielData dataItem, TextView tvPrice) {
        freshItemPrice(txtTop, mSaleData, dataItem, tvPrice);
    }

    /**
     * 刷新商品小计
     *
     * @param txtTop
     * @param shopDatas
     * @param dataItem
     * @param tvPrice
     */
    public static void freshItemPrice(int txtTop, List<BasMaterielData> shopDatas, BasMaterielData dataItem, TextView tvPrice) {
        // This variant applies no discounts, always uses SalePrice when no policy or edit is set,
        // and always writes xjMoney.
        BigDecimal price_file = new BigDecimal("0.00");
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(dataItem.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(dataItem.yhPrice, "0.000000"));
        if (dataItem.isSmall == 1) {
            BigDecimal dataItemPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPrice = new BigDecimal("0.00");
            BigDecimal dataItemSmallPriceAll = new BigDecimal("0.00");
            int k=(int) (dataItem.loc_buy/dataItem.ConFactor);
            int b= (int) (dataItem.loc_buy%dataItem.ConFactor);
            if(dataItem.Pricepolicy!=null&&dataItem.Pricepolicy.length()>0){
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else if(dataItem.isModify){
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.mBasPrice);
            }else{
                dataItemPrice=StrUtil.nullToBigDecimal(dataItem.SalePrice);
            }
            dataItemPrice=StrUtil.nullToBigDecimal(k).multiply(dataItemPrice);
            dataItemSmallPrice=StrUtil.formatBigDecimal(dataItemPrice,"0.000000");
            dataItemSmallPriceAll=StrUtil.formatBigDecimal(b * dataItem.yhPrice,"0.000000");
            price_file =dataItemSmallPrice.add(dataItemSmallPriceAll);
        } else {
            price_file = yhPrice.multiply(loc_buy);
        }
        price_file = price_file.add(StrUtil.formatBigDecimal(dataItem.ypxAmount, "0.00"));

        if (dataItem.LineType == 11) {
            if (shopDatas != null) {
                for (BasMaterielData d : shopDatas) {
                    if (dataItem.MaterID.equals(d.PMaterID)) {
                        price_file = price_file.add(StrUtil.formatBigDecimal(d.yhPrice * d.loc_buy, "0.00")).add(StrUtil.formatBigDecimal(d.ypxAmount, "0.00"));
                    }
                }
            }
        }
        dataItem.xjMoney = StrUtil.nullToDouble(price_file);

        if (dataItem.LineType == 58 || dataItem.LineType == 158 || StrUtil.nullToInt(dataItem.loc_orderType) == 53) {//退货赠品
            if (txtTop == 4 || txtTop == 5) {
                tvPrice.setText("－¥" + StrUtil.formatDoubleStr(price_file, "#,##0.00"));
            } else
                tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_file, "#,##0.00"));
        } else
            tvPrice.setText("¥" + StrUtil.formatDoubleStr(price_file, "#,##0.00"));
    }

    /**
     * 刷新商品赠品
     *
     * @param comboHolder
     */
    private void freshComboGift(BasMaterielComboPromotionData basPromData,
                                RecyclerViewComboPromotionAdapter.RecycleViewHolder comboHolder) {
        // Old views are removed first, so binding the same holder again does not stack gift rows.
        comboHolder.llPromAdd.removeAllViews();
        double promPrice=0;
        if (basPromData.comboPromotionGifts != null && basPromData.comboPromotionGifts.size() > 0) {
            comboHolder.llPromAdd.setVisibility(View.VISIBLE);
            View view = View.inflate(this, R.layout.combo_item_select1, null);
            TextView tvPromName = view.findViewById(R.id.text);
            tvPromName.setText(basPromData.MaterName);
            TextView tvGiftNum = view.findViewById(R.id.tvGiftNum);
            tvGiftNum.setVisibility(View.VISIBLE);
            tvGiftNum.setText("x" + basPromData.loc_buy);
            comboHolder.llPromAdd.addView(view);

            view.findViewById(R.id.ivCheckLabel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.prom_line).setVisibility(View.VISIBLE);

            //累计赠品金额
            for (final BasMaterielData proMaterFinal : basPromData.comboPromotionGifts) {
                // For UnitType "2" the gift amount uses SmallPrice, otherwise SalePrice. With no
                // gifts, giftAmount is reset to 0.
                double dj=proMaterFinal.SalePrice*proMaterFinal.loc_buy;
                if("2".equals(proMaterFinal.UnitType))
                    dj=proMaterFinal.SmallPrice*proMaterFinal.loc_buy;
                promPrice+=dj;
            }

            MyListView listView = view.findViewById(R.id.list_view);
            listView.setAdapter(new CommonListAdapter<BasMaterielData>(activity, basPromData.comboPromotionGifts, R.layout.combo_gift_item) {
                @Override
                public void convert(ViewHolder holder, final BasMaterielData proMaterFinal, int position, View itemView) {
                    String unit="2".equals(proMaterFinal.UnitType)? proMaterFinal.SmallestUnitName:proMaterFinal.BasicUnitName;
                    String attrName = TextUtils.isEmpty(proMaterFinal.SalesAttName) ? "" : "/" + proMaterFinal.SalesAttName;
                    String desTxt = (proMaterFinal.loc_buy + unit + attrName);

                    double dj=proMaterFinal.SalePrice*proMaterFinal.loc_buy;
                    if("2".equals(proMaterFinal.UnitType))
                        dj=proMaterFinal.SmallPrice*proMaterFinal.loc_buy;

                    String priceStr = "¥" + StrUtil.formatDoubleStr(dj, "#,##0.00");
                    //显示价格时，数量描述移到名称后，价格栏显示金额；否则价格栏显示数量描述
                    String nameSuffix = "";
                    String priceText = desTxt;
                if (IsShowPrice) {
                   nameSuffix = desTxt;
                   priceText = priceStr;
                }
                    holder.setText(R.id.tvName, proMaterFinal.MaterName+"   "+nameSuffix);
                    holder.setText(R.id.tvPrice, priceText);

                    View prom_line = holder.getView(R.id.prom_item_line);
                    LinearLayout commodityDateGift = prom_line.findViewById(R.id.llManufacturingDateGift);
                    if (proMaterFinal != null) {
                    // The production date row is shown only for types 1 and 2 and never for a
                    // wholesaler.
                    if ((txtTop == 1 || txtTop == 2) && !isWholeSaler) {
                        final TextView tvManufacturingDate= prom_line.findViewById(R.id.tvManufacturingDateGift);
                    //需要批次且商品为批次管理时，显示必填标记
                    if (isBatchRequired(txtTop)&&proMaterFinal.isMgmtBatch == 1) {
                        prom_line.findViewById(R.id.tvManufacturingDateMustGift).setVisibility(View.VISIBLE);
                    }
                        commodityDateGift.setVisibility(View.VISIBLE);
                        tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, proMaterFinal.ManufacturingDate)));
                        commodityDateGift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Batch-managed gifts outside type 2 open the batch stock picker,
                                // and mAdapterRef tells the result which adapter to refresh. All
                                // others get a plain date popup.
                                if (txtTop != 2 && proMaterFinal.isMgmtBatch == 1) {
                                    initMaterBatchnoStock(proMaterFinal, select_ck, proMaterFinal.ManufacturingDate);
                                    mAdapterRef = "RecyclerViewComboPromotionAdapter";
                                    mAdapterRefCallback = new CommBusinessCallback() {
                                        @Override
                                        public void callback(JsonResult result) {
                                            BasMaterielData basMaterielData = (BasMaterielData) result.getDatas();
                                        }
                                    };
                                } else {
                                    UtilPopWindown utilPopWindown = new UtilPopWindown();
                                    CommBatch b = new CommBatch();
                                    b.ManufacturingDate = proMaterFinal.ManufacturingDate;
                                    utilPopWindown.showCommSignBatch(ShopOrderSubmitActivity.this.activity, b, "请选择生产日期", showBatchYMD, new UtilPopWindown.OnTimeChangeByCommBatchListener() {
                                        @Override
                                        public void onTimeChange(CommBatch m, PopupWindow window) {
                                            if (BtnDBClickUtil.isFastDoubleClick())
                                                return;
                                            // An empty date is rejected and the popup stays open
                                            // so a date must be chosen.
                                            if (TextUtils.isEmpty(m.ManufacturingDate)) {
                                                DialogUtil.showToast("请选择生产日期");
                                                return;
                                            }
                                            proMaterFinal.ManufacturingDate = m.ManufacturingDate;
                                            tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, proMaterFinal.ManufacturingDate)));
                                            if (window != null) {
                                                window.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        commodityDateGift.setVisibility(View.GONE);
                    }
                    } else {
                        commodityDateGift.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            comboHolder.llPromAdd.setVisibility(View.GONE);
        }
        basPromData.giftAmount=promPrice;
    }
}
