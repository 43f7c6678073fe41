/*
 * Four lists for an analysis across many customers: general counts and scores, weekly order counts
 * and amounts, activity bands by day range, and weekly visit counts.
 */
package com.miterex.dms.model;

import java.util.List;

public class CustomerAnalysisModel {
    public List<GeneralAnaly> Table;
    public List<SaleAnaly> Table1;
    public List<ActiveAnaly> Table2;
    public List<VisitAnaly> Table3;

    /**
     * These inner classes are not static, so each instance is tied to an enclosing
     * CustomerAnalysisModel and cannot be created without one.
     */
    public class GeneralAnaly {
        public int ocustnums;
        public float salesamtp;
        public int custcount;
        public int vcustnums;
        public float custscore;
        public float salesscore;
        public float visitscore;
        public float score;
    }

    public class SaleAnaly {
        public int weekid;
        public String weekname;
        public int ordernums;
        public float totalamount;
    }

    /**
     * Each band has a minimum and maximum day count, a target id and name, and a customer count
     * set against a customer total.
     */
    public class ActiveAnaly {
        public int mindays;
        public int targetid;
        public int maxdays;
        public String targetname;
        public int custnums;
        public int custtotal;
    }

    public class VisitAnaly {
        public int weekid;
        public String weekname;
        public int visitnums;
    }
}
