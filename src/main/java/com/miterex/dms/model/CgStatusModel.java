/*
 * Holds just one integer status value and no other fields.
 */
package com.miterex.dms.model;

/**
 * 采购单变换状态
 */

public class CgStatusModel {

    public int status;
}
