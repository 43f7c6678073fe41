/*
 * Lets the user pick people from a list grouped by department and returns the picks to the page
 * that opened it. One server request loads the departments and all users. Users passed in under
 * "users" start out checked. Users are bucketed per department into workerList2 and shown in an
 * expandable list. A keyword search swaps in a flat list; toggling a row there copies the check
 * into the grouped entries with the same userid, so a later commit through commitData sees it.
 * Results leave through finishFragmentWhitReslut as "driverIdStr", "driverNameStr" and "users"
 * extras.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserListMain extends BaseFragment {
    private LinearLayout llAtAll;
    private TextView tvAtAll, tvKey, tvSure, tvRight;
    private ImageView ivClear;
    /**
     * All four flags are read from the arguments in onCreateView. isAt shows the select-all row,
     * isWhite makes onDestroyView call Utils.initStatusBar again, isSingle makes a search-row tap
     * return at once, and isSelApprover keeps only entries whose isApprovers is 1.
     */
    private boolean isAt, isWhite, isSingle, isSelApprover;
    /**
     * workerList is the flat user list from the server. mSearchList is the list of the newest
     * search, so that queryUser can drop late responses from earlier searches.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList, mSearchList;
    /**
     * Each index matches the same index in deptList and holds the workerList entries with that
     * DeptID, as the same objects, so isChecked set through either list is seen by both.
     */
    private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2;
    /**
     * Holds the users passed in by the caller until commitData or a search-row tap in single mode
     * replaces it with a new list of the picked users.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
    /**
     * Kept across onCreateView calls, so the inflated view and its state are reused instead of
     * inflated again.
     */
    private View root;
    private String driverIdStr, driverNameStr;//当前选择人员userid,name
    private ListView lvSearch;//搜索结果
    private ExpandableListView expanListView;
    private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptList;
    /**
     * Read from the "status" argument; it changes only the type 2 branch of initData.
     */
    private int status = 0;

    public UserListMain() {
        // Uses the class's simple name, "UserListMain", as the page name.
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.person_list, null);
        }
        else {
            // A reused root may still be attached to the container of an earlier creation; Android
            // throws if a view with a parent is added again, so it is detached first.
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // An empty listener makes root clickable, so taps on blank areas are consumed by root and
        // not passed to views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // getArguments() must be non-null; all options are read again each time the view is
        // created.
        isWhite = getArguments().getBoolean("isWhite");
        isAt = getArguments().getBoolean("isAt");
        isSingle = getArguments().getBoolean("isSingle", false);
        isSelApprover = getArguments().getBoolean("isSelApprover");
        // Null when the caller passed no "users"; every later use of selectList checks for null or
        // replaces it.
        selectList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) getArguments().getSerializable("users");
        status = getArguments().getInt("status", 0);//为1时取消选择直接回传空数据
        // Reset so that commitData builds the comma lists from empty.
        driverIdStr = "";
        driverNameStr = "";

        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_person_list);
        tvRight = root.findViewById(R.id.txtTop2);
        tvRight.setText("取消选择");
        tvSure = root.findViewById(R.id.tvSure);
        tvKey = root.findViewById(R.id.tvKey);
        ivClear = root.findViewById(R.id.ivClear);
        llAtAll = root.findViewById(R.id.llAtAll);
        tvAtAll = root.findViewById(R.id.tvAtAll);
        // The select-all row is shown only in at mode; otherwise it keeps its layout visibility.
        if (isAt) {
            llAtAll.setVisibility(View.VISIBLE);
        }
        expanListView = root.findViewById(R.id.expandableListView);
        initDeptData();
        lvSearch = root.findViewById(R.id.lvSearch);

        listener();
        return root;
    }

    /**
     * Sends one request for two tables: departments, and users with an empty Keywords value. On
     * success it sets isChecked on each server user whose userid equals one in selectList, then
     * builds the grouped view with initData(0). Failures are shown as a toast with the server's
     * info or error message.
     */
    private void initDeptData() {
        // Empty lists stand until the response arrives, so a select-all or cancel tap before that
        // loops over nothing instead of hitting null.
        deptList = new ArrayList<>();
        workerList = new ArrayList<>();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser"),
                new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "")});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // BaseResModel<BaseModel>, which Gson needs to parse the nested data.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    // The parsed model is read back from the result that jsonToObj was given.
                    BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult()) {
                        if (model.isResult()) {
                            deptList = model.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
                            workerList = model.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
                            //已经选择的人员打勾
                            if (workerList != null && workerList.size() > 0) {
                                // Example: selectList holds userid "A", and workerList holds A and
                                // B, so only A becomes checked. The inner break stops at the first
                                // match.
                                for (int i = 0; i < workerList.size(); i++) {
                                    if (selectList != null && selectList.size() > 0) {
                                        for (int i1 = 0; i1 < selectList.size(); i1++) {
                                            if (selectList.get(i1).getUserid().equals(workerList.get(i).getUserid())) {
                                                workerList.get(i).isChecked = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Type 0 keeps the check flags set just above and only builds and
                            // shows the groups.
                            initData(0);
                        }
                        else {
                            DialogUtil.showToast(model.getErrorMsg());
                        }
                    }
                    else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }
                else
                    DialogUtil.showToast(dataResult.getInfo());
            }
        }).execute("");
    }

    /**
     * Applies a bulk check flag, always rebuilds workerList2, then commits (type 1), returns an
     * empty pick (status 1 with type 2), or shows the groups. Example: departments D1 and D2 with
     * users u1(D1), u2(D2) and u3(D1) give [[u1,u3],[u2]]. A user whose DeptID matches no
     * department lands in no group, so commitData never returns it.
     */
    private void initData(int type) {
        // Switches back from the search list to the grouped view, since this also runs after a
        // search.
        tvSure.setVisibility(View.VISIBLE);
        expanListView.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.GONE);
        if (type != 0 && workerList != null && workerList.size() > 0) {//0，获取服务器数据；1选择全部；2取消全部
            for (int i = 0; i < workerList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept worker = workerList.get(i);
                if (type == 1) {
                    worker.isChecked = true;
                }
                else if (type == 2) {
                    worker.isChecked = false;
                }
            }
        }
        // Rebuilt as a new list each call; SearchAdapter and commitData read whichever instance is
        // current.
        workerList2 = new ArrayList<>();
        for (int i = 0; i < deptList.size(); i++) {
            List<SyncDown_SFA_SyncDown_GetUser_Dept> component = new ArrayList<>();
            for (int j = 0; j < workerList.size(); j++) {
                if (workerList.get(j).getDeptID().equals(deptList.get(i).getDeptID())) {
                    if (isSelApprover) {//选择领导，只显示领导，屏蔽普通人员
                        if (workerList.get(j).isApprovers == 1)
                            component.add(workerList.get(j));
                    }
                    else
                        component.add(workerList.get(j));
                }
            }
            workerList2.add(component);
        }

        // Every worker was just checked, so this returns everyone shown in the groups. With
        // isSelApprover that means only approvers.
        if (type == 1) {//处理全部选择数据
            commitData();
        }
        else if (status == 1 && type == 2) {//取消选择时回传空数据
            if (selectList != null)
                selectList.clear();
            else
                selectList = new ArrayList<>();
            Intent intent = new Intent();
            intent.putExtra("users", selectList);
            UserListMain.this.finishFragmentWhitReslut(Activity.RESULT_OK, intent);
        }
        else {
            // A new adapter each call, so the rebuilt groups and the cleared or set checks are
            // shown.
            expanListView.setAdapter(new UserListAdapter(this, manageActivity, deptList, workerList2, isSingle));
            // Returning true marks every child click as handled, so ExpandableListView does no
            // default handling for it.
            expanListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return true;
                }
            });
        }
    }

    private void listener() {
        tvAtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every user and commits at once through initData(1).
                initData(1);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the "取消选择" button set at the top of the page; it calls initData(2).
                initData(2);
            }
        });
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword page with the current text. The chosen keyword comes back in
                // onActivityResult under request code 1001.
                KeySearchMain sub = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "ryxz");
                openPageForResult(sub, bundle, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword runs queryUser with an empty Keywords value, the same value
                // the first load sent.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                queryUser();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns every user currently checked in the groups.
                commitData();
            }
        });
    }

    /**
     * 获取选择的人员，拼接字符串
     */
    private void commitData() {
        // Replaces the caller's list. Picks are ordered by department and then by position within
        // it. Example: checked u1 ("A", "Ann") and u3 ("C", "Cy") give driverIdStr "A,C" and
        // driverNameStr "Ann,Cy".
        selectList = new ArrayList<>();
        // If workerList2 is null or empty, no result is sent and the page stays open.
        if (workerList2 != null && workerList2.size() > 0) {
            for (int i = 0; i < workerList2.size(); i++) {
                List<SyncDown_SFA_SyncDown_GetUser_Dept> component = workerList2.get(i);
                if (component != null && component.size() > 0) {
                    for (int j = 0; j < component.size(); j++) {
                        if (component.get(j).isChecked) {
                            SyncDown_SFA_SyncDown_GetUser_Dept worker = component.get(j);
                            selectList.add(worker);
                            // The first id is added with no leading comma; each later one gets a
                            // comma first.
                            if (driverIdStr != null && !"".equals(driverIdStr))
                                driverIdStr += "," + component.get(j).getUserid();
                            else
                                driverIdStr += component.get(j).getUserid();
                            if (driverNameStr != null && !"".equals(driverNameStr))
                                driverNameStr += "," + component.get(j).getName();
                            else
                                driverNameStr += component.get(j).getName();
                        }
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("driverIdStr", driverIdStr);
            intent.putExtra("driverNameStr", driverNameStr);
            intent.putExtra("users", selectList);
            UserListMain.this.finishFragmentWhitReslut(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Sends a users-only request filtered by the current keyword and shows the flat search list in
     * place of the groups. Each call makes a new result list and stores it in mSearchList. Only
     * the callback whose captured list is still the current one fills the adapter.
     */
    private void queryUser() {
        String keyword = tvKey.getText().toString();
        expanListView.setVisibility(View.GONE);
        lvSearch.setVisibility(View.VISIBLE);
        final List<SyncDown_SFA_SyncDown_GetUser_Dept> searchList = new ArrayList<>();
        // Example: searching "a" then "ab" leaves mSearchList pointing at the "ab" list. If the
        // "a" response arrives late, its list no longer matches and the callback returns.
        mSearchList = searchList;
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept")
                .addParams("Keywords", StrUtil.nullToStr(keyword))});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (searchList != mSearchList)
                    return;
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult()) {
                        if (model.isResult()) {
                            List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers = model.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
                            if (searchUsers != null && searchUsers.size() > 0) {
                                // The same approver-only filter that initData applies to the
                                // groups.
                                if (isSelApprover) {//选择领导，只显示领导，屏蔽普通人员
                                    for (int i1 = 0; i1 < searchUsers.size(); i1++) {
                                        if (searchUsers.get(i1).isApprovers == 1)
                                            mSearchList.add(searchUsers.get(i1));
                                    }
                                }
                                else
                                    mSearchList.addAll(searchUsers);
                            }
                            // Set even when nothing matched, so rows from an earlier search are
                            // cleared.
                            lvSearch.setAdapter(new SearchAdapter(manageActivity, mSearchList));
                        }
                        else {
                            DialogUtil.showToast(model.getErrorMsg());
                        }
                    }
                    else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }
                else
                    DialogUtil.showToast(dataResult.getInfo());
            }
        }).execute("");
    }

    /**
     * Shows search results as a flat list. The results come from a separate response, so they are
     * separate objects from the grouped entries; check state is copied both ways by userid.
     */
    public class SearchAdapter extends BaseAdapter {
        private Context context;
        private List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers;

        public SearchAdapter(Context context, List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers) {
            this.context = context;
            this.searchUsers = searchUsers;
        }

        @Override
        public int getCount() {
            return searchUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return searchUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchViewHolder holder;
            // Standard view-holder reuse: a recycled row keeps its looked-up child views in the
            // tag.
            if (convertView == null) {
                holder = new SearchViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.work_item_select, null);
                holder.ll = convertView.findViewById(R.id.ll);
                holder.ivIcon = convertView.findViewById(R.id.image);
                holder.tvName = convertView.findViewById(R.id.title);
                holder.cb = convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            }
            else
                holder = (SearchViewHolder) convertView.getTag();

            SyncDown_SFA_SyncDown_GetUser_Dept data = searchUsers.get(position);
            holder.tvName.setText(data.getName());
            // Loads the user's photo as a round image, with the default user icon as a
            // placeholder.
            DMSImg.create().loadImageRound(manageActivity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), data.getUserPhoto());
            //设置勾选状态
            if (workerList2 != null && workerList2.size() > 0) {
                for (int i = 0; i < workerList2.size(); i++) {
                    List<SyncDown_SFA_SyncDown_GetUser_Dept> component = workerList2.get(i);
                    if (component != null && component.size() > 0) {
                        for (int j = 0; j < component.size(); j++) {
                            if (component.get(j).getUserid().equals(data.getUserid())) {
                                data.isChecked = component.get(j).isChecked;
                                break;
                            }
                        }
                    }
                }
            }
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single mode returns this one user at once and skips the grouped lists and
                    // commitData.
                    if (isSingle) {//勾选一次回传上页面
                        data.isChecked = true;
                        selectList = new ArrayList<>();
                        selectList.add(data);
                        // The userid and Name fields are read directly and replace the accumulated
                        // strings instead of being appended.
                        driverIdStr = data.userid;
                        driverNameStr = data.Name;
                        Intent intent = new Intent();
                        intent.putExtra("driverIdStr", driverIdStr);
                        intent.putExtra("driverNameStr", driverNameStr);
                        intent.putExtra("users", selectList);
                        UserListMain.this.finishFragmentWhitReslut(Activity.RESULT_OK, intent);
                    }
                    else {
                        // Multi mode flips the row, then writes the new state to the first
                        // matching entry in each department group, so tvSure's commitData picks it
                        // up.
                        data.isChecked = !data.isChecked;
                        //设置勾选状态
                        if (workerList2 != null && workerList2.size() > 0) {
                            for (int i = 0; i < workerList2.size(); i++) {
                                List<SyncDown_SFA_SyncDown_GetUser_Dept> component = workerList2.get(i);
                                if (component != null && component.size() > 0) {
                                    for (int j = 0; j < component.size(); j++) {
                                        if (component.get(j).getUserid().equals(data.getUserid())) {
                                            component.get(j).isChecked = data.isChecked;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rebinds the rows so the background and check icon show the new state.
                    notifyDataSetChanged();
                }
            });
            // A checked row gets the highlight background and the success icon. Otherwise it gets
            // a white background and the gray check icon.
            if (data.isChecked) {
                holder.ll.setBackgroundColor(UserListMain.this.getResources().getColor(R.color.color_check_bg));
                holder.cb.setImageResource(R.drawable.icon_success);
            }
            else {
                holder.ll.setBackgroundColor(UserListMain.this.getResources().getColor(R.color.white));
                holder.cb.setImageResource(R.drawable.check_slect_gray);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views between getView calls.
     */
    private class SearchViewHolder {
        LinearLayout ll;
        ImageView ivIcon;
        TextView tvName;
        ImageView cb;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the keyword page's reply to request 1001 with result code 100 updates the keyword
        // and runs a new search. data must be non-null in that case.
        if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            // The clear icon is shown only while a keyword is present.
            if (!TextUtils.isEmpty(key))
                ivClear.setVisibility(View.VISIBLE);
            else ivClear.setVisibility(View.GONE);
            queryUser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes 1 to Utils.initStatusBar when this page's activity is ready.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        // When isWhite is set, passes 2 to Utils.initStatusBar as the view is torn down.
        if (isWhite)
            Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
}
