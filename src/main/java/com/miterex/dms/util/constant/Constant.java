package com.miterex.dms.util.constant;

/**
 * 全局常量与缓存值
 */
public class Constant {
    /**
     * 机型类型（StatusBarUtil使用）：1 MIUI、2 Flyme、3 Android6.0+；-1 未检测
     */
    public static int DEVICE_FIRM = -1;
}
