/*
 * Shows the requests launched by the current user as a list, with a vertical drawer of status and
 * date filters. onCreateView builds or reuses the root view, reads the flowUseFlag argument, wires
 * the filters and then loads data. getWspData reads the filter state from the date text views and
 * the status adapter, posts a request, and on success puts a new SpListAdapter on the list.
 * Tapping a row opens ApprovalDetail for that record, and any return from that activity triggers
 * another load.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommStatusBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_AttendanceRecord;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_MyAttendanceList;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.filterui.DateSelUI2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Introduction：发起
 */
public class Approval_LaunchbyMe extends BaseFragment {
    /**
     * Rows from the latest load. Every getWspData call resets it to an empty list, and a
     * successful response replaces it with the server's list, which may be null.
     */
    private List<SyncDown_SFA_SyncDown_MyAttendanceList> LaunchpList;
    private ListView listView1;
    private SpListAdapter cpAdapter;
    /**
     * Kept across onCreateView calls so the layout is inflated only once. It is package-visible so
     * AttendanceCountCallback in the same package can reach it.
     */
    View root;
    private View emptyView;
    /**
     * Read from the fragment arguments in each onCreateView. It picks which status set the filter
     * offers and whether rows get flow status text.
     */
    private boolean flowUseFlag;
    /**
     * Used both as the request code for ApprovalDetail and as the OperationType extra sent to it.
     * 0x31 is 49 in decimal.
     */
    public static final int REQUEST_CODE = 0x31;

    private VerticalDrawerLayout drawerLayout;
    /**
     * Package-visible so AttendanceCountCallback in the same package can fill it.
     */
    List<SyncDown_SFA_SyncDown_AttendanceRecord> lAttendanceCount;
    private CommonListChoiseAdapter findDateAdapter, statusAdapter;
    private MyGridView gvFindDate, gvStatus;
    private TextView tvStartDate, tvEndDate;
    private TextView tvDateRange;
    private DateSelUI2 dateSelUI;

