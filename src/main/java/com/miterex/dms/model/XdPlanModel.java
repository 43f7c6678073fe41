/*
 * Groups three lists: XdListModel rows, visit history rows and visit photos.
 */
package com.miterex.dms.model;

import java.util.List;

public class XdPlanModel {
    public List<XdListModel> Table;
    public List<XdVisitHisModel> Table1;
    public List<XdVisitPhoto> Table2;
}
