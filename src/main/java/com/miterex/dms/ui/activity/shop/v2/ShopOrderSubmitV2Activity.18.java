package com.miterex.dms.ui.activity.shop.v2;

import android.view.View;
import android.widget.TextView;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    
    /*底部处理订单的价格start*/

    protected List<BasMaterielData> mBuyData;
    // 主界面底部处理订单的往退数量
    private TextView tvTypeNum, tv_spts, tvSumPrice, tvSalePrice, tv_allprice, tvFpxPrice
            , tvFpxSymbol, tvFjgPrice, tvFjgSymbol, tvTotalAmount
            , tvYhSymbol, tvZkSymbol, tvDiscPrice;
    // 优惠的金额
    private double yhAmount;
    /*底部处理订单的价格end*/

    private int txtTop = 0;
    private boolean isDms2Tms = false;
    private double discAmount = 0d;
    private double discountcost=0d;
    private List<BasMaterielData> addDatas = new ArrayList<>();

    private BigDecimal ysPrice;

    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private List<BasMaterielData> mSaleData;
    private List<SFA_Order_Line> mCxData = new ArrayList<>();
    private List<DgOrderLine> mDgMap = new ArrayList<>();
    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private double TotalDiscount;
    private boolean IsShowPrice;
    
        //判断种类
    private HashMap<String, Object> mTypeData = new HashMap<String, Object>();

    /**
     * Finds the line with the same MaterID and LineType. With duplicates, the last match wins
     * because the loop never breaks. If nothing matches, the passed object itself is changed.
     * basMaterielData.MaterID must not be null.
     */
    public static void refMaterialBuyPrice(List<BasMaterielData> mData, BasMaterielData basMaterielData, double price){
        BasMaterielData oldBasMaterielData=null;
        for(int i=0;i<mData.size();i++){
            if(basMaterielData.MaterID.equals(mData.get(i).MaterID)){
                if(mData.get(i).LineType==basMaterielData.LineType){
                    oldBasMaterielData=mData.get(i);
                }
            }
        }
        if(oldBasMaterielData==null){
            oldBasMaterielData=basMaterielData;
        }
        oldBasMaterielData.yhPrice=price;
        oldBasMaterielData.isModify=true;
        // A non-positive quantity is clamped to 0, and the line is then not passed on to
        // addShopDatas.
        if(oldBasMaterielData.loc_buy<=0)
            oldBasMaterielData.loc_buy=0;
        else
            addShopDatas(mData,basMaterielData,oldBasMaterielData);
    }

    /**
     * 计算底部显示信息
     */
    private void freshBarPrice() {
        // mTypeData is cleared on each refresh and keyed by material ID. The same material
        // appearing in several lists is therefore counted once, and the last put replaces earlier
        // entries. Its size is the variety count shown at the bottom.
        mTypeData.clear();
//      *** 更新底部价格 start ***

        // 往货数量
        BigDecimal lcsp = new BigDecimal("0");
        // 回收数量
        BigDecimal hssp = new BigDecimal("0");
        // 商品金额
        BigDecimal spje = new BigDecimal("0.00");
        // 优惠金额
        BigDecimal yhje = new BigDecimal("0.00");
        //回收商品金额
        BigDecimal hssAllPrie = new BigDecimal("0.00");
        //返券商品金额
        BigDecimal fjgMondAllPrie = new BigDecimal("0.00");
        // 应收金额
        BigDecimal yingsMondAmount = new BigDecimal("0.00");
        // Rebuilds every bottom-bar total from scratch in a fixed order. All sources feed lcsp,
        // the quantity shown in tv_spts.
        if(mDgMap!=null&&mDgMap.size()>0){
            for(int i=0;i<mDgMap.size();i++){
                DgOrderLine dgOrderLine=mDgMap.get(i);
                // Each discount is rounded to 0.00 per line before summing, so the total can
                // differ slightly from rounding the raw sum.
                yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(dgOrderLine.allDgDiscount), "0.00"));
                lcsp = lcsp.add(StrUtil.nullToBigDecimal(Integer.valueOf(dgOrderLine.loc_buy)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(dgOrderLine.UnitPrice*dgOrderLine.loc_buy)));
                // Prebill lines below add no ypxAmount, unlike these lines.
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(dgOrderLine.ypxAmount)));

                mTypeData.put(dgOrderLine.MaterID, dgOrderLine);//put现在的
            }
        }
        if(mPrebillMap!=null&&mPrebillMap.size()>0){
            for(int i=0;i<mPrebillMap.size();i++){
                PrebillLine prebillLine=mPrebillMap.get(i);
                yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(prebillLine.allDgDiscount), "0.00"));
                lcsp = lcsp.add(StrUtil.nullToBigDecimal(Integer.valueOf(prebillLine.loc_buy)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(prebillLine.UnitPrice*prebillLine.loc_buy)));

                mTypeData.put(prebillLine.materid, prebillLine);//put现在的
            }
        }

        //组合产品优惠
        BigDecimal comboPromotionDiscount = new BigDecimal("0.00");//组合产品优惠共享金额
        if(comboPromotionList!=null&&comboPromotionList.size()>0){
            for(int i=0;i<comboPromotionList.size();i++){
                BasMaterielComboPromotionData materiel=comboPromotionList.get(i);
                yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(materiel.allDgDiscount), "0.00"));
                lcsp = lcsp.add(StrUtil.nullToBigDecimal(Integer.valueOf(materiel.loc_buy)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(materiel.comboPromotionPriceAll)));
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(materiel.ypxAmount)));

                mTypeData.put(materiel.MaterID, materiel);//put现在的


                // Cost-sharing sale items inside combos are summed at loc_buy × SalePrice. That
                // sum is added to the shown discount and subtracted from the receivable.
                for(final BasMaterielData basMaterielComboPromotion:materiel.comboPromotionBuys){
                    List<BasMaterielData> saleData=basMaterielComboPromotion.comboPromotionMSaleData;
                    for (final BasMaterielData materielData : saleData) {
                        BigDecimal mLocBuy = StrUtil.nullToBigDecimal(materielData.loc_buy);
                        BigDecimal mSalePrice;
                        mSalePrice = StrUtil.nullToBigDecimal(materielData.SalePrice);
                        if (materielData.iscostsharing == 1) {
                            comboPromotionDiscount = comboPromotionDiscount.add((mLocBuy.multiply(mSalePrice)));
                        }
                    }

                }

            }
        }

        if(mCxData!=null&&mCxData.size()>0){
            for(int i=0;i<mCxData.size();i++){
                SFA_Order_Line cxData=mCxData.get(i);
                BigDecimal mLocBuy = StrUtil.nullToBigDecimal(cxData.getQTY());
                BigDecimal mSalePrice = StrUtil.nullToBigDecimal(cxData.getUnitPrice());
                lcsp = lcsp.add(mLocBuy);
                // 修改后的价格总和
                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(cxData.totalamountDis)));

                spje = spje.add(StrUtil.nullToBigDecimal(Double.valueOf(cxData.ypxAmount)));

                mTypeData.put(cxData.getMaterID(), cxData);//put现在的
            }
        }
        // 计算回收价
        for (BasMaterielData basData : recycleData ) {

            BigDecimal mLocBuy = StrUtil.nullToBigDecimal(basData.loc_buy);
            BigDecimal mSalePrice = StrUtil.nullToBigDecimal(basData.yhPrice);
            lcsp = lcsp.add(mLocBuy);
            //回收数量
            hssp=hssp.add(mLocBuy);
            //回收优惠
            yhje=yhje.add(StrUtil.formatBigDecimal(Double.valueOf(basData.discount), "0.00"));
            if (basData.isSmall == 1) {
                BigDecimal smallAmount = new BigDecimal("0.00");
                BigDecimal smallPrice = new BigDecimal("0.00");
                smallPrice = smallAmount;
                // For small-unit lines the quantity is split into whole big units and a remainder.
                // For example, loc_buy 25 with ConFactor 12 gives 2 big units priced at mBasamount
                // each, plus 1 leftover unit priced at yhPrice. The two parts are rounded to 0.00
                // separately before they are added.
                int fpxAmount =
                        (int) (basData.loc_buy / basData.ConFactor);// 运算的大单位数量
                int fqAmount =
                        (int) (basData.loc_buy % basData.ConFactor);// 大单位满足后其余的欠货

                final BigDecimal mBasamount;// 大单位的价格

                // The big-unit price comes from mBasPrice whenever a price policy is set or the
                // line was edited. Otherwise it falls back to SalePrice. The same rule is repeated
                // for the cap, buy and add lists and must stay in step with them.
                if(basData.Pricepolicy!=null&&basData.Pricepolicy.length() > 0){
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                }else if(basData.isModify){
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                }else{
                    mBasamount =
                            StrUtil.nullToBigDecimal(basData.SalePrice);
                }

                BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                        .nullToBigDecimal(fpxAmount));// 整理数量的总价
                BigDecimal fqPrice =
                        StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                // 订单总商品的金额
                hssAllPrie = hssAllPrie.add(smallPrice);
            } else {
                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                hssAllPrie = hssAllPrie.add(hsj);//循环获取
            }
            mTypeData.put(basData.MaterID, basData);//put现在的

        }


        for (BasMaterielData basData : capData) {
            BigDecimal mLocBuy = StrUtil.nullToBigDecimal(
                    basData.loc_buy);
            BigDecimal mSalePrice = StrUtil.nullToBigDecimal(
                    basData.yhPrice);
            lcsp = lcsp.add(mLocBuy);
            //回收数量
            hssp = hssp.add(mLocBuy);
            //回收优惠
            yhje = yhje.add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.discount), "0.00"));
            if (basData.isSmall == 1) {
                BigDecimal smallAmount = new BigDecimal("0.00");
                BigDecimal smallPrice = new BigDecimal("0.00");
                smallPrice = smallAmount;
                int fpxAmount =
                        (int) (basData.loc_buy / basData
                                .ConFactor);// 运算的大单位数量
                int fqAmount =
                        (int) (basData.loc_buy % basData
                                .ConFactor);// 大单位满足后其余的欠货

                final BigDecimal mBasamount;// 大单位的价格

                if (basData.Pricepolicy != null && basData.Pricepolicy.length() > 0) {
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                } else if (basData.isModify) {
                    mBasamount =
                            StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));
                } else {
                    mBasamount =
                            StrUtil.nullToBigDecimal(basData.SalePrice);
                }

                BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                        .nullToBigDecimal(fpxAmount));// 整理数量的总价
                BigDecimal fqPrice =
                        StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                // 订单总商品的金额
                fjgMondAllPrie = fjgMondAllPrie.add(smallPrice);
            } else {
                BigDecimal csMondAmount =
                        mLocBuy.multiply(StrUtil.nullToBigDecimal(basData.yhPrice));
                fjgMondAllPrie = fjgMondAllPrie.add(csMondAmount);//循环获取
            }
            mTypeData.put(basData.MaterID, basData);//put现在的
        }

        // mBuyData is iterated without a null check, so it must be set before this runs.
        for (BasMaterielData basData: mBuyData) {

            BigDecimal orderQty = StrUtil.nullToBigDecimal(basData.loc_buy);
            BigDecimal salePrice = new BigDecimal("0.000000");
            // Category 71 lines are priced at SalePrice; all others use the edited price yhPrice.
            if (basData.SalesCategoryID==71) {
                salePrice = StrUtil.nullToBigDecimal(basData.SalePrice);
            } else {
                salePrice = StrUtil.nullToBigDecimal(basData.yhPrice);
            }

            lcsp = lcsp.add(orderQty);
            hssp = hssp.add(orderQty);
            //往货优惠
            yhje = yhje.add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.discount), "0.00")).add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.allDgDiscount), "0.00"));
            // Lines of type 58 entered while txtTop is 4 or 5 are totalled as recycled amount, not
            // goods amount. That total is later subtracted from the receivable, and no ypxAmount
            // is added for them.
            if (basData.LineType == 58&&(txtTop == 4||txtTop == 5)) {//输入的\往货没有包涵赠品修改
                if (basData.isSmall == 1) {
                    BigDecimal smallAmount = new BigDecimal("0.00");
                    BigDecimal smallPrice = new BigDecimal("0.00");
                    smallPrice = smallAmount;
                    int fpxAmount =
                            (int) (basData.loc_buy / basData
                                    .ConFactor);// 运算的大单位数量
                    int fqAmount =
                            (int) (basData.loc_buy % basData
                                    .ConFactor);// 大单位满足后其余的欠货

                    final BigDecimal mBasamount;// 大单位的价格

                    if (basData.Pricepolicy != null&&basData.Pricepolicy.length() > 0){
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else if (basData.isModify) {
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else {
                        mBasamount =
                                StrUtil.nullToBigDecimal(basData.SalePrice);
                    }
                    BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                            .nullToBigDecimal(fpxAmount));// 整理数量的总价
                    BigDecimal fqPrice =
                            StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                    fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                    smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                    // 订单总商品的金额
                    hssAllPrie = hssAllPrie.add(smallPrice);
                } else {
                    BigDecimal hsj = orderQty.multiply(salePrice);
                    hssAllPrie = hssAllPrie.add(hsj);//循环获取
                }

            } else {
                if (basData.isSmall == 1) {
                    BigDecimal smallAmount = new BigDecimal("0.00");
                    BigDecimal smallPrice = new BigDecimal("0.00");

                    smallPrice = smallAmount;
                    int fpxAmount =
                            (int) (basData.loc_buy / basData
                                    .ConFactor);// 运算的大单位数量
                    int fqAmount =
                            (int) (basData.loc_buy % basData
                                    .ConFactor);// 大单位满足后其余的欠货

                    final BigDecimal mBasamount;// 大单位的价格

                    if (basData.Pricepolicy != null&&basData.Pricepolicy.length() > 0){
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else if (basData.isModify) {
                        mBasamount =
                                StrUtil.nullToBigDecimal(Double.valueOf(basData.mBasPrice));//重新定价
                    } else {
                        mBasamount =
                                StrUtil.nullToBigDecimal(basData.SalePrice);
                    }

                    BigDecimal fpxPrice = mBasamount.multiply(StrUtil
                            .nullToBigDecimal(fpxAmount));// 整理数量的总价
                    BigDecimal fqPrice =
                            StrUtil.formatBigDecimal(fqAmount * basData.yhPrice, "0.00");// 欠货数量的总价
                    fpxPrice = StrUtil.formatBigDecimal(fpxPrice, "0.00");
                    smallPrice = smallPrice.add(fpxPrice).add(fqPrice);
                    // 订单总商品的金额
                    spje = spje.add(smallPrice);
                } else {
                    BigDecimal hsj = orderQty.multiply(salePrice);
                    spje = spje.add(hsj);//循环获取
                }
                spje = spje.add(
                        StrUtil.formatBigDecimal(
                                Double.valueOf(basData.ypxAmount), "0.00"));

            }
            mTypeData.put(basData.MaterID, basData);//put现在的


        }


        for (final BasMaterielData basData : addDatas) {
            BigDecimal mLocBuy = StrUtil.nullToBigDecimal(basData.loc_buy);
            BigDecimal mSalePrice;
            mSalePrice = StrUtil.nullToBigDecimal(basData.yhPrice);

            lcsp = lcsp.add(mLocBuy);
            hssp = hssp.add(mLocBuy);
            //往货优惠
            yhje = yhje.add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.discount), "0.00")).add(StrUtil.formatBigDecimal(
                    Double.valueOf(basData.allDgDiscount), "0.00"));
            // Type 58 lines here go to the recycled total whatever txtTop is, unlike the mBuyData
            // loop above.
            if (basData.LineType == 58 ) {
                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                hssAllPrie = hssAllPrie.add(hsj);//循环获取
            } else {
                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                spje = spje.add(hsj);//循环获取
                spje = spje.add(
                        StrUtil.formatBigDecimal(Double.valueOf(basData.ypxAmount), "0.00"));
            }
            mTypeData.put(basData.MaterID, basData);//put现在的

        }


        // 调销商品中参与费用分摊的金额
        BigDecimal saleCostSharing = new BigDecimal("0.00");
        // 调销数量
        if (mSaleData != null && mSaleData.size() > 0) {
            for (final BasMaterielData basData : mSaleData) {
                BigDecimal mLocBuy = StrUtil.nullToBigDecimal(basData.loc_buy);
                BigDecimal mSalePrice;

                mSalePrice = StrUtil.nullToBigDecimal(basData.SalePrice);

                BigDecimal hsj = mLocBuy.multiply(mSalePrice);
                spje = spje.add(hsj);//循环获取
                spje =
                        spje.add(StrUtil.formatBigDecimal(
                                Double.valueOf(basData.ypxAmount), "0.00"));

                lcsp = lcsp.add(mLocBuy);
                hssp = hssp.add(mLocBuy);
                mTypeData.put(basData.MaterID, basData);//put现在的
                // Only lines flagged with iscostsharing 1 count toward the shared-cost deduction,
                // at loc_buy × SalePrice.
                if (basData.iscostsharing == 1) {
                    saleCostSharing = saleCostSharing.add(mLocBuy.multiply(mSalePrice));
                }
            }
        }


        tv_spts.setText(StrUtil.nullToStr(lcsp));

        BigDecimal spjeShow = StrUtil.formatBigDecimal(spje, "0.00");
        tvSumPrice.setText("¥" + StrUtil.formatDoubleStr(spjeShow ,
                "#,##0.00"));


        ///========  计算优惠
        yhAmount = StrUtil.formatDouble(StrUtil.formatBigDecimal(yhje, "0.00").add(saleCostSharing)
                .add(comboPromotionDiscount).add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");

        // The symbol shows only for a positive discount. A negative total is still printed as its
        // absolute value, without the symbol.
        if(yhAmount != 0){
            if(yhAmount>0){
                tvYhSymbol.setVisibility(View.VISIBLE);
            }else{
                tvYhSymbol.setVisibility(View.GONE);
            }
        }else{
            tvYhSymbol.setVisibility(View.GONE);
        }
        tvSalePrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(Math.abs(yhAmount)),"#,##0.00"));


