/*
 * Holds recent prices for one material; the two Double prices can be null, the discounted ones
 * default to 0.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class BasMaterielDataByRecent implements Serializable{
      public String         MaterID;
      public Double         PurchPrice;
      public Double         SalePrice;
      public double         DiscountPurPrice;
      public double           discountSalePrice;
     
    
      
      
}
