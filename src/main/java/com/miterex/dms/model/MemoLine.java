/*
 * Plain record of one user entry attached to a memo by NoteId.
 */
package com.miterex.dms.model;

public class MemoLine {
    public int NoteLineID;
    public String RecTimeStamp;
    public int Status;
    public String NoteId;
    public String UserID;
    public String UserName;
    public String UserPhoto;
}
