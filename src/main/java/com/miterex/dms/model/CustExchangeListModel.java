/*
 * Holds exchange headers, a last-page flag and exchange lines; initData attaches each line to the
 * header that has the same exchangeid.
 */
package com.miterex.dms.model;

import com.miterex.framework.util.StrUtil;

import java.util.List;

public class CustExchangeListModel {
    public List<CustExchange> Table;
    public List<PageModel> Table1;
    public List<CustExchangeLine> Table2;

    /**
     * Does nothing unless all three lists, the paging list included, are non-null. Each call
     * appends again, so a second call adds every line twice. Example: a header E1 with lines E1,
     * E2, E1 gets the two E1 lines in Table2 order.
     */
    public void initData() {
        if (Table != null && Table1 != null && Table2 != null) {
            for (CustExchange bean : Table) {
                for (CustExchangeLine line : Table2) {
                    if (StrUtil.nullToStr(bean.exchangeid).equals(line.exchangeid)) {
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
