/*
 * Fragment that only shows the xzbfjh layout, reusing one root view across view recreation by
 * detaching it from any previous parent first.
 */
package com.miterex.dms.ui.activity.zgkhgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Xzbfjh extends BaseFragment {

     
    private View root;
     
    public Xzbfjh() {
        setPageName(getClass().getName());
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.xzbfjh, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // instead of passing to views beneath.
        root.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(View v) {
                 
            }
        });
        return root;
    }
}
