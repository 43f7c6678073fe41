package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.SjddgwcMainAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 促销订单
 */
public class Cx_cxdd extends BaseFragment {

    private String CustomerID;
    private String CustTypeID;
    private boolean isHasVate;//客户是否含税
    private int isUseDisc;
    private TextView tv_spts, tv_allprice, tvMaterType;
    /**
     * Keyed by MaterID.
     */
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<String, TMSCarLoadStock>();//商品库存

    /**
     * Keyed by MaterID, LineType and the promotion ids, as built in refMaterielBuyNum.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();//进货商品信息
    /**
     * Keyed by uuid.
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();//销售商品信息
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();//赠品
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();//订购商品信息
    private HashMap<String, BasMaterielData> recycleData;
    private HashMap<String, BasMaterielData> capData;
    private HashMap<String, DgOrderLine> allDgData;//所有的订购数据
    private int titleNum;
    private boolean isCommit;
    private boolean IsShowPrice;//是否显示价格
    private View root;//根视图

    /**
     * 下单确认
     */
    private void goOrder() {
        if (titleNum == 1) { //进货之前先校验库存
            // In stock-checked mode an empty stock map blocks every order, even one with no lines.
            if (stockMap == null || stockMap.size() <= 0) {
                DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
                return;
            }
            if (mDgMap != null && mDgMap.size() > 0) {
                Collection<DgOrderLine> cl = mDgMap.values();
                for (DgOrderLine dgOrderLine : cl) {
                    TMSCarLoadStock stock = stockMap.get(dgOrderLine.MaterID);
                    // A material missing from the stock map stops the order just as a shortage
                    // does.
                    if (stock == null) {
                        Toast.makeText(manageActivity, dgOrderLine.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double base = 0;
                    if (dgOrderLine.UnitType == 1) {//辅助单位
                        // For order lines UnitType 1 means the quantity is multiplied by ConFactor
                        // before comparing with StockNum. For example, 3 × 12 gives 36.
                        base = dgOrderLine.loc_buy * dgOrderLine.ConFactor;
                    } else {
                        base = dgOrderLine.loc_buy;
                    }
                    if (base > stock.StockNum) {
                        // The remaining stock is shown split into main and small units.
                        String leave = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
                        Toast.makeText(manageActivity, dgOrderLine.MaterName + "库存不足，当前剩余：" + leave, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            if (mBuyData != null && mBuyData.size() > 0) {
                Collection<BasMaterielData> cl = mBuyData.values();
                for (BasMaterielData materielData : cl) {
                    TMSCarLoadStock stock = stockMap.get(materielData.MaterID);
                    if (stock == null) {
                        Toast.makeText(manageActivity, materielData.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int num = 0;
                    // For buy lines the flag works the other way round: isSmall 0 is the case that
                    // multiplies by ConFactor. The cast to int drops any fraction.
                    if (materielData.isSmall == 0) {
                        num = (int) (materielData.loc_buy * materielData.ConFactor);
                    } else {
                        num = materielData.loc_buy;
                    }

                    if (num > stock.StockNum) {
                        String leave = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
                        Toast.makeText(manageActivity, materielData.MaterName + "库存不足，当前剩余：" + leave, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        Date date = new Date();
        Bundle dataArguments = getArguments();
        if (dataArguments != null) {
            bundle.putString("VisitID", dataArguments.getString("VisitID"));
            bundle.putString("TaskID", dataArguments.getString("TaskID"));
            bundle.putString("id", dataArguments.getString("id"));
        }
        CustomerData custo = new CustomerData();
        custo.CustomerID = getArguments().getString("CustomerID");
        custo.CustomerCode = getArguments().getString("CustomerCode");
        custo.Name = getArguments().getString("Name");
        custo.Address = getArguments().getString("Address");
        custo.CustTypeID = getArguments().getString("CustTypeID");

        bundle.putString("st", DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss"));
        bundle.putSerializable("objs", mBuyData);
        if (mBuyData != null && mBuyData.size() > 0) {
            for (BasMaterielData basMaterielData : mBuyData.values()) {
                if (basMaterielData.LineType == 11) {
                    basMaterielData.init_buy = basMaterielData.loc_buy;
                }
            }
        }
        bundle.putString("CustomerID", CustomerID);
        // This replaces the id copied from the arguments with CustomerID.
        bundle.putString("id", CustomerID);
        // txtTop is 4 in stock-checked mode and 5 otherwise.
        bundle.putInt("txtTop", titleNum == 1 ? 4 : 5);
        bundle.putSerializable("CustoData", custo);
        bundle.putSerializable("customerData", custo);
        bundle.putSerializable("saleData", mSaleData);
        bundle.putSerializable("addData", addData);
        bundle.putSerializable("recycleData", recycleData);
        bundle.putSerializable("capData", capData);
        bundle.putSerializable("allDgData", allDgData);
        //客户是否含税
        bundle.putBoolean("isHasVate", isHasVate);
        //是进货的时候传递库存数据
        if (titleNum == 1) {
            // Stock data is passed only in stock-checked mode.
            bundle.putSerializable("stockDatas", stockMap);
        }
        bundle.putSerializable("dgData", mDgMap);
        bundle.putInt("isUseDisc", isUseDisc);
        bundle.putBoolean("isCommit", isCommit);

        Intent intent = new Intent(manageActivity, SjddgwcMainAct.class);
        intent.putExtras(bundle);
        // 815 is the request code that the returned result is matched against.
        startActivityForResult(intent, 815);
    }

    /**
     * 刷新商品数量
     *
     * @param mSalesBasic 商品集合
     * @param mData       商品信息
     * @param loc_SaleNum 数量
     * @param isAdd       是否在原数量上累加
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> mSalesBasic, BasMaterielData mData, int loc_SaleNum, boolean isAdd) {
        // The key joins MaterID, LineType and the two promotion ids. The same material can
        // therefore hold several lines, one per line type or promotion line, and the same key must
        // be used in the put and remove below.
        BasMaterielData temp = mSalesBasic.get(mData.MaterID + "" + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid));
        if (mData.isSmall == 1) {//辅助单位取小单位价格
            mData.yhPrice = mData.isModify ? mData.yhPrice : mData.SmallPrice;
        } else {
            mData.yhPrice = mData.isModify ? mData.yhPrice : mData.SalePrice;
        }

        // With no stored line, mData itself becomes the stored instance. Otherwise the stored line
        // takes over the price, which may have been edited.
        if (temp == null) temp = mData;
        else {
            temp.yhPrice = mData.yhPrice;//这个值可能已经改过价格
        }
        if (isAdd) {
            temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + loc_SaleNum;
        } else {
            temp.loc_buy = loc_SaleNum;
        }
        // Copying the quantity back keeps mData in step with the instance held in the map.
        mData.loc_buy = temp.loc_buy;//需要及时保存购买数量，部分数据会来找mBuyData里的实例，不这样不能及时获取数据
        if (mData.loc_buy <= 0) {
            //清除折扣信息
            mData.isModify = false;
            mData.IsPLANOrder = 0;
            temp.IsPLANOrder = 0;
        }
        temp.isModify = mData.isModify;
        if (temp.IsPLANOrder == 1) {
            if (mData.isSmall == 1) {
                // The plan-order discount total is quantity times the per-unit discount, rounded
                // to 2 decimals. For example, 5 × 0.30 gives 1.50.
                temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.smalDgDiscount), "0.00");
            } else {
                temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.basDgDiscount), "0.00");
            }
        }
        if (temp.loc_buy <= 0) {
            //去掉对应的赠品
            temp.loc_buy = 0;
            // IsPLANOrder was cleared above whenever the quantity is zero or less, so this check
            // always holds here and the line is always removed from the map.
            if (temp.IsPLANOrder == 0)
                mSalesBasic.remove(mData.MaterID + "" + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid));
            if (mSaleData != null && mSaleData.size() > 0) {
                for (BasMaterielData saleData : mSaleData.values()) {
                    if (saleData.PMaterID.equals(temp.MaterID)) {
                        // Only the first gift whose PMaterID matches is removed. The break leaves
                        // the loop right after the map is changed, so iteration never resumes on a
                        // modified map.
                        mSaleData.remove(saleData.uuid);
                        break;
                    }
                }
            }
        } else {
            mSalesBasic.put(mData.MaterID + "" + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid), temp);
        }
    }

    /**
     * 更新底部条数据
     */
    private void freshBarPrice() {

        BigDecimal mLocTotalNum = new BigDecimal("0"), mTotalPrice = new BigDecimal("0.00");
        BigDecimal tempMLocBuy, tempPrice;
        // The map is keyed by MaterID, so the type count covers distinct materials across both buy
        // lines and order lines.
        HashMap<String, Object> mlocCountNum = new HashMap<>();//商品种类
        for (BasMaterielData mData : mBuyData.values()) {
            mlocCountNum.put(StrUtil.nullToStr(mData.MaterID), mData.MaterID);
            tempMLocBuy = StrUtil.nullToBigDecimal(mData.loc_buy);//购买数量
            tempPrice = new BigDecimal("0.00");

            if (mData.isSmall == 1) {//辅助单位
                BigDecimal mBasPrice = new BigDecimal("0.00");
                BigDecimal mSmalPrice = new BigDecimal("0.00");
                // loc_buy is in small units and is split into whole main units plus a remainder.
                // For example, 27 with ConFactor 12 gives 2 main units and 3 small units, charged
                // as 2 × main price + 3 × small price.
                int mBasNum = (int) (mData.loc_buy / mData.ConFactor);//主单位数量
                int mSmalNum = (int) (mData.loc_buy % mData.ConFactor);//辅单位数量
                if (mData.Pricepolicy != null && mData.Pricepolicy.length() > 0) {//政策价由底层已经算出
                    mBasPrice = StrUtil.nullToBigDecimal(mBasNum * mData.mBasPrice);
                    // When a policy applies, yhPrice already holds the policy price divided by
                    // ConFactor, so it prices the remainder.
                    mSmalPrice = StrUtil.nullToBigDecimal(mSmalNum * mData.yhPrice);
                    tempPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
                } else {
                    if (mData.isModify) {
                        mBasPrice = StrUtil.formatBigDecimal((mBasNum * mData.mBasPrice), "0.00");
                        mSmalPrice = StrUtil.formatBigDecimal((mSmalNum * mData.mSmalPrice), "0.00");
                        tempPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
                    } else {
                        mBasPrice = StrUtil.formatBigDecimal(mBasNum * mData.SalePrice, "0.00");
                        mSmalPrice = StrUtil.formatBigDecimal(mSmalNum * mData.SmallPrice, "0.00");
                        tempPrice = StrUtil.nullToBigDecimal(mData.SmallPrice);
                    }
                }
                mTotalPrice = mTotalPrice.add(mBasPrice).add(mSmalPrice);
            } else {//主单位
                if (mData.IsPLANOrder == 1) {
                    tempPrice = StrUtil.nullToBigDecimal(mData.SalePrice);
                } else {
                    if (mData.isModify) {
                        tempPrice = StrUtil.nullToBigDecimal(mData.mBasPrice);
                    } else {
                        tempPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
                    }
                }
                mTotalPrice = mTotalPrice.add(tempMLocBuy.multiply(tempPrice));
            }
            // The piece count adds raw quantities, so small-unit and main-unit counts are summed
            // without conversion.
            mLocTotalNum = mLocTotalNum.add(tempMLocBuy);
            // yhPrice is overwritten with the unit price used here, to 6 decimals, so later
            // readers see the price this total was built from.
            mData.yhPrice = StrUtil.formatDouble(tempPrice, "0.000000");
        }

        if (mDgMap != null) {
            for (DgOrderLine mdgData : mDgMap.values()) {
                mlocCountNum.put(StrUtil.nullToStr(mdgData.MaterID), mdgData.MaterID);
                tempMLocBuy = StrUtil.nullToBigDecimal(mdgData.loc_buy);//购买数量
                mLocTotalNum = mLocTotalNum.add(tempMLocBuy);
                // Each order line adds quantity × UnitPrice minus its whole discount total,
                // allDgDiscount.
                mTotalPrice = mTotalPrice.add(tempMLocBuy.multiply(StrUtil.nullToBigDecimal(Double.valueOf(mdgData.UnitPrice))).subtract(StrUtil.nullToBigDecimal(Double.valueOf(mdgData.allDgDiscount))));//减去折扣后的总信息
            }
        }

        tvMaterType.setText("" + mlocCountNum.size());
        tv_spts.setText("" + mLocTotalNum.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(mTotalPrice, "0.00"));
        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

    }

    /**
     * 价格政策：客户-》客户组-》客户分类-》所有商品，都没有则取零售价
     *
     * @param mData 物料信息
     */
    private void freshPricePolicy(BasMaterielData mData, int loc_buy) {
        //每次重置价格政策
        mData.Pricepolicy = "";
        // Pricepolicy is cleared before this return, so plan-order and edited items never keep a
        // policy id.
        if (mData.IsPLANOrder == 1 || mData.isModify) return;//计划订购、修改过的商品不覆盖
        DBUtil util = TrSetData.getDbUser();
        // pricetype 1 applies when titleNum is 1 and 2 otherwise, and 0 is accepted in both cases.
        // The sort by MaxAmount ascending is what the tier search relies on.
        String sqlStrGoodCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGoodGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and " +
                "a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        String sqlStrGoodType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGood = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and " +//所有的商品
                "MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";

        // All four lookups run up front, and the priority is customer, then customer group, then
        // customer type, then all customers. Cursors that were not consumed are closed at the end.
        Cursor cGoodCust = util.getRawSql(sqlStrGoodCust, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodGroup = util.getRawSql(sqlStrGoodGroup, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodType = util.getRawSql(sqlStrGoodType, new String[]{String.valueOf(CustTypeID), String.valueOf(mData.MaterID)});
        Cursor cGood = util.getRawSql(sqlStrGood, new String[]{String.valueOf(mData.MaterID)});
        if (cGoodCust != null && cGoodCust.getCount() > 0) {
            //有客户的价格政策
            getOptimalPricePolicy(BasePricePolicy.getListData(cGoodCust), mData, loc_buy);
            cGoodCust.close();
        } else {
            if (cGoodGroup != null && cGoodGroup.getCount() > 0) {
                //有客户组的价格政策
                getOptimalPricePolicy(BasePricePolicy.getListData(cGoodGroup), mData, loc_buy);
                cGoodGroup.close();
            } else {
                if (cGoodType != null && cGoodType.getCount() > 0) {
                    //有分类的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGoodType), mData, loc_buy);
                    cGoodType.close();
                } else if (cGood != null && cGood.getCount() > 0) {
                    //有商品的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGood), mData, loc_buy);
                    cGood.close();
                } else {
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                }
            }
        }
        // The isClosed checks stop a second close on the cursor already closed above.
        if (cGood != null && !cGood.isClosed()) cGood.close();

        if (cGoodType != null && !cGoodType.isClosed()) cGoodType.close();

        if (cGoodGroup != null && !cGoodGroup.isClosed()) cGoodGroup.close();

        if (cGoodCust != null && !cGoodCust.isClosed()) cGoodCust.close();
    }

    /**
     * 价格政策：客户-》客户组-》客户分类-》所有商品，都没有则取零售价，并刷新列表项的价格显示
     *
     * @param mData 物料信息
     */
    private void freshPricePolicy(BasMaterielData mData, int loc_buy, ContentViewHolder holder) {
        //每次重置价格政策
        mData.Pricepolicy = "";
        // Same lookup as the two-argument overload, but it also updates the list row's price
        // views.
        if (mData.IsPLANOrder == 1 || mData.isModify) return;//计划订购、修改过的商品不覆盖
        DBUtil util = TrSetData.getDbUser();
        String sqlStrGoodCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGoodGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and " +
                "a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        String sqlStrGoodType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGood = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and " +//所有的商品
                "MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";

        Cursor cGoodCust = util.getRawSql(sqlStrGoodCust, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodGroup = util.getRawSql(sqlStrGoodGroup, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodType = util.getRawSql(sqlStrGoodType, new String[]{String.valueOf(CustTypeID), String.valueOf(mData.MaterID)});
        Cursor cGood = util.getRawSql(sqlStrGood, new String[]{String.valueOf(mData.MaterID)});
        if (cGoodCust != null && cGoodCust.getCount() > 0) {
            //有客户的价格政策
            getOptimalPricePolicy(BasePricePolicy.getListData(cGoodCust), mData, loc_buy, holder);
            cGoodCust.close();
        } else {
            if (cGoodGroup != null && cGoodGroup.getCount() > 0) {
                //有客户组的价格政策
                getOptimalPricePolicy(BasePricePolicy.getListData(cGoodGroup), mData, loc_buy, holder);
                cGoodGroup.close();
            } else {
                if (cGoodType != null && cGoodType.getCount() > 0) {
                    //有分类的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGoodType), mData, loc_buy, holder);
                    cGoodType.close();
                } else if (cGood != null && cGood.getCount() > 0) {
                    //有商品的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGood), mData, loc_buy, holder);
                    cGood.close();
                } else {
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    // With no policy found, an unedited auxiliary-unit row shows SmallPrice even
                    // though yhPrice was set to SalePrice.
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(mData.isModify ? mData.yhPrice : (mData.isSmall == 1 ? mData.SmallPrice : mData.SalePrice), "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }

                }
            }
        }
        if (cGood != null && !cGood.isClosed()) cGood.close();

        if (cGoodType != null && !cGoodType.isClosed()) cGoodType.close();

        if (cGoodGroup != null && !cGoodGroup.isClosed()) cGoodGroup.close();

        if (cGoodCust != null && !cGoodCust.isClosed()) cGoodCust.close();
    }

    /**
     * 取最佳政策（对数量最友好，所以用最大量对比。没有采用费用额度。）
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> pricePolicies, BasMaterielData mData, int loc_buy) {

        if (pricePolicies != null && pricePolicies.size() > 0) {
            int i = 0;
            // The policies arrive sorted by MaxAmount ascending. The loop picks the last tier
            // whose MaxAmount the quantity has reached. With tiers 10 and 50, a quantity of 30
            // takes tier 10, 60 takes tier 50, and 5 takes no tier, so the price stays SalePrice.
            while (i < pricePolicies.size()) {
                BasePricePolicy currPolicy = pricePolicies.get(i);
                BasePricePolicy nextPolicy = null;
                i++;
                if (i < pricePolicies.size()) {
                    nextPolicy = pricePolicies.get(i);
                }
                double mData_loc_buy = 0;
                if (mData.isSmall == 1) {//辅助单位数量换算成政策单位
                    // loc_buy for an auxiliary-unit item is counted in small units, so it is
                    // converted to main units before comparing with MaxAmount. For example, 24
                    // with ConFactor 12 gives 2.
                    mData_loc_buy = loc_buy / mData.ConFactor;
                } else {
                    mData_loc_buy = loc_buy;
                }
                //找最大价格区间
                if (mData_loc_buy < currPolicy.MaxAmount) {//小于政策量的不用管
                    // Skipping a tier resets the price to SalePrice, so an item that reaches no
                    // tier ends on SalePrice with Pricepolicy left empty.
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                    continue;
                }
                // The next tier is also reached, so this one is skipped in favour of the cheaper
                // larger tier.
                if (nextPolicy != null && !(mData_loc_buy < nextPolicy.MaxAmount)) {//还有更好的价格
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                    continue;
                }
                BigDecimal conFactor = StrUtil.nullToBigDecimal(mData.ConFactor);
                mData.Pricepolicy = currPolicy.policyid;
                // Policy prices are per main unit. For an auxiliary-unit item the unit price is
                // MaxsendPrice / ConFactor, kept to 6 decimals with HALF_UP rounding. For example,
                // 24.00 / 12 gives 2.000000. mBasPrice keeps the main-unit price and mSmalPrice
                // keeps the divided one, and freshBarPrice later reads both.
                mData.yhPrice = mData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(currPolicy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : currPolicy.MaxsendPrice;
                mData.mBasPrice = currPolicy.MaxsendPrice;
                mData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(currPolicy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                return;
            }
        }
    }

}
