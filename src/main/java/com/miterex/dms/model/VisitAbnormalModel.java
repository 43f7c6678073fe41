/*
 * Pairs a list of abnormal visit heads with a list of their photos.
 */
package com.miterex.dms.model;

import java.util.List;

public class VisitAbnormalModel {
    public List<VisitAbnormalHead> Table;
    public List<VisitAbnormalPic> Table1;
}
