package com.miterex.dms.model;

import java.util.List;

/**
 * One list of plan order heads.
 */
public class CustPlanOrderHeadModel {
    public List<CustPlanOrderHead> Table;

}
