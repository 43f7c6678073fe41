/*
 * Holds one customer's contact and visit details; customerTags starts as an empty ArrayList, so
 * tags can be added without a null check.
 */
package com.miterex.dms.model;

import java.util.ArrayList;
import java.util.List;

public class YwkhDetailModel {
    public String Name;
    public String Mobile;
    public String Address;
    public String ContactName;
    public String VisitTime;
    public String day1;
    public String CustomerID;
    public String CustomerCode;
    public List<BasCustomerTag> customerTags = new ArrayList<>();


}
