/*
 * Groups a stock-count record: one totals row, the counted TMSCarLoadStock lines and
 * DriveAttribute rows.
 */
package com.miterex.dms.model;

import java.util.List;

//功能描述：盘库记录实体类

public class InventoryRecordModel {
    public List<HeadModel> Table;
    public List<TMSCarLoadStock> Table1;
    public List<DriveAttribute> Table2;


    public class HeadModel{
        public int productnums;//品种数
        public double totalamount;//金额
    }
}
