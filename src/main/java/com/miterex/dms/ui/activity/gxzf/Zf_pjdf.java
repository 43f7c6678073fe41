/*
 * Displays the gxzf_zf_pjdf layout and adds nothing else. Across view re-creation the same
 * inflated root is reused after removal from its previous parent, and an empty click listener
 * makes the root swallow taps meant for views below it.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Zf_pjdf extends BaseFragment {

	private View root;

	public Zf_pjdf() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.gxzf_zf_pjdf, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (null != parent) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
            }
        });

		return root;
	}

}
