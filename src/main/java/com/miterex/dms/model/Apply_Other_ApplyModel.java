package com.miterex.dms.model;

import com.miterex.dms.model.ssjk.PayAdd;

import java.io.Serializable;
import java.util.List;

/**
 * Table, Table2 and Table3 hold ApplyDetails rows, while Table1 holds PayAdd rows.
 */
public class Apply_Other_ApplyModel implements Serializable {

    public List<ApplyDetails> Table;

    public List<PayAdd> Table1;

    public List<ApplyDetails> Table2;

    public List<ApplyDetails> Table3;

}
