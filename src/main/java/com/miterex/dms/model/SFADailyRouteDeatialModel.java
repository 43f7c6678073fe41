/*
 * Wraps the list of planned route stops in Table.
 */
package com.miterex.dms.model;

import java.util.List;

public class SFADailyRouteDeatialModel {

    public List<SFADailyRouteDeatial> Table;
}
