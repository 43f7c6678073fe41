/*
 * Shows the result page after a truck load or unload order is submitted, inside a fragment.
 * onCreateView reads "index" and "LoadID" from the arguments and labels the detail link by index.
 * The link opens TruckOrderDetail with request code 915. The fragment closes itself with result 99
 * on back, or when that detail page returns RESULT_OK.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Cx_wczc extends BaseFragment {

	private View root;
	private TextView tvDetail;
	private int index;
	private String LoadID;
	
	public Cx_wczc() {
		setPageName(getClass().getSimpleName());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept. When it is reused, it is first detached from
		// its old parent, because Android throws if a view that already has a parent is added
		// again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cxzcddjg_main, null);
		} else {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (vg != null) {
				vg.removeView(root);
			}
		}
		// 禁止事件穿透
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		// getArguments() must be non-null here. index 1 means load and 2 means unload; any other
		// value leaves tvDetail with its layout text.
		index = getArguments().getInt("index");
		LoadID= getArguments().getString("LoadID");
		((TextView) root.findViewById(R.id.txtTop)).setText("提交结果");
		tvDetail = (TextView) root.findViewById(R.id.tvDetail);
		if(index==1){
			tvDetail.setText("查看装车单详情");
		}else if(index==2){
			tvDetail.setText("查看卸车单详情");
		}
		tvDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TruckOrderDetail truck=new TruckOrderDetail();
				Bundle bundle=new Bundle();
				bundle.putString("LoadID", LoadID);
				// The same index is passed on as OrderType, so the detail page shows the matching
				// kind of order.
				bundle.putInt("OrderType", index);
				openPageForResult(truck, bundle, 915);
			}
		});
		return root;
	}
	@Override
	public void back() {
		finishFragmentWhitReslut(99, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 915 with RESULT_OK closes this page; any other result leaves it open.
		if(requestCode==915&&resultCode==Activity.RESULT_OK){
			finishFragmentWhitReslut(99, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
