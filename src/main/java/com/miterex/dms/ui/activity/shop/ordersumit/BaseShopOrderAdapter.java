/*
 * Base recycler adapter for the order-submit screen. It keeps the buy, sale, add and ypx material
 * collections passed to initData and hands most work to the ShopOrderSubmitActivity in activity,
 * adding its own txtTop or customer where those calls need them. Its own logic is
 * freshDiscountPolicy, which picks a sales discount policy for a buy/sale pair, writes it onto the
 * sale bean and shows or hides the holder's notice row; getDiscount prices each candidate.
 * activity must be assigned before any delegating method runs.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.help.BasMaterielDataHelp;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseShopOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ypx materials keyed by string; the same map is handed on to freshBottleBox.
     */
    public HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();
    public String mAdapterRef;
    /**
     * Not set by initData, so it must be assigned separately; every delegating getter and action
     * dereferences it.
     */
    public ShopOrderSubmitActivity activity;
    /**
     * Order-type code that selects the discount branch in freshDiscountPolicy and is passed on to
     * the activity calls that take it.
     */
    public int txtTop;
    /**
     * Optional override; when non-null, the price helpers copy it onto each bean's loc_orderType
     * before pricing.
     */
    public Integer txtTopByOrderType;
    /**
     * Only addDatas starts as an empty list; mBuyData and mSaleData stay null until initData runs.
     */
    public List<BasMaterielData> mBuyData, mSaleData, addDatas = new ArrayList<>();


    /**
     * Stores the caller's collections by reference, so later changes the activity makes to them
     * are seen here. It sets neither activity nor txtTopByOrderType.
     */
    public void initData(int txtTop, String mAdapterRef, List<BasMaterielData> mBuyData,
                         List<BasMaterielData> mSaleData, HashMap<String, BasMaterielData> mYpxData,
                         List<BasMaterielData> addDatas) {
        this.mBuyData = mBuyData;
        this.mSaleData = mSaleData;
        this.mYpxData = mYpxData;
        this.addDatas = addDatas;
        this.txtTop = txtTop;
        this.mAdapterRef = mAdapterRef;
    }


    /**
     * True only when txtTopByOrderType converts to 53.
     */
    public boolean isOrderTypeReturnGoods() {
        return StrUtil.nullToInt(txtTopByOrderType) == 53;
    }

    /**
     * The base reports no rows and creates no holder, so the adapter shows nothing unless these
     * three methods are overridden.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int view) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public boolean getIsShowPrice() {
        return activity.IsShowPrice;
    }

    public int totalNUm(List<ShopNorm> datas) {
        return ShopOrderSubmitActivity.totalNUm(datas);
    }

    public void refMaterielBuyNum(List<BasMaterielData> mDatas, BasMaterielData materielData, int idx, boolean unitFlag) {
        activity.refMaterielBuyNum(mDatas, materielData, idx, unitFlag);
    }

    /**
     * Passes this adapter's txtTop and all four of its collections, so the activity recomputes
     * against this adapter's data.
     */
    public void freshBottleBox() {
        activity.freshBottleBox(txtTop, mBuyData, mYpxData, addDatas, mSaleData);
    }

    /**
     * Stamps the override order type onto the bean first, so the static pricing in the activity
     * sees this adapter's type rather than the bean's own.
     */
    public void jsItemPrice(int position, List<BasMaterielData> listData, BasMaterielData basMaterielData) {
        System.out.println("=======loc_orderType=10=" +basMaterielData.loc_orderType+txtTopByOrderType);
        if (txtTopByOrderType!=null){
            basMaterielData.loc_orderType  = txtTopByOrderType;
        }
        ShopOrderSubmitActivity.jsItemPrice(position, listData, basMaterielData);
    }

    /**
     * Same stamping as jsItemPrice, then refreshes the price shown in both text views.
     */
    public void freshItemPrice(int position, List<BasMaterielData> listData, BasMaterielData basMaterielData, TextView tv, TextView tv2) {
        System.out.println("=======loc_orderType=11=" +basMaterielData.loc_orderType+txtTopByOrderType);
        if (txtTopByOrderType!=null){
            basMaterielData.loc_orderType  = txtTopByOrderType;
        }
        ShopOrderSubmitActivity.freshItemPrice(position, listData, basMaterielData, tv, tv2);
    }

    /**
     * Single-view variant of the same order-type stamping and price refresh.
     */
    public void freshItemPrice(int position, List<BasMaterielData> listData, BasMaterielData basMaterielData, TextView tv) {
        System.out.println("=======loc_orderType=12=" +basMaterielData.loc_orderType+txtTopByOrderType);
        if (txtTopByOrderType!=null){
            basMaterielData.loc_orderType  = txtTopByOrderType;
        }
        ShopOrderSubmitActivity.freshItemPrice(position, listData, basMaterielData, tv);
    }

    public void freshBarPrice() {
        activity.freshBarPrice();
    }

    public void selectOrderSalesAttribute() {
        activity.selectOrderSalesAttribute();
    }

    public boolean getSkipYpx() {
        return activity.skipYpx;
    }

    public BasMaterielDataHelp freshSaleYpxByBottleAmount(BasMaterielData ypxData, BasMaterielData buyData, RecyclerView.ViewHolder holder) {
        return activity.freshSaleYpxByBottleAmount(ypxData, buyData, holder);
    }

    public boolean getIsModifyPrice() {
        return activity.IsModifyPrice;
    }

    public void showModifyPriceDialog(BasMaterielData dataBean, int pos, RecyclerView.Adapter adapter) {
        activity.showModifyPriceDialog(dataBean, pos, adapter);
    }

    /**
     * Unlike showModifyPriceDialog, this also hands over the adapter's txtTop.
     */
    public void showModifyXjDialog(BasMaterielData dataBean, int pos, RecyclerView.Adapter adapter) {
        activity.showModifyXjDialog(txtTop, dataBean, pos, adapter);
    }

    public LinearLayout getLlRefresh() {
        return activity.llRefresh;
    }

    public int getIsdiscountcost() {
        return activity.Isdiscountcost;
    }

    public HashMap<String, List<BarCodeModel>> getBarCodeMap() {
        return activity.barCodeMap;
    }

    /**
     * Looks up ypx materials for the current customer under this adapter's txtTop.
     */
    public List<BasMaterielData> queryMaterYpx(BasMaterielData sBasMaterielData) {
        return activity.queryMaterYpx(getCustomerData(), txtTop, sBasMaterielData);
    }

    public int getShowBatchYMD() {
        return activity.showBatchYMD;
    }

    public CustomerData getCustomerData() {
        return activity.customerData;
    }

    public void disByRecentDatas(int txtTop, BasMaterielData mbean) {
        activity.disByRecentDatas(txtTop, mbean);
    }

    public void disByRecentPurDatas(int txtTop, BasMaterielData mbean) {
        activity.disByRecentPurDatas(txtTop, mbean);
    }

    /**
     * Convenience overload that uses the adapter's own txtTop.
     */
    public void freshDiscountPolicy(BasMaterielData mbean_buy, BasMaterielData mbean_sale, BaseContentViewHolder holder) {
        freshDiscountPolicy(mbean_buy, mbean_sale, holder, txtTop);
    }

    /**
     * The sale bean receives the result (discount, Discountpolicy) and the holder shows the
     * matching notice. Branches run in order: a manually edited sale line is left untouched when
     * edit promotion discounts apply; types 101 and 102 fall back to recent purchase data; listed
     * types, or matching customer sale lines, query policies. Any other case changes nothing.
     */
    public void freshDiscountPolicy(BasMaterielData mbean_buy, BasMaterielData mbean_sale, BaseContentViewHolder holder, int txtTop) {
        if (ShopOrderSubmitUtil.isUseEditPromDisc(txtTop) && (mbean_sale.isDiscountModify || mbean_sale.isEditMater)) {
            // 手动改过折扣或赠品信息时不重新计算折扣

        } else if (txtTop == 101 || txtTop == 102) {
            // Clears any earlier discount before the purchase-history fallback fills it. The
            // notice row is not touched on this path.
            mbean_sale.discount = 0;
            disByRecentPurDatas(txtTop, mbean_sale);
            return;
        } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29||txtTop == 729||
                (getCustomerData() != null && mbean_buy.LineType == 11 && mbean_sale.LineType == 11 &&
                        mbean_buy.IsPLANOrder != 1 &&txtTop!=103&&txtTop!=301)) {
            Log.i("ok", "fresh_discountPolicy");
            // Reset first so a line that no longer meets any policy loses its old discount and
            // policy id.
            mbean_sale.discount = 0;
            mbean_sale.Discountpolicy = "";
            // Policies for this customer and material, largest Amount first, so higher thresholds
            // are tried before lower ones when a policy is chosen below.
            List<BaseDiscountPolicy> mList = BaseDiscountPolicy.getListData(TrSetData.getDbUser().getRawSql("select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=? order by Amount desc",
                    new String[]{String.valueOf(getCustomerData().CustomerID), String.valueOf(mbean_buy.MaterID)}));
            List<BaseDiscountPolicy> pList = new ArrayList<>();
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    BaseDiscountPolicy policy = mList.get(i);
                    double num = 0;
                    // The sale quantity is brought to smallest units: a bean already counted in
                    // small units is taken as is; otherwise, e.g. 3 cases with ConFactor 12 gives
                    // 36.
                    if (mbean_sale.isSmall == 1) {
                        num = mbean_sale.loc_buy;
                    } else {
                        num = mbean_sale.loc_buy * mbean_sale.ConFactor;
                    }
                    // Line value from the buy bean, quantity times yhPrice rounded to two
                    // decimals, e.g. 4 x 12.5 = 50.00; it is the base for amount thresholds.
                    double totalPrice = StrUtil.formatDouble(StrUtil.nullToBigDecimal(mbean_buy.loc_buy).multiply(StrUtil.nullToBigDecimal(mbean_buy.yhPrice)), "0.00");
                    boolean isDiscountByPrice = true;
                    // A positive minsalesprice disqualifies the policy when the sale price per
                    // basic unit is below it; a small-unit price is scaled by ConFactor before
                    // comparing.
                    if (policy.minsalesprice > 0) {
                        if (mbean_sale.isSmall == 1) {
                            if (((mbean_sale.yhPrice * mbean_sale.ConFactor) < policy.minsalesprice)) {
                                isDiscountByPrice = false;
                            }
                        } else {
                            if (mbean_sale.yhPrice < policy.minsalesprice) {
                                isDiscountByPrice = false;
                            }
                        }
                    }
                    if (policy.discounttype == 1) {
                        //满件
                        if (policy.UnitType == 1) {
                            //件
                            if (isDiscountByPrice && num >= (policy.ConFactor * policy.Amount)) {
                                // Each qualifying policy gets its computed amount written into its
                                // Discount field, which the selection loop below compares.
                                policy.Discount = getDiscount(policy, mbean_sale, mbean_buy, totalPrice);
                                pList.add(policy);
                            }
                        } else {
                            //小单位
                            if (isDiscountByPrice && num >= policy.Amount) {
                                policy.Discount = getDiscount(policy, mbean_sale, mbean_buy, totalPrice);
                                // Here Amount is already in smallest units, so num is compared
                                // directly.
                                pList.add(policy);
                            }
                        }
                    } else if (policy.discounttype == 2) {
                        //满额
                        if (isDiscountByPrice && totalPrice >= policy.Amount) {
                            //金额折扣
                            policy.Discount = getDiscount(policy, mbean_sale, mbean_buy, totalPrice);
                            // Amount is a money threshold checked against the line value.
                            pList.add(policy);
                        }
                    }
                }
            }
            // Stays null when no policy is applied, which hides the notice row below.
            String msg = null;
            if (pList.size() > 0) {
                BaseDiscountPolicy discountPolicy = new BaseDiscountPolicy();
                for (int i = 0; i < pList.size(); i++) {
                    BaseDiscountPolicy policy = pList.get(i);
                    // The first candidate that passes both money checks is applied and the loop
                    // stops. A rejected candidate becomes the bar that later candidates must equal
                    // or beat to be tried. E.g. discounts 50, 30, 60 with xjMoney 40: 50 fails, 30
                    // is skipped as below 50, 60 fails, so nothing applies.
                    if (i == 0 || policy.Discount >= discountPolicy.Discount) {
                        boolean isMinPrice = true;
                        // In edit promotion discount mode, a positive buy price caps the discount
                        // at price times quantity.
                        if (ShopOrderSubmitUtil.isUseEditPromDisc(txtTop)) {
                            if (mbean_buy.yhPrice != null && mbean_buy.yhPrice > 0) {
                                isMinPrice = mbean_buy.yhPrice * mbean_buy.loc_buy >= policy.Discount;
                            }
                        }
                        // Either line total, with or without discount, must cover the discount.
                        if (((mbean_buy.xjMoneyNoDis >= policy.Discount) || (mbean_buy.xjMoney >= policy.Discount)) && isMinPrice) {
                            mbean_sale.discount = policy.Discount;
                            mbean_sale.Discountpolicy = policy.discountid;
                            String huodong = "减";
                            String zhekou = "折扣";
                            double rebatevalue = policy.rebatevalue;
                            // A negative rebate is a surcharge: the wording switches to add and
                            // premium, and the absolute value is shown.
                            if (policy.rebatevalue < 0) {
                                //加价
                                huodong = "加";
                                zhekou = "溢价";
                                rebatevalue = Math.abs(policy.rebatevalue);
                            }
                            if (policy.discounttype == 1) {
                                //满件
                                msg = "满件送：满" + policy.Amount + (policy.UnitType == 1 ? mbean_buy.BasicUnitName : mbean_buy.SmallestUnitName);
                                if (policy.rebatemode == 3) {
                                    //每件返利
                                    msg += ",每" + (policy.UnitType == 1 ? mbean_buy.BasicUnitName : mbean_buy.SmallestUnitName) + huodong + rebatevalue + "元";
                                } else if (policy.rebatemode == 4) {
                                    String danwei = (policy.UnitType == 1 ? mbean_buy.BasicUnitName : mbean_buy.SmallestUnitName);
                                    // Every-full mode replaces the whole message and formats
                                    // Amount with at most one decimal.
                                    msg = "满件送：每满" + StrUtil.formatDoubleStr(policy.Amount, "0.#") + danwei;
                                    msg += "," + huodong + rebatevalue + "元";
                                } else {
                                    if (policy.rebatemode == 1) {
                                        msg += "该商品总价" + zhekou + rebatevalue + "%";
                                    } else {
                                        msg += "该商品总价" + huodong + rebatevalue + "元";
                                    }
                                }
                            } else if (policy.discounttype == 2) {
                                //满额
                                msg = policy.rebatevalue < 0 ? "满加：" : "满额送：";
                                msg += "满" + policy.Amount + "元";
                                if (policy.rebatemode == 3) {
                                    msg += ",每" + (policy.UnitType == 1 ? mbean_buy.BasicUnitName : mbean_buy.SmallestUnitName) + huodong + rebatevalue + "元";
                                } else if (policy.rebatemode == 4) {
                                    msg = "满额送：每满" + policy.Amount + "元";
                                    msg += "," + huodong + rebatevalue + "元";
                                } else {
                                    if (policy.rebatemode == 1) {
                                        msg += "该商品总价" + zhekou + rebatevalue + "%";
                                    } else {
                                        msg += "该商品总价" + huodong + rebatevalue + "元";
                                    }
                                }
                            }
                            // Stop at the first applied policy so a later candidate cannot
                            // overwrite it.
                            break;
                        }
                        // Only reached when the candidate failed the money checks.
                        discountPolicy = policy;
                    }
                }
            }
            // The notice row is visible only while a message exists, so a holder reused from a
            // discounted row is hidden again.
            if (msg != null && msg.length() != 0) {
                holder.llNotify.setVisibility(View.VISIBLE);
                holder.tvNotify.setText(msg);
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
            // With no policy applied, the discount falls back to recent sales history.
            if (mbean_sale.discount == 0)
                disByRecentDatas(txtTop, mbean_sale);
        }
    }

    /**
     * freshDiscountPolicy passes its sale bean as the second argument and its buy bean as the
     * third, so names below refer to the parameters as declared. Returns 0 for an unknown
     * rebatemode or an unmet threshold.
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData mbean_buy, BasMaterielData mbean_sale, double totalPrice) {
        double discount = 0;
        if (policy.rebatemode == 1) {
            //按总价百分比折扣（每订购100元，就返利X元）
            BigDecimal tmpBigDecimal = new BigDecimal("0.00");
            BigDecimal tmpBigDecimal1 = StrUtil.nullToBigDecimal(mbean_buy.loc_buy);
            BigDecimal tmpBigDecimal2 = new BigDecimal("0.00");
            // Price stays 0 for added lines or lines with a period promotion id, so no percentage
            // discount arises on the non-small path.
            if (!mbean_sale.isAdd && (mbean_sale.periodpromotionid == null || "".equals(mbean_sale.periodpromotionid))) {
                tmpBigDecimal2 = StrUtil.nullToBigDecimal(mbean_buy.yhPrice);
            }
            BigDecimal tmpBigDecimal3 = new BigDecimal("0.00");
            if (mbean_sale.isSmall == 1) {
                BigDecimal tmpxjMBasPrice = new BigDecimal("0.00");
                BigDecimal tmpsmMBasPrice = new BigDecimal("0.00");

                // Quantity is split into whole packs and leftover small units, e.g. 30 with
                // ConFactor 12 gives 2 packs and 6 units.
                int ibspack = (int) (mbean_sale.loc_buy / mbean_sale.ConFactor);
                int smallibspack = (int) (mbean_sale.loc_buy % mbean_sale.ConFactor);
                // Price source in order of preference: a modified yhPrice per small unit, a price
                // policy with the basic-unit mBasPrice for packs, otherwise the list SalePrice and
                // SmallPrice.
                if (mbean_sale.isModify) {
                    tmpxjMBasPrice = StrUtil.formatBigDecimal(ibspack * mbean_sale.yhPrice * mbean_sale.ConFactor, "0.00");
                    tmpsmMBasPrice = StrUtil.formatBigDecimal(smallibspack * mbean_sale.yhPrice, "0.00");
                } else if (mbean_sale.Pricepolicy != null && mbean_sale.Pricepolicy.length() > 0) {
                    tmpxjMBasPrice = StrUtil.nullToBigDecimal(ibspack * mbean_sale.mBasPrice);//政采价是基础单位的价格
                    tmpsmMBasPrice = StrUtil.nullToBigDecimal(smallibspack * mbean_sale.yhPrice);//售价优惠后的价格
                } else {
                    tmpxjMBasPrice = StrUtil.formatBigDecimal(ibspack * mbean_sale.SalePrice, "0.00");
                    tmpsmMBasPrice = StrUtil.formatBigDecimal(smallibspack * mbean_sale.SmallPrice, "0.00");
                }
                tmpBigDecimal3 = tmpBigDecimal.add(tmpxjMBasPrice).add(tmpsmMBasPrice);
            } else {
                tmpBigDecimal3 = tmpBigDecimal.add((tmpBigDecimal1.multiply(tmpBigDecimal2)));
            }
            // The percentage is converted to a fraction before multiplying.
            discount = StrUtil.nullToDouble((tmpBigDecimal3).multiply(new BigDecimal(policy.rebatevalue * 0.01)));

        } else if (policy.rebatemode == 2) {
            //固定金额折扣
            discount = policy.rebatevalue;

        } else if (policy.rebatemode == 3) {
            //每件返利
            if (policy.discounttype == 1) {
                // Per-unit rebate for a quantity threshold. Quantity is converted to the policy's
                // unit, checked against Amount, and multiplied by rebatevalue.
                if (mbean_buy.isSmall == 0) {
                    if (policy.UnitType == 1) {
                        if (mbean_buy.loc_buy >= policy.Amount) {
                            discount = mbean_buy.loc_buy * policy.rebatevalue;
                        }
                    } else {
                        if (mbean_buy.loc_buy * mbean_buy.ConFactor >= policy.Amount) {
                            discount = mbean_buy.loc_buy * mbean_buy.ConFactor * policy.rebatevalue;
                        }
                    }
                } else {
                    if (policy.UnitType == 1) {
                        if (mbean_buy.loc_buy >= policy.Amount * mbean_buy.ConFactor) {
                            // Only whole packs earn a rebate, e.g. 30 units with ConFactor 12 and
                            // Amount 2 passes (30 >= 24) and pays 2 x rebatevalue.
                            int ibspack = (int) (mbean_buy.loc_buy / mbean_buy.ConFactor);//获取件
                            discount = ibspack * policy.rebatevalue;
                        }
                    } else {
                        if (mbean_buy.loc_buy >= policy.Amount) {
                            discount = mbean_buy.loc_buy * policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2) {
                // For money thresholds no quantity check is made here, because freshDiscountPolicy
                // already required the line value to reach Amount.
                if (mbean_buy.isSmall == 0) {
                    if (policy.UnitType == 1) {
                        discount = policy.rebatevalue * mbean_buy.loc_buy;
                    } else {
                        discount = policy.rebatevalue * mbean_buy.loc_buy * mbean_buy.ConFactor;
                    }
                } else {
                    if (policy.UnitType == 1) {
                        int ibspack = (int) (mbean_buy.loc_buy / mbean_buy.ConFactor);//获取件
                        discount = ibspack * policy.rebatevalue;
                    } else {
                        discount = mbean_buy.loc_buy * policy.rebatevalue;
                    }
                }
            }
        } else if (policy.rebatemode == 4) {
            //每满返利
            if (policy.discounttype == 1) {
                // Every-full rebate: rebatevalue is paid once per whole multiple of Amount, with
                // intValue dropping the fractional part of the quotient.
                if (mbean_buy.isSmall == 0) {
                    if (policy.UnitType == 1) {
                        if (mbean_buy.loc_buy >= policy.Amount) {
                            int num3 = NumUtil.numDivide(StrUtil.nullToBigDecimal(mbean_buy.loc_buy), StrUtil.nullToBigDecimal(policy.Amount), 1).intValue();
                            discount = num3 * policy.rebatevalue;
                        }
                    } else {
                        if (mbean_buy.loc_buy * mbean_buy.ConFactor >= policy.Amount) {
                            int num3 = NumUtil.numDivide(StrUtil.nullToBigDecimal(mbean_buy.loc_buy * mbean_buy.ConFactor), StrUtil.nullToBigDecimal(policy.Amount), 1).intValue();
                            discount = num3 * policy.rebatevalue;
                        }
                    }
                } else {
                    if (policy.UnitType == 1) {
                        if (mbean_buy.loc_buy >= policy.Amount * mbean_buy.ConFactor) {
                            int ibspack = (int) (mbean_buy.loc_buy / mbean_buy.ConFactor);//获取件
                            // Only whole packs count toward the multiples.
                            int num3 = NumUtil.numDivide(StrUtil.nullToBigDecimal(ibspack), StrUtil.nullToBigDecimal(policy.Amount), 1).intValue();
                            discount = num3 * policy.rebatevalue;
                        }
                    } else {
                        if (mbean_buy.loc_buy >= policy.Amount) {
                            int num3 = NumUtil.numDivide(StrUtil.nullToBigDecimal(mbean_buy.loc_buy), StrUtil.nullToBigDecimal(policy.Amount), 1).intValue();
                            discount = num3 * policy.rebatevalue;
                        }
                    }
                }
            } else {
                // Non-quantity policies count whole multiples of the line value against Amount
                // instead.
                int num3 = NumUtil.numDivide(StrUtil.nullToBigDecimal(totalPrice), StrUtil.nullToBigDecimal(policy.Amount), 1).intValue();
                discount = num3 * policy.rebatevalue;
            }
        }
        return discount;
    }

    public String getSelectCk() {
        return activity.select_ck;
    }

    public UtilPopWindown getUtilPopWindown() {
        return activity.utilPopWindown;
    }

    public HashMap<String, List<BasMaterielData>> getMProMaterMap() {
        return activity.getMProMaterMap();
    }

    public void clsAdapterRef() {
        activity.clsAdapterRef();
    }

    public boolean isBatchRequired() {
        // Asks the activity with this adapter's txtTop.
        return activity.isBatchRequired(txtTop);
    }

    public boolean getIsWholeSaler() {
        return activity.isWholeSaler;
    }
}
