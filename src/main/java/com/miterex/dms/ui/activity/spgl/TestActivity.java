/*
 * Hosts a PhotoSelect widget on the test_activity layout and forwards photo results to it. Camera
 * returns under code 101 and album picks under code 102, which carry the "select_result" path
 * list.
 */
package com.miterex.dms.ui.activity.spgl;

import android.content.Intent;
import android.os.Bundle;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.PhotoSelect;

import java.util.ArrayList;

public class TestActivity extends HzBaseActivity {
    private PhotoSelect photo_select;

    @Override
    public void initView() {

        photo_select = findViewById(R.id.photo_select);
        // The widget must be initialized here, in initView, because onActivityResult calls it
        // directly.
        photo_select.init(activity, 10, true, mRxLife);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("测试用例");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result forwards nothing from data and lets the widget read the capture
        // itself. The album result passes the selected path list unchanged. super runs afterwards
        // for every result.
        if (resultCode == RESULT_OK && requestCode == 101) {

            // 从相机直接获取图像返回
            photo_select.setResultCamera();

        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // 从相册直接获取图像返回
            ArrayList<String> photos = data.getStringArrayListExtra("select_result");
            photo_select.setResultPhoto(photos);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public int getLayoutId() {
        return R.layout.test_activity;
    }
}
