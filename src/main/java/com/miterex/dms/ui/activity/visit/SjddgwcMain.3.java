package com.miterex.dms.ui.activity.visit;
import android.database.Cursor;
import android.util.Log;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * The cart fragment that keeps bottle and box packaging lines in mYpxData, in step with the cart
 * and special-price items.
 */
public class SjddgwcMain extends BaseFragment
{
    private CustomerData customerData;
    protected HashMap<String, BasMaterielData> mBuyData;//  用来保存  购物车内的数据（productid）
    private HashMap<String, BasMaterielData> mSaleData; //特价品
    private HashMap<String, BasMaterielData> addDatas = new HashMap<String, BasMaterielData>();
    /**
     * Packaging lines keyed by a composite string. This is written only by freshBottleBox.
     */
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();
    private int txtTop;
    private int IsSubmit;
    private boolean IsmgmtBottleboxdeposit;

    //region 【生成瓶箱品】
    private void freshBottleBox()
    {
        IsSubmit = 0;
        // When the flag is off, this returns before mYpxData.clear(), so the previous packaging
        // lines stay in place. IsSubmit is reset either way.
        if (!IsmgmtBottleboxdeposit)
        {
            return;
        }
        DBUtil db = TrSetData.getDbUser();
        mYpxData.clear();
        //商品
        if (mBuyData != null && mBuyData.size() > 0)
        {
            //组合品
            for (BasMaterielData data : mBuyData.values())
            {
                // Rows with SalesCategoryID 71 are expanded through their combineList here and
                // skipped by the single-item loop below, so each cart row is counted only once.
                if (data.SalesCategoryID == 71 && data.combineList != null && data.combineList.size() > 0)
                {
                    // ypxAmount is reset before it is summed over all components of this row.
                    // Every component adds to the same parent row.
                    data.ypxAmount = 0;
                    for (int i = 0; i < data.combineList.size(); i++)
                    {
                        CombineMater com = data.combineList.get(i);
                        {
                            String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(com.SubMaterID) + "' and isvalid=1";
                            Cursor ypxi = db.getRawSql(ypxSql, null);
                            if (ypxi != null)
                            {
                                if (ypxi.getCount() > 0)
                                {
                                    // hasYpx is set as soon as packaging rows exist, even if none
                                    // of them produces a line because packNum is not positive or
                                    // the packaging material is absent.
                                    com.hasYpx = 1;
                                    ypxi.moveToFirst();
                                    // moveToFirst, then breaking when moveToNext fails, visits
                                    // every packaging row exactly once. The count above is greater
                                    // than 0, so the first read is valid.
                                    while (true)
                                    {
                                        String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号

                                        String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                                        double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                                        double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                                        int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                                        int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                                        String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";
                                        Cursor ypx = db.getRawSql(baseSql, null);
                                        if (ypx != null)
                                        {
                                            if (ypx.getCount() > 0)
                                            {
                                                ypx.moveToFirst();
                                                BasMaterielData obj = BasMaterielData.getData(ypx);
                                                double packNum = 0;
                                                if (salesunittype == 1)
                                                {
                                                    if (com.unittype == 2)//箱
                                                    {
                                                        packNum = com.combqty * data.loc_buy / com.ConFactor / smallconfactor * baseconfactor;
                                                    }
                                                    else
                                                    {//瓶
                                                        packNum = com.combqty * data.loc_buy / smallconfactor * baseconfactor;
                                                    }
                                                }
                                                else
                                                {
                                                    if (com.unittype == 2)
                                                    {
                                                        packNum = com.combqty * data.loc_buy / smallconfactor * baseconfactor;
                                                    }
                                                    else
                                                    {
                                                        packNum = com.combqty * data.loc_buy * com.ConFactor / smallconfactor * baseconfactor;
                                                    }
                                                }
                                                Log.i("ok", "packNum:" + packNum);
                                                if (packNum > 0)
                                                {
                                                    obj.PMaterID = MaterID;
                                                    // A partial pack count is rounded up to a whole
                                                    // pack. For example, 0.5 becomes 1 and 2.01 becomes
                                                    // 3.
                                                    obj.loc_buy = (int) Math.ceil(packNum);
                                                    obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                                    freshBottPricePolicy(obj, obj.loc_buy);
                                                    obj.LineType = 18;
                                                    obj.pLineType = com.SalesCategoryID;
                                                    obj.UnitType = pkgunittype + "";
                                                    obj.comPMaterID = data.MaterID;
                                                    // Packaging lines inherit the parent's warehouse.
                                                    obj.WareHouseID = data.WareHouseID;
                                                    // The parent's ypxAmount accumulates the price times
                                                    // the rounded pack count of each packaging line.
                                                    data.ypxAmount += obj.yhPrice * obj.loc_buy;

                                                    // The key combines the packaging material, the
                                                    // component material, the parent MaterID and the
                                                    // component category. A later row with an equal key
                                                    // replaces the earlier line.
                                                    mYpxData.put(packMaterID+MaterID+data.MaterID+com.SalesCategoryID, obj);
                                                }
                                            }
                                            ypx.close();
                                        }
                                        if (!ypxi.moveToNext())
                                        {
                                            break;
                                        }
                                    }
                                }
                                ypxi.close();
                            }
                        }
                    }
                }
            }
        }
        //普通单品
        for (BasMaterielData data : mBuyData.values())
        {
            // Rows with a quantity of zero or less get no packaging. Their ypxAmount is not reset
            // here, so it keeps its last value.
            if (data.loc_buy <= 0 || data.SalesCategoryID == 71)
            {
                continue;
            }
            data.ypxAmount = 0;
            String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(data.MaterID) + "' and isvalid=1";
            Cursor ypxi = db.getRawSql(ypxSql, null);
            if (ypxi != null)
            {
                if (ypxi.getCount() > 0)
                {
                    data.hasYpx = 1;
                    ypxi.moveToFirst();
                    while (true)
                    {
                        String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号
                        String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                        double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                        double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                        int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                        int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                        String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";
                        Cursor ypx = db.getRawSql(baseSql, null);
                        if (ypx != null)
                        {
                            if (ypx.getCount() > 0)
                            {
                                ypx.moveToFirst();
                                BasMaterielData obj = BasMaterielData.getData(ypx);
                                double packNum = 0;
                                if (salesunittype == 1)
                                {
                                    if (data.isSmall == 1)
                                    {//瓶
                                        // Example: loc_buy 24, ConFactor 12, baseconfactor 1,
                                        // smallconfactor 1 gives 24/12 = 2 packs.
                                        packNum = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                    }
                                    else
                                    {//箱
                                        packNum = data.loc_buy / smallconfactor * baseconfactor;
                                    }
                                }
                                else
                                {
                                    if (data.isSmall == 1)
                                    {
                                        packNum = data.loc_buy / smallconfactor * baseconfactor;
                                    }
                                    else
                                    {
                                        packNum = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                    }
                                }
                                Log.i("ok", "packNum:" + packNum);

                                if (packNum > 0)
                                {
                                    obj.PMaterID = MaterID;
                                    obj.loc_buy = (int) Math.ceil(packNum);
                                    obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                    freshBottPricePolicy(obj, obj.loc_buy);
                                    obj.LineType = 18;
                                    obj.pLineType = data.LineType;
                                    obj.mPeriodpromotionid = data.periodpromotionid;
                                    obj.periodpromotionid = data.periodpromotionid;
                                    obj.perioddetailid = data.perioddetailid;
                                    obj.UnitType = pkgunittype + "";
                                    obj.WareHouseID = data.WareHouseID;
                                    data.ypxAmount += obj.yhPrice * obj.loc_buy;

                                    mYpxData.put(packMaterID+MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid), obj);
                                }
                            }
                            ypx.close();
                        }
                        if (!ypxi.moveToNext())
                        {
                            break;
                        }
                    }
                }
                ypxi.close();
            }
        }
        for (BasMaterielData data : addDatas.values())
        {
            data.ypxAmount = 0;
            if (data.loc_buy <= 0)
            {
                continue;
            }
            {
                String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(data.MaterID) + "' and isvalid=1";
                Cursor ypxi = db.getRawSql(ypxSql, null);
                if (ypxi != null)
                {
                    if (ypxi.getCount() > 0)
                    {
                        data.hasYpx = 1;
                        ypxi.moveToFirst();
                        while (true)
                        {
                            String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号
                            String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                            double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                            double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                            int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                            int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                            String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";
                            Cursor ypx = db.getRawSql(baseSql, null);
                            if (ypx != null)
                            {
                                if (ypx.getCount() > 0)
                                {
                                    ypx.moveToFirst();
                                    BasMaterielData obj = BasMaterielData.getData(ypx);
                                    double packNum = 0;
                                    if (salesunittype == 1)
                                    {
                                        if (data.isSmall == 1)
                                        {//瓶
                                            packNum = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                        }
                                        else
                                        {//箱
                                            packNum = data.loc_buy / smallconfactor * baseconfactor;
                                        }
                                    }
                                    else
                                    {
                                        if (data.isSmall == 1)
                                        {
                                            packNum = data.loc_buy / smallconfactor * baseconfactor;
                                        }
                                        else
                                        {
                                            packNum = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                        }
                                    }
                                    Log.i("ok", "packNum:" + packNum);
                                    if (packNum > 0)
                                    {
                                        obj.PMaterID = MaterID;
                                        obj.loc_buy = (int) Math.ceil(packNum);
                                        obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                        freshBottPricePolicy(obj, obj.loc_buy);
                                        obj.LineType = 18;
                                        obj.pLineType = data.LineType;
                                        obj.mPeriodpromotionid = data.periodpromotionid;
                                        obj.periodpromotionid = data.periodpromotionid;
                                        obj.perioddetailid = data.perioddetailid;
                                        obj.UnitType = pkgunittype + "";
                                        obj.WareHouseID = data.WareHouseID;
                                        data.ypxAmount += obj.yhPrice * obj.loc_buy;
                                        mYpxData.put(packMaterID+MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid), obj);
                                    }
                                }
                                ypx.close();
                            }
                            if (!ypxi.moveToNext())
                            {
                                break;
                            }
                        }
                    }
                    ypxi.close();
                }
            }
        }
        //特价品
        String billtype;
        // txtTop 1 or 4 picks billtype 51, and any other value picks 53. freshBottPricePolicy
        // makes the matching choice between price types 1,0 and 2,0.
        if (txtTop == 1 || txtTop == 4)
        {
            billtype = "51";
        }
        else
        {
            billtype = "53";
        }
        for (BasMaterielData data : mSaleData.values())
        {
            data.ypxAmount = 0;
            // A special-price item gets packaging lines only if a bottle-box promotion of this
            // bill type is assigned to this customer for this exact material and promotion.
            String _sql = "select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where b.CustomerID='" + escapeSql(StrUtil.nullToStr(customerData.CustomerID)) + "' and a.isbottlebox=1 and a.billtype_code='" + billtype + "' and a.MaterID='" + escapeSql(data.MaterID) + "' and a.promotionid='" + escapeSql(data.Promotionpolicy) + "'";//是否有瓶箱品
            Cursor _c = db.getRawSql(_sql, null);
            if (_c != null)
            {
                if (_c.getCount() > 0)
                {

                    String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(data.MaterID) + "' and isvalid=1";
                    Cursor ypxi = db.getRawSql(ypxSql, null);
                    if (ypxi != null)
                    {
                        if (ypxi.getCount() > 0)
                        {
                            data.hasYpx = 1;
                            ypxi.moveToFirst();
                            while (true)
                            {
                                String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号
                                String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                                double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                                double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                                int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                                int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                                String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";//查找
                                Cursor ypx = db.getRawSql(baseSql, null);
                                if (ypx != null)
                                {
                                    if (ypx.getCount() > 0)
                                    {
                                        ypx.moveToFirst();
                                        BasMaterielData obj = BasMaterielData.getData(ypx);
                                        double packNum = 0;
                                        if (salesunittype == 1)
                                        {
                                            if (data.isSmall == 1)
                                            {//瓶
                                                packNum = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                            }
                                            else
                                            {//箱
                                                packNum = data.loc_buy / smallconfactor * baseconfactor;
                                            }
                                        }
                                        else
                                        {
                                            if (data.isSmall == 1)
                                            {
                                                packNum = data.loc_buy / smallconfactor * baseconfactor;
                                            }
                                            else
                                            {
                                                packNum = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                            }
                                        }

                                        if (packNum > 0)
                                        {
                                            obj.PMaterID = MaterID;
                                            obj.loc_buy = (int) Math.ceil(packNum);
                                            obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                            freshBottPricePolicy(obj, obj.loc_buy);  //根据销售策略 确定 单价
                                            obj.LineType = 18;
                                            // isSale and Promotionpolicy tie this packaging line
                                            // to the special-price row it came from.
                                            obj.isSale = 1;
                                            obj.pLineType = data.LineType;
                                            obj.Promotionpolicy = StrUtil.nullToStr(data.Promotionpolicy);
                                            obj.PPMaterID = data.PMaterID;
                                            obj.UnitType = pkgunittype + "";
                                            obj.WareHouseID = data.WareHouseID;
                                            data.ypxAmount += obj.yhPrice * obj.loc_buy;
                                            // The key is prefixed with PMaterID and suffixed with
                                            // the promotion, so a special's packaging does not
                                            // replace a regular item's packaging for the same
                                            // material.
                                            mYpxData.put(StrUtil.nullToStr(data.PMaterID)+packMaterID+MaterID+data.LineType+obj.Promotionpolicy, obj);
                                        }
                                    }
                                    ypx.close();
                                }
                                if (!ypxi.moveToNext())
                                {
                                    break;
                                }
                            }
                        }
                        ypxi.close();
                    }
                }
                _c.close();
            }
        }
    }
    //endregion

    //region 【瓶箱品的定价策略】
    private void freshBottPricePolicy(BasMaterielData obj, int qty)
    {
        DBUtil db = TrSetData.getDbUser();
        Cursor c = null;
        Cursor c2 = null;
        Cursor c3 = null;
        Cursor c4 = null;
        List<BasePricePolicy> mlist = null;

        //  小单位的  价格 策略  与大 单位的 相同
        String sqlString = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='"+ escapeSql(customerData.CustomerID)+"' and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by MaxAmount asc,pricetype asc";
        sqlString +=",cast(CreateTimeStamp AS INT) asc";
        c = db.getRawSql(sqlString, null);

        sqlString = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='"+ escapeSql(customerData.CustomerID)+"' and a.MaterID='"+escapeSql(obj.MaterID)+"' and a.pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by a.MaxAmount asc,a.pricetype asc";
        sqlString +=",cast(a.CreateTimeStamp AS INT) asc";
        c2 = db.getRawSql(sqlString, null);

        sqlString = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='"+ escapeSql(customerData.CustTypeID)+"' and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by MaxAmount asc,pricetype asc";
        sqlString +=",cast(CreateTimeStamp AS INT) asc";
        c3 = db.getRawSql(sqlString, null);

        sqlString ="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by MaxAmount asc,pricetype asc";
        sqlString +=",cast(CreateTimeStamp AS INT) asc";
        c4 = db.getRawSql(sqlString, null);

        // Policy sources are tried in order: this customer (type 3), its customer groups (2), its
        // customer type (1), then all customers (0). The first non-empty one is used alone, and
        // the others are never merged in.
        if (c != null && c.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c);
            c.close();
        }
        else if (c2 != null && c2.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c2);
            c2.close();
        }
        else if (c3 != null && c3.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c3);
            c3.close();
        }
        else if (c4 != null && c4.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c4);
            c4.close();
        }
        // Only the chosen cursor was closed above, so any remaining open ones are closed here. All
        // four queries always run, even when the first one already has rows.
        if (c4 != null && !c4.isClosed())
        {
            c4.close();
        }
        if (c3 != null && !c3.isClosed())
        {
            c3.close();
        }
        if (c2 != null && !c2.isClosed())
        {
            c2.close();
        }
        if (c != null && !c.isClosed())
        {
            c.close();
        }

        if (mlist != null && mlist.size() > 0)
        {
            // The quantity is converted to small units so it can be compared with the tier
            // thresholds. In cases it is qty times ConFactor.
            double num2 = qty;
            if(obj.isSmall!=1)
            {
                num2 = qty*obj.ConFactor;
            }
            for (int i = 0, size = mlist.size(); i < size; i++)//梯度
            {
                BasePricePolicy bpp = mlist.get(i);
                //判断 当前的价  格采用  那种梯度的 价格
                BasePricePolicy bpp2;
                if ((i + 1) < size)
                {
                    bpp2 = mlist.get(i + 1);
                }
                else
                {
                    bpp2 = null;
                }
                // A tier applies when the small-unit quantity is at least its MaxAmount times
                // ConFactor and below the next tier's threshold. This needs mlist sorted by
                // MaxAmount ascending, which every query's ORDER BY provides. Example: ConFactor
                // 12, tiers at 0 and 10, qty 5 cases gives num2 60, thresholds 0 and 120, so the
                // first tier applies.
                if (num2 >= (bpp.MaxAmount*obj.ConFactor) && (bpp2 == null || num2 < (bpp2.MaxAmount*obj.ConFactor)))
                {
                    // yhPrice is per small unit when isSmall is 1. For example, MaxsendPrice 24
                    // with ConFactor 12 gives 2.
                    obj.yhPrice = obj.isSmall == 1 ? bpp.MaxsendPrice/obj.ConFactor : bpp.MaxsendPrice;//实际价格采用的为  小单位的 价格
                    obj.mBasPrice = bpp.MaxsendPrice;
                    BigDecimal  cf = new BigDecimal(obj.ConFactor);
                    // The result is rounded half-up to 6 decimals, so 10/3 becomes 3.333333.
                    // ConFactor must be non-zero, because BigDecimal.divide throws
                    // ArithmeticException on a zero divisor.
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bpp.MaxsendPrice).divide(cf,6,BigDecimal.ROUND_HALF_UP));
                    obj.Pricepolicy = bpp.policyid;
                    break;
                }
                // The list price is written on every tier that does not match and is overwritten
                // if a later tier matches. If num2 is below the first threshold, the list price
                // stays and mBasPrice, mSmalPrice and Pricepolicy are left untouched.
                obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice;
            }
        }
        else
        {
            obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
        }
    }
    //endregion


    private static String escapeSql(Object value)
    {
        // Single quotes are doubled so the value stays inside a SQL string literal, for example
        // a'b becomes a''b. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rounds half away from zero, so 2.5 becomes 3 and -2.5 becomes -3. A value outside the int
     * range makes parseInt throw NumberFormatException.
     */
    public static int getInt(double value)
    {
        BigDecimal bd = new BigDecimal(value);
        BigDecimal bigValue = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bigValue.toString());
    }
}
