/*
 * Holds one user node in a tree; parent, child and select are plain references set by callers, and
 * nothing here keeps both directions consistent.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class TreeItem implements Serializable {
    public String UserID;
    public String UserName;
    public String UserTel;
    public boolean isCheck;
    public int level;
    public List<TreeItem> child;
    public List<TreeItem> select;
    public TreeItem parent;
    public String ManagerID;
    public int itemState;
    public String UserPhoto;
    public String usertypename;
}
