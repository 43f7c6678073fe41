/*
 * Wraps the single VAT flag read from a response.
 */
package com.miterex.dms.model;

public class HasVateModel {
    /**
     * 是否有增值税，0无增值税货款 ，2有增值税货款
     */
    public int ishasvat;
}
