/*
 * Holds a customer's code, name and user name, plus five abbreviated figure fields kept as
 * strings.
 */
package com.miterex.dms.model;

public class CustTotalCollectModel {
    public String CustCode;
    public String CustName;
    public String bqys;
    public String bqyis;
    public String qcye;
    public String qmye;
    public String bqyus;
    public String UserName;

}
