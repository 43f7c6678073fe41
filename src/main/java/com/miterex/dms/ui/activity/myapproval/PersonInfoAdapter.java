/*
 * Shows the people picked so far, with one extra "add" row at the end. getCount reports one more
 * row than the list holds. getView draws every position at or past the end of the list as the add
 * row. Tapping the add row calls the registered Callback, or, if none is set, opens PersonelList
 * through the fragment with request code 111. All other rows reuse a ViewHolder to show the
 * person's round photo and name.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private Context context;

	private int bzNum = 0;

	// 列表数据
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> userDeptList;

	public PersonInfoAdapter(Context context, BaseFragment fragment,
			List<SyncDown_SFA_SyncDown_GetUser_Dept> userDeptList) {
		this.context = context;
		this.fragment = fragment;

		this.userDeptList = userDeptList;
	}

	@Override
	public int getCount() {

		// Example: three users give four rows, the last being the add row, and a null list gives a
		// single add row.
		return userDeptList != null ? userDeptList.size() + 1 : 1;

	}

	@Override
	public Object getItem(int position) {
		return userDeptList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The add row is inflated fresh and never tagged, so if it is recycled into a user
		// position, the tag test below inflates a proper row instead of casting it.
		if (userDeptList == null || position >= userDeptList.size()) {
			View _v = View.inflate(context, R.layout.personinfo_item_add3, null);

			_v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A registered callback replaces the default action; without one the picker
					// opens under request code 111, which lets its result be matched.
					if (callback != null) {
						callback.addCallback();
					} else {
						PersonelList w = new PersonelList();
						fragment.openPageForResult(w, null, 111);
					}
				}
			});
			return _v;
		}
		ViewHolder h = null;
		if (convertView == null || convertView.getTag() == null) {
			h = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selapprovalman, null);
			h.ivIcon = (ImageView) convertView
					.findViewById(R.id.image);
			h.tvName = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		
		SyncDown_SFA_SyncDown_GetUser_Dept userDept = userDeptList.get(position);
		
		DMSImg.create().loadImageRound(context, h.ivIcon,
				R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
				userDept.getUserPhoto());
		
		 h.tvName.setText(userDept.getName());
		return convertView;
	}

	/**
	 * Hook set through setCallback that takes over from opening PersonelList when the add row is
	 * tapped.
	 */
	interface Callback {
		public void addCallback();
	}

	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private class ViewHolder {

		ImageView ivIcon;
		TextView tvName;
	}
}
