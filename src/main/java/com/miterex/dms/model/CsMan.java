/*
 * Holds a user id together with a name and a photo string.
 */
package com.miterex.dms.model;

public class CsMan {
    public String UserID;
    public String csName;
    public String csPhoto;

}
