/*
 * Pairs the salesman rules in Table with the route stops in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class SFADailyRouteSalesmanRulesModel {

    public List<SFADailyRouteSalesmanRules> Table;
    public List<SFADailyRoute> Table1;

}
