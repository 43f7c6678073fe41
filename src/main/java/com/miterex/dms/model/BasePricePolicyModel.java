/*
 * Wraps a list of price policies under the field name Table.
 */
package com.miterex.dms.model;

import java.util.List;

public class BasePricePolicyModel {

	public List<BasePricePolicy>  Table;
}
