/*
 * One row of a customer sales table for the SmartTable library; the annotations set the table name
 * and each column's order and header.
 */
package com.miterex.dms.model;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name="客户销量表")
public class CustomerSaleModel {
    @SmartColumn(id = 1, name = "客户名称")
    public String Name;
    @SmartColumn(id = 2, name = "客户类型")
    public String CustTypeName;
    @SmartColumn(id = 3, name = "商品编码")
    public String MaterCode;
    @SmartColumn(id = 4, name = "商品名称")
    public String MaterName;
    /**
     * The amount and quantity are strings, so the table shows them exactly as given.
     */
    @SmartColumn(id = 5, name = "订单金额")
    public String  Price;
    @SmartColumn(id = 6, name = "订单销量")
    public String QTY;
}
