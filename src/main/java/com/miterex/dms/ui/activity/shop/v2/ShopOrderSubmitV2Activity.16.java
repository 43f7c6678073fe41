package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * 描述：  商店订单确认界面.V2
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2
{
    private List<BasMaterielData> mAllData;//购物车全部数据
    private List<BasMaterielData> mSaleData;//促销联动赠品数据
    private String id;

    /**
     * 促销选中状态变化时刷新界面，并同步联动赠品到 mSaleData
     *
     * @param linearLayout 促销行视图
     * @param saleData     促销政策
     * @param materielData 促销商品
     * @param mData        订货商品
     * @param holder
     */
    private void freshSalePromOnChange(View linearLayout, BaseSalePromotion saleData, BasMaterielData materielData, BasMaterielData mData, RecyclerViewContentAdapter.ContentViewHolder holder)
    {
        DBUtil dbUser = TrSetData.getDbUser();
        RelativeLayout llProm = linearLayout.findViewById(R.id.llProm);
        TextView salePrice = linearLayout.findViewById(R.id.text);
        TextView tvGiftNum = linearLayout.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = linearLayout.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = linearLayout.findViewById(R.id.ivCheckLabel);
        LinearLayout promLine = linearLayout.findViewById(R.id.prom_line);
        LinearLayout llPromBg = linearLayout.findViewById(R.id.line_prom_bg);

        // tData is only filled when the material lookup finds a row.
        BasMaterielData tData = null;
        if (!saleData.select)//未选择状态，移除已关联的赠品
        {
            // Walk backwards so that removing index k does not shift entries not yet visited. Only
            // the first match is removed because of the break.
            for (int k = mSaleData.size() - 1; k > -1; k--)
            {
                if (mData.MaterID.equals(mSaleData.get(k).PMaterID))
                {
                    if (mSaleData.get(k).Promotionpolicy.equals(saleData.promotionid) && mSaleData.get(k).sequence == saleData.sequence)
                    {
                        mSaleData.remove(k);
                        break;
                    }
                }
            }
        }
        if (saleData.select)//选中状态
        {
            if (saleData.AttList != null && saleData.AttList.size() > 0)
            {
                promLine.setVisibility(View.VISIBLE);
            } else
            {
                promLine.setVisibility(View.GONE);
            }
            salePrice.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
        } else
        {
            salePrice.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            promLine.setVisibility(View.GONE);
            if (saleData.isVisible)
            {
                llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
            } else
            {
                llPromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }
        UtilMenTen.testLog("salePromotion.AttList==" + (saleData.AttList == null ? "null" : saleData.AttList.size()));

        String sql = "select * from Bas_Materiel where MaterID=?";

        Cursor tempCursor = dbUser.getRawSql(sql, new String[]{String.valueOf(saleData.MaterID)});
        if (tempCursor != null)
        {
            if (tempCursor.getCount() > 0)
            {
                tempCursor.moveToFirst();
                tData = BasMaterielData.getData(tempCursor);
                //判断是否参与瓶箱折算
                tData.isbottlebox = saleData.isbottlebox;
                //根据销售活动的参数进行不同的赠品赋值
                if (saleData.promotiontype == 1)//买赠
                {
                    int Rebateqty = 0;//返利数量
                    double buyNum = 0.0d;
                    // buyNum is brought to small units first: 3 big units with ConFactor 12 give
                    // 36.
                    if (mData.isSmall == 1)//小单位选取，赠品直接计算
                    {
                        buyNum = mData.loc_buy;
                    } else//大单位选择
                    {
                        //换算为小单位数量
                        buyNum = mData.loc_buy * mData.ConFactor;
                    }
                    if (saleData.UnitType == 1)//大单位，需要根据折算系数进行转换
                    {
                        // For a big-unit policy the small-unit count is divided by the small units
                        // in one promotion set, e.g. 36 / (2 * 12) = 1.5, which becomes 1 set
                        // after the int cast.
                        buyNum = buyNum / (saleData.Amount * mData.ConFactor);
                        // A maxRebateqty of exactly 0 means no cap: the gift is whole sets times
                        // Rebateqty.
                        if (saleData.maxRebateqty == 0.0d)//说明不需要判断数量，有几个算几个
                        {
                            Rebateqty = (int) buyNum;
                            tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                        } else//说明需要判断是否超过最大赠送量
                        {
                            // The cap is checked on the unfloored quotient, so 1.5 sets * 4 gifts
                            // = 6 against a cap of 5 already gives the cap of 5.
                            if (buyNum * saleData.Rebateqty >= saleData.maxRebateqty)//超过了最大赠送量，按最大赠送
                            {
                                tData.loc_buy = (int) (saleData.maxRebateqty);
                            } else//未达到最大赠送量，按比例返利
                            {
                                Rebateqty = (int) buyNum;
                                tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                            }
                        }
                    } else//小单位，直接计算
                    {
                        // For a small-unit policy the small count is divided by Amount directly,
                        // e.g. 36 / 5 = 7.2, giving 7 whole sets.
                        buyNum = (buyNum / saleData.Amount);
                        if (saleData.maxRebateqty == 0.0d)//说明不需要判断数量，有几个算几个
                        {
                            Rebateqty = (int) buyNum;
                            tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                        } else//说明需要判断是否超过最大赠送量
                        {
                            if (saleData.Rebateqty * buyNum >= saleData.maxRebateqty)//超过了最大赠送量，按最大赠送
                            {
                                tData.loc_buy = (int) (saleData.maxRebateqty);
                            } else//未达到最大赠送量，按比例返利
                            {
                                Rebateqty = (int) buyNum;
                                tData.loc_buy = (int) (Rebateqty * saleData.Rebateqty);
                            }
                        }

                    }
                } else if (saleData.promotiontype == 2)//抵扣
                {
                    double DeductNum = 0.0d;//可抵扣金额
                    //总数量*折扣价格=金额，再除以可兑换数量，进行抵扣返利
                    DeductNum = StrUtil.formatDouble(StrUtil.nullToBigDecimal(materielData.loc_buy).multiply(StrUtil.nullToBigDecimal(materielData.yhPrice)), "0.00");
                    DeductNum = DeductNum / saleData.Amount;
                    if (DeductNum >= saleData.maxRebateqty)//超过了最大赠送量，按最大赠送
                    {
                        tData.loc_buy = (int) (saleData.maxRebateqty);
                    } else if (DeductNum >= saleData.minRebateqty)//达到最小赠送量，按比例返利
                    {
                        DeductNum = (int) DeductNum;
                        tData.loc_buy = (int) (DeductNum * saleData.Rebateqty);
                    }
                }
                tData.LineType = 12;//销售联动种类
                tData.PMaterID = materielData.MaterID;//促销商品编号
                tData.SalePrice = saleData.Rebateprice;//销售单价
                tData.Promotionpolicy = saleData.promotionid;//联动赠品对应的销售政策编号
                tData.sequence = saleData.sequence;
                // RebateUnitType 1 means the gift is counted in big units, so isSmall is 0.
                tData.isSmall = saleData.RebateUnitType == 1 ? 0 : 1;//联动赠品对应的大小单位选择
                if (tData.uuid == null)
                {
                    tData.uuid = UUID.randomUUID().toString();
                }
            }
            tempCursor.close();
        }

        //看在SaleData中是否已经有商品记录了
        int tIndex = -1;
        // A gift line is identified by PMaterID, Promotionpolicy and sequence together. This is
        // the same key the removal loop above matches on.
        for (int i = 0; i < mSaleData.size(); i++)
        {
            if (mSaleData.get(i).PMaterID.equals(tData.PMaterID))
            {

                if (mSaleData.get(i).Promotionpolicy.equals(tData.Promotionpolicy)
                        && mSaleData.get(i).sequence == tData.sequence)
                {
                    tIndex = i;
                    break;
                }
            }
        }

        //如果当前商品未被选中，则需要判断是否从赠品记录中移除
        if (!saleData.select)//赠品是未选择状态
        {
            //在现有的订单中找到这个赠品
            if (tIndex >= 0)
            {
                mSaleData.remove(tIndex);
            }
        } else
        {
            tData.isSelect = 1;//设置行状态为选择状态
            // A fresh uuid is set on every selection, replacing the one set during the lookup.
            tData.uuid = UUID.randomUUID().toString();//重新生成行标识
            tData.yhPrice = tData.SalePrice;//设置行折扣价格
            tData.isSale = 1;
            tData.iscostsharing = saleData.iscostsharing;
            tData.PMaterID = materielData.MaterID;
            tData.AttList = saleData.AttList;
            tData.SalesAttId = saleData.SalesAttId;
            if (mAllData.size() > 0)
            {
                // The warehouse is copied from the first cart line with the same MaterID. If there
                // is none, the value from the lookup is kept.
                for (int i = 0; i < mAllData.size(); i++)
                {
                    if (mAllData.get(i).MaterID.equals(tData.MaterID))
                    {
                        tData.WareHouseID = mAllData.get(i).WareHouseID;
                        break;
                    }
                }
            }
            // Replacing in place keeps the gift's position in mSaleData. Appending only happens
            // for a new key.
            if (tIndex < 0)
            {
                mSaleData.add(tData);
            } else
            {
                mSaleData.set(tIndex, tData);
            }
        }
    }

    /**
     * 按政策的返利方式计算返利值
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData mData, BasMaterielData rebateData, double allNum)
    {
        // Each branch leaves result at 0 unless its own condition fills it.
        double result = 0.0d;
        if (policy.rebatemode == 1)//折扣、折扣率
        {
            BigDecimal tempNum = new BigDecimal("0.00");//累计基数
            BigDecimal dNum = StrUtil.nullToBigDecimal(mData.loc_buy);

            BigDecimal defaultPrice = new BigDecimal("0.00");
            // defaultPrice stays 0 for added lines and for lines with a period promotion, so the
            // big-unit branch adds nothing to the base for them.
            if (!rebateData.isAdd && (rebateData.periodpromotionid == null || "".equals(rebateData.periodpromotionid)))
            {//如果是加赠代销商品不使用累计金额 && 【除了代销商品，有时间段政策的商品不使用 累计的金额 参与返利 】
                defaultPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
            }

            // The small-unit branch takes its amounts from rebateData, while the big-unit branch
            // uses mData's quantity and price.
            if (rebateData.isSmall == 1)//小单位
            {
                BigDecimal tempNumBigData = new BigDecimal("0.00");//大单位金额
                BigDecimal temSmall = new BigDecimal("0.00");//小单位金额
                int numBigData = 0;//大单位个数
                int numSmall = 0;//小单位个数
                // A small-unit quantity is split into whole big units and a remainder, e.g. 30
                // with ConFactor 12 gives 2 big units and 6 small units.
                numBigData = (int) (rebateData.loc_buy / rebateData.ConFactor);
                numSmall = (int) (rebateData.loc_buy % rebateData.ConFactor);

                if (rebateData.isModify)
                {
                    // For a modified line, yhPrice is a per-small-unit price, so the big part is
                    // scaled back up by ConFactor.
                    tempNumBigData = StrUtil.formatBigDecimal(numBigData * rebateData.yhPrice * rebateData.ConFactor, "0.00");
                    temSmall = StrUtil.formatBigDecimal(numSmall * rebateData.yhPrice, "0.00");
                } else
                {
                    // A line under a price policy prices its big units at mBasPrice without
                    // rounding, and its small units at yhPrice.
                    if (rebateData.Pricepolicy != null && rebateData.Pricepolicy.length() > 0)//特价的话，需要使用底价了
                    {
                        tempNumBigData = StrUtil.nullToBigDecimal(numBigData * rebateData.mBasPrice);
                        temSmall = StrUtil.nullToBigDecimal(numSmall * rebateData.yhPrice);
                    } else
                    {
                        tempNumBigData = StrUtil.formatBigDecimal(numBigData * rebateData.SalePrice, "0.00");
                        temSmall = StrUtil.formatBigDecimal(numSmall * rebateData.SmallPrice, "0.00");
                    }
                }
                tempNum = tempNum.add(tempNumBigData);
                tempNum = tempNum.add(temSmall);
            } else  //大单位
            {
                tempNum = tempNum.add(dNum.multiply(defaultPrice));
            }
            // rebatevalue is a percentage: a base of 200.00 with rebatevalue 5 gives 10.0. The
            // product is not rounded here.
            result = StrUtil.nullToDouble(tempNum.multiply(new BigDecimal(policy.rebatevalue * 0.01)));
        } else if (policy.rebatemode == 2)//返包量
        {
            // Fixed rebate, independent of quantity.
            result = policy.rebatevalue;
        } else if (policy.rebatemode == 3)//即买即赠
        {
            // In cumulative mode nothing is returned until Amount is reached. After that the
            // rebate scales with the whole quantity in the policy's unit.
            if (policy.discounttype == 1)//累计订货量
            {
                if (mData.isSmall == 0)//大单位订货量
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = mData.loc_buy * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy * mData.ConFactor >= policy.Amount)
                        {
                            result = mData.loc_buy * mData.ConFactor * policy.rebatevalue;
                        }
                    }
                } else//小单位订货
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        // Example: 30 small units, ConFactor 12, Amount 2 big units. 30 >= 24, so
                        // the result is 2 whole big units times rebatevalue.
                        if (mData.loc_buy >= policy.Amount * mData.ConFactor)//累计到的小单位数量大于等于政策大单位个数*小单位个数
                        {
                            result = (int) (mData.loc_buy / mData.ConFactor) * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = mData.loc_buy * policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2)
            {
                if (mData.isSmall == 0)//大单位订货量
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        result = mData.loc_buy * policy.rebatevalue;
                    } else//销售政策是小单位
                    {
                        result = policy.rebatevalue * (mData.loc_buy * mData.ConFactor);
                    }
                } else//小单位订货
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        result = (int) (mData.loc_buy / mData.ConFactor) * policy.rebatevalue;
                    } else//销售政策是小单位
                    {
                        result = mData.loc_buy * policy.rebatevalue;
                    }
                }
            }
        } else if (policy.rebatemode == 4)//即买即半
        {
            // Every whole multiple of Amount earns rebatevalue once. intValue drops the fraction
            // of the quotient, so 7 / 3 counts as 2.
            if (policy.discounttype == 1)//累计订货量
            {
                if (mData.isSmall == 0)//大单位订货量
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Integer.valueOf(mData.loc_buy)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy * mData.ConFactor >= policy.Amount)
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Double.valueOf(mData.loc_buy * mData.ConFactor)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    }
                } else//小单位订货
                {
                    if (policy.UnitType == 1)//销售政策是大单位
                    {
                        if (mData.loc_buy >= policy.Amount * mData.ConFactor)//累计到的小单位数量大于等于政策大单位个数*小单位个数
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Integer.valueOf((int) (mData.loc_buy / mData.ConFactor))), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    } else//销售政策是小单位
                    {
                        if (mData.loc_buy >= policy.Amount)
                        {
                            result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Integer.valueOf(mData.loc_buy)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
                        }
                    }
                }
            } else
            {
                //累计金额参与返利
                result = NumUtil.numDivide(StrUtil.nullToBigDecimal(Double.valueOf(allNum)), StrUtil.nullToBigDecimal(Double.valueOf(policy.Amount)), 1).intValue() * policy.rebatevalue;
            }
        }
        // An unrecognised rebatemode returns 0.
        return result;
    }

}
