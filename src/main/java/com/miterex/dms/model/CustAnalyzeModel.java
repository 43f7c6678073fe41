/*
 * Four lists for one customer's analysis: general marks and day counts, weekly order counts and
 * amounts, weekly visit counts, and material rankings by amount and quantity.
 */
package com.miterex.dms.model;

import java.util.List;

public class CustAnalyzeModel {
    public List<GeneralInfo> Table;
    public List<OrderInfo> Table1;
    public List<VisitInfo> Table2;
    public List<RankInfo> Table3;

    /**
     * These inner classes are not static, so each instance needs an enclosing CustAnalyzeModel and
     * cannot be created without one.
     */
    public class GeneralInfo {
        public int billfreqdays;
        public String custmark1;
        public String custmark2;
        public String custmark3;
        public int type;
        public int nobilldays;
    }

    public class OrderInfo {
        public int ordernums;
        /**
         * Amounts here are floats, while RankInfo keeps totalqty as a double.
         */
        public float totalamount;
        public int weekid;
        public String weekname;
    }

    public class VisitInfo {
        public int visitnums;
        public int weekid;
        public String weekname;
    }

    public class RankInfo {
        public int amt_seqno;
        public String matercode;
        public String materid;
        public String matername;
        public int qty_seqno;
        public float totalamount;
        public double totalqty;
    }
}
