package com.miterex.dms.model;

import java.io.Serializable;

/**
 * A barcode value with the OrderGUID and MaterID it belongs to.
 */
public class BarCodeModel implements Serializable {

    public String barcode;
    public String OrderGUID;
    public String MaterID;

}
