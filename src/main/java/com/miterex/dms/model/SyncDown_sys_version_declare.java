/*
 * Describes one published app version: ids, version number, title and content, release date,
 * record user and time, forced-update and validity flags, app type and download URL. It is
 * Serializable and has no accessors; all access is through the public fields.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class SyncDown_sys_version_declare  implements Serializable {
	public String versionID;
	public String bundleid;
	public String vernumber;
	public String appname;
	public String vertitle;
	public String verContent;
	public String releaseDate;
	public String RecUserID;
	public String RecTimeStamp;
	
	public int isForcedUpdate;//是否强制更新
	public int IsValid;				//是否有效
	public int AppType;			// 应用类型
	
	public String updateurl;//下载地址
}
