/*
 * Shows a static page from the tjkh_list layout with a back button and the tjkh title, holding no
 * data and no other logic.
 */
package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class TjkhFragment extends BaseFragment{

    private View root;

    public TjkhFragment() {
        super();
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused; later calls first detach it from its old parent,
        // since a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.tjkh_list, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null)
                vg.removeView(root);
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止事件穿透
            }
        });

        setBtnBack(root);

        TextView txt = (TextView) root.findViewById(R.id.txtTop);
        txt.setText(R.string.tjkh);

        return root;
    }

}
