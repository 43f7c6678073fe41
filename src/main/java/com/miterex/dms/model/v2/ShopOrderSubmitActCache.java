/*
 * Serializable holder of a single public string, select_ck, null by default.
 */
package com.miterex.dms.model.v2;

import java.io.Serializable;

public class ShopOrderSubmitActCache  implements Serializable {


    public String select_ck;

}
