/*
 * One photo with its visit ID and a selection flag that starts out false.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class XdVisitPhoto implements Serializable{
    public String Photo;
    public String VisitID;
    public boolean isSelected;
}
