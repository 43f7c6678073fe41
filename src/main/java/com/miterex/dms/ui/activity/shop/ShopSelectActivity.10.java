package com.miterex.dms.ui.activity.shop;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shop material selection screen: price, stock and recent-goods handling.
 */
public class ShopSelectActivity extends HzBaseActivity {

    public int txtTop = 1;
    private String CustomerID;
    private String CustTypeID;
    public boolean IsShowPrice;//是否显示单价配置


    private TextView tvMaterType, tv_spts, tv_allprice;//物料类别数、商品数、总金额

    private LinkedHashMap<String, BasMaterielData> mStockMap;//库存数据
    private LinkedHashMap<String, BasMaterielData> recentMap;//最近购买的物料

    private List<BasMaterielData> mStockData;
    private List<BasMaterielData> zjgmContentData = null; //常用商品数据
    private List<BasMaterielData> spList = new ArrayList();

    private List<DgOrderLine> dgList = new ArrayList();
    private List<PrebillLine> prebillList = new ArrayList();
    private List<DgOrderLine> zkList = new ArrayList();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList();

    private List<SpecialPromotionMater> tjspList = new ArrayList(); //特价商品数据
    private List<PurorderLine> cgList = new ArrayList();
    private List<BasMaterTypeData> mListClassData;

    private List<BasMaterielData> recentDatas;//最近购买商品列表数据
    private List<BaseValue> ckList;

    private boolean isShowHasBoxNum;//为true时推荐中不显示箱数和瓶数都为0的物料

