/*
 * Serializable pair of order headers in Table and order lines in Table1.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class DgModel implements Serializable {

    public List<DgOrderHeader> Table;
    public List<DgOrderLine> Table1;
}
