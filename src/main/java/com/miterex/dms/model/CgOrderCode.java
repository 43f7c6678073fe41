/*
 * Holds a PurID and PurCode together with a message text, type and status.
 */
package com.miterex.dms.model;

/**
 * 采购单主号
 */

public class CgOrderCode  {
  public String PurID;
  public String PurCode;
  public String msg;
  public int type;
  public int  status;
}
