package com.miterex.dms.ui.activity.shop;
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

public class ShopOrderSubmitActivity extends BaseActivity2 {

    //执行销售政策
    public static void freshBottPricePolicy(CustomerData customer, int billType, BasMaterielData data, int total){


        if(billType == 101 ||billType == 102||
                customer == null||billType == 103||
                billType == 301||
                billType == 201||
                billType == 202){//these bill types take no price policy
            return;
        }


        DBUtil dbUtil = TrSetData.getDbUser();
        // Rows sort by MaxAmount ascending, so the tier loop below can treat each next row as the
        // upper bound. Bill types 1 and 4 take pricetype 1 or 0, all others 2 or 0.
        Cursor cursor = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy"
                + " where custobjecttype=3"
                + " and custobjectcode='"+customer.CustomerID+"'"
                + " and MaterID='"+data.MaterID+"'"
                + " and pricetype in(" + ((billType == 1)||(billType == 4)?"1,0":"2,0") + ")"
                + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",null);
        Cursor cursorbusineZone=null;
        Cursor cursorCustLevel=null;
        Cursor cursorCustomer=null;


        cursorCustomer  = dbUtil.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid" +
                " where a.custobjecttype=2"
                +" and b.customerid='"+customer.CustomerID+"'"
                +" and a.MaterID='"+data.MaterID+"'"
                +" and a.pricetype in("+((billType == 1)||(billType == 4)?"1,0":"2,0")+")"
                +" order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",null);

        cursorbusineZone = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy"
                + " where custobjecttype=1"
                + " and custobjectcode='"+customer.CustTypeID+"'"
                + " and MaterID='"+data.MaterID+"'"
                + " and pricetype in(" + ((billType == 1)||(billType == 4)?"1,0":"2,0") + ")"
                + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",null);

        cursorCustLevel = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy"
                + " where custobjecttype=0"
                +" and MaterID='"+data.MaterID+"'"
                + " and pricetype in(" + ((billType == 1)||(billType == 4)?"1,0":"2,0") + ")"
                + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",null);


        List pricelist=null;
        // Sources are checked in a fixed priority: rows for this customer (type 3), then its
        // groups (type 2), then its CustTypeID (type 1), then rows for any customer (type 0). The
        // first non-empty result is used and the rest are ignored.
        if(cursor!=null && cursor.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursor);
            cursor.close();
        }else if(cursorCustomer!=null&&cursorCustomer.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursorCustomer);
            cursorCustomer.close();
        }else if(cursorbusineZone !=null&&cursorbusineZone.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursorbusineZone);
            cursorbusineZone.close();
        }else if(cursorCustLevel !=null&&cursorCustLevel.getCount()>0){
            pricelist = BasePricePolicy.getListData(cursorCustLevel);
            cursorCustLevel.close();
        }

        // Only the cursor that was read is closed above, so any still-open ones are closed here.
        if(cursorCustomer!=null&&!cursorCustomer.isClosed())
            cursorCustomer.close();

        if(cursorCustLevel!=null&&!cursorCustLevel.isClosed())
            cursorCustLevel.close();

        if(cursorbusineZone!=null&&!cursorbusineZone.isClosed())
            cursorbusineZone.close();

        if(cursor!=null&&!cursor.isClosed())
            cursor.close();



        if(pricelist!=null&&pricelist.size()>0){
            //有特价策略
            double dbltotal = total;
            // When the quantity is not in small units, it is scaled into them. For example, with
            // ConFactor 12 and total 2, dbltotal is 24, which matches a tier whose MaxAmount is 2
            // (2*12).
            if(data.isSmall!=1)
                dbltotal = data.ConFactor*dbltotal;
            for(int ii=0;ii<pricelist.size();){
                BasePricePolicy entity1 = (BasePricePolicy) pricelist.get(ii);
                BasePricePolicy entity2 = null;
                ii++;
                if(ii<pricelist.size())

                    entity2 = (BasePricePolicy) pricelist.get(ii);


                // A tier applies when the quantity reaches its threshold and stays below the next
                // tier's threshold. The last tier has no upper bound.
                if(dbltotal>=entity1.MaxAmount*data.ConFactor && (entity2==null||(dbltotal<entity2.MaxAmount*data.ConFactor))){
                    data.yhPrice = data.isSmall == 1 ? entity1.MaxsendPrice/data.ConFactor.doubleValue() : entity1.MaxsendPrice ;
                    data.mBasPrice = entity1.MaxsendPrice;
                    BigDecimal bdConFactor = new BigDecimal(data.ConFactor.doubleValue());
                    // Small-unit price is rounded half-up to 6 places, for example 10/3 gives
                    // 3.333333.
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(entity1.MaxsendPrice).divide(bdConFactor,6,BigDecimal.ROUND_HALF_UP));
                    data.Pricepolicy = entity1.policyid;
                    break;
                }else{
                    // If no tier matches, the plain price set by the last pass remains.
                    data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                }

            }
        } else{
            //订货价格,无特价
            data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
        }



    }


    public static int getInt(double d){
        // Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3. A result outside the int
        // range makes parseInt throw.
        String str = new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        return Integer.parseInt(str);
    }
}