    /**
     * 是否是该客户的促销商品
     *
     * @return 有对应促销时为true
     */
    private boolean checkIsProm(BasMaterielData vo) {
        // Modes 1 and 4 look up bill type 51, modes 2 and 5 bill type 53; any other mode keeps the
        // empty code.
        String BillType_Code = "";
        switch (txtTop) {
            case 1:
            case 4:
                BillType_Code = "51";
                break;
            case 2:
            case 5:
                BillType_Code = "53";
                break;
        }
        boolean rb = false;
        // The count runs over distinct materials, so any count above zero means the customer has
        // at least one matching promotion.
        String html = "select count(*) as num from (";
        html += "select distinct a.*  from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c where c.CustomerID=? and c.MaterID=? and b.billtype_code=? and b.promotionid=c.promotionid and b.sequence=c.sequence and a.MaterID=b.MaterID";
        html += ")";
        Cursor c = TrSetData.getDbUser().getRawSql(html, new String[]{String.valueOf(CustomerID), String.valueOf(vo.MaterID), BillType_Code});
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                if (c.getInt(c.getColumnIndex("num")) > 0) {
                    rb = true;
                }
            }
            c.close();
        }
        return rb;
    }

    /**
     * 更新计算底部bar价格
     */
    public void freshBarPrice() {//计算总价格
        BigDecimal numsum = new BigDecimal("0");//总数量
        BigDecimal price = new BigDecimal("0.00"); //初始化总价格

        // The map only collects distinct MaterIDs, so a material that appears in several lists
        // counts once in the category total.
        HashMap<String, String> mInts = new HashMap<>();//统计所有不同物料类别
        for (BasMaterielData vo : spList) {
            mInts.put(vo.MaterID, "1");

            BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
            BigDecimal yhPrice = new BigDecimal("0.00");
            if (vo.isSmall == 1) {
                BigDecimal yhPriceBig = new BigDecimal("0.00");
                BigDecimal yhPriceSmall = new BigDecimal("0.00");
                // 拆分箱数和瓶数分别计算
                int bigNum = (int) (vo.loc_buy / vo.ConFactor);
                int smallnum = (int) (vo.loc_buy % vo.ConFactor);
                // With a price policy, boxes use mBasPrice but loose bottles use the stored
                // yhPrice, and each subtotal is rounded to 2 decimals before it is added.
                if (!TextUtils.isEmpty(vo.Pricepolicy)) {
                    yhPriceBig = StrUtil.formatBigDecimal((double) bigNum * vo.mBasPrice, "0.00");
                    yhPriceSmall = StrUtil.formatBigDecimal((double) smallnum * vo.yhPrice, "0.00");
                    // For split items yhPrice keeps the per-bottle price, not an average of the
                    // box and bottle prices.
                    yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                } else {
                    // Prices the user edited are added unrounded, while default sale prices are
                    // rounded to 2 decimals per subtotal.
                    if (vo.isModify || vo.isEditMater) {
                        yhPriceBig = StrUtil.nullToBigDecimal((double) bigNum * vo.mBasPrice);
                        yhPriceSmall = StrUtil.nullToBigDecimal((double) smallnum * vo.mSmalPrice);
                        yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                    } else {
                        yhPriceBig = StrUtil.formatBigDecimal((double) bigNum * vo.SalePrice, "0.00");
                        yhPriceSmall = StrUtil.formatBigDecimal((double) smallnum * vo.SmallPrice, "0.00");
                        yhPrice = StrUtil.nullToBigDecimal(vo.SmallPrice);
                    }
                }
                price = price.add(yhPriceBig).add(yhPriceSmall);
            } else {
                // Plan orders and modes 103 and 301 always use SalePrice and ignore any edited or
                // promotional price.
                if (vo.IsPLANOrder == 1 || txtTop == 103 || txtTop == 301) { //按销售价计算
                    yhPrice = StrUtil.nullToBigDecimal(vo.SalePrice);
                } else {
                    if (vo.isModify) { //表示用户有改过(改了单价),用用户改过后的替换
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(vo.mBasPrice));
                    } else {
                        yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                    }
                }
                price = price.add(total.multiply(yhPrice));
            }

            numsum = numsum.add(total);//累加数量
            // The price actually used is written back to yhPrice with 6 decimals, so the next
            // refresh reads the same value for unedited lines.
            vo.yhPrice = StrUtil.formatDouble(yhPrice, "0.000000");
        }

        if (dgList.size() > 0) {
            for (DgOrderLine vo : dgList) {
                mInts.put(vo.MaterID, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.UnitPrice));
                // Each order line adds quantity times unit price minus the line's total discount,
                // so the discount is taken once per line, not once per unit.
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        if (zkList.size() > 0) {
            for (DgOrderLine vo : zkList) {
                mInts.put(vo.MaterID, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.UnitPrice));
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        if (prebillList.size() > 0) {
            for (PrebillLine vo : prebillList) {
                mInts.put(vo.materid, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.UnitPrice));
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            for (int i = 0; i < comboPromotionList.size(); i++) {
                BasMaterielComboPromotionData vo = comboPromotionList.get(i);
                // loc_buy only adds to the item count; the amount comes from the combo's total
                // price, which is not multiplied by loc_buy.
                BigDecimal total = StrUtil.nullToBigDecimal(Integer.valueOf(vo.loc_buy));
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.getComboPromotionTotalPrice()));
                price = price.add(mBasPriceBig.subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        for (BasMaterielData vo : tjspList) {
            mInts.put(vo.MaterID, "1");
            BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
            BigDecimal yhPrice = new BigDecimal("0.00");
            if (vo.isSmall == 1) {
                BigDecimal yhPriceBig = new BigDecimal("0.00");
                BigDecimal yhPriceSmall = new BigDecimal("0.00");
                // 拆分箱数和瓶数分别计算
                int bigNum = (int) (vo.loc_buy / vo.ConFactor);
                int smallnum = (int) (vo.loc_buy % vo.ConFactor);
                if (vo.isModify || vo.isEditMater) {
                    yhPriceBig = StrUtil.nullToBigDecimal((double) bigNum * vo.mBasPrice);
                    yhPriceSmall = StrUtil.nullToBigDecimal((double) smallnum * vo.mSmalPrice);
                    yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                } else {
                    yhPriceBig = StrUtil.formatBigDecimal((double) bigNum * vo.SalePrice, "0.00");
                    yhPriceSmall = StrUtil.formatBigDecimal((double) smallnum * vo.SmallPrice, "0.00");
                    yhPrice = StrUtil.nullToBigDecimal(vo.SmallPrice);

                }
                price = price.add(yhPriceBig).add(yhPriceSmall);
            } else {
                if (vo.isModify) { //表示用户有改过(改了单价),用用户改过后的替换
                    yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(vo.mBasPrice));
                } else {
                    yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                }
                price = price.add(total.multiply(yhPrice));
            }
            numsum = numsum.add(total);//累加数量
            vo.yhPrice = StrUtil.formatDouble(yhPrice, "0.000000");
        }
        if (cgList.size() > 0) {
            for (PurorderLine vo : cgList) {
                mInts.put(vo.MaterID, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(vo.yhPrice);
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }
        // Combos are never put into mInts, so each combo entry adds one to the count on top of the
        // distinct materials.
        int ints = comboPromotionList.size() + mInts.size();
        tvMaterType.setText(ints + "");
        // The item count drops any fractional part of the summed quantities.
        tv_spts.setText(numsum.intValue() + "");
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(price, "#,##0.00"));
        LinearLayout mHjBottomDoole = (LinearLayout) (findViewById(R.id.llHj));
        // The totals are still computed when prices are hidden; only the bottom bar visibility
        // changes.
        if (IsShowPrice) //判断是否显示
            mHjBottomDoole.setVisibility(View.VISIBLE);
        else
            mHjBottomDoole.setVisibility(View.GONE);
    }

    @SuppressWarnings("rawtypes")
    private void dealMaterStock(DataResult result) {
        if (result.isResult()) {

            Gson gson = new Gson();
            // 创建一个类型Token
            Type type = new TypeToken<BaseResModel<MaterStockData>>() {
            }.getType();
            // 直接使用带Type的方法
            BaseResModel model = gson.fromJson(result.getDataStr(), type);
            if (result.isResult()) {
                if (model.isResult()) {
                    long start = System.currentTimeMillis();


                    List<TMS_CarLoad_Warehouse> queryList = ((MaterStockData) model.getData()).Down_TMS_CarLoad_Warehouse_QX;
                    // The warehouse list is rebuilt only when the response has warehouses;
                    // otherwise ckList keeps its earlier value.
                    if (queryList != null && queryList.size() > 0) {
                        ckList = new ArrayList<BaseValue>();
                        for (int i = 0; i < queryList.size(); i++) {
                            TMS_CarLoad_Warehouse vo = queryList.get(i);
                            BaseValue mBaseValue = new BaseValue();
                            mBaseValue.id = vo.WarehouseID;
                            mBaseValue.name = vo.WarehouseName;
                            mBaseValue.hasLocation = vo.hasLocation;
                            ckList.add(mBaseValue);
                        }
                    }

                    DBUtil dbUser = TrSetData.getDbUser();
                    dbUser.execSQL("delete from Down_bas_custgroup");
                    dbUser.beginTransaction();
                    List<BaseCustGroup> down_bas_custgroup = ((MaterStockData) model.getData()).getDown_bas_custgroup_customerid();
                    if (down_bas_custgroup != null && down_bas_custgroup.size() > 0) {
                        final String DOWNDATA_CustGroupSQL = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                        for (int i = 0; i < down_bas_custgroup.size(); i++) {
                            BaseCustGroup dataClass = down_bas_custgroup.get(i);
                            dbUser.execSQL(DOWNDATA_CustGroupSQL, new String[]{
                                    StrUtil.nullToStr(dataClass.custgroupid),
                                    StrUtil.nullToStr(dataClass.customerid)
                            });
                        }
                    }

                    // 清除旧的折让数据
                    dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                    List<BaseDiscountPolicy> datas = ((MaterStockData) model.getData()).getPr_GetSalesDiscountForCustMater_App();
                    if (datas != null && datas.size() > 0) {
                        // The values below must stay in the same order as these column names.
                        String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID",
                                "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor",
                                "sequence", "minsalesprice"});
                        for (int i = 0; i < datas.size(); i++) {
                            BaseDiscountPolicy vo = datas.get(i);
                            // Primitive fields are boxed so nullToStr can turn them into text
                            // parameters.
                            dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(vo.CustomerID),
                                    StrUtil.nullToStr(vo.MaterID), StrUtil.nullToStr(vo.discountid),
                                    StrUtil.nullToStr(Double.valueOf(vo.Amount)), StrUtil.nullToStr(Integer.valueOf(vo.rebatemode)),
                                    StrUtil.nullToStr(Double.valueOf(vo.rebatevalue)), StrUtil.nullToStr(Integer.valueOf(vo.discounttype)),
                                    StrUtil.nullToStr(Integer.valueOf(vo.UnitType)), StrUtil.nullToStr(Double.valueOf(vo.ConFactor)),
                                    StrUtil.nullToStr(Integer.valueOf(vo.sequence)), StrUtil.nullToStr(Double.valueOf(vo.minsalesprice))});
                        }
                    }

                    // mStockMap is built only in mode 1, and the lookup in the loop below uses the
                    // same mode check, so it never reads the map in other modes.
                    if (txtTop == 1) {
                        mStockData = ((MaterStockData) model.getData()).getDMS_StockDetail();
                        mStockMap = new LinkedHashMap<>();
                        if (mStockData != null && mStockData.size() > 0) {
                            for (int i = 0; i < mStockData.size(); i++) {
                                BasMaterielData vo = mStockData.get(i);
                                // A repeated MaterID replaces the earlier stock row, so the last
                                // one wins.
                                mStockMap.put(vo.MaterID, vo);
                            }
                        }
                        // Material types are loaded only after the stock map is filled.
                        loadMaterTypeByStock();
                    }

                    BasePricePolicy.insertData(((MaterStockData) model.getData()).getBas_Customer_Mater_PricePolicy_Online(), getPricePolicyDeletePricetype(), true);
                    dbUser.endTransaction();
                    if (txtTop == 1) {
                        recentDatas = ((MaterStockData) model.getData()).getBas_CustMateriel_ByMonth();
                    } else {
                        recentDatas = ((MaterStockData) model.getData()).getBas_CustMateriel_ByMonth();
                    }

                    // By default, recent goods are limited to sales categories 11, 22 and 71.
                    String sqlRt = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";

                    if (CustTypeID != null) {

                        Cursor cursorCheck = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                        if (cursorCheck != null) {
                            if (cursorCheck.getCount() > 0) {//说明有数据
                                // When the customer-specific material query returns rows, recent
                                // goods are further limited to the material types and materials it
                                // lists.
                                sqlRt = "select a.* from Bas_Materiel a join (" + getMaterSqlByCustInfo(1) + ") b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                            }
                            cursorCheck.close();
                        } else {
                            sqlRt = null;
                        }

                    }

                    zjgmContentData = new ArrayList<BasMaterielData>();
                    // recentMap is replaced only when recent data arrived, while the content list
                    // is reset on every call.
                    if (recentDatas != null) {
                        recentMap = new LinkedHashMap<>();
                        for (BasMaterielData vo : recentDatas) {
                            // Only entries flagged as recent are looked up.
                            if (vo.IsZuiJin == 0)
                                continue;
                            Cursor cursor = dbUser.getRawSql(sqlRt, new String[]{vo.MaterID});
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    // Only the first matching row is used for each material.
                                    BasMaterielData basMaterielYinLian = BasMaterielData.getData(cursor, 1);
                                    if (txtTop == 1) {
                                        BasMaterielData vo2 = mStockMap.get(basMaterielYinLian.MaterID);
                                        // Materials with no stock row keep the box and bottle
                                        // numbers read from the database.
                                        if (vo2 != null) {
                                            basMaterielYinLian.BoxNum = vo2.BoxNum;
                                            basMaterielYinLian.BottleNum = vo2.BottleNum;
                                        }
                                    }
                                    // 开启isShowHasBoxNum时，跳过箱数和瓶数都为0且SalesCategoryID不是71的物料
                                    if (txtTop == 1 && isShowHasBoxNum && basMaterielYinLian.BoxNum == 0 && basMaterielYinLian.BottleNum == 0 && basMaterielYinLian.SalesCategoryID != 71) {
                                        // 不显示
                                    } else {
                                        zjgmContentData.add(basMaterielYinLian);
                                        // A repeated MaterID adds another list entry, while the
                                        // map keeps only the last one.
                                        recentMap.put(basMaterielYinLian.MaterID, basMaterielYinLian);
                                    }


                                }
                                cursor.close();
                            }
                        }
                    }

                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                        BasMaterTypeData vos = new BasMaterTypeData();
                        // The empty type ID marks this pseudo category, which holds the recent
                        // goods rather than a real material type.
                        vos.MaterTypeID = "";
                        if (txtTop == 1) {
                            vos.MaterTypeName = "推荐";
                        } else {
                            vos.MaterTypeName = "最近退货";
                        }
                        // Inserted at index 0 so the recommended or recent-return tab comes first.
                        mListClassData.add(0, vos);
                    }
                } else {
                    DialogUtil.showToast(model.getErrorMsg());
                }
            } else {
                DialogUtil.showToast(result.getInfo());
            }
        } else {
            DialogUtil.showToast(result.getInfo());
        }
    }

}
