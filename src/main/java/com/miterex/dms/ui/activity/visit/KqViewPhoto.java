/*
 * Fragment whose view comes entirely from BaseFragment's onCreateView; it adds no layout,
 * arguments or behaviour of its own.
 */
package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.dms.ui.fragment.manage.BaseFragment;

/**
 * 考勤照片查看
 */

public class KqViewPhoto extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
