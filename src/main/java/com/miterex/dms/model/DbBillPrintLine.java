/*
 * Public-field data holder for one printed bill line: material, unit, quantity and number.
 */
package com.miterex.dms.model;

public class DbBillPrintLine
{
    public String MaterID;
    public String MaterCode;
    public String MaterName;
    public String UnitName;
    public int WhsNum;
    public String WhsNO;
}
