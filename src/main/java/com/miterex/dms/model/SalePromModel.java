/*
 * Carries combination-promotion data as three lists and writes them into local tables through
 * insertData. insertData first deletes rows from Bas_Sales_PromotionHead,
 * Bas_Customer_Mater_Promotion and Bas_Sales_Promotion: either every row, or only those tied to
 * billtype_code 53 promotions. It then inserts each list into its own table. Unless the caller
 * already holds a transaction, it opens one around the inserts and closes it afterwards.
 */
package com.miterex.dms.model;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * 组合政策
 */
public class SalePromModel {

    public List<BaseSalePromotionHead> Table;

    public List<BaseSalePromMapping> Table1;

    /**
     * Rows for Bas_Sales_Promotion, including billtype_code, which the delete filter in insertData
     * reads.
     */
    public List<BaseSalePromotion> Table2;

    public static final int delete_billtype_code=53;//用于在载入组合政策时删除billtypecode=53的政策

    /**
     * billtype_code picks the delete scope, and isTransaction true means the caller already holds
     * a transaction. A null mPromotionData leaves only the deletes done.
     */
    public static void insertData(SalePromModel mPromotionData,int billtype_code,boolean isTransaction){
        DBUtil iDbUser=TrSetData.getDbUser();
        //删除可能存在的部分组合促销政策
        String delsql="";
        String where="";
        // Example: billtype_code 53 limits each delete to promotions whose Bas_Sales_Promotion row
        // has billtype_code '53'. Any other value leaves where empty, so "where 1=1" removes every
        // row from all three tables.
        if(billtype_code==delete_billtype_code){
            where=" and promotionid in (select promotionid from  Bas_Sales_Promotion where billtype_code='53')";
        }
        // Bas_Sales_Promotion is cleared last because the filter's subquery reads it. Clearing it
        // first would leave the subquery empty, and the other two filtered deletes would match
        // nothing.
        delsql="delete from Bas_Sales_PromotionHead where 1=1 "+ where;
        iDbUser.execSQL(delsql);
        delsql="delete from Bas_Customer_Mater_Promotion where 1=1 "+ where;
        iDbUser.execSQL(delsql);
        delsql="delete from Bas_Sales_Promotion where 1=1 "+ where ;
        iDbUser.execSQL(delsql);

        if(mPromotionData!=null){
            List<BaseSalePromotionHead> Table = mPromotionData.Table;
            List<BaseSalePromMapping> Table1=mPromotionData.Table1;
            List<BaseSalePromotion> Table2=mPromotionData.Table2;
            String sql;
            // The deletes above have already run at this point, outside the transaction opened
            // here.
            if(!isTransaction){
                iDbUser.beginTransaction();
            }
            try {
            //阶梯选择表
            if(Table!=null&&Table.size()>0){
                String table="Bas_Sales_PromotionHead";
                String[] colnames=new String[]{"promotionid",
                        "reason"};
                // One insert statement per table is built from colnames and reused for every row,
                // with values bound in colnames order.
                sql=DBUtil.getInsertSQL(table,colnames);
                for (int index=0;index<Table.size();index++)
                {
                    BaseSalePromotionHead item=Table.get(index);
                    iDbUser.execSQL(sql, new String[] { StrUtil.nullToStr(item.promotionid),
                            StrUtil.nullToStr(item.reason)});
                }
            }

            if(Table1!=null&&Table1.size()>0){
                String table="Bas_Customer_Mater_Promotion";
                String[] colnames=new String[]{"CustomerID",
                        "MaterID","promotionid","sequence"};
                sql=DBUtil.getInsertSQL(table,colnames);
                for (int index=0;index<Table1.size();index++)
                {
                    BaseSalePromMapping item=Table1.get(index);
                    iDbUser.execSQL(sql, new String[] { StrUtil.nullToStr(item.CustomerID),
                            StrUtil.nullToStr(item.MaterID),StrUtil.nullToStr(item.promotionid),StrUtil.nullToStr(item.sequence) });
                }
            }

            if(Table2!=null&&Table2.size()>0){
                String table="Bas_Sales_Promotion";
                // The order of these 21 names must match the value array below position by
                // position, or values land in the wrong columns.
                String[] colnames=new String[]{"promotionid",
                        "ismorepolicy",
                        "UnitType",
                        "promotiontype",
                        "Amount",
                        "MaterID",
                        "RebateUnitType",
                        "Rebateqty",
                        "Rebateprice",
                        "AddAmount",
                        "promotionway",
                        "Startdate",
                        "enddate",
                        "minRebateqty",
                        "maxRebateqty",
                        "billtype_code",
                        "sequence",
                        "isbottlebox",
                        "iscostsharing",
                        "minsalesprice",
                        "SalesAttId"
                };

                sql=DBUtil.getInsertSQL(table,colnames);
                for (int index=0;index<Table2.size();index++)
                {
                    BaseSalePromotion item=Table2.get(index);
                    // Every value, numeric or not, goes through StrUtil.nullToStr and is bound as
                    // a String.
                    iDbUser.execSQL(sql, new String[] {
                            StrUtil.nullToStr(item.promotionid),
                            StrUtil.nullToStr(item.ismorepolicy),
                            StrUtil.nullToStr(item.UnitType),
                            StrUtil.nullToStr(item.promotiontype),
                            StrUtil.nullToStr(item.Amount),
                            StrUtil.nullToStr(item.MaterID),
                            StrUtil.nullToStr(item.RebateUnitType),
                            StrUtil.nullToStr(item.Rebateqty),
                            StrUtil.nullToStr(item.Rebateprice),
                            StrUtil.nullToStr(item.AddAmount),
                            StrUtil.nullToStr(item.promotionway),
                            StrUtil.nullToStr(item.Startdate),
                            StrUtil.nullToStr(item.enddate),
                            StrUtil.nullToStr(item.minRebateqty),
                            StrUtil.nullToStr(item.maxRebateqty),
                            StrUtil.nullToStr(item.billtype_code),
                            StrUtil.nullToStr(item.sequence),
                            StrUtil.nullToStr(item.isbottlebox),
                            StrUtil.nullToStr(item.iscostsharing),
                            StrUtil.nullToStr(item.minsalesprice),
                            StrUtil.nullToStr(item.SalesAttId)
                    });
                }
            }
            } finally {
            // Runs even when an insert throws, and ends the transaction only when this method
            // began it.
            if(!isTransaction){
                iDbUser.endTransaction();
            }
            }

        }
    }



}
