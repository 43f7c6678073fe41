/*
 * Holds two int values, IsLastPage and TotalCount, each read and written only through a plain
 * getter and setter.
 */
package com.miterex.dms.model.ssjk;

public class PageBean {
    private int IsLastPage;
    private int TotalCount;

    public int getIsLastPage() {
        return IsLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        IsLastPage = isLastPage;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
