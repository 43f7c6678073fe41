/*
 * Holds plan order headers, paging rows and plan order lines; initData links each line to the
 * header that has the same OrderID.
 */
package com.miterex.dms.model;

import com.miterex.framework.util.StrUtil;

import java.util.List;

public class CustPlanOrderModel {

    public List<CustPlanOrder> Table;
    public List<CustPlanOrderLine> Table2;
    public List<PageModel> Table1;

    /**
     * Does nothing unless all three lists are non-null, and it appends on every call, so a second
     * call adds each line again. Example: headers O1 and O2 with lines O1, O1, O2 give O1 two
     * lines and O2 one.
     */
    public void initData() {
        if (Table != null && Table1 != null && Table2 != null) {
            for (CustPlanOrder bean : Table) {
                for (CustPlanOrderLine line : Table2) {
                    if (StrUtil.nullToStr(bean.OrderID).equals(line.OrderID)) {
                        bean.lines.add(line);
                    }
                }
            }
        }
    }

    public class PageModel {
        public int IsLastPage;
    }
}
