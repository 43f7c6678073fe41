/*
 * Plain record linking an image URL to a memo through an integer NoteId.
 */
package com.miterex.dms.model;

public class MemoPhoto {
    public int NoteId;
    public int NoteImageID;
    public String ImageUrl;
}
