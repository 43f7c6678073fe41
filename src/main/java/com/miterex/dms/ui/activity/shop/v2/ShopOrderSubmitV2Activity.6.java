package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    private CustomerData customerData;
    private int txtTop;

    private void freshBottPricePolicy(BasMaterielData basMaterielData, int num) {
        // Without a customer, or for these txtTop values, no price is looked up and yhPrice keeps
        // its earlier value.
        if (customerData == null || txtTop == 103 || txtTop == 104 || txtTop == 301 || txtTop == 201 || txtTop == 202) {
            return;
        }
        DBUtil db = TrSetData.getDbUser();
        String sql;
        String customerId = String.valueOf(customerData.CustomerID);
        String custTypeId = String.valueOf(customerData.CustTypeID);
        String materId = String.valueOf(basMaterielData.MaterID);
        Cursor cursor1;
        Cursor cursor2;
        Cursor cursor3;
        Cursor cursor4;

        // Price policies are looked up per customer, then per customer group, then per customer type, then in general.
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor1 = db.getRawSql(sql, new String[]{customerId, materId});//执行按行查的方法
        sql = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a" +
                ".custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        cursor2 = db.getRawSql(sql, new String[]{customerId, materId});
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor3 = db.getRawSql(sql, new String[]{custTypeId, materId});
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor4 = db.getRawSql(sql, new String[]{materId});

        List<BasePricePolicy> list = null;//最后用于指定客户物料的价格凭证

        // The first level with any rows wins outright. Lower levels are ignored even if only they
        // have a tier that fits the quantity.
        if (cursor1 != null && cursor1.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor1);
            cursor1.close();
        } else if (cursor2 != null && cursor2.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor2);
            cursor2.close();
        } else if (cursor3 != null && cursor3.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor3);
            cursor3.close();
        } else if (cursor4 != null && cursor4.getCount() > 0) {
            list = BasePricePolicy.getListData(cursor4);
            cursor4.close();
        }

        // Closes whichever cursors the chain above left open.
        if (cursor4 != null && !cursor4.isClosed()) {
            cursor4.close();
        }
        if (cursor3 != null && !cursor3.isClosed()) {
            cursor3.close();
        }
        if (cursor2 != null && !cursor2.isClosed()) {
            cursor2.close();
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }

        if (list != null && list.size() > 0) {
            // Quantity in small units: if isSmall is 1, num is already small units; otherwise num
            // 3 with ConFactor 12 gives 36.
            double newNum;
            if (basMaterielData.isSmall == 1) {
                newNum = num;
            } else {
                newNum = (double) num * basMaterielData.ConFactor;
            }
            for (int kk = 0; kk < list.size(); kk++) {
                BasePricePolicy basePricePolicy = list.get(kk);
                BasePricePolicy basePricePolicy2 = null;
                if ((kk + 1) < list.size()) {
                    basePricePolicy2 = list.get((kk + 1));
                }
                // Tiers come sorted by MaxAmount ascending, with MaxAmount in large units. A tier
                // fits from its own threshold up to, but not including, the next one. MaxAmount 2
                // with ConFactor 12 starts at 24 small units.
                if (newNum >= (basePricePolicy.MaxAmount * basMaterielData.ConFactor)
                        && (basePricePolicy2 == null || newNum < (basePricePolicy2.MaxAmount * basMaterielData.ConFactor))) {
                    if (basMaterielData.isSmall == 1) {
                        // MaxsendPrice is per large unit, so 24 with ConFactor 12 gives 2 per
                        // small unit.
                        basMaterielData.yhPrice = basePricePolicy.MaxsendPrice / basMaterielData.ConFactor;
                    } else {
                        basMaterielData.yhPrice = basePricePolicy.MaxsendPrice;
                    }
                    basMaterielData.mBasPrice = basePricePolicy.MaxsendPrice;

                    BigDecimal basicPriceBigDecimal = StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice);
                    BigDecimal ConFactorBigDecimal = new BigDecimal(basMaterielData.ConFactor);
                    // Rounded half-up to 6 decimals. A ConFactor of 0 makes this divide throw
                    // ArithmeticException.
                    BigDecimal smallBigdecimal = basicPriceBigDecimal.divide(ConFactorBigDecimal, 6, BigDecimal.ROUND_HALF_UP);

                    basMaterielData.mSmalPrice = StrUtil.nullToDouble(smallBigdecimal);
                    basMaterielData.Pricepolicy = basePricePolicy.policyid;
                    return;
                } else {
                    // Falls back to the list price. A later tier may still match and overwrite it.
                    // mBasPrice, mSmalPrice and Pricepolicy stay unchanged.
                    if (basMaterielData.isSmall == 1) {
                        basMaterielData.yhPrice = basMaterielData.SmallPrice;
                    } else {
                        basMaterielData.yhPrice = basMaterielData.SalePrice;
                    }
                }
            }
        } else {
            if (basMaterielData.isSmall == 1) {
                basMaterielData.yhPrice = basMaterielData.SmallPrice;
            } else {
                basMaterielData.yhPrice = basMaterielData.SalePrice;
            }
        }
    }

    /**
     * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3. Results outside the int range
     * make parseInt throw. NaN or infinity makes the BigDecimal constructor throw.
     */
    public static int getInt(double num) {
        BigDecimal xh = new BigDecimal(num);
        String m = xh.setScale(0, BigDecimal.ROUND_HALF_UP).toString();

        return Integer.parseInt(m);
    }


}
