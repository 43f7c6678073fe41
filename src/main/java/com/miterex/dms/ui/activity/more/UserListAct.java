/*
 * Shows a contact directory of users grouped by department in an expandable list, where tapping a
 * user dials that user's mobile number. onCreate reads the launch extras, then initUI calls
 * initDeptData, which fetches departments and users in one request, marks users found in the
 * passed-in selection, and calls initData to bucket users per department and attach
 * UserListAdapter. deptList and workerList2 are index-parallel lists shared with the adapter,
 * while deptListAll and workerList2All keep the unfiltered result. A keyword picked in
 * KeySearchMainAct comes back through onActivityResult, and queryUser then refills the shared
 * lists in place and notifies the adapter.
 */
package com.miterex.dms.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录
 */
public class UserListAct extends BaseActivity3 {
    private int checkLoignUser;
    /**
     * isWhite makes onDestroy reset the status bar, isAt reveals the "at all" row, and
     * isSelApprover limits each department to users whose isApprovers is 1.
     */
    private boolean isWhite, isAt, isSelApprover;
    private TextView tvSure, tvKey;
    private ImageView ivClear;
    private UserListAdapter userListAdapter;
    private ExpandableListView expanListView;
    private LinearLayout llAtAll;
    private TextView tvAtAll;
    /**
     * Unfiltered copies of the department groups and their user lists, filled by initData;
     * queryUser rebuilds the visible lists from them.
     */
    private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptListAll = new ArrayList<>();
    private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2All = new ArrayList<>();
    /**
     * Index-parallel lists that the adapter holds by reference: workerList2.get(i) holds the users
     * shown under deptList.get(i). They must be changed in place (clear/addAll/remove) after the
     * adapter exists, or the adapter keeps showing the old objects.
     */
    private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptList = new ArrayList<>();
    private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2 = new ArrayList<>();
    /**
     * workerList is the flat user list from the server; selectList is the preselection passed in
     * as the "users" extra and is null when that extra is absent.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList, userList, selectList;
    /**
     * Running selection counter: set to the preselection size while marking, then incremented by
     * initData(1) so new selections are numbered after existing ones.
     */
    private int chooseIdx = 0;
    private String driverIdStr, driverNameStr;
    private View root;
    private boolean isSingle;

