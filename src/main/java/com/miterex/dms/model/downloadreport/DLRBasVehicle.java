/*
 * Holds the vehicle rows of a download report in a list named Table.
 */
package com.miterex.dms.model.downloadreport;

import com.miterex.dms.ui.Data.psgl.VehicleData;

import java.util.List;

public class DLRBasVehicle {
    public List<VehicleData> Table;
}
