/*
 * Groups order header rows in Table with PageModel rows in Table1.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class SFAOrderModel implements Serializable {
   public List<PageModel> Table1;
   public List<SFAOrderHeader> Table;
}
