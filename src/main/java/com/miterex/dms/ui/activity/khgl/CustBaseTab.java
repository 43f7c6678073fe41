/*
 * Fragment that shows the cust_base_tab layout, inflated on the first onCreateView and reused
 * afterwards.
 */
package com.miterex.dms.ui.activity.khgl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.dms.R;

public class CustBaseTab extends Fragment {
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == root) {
            root = inflater.inflate(R.layout.cust_base_tab, container, false);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // The empty listener makes the root clickable, so taps on its blank areas are consumed
        // here instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

            }
        });

        return root;
    }
}