    public Approval_LaunchbyMe() {
        this.setPageName("Approval_LaunchbyMe");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.approval_launchbyme, null);
        } else {
            // On a later call the saved root may still be attached to its old container. It is
            // detached first because Android will not add a view that already has a parent.
            ViewGroup rootGroup = (ViewGroup) root.getParent();
            if (rootGroup != null) {
                rootGroup.removeView(root);
            }
        }
        // getArguments() must be non-null here. A bundle without this key yields false, which
        // gives the non-flow status set.
        this.flowUseFlag = this.getArguments().getBoolean("flowUseFlag");
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views beneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //侧滑菜单
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.from_me);
        ImageView ivReminder = (ImageView) root.findViewById(R.id.ivReminder);
        ivReminder.setImageResource(R.drawable.gantanhao);

        emptyView = root.findViewById(R.id.emptyView);

        listView1 = (ListView) root.findViewById(R.id.list);
        listView1.setOnItemClickListener(listener);
        setBtnBack(root);
        //筛选
        initFilterUI();
        // By this point initFilterUI has set up tvStartDate, tvEndDate and statusAdapter, which
        // getWspData below reads. The status set it built depends on flowUseFlag having been read
        // above.
        GetAttendanceCount();
        //获取列表信息
        getWspData();
        return root;
    }

    /**
     * 初始化日期筛选条件
     */
    private void initFindDate() {
        // Passes "30" to dateSelUI, which was given tvStartDate and tvEndDate. This runs both at
        // setup and on reset.
        dateSelUI.selDateType("30");
    }

    /**
     * 初始化高级筛选条件
     */
    private void initFilterUI() {
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
        // 状态
        List<BaseValueV2> status = new ArrayList<>();
        // Each entry pairs a status code, sent later as pstate, with a label. The first entry has
        // an empty code and starts selected, so the default filter sends an empty pstate. Only the
        // flow set includes code D.
        if (flowUseFlag) {
            status.add(new BaseValueV2("", "全部", true));
            status.add(new BaseValueV2("E", "待审批", false));
            status.add(new BaseValueV2("D", "审批中", false));
            status.add(new BaseValueV2("B", "审批通过", false));
            status.add(new BaseValueV2("A", "审批拒绝", false));
            status.add(new BaseValueV2("C", "撤销", false));
        } else {
            status.add(new BaseValueV2("", "全部", true));
            status.add(new BaseValueV2("E", "待审核", false));
            status.add(new BaseValueV2("B", "已审核", false));
            status.add(new BaseValueV2("A", "已驳回", false));
            status.add(new BaseValueV2("C", "撤销", false));
        }
        gvStatus = (MyGridView) root.findViewById(R.id.gvStatus);
        statusAdapter = new CommonListChoiseAdapter(getActivity(), status);
        // getWspData reads a single selection from this adapter through getValue().id.
        statusAdapter.singleFlag = true;
        gvStatus.setAdapter(statusAdapter);
        // 日期
        List<com.miterex.dms.model.v2.BaseValueV2> dateList = DateSelUI2.getDefList(null);
        gvFindDate = (MyGridView) root.findViewById(R.id.gvFindDate);
        findDateAdapter = new CommonListChoiseAdapter(getActivity(), dateList);
        findDateAdapter.singleFlag = true;
        gvFindDate.setAdapter(findDateAdapter);
        // dateSelUI ties the date grid to the three text views. Whatever text tvStartDate and
        // tvEndDate hold when a load starts is sent as bgndate and enddate.
        dateSelUI = new DateSelUI2(getActivity(), findDateAdapter, tvStartDate, tvEndDate, tvDateRange);
        dateSelUI.init(dateList);
        initFindDate();
        // 数据筛选重置
        final View flterSure = root.findViewById(R.id.sure);
        // Closes the drawer if it is open, then reloads with the current filter state.
        flterSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                getWspData();
            }
        });
        root.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilter(true);
                // Reuses the confirm button's handler, so a reset also closes the drawer and
                // reloads.
                flterSure.performClick();
            }
        });
        root.findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopu();
            }
        });
    }

    private void initFilter(boolean reset) {
        initFindDate();
        // Restores the date selection through initFindDate and puts the status adapter back to its
        // default.
        statusAdapter.resetDef();
    }

    /**
     *
     * 方法说明：弹出高级筛选条件
     */
    private void showFilterPopu() {
        // Toggles the drawer, so a second tap on the filter button closes it.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    /**
     * 方法说明：获取发起的申请列表
     */
    private void getWspData() {

        // Cleared before the request starts. The ListView keeps its old adapter until the callback
        // sets a new one.
        LaunchpList = new ArrayList<>();
        String startDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);//加载URL的地址
        // One TableModel named after the list is sent with ptype T, the selected status id and the
        // two date texts. With the default status, pstate is the empty string.
        BaseReqModel resModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDown_SFA_SyncDown_MyAttendanceList")
                .addParams("ptype", "T")
                .addParams("pstate", statusAdapter.getValue().id)
                .addParams("bgndate", startDate)
                .addParams("enddate", endDate)});
        Gson gson1 = new GsonBuilder().create();
        String body = gson1.toJson(resModel);
        Log.i("ok", "body:" + body);
        // The JSON body is posted to the page download URL. processing handles the outcome, and
        // doInBackground does nothing.
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // The drawer is closed on every outcome, including failures.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        if (result.isResult()) {

                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj converts the response into a BaseResModel held on result.
                            // result.isResult() is checked again after the conversion, and only
                            // then is datas used.
                            DMSGlobalService.jsonToObj(result, type);//转换JSON
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                // Three checks must pass: the transport result, the result after
                                // conversion and the server's own isResult flag. Each failure
                                // shows its own message as a toast.
                                if (datas.isResult()) {
                                    LaunchpList = datas.getData().getSyncDown_SFA_SyncDown_MyAttendanceList();
                                    // A new adapter is built on every load. A null list is handled
                                    // because getCount returns 0 for it.
                                    cpAdapter = new SpListAdapter(LaunchpList);
                                    // For an empty or null list, the empty view is shown and
                                    // registered so the ListView can show it. The adapter is still
                                    // set, which clears the old rows.
                                    if (LaunchpList == null || LaunchpList.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView1.setEmptyView(emptyView);
                                        listView1.setAdapter(cpAdapter);
                                    } else {
                                        listView1.setAdapter(cpAdapter);
                                    }

                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    //列表的适配器
    public class SpListAdapter extends BaseAdapter {

        /**
         * Holds the reference passed to the constructor, which is the list stored in LaunchpList
         * for that load. It may be null.
         */
        private List<SyncDown_SFA_SyncDown_MyAttendanceList> spList;

        public SpListAdapter(List<SyncDown_SFA_SyncDown_MyAttendanceList> spList) {
            this.spList = spList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem and getView are only asked for positions
            // below the list size.
            return spList == null ? 0 : spList.size();
        }

        @Override
        public Object getItem(int position) {
            return spList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            spViewHolder viewHolder;
            // A new row is inflated once and its views are cached in a spViewHolder stored as the
            // tag. Recycled rows reuse that holder.
            if (convertView == null) {
                viewHolder = new spViewHolder();
                convertView = View.inflate(manageActivity, R.layout.approvallist_item, null);
                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                // The layout's original text colours are saved. A recycled row whose status has no
                // special colour is reset to them instead of keeping a previous row's colour.
                viewHolder.stateColors = viewHolder.tvState.getTextColors();
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                viewHolder.tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
                viewHolder.tvLeaveTime = (TextView) convertView.findViewById(R.id.tvLeaveTime);
                viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
                viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (spViewHolder) convertView.getTag();
            }

            SyncDown_SFA_SyncDown_MyAttendanceList mList = spList.get(position);
            // Loads the user photo, rounded, from the image base path, with icon_default_user as
            // the placeholder.
            DMSImg.create().loadImageRound(manageActivity,
                    viewHolder.ivIcon,
                    R.drawable.icon_default_user,
                    DMSImg.getImgUrlPath(),
                    mList.getUserPhoto());
            viewHolder.tvName.setText(mList.getName());
            viewHolder.tvState.setText(mList.getStatusname());
            viewHolder.tvDate.setText(mList.getReqTimeStamp());
            viewHolder.tvLeaveType.setText(mList.getLevetypename());
            // Concatenating an empty string turns the leave days value into text for setText.
            viewHolder.tvLeaveTime.setText(mList.getLeaveDays() + "");
            viewHolder.tvStartTime.setText(mList.getStartDate());
            viewHolder.tvEndTime.setText(mList.getEndDate());

            // 状态颜色
            int status = mList.getStatus();
            if (1 == mList.getStatus()) {
                viewHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_dsh));
                status = 0;
            } else if (3 == mList.getStatus()) {
                viewHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ysh));
                status = 1;
            } else if (9 == mList.getStatus()) {
                viewHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ybh));
                status = 2;
            } else if (mList.getStatus() == 0) {
                viewHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ycx));
                status = 9;
            } else {
                viewHolder.tvState.setTextColor(viewHolder.stateColors);
            }

            // 启用流程时按流程状态显示文字
            if (flowUseFlag) {
                // Only with flow in use is the mapped code handed to initStatusText along with
                // tvState. Otherwise the server's statusname set above stays.
                CommStatusBuiness.initStatusText(getActivity(), viewHolder.tvState, status, 0);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views and its original state colours. It is stored as the row view's tag.
     */
    private class spViewHolder {

        ImageView ivIcon;
        TextView tvName;
        TextView tvState, tvDate;
        ColorStateList stateColors;
        TextView tvLeaveType;
        TextView tvLeaveTime;
        TextView tvStartTime;
        TextView tvEndTime;

    }

    //详细信息
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ApprovalDetail.class);
            // getItemAtPosition goes to the adapter's getItem, so this is the record shown in the
            // tapped row.
            SyncDown_SFA_SyncDown_MyAttendanceList mList = (SyncDown_SFA_SyncDown_MyAttendanceList) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("AttendanceID", mList.getAttendanceID());
            bundle.putInt("OperationType", REQUEST_CODE);
            // The raw status is sent as mystatus, not the mapped code used for display.
            bundle.putInt("mystatus", mList.getStatus());
            intent.putExtras(bundle);
            // Started for a result, so the return arrives in onActivityResult.
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any return, whatever the request or result code, so changes made in the
        // detail screen show in the list.
        getWspData();
    }

    private void GetAttendanceCount() {
    }
}
