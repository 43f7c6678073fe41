/*
 * Loads a list of approval records from the server, lets the user narrow it by status in a side
 * drawer or by text, and opens a detail screen for a tapped row. onCreateView builds the view
 * once, wires the status grid, search box and drawer buttons, then calls getCCData. getCCData
 * posts a page-download request whose pstate comes from the status adapter and, on success, stores
 * the rows in CCList and binds them through SpListAdapter. searchData only filters the rows
 * already held in CCList, so a new status choice takes effect only after another getCCData.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_MyAttendanceList;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批管理
 */
public class Approval_CcForMe extends BaseFragment {
    private View root;
    /**
     * Request code used when a row opens ApprovalDetail, so a returned result can be matched to
     * that screen.
     */
    public final static int REQUEST_CODE = 50;
    private int MaxState = 4;
    private DrawerLayout lay_drawerlayout;
    private View right_lay;
    private View empty;
    private ImageView ivSearch;
    private ListView listView1;
    private CommonListChoiseAdapter statusAdapter;
    private MyGridView gvStatus;

    /**
     * Rows from the latest load; getCCData replaces it with an empty list before each request, and
     * it can become null when the response holds no list, which searchData checks for.
     */
    private List<SyncDown_SFA_SyncDown_MyAttendanceList> CCList;

    private EditText editText;
    private LinearLayout llTop;

    /**
     * Adapter built over the rows of the latest successful load.
     */
    private SpListAdapter cpAdapter;

