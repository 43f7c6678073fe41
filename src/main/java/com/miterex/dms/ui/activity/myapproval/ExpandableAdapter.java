/*
 * Expandable list adapter that shows departments as groups and their users as children, and
 * returns the tapped user to the hosting fragment. groupArray and childArray are parallel: the
 * child list at index i belongs to group i, so both must have the same length and order. Tapping a
 * child's name puts that user under the "copyuser" key and ends the fragment with RESULT_OK
 * through finishFragmentWhitReslut.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Receives the chosen user through finishFragmentWhitReslut.
	 */
	private BaseFragment fragment;
	private List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray;
	private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray;
	private Context mContext;
	/**
	 * Set from outside. When it equals 1, tapping the entry whose userid matches TrSetData.USER_ID
	 * shows a toast and returns nothing.
	 */
	public int checkLoignUser;

	public ExpandableAdapter(Context context, BaseFragment fragment, List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray, List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray) {

		this.mContext = context;
		this.fragment = fragment;
		this.groupArray = groupArray;
		this.childArray = childArray;
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int i) {
		return childArray.get(i).size();
	}

	@Override
	public Object getGroup(int i) {
		return groupArray.get(i);
	}

	@Override
	public Object getChild(int i, int j) {
		return childArray.get(i).get(j);
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public long getChildId(int i, int j) {
		return j;
	}

	/**
	 * Group ids are the group position and child ids are the position within the group, so the
	 * first child of every group has id 0.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Sets the arrow drawable on every call, whether the view is new or recycled, because a
	 * recycled view may come from a group in the opposite expanded state.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gholder = null;
		View returnView = null;
		if(convertView == null){
			gholder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dept_item, null);
			gholder.groupName = (TextView) convertView.findViewById(R.id.tvTitle);
			gholder.arrow = (ImageView)convertView.findViewById(R.id.ivArrow);
			convertView.setTag(gholder);
			returnView = convertView;
		}else{
			gholder = (GroupHolder) convertView.getTag();
			returnView = convertView;
		}
		if(isExpanded){
			gholder.arrow.setBackgroundResource(R.drawable.arrow_down);
		}else{
			gholder.arrow.setBackgroundResource(R.drawable.arrow);
		}

		gholder.groupName.setText(groupArray.get(groupPosition).getDeptName());
		return returnView;
	}

	/**
	 * The listener is set on the name text only, not the whole row. It is replaced on each bind,
	 * so a recycled view always refers to its current group and child positions.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_item, null);
			holder.childName = (TextView) convertView.findViewById(R.id.title);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		// Both the photo and the name are read by indexing childArray with the group position
		// first, which relies on the parallel-list rule.
		DMSImg.create().loadImageRound(mContext, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), childArray.get(groupPosition).get(childPosition).getUserPhoto());

		holder.childName.setText(childArray.get(groupPosition).get(childPosition).getName());

		holder.childName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyncDown_SFA_SyncDown_GetUser_Dept user = childArray.get(groupPosition).get(childPosition);
				// Self-selection is blocked only when checkLoignUser is exactly 1; any other value
				// lets the current user pick themselves.
				if (checkLoignUser==1) {

					if (TrSetData.USER_ID.equals(user.userid)) {
						DialogUtil.showToast2("不能选择自己!");
						return;
					}
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("copyuser", user);
				intent.putExtras(bundle);
				// The intent goes back through the fragment rather than an activity, so the caller
				// receives the chosen user as a fragment result.
				fragment.finishFragmentWhitReslut(Activity.RESULT_OK, intent);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}

	class GroupHolder{
		public ImageView arrow;
		public TextView groupName;
	}

	class ChildHolder{
		public ImageView ivIcon;
		public TextView childName;
	}
}
