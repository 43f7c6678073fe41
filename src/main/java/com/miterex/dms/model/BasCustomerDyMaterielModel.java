package com.miterex.dms.model;

public class BasCustomerDyMaterielModel {
    public String MaterTypeID;
    /**
     * isnominate and ParentID are string codes, so compare them as text.
     */
    public String isnominate; //0是常订和品类，1是首货,
    public String materid;
    public String ParentID; // 0是顶级

    public String CustomerId;

}
