package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择（页面版 UserListMain）的部门/人员树：部门为组，人员为子项。
 * 单选时点一个人员即把他交回打开人员选择的页面（driverIdStr、driverNameStr、users），
 * 多选时切换勾选状态，由页面的确定按钮汇总。与 UserListMainAct 的内部类相同。
 */
public class UserListAdapter extends BaseExpandableListAdapter {
    private BaseFragment fragment;
    private Activity mContext;
    private List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray;
    private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray;
    private boolean isSingle;
    private int chooseIdx = 0;// 记录选择员工顺序

    public UserListAdapter(BaseFragment fragment, Activity context,
                           List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray,
                           List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray,
                           boolean isSingle) {
        this.fragment = fragment;
        this.mContext = context;
        this.groupArray = groupArray;
        this.childArray = childArray;
        this.isSingle = isSingle;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dept_item, null);
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.tvTitle);
            groupHolder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.arrow.setBackgroundResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow);
        groupHolder.groupName.setText(groupArray.get(groupPosition).getDeptName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.work_item_select, null);
            childHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            childHolder.childName = (TextView) convertView.findViewById(R.id.title);
            childHolder.ivIcon = (ImageView) convertView.findViewById(R.id.image);
            childHolder.cb = (ImageView) convertView.findViewById(R.id.cb);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        final SyncDown_SFA_SyncDown_GetUser_Dept user = childArray.get(groupPosition).get(childPosition);
        DMSImg.create().loadImageRound(mContext, childHolder.ivIcon,
                R.drawable.icon_default_user, DMSImg.getImgUrlPath(), user.getUserPhoto());
        childHolder.childName.setText(user.getName());
        childHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseIdx++;
                user.chooseIdx = chooseIdx;
                if (isSingle) {
                    //单选：只回传这一个人员
                    user.isChecked = true;
                    ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> users = new ArrayList<>();
                    users.add(user);
                    Intent intent = new Intent();
                    intent.putExtra("driverIdStr", user.userid);
                    intent.putExtra("driverNameStr", user.Name);
                    intent.putExtra("users", users);
                    fragment.finishFragmentWhitReslut(Activity.RESULT_OK, intent);
                } else {
                    //多选
                    user.isChecked = !user.isChecked;
                    notifyDataSetChanged();
                }
            }
        });
        childHolder.ll.setBackgroundColor(mContext.getResources()
                .getColor(user.isChecked ? R.color.color_check_bg : R.color.white));
        childHolder.cb.setImageResource(user.isChecked ? R.drawable.icon_success : R.drawable.check_slect_gray);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupHolder {
        TextView groupName;
        ImageView arrow;
    }

    private static class ChildHolder {
        LinearLayout ll;
        TextView childName;
        ImageView cb, ivIcon;
    }
}
