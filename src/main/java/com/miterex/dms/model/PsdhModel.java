/*
 * Holds two lists of the same record type, PsdhOrder, named Table and Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class PsdhModel {

    public List<PsdhOrder> Table;
    public List<PsdhOrder> Table1;
}
