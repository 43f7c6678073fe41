/*
 * Pairs a list of XdListModel rows with a list of XdVisitCustModel rows.
 */
package com.miterex.dms.model;

import java.util.List;

public class XdDetailModel {
    public List<XdListModel> Table;
    public List<XdVisitCustModel> Table1;
}
