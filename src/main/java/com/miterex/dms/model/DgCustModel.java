/*
 * Holds one customer page: customers in Table, a last-page flag in Table1 and customer tags in
 * Table2. Call init() once the lists are filled. It attaches each tag to every customer with a
 * matching CustomerID, and it does nothing if either list is null.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class DgCustModel
{
    public class PageModel
    {
        public int IsLastPage;
    }

    public List<PageModel> Table1;
    public List<CustomerData> Table;
    public List<BasCustomerTag> Table2;

    public void init()
    {
        if (Table != null && Table2 != null)
        {
            for (CustomerData cDa : Table)
            {
                for (BasCustomerTag tag : Table2)
                {
                    if (StrUtil.nullToStr(cDa.CustomerID).equals(tag.CustomerID))
                    {
                        cDa.customerTags.add(tag);
                    }
                }
            }
        }
    }
}
