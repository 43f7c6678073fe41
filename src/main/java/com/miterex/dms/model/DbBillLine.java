/*
 * Public-field data holder for one material line of a bill: material identity, unit, quantity and
 * number, dates, a hide flag and its ShopAttribute entries.
 */
package com.miterex.dms.model;

import java.util.List;

public class DbBillLine
{
    public String MaterID;
    public String MaterCode;
    public String MaterName;
    public String UnitName;
    public String ThumbnailMaterPhotoURL;
    public int UnitType;
    public int WhsNum;
    public String WhsNO;
    public String ManufacturingDate;
    public String ExpiringDate;
    public boolean isHide;
    public List<ShopAttribute> AttList;
}
