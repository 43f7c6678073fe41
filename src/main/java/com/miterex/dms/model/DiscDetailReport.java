/*
 * Row type annotated for the SmartTable library as a report on discount-pool use. Each field
 * carries a SmartColumn with an id from 1 to 11 and a header title. Every field is a String,
 * amounts and dates included, so this class does no numeric handling.
 */
package com.miterex.dms.model;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name ="折扣池使用明细报表")
public class DiscDetailReport {
    @SmartColumn(id = 1, name = "客户名称")
    public String Name;

    @SmartColumn(id = 2, name = "商品类型")
    public String aMaterTypeName;

    @SmartColumn(id = 3, name = "费用开始日期")
    public String startdate;

    @SmartColumn(id = 4, name = "状态")
    public String statusN;

    @SmartColumn(id = 5, name = "折扣类型")
    public String discounttypename;

    @SmartColumn(id = 6, name = "备注")
    public String remark;

    @SmartColumn(id = 7, name = "单据类型")
    public String OrderType;

    @SmartColumn(id = 8, name = "业务单编号")
    public String OrderNo;

    @SmartColumn(id = 9, name = "使用金额")
    public String SYsalesamt;

    @SmartColumn(id = 10, name = "折扣金额")
    public String salesamt;

    @SmartColumn(id = 11, name = "使用日期")
    public String SYTime;
}
