package com.miterex.dms.service;

import android.app.Fragment;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.Util;
import com.miterex.framework.core.TrSetData;

/**
 * Glide 配置：图片磁盘缓存放在系统目录下的 glidecache（设置页"清除缓存"按 getFilePath 统计和删除）。
 * 须在 AndroidManifest 中以 meta-data（value="GlideModule"）登记。
 */
public class MyGlideModule implements GlideModule {

    /** 磁盘缓存上限 100M */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    public static String getFilePath() {
        return TrSetData.getSysPathName() + "/glidecache/";
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(getFilePath(), DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * 页面销毁时释放 Glide 内存缓存中的图片（解决 Glide 导致的内存泄露）。
     */
    public static void clideDestory(Context context) {
        if (context != null && Util.isOnMainThread()) {
            Glide.get(context).clearMemory();
        }
    }

    public static void clideDestory(Fragment fragment) {
        clideDestory(fragment.getActivity());
    }
}
