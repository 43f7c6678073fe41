/*
 * Wraps the list of inventory id rows under the Table key.
 */
package com.miterex.dms.model;

import java.util.List;

public class InvStockModel {
    public List<InvStock> Table;
}
