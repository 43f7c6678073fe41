/*
 * Joins a material list with recent purchase discounts so that each material carries its discount
 * entries in osds.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;

import java.util.ArrayList;
import java.util.List;

public class RecentPurModel {
    public List<BasMaterielData> Table;
    public List<RecentPur> Table1;

    /**
     * Rebuilds osds on each material with one OrderSalesDiscount per RecentPur of the same
     * MaterID, and returns the same Table list. If either list is null, Table is returned
     * untouched and may be null. A material with a null MaterID throws.
     */
    public List<BasMaterielData> initPur(){
        List<BasMaterielData> males = Table;
        List<RecentPur> purList = Table1;
        if (males != null && purList != null){
            for (BasMaterielData male :
                    males) {
                male.osds = new ArrayList<>();
                for (RecentPur pur :
                        purList) {
                    if (male.MaterID.equals(pur.MaterID)){
                        OrderSalesDiscount osd = new OrderSalesDiscount();
                        osd.PurchaseDiscountId = pur.PurchaseDiscountId;
                        osd.loc_bigPrice = pur.DiscountPrice;
                        osd.loc_smalPrice = pur.MinDiscountPrice;
                        male.osds.add(osd);
                    }
                }

            }
        }
        return males;
    }
}
