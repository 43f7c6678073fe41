/*
 * Holds one salesperson entry for lists: ids, names and photo, an int isDefault flag, and an
 * isChecked flag kept locally for selection state.
 */
package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 销售主管模型
 */
public class SaleManModel implements Serializable {
    public String UserPhoto ;

    public String Name ;

    public String UserID ;

    public String GUID ;

    public String DeptID ;

    public String userid ;

    public String username ;

    public String Salesusername ;

    public String SalemanId ;

    public String SalemanName ;

    public int isDefault ;

    public String SalesmanID ;

    public boolean isChecked;
}