    public Approval_CcForMe() {
        super();
        String name = "Approval_queryCcForMe";
        this.setPageName(name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached across calls; a cached view still attached to an earlier
        // parent is detached first, because Android throws IllegalStateException when a view that
        // already has a parent is added again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.approval_ccforme, null);
        } else {
            ViewGroup view = (ViewGroup) root.getParent();
            if (view != null) {
                view.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on its blank areas stop here
        // instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each option pairs an id, later sent as pstate, with its label; only the first one, whose
        // id is empty, is created with the flag set to true.
        List<BaseValueV2> list = new ArrayList<BaseValueV2>();
        list.add(new BaseValueV2("", "全部", true));
        list.add(new BaseValueV2("E", "待审核", false));
        list.add(new BaseValueV2("B", "已审核", false));
        list.add(new BaseValueV2("A", "已驳回", false));
        list.add(new BaseValueV2("C", "撤销", false));
        gvStatus = (MyGridView) root.findViewById(R.id.gvStatus);
        statusAdapter = new CommonListChoiseAdapter(getActivity(), list);
        statusAdapter.singleFlag = true;
        gvStatus.setAdapter(statusAdapter);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.to_me);
        setBtnBack(root);
        lay_drawerlayout = (DrawerLayout) root.findViewById(R.id.lay_drawerlayout);
        listView1 = ((ListView) root.findViewById(R.id.list));
        // The listener field is assigned by its initializer when the fragment is constructed, so
        // it is already non-null here.
        listView1.setOnItemClickListener(listener);
        right_lay = root.findViewById(R.id.right_lay);
        // Same empty listener as on the root, so taps inside the drawer panel stay in the panel.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        empty = root.findViewById(R.id.empty);
        llTop = (LinearLayout) root.findViewById(R.id.llTop);
        root.findViewById(R.id.khgl_shaixuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        editText = (EditText) root.findViewById(R.id.edit);
        ivSearch = (ImageView) root.findViewById(R.id.query);
        ivSearch.setImageResource(R.drawable.sousuo);
        // Searching sends no request; it filters only the rows already loaded.
        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchData(editText.getText().toString());
            }
        });
        ((ImageView) root.findViewById(R.id.ivShu)).setImageResource(R.drawable.shu);
        // The load runs on every view creation, including when the cached root is reused.
        getCCData();
        final TextView tvSure = (TextView) root.findViewById(R.id.sure);
        // Confirming the drawer reloads from the server with the current status choice and then
        // closes the drawer.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCCData();
                lay_drawerlayout.closeDrawers();
            }
        });
        ((TextView) root.findViewById(R.id.reset)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset restores the adapter's default and then goes through the confirm button,
                // so it also reloads and closes the drawer.
                statusAdapter.resetDef();
                tvSure.performClick();
            }
        });
        return root;
    }

    /*
     * select indicator view
     */
    private View.OnClickListener listen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isSelected = !(Boolean) v.getTag();
            v.setTag(isSelected);
            setState(v, isSelected);
        }
    };

    /**
     * Restyles the child tagged "text": white text on the skin color when selected, otherwise the
     * title color on light gray.
     */
    private void setState(View v, boolean select) {
        final TextView state = (TextView) v.findViewWithTag("text");
        if (select) {
            state.setTextColor(getResources().getColor(R.color.white));
            state.setBackgroundColor(manageActivity.getSkinColor(R.color.top_bg_color));
        } else {
            state.setTextColor(getResources().getColor(R.color.title_color));
            state.setBackgroundColor(getResources().getColor(R.color.light_gray2));
        }
    }

    /**
     * A row matches when its name or leave type name contains the text, case-sensitively; an empty
     * string matches every row, since contains("") is always true. CCList itself is left
     * unchanged, so searching again with a cleared box shows the full list again.
     */
    private void searchData(String searchStr) {

        llTop.setVisibility(View.VISIBLE);
        List<SyncDown_SFA_SyncDown_MyAttendanceList> filterList = new ArrayList<SyncDown_SFA_SyncDown_MyAttendanceList>();
        if (CCList != null) {
            for (int i = 0; i < CCList.size(); i++) {
                if (CCList.get(i).getName().contains(searchStr) || CCList.get(i).getLevetypename().contains(searchStr)) {
                    filterList.add(CCList.get(i));
                }
            }
        }
        listView1.setAdapter(new SpListAdapter(filterList));
    }

    private void getCCData() {
        // Cleared before the request, so a search made while the request is pending finds no rows.
        CCList = new ArrayList<SyncDown_SFA_SyncDown_MyAttendanceList>();
        String URL = DMSGlobalService.getAPIPageDownload(manageActivity);
        // One table request carrying ptype "F" and pstate, which is the id from
        // statusAdapter.getValue() passed through StrUtil.nullToStr.
        BaseReqModel base = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SyncDown_SFA_SyncDown_MyAttendanceList")
                        .addParams("ptype", "F").addParams("pstate", StrUtil.nullToStr(statusAdapter.getValue().id))
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(base);
        Log.i("ok", "body:" + body);
        // The result is handled in processing; doInBackground adds no work of its own.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(URL).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    // The response JSON is converted into BaseResModel<BaseModel> and placed back
                    // in dataResult, which is why getDatas can be cast to that type on the next
                    // line.
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> baseResV2 = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult()) {
                        if (baseResV2.isResult()) {
                            CCList = baseResV2.getData().getSyncDown_SFA_SyncDown_MyAttendanceList();
                            cpAdapter = new SpListAdapter(CCList);
                            // With no rows the empty view is shown, and the adapter is still set
                            // so rows from an earlier load disappear.
                            if (CCList == null || CCList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView1.setEmptyView(empty);
                                listView1.setAdapter(cpAdapter);
                            } else {
                                llTop.setVisibility(View.VISIBLE);
                                listView1.setAdapter(cpAdapter);
                            }
                        } else {
                            // A transport failure shows dataResult's info, while a server-side
                            // failure shows the error message from the parsed response.
                            DialogUtil.showToast(baseResV2.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {
            }
        }).execute("");
    }

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from parent.getItemAtPosition, so the tap resolves against whichever
            // adapter is current, the full list or a search result. The detail screen receives
            // AttendanceID, OperationType 168 and the row's status as mystatus.
            Intent component = new Intent(getActivity(), ApprovalDetail.class);
            SyncDown_SFA_SyncDown_MyAttendanceList header = (SyncDown_SFA_SyncDown_MyAttendanceList) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("AttendanceID", header.getAttendanceID());
            bundle.putInt("OperationType", 168);
            bundle.putInt("mystatus", header.getStatus());
            component.putExtras(bundle);
            startActivityForResult(component, REQUEST_CODE);
        }
    };


    /**
     * Holds a row's child views and the state label's original text colors, so a recycled row
     * skips findViewById and can have its color restored.
     */
    private class spViewHolder {
        ImageView ivIcon;
        TextView tvName, tvState;
        ColorStateList stateColors;
        TextView tvDate, tvLeaveType, tvLeaveTime, tvStartTime, tvEndTime;
    }

    /**
     * Shows one row per record; a null list gives a count of zero, while getItem and getView
     * expect a non-null list.
     */
    public class SpListAdapter extends BaseAdapter {

        private List<SyncDown_SFA_SyncDown_MyAttendanceList> spList;

        public SpListAdapter(List<SyncDown_SFA_SyncDown_MyAttendanceList> customerLis) {
            super();
            this.spList = customerLis;
        }

        @Override
        public int getCount() {
            return spList == null ? 0 : spList.size();
        }

        @Override
        public Object getItem(int position) {
            return spList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row's position, not a value from the record.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            spViewHolder vh = null;
            final SyncDown_SFA_SyncDown_MyAttendanceList item = spList.get(position);
            // A new row is inflated only when no recycled view is given; recycled views carry
            // their holder in their tag.
            if (convertView == null) {
                vh = new spViewHolder();
                convertView = View.inflate(manageActivity, R.layout.approvallist_item, null);
                vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                vh.tvState = (TextView) convertView.findViewById(R.id.tvState);
                // Captured right after inflation, before any status color is applied, so it always
                // holds the layout's own colors.
                vh.stateColors = vh.tvState.getTextColors();
                vh.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                vh.tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
                vh.tvLeaveTime = (TextView) convertView.findViewById(R.id.tvLeaveTime);
                vh.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
                vh.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
                convertView.setTag(vh);
            } else {
                vh = (spViewHolder) convertView.getTag();
            }
            // Loads the user photo as a round image, with the default user icon as placeholder.
            DMSImg.create().loadImageRound(manageActivity, vh.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), item.getUserPhoto());
            vh.tvName.setText(item.getName());
            vh.tvState.setText(item.getStatusname());
            vh.tvDate.setText(item.getReqTimeStamp());
            vh.tvLeaveType.setText(item.getLevetypename());
            // Leave days are shown with the suffix "天" appended, for example 2 becomes "2天".
            vh.tvLeaveTime.setText(item.getLeaveDays() + "天");
            vh.tvStartTime.setText(item.getStartDate());
            vh.tvEndTime.setText(item.getEndDate());
            // The color is picked by exact status text; any other name keeps the row's first color.
            vh.tvState.setTextColor(vh.stateColors);
            if ("待审核".equals(item.getStatusname())) {
                vh.tvState.setTextColor(getResources().getColor(R.color.sp_state_dsh));
            }
            if ("已审核".equals(item.getStatusname())) {
                vh.tvState.setTextColor(getResources().getColor(R.color.sp_state_ysh));
            }
            if ("已驳回".equals(item.getStatusname())) {
                vh.tvState.setTextColor(getResources().getColor(R.color.sp_state_ybh));
            }
            if ("已撤销".equals(item.getStatusname())) {
                vh.tvState.setTextColor(getResources().getColor(R.color.sp_state_ycx));
            }

            return convertView;
        }
    }

    @Override
    public void back() {
        // Before the view exists right_lay is null and back falls through to the default; isShown
        // is true only when the panel and all its ancestors are visible, and in that case back
        // closes the drawer instead of leaving the page.
        if (right_lay != null) {
            if (right_lay.isShown()) {
                lay_drawerlayout.closeDrawers();
            } else {
                super.back();
            }
        } else {
            super.back();
        }
    }

}
