/*
 * Holds two result lists: Table1 of trace rows and Table of item rows.
 */
package com.miterex.dms.ui.Data;

import java.util.List;

//箱码扫描out
public class VerificationBoxCodeTraceModel {

    public List<VerificationBoxCodeTrace> Table1;
    public List<VerificationBoxCodeMater> Table;
}
