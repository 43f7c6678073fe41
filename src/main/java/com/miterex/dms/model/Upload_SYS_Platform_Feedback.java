/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.miterex.dms.model;

public class Upload_SYS_Platform_Feedback {
}
