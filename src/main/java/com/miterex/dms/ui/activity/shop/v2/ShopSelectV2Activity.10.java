package com.miterex.dms.ui.activity.shop.v2;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopCartWindown;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopSelectV2Activity extends HzBaseActivity{

    /**
     * Selects the current tab or mode. It drives the promotion bill type, the price choice and
     * whether stock is applied.
     */
    public int txtTop = 1;




    private CommonAdapter menuAdapt;
    private CommonAdapter topAdapt;
    private CommonAdapter contentAdapt;
    private List<BasMaterielData> zjgmContentData = null;
    private List<BasMaterTypeData> mListClassData;

    private TextView tvMaterType;
    private TextView tv_spts;
    private TextView tv_allprice;

    private List<BasMaterielData> spList = new ArrayList<>();
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();
    private List<PrebillLine> prebillList = new ArrayList<>();

    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();

    private List<BasMaterielData> recentDatas;
    private LinkedHashMap<String, BasMaterielData> recentMap;

    private ImageView ivShopCart;
    private TextView tvShopCartNum;

    /**
     * Returns true only when the customer has a promotion row for this material under the bill
     * type of the current tab. A null or empty cursor gives false.
     */
    private boolean checkIsProm(BasMaterielData item) {
        String mType;
        // Tabs 1 and 4 share one bill type code, and tabs 2 and 5 share another. Any other tab
        // matches on an empty code.
        switch (txtTop) {
            case 1:
            case 4:
                mType = "51";
                break;
            case 2:
            case 5:
                mType = "53";
                break;
            default:
                mType = "";
                break;
        }
        String sql = "select count(*) as num from (select distinct a.* " +
                " from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c" +
                " where c.CustomerID=?" +
                " and c.MaterID=?" +
                " and b.billtype_code='" + mType + "'" +
                " and b.promotionid=c.promotionid and b.sequence=c.sequence" +
                " and a.MaterID=b.MaterID)";

        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(item.MaterID)});
        boolean isProm = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int num = cursor.getInt(cursor.getColumnIndex("num"));
            if (num > 0) {
                isProm = true;
            }
        }
        return isProm;
    }


    //总价
    private void freshBarPrice() {
        BigDecimal allPrice = new BigDecimal("0");
        HashSet<String> spCode = new HashSet<>();
        BigDecimal totalPrice = new BigDecimal("0.00");
        for (BasMaterielData bas : spList) {
            spCode.add(bas.MaterCode);
            BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
            BigDecimal zePrice = new BigDecimal("0.00");
            BigDecimal yhPrice;
            if (bas.isSmall == 1) {

                // A small-unit quantity is split into whole ConFactor packs and a remainder, each
                // priced on its own. With loc_buy 25 and ConFactor 12 that is 2 packs and 1
                // single.
                int intform_num = (int) (bas.loc_buy / bas.ConFactor);
                int intship_num = (int) (bas.loc_buy % bas.ConFactor);
                BigDecimal totalFm = new BigDecimal("0.00");
                BigDecimal totalSm = new BigDecimal("0.00");
                // With a price policy, whole packs use mBasPrice and the remainder uses yhPrice.
                // Without one, edited items use the edited pack and small prices, and other items
                // use the list SalePrice and SmallPrice.
                if (bas.Pricepolicy != null && bas.Pricepolicy.length() > 0) {
                    totalFm = StrUtil.formatBigDecimal(intform_num * bas.mBasPrice, "0.00");
                    totalSm = StrUtil.formatBigDecimal(intship_num * bas.yhPrice, "0.00");
                    yhPrice = StrUtil.nullToBigDecimal(bas.yhPrice);
                } else {
                    if (bas.isModify || bas.isEditMater) {
                        totalFm = StrUtil.nullToBigDecimal(intform_num * bas.mBasPrice);
                        totalSm = StrUtil.nullToBigDecimal(intship_num * bas.mSmalPrice);
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.yhPrice));
                    } else {
                        totalFm = StrUtil.formatBigDecimal(intform_num * bas.SalePrice, "0.00");
                        totalSm = StrUtil.formatBigDecimal(intship_num * bas.SmallPrice, "0.00");
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.SmallPrice));
                    }
                }
                allPrice = allPrice.add(calPrice);
                zePrice = zePrice.add(totalFm).add(totalSm);

            } else {
                allPrice = allPrice.add(calPrice);
                // Planned orders and tabs 103, 104 and 301 always use the list SalePrice.
                // Otherwise an edited item uses mBasPrice and any other item keeps its yhPrice.
                if (bas.IsPLANOrder == 1 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                    yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.SalePrice));
                } else {
                    if (bas.isModify) {
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.mBasPrice));
                    } else {
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.yhPrice));
                    }
                }
                zePrice = zePrice.add(calPrice.multiply(yhPrice));
            }
            totalPrice = totalPrice.add(zePrice);
            // The unit price chosen above is written back to the item, rounded to six decimals, so
            // later code reads the price used for this total.
            bas.yhPrice = StrUtil.formatDouble(yhPrice, "0.000000");

        }

        if (dgList.size() > 0) {
            for (DgOrderLine bas : dgList) {
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                // Each order line is quantity times UnitPrice minus its summed discount. For
                // example, 3 × 10.00 − 2.50 = 27.50. The same rule is used for zkList, prebillList
                // and the combo lines.
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        if (zkList.size() > 0) {
            for (DgOrderLine bas : zkList) {
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        if (prebillList.size() > 0) {
            for (PrebillLine bas : prebillList) {
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            for (int i = 0; i < comboPromotionList.size(); i++) {
                BasMaterielComboPromotionData bas = comboPromotionList.get(i);
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        // Ordinary items count once per distinct MaterCode, but every line in the other lists
        // counts on its own, even if it repeats a material.
        tvMaterType.setText((spCode.size() + dgList.size() + zkList.size() + prebillList.size() + comboPromotionList.size()) + "");
        // allPrice adds up loc_buy quantities, not money, so the count label and the cart badge
        // show units picked. intValue() drops any fraction, so 2.5 shows as 2.
        BigDecimal intValue = allPrice;
        tv_spts.setText(intValue.intValue() + "");
        int spNumOrder = intValue.intValue();
        if (spNumOrder > 0) {
            tvShopCartNum.setText(spNumOrder + "");
            tvShopCartNum.setVisibility(View.VISIBLE);
        } else {
            tvShopCartNum.setVisibility(View.GONE);
        }
        // The listener is replaced on every refresh. The cart popup opens only when spList has
        // items, even if the other lists hold lines.
        ivShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spList.size() == 0) {
                    DialogUtil.showToast2("请先选择商品!");
                    return;
                }

                UtilPopCartWindown utilPopCartWindown = new UtilPopCartWindown();
                utilPopCartWindown.setCallback(new UtilPopCartWindown.Callback() {
                    @Override
                    public void callback(UtilPopCartWindown workPopWindown, UtilPopCartWindown.CallbackResult cr) {
                        // After the popup changes the cart, the three lists are redrawn and the
                        // totals worked out again.
                        contentAdapt.notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                utilPopCartWindown.showNormChoice(activity, spList, R.id.llBottom);
            }
        });

        // The total text is always set. Only the row holding it is hidden when IsShowPrice is
        // false.
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(totalPrice, "#,##0.00"));

        LinearLayout llHj = findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

    }

    private List<BasMaterielData> mStockData;
    private LinkedHashMap<String, BasMaterielData> mStockMap;
    private boolean IsShowPrice;
    private String CustomerID, CustTypeID;//客户编号，类型
    private boolean isShowHasBoxNum;//是否显示有库存的
    private boolean AppCheckInventory;//是否控制库存

    /**
     * Replaces the local customer group, rebate and price policy tables with server data. It then
     * builds the stock map for tab 1 and the list of recently bought items.
     */
    private void dealMaterStock(DataResult rs) {
        if (rs.isResult()) {
            BaseResModel base = new Gson().fromJson(rs.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
            }.getType());
            if (!rs.isResult()) {
                DialogUtil.showToast(rs.getInfo());
                return;
            }
            if (base.isResult()) {
                DBUtil dbUser = TrSetData.getDbUser();
                // Each table is emptied and then refilled in full, so rows missing from the
                // response do not stay.
                dbUser.execSQL("delete from Down_bas_custgroup");
                dbUser.beginTransaction();
                List<BaseCustGroup> down_bas_custgroup_customerid = ((MaterStockData) base.getData()).getDown_bas_custgroup_customerid();
                if (down_bas_custgroup_customerid != null && down_bas_custgroup_customerid.size() > 0) {
                    String insertField[] = {"custgroupid", "customerid"};
                    String custominsertsql = DBUtil.getInsertSQL("Down_bas_custgroup", insertField);
                    for (int i = 0; i < down_bas_custgroup_customerid.size(); i++) {
                        BaseCustGroup data = down_bas_custgroup_customerid.get(i);
                        dbUser.execSQL(custominsertsql, new String[]{
                                StrUtil.nullToStr(data.custgroupid),
                                StrUtil.nullToStr(data.customerid)
                        });
                    }
                }
                // A customer with no rebate rows in the response ends with an empty table, because
                // the delete runs whatever the list holds.
                dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                //客户返利
                List<BaseDiscountPolicy> discountPolicy = ((MaterStockData) base.getData()).getPr_GetSalesDiscountForCustMater_App();
                if (discountPolicy != null && discountPolicy.size() > 0) {
                    String insertField[] = {"CustomerID", "MaterID", "discountid",
                            "Amount", "rebatemode", "rebatevalue", "discounttype",
                            "UnitType", "ConFactor", "sequence", "minsalesprice"};
                    String discountSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", insertField);
                    for (int i = 0; i < discountPolicy.size(); i++) {
                        BaseDiscountPolicy policy = discountPolicy.get(i);
                        dbUser.execSQL(discountSql, new String[]{
                                StrUtil.nullToStr(policy.CustomerID),
                                StrUtil.nullToStr(policy.MaterID),
                                StrUtil.nullToStr(policy.discountid),
                                StrUtil.nullToStr(policy.Amount),
                                StrUtil.nullToStr(policy.rebatemode),
                                StrUtil.nullToStr(policy.rebatevalue),
                                StrUtil.nullToStr(policy.discounttype),
                                StrUtil.nullToStr(policy.UnitType),
                                StrUtil.nullToStr(policy.ConFactor),
                                StrUtil.nullToStr(policy.sequence),
                                StrUtil.nullToStr(policy.minsalesprice)
                        });
                    }
                }
                if (txtTop == 1) {
                    mStockData = ((MaterStockData) base.getData()).getDMS_StockDetail();
                    mStockMap = new LinkedHashMap<>();
                    if (mStockData != null) {
                        for (int i = 0; i < mStockData.size(); i++) {
                            BasMaterielData basMaterielData = mStockData.get(i);
                            mStockMap.put(basMaterielData.MaterID, basMaterielData);
                        }
                    }
                    loadMaterTypeByStock();
                }



                List<BasePricePolicy> bas_customer_mater_pricepolicy = ((MaterStockData) base.getData()).getBas_Customer_Mater_PricePolicy_Online();
                // The price policy table is cleared even when the response has no policies.
                dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                if (bas_customer_mater_pricepolicy != null && bas_customer_mater_pricepolicy.size() > 0) {
                    for (int i = 0; i < bas_customer_mater_pricepolicy.size(); i++) {
                        dbUser.execSQL(sql, BasePricePolicy.getInertFieldValue(bas_customer_mater_pricepolicy.get(i)));
                    }
                }


                dbUser.endTransaction();

                if (txtTop == 1) {
                    recentDatas = ((MaterStockData) base.getData()).getBas_CustMateriel_ByMonth();
                } else {
                    recentDatas = ((MaterStockData) base.getData()).getBas_CustMateriel_ByMonth();
                }


                //采用客户类型获取对应商品集合
                String sqlMater = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
                if (CustTypeID != null) {
                    String sql1 = getMaterSqlByCustInfo();
                    Cursor cursor = dbUser.getRawSql(sql1, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            sqlMater = "select a.* from Bas_Materiel a join (" + sql1 + ") b on " +
                                    "a.MaterTypeID=b.MaterTypeID where " +
                                    "a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                        }
                        cursor.close();
                    } else {
                        sqlMater = null;
                    }
                }


                zjgmContentData = new ArrayList<>();
                if (recentDatas != null) {
                    recentMap = new LinkedHashMap<>();
                    for (BasMaterielData data : recentDatas) {
                        // Entries with IsZuiJin 0 are skipped before any lookup.
                        if (data.IsZuiJin == 0) continue;
                        Cursor cursor = dbUser.getRawSql(sqlMater, new String[]{data.MaterID});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                BasMaterielData bas = BasMaterielData.getData(cursor, 1);
                                if (txtTop == 1) {
                                    if (AppCheckInventory) {
                                        // mStockMap is only built when txtTop is 1, and this read
                                        // has the same guard, so the two must keep the same
                                        // condition.
                                        BasMaterielData stock = mStockMap.get(bas.MaterID);
                                        if (stock != null) {
                                            bas.BoxNum = stock.BoxNum;
                                            bas.BottleNum = stock.BottleNum;
                                        }
                                    }
                                }
                                // On tab 1 with the has-stock filter on, items with no boxes and
                                // no bottles are left out, except those in SalesCategoryID 71.
                                if (txtTop == 1 && isShowHasBoxNum && bas.BoxNum == 0 && bas.BottleNum == 0 && bas.SalesCategoryID != 71) {
                                    continue;
                                }
                                zjgmContentData.add(bas);
                                // Keyed by MaterID, so a repeated material replaces the earlier
                                // map entry, while zjgmContentData keeps both. Insertion order is
                                // kept.
                                recentMap.put(bas.MaterID, bas);
                            }
                            cursor.close();
                        }
                    }
                }

                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    BasMaterTypeData data = new BasMaterTypeData();
                    data.MaterTypeID = "";
                    if (txtTop == 1) {
                        data.MaterTypeName = "推荐";
                    } else {
                        data.MaterTypeName = "最近退货";
                    }
                    // The pseudo-category has an empty MaterTypeID and goes in at index 0, so it
                    // is listed first. It is added only when at least one recent item survived the
                    // filters. mListClassData must already be set before this runs.
                    mListClassData.add(0, data);
                }
            } else {
                DialogUtil.showToast(base.getErrorMsg());
            }
        } else {
            DialogUtil.showToast(rs.getInfo());
        }
    }


}
