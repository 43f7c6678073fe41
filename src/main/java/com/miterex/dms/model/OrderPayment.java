/*
 * Serializable record that holds one payment QR code string for an order.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class OrderPayment implements Serializable {
    public String paymentQRcode;
}
