/*
 * Gson-parsed upload token. CloudUpload reads the host, dir, signature and form fields from it.
 */
package com.miterex.dms.cloud;

//云端文件存储（公有变量）
public class CloudUploadOpt {

    //oss的地址
    public String host;
    //签名信息
    public String accessid;
    public String policy;
    public String signature;
    public String expire;
    public String key;
    public String dir;
    public String callback;
    public String success_action_status;


}
