/*
 * Shows a static page under the xlmx title with a back button, and it reuses one inflated view
 * across view creations.
 */
package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class XlmxFragment extends BaseFragment{
	private View root;
	public XlmxFragment() {
		setPageName(this.getClass().getSimpleName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(root==null){
			root = View.inflate(manageActivity, R.layout.more_xlmx, null);
		}else{
			// A reused root is detached from its old parent before it is returned again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so taps are consumed here.
		root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		setBtnBack(root);
		((TextView)root.findViewById(R.id.txtTop)).setText(R.string.xlmx);
		return root;
	}
}
