/*
 * Holds only the attachment URL of a customer's sales agreement.
 */
package com.miterex.dms.model;

public class CustDetailSalesArgment {
    public String attchment_url;
}
