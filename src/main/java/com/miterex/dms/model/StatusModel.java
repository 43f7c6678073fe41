/*
 * Selectable status option with a numeric ID, display name and selection flag.
 */
package com.miterex.dms.model;

public class StatusModel {
    public int statusId;
    public String statusName;
    public boolean isSelect;

}
