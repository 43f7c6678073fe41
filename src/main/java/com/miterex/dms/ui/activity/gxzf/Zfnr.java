/*
 * Presents a menu page whose four rows each open a new fragment, Zf_qd, Zf_xmjc, Zf_pjdf or Zf_hg,
 * through openPage with no arguments and the Animation.animat transition. onCreateView calls
 * initViews before listeners, because listeners dereferences the four row fields that initViews
 * fills.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Zfnr extends BaseFragment {

	private View root;
	private LinearLayout zfqd;
	private LinearLayout xmjc;
	private LinearLayout pjdf;
	private LinearLayout zfhg;

	public Zfnr() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept root is detached from its previous parent first, because a View that still has a
		// parent cannot be attached again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.gxzf_zfnr, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (null != parent) {
				parent.removeView(root);
			}
		}
		// The empty listener makes the root clickable, so taps on blank space stop at this page.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
            }
        });

		initViews(root);
		initDatas();
		listeners();
		return root;
	}

	private void listeners() {
		// Every click builds a fresh page instance, so tapping a row twice opens two separate
		// pages rather than reusing one.
		this.zfqd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Zf_qd qd = new Zf_qd();
				openPage(qd, null, Animation.animat);
			}
		});
		this.xmjc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Zf_xmjc xmjc = new Zf_xmjc();
				openPage(xmjc, null, Animation.animat);
			}
		});
		this.pjdf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Zf_pjdf pjdf = new Zf_pjdf();
				openPage(pjdf, null, Animation.animat);
			}
		});
		this.zfhg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Zf_hg hg = new Zf_hg();
				openPage(hg, null, Animation.animat);
			}
		});
	}

	/**
	 * Looks up the four clickable rows of the inflated layout; if an id is missing from it, the
	 * field stays null and listeners() fails on it.
	 */
	private void initViews(View view) {
		this.zfqd = (LinearLayout) view.findViewById(R.id.gxzf_zfnr_zfqd);
		this.xmjc = (LinearLayout) view.findViewById(R.id.gxzf_zfnr_xmjc);
		this.pjdf = (LinearLayout) view.findViewById(R.id.gxzf_zfnr_pjdf);
		this.zfhg = (LinearLayout) view.findViewById(R.id.gxzf_zfnr_zfhg);
	}

	private void initDatas() {

	}
}
