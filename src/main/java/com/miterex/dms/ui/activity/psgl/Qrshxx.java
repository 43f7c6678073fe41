/*
 * Shows the fixed qrshxx layout, reusing the same inflated view each time the page is displayed;
 * it reads no arguments and binds no data.
 */
package com.miterex.dms.ui.activity.psgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Qrshxx extends BaseFragment {

    private View root;

    public Qrshxx() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //======加载布局文件
        if (root == null) {
            //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            root = View.inflate(manageActivity, R.layout.qrshxx, null);
        } else {
            //把当前这个页面对象从它的父容器中移除
            ViewGroup parent = (ViewGroup) root.getParent();
            // The cached root is detached from its previous parent before it is returned again.
            if (parent != null) {
                parent.removeView(root);
            }
        }

        //======屏蔽掉下面的控件(与当前显示无关的控件)
        root.setOnClickListener(new View.OnClickListener() {
            // The empty handler stops taps from passing through to views under this page.
            @Override
            public void onClick(View v) {

            }
        });

        return root;
    }

}
