package com.miterex.dms.ui.activity.psgl.daohang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.miterex.dms.ui.activity.psgl.Psxq;

/**
 * 导航界面：算路成功后由 Psxq 打开（参数 Psxq.ROUTE_PLAN_NODE 为起点）。
 * 打开期间登记在 Psxq.activityList 中，Psxq 据此不重复打开；返回键关闭。
 * 百度导航（stubs/baidu-navi 的替身）不提供导航视图，这里只显示导航中的提示。
 */
public class BNDemoGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Psxq.activityList.add(this);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("导航中");
        setContentView(tv);
    }

    @Override
    protected void onDestroy() {
        Psxq.activityList.remove(this);
        super.onDestroy();
    }
}
