package com.miterex.dms.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miterex.dms.ui.activity.bb.ReportH5Activity;

/**
 * 广告（banner）网页：参数 bannerUrl 为网页地址，topTitle、autoTitleFlag 同 ReportH5Activity。
 * 网页由 ReportH5Activity 显示；广告页不处理 jsReturn()，返回键按网页历史后退。
 */
public class BannerWebAct extends ReportH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("reportUrl", intent.getStringExtra("bannerUrl"));
        intent.putExtra("jsBackFlag", false);
        super.onCreate(savedInstanceState);
    }
}
