/*
 * One visit photo record; every field is a String, so the whole object serializes.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class VisitPhotoModel implements Serializable {
    public String GUID;
    public String CustomerID;
    public String Photo;
    public String PhotoType;
    public String PhotoDate;
    public String UserID;
}
