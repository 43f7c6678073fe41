/*
 * Holds eight private String fields, among them customer code, name, account name and user name,
 * with no getters or setters.
 */
package com.miterex.dms.model;

public class CustCollectModel {
    private String CustomerCode;
    private String Name;
    private String BQYinShou;
    private String BQYiShou;
    private String QiChuYinShou;
    private String QMYinShou;
    private String AccountName;
    private String UserName;
}
