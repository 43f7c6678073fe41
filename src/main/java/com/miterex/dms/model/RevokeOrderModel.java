/*
 * Response holder for a revoke request that carries only its status.
 */
package com.miterex.dms.model;

public class RevokeOrderModel {

    public int Status;    //请求状态，1：成功，-1：失败
}
