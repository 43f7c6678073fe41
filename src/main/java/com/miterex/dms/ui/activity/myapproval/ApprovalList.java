/*
 * Shows approval records from the server in two swipeable list tabs and lets the user filter,
 * search and open them. The first tab is loaded with isapproval "F" and pstate "ALL", and the
 * second with isapproval "T" and a pstate code built from three toggles in a side drawer. The
 * RadioGroup and ViewPager keep each other in step, and filter toggles keep their selected flag in
 * their view tags. Text search filters the last fetched list of the checked tab locally, without a
 * request. Tapping a record opens ApprovalDetail for a result, and a RESULT_OK reply reloads both
 * tabs.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_MyApprovalList;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose root view is kept across onCreateView calls, so all fields below stay bound to
 * the same views while the fragment lives.
 */
public class ApprovalList extends BaseFragment {

    /**
     * Records from the isapproval "F" request; each fetch replaces it, and searchData only reads
     * it.
     */
    private List<SyncDown_SFA_SyncDown_MyApprovalList> wspList;
    /**
     * Records from the isapproval "T" request; each fetch replaces it, and searchData only reads
     * it.
     */
    private List<SyncDown_SFA_SyncDown_MyApprovalList> yspList;
    /**
     * One list per RadioGroup child, so index i is both ViewPager page i and radio child i.
     */
    private ListView[] listViews;
    private LinearLayout[] list_lay;
    /**
     * Shown only while a tab other than the first is selected.
     */
    private LinearLayout right_lay;
    private ViewPager viewPager;
    private DrawerLayout lay_drawerlayout;
    private View right_view;
    private View emptyView;
    private EditText editText;
    private ImageView imgv;
    private RadioGroup group;
    private ImageView ivSearch;
    /**
     * Record count from the last fetch per tab; only indexes 0 and 1 are written.
     */
    private int[] num;
    private View root;
    private View root1;
    /**
     * Used both as the request code for ApprovalDetail and as its "OperationType" extra.
     */
    public final static int SP_REQUESTCODE = 0x30;
    /**
     * Either "ALL" or the letters of the selected filters in order, such as "AC"; only getYspData
     * sends it.
     */
    private String searchState;
    /**
     * Number of filter views, looked up by the resource names approvalfilter1 to approvalfilter3.
     */
    private int MaxState = 3;

    public ApprovalList() {
        super();
        setPageName("ApprovalList");
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so a kept root that is still attached is removed from
        // its old parent before it is returned again.
        if ((root == null) || (root.getParent() != null)) {
            if (root == null) {
                root = View.inflate(manageActivity, R.layout.myapprovelist, null);
            } else {
                ViewGroup vp = (ViewGroup) root.getParent();
                if (vp != null) {
                    vp.removeView(root);
                }
            }
        }
        // Setting a click listener makes root clickable, so taps on its blank area are consumed by
        // root.
        root.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);

        right_lay = (LinearLayout) root.findViewById(R.id.type1);
        right_view = root.findViewById(R.id.right_lay);
        right_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
        tvTop.setText(R.string.myapproval);
        imgv = (ImageView) root.findViewById(R.id.khgl_shaixuan);
        ImageView ivshu1 = (ImageView) root.findViewById(R.id.ivShu1);
        ivshu1.setImageResource(R.drawable.shu);
        ImageView ivshu2 = (ImageView) root.findViewById(R.id.ivShu2);
        ivshu2.setImageResource(R.drawable.shu);
        group = (RadioGroup) root.findViewById(R.id.group);
        viewPager = (ViewPager) root.findViewById(R.id.viewpage);

        // Sizing by the RadioGroup child count keeps pages, lists and radio buttons aligned; the
        // fetch and search code writes indexes 0 and 1, so at least two children are expected.
        listViews = new ListView[group.getChildCount()];
        list_lay = new LinearLayout[group.getChildCount()];
        num = new int[group.getChildCount()];
        // 先加载布局文件到ViewPager
        for (int i = 0; i < list_lay.length; i++) {
            list_lay[i] = (LinearLayout) View.inflate(manageActivity, R.layout.sp_splist_list, null);
            listViews[i] = (ListView) list_lay[i].findViewById(R.id.list);
            listViews[i].setOnItemClickListener(listener);
        }

        // Must be set before getYspData, which sends it as pstate.
        searchState = "ALL";

        // Both requests are asynchronous; their callbacks fill the list views created in the loop
        // above.
        getWspData();
        getYspData();

