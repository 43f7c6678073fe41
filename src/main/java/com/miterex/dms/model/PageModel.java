/*
 * Serializable paging info: a last-page flag held as an int, and the total record count.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class PageModel implements Serializable{
    public int IsLastPage;
    public int TotalCount;
}
