/*
 * One finance bill photo: a row id and its file path URL.
 */
package com.miterex.dms.model;

public class FinanBillPhoto {
    public int     rowid;
    public String  filepathUrl;
}
