/*
 * Bundles a memo's head, line and photo records in three lists.
 */
package com.miterex.dms.model;

import java.util.List;

public class MemoDetailModel {
    public List<MemoHead> Table;
    public List<MemoLine> Table1;
    public List<MemoPhoto> Table2;
}
