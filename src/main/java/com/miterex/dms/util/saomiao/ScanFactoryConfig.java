package com.miterex.dms.util.saomiao;

/**
 * 扫码配置
 */
public class ScanFactoryConfig {
    /**
     * 解码类型：1 条形码（一维码），2 二维码，其它 全部码制
     */
    public int decodeType = 0;
}
