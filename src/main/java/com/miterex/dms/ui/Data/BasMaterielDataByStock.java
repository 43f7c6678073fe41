/*
 * Holds stock figures for one material: the total, box and bottle counts.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class BasMaterielDataByStock implements Serializable {

    public String           MaterID;
    public int              StockNum;
    public int				BoxNum;
    public int				BottleNum;
   
}
