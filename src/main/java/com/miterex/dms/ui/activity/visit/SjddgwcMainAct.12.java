package com.miterex.dms.ui.activity.visit;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Order screen state for one customer. mSaleData is keyed by each line's uuid. mBuyData is keyed
 * both by uuid and by MaterID + PMaterID + pLineType. mAllData is keyed by MaterID + LineType +
 * PMaterID + Promotionpolicy.
 */
public class SjddgwcMainAct extends BaseActivity2 {

    private CustomerData customerData;
    private HashMap<String, BasMaterielData> mSaleData;
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mAllData;

    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();

    /**
     * Rebuilds the gift line that promotion salep adds under parent line pmater, and restyles the
     * promotion row to match salep.select and salep.isVisible.
     */
    private void freshSalePromOnChange(View view, BaseSalePromotion salep, BasMaterielData pmater, BasMaterielData mDTO, RecyclerViewContentAdapter.ContentViewHolder holder) {
        DBUtil dbUser = TrSetData.getDbUser();
        RelativeLayout llPro = (RelativeLayout) view.findViewById(R.id.llProm);
        TextView tvName = (TextView) view.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) view.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) view.findViewById(R.id.ivCheckLabel);

        // On deselect, the existing gift for this parent, promotion and sequence is dropped, along
        // with the mBuyData entries that hang off that gift.
        if (!salep.select) {
            for (BasMaterielData mdto : mSaleData.values()) {
                if (mDTO.MaterID.equals(mdto.PMaterID)) {
                    if (mdto.Promotionpolicy.equals(salep.promotionid) && mdto.sequence == salep.sequence) {
                        mSaleData.remove(mdto.uuid);
                        mBuyData.remove(mdto.uuid);
                        if (mYpxData != null && mYpxData.size() > 0) {
                            for (BasMaterielData mslist : mYpxData.values()) {
                                if (mslist.PMaterID.equals(mdto.MaterID)) {
                                    mBuyData.remove(mslist.MaterID + mslist.PMaterID + mslist.pLineType);
                                }
                            }
                        }
                        // This stops the loop right after removing from mSaleData while iterating
                        // its values view. The next step of that iterator would throw
                        // ConcurrentModificationException, and at most one gift line is removed
                        // per call.
                        break;
                    }
                }
            }
        }
        if (salep.select == true) {
            llPro.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
            tvName.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
        } else {
            tvName.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            if (salep.isVisible == true) {
                llPro.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_corner_unchecked);
            } else {
                llPro.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }
        BasMaterielData m = null;
        // When no Bas_Materiel row matches the gift MaterID, m stays null.
        String promSql = "select * from Bas_Materiel where MaterID='" + salep.MaterID + "'";
        Cursor cs = dbUser.getRawSql(promSql, null);
        if (cs != null) {
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                m = BasMaterielData.getData(cs);
                m.isbottlebox = salep.isbottlebox;
                if (salep.promotiontype == 1) {
                    // q0 is the parent quantity in smallest units. With loc_buy = 3 packs and
                    // ConFactor = 12, q0 = 36.
                    double q0 = mDTO.loc_buy;
                    if (mDTO.isSmall != 1) {
                        q0 = mDTO.loc_buy * mDTO.ConFactor;
                    }
                    if (salep.UnitType == 1) {
                        // Here Amount is counted in packs. With q0 = 36 and Amount = 2, mult = 36
                        // / 24 = 1.5, which is truncated to 1 whole multiple before Rebateqty is
                        // applied.
                        double mult = q0 / (salep.Amount * mDTO.ConFactor);
                        // A maxRebateqty of 0 means no cap. The cap test uses the untruncated
                        // mult, while the uncapped result uses the truncated one.
                        if (salep.maxRebateqty == 0) {
                            m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                        } else {
                            if ((mult * salep.Rebateqty) >= salep.maxRebateqty) {
                                m.loc_buy = (int) salep.maxRebateqty;
                            } else {
                                m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                            }
                        }
                    } else {
                        // Here Amount is counted in smallest units, so q0 is divided directly.
                        double mult = q0 / salep.Amount;
                        if (salep.maxRebateqty == 0) {
                            m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                        } else {
                            if ((mult * salep.Rebateqty) >= salep.maxRebateqty) {
                                m.loc_buy = (int) salep.maxRebateqty;
                            } else {
                                m.loc_buy = (int) ((int) mult * salep.Rebateqty);
                            }
                        }
                    }
                } else if (salep.promotiontype == 2) {
                    // Amount-based promotion. With a parent total of 250.00 and Amount 100, qty =
                    // 2.5. Between minRebateqty and maxRebateqty this gives 2 × Rebateqty.
                    double totalAmount = StrUtil.formatDouble(StrUtil.nullToBigDecimal(pmater.loc_buy).multiply(StrUtil.nullToBigDecimal(pmater.yhPrice)), "0.00");
                    double qty = totalAmount / salep.Amount;
                    // maxRebateqty is checked before minRebateqty, with no zero test. Below
                    // minRebateqty, loc_buy keeps the value loaded from the row.
                    if (qty >= salep.maxRebateqty) {
                        m.loc_buy = (int) salep.maxRebateqty;
                    } else if (qty >= salep.minRebateqty) {
                        m.loc_buy = (int) ((int) qty * salep.Rebateqty);
                    }
                }
                // LineType 12 marks a gift line. PMaterID, Promotionpolicy and sequence tie it to
                // its parent, and the deselect loop above matches on them.
                m.LineType = 12;
                m.PMaterID = pmater.MaterID;
                m.SalePrice = salep.Rebateprice;
                m.Promotionpolicy = salep.promotionid;
                m.sequence = salep.sequence;
                // RebateUnitType 1 means the gift is counted in packs (isSmall 0); anything else
                // means smallest units.
                m.isSmall = (salep.RebateUnitType != 1) ? 1 : 0;
                if (m.uuid == null) {
                    m.uuid = UUID.randomUUID().toString();
                }
            }
            cs.close();
        }
        if (!mSaleData.containsKey(m.uuid) && salep.select) {
            m.isSelect = 1;
            // A selected gift always gets a fresh uuid here, so it is stored under a key of its
            // own.
            m.uuid = UUID.randomUUID().toString();
            m.yhPrice = m.SalePrice;
            m.isSale = 1;
            m.iscostsharing = salep.iscostsharing;
            m.PMaterID = pmater.MaterID;
            if (mAllData != null) {
                // This key has to be built in the same field order that mAllData is filled with,
                // or the warehouse is not carried over.
                String key = StrUtil.nullToStr(m.MaterID) + StrUtil.nullToStr(m.LineType) + StrUtil.nullToStr(m.PMaterID) + StrUtil.nullToStr(m.Promotionpolicy);
                BasMaterielData freshm = mAllData.get(key);
                if (freshm != null) {
                    m.WareHouseID = freshm.WareHouseID;
                }
            }

            mSaleData.put(m.uuid, m);
        } else {
            mSaleData.remove(m.uuid);
            mBuyData.remove(m.uuid);
            if (mYpxData != null && mYpxData.size() > 0) {
                for (BasMaterielData mslist : mYpxData.values()) {
                    if (mslist.PMaterID.equals(m.MaterID)) {
                        mBuyData.remove(mslist.MaterID + mslist.PMaterID + mslist.pLineType);
                    }
                }
            }
        }
    }

    /**
     * Returns the money discount that policy gives. Quantities are taken from parm, and prices and
     * pricing flags from mDTO.
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData parm, BasMaterielData mDTO) {
        double discountValue = 0;
        if (policy.rebatemode == 1) {
            BigDecimal amount = new BigDecimal("0.00");
            BigDecimal loc_buy = StrUtil.nullToBigDecimal(parm.loc_buy);
            BigDecimal prom_price = new BigDecimal("0.00");
            // A line that is added, or that carries a period promotion, gets price 0 here. For
            // non-small lines this makes the percentage base 0.
            if (!mDTO.isAdd && (mDTO.periodpromotionid == null || "".equals(mDTO.periodpromotionid))) {
                prom_price = StrUtil.nullToBigDecimal(parm.yhPrice);
            }
            if (mDTO.isSmall == 1) {
                BigDecimal hqTotalAmount = new BigDecimal("0.00");
                BigDecimal xpTotalAmount = new BigDecimal("0.00");
                // This splits a smallest-unit quantity into whole packs and loose units. With
                // loc_buy = 27 and ConFactor = 12, h = 2 and x = 3.
                int h = (int) (mDTO.loc_buy / mDTO.ConFactor);
                int x = (int) (mDTO.loc_buy % mDTO.ConFactor);
                if (mDTO.isModify) {
                    // In this branch yhPrice is a per-smallest-unit price, so whole packs are
                    // priced as h × yhPrice × ConFactor.
                    hqTotalAmount = StrUtil.formatBigDecimal(h * mDTO.yhPrice * mDTO.ConFactor, "0.00");
                    xpTotalAmount = StrUtil.formatBigDecimal(x * mDTO.yhPrice, "0.00");
                } else {
                    if (mDTO.Pricepolicy != null && mDTO.Pricepolicy.length() > 0) {
                        hqTotalAmount = StrUtil.nullToBigDecimal(h * mDTO.mBasPrice);
                        xpTotalAmount = StrUtil.nullToBigDecimal(x * mDTO.yhPrice);
                    } else {
                        hqTotalAmount = StrUtil.formatBigDecimal(h * mDTO.SalePrice, "0.00");
                        xpTotalAmount = StrUtil.formatBigDecimal(x * mDTO.SmallPrice, "0.00");
                    }
                }
                amount = amount.add(hqTotalAmount).add(xpTotalAmount);
            } else {
                amount = amount.add(loc_buy.multiply(prom_price));
            }
            // rebatevalue is a percentage. An amount of 300 with rebatevalue 5 gives 15.
            discountValue = StrUtil.nullToDouble(amount.multiply(new BigDecimal(policy.rebatevalue * 0.01)));
        } else if (policy.rebatemode == 2) {
            discountValue = (double) policy.rebatevalue;
        } else if (policy.rebatemode == 3) {
            // In mode 3, rebatevalue is a money reduction per unit. UnitType 1 counts per pack;
            // otherwise it counts per smallest unit.
            if (policy.discounttype == 1) {
                if (parm.isSmall != 0) {
                    if (policy.UnitType == 1) {
                        if (parm.loc_buy >= policy.Amount * parm.ConFactor) {
                            // Only whole packs earn the reduction. 27 smallest units at ConFactor
                            // 12 gives r = 2.
                            double r = (int) (parm.loc_buy / parm.ConFactor);
                            discountValue = r * (double) policy.rebatevalue;
                        }
                    } else {
                        if (parm.loc_buy >= policy.Amount) {
                            discountValue = parm.loc_buy * (double) policy.rebatevalue;
                        }
                    }
                } else {
                    if (policy.UnitType == 1) {
                        if (parm.loc_buy >= policy.Amount) {
                            discountValue = parm.loc_buy * (double) policy.rebatevalue;
                        }
                    } else {
                        if (parm.loc_buy * parm.ConFactor >= policy.Amount) {
                            discountValue = parm.loc_buy * parm.ConFactor * (double) policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2) {
                // There is no threshold check for amount-based policies here, because the caller
                // has already compared the money total against Amount.
                if (parm.isSmall == 0) {
                    if (policy.UnitType != 1) {
                        discountValue = (double) policy.rebatevalue * (parm.loc_buy * parm.ConFactor);
                    } else {
                        discountValue = (double) policy.rebatevalue * parm.loc_buy;
                    }
                } else {
                    if (policy.UnitType == 1) {
                        double r = (int) (parm.loc_buy / parm.ConFactor);
                        discountValue = r * (double) policy.rebatevalue;
                    } else {
                        discountValue = parm.loc_buy * (double) policy.rebatevalue;
                    }
                }
            }
        }
        return discountValue;
    }

    /**
     * Recomputes the single discount policy for a normal line (LineType 11) that is not a plan
     * order, and shows its description in the row notice.
     */
    private void freshDiscountPolicy(BasMaterielData pmDTO, BasMaterielData mDTO, RecyclerViewContentAdapter.ContentViewHolder holder) {
        String text = null;
        if (pmDTO.LineType == 11 && mDTO.LineType == 11 && pmDTO.IsPLANOrder != 1) {
            Log.i("ok", "fresh_discountPolicy");
            // The old discount is cleared first, so a line that no longer meets any threshold ends
            // up with none.
            mDTO.discount = 0;
            mDTO.Discountpolicy = "";
            DBUtil dbUser = TrSetData.getDbUser();
            // The query orders by Amount descending, so candidates are checked from the highest
            // threshold down.
            String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID='" + customerData.CustomerID + "' and MaterID='" + pmDTO.MaterID + "' order by Amount desc";
            Cursor cs = dbUser.getRawSql(sql, null);
            List<BaseDiscountPolicy> list = BaseDiscountPolicy.getListData(cs);
            List<BaseDiscountPolicy> listPolicy = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    BaseDiscountPolicy policy = list.get(i);
                    double q2 = 0;
                    if (mDTO.isSmall == 1) {
                        q2 = mDTO.loc_buy;
                    } else {
                        q2 = mDTO.loc_buy * mDTO.ConFactor;
                    }
                    double xjmoney = StrUtil.formatDouble(StrUtil.nullToBigDecimal(pmDTO.loc_buy).multiply(StrUtil.nullToBigDecimal(pmDTO.yhPrice)), "0.00");
                    if (policy.discounttype == 1) {
                        if (policy.UnitType == 1) {
                            // The threshold is scaled by the policy's own ConFactor, while q2 uses
                            // the line's.
                            if (q2 >= (policy.Amount * policy.ConFactor)) {
                                policy.Discount = getDiscount(policy, mDTO, pmDTO);
                                listPolicy.add(policy);
                            }
                        } else {
                            if (q2 >= policy.Amount) {
                                policy.Discount = getDiscount(policy, mDTO, pmDTO);
                                listPolicy.add(policy);
                            }
                        }
                    } else if (policy.discounttype == 2) {
                        if (xjmoney >= policy.Amount) {
                            policy.Discount = getDiscount(policy, mDTO, pmDTO);
                            listPolicy.add(policy);
                        }
                    }
                }
            }
            // The first candidate whose discount does not exceed pmDTO.xjMoney is applied, and the
            // loop stops. A rejected candidate becomes the bar that later candidates must reach.
            if (listPolicy.size() > 0) {
                BaseDiscountPolicy mPolicy = new BaseDiscountPolicy();
                for (int i = 0; i < listPolicy.size(); i++) {
                    BaseDiscountPolicy policy = listPolicy.get(i);
                    if (i == 0 || policy.Discount >= mPolicy.Discount) {
                        if (pmDTO.xjMoney >= policy.Discount) {
                            mDTO.discount = policy.Discount;
                            mDTO.Discountpolicy = policy.discountid;
                            if (policy.discounttype == 1) {
                                text = "满件送：满" + policy.Amount;
                                // UnitType 1 labels the threshold with the basic unit name;
                                // anything else uses the smallest unit name.
                                if (policy.UnitType == 1) {
                                    text += pmDTO.BasicUnitName;
                                } else {
                                    text += pmDTO.SmallestUnitName;
                                }
                                if (policy.rebatemode == 3) {
                                    text += ",每";
                                    if (policy.UnitType == 1) {
                                        text += pmDTO.BasicUnitName;
                                    } else {
                                        text += pmDTO.SmallestUnitName;
                                    }
                                    text += "减" + policy.rebatevalue + "元";
                                } else if (policy.rebatemode == 1) {
                                    text += "该商品总价折扣" + policy.rebatevalue + "%";
                                } else {
                                    text += "该商品总价减" + policy.rebatevalue + "元";
                                }
                            } else if (policy.discounttype == 2) {
                                text = "满额送：满" + policy.Amount + "元";
                                if (policy.rebatemode == 3) {
                                    text += ",每";
                                    if (policy.UnitType == 1) {
                                        text += pmDTO.BasicUnitName;
                                    } else {
                                        text += pmDTO.SmallestUnitName;
                                    }
                                    text += "减" + policy.rebatevalue + "元";
                                } else if (policy.rebatemode == 1) {
                                    text += "该商品总价折扣" + policy.rebatevalue + "%";
                                } else {
                                    text += "该商品总价减" + policy.rebatevalue + "元";
                                }
                            }
                            break;
                        } else {
                            // remember the policy whose discount exceeded the line total
                            mPolicy = policy;
                        }
                    }
                }
                // text stays null when no candidate was applied, and the notice is then hidden.
                if (text != null && text.length() != 0) {
                    holder.llNotify.setVisibility(View.VISIBLE);
                    holder.tvNotify.setText(text);
                } else {
                    holder.llNotify.setVisibility(View.GONE);
                }
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
        }
    }

}
