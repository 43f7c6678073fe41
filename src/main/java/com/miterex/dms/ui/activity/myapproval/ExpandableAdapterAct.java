/*
 * Department-and-user expandable list like ExpandableAdapter, but for a picker hosted directly by
 * an activity. groupArray and childArray are parallel, with child list i belonging to group i.
 * Tapping a child's name sets the activity's result to RESULT_OK with that user under "copyuser"
 * and then finishes the activity. Unlike ExpandableAdapter, there is no check against choosing the
 * current user.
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

import java.util.List;

public class ExpandableAdapterAct extends BaseExpandableListAdapter {

	/**
	 * Receives the result and is finished when a child is chosen.
	 */
	private Activity activity;
	private List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray;
	private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray;
	private Context mContext;

	public ExpandableAdapterAct(Context context, Activity activity, List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray, List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray) {

		this.mContext = context;
		this.activity = activity;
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
	 * Ids are positions: group ids are group indexes, and child ids restart at 0 inside each
	 * group.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Reuses the holder stored in a recycled view's tag and resets the arrow each time to match
	 * isExpanded.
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
	 * The click listener is set on the name text and rebuilt on each bind, so a recycled view
	 * captures its current group and child positions.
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
		DMSImg.create().loadImageRound(mContext, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), childArray.get(groupPosition).get(childPosition).getUserPhoto());
		holder.childName.setText(childArray.get(groupPosition).get(childPosition).getName());
		holder.childName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("copyuser", childArray.get(groupPosition).get(childPosition));
				intent.putExtras(bundle);
				// setResult comes before finish so the result is in place when the activity closes
				// and returns it to its caller.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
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
