/*
 * Per-upload options. An empty cloundFileName keeps the local file name.
 */
package com.miterex.dms.cloud;

public class CloudFileOpt {
    public String cloundFileName;//文件上传到OSS的名称，（不填就取文件名）
}
