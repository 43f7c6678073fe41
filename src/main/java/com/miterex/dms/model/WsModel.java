/*
 * Wraps a single WsName string in a public field.
 */
package com.miterex.dms.model;

public class WsModel {
    public String WsName;
}
