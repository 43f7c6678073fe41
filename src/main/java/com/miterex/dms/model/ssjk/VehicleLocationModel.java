/*
 * Wraps one VehicleLocation list; the getter returns the held reference, and nothing here assigns
 * it.
 */
package com.miterex.dms.model.ssjk;

import com.miterex.dms.model.VehicleLocation;

import java.util.List;

public class VehicleLocationModel {
    private List<VehicleLocation> Vehicle_Location;

    public List<VehicleLocation> getVehicle_Location() {
        return Vehicle_Location;
    }
}
