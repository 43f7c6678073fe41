/*
 * Result of a credit check: numeric status and message.
 */
package com.miterex.dms.model;

public class TMSCheckCredit {
	/**授信检查状态 */
	public int status;
	public String msg;
}
