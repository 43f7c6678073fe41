/*
 * Fragment that shows test_layout with a back button and keeps one inflated view across
 * onCreateView calls.
 */
package com.miterex.dms.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class TestFragment extends BaseFragment {

    private View root;

    public TestFragment() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once; later calls reuse it.
        if (root == null) {
            root = inflater.inflate(R.layout.test_layout, container, false);
        } else {
            // A reused view must be detached from its old parent before it is returned, because a
            // view cannot have two parents.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // 防止穿透onTouch事件
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);

        return root;
    }


}
