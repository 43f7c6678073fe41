/*
 * Describes one material row for a calculation: ids, row id, unit price, quantity, unit code, line
 * type and creator name; SumNum and ConFactor are strings, not numbers.
 */
package com.miterex.dms.model;

public class CalcuMaterModel {
    public String MaterID;
    public String MaterCode;
    public String RowID;
    public String MaterName;
    public String SumNum;
    public double UnitPrice;
    public double QTY;
    public String UomCode;
    public int LineType;
    public String ConFactor;
    public String createUserName;
}
