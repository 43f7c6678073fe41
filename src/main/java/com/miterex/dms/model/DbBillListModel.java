/*
 * Public-field data holder for one bill summary row, with two warehouse id and name pairs, the
 * user, a material total, a product count and a status.
 */
package com.miterex.dms.model;

public class DbBillListModel
{
    public String WHSID;
    public String WhsBill;
    public String WarehouseID;
    public String WarehouseName;
    public String WarehouseID2;
    public String WarehouseName2;
    public String UserName;
    public String MaterSum;
    public int productnums;
    public int status;
}
