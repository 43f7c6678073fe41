/*
 * A sales attribute id and name, with an isChecked flag for selection.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class DMSOrderSalesAttribute implements Serializable {

    public String SalesAttId;
    public String SalesAttName;

    public boolean isChecked;
}
