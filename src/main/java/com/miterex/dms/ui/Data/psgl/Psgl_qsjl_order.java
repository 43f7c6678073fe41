/*
 * Groups one sales order's ID, name and date with its list of Psgl_qsjl_shuliang lines. Because
 * the object is Serializable, the List implementation stored here must also be serializable for
 * the order to pass between screens.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;
import java.util.List;

public class Psgl_qsjl_order implements Serializable {
    private  String SalesOrderID;
    private String Name;
    private String OrderDate;
    private List<Psgl_qsjl_shuliang> shuliangs;

    public String getSalesOrderID() {
        return SalesOrderID;
    }

    public void setSalesOrderID(String salesOrderID) {
        SalesOrderID = salesOrderID;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this order. It
     * is null until setShuliangs runs.
     */
    public List<Psgl_qsjl_shuliang> getShuliangs() {
        return shuliangs;
    }

    public void setShuliangs(List<Psgl_qsjl_shuliang> shuliangs) {
        this.shuliangs = shuliangs;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

}