        // adapter
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return listViews.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the same layout it adds, so the identity test in isViewFromObject
                // matches the page.
                container.addView(list_lay[position]);
                return list_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) group.getChildAt(arg0)).setChecked(true);
            }
        });
        ((RadioButton) group.getChildAt(0)).setChecked(true);

        lay_drawerlayout = (DrawerLayout) root.findViewById(R.id.lay_drawerlayout);
        imgv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Finds the index of the checked id among the children, then moves to that page;
                // index 0 hides the filter icon and right_lay, and any other index shows both.
                for (int i = 0; i < arg0.getChildCount(); i++) {
                    if (arg1 == arg0.getChildAt(i).getId()) {
                        viewPager.setCurrentItem(i, true);
                        if (i == 0) {
                            imgv.setVisibility(View.INVISIBLE);
                            right_lay.setVisibility(View.GONE);
                        } else {
                            right_lay.setVisibility(View.VISIBLE);
                            imgv.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        });


        // Each filter view starts with a Boolean false tag as its selected flag; listen, Sure and
        // Reset all cast that tag to Boolean.
        for (int i = 0; i < MaxState; i++) {
            View mView = root.findViewById(AppR.getId("approvalfilter" + (i + 1)));
            mView.setOnClickListener(listen);
            mView.setTag(false);
        }

        // 右边搜索
        editText = (EditText) root.findViewById(R.id.edit);
        ivSearch = (ImageView) root.findViewById(R.id.query);
        ivSearch.setImageResource(R.drawable.sousuo);
        // The search applies to whichever tab is checked when the icon is tapped.
        ivSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editText.getText().toString() != null) {
                    searchData(editText.getText().toString());
                } else {
                    getWspData();
                    getYspData();
                }
            }
        });

        // 重置、确定

        TextView btnSure = (TextView) root.findViewById(R.id.sure);
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adds the letter for each selected filter in filter order, so selecting the first
                // and third gives "AC".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < MaxState; i++) {
                    View mView = root.findViewById(AppR.getId("approvalfilter" + (i + 1)));
                    boolean state = (Boolean) mView.getTag();
                    if (state) {
                        if (sb.length() > 0) {
                            sb.append("");
                        }
                        if (i == 0) {
                            sb.append("A");
                        } else if (i == 1) {
                            sb.append("B");
                        } else if (i == 2) {
                            sb.append("C");
                        }
                    }
                }
                String pstate = "";
                // No selection falls back to "ALL", the same value the fragment starts with.
                if (sb.length() == 0) {
                    pstate = "ALL";
                } else {
                    pstate = sb.toString();
                }
                searchState = pstate;
                // Only the second tab is fetched again, because the first tab's request always
                // sends "ALL".
                getYspData();
                lay_drawerlayout.closeDrawers();
            }
        });

        TextView ivreset = (TextView) root.findViewById(R.id.reset);
        ivreset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears flags and colours only; searchState and the lists keep their values until
                // Sure is pressed.
                for (int i = 0; i < MaxState; i++) {
                    View mView = root.findViewById(AppR.getId("approvalfilter" + (i + 1)));
                    setState(mView, false);
                    mView.setTag(false);
                }

            }
        });

        return root;
    }

    /**
     * Keeps the records of the checked tab whose name or leave type name contains the text; for
     * example, "ab" keeps a record named "Tab" and drops one named "Cd". An empty text matches
     * every record because contains("") is true. The source list is left unchanged, so each search
     * starts from the full fetched set. The tab label shows the filtered count, while num keeps
     * the fetched count.
     */
    private void searchData(String search) {
        List<SyncDown_SFA_SyncDown_MyApprovalList> wspLists = new ArrayList<>();
        List<SyncDown_SFA_SyncDown_MyApprovalList> yspLists = new ArrayList<>();
        int checkID = group.getCheckedRadioButtonId();
        // radio1 is the first tab; any other checked id filters the second tab.
        if (checkID == R.id.radio1) {
            for (int i = 0; i < wspList.size(); i++) {
                if (StrUtil.nullToStr(wspList.get(i).getName()).contains(search) ||
                        StrUtil.nullToStr(wspList.get(i).getLevetypename()).contains(search)) {
                    wspLists.add(wspList.get(i));
                }
            }

            listViews[0].setAdapter(new SpListAdapter(wspLists));
            emptyView = list_lay[0].findViewById(R.id.empty);
            listViews[0].setEmptyView(emptyView);
            ((RadioButton) group.getChildAt(0)).setText(manageActivity.getString(R.string.pendingapproval) + "("
                    + wspLists.size() + ")");

        } else {
            for (int i = 0; i < yspList.size(); i++) {
                if (StrUtil.nullToStr(yspList.get(i).getName()).contains(search) ||
                        StrUtil.nullToStr(yspList.get(i).getLevetypename()).contains(search)) {
                    yspLists.add(yspList.get(i));
                }
            }

            listViews[1].setAdapter(new SpListAdapter(yspLists));
            emptyView = list_lay[1].findViewById(R.id.empty);
            listViews[1].setEmptyView(emptyView);
            ((RadioButton) group.getChildAt(1)).setText(manageActivity.getString(R.string.Approved) + "("
                    + yspLists.size() + ")");
        }
    }


    /**
     * Clears wspList at once, so a search made before the response arrives sees no records. It
     * then posts the table name with isapproval "F" and pstate "ALL" to the page download URL, and
     * the results are handled in processing.
     */
    private void getWspData() {
        wspList = new ArrayList<>();
        final String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SyncDown_SFA_SyncDown_MyApprovalList").addParams("isapproval", "F")
                        .addParams("pstate", "ALL")});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {

                        // A failed request shows its info text and leaves the current adapter in
                        // place.
                        if (!dataResult.isResult()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        // jsonToObj converts the payload into the BaseResModel type and stores it
                        // back in dataResult; the result flag is then checked again for that
                        // conversion.
                        DMSGlobalService.jsonToObj(dataResult, type);
                        BaseResModel<BaseModel> responseModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (!dataResult.isResult()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        // A response the server marks as failed shows its error message instead of
                        // a list.
                        if (!responseModel.isResult()) {
                            DialogUtil.showToast(responseModel.getErrorMsg());
                            return;
                        }

                        wspList = responseModel.getData().getSyncDown_SFA_SyncDown_MyApprovalList();
                        // A null or empty result shows the empty view and swaps in an empty list,
                        // so the size count and later searches still work.
                        if (wspList == null || wspList.size() == 0) {
                            emptyView = list_lay[0].findViewById(R.id.empty);
                            emptyView.setVisibility(View.VISIBLE);
                            listViews[0].setEmptyView(emptyView);
                            wspList = new ArrayList<>();
                            listViews[0].setAdapter(new SpListAdapter(wspList));
                        } else {
                            listViews[0].setAdapter(new SpListAdapter(wspList));
                        }
                        // With 5 records, for example, the first radio reads the pendingapproval
                        // text followed by "(5)".
                        num[0] = wspList.size();
                        ((RadioButton) group.getChildAt(0)).setText(manageActivity.getString(R.string.pendingapproval)
                                + "(" + num[0]
                                + ")");
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }

    /**
     * Works the same way as getWspData, but sends isapproval "T" and the current searchState as
     * pstate.
     */
    private void getYspData() {
        yspList = new ArrayList<>();
        final String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SyncDown_SFA_SyncDown_MyApprovalList").addParams("isapproval", "T")
                        .addParams("pstate", searchState)});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {

                        if (!dataResult.isResult()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dataResult, type);
                        BaseResModel<BaseModel> responseModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (!dataResult.isResult()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        if (!responseModel.isResult()) {
                            DialogUtil.showToast(responseModel.getErrorMsg());
                            return;
                        }

                        yspList = responseModel.getData().getSyncDown_SFA_SyncDown_MyApprovalList();
                        // A null result becomes an empty list; the ListView then shows the
                        // registered empty view, since its adapter has no items.
                        if (yspList == null) {
                            yspList = new ArrayList<>();
                        }
                        listViews[1].setAdapter(new SpListAdapter(yspList));
                        emptyView = list_lay[1].findViewById(R.id.empty);
                        listViews[1].setEmptyView(emptyView);
                        num[1] = yspList.size();
                        ((RadioButton) group.getChildAt(1)).setText(manageActivity.getString(R.string.Approved) + "("
                                + num[1]
                                + ")");
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }

    /**
     * Shared by both lists. The record comes from the tapped list's adapter, and its AttendanceID
     * and status go to ApprovalDetail. The reply is handled in onActivityResult.
     */
    public OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent it = new Intent(getActivity(), ApprovalDetail.class);
            SyncDown_SFA_SyncDown_MyApprovalList approvalList = (SyncDown_SFA_SyncDown_MyApprovalList) parent.getItemAtPosition(position);
            Bundle b = new Bundle();
            b.putString("AttendanceID", approvalList.getAttendanceID());
            b.putInt("OperationType", SP_REQUESTCODE);

            b.putInt("mystatus",approvalList.getStatus());
            it.putExtras(b);
            startActivityForResult(it,SP_REQUESTCODE);
        }
    };

    /**
     * Flips the Boolean tag of the tapped filter view and restyles it to match.
     */
    private OnClickListener listen = new OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean state = (Boolean) v.getTag();
            state = !state;
            v.setTag(state);
            setState(v, state);

        }
    };

    /**
     * Styles the child tagged "text": selected shows white text on the skin colour, and unselected
     * shows title_color on light_gray2.
     */
    private void setState(View mView, boolean state) {
        TextView txt = (TextView) mView.findViewWithTag("text");
        if (state) {
            txt.setTextColor(getResources().getColor(R.color.white));
            txt.setBackgroundColor(manageActivity.getSkinColor(R.color.top_bg_color));
        } else {
            txt.setTextColor(getResources().getColor(R.color.title_color));
            txt.setBackgroundColor(getResources().getColor(R.color.light_gray2));
        }
    }

    /**
     * Wraps the given list directly and reads it on each call, with the item id equal to its
     * position.
     */
    public class SpListAdapter extends BaseAdapter {

        private List<SyncDown_SFA_SyncDown_MyApprovalList> spList;

        public SpListAdapter(List<SyncDown_SFA_SyncDown_MyApprovalList> spList) {
            this.spList = spList;
        }

        @Override
        public int getCount() {
            return spList.size();
        }

        @Override
        public Object getItem(int position) {
            return spList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            spViewHolder mHolder = null;
            // The row layout is inflated only for a new row; its child views are cached in a
            // holder in the row tag, and recycled rows reuse it.
            if (convertView == null) {
                mHolder = new spViewHolder();
                convertView = View.inflate(manageActivity, R.layout.approvallist_item,
                        null);
                mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                mHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                mHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                mHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                mHolder.tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
                mHolder.tvLeaveTime = (TextView) convertView.findViewById(R.id.tvLeaveTime);
                mHolder.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
                mHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
                convertView.setTag(mHolder);
            } else {
                mHolder = (spViewHolder) convertView.getTag();
            }

            SyncDown_SFA_SyncDown_MyApprovalList bean = spList.get(position);
            // Loads the user photo as a round image, with icon_default_user as the default
            // picture.
            DMSImg.create().loadImageRound(manageActivity, mHolder.ivIcon, R.drawable.icon_default_user,
                    DMSImg.getImgUrlPath(), bean.getUserPhoto());
            mHolder.tvName.setText(bean.getName());
            mHolder.tvState.setText(bean.getstatusname());
            // The status text gets a colour only when its name equals one of four fixed strings,
            // each with its own sp_state colour.
            if ("待审核".equals(bean.getstatusname())){
                mHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_dsh));
            }
            if ("已审核".equals(bean.getstatusname())){
                mHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ysh));
            }
            if ("已驳回".equals(bean.getstatusname())){
                mHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ybh));
            }
            if ("已撤销".equals(bean.getstatusname())){
                mHolder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ycx));
            }
            mHolder.tvDate.setText(bean.getReqTimeStamp());
            mHolder.tvLeaveType.setText(bean.getLevetypename());
            // Leave days are shown with a fixed suffix character appended.
            mHolder.tvLeaveTime.setText(bean.getLeaveDays()+"天");
            mHolder.tvStartTime.setText(bean.getStartDate());
            mHolder.tvEndTime.setText(bean.getEndDate());
            return convertView;
        }

    }

    /**
     * Caches the row's child views so getView looks them up only once per inflated row.
     */
    private class spViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvState;
        TextView tvDate;
        TextView tvLeaveType;
        TextView tvLeaveTime;
        TextView tvStartTime;
        TextView tvEndTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both tabs reload only when ApprovalDetail returns RESULT_OK for this request code; any
        // other result leaves the lists as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == SP_REQUESTCODE) {
            getWspData();
            getYspData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // right_view is null before onCreateView has run, and then back always leaves.
        if (right_view != null) {
            // While the drawer content is on screen, back closes the drawer and keeps the fragment
            // open.
            if (right_view.isShown()) {
                lay_drawerlayout.closeDrawers();
            } else {
                // Leaving always reports RESULT_OK to the caller before the normal back handling.
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
                super.back();
            }
        } else {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
            super.back();
        }
    }
}
