/*
 * Holds a pair of batch date strings with an integer shelf life and an integer shelf-life type.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class CommBatch implements Serializable {
    public String ManufacturingDate;
    public String ManuOverDate;
    public int Shelflife;
    public int ShelflifeType;

}
