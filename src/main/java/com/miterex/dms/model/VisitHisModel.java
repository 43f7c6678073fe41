/*
 * Pairs a list of visit base records with a list of visit tasks; no code here links the two lists.
 */
package com.miterex.dms.model;

import java.util.List;

public class VisitHisModel {

    /**
     * VisitBase is a non-static inner class, so each instance needs an enclosing VisitHisModel;
     * its int codes default to 0.
     */
    public class VisitBase {
        public String VisitID;

        public String VisitDate;

        public String Address;

        public String CustomerID;

        public String Name;

        public String contactname;

        public String mobiletel;

        public String BigIcon;

        public String CustomerCode;

        public int VisitType;

        public String CustTypeID;

        public String custtypename;

        public int VisitMode;

        public int Duration;

        public int IsOnRoute;
    }

    public List<VisitBase> Table;
    public List<VisitTaskModel> Table1;
}