    @Override
    public void initData() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 1, false);
        setContentView(R.layout.person_list);
        root = getWindow().getDecorView();
        setBtnBack();
        // Each flag falls back to false (or 0) when the caller did not put the extra, so a plain
        // launch shows the full directory with no approver filter.
        checkLoignUser = getIntent().getIntExtra("checkLoignUser", 0);
        isWhite = this.getIntent().getBooleanExtra("isWhite", false);
        isAt = this.getIntent().getBooleanExtra("isAt", false);
        isSingle = this.getIntent().getBooleanExtra("isSingle", false);
        isSelApprover = this.getIntent().getBooleanExtra("isSelApprover", false);
        selectList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) getIntent().getSerializableExtra("users");
        driverIdStr = "";
        driverNameStr = "";
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText("通讯录");
        tvSure = (TextView) root.findViewById(R.id.tvSure);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setHint("姓名/手机号码");
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        llAtAll = (LinearLayout) root.findViewById(R.id.llAtAll);
        tvAtAll = (TextView) root.findViewById(R.id.tvAtAll);
        // The "at all" row starts out hidden and is only made visible in at-mode.
        if (isAt) {
            llAtAll.setVisibility(View.VISIBLE);
        }
        initUI();
    }


    private void initUI() {
        expanListView = (ExpandableListView) root.findViewById(R.id.expandableListView);
        initDeptData();
        listener();
    }

    /**
     * 获取部门和人员信息
     */
    private void initDeptData() {
        // Reset to empty lists so initData can iterate them without null checks even before the
        // request returns.
        deptList = new ArrayList<SyncDown_SFA_SyncDown_GetDeptByUser>();
        workerList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
        String serviceApi = DMSGlobalService.getAPIPageDownload(this);
        TableModel tableModel1 = new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser");
        // An empty Keywords parameter asks for users without a server-side keyword filter;
        // searching is done locally by queryUser.
        TableModel tableModel2 = new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept");
        tableModel2.addParams("Keywords", "");
        // Both tables go in a single login request, so departments and users arrive together in
        // one BaseModel.
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel1, tableModel2});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);
        Log.i("ok", "body:" + body);
        DMSAsynTask am = DMSAsynTask.create(this);
        am.addLoginComm().setParameter(serviceApi).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // The outer check covers the request itself; isResult is read again after
                // jsonToObj, and that second check decides between toasting the DataResult info
                // and reading the parsed BaseResModel.
                if (dataResult.isResult()) {
                    Type buildDataType = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, buildDataType);
                    BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (baseResModel.isResult()) {
                        deptList = ((BaseModel) baseResModel.getData()).getSyncDown_SFA_SyncDown_GetDeptByUser();
                        workerList = ((BaseModel) baseResModel.getData()).getSyncDown_SFA_SyncDown_GetUser_Dept();
                        if (workerList != null && workerList.size() > 0) {
                            // Marks users that were passed in as already selected, matching on
                            // userid. Example: with selectList [A, B], user B gets isChecked true
                            // and chooseIdx 2, and the field chooseIdx ends at 2.
                            for (int i = 0; i < workerList.size(); i++) {
                                if (selectList != null && selectList.size() > 0) {
                                    chooseIdx = selectList.size();
                                    for (int j = 0; j < selectList.size(); j++) {
                                        if (selectList.get(j).getUserid().equals(workerList.get(i).getUserid())) {
                                            workerList.get(i).isChecked = true;
                                            // chooseIdx on the user is its 1-based position in
                                            // selectList, keeping the caller's ordering.
                                            workerList.get(i).chooseIdx = j + 1;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Type 0 keeps the check flags just set and only builds the groups and the
                        // adapter.
                        initData(0);
                    } else {
                        DialogUtil.showToast(baseResModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        });
        am.execute("");
    }

    /**
     * Rebuilds per-department user lists from workerList and deptList. type 1 checks every user,
     * type 2 unchecks every user, and 0 (the only value passed in this class) leaves flags alone;
     * any type other than 1 also snapshots the result and attaches a new adapter.
     */
    private void initData(int type) {
        expanListView.setVisibility(View.VISIBLE);
        if (type != 0 && workerList != null && workerList.size() > 0) {
            for (int i = 0; i < workerList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept worker = workerList.get(i);
                if (type == 1) {
                    worker.isChecked = true;
                    // Numbering continues from the current counter: if chooseIdx is 2, the first
                    // three users get 3, 4 and 5.
                    worker.chooseIdx = ++chooseIdx;
                } else if (type == 2) {
                    worker.isChecked = false;
                }
            }
        }
        workerList2 = new ArrayList<List<SyncDown_SFA_SyncDown_GetUser_Dept>>();
        for (int i = 0; i < deptList.size(); i++) {
            SyncDown_SFA_SyncDown_GetDeptByUser dept = deptList.get(i);
            List<SyncDown_SFA_SyncDown_GetUser_Dept> list = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
            boolean isHaveSelWorker = false;
            // Every department scans the whole user list, so the cost is departments times users.
            for (int j = 0; j < workerList.size(); j++) {
                SyncDown_SFA_SyncDown_GetUser_Dept worker = workerList.get(j);
                if (worker.getDeptID().equals(dept.getDeptID())) {
                    // The selection is noted before the usertype and approver filters, so a
                    // checked user that is later filtered out still marks the department.
                    if (worker.isChecked) {
                        isHaveSelWorker = true;
                    }
                    // Users with usertype "9999" or "9998" never appear under any department.
                    if (!"9999".equals(worker.usertype) && !"9998".equals(worker.usertype)) {
                        if (isSelApprover) {
                            if (worker.isApprovers == 1) {
                                list.add(worker);
                            }
                        } else {
                            list.add(worker);
                        }
                    }
                }
            }
            // defExpan records whether the department holds a selected user; expandAll opens every
            // group anyway.
            dept.defExpan = isHaveSelWorker;
            workerList2.add(list);
        }
        if (type != 1) {
            // These addAll calls append, so the snapshot grows with each call of initData with a
            // type other than 1.
            deptListAll.addAll(deptList);
            workerList2All.addAll(workerList2);
            userListAdapter = new UserListAdapter(this, deptList, workerList2, isSingle);
            expanListView.setAdapter(userListAdapter);
            // Returning true consumes child clicks at list level; the real tap handling is the row
            // listener set in getChildView.
            expanListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return true;
                }
            });
            expandAll();
        }
    }

    private void listener() {
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "tlx");
                Intent intent = new Intent(UserListAct.this, KeySearchMainAct.class);
                intent.putExtras(bundle);
                // Request code 1001 is what onActivityResult checks to accept the returned
                // keyword.
                startActivityForResult(intent, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the keyword and calling queryUser restores the full lists from the
                // snapshots.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                queryUser();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 按输入内容过滤信息列表
     */
    private void queryUser() {
        // Only the keyword and names are lowercased; mobile numbers are matched against the
        // lowercased keyword as stored.
        String key = tvKey.getText().toString().toLowerCase();
        // Before the network callback has attached an adapter there is nothing to filter.
        if (userListAdapter == null) {
            return;
        }
        // Cleared in place because the adapter holds these same list objects.
        deptList.clear();
        workerList2.clear();
        if (TextUtils.isEmpty(key)) {
            deptList.addAll(deptListAll);
            workerList2.addAll(workerList2All);
        } else {
            // Filtering removes users from the lists returned by BeanUtil.copyPropertys for
            // workerList2All; this local workerList2 shadows the field.
            List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2 = (List<List<SyncDown_SFA_SyncDown_GetUser_Dept>>) BeanUtil.copyPropertys(workerList2All, new TypeToken<List<List<SyncDown_SFA_SyncDown_GetUser_Dept>>>() {
            }.getType());
            for (List<SyncDown_SFA_SyncDown_GetUser_Dept> list : workerList2) {
                Iterator<SyncDown_SFA_SyncDown_GetUser_Dept> iterator = list.iterator();
                while (iterator.hasNext()) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = iterator.next();
                    // A user stays when the keyword occurs in the mobile number or the lowercased
                    // name. Example: keyword "zh" keeps a user named "Zhang" and drops "Li" with
                    // mobile "139".
                    if (StrUtil.nullToStr(user.Mobile).indexOf(key) == -1 && StrUtil.nullToStr(user.Name).toLowerCase().indexOf(key) == -1) {
                        iterator.remove();
                    }
                }
            }
            this.workerList2.addAll(workerList2);
            deptList.addAll(deptListAll);
            // Walking backwards keeps lower indices valid while removing, so departments stay
            // aligned with their user lists. Example: group sizes [2, 0, 1] remove index 1 only,
            // leaving departments 0 and 2.
            for (int i = workerList2.size() - 1; i >= 0; i--) {
                if (workerList2.get(i).size() == 0) {
                    this.workerList2.remove(i);
                    deptList.remove(i);
                }
            }
        }
        userListAdapter.notifyDataSetChanged();
        expandAll();
    }

    // 展开所有可展开部分
    private void expandAll() {
        // Expands every group after each rebuild or filter so that matches are visible without
        // tapping.
        for (int i = 0; i < deptList.size(); i++) {
            SyncDown_SFA_SyncDown_GetDeptByUser dept = deptList.get(i);
            expanListView.expandGroup(i);
        }
    }

    /**
     * Adapter over department groups and their user children; it shows data only and keeps no
     * state of its own beyond the list references.
     */
    public class UserListAdapter extends BaseExpandableListAdapter {

        private Activity mContext;
        private List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray;
        private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray;
        private boolean isSingle;

        public UserListAdapter(Activity pContext, List<SyncDown_SFA_SyncDown_GetDeptByUser> pGroup, List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> pChild, boolean isSingle) {
            this.mContext = pContext;
            // Stores references rather than copies, which is how in-place changes in queryUser
            // reach the list after notifyDataSetChanged.
            this.groupArray = pGroup;
            this.childArray = pChild;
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
            // Ids are plain positions, so after filtering the same id can refer to a different
            // department or user.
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
            GroupHolder holder;
            View v = convertView;
            // View-holder pattern: the holder is created with the inflated view and stored in its
            // tag, so recycled views skip findViewById.
            if (convertView == null) {
                holder = new GroupHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.dept_item, null);
                holder.groupName = (TextView) v.findViewById(R.id.tvTitle);
                holder.arrow = (ImageView) v.findViewById(R.id.ivArrow);
                v.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // The arrow drawable follows the expanded state each time the group row is bound.
            if (isExpanded) {
                holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            } else {
                holder.arrow.setBackgroundResource(R.drawable.arrow);
            }
            holder.groupName.setText(groupArray.get(groupPosition).getDeptName());
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            View v = convertView;
            if (convertView == null) {
                holder = new ChildHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.work_item_select, null);
                holder.ll = (LinearLayout) v.findViewById(R.id.ll);
                holder.childName = (TextView) v.findViewById(R.id.title);
                holder.ivIcon = (ImageView) v.findViewById(R.id.image);
                holder.cb = (ImageView) v.findViewById(R.id.cb);
                // The selection icon is hidden in this directory even though its image still
                // follows isChecked below.
                holder.cb.setVisibility(View.GONE);
                holder.tvSubtitle = (TextView) v.findViewById(R.id.tvSubtitle);
                // Converts 100 dp to pixels for the mobile column's minimum width; at density 2.0
                // this gives 200 px.
                int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                holder.tvSubtitle.setMinWidth(pxValue);
                v.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // final so that the row click listener created below captures the user of this
            // binding.
            final SyncDown_SFA_SyncDown_GetUser_Dept user = childArray.get(groupPosition).get(childPosition);
            DMSImg.create().loadImageRound(mContext, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), user.getUserPhoto());
            holder.childName.setText(user.getName());
            holder.tvSubtitle.setText(StrUtil.nullToStr(user.Mobile));
            // The listener is replaced on every bind, so a recycled row always acts for its
            // current user.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap within the double-click window is ignored, so the dialer is not
                    // started twice.
                    if (BtnDBClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // With no mobile number a dialog asks to fill it in under employee information
                    // instead of dialling.
                    if (TextUtils.isEmpty(user.Mobile)) {
                        DialogUtil2.create(UserListAct.this).setMsg("请在系统管理-员工信息中维护该人员电话号码").setBtnCommByOK("确定", new DialogUtil2.DialogCallback() {
                            @Override
                            public void callback(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).showAlertDialog();
                    } else {
                        PhoneUtil.callPhone(UserListAct.this, user.Mobile);
                    }
                }
            });
            // Background and icon are set in both branches so a recycled row never keeps the
            // previous user's look.
            if (user.isChecked) {
                holder.ll.setBackgroundColor(mContext.getResources().getColor(R.color.color_check_bg));
            } else {
                holder.ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            if (user.isChecked) {
                holder.cb.setImageResource(R.drawable.icon_success);
            } else {
                holder.cb.setImageResource(R.drawable.check_slect_gray);
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            public TextView groupName;
            public ImageView arrow;
        }

        class ChildHolder {
            public TextView childName;
            public TextView tvSubtitle;
            public ImageView ivIcon;
            public ImageView cb;
            public LinearLayout ll;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the search screen's result code 100 updates the keyword; the clear button shows
        // only for a non-empty value, and queryUser re-filters with it.
        if (requestCode == 1001 && resultCode == 100) {
            String value = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(value));
            if (!TextUtils.isEmpty(value)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            queryUser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Status-bar mode 2 is applied only when the activity was launched with isWhite.
        if (isWhite) {
            Utils.initStatusBar(this, 2, false);
        }
        super.onDestroy();
    }
}
