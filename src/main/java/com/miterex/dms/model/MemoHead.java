/*
 * Plain record of one memo's header: creator, customer, content, creation date, receiver and
 * status.
 */
package com.miterex.dms.model;

public class MemoHead {
    public String CreateUserId;
    public String NoteId;
    public String WsID;
    public String CustomerId;
    public String NoteContent;
    public String CreateDate;
    public String RecUserID;
    public String RecTimeStamp;
    public int Status;
    public String CustomerName;
}
