/*
 * Response holder that pairs prebill headers in Table with prebill lines in Table1.
 */
package com.miterex.dms.model.qtck;

import java.util.List;

public class PrebillModel {
    public List<PrebillHeader> Table;
    public List<PrebillLine> Table1;
}
