/*
 * Serializable record of one sales type: its id, name and code, all strings.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class OrderSalesType implements Serializable {
    public String SalesTypeId;
    public String SalesTypeName;
    public String SalesTypeCode;
}
