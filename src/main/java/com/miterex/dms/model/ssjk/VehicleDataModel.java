/*
 * Wraps one VehicleData list behind a getter; no setter or constructor here assigns it.
 */
package com.miterex.dms.model.ssjk;

import com.miterex.dms.ui.Data.psgl.VehicleData;

import java.util.List;

public class VehicleDataModel {
    private List<VehicleData> Bas_Vehicle_CarNumber;

    public List<VehicleData> getBas_Vehicle_CarNumber() {
        return Bas_Vehicle_CarNumber;
    }

}
