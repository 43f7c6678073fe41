/*
 * Plain summary record of one memo in a list, with customer, content, user names and row index.
 */
package com.miterex.dms.model;

public class MemoModel {
    public String NoteId;
    public String CustomerId;
    public String CustomerName;
    public String NoteContent;
    public String UserNames;
    public String CreateUserName;
    public String createtime;
    public int rowindex;
    public int status;
}
