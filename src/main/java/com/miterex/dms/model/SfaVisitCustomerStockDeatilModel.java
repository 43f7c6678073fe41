/*
 * Wrapper holding the stock detail lines in a list named Table.
 */
package com.miterex.dms.model;

import java.util.List;

public class SfaVisitCustomerStockDeatilModel {
    public List<SfaVisitCustomerStockDeatilLine> Table;
}
