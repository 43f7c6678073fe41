/*
 * Holds the two result lists of a sales-agreement sales query and links them. init first turns
 * null lists into empty ones. It then gives each Table row, as loc_maters, the Table1 rows that
 * share its StartDate and EndDate, and sets its SaleQTY to their sum.
 */
package com.miterex.dms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售协议销售明细结果接口
 */
public class SalesArgmentSalesDeatilModel {
    public List<SalesArgmentSalesDeatil> Table;
    public List<SalesArgmentSalesDeatil> Table1;

    public void init(){
        if(Table==null){
            Table=new ArrayList<>();
        }

        if(Table1==null){
            Table1=new ArrayList<>();
        }

        for(SalesArgmentSalesDeatil dt:Table){
            dt.loc_maters = new ArrayList<>();
            double totalqty=0;
            for(SalesArgmentSalesDeatil dt1:Table1){
                // StartDate and EndDate of each Table row must be non-null, since equals is called
                // on them. For example, matches with 3 and 4.5 give SaleQTY 7.5, and no match
                // gives 0.
                if(dt.StartDate.equals(dt1.StartDate) && dt.EndDate.equals(dt1.EndDate)){
                    totalqty += dt1.SaleQTY;
                    dt.loc_maters.add(dt1);
                }
            }
            dt.SaleQTY = totalqty;
        }
    }
}
