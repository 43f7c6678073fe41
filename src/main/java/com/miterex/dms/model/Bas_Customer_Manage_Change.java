package com.miterex.dms.model;

import com.miterex.dms.model.ssjk.PageBean;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class Bas_Customer_Manage_Change {
    public List<PageBean> Table;
    public List<CustomerData> Table1;
    public List<BasCustomerTag> Table2;

    // 把标签挂到对应的客户上
    public void init() {
        // Nothing is attached unless both customers and tags are present.
        if (Table1 == null || Table2 == null) return;
        for (CustomerData c : Table1) {
            for (BasCustomerTag t : Table2) {
                // A null CustomerID becomes an empty string, so equals is never called on null.
                if (StrUtil.nullToStr(c.CustomerID).equals(t.CustomerID)) {
                    c.customerTags.add(t);
                }
            }
        }
    }
}
