/*
 * Serializable vendor record of string fields: code, id, name, address, purchase date and
 * warehouse id.
 */
package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 供应商
 */

public class BaseVendorModel implements Serializable {
    public String Address;
    public String Column1;
    public String PurDate;
    public String VendorCode;
    public String VendorID;
    public String VendorName;
    public String WarehouseID;
}