//                      回收商品金额
        BigDecimal o = new BigDecimal(0);
        // compareTo ignores scale, so 0.00 counts as zero here. equals would treat 0.00 and 0 as
        // different.
        if (hssAllPrie.compareTo(o) !=0) {
            tvFpxSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFpxSymbol.setVisibility(View.GONE);
        }

        tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(
                hssAllPrie,
                "#,##0.00"));
//                      返券商品金额
        if (fjgMondAllPrie.compareTo(o) !=0) {
            tvFjgSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFjgSymbol.setVisibility(View.GONE);
        }

        tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(
                fjgMondAllPrie, "#,##0.00"));

        // Only in this mode is discAmount reloaded from discountcost and shown. Otherwise the
        // earlier discAmount still feeds the symbol and the receivable.
        if(isDms2Tms){
            discAmount=discountcost;
            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount) ,"#,##0.00"));

        }
        if (discAmount != 0) {
            tvZkSymbol.setVisibility(View.VISIBLE);
        } else {
            tvZkSymbol.setVisibility(View.GONE);
        }
        BigDecimal bindamount =StrUtil.nullToBigDecimal(discAmount);
        // Receivable = goods amount minus every deduction. For example, spje 100.00, yhje 5.00,
        // recycled 20.00 and everything else zero gives 75.00. Any deduction added to yhAmount
        // should also be subtracted here, or the two totals drift apart.
        ysPrice = spje
                .add(yingsMondAmount)
                .subtract(yhje)
                .subtract(hssAllPrie)
                .subtract(fjgMondAllPrie)
                .subtract(saleCostSharing)
                .subtract(comboPromotionDiscount)//组合产品优惠共享金额
                .subtract(bindamount)
                .subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount)));
        // Rounded to 0.00 before display, and kept in ysPrice for later use.
        ysPrice = StrUtil.formatBigDecimal(ysPrice, "0.00");
        tv_allprice.setText("¥" + StrUtil.formatDoubleStr( ysPrice
                ,"#,##0.00"));

        tvTotalAmount.setText("¥" + StrUtil
                .formatDoubleStr(ysPrice, "#,##0.00"));
        tvTypeNum.setText(mTypeData.size() + "");
        if(IsShowPrice){
            tv_allprice.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the view's space in the layout, so the bar does not shift when
            // prices are hidden.
            tv_allprice.setVisibility(View.INVISIBLE);
        }
//      *** 更新底部价格 end ***

    }


}
