/*
 * Builds the message-notification settings page. It inflates its layout once and reuses it, adds
 * the back button and title, and labels four rows, each with a checkbox. The checkbox listeners
 * have empty bodies, so ticking a box changes only its on-screen state and nothing is saved or
 * sent.
 */
package com.miterex.dms.ui.activity.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class SetMessage extends BaseFragment {
    /**
     * View tree kept across onCreateView calls so the page is inflated only once.
     */
    private View root;


    public SetMessage() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.set_message, null);
        } else {
            // The reused view must leave its previous parent first, because a view can be attached
            // to only one parent.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        root.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 消费点击事件
            }
        });
        setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.set);

        // Each row is the same item layout, so the label and checkbox are found by the shared ids
        // text and check inside that row.
        View all = root.findViewById(R.id.all);
        TextView allText = (TextView) all.findViewById(R.id.text);
        allText.setText(R.string.xxxtz_js);
        CheckBox allCheck = (CheckBox) all.findViewById(R.id.check);
        allCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        View tz = root.findViewById(R.id.tz);
        TextView tzText = (TextView) tz.findViewById(R.id.text);
        tzText.setText(R.string.xxxtz_xs);
        CheckBox tzCheck = (CheckBox) tz.findViewById(R.id.check);
        tzCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });

        View sy = root.findViewById(R.id.sy);
        TextView syText = (TextView) sy.findViewById(R.id.text);
        syText.setText(R.string.xxxtz_sy);
        CheckBox syCheck = (CheckBox) sy.findViewById(R.id.check);
        syCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });

        View zd = root.findViewById(R.id.zd);
        TextView zdText = (TextView) zd.findViewById(R.id.text);
        zdText.setText(R.string.xxxtz_zd);
        CheckBox zdCheck = (CheckBox) zd.findViewById(R.id.check);
        zdCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
        return root;
    }

}
