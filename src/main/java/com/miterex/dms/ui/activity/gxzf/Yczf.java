/*
 * Shows a single-choice list page: setcheck adds one row per string in list to the linear
 * container, each with a CheckBox kept in checkList. Clicking a row clears every box through
 * setfalseAll, checks that row's box and records its text in selectValue. onCreateView only looks
 * up the container; initDatas and setLintener are empty.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Yczf extends BaseFragment {

	private View root;
	private List<String> list = new ArrayList<String>();
	private List<CheckBox> checkList = new ArrayList<CheckBox>();
	private LinearLayout linear;
	private String selectValue;

	public Yczf() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On reuse the kept root is detached from its old parent before being returned again,
		// since a View can have only one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.gxzf_yczf, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (null != parent) {
				parent.removeView(root);
			}
		}
		// Makes the root clickable so taps on it do not fall through to views behind the page.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
            }
        });

		initViews(root);
		initDatas();
		setLintener();

		return root;
	}

	private void initViews(View view) {
		this.linear = (LinearLayout) view.findViewById(R.id.gxzf_yczf_linear);
	}

	private void initDatas() {

	}

	private void setLintener() {

	}

	private void setcheck() {
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(manageActivity, R.layout.ycbf_item, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(list.get(i));
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
			checkList.add(checkBox);
			checkBox.setChecked(false);
			// The row's index is stored as its tag so the shared listener can find the matching
			// string in list.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox check = null;
					int i = (Integer) v.getTag();
					selectValue = list.get(i);
					// All boxes are cleared before the tapped one is checked, so at most one stays
					// checked; e.g. tapping row 2 after row 0 unchecks row 0 and sets selectValue
					// to list.get(2).
					setfalseAll();
					check = (CheckBox) v.findViewById(R.id.check);
					check.setChecked(true);
				}
			});
			linear.addView(view);
		}
	}

	/**
	 * 设置所有选择都为false
	 */
	private void setfalseAll() {
		for (int i = 0; i < checkList.size(); i++) {
			checkList.get(i).setChecked(false);
		}
	}
}
