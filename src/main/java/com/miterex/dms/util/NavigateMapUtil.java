package com.miterex.dms.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航用的地图应用
 */
public class NavigateMapUtil {
    private static final String[] MAP_PACKAGES = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

    /**
     * 已安装的地图应用包名（高德、百度、腾讯）
     */
    public List<String> hasMap(Context context) {
        List<String> maps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : MAP_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                maps.add(pkg);
            } catch (Exception e) {
                // 未安装
            }
        }
        return maps;
    }
}
