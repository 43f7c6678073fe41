/*
 * One cash pool entry: status, rebateqty and unrebateqty amounts, remark, discount type name,
 * material object name, start date and discount cost id.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class CustCashPool implements Serializable {
    public int status;
    public double rebateqty;
    public String remark;
    public double unrebateqty;
    public String materobjectName;
    public String discounttypename;
    public String startdate;
    public String discountcostid;
}
