/*
 * Shows a tabbed, paged list of approval records fetched from a report endpoint, with a drawer
 * that filters by keyword, date range, status and type. onCreateView builds one pager page per tab
 * in initView, loads the first tab through loadTabData, then wires the shared controls in
 * listener. initData is the single fetch path; every reload except paging first clears spglList
 * and sets mPageIndex back to 1. The fields footView, swipe, list, adapetr and emptyView point at
 * the page of the current tab, and mLoadSeq and mLoading keep stale or duplicate responses out of
 * the list. Tapping a row opens a detail screen chosen by applyType, and a RESULT_OK from it
 * reloads the list.
 */
package com.miterex.dms.ui.activity.spgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommStatusBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SpglCount;
import com.miterex.dms.model.SpglCountModel;
import com.miterex.dms.model.SpglItemModel;
import com.miterex.dms.model.SpglModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.dgdd.DgOrderDetailAct;
import com.miterex.dms.ui.activity.myapproval.ApprovalDetail;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.visit.JhVisitDetailAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.AppRadioButton;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds on BaseFragment, which supplies manageActivity, setBtnBack, openPageForResult and
 * finishFragmentWhitReslut; the root view is kept across view recreation.
 */
public class SpglMain extends BaseFragment{
    private View root;
    private RadioGroup group;
    private PagerAdapter pageAdapter;
    /**
     * Holds one inflated page per radio button, indexed like the buttons and handed to the
     * ViewPager unchanged.
     */
    private View group_lay[];
    private ViewPager viewPager;
    private ListView list;
    private View footView;
    private RelativeLayout emptyView;
    private SwipeRefreshLayout swipe;
    /**
     * Holds the rows of the current tab, appended page by page and cleared on any full reload;
     * MyAdapetr and the row click listener read it directly.
     */
    private List<SpglItemModel> spglList;
    private MyAdapetr adapetr;
    /**
     * Holds the 1-based page number sent as PageIndex. A reload sets it to 1 and each load-more
     * adds one, so two load-mores after a reload request page 3.
     */
    private int mPageIndex;
    /**
     * Holds the selected tab. It is sent as opType after adding 1 and also picks how the status
     * text is rendered.
     */
    private int mTabIndex = 0;
    /**
     * Holds the type code set by typeListen from the tapped chip's position; loadTabData resets it
     * to "0".
     */
    private String mTypeIndex;
    /**
     * Stays true while a load-more request is in flight so onScroll does not send another; the
     * response callback and loadTabData clear it.
     */
    private boolean mLoading;
    /**
     * Only loadTabData bumps this counter, so refreshes and filter reloads within one tab do not
     * discard each other's responses.
     */
    private int mLoadSeq;
    /**
     * Registers the simple class name as the page name with BaseFragment.
     */
    public SpglMain() {
        super();
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; on later calls it is detached from its old
        // parent first, because a view that still has a parent cannot be added to another
        // container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.spgl_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so taps on blank areas are consumed here
        // instead of reaching views under the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop))
                .setText(R.string.title_spgl);
        // initView must build group_lay before loadTabData reads its pages. loadTabData is called
        // directly here because the ViewPager does not report its initial page through
        // onPageSelected.
        mPageIndex = 1;
        mTabIndex = 0;
        spglList = new ArrayList<>();
        initView();
        loadTabData(mTabIndex);
        listener();
        return root;
    }
    private MyGridView gvState;
    private CommonListChoiseAdapter statusAdapter;
    private LinearLayout llFilter;
    private LinearLayout llState;
    private LinearLayout llType;
    private ImageView ivClear;
    private TextView tvReset;
    private TextView tvSure;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvKey;
    private VerticalDrawerLayout drawerLayout;
    /**
     * Builds the status choices, looks up the drawer widgets and creates the page views before the
     * adapter is attached.
     */
    private void initView() {
        // These are the status options for the grid, with the first one starting selected;
        // statusAdapter.getValue().id later supplies the Status parameter in initData.
        List<BaseValueV2> statusDatas = new ArrayList<>();
        statusDatas.add(new BaseValueV2("", "全部", true));
        statusDatas.add(new BaseValueV2("-1", "待审批", false));
        statusDatas.add(new BaseValueV2("0", "审批中", false));
        statusDatas.add(new BaseValueV2("1", "审批通过", false));
        statusDatas.add(new BaseValueV2("2", "审批拒绝", false));
        statusDatas.add(new BaseValueV2("9", "撤销", false));
        statusDatas.add(new BaseValueV2("4", "已驳回", false));
        gvState = root.findViewById(R.id.gvState);
        statusAdapter = new CommonListChoiseAdapter(getActivity(), statusDatas);
        statusAdapter.singleFlag = true;
        gvState.setAdapter(statusAdapter);

        tvKey = root.findViewById(R.id.tvKey);
        ivClear = root.findViewById(R.id.ivClear);
        drawerLayout = root.findViewById(R.id.drawerlayout);
        llFilter = root.findViewById(R.id.llFilter);
        llState = root.findViewById(R.id.llState);
        llType = root.findViewById(R.id.llType);
        // The type row is hidden here, and no shown code makes it visible again, although
        // initFilter still prepares its chips.
        llType.setVisibility(View.GONE);
        tvStartDate = root.findViewById(R.id.tvStartDate);
        tvEndDate = root.findViewById(R.id.tvEndDate);
        tvReset = root.findViewById(R.id.reset);
        tvSure = root.findViewById(R.id.sure);

        group = (RadioGroup) root.findViewById(R.id.group);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        // The array is sized by the number of radio buttons, but only indexes 0 to 3 get a page,
        // so the group is expected to hold four buttons. All pages share one layout and differ
        // only in the data that loadTabData binds.
        group_lay = new View[group.getChildCount()];
        for (int i = 0; i < group_lay.length; i++) {
            if (i == 0) {
                group_lay[0] = View.inflate(manageActivity, R.layout.khsh_list_lay, null);
            } else if (i == 1) {
                group_lay[1] = View.inflate(manageActivity, R.layout.khsh_list_lay, null);
            } else if (i == 2) {
                group_lay[2] = View.inflate(manageActivity, R.layout.khsh_list_lay, null);
            } else if (i == 3) {
                group_lay[3] = View.inflate(manageActivity, R.layout.khsh_list_lay, null);
            }
        }
        // instantiateItem returns the page view itself, which lets isViewFromObject compare by
        // identity. destroyItem only detaches the view, so the same view and its list come back
        // when the page is reattached.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return group.getChildCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(group_lay[position]);
                return group_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(group_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(pageAdapter);

        // The first tab is checked and bolded by hand because the checked-change listener is only
        // attached later, in listener().
        AppRadioButton r = (AppRadioButton) group.getChildAt(mTabIndex);
        r.setChecked(true);
        r.setTextAppearance(manageActivity, R.style.txt_bold);
    }

    /**
     * Returns the default range as {start, end} in yyyy-MM-dd. End is today and start comes from
     * DateUtil.getYearByDate(today, -1). The method is public and static, so it needs no fragment
     * state.
     */
    public static String[] getDefDate() {
        String start_date = "";
        Date end = new Date();
        start_date = DateUtil.getDateStr(DateUtil.getYearByDate(end, -1).getTime(), "yyyy-MM-dd");

        String end_date = DateUtil.getDateStr("yyyy-MM-dd");
        String[] old = new String[]{start_date, end_date};
        return old;
    }
    /**
     * Prepares the drawer for the current tab and always clears the keyword. Dates go back to
     * getDefDate only when reset is true or no start date is set yet. Switching tabs therefore
     * keeps a chosen range, while the first call and the reset button fill in the default.
     */
    private void initFilter(boolean reset){
        tvKey.setText("");
        ivClear.setVisibility(View.GONE);
        // The status row is shown only for tabs 1 and 2.
        if (mTabIndex == 0 || mTabIndex == 3) {
            llState.setVisibility(View.GONE);
        } else {
            llState.setVisibility(View.VISIBLE);
        }
        if (reset || TextUtils.isEmpty(tvStartDate.getText().toString())){
            // Deselects the quick-range chips rlDate1 to rlDate3 and stores each one's selected
            // flag as a Boolean tag, which dateListen later flips.
            for (int i = 0; i < 3; i++) {
                View rl = root.findViewById(AppR.getId("rlDate"+(i+1)));
                if (i == 0){
                    rl.setTag(false);
                } else {
                    rl.setTag(false);
                }
                setState(rl , (Boolean) rl.getTag(), 1);
                rl.setOnClickListener(dateListen);
            }
            String[] old = getDefDate();
            tvStartDate.setText(old[0]);
            tvEndDate.setText(old[1]);
        }
        // Status and type selections are reset on every call, whatever reset is; chip sqlx1 starts
        // selected and sqlx2 to sqlx5 start deselected.
        statusAdapter.resetDef();
        for (int i = 0; i < 5; i++) {
            View rl = root.findViewById(AppR.getId("sqlx"+(i+1)));
            if (i == 0){
                rl.setTag(true);
            } else {
                rl.setTag(false);
            }
            setState(rl , (Boolean) rl.getTag(), 1);
            rl.setOnClickListener(typeListen);
        }
    }
    /**
     * Holds the last list payload received. onScroll reads its Table1 paging flag, so it reflects
     * the most recent response of any tab.
     */
    private SpglModel listModel;
    /**
     * Moves all list state to the page of the given tab. It clears the rows, restarts paging,
     * drops a pending load-more flag and bumps mLoadSeq, then binds that page's widgets and
     * fetches page 1 with counts.
     */
    private void loadTabData(int tab) {
        if (spglList != null) {
            spglList.clear();
        }
        mPageIndex = 1;
        mTypeIndex = "0";
        mLoading = false;
        mLoadSeq++;
        initFilter(false);

        // footView, swipe, list and emptyView are re-pointed at the page of the selected tab.
        // A response to a request sent before a tab switch is ignored.
        View groud_item = group_lay[tab];
        footView = groud_item.findViewById(R.id.footView);
        swipe = groud_item.findViewById(R.id.swipe);
        //刷新进度条颜色设置
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //刷新进度条效果设置
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        //刷新动作监听
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without the count table. The spinner is stopped
                // after a fixed delay, not when the response arrives.
                if (spglList != null) {
                    spglList.clear();
                }
                mPageIndex = 1;
                initData(false);
                // 1.5秒后结束刷新动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        list = groud_item.findViewById(R.id.zgkhgl_list);
        // A new adapter is made on each tab switch; it reads the shared spglList, which was just
        // cleared.
        adapetr = new MyAdapetr();
        list.setAdapter(adapetr);
        list.setOnItemClickListener(listener);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2,
                                 int arg3) {

                // Load-more runs only when the last row is visible, no request is pending, and the
                // first Table1 row of the last response has IsLastPage equal to 1. Table1, when
                // present, must therefore hold at least one row.
                if (list.getCount() == 0)
                    return;
                // 当前页的最后一条是否完全显示

                if (list.getLastVisiblePosition() >= list.getCount() - 1) {
                    if (!mLoading && listModel != null && listModel.Table1 != null && listModel.Table1.get(0).IsLastPage == 1) {
                        // mLoading is set before sending because onScroll fires repeatedly while
                        // scrolling; without it each call would queue another page.
                        mLoading = true;
                        footView.setVisibility(View.VISIBLE);
                        mPageIndex += 1;
                        // 这句话的功能:当前listview的最后一个位置不变(数据加载完后，listview的最后一个item一直在屏幕的底部)
                        list.setSelection(list.getCount());
                        initData(false);
                    }
                }
            }
        });
        emptyView = groud_item.findViewById(R.id.emptyView);
        ImageView mImageView = groud_item.findViewById(R.id.ivEmpty);
        mImageView.setImageResource(R.drawable.wukehu);
        // A full load fetches page 1 together with the badge counts.
        initData(true);
    }
    /**
     * Opens a detail screen chosen by applyType: values 4, 2, 5 and 6 each have their own screen,
     * and any other value goes to OrderDetailActivity. position is used directly as an index into
     * spglList. The request code used here decides which branch of onActivityResult reloads.
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            SpglItemModel item = spglList.get(position);
            if(item.applyType == 4){
                Bundle mBundle = new Bundle();
                mBundle.putString("id", item.applyid);
                mBundle.putInt("type",2);
                Intent intent = new Intent(getActivity(),FysqDetailsAct.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent,1212);
            } else  if(item.applyType == 2){
                Intent intent = new Intent(getActivity(),DgOrderDetailAct.class);
                intent.putExtra("txtTop", 301);
                intent.putExtra("orderId", item.applyid);
                intent.putExtra("createUserName",item.createUserName);
                intent.putExtra("createUserPhoto",item.UserPhoto);
                intent.putExtra("pageFromAct", "SpglMain");
                intent.putExtra("approveStauts", item.approveStauts);
                startActivityForResult(intent, 1212);
            } else  if(item.applyType == 5){
                Intent intent = new Intent(getActivity(), ApprovalDetail.class);
                Bundle b = new Bundle();
                b.putString("AttendanceID", item.applyid);
                b.putInt("OperationType", 168);
                b.putInt("mystatus", item.approveStauts);
                intent.putExtras(b);
                startActivityForResult(intent,1213);
            } else  if(item.applyType == 6){
                Intent intent = new Intent(getActivity(), JhVisitDetailAct.class);
                // The visit screen takes routeID as a long, so applyid is converted with
                // StrUtil.nullToLong; the other branches pass it as a string.
                intent.putExtra("routeID", StrUtil.nullToLong(item.applyid));
                intent.putExtra("auditFlag", true);
                startActivityForResult(intent,1213);
            } else {
                // This is the fallback for every other applyType. It passes applyType and
                // approveStauts through and uses request code 1021.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("no", StrUtil.nullToStr(item.applyid));
                mBundle.putInt("txtTop", 1);
                mBundle.putBoolean("isBtnGone", true);
                mBundle.putBoolean("isApprove", true);
                mBundle.putInt("applyType", item.applyType);
                mBundle.putInt("approveStauts", item.approveStauts);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 1021);
            }
        }
    };
    /**
     * Builds a request from the current drawer inputs and page, sends it asynchronously and
     * appends the reply to spglList. Callers clear spglList and set mPageIndex to 1 first when
     * they want a fresh list; load-more keeps the list so the new page is added below it.
     */
    private void initData(boolean refCount) {
        String key = tvKey.getText().toString();
        String start_date = tvStartDate.getText().toString();
        String end_date = tvEndDate.getText().toString();

        String reqUrl = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        List<TableModel> tab = new ArrayList<TableModel>();
        // Example: on tab 2 at page 3 this sends opType 3 and PageIndex 3, together with the date
        // range, the selected status id and the keyword.
        tab.add(new TableModel("SFA_SyncDown_Approvers_list")
                .addParams("bgndate", start_date)
                .addParams("enddate", end_date)
                .addParams("opType", (mTabIndex + 1)).addParams("Status", StrUtil.nullToStr(statusAdapter.getValue().id))
                .addParams("v_filter", StrUtil.nullToStr(key))
                .addParams("PageIndex", mPageIndex));

        // The count table takes only the date range and keyword, not tab or status, so its numbers
        // are the same on every tab. It is requested only when refCount is true.
        if (refCount){
            tab.add(new TableModel("SFA_SyncDown_Approvers_count")
                    .addParams("bgndate", start_date)
                    .addParams("enddate", end_date)
                    .addParams("v_filter", StrUtil.nullToStr(key)));
        }
        BaseReqModel args = DMSGlobalService.createLoginBaseReqModel(tab);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(args);

        Log.i("ok", "body：" + body);
        // 调用接口

        final boolean finalRefCount = refCount;
        // Captures the counter at send time so the callback can compare it with mLoadSeq.
        final int reqSeq = mLoadSeq;
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // The same refCount flag goes to setShow, so full reloads differ in this setting from
        // paging and pull-to-refresh loads.
        task.setShow(refCount);
        task.addLoginComm().setParameter(reqUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (reqSeq != mLoadSeq) {
                            return;
                        }
                        // These steps run on success and on failure alike, so a failed page still
                        // clears mLoading, which lets the next scroll retry, and still closes the
                        // filter drawer.
                        mLoading = false;
                        if (drawerLayout != null){
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        // Three checks must pass before any rows are used: the transport result,
                        // isResult2 after JSON conversion, and the server's own result flag. Each
                        // failed check shows its own message.
                        if (result.isResult()) {
                            Type clazz = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clazz);
                            BaseResModel resModel = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    listModel = ((BaseModel) resModel.getData()).getSFA_SyncDown_Approvers_list();
                                    List<SpglItemModel> tabList = listModel.Table;
                                    // Rows are appended, not replaced. An empty page leaves the
                                    // list as it was, so the empty view appears only when nothing
                                    // has been loaded at all.
                                    if (tabList != null && tabList.size() > 0) {
                                        spglList.addAll(tabList);
                                    }
                                    adapetr.notifyDataSetChanged();
                                    if (spglList != null && spglList.size() > 0) {
                                        list.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        list.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    // Count type "1" goes to the badge on tab 0 and type "2" to
                                    // the badge on tab 3; tabs 1 and 2 get no badge.
                                    if (finalRefCount){
                                        SpglCountModel spglCountModel = ((BaseModel) resModel.getData()).SFA_SyncDown_Approvers_count;
                                        int count = SpglCount.getCountByType(spglCountModel, "1");
                                        refCountUI(count, 0);
                                        count = SpglCount.getCountByType(spglCountModel, "2");
                                        refCountUI(count, 3);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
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
    /**
     * Shows count as a number badge on the radio button at index, or hides the badge when count is
     * 0 or less; for example, a count of 5 shows "5". numberStyle is set before the badge is
     * updated.
     */
    private void refCountUI(int count, int index){
        AppRadioButton rb = (AppRadioButton) group.getChildAt(index);
        rb.numberStyle = 2;
        if (count > 0){
            rb.setNumberDot(true, StrUtil.nullToStr(count));
        } else {
            rb.setNumberDot(false, "");
        }
    }

    /**
     * Toggles the tapped type chip, deselects every other chip, then maps the tapped chip's
     * position to a code. Positions 0 to 5 give "0", "5", "2", "3", "1" and "4", so sqlx3 gives
     * "2". The code is set even when the tap turns the chip off.
     */
    private View.OnClickListener typeListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean is_select = !((Boolean) view.getTag());
            view.setTag(is_select);
            setState(view, is_select, 1);
            for (int i = 0; i < 6; i++) {
                View rl = root.findViewById(AppR.getId("sqlx"+(i+1)));
                if (view.getId() == rl.getId()){
                    if (i == 0){
                        mTypeIndex = "0";
                    } else if (i == 1) {
                        mTypeIndex = "5";
                    } else if (i == 2) {
                        mTypeIndex = "2";
                    } else if (i == 3) {
                        mTypeIndex = "3";
                    } else if (i == 4) {
                        mTypeIndex = "1";
                    } else if (i == 5) {
                        mTypeIndex = "4";
                    }
                } else {
                    rl.setTag(false);
                    setState(rl , false, 2);
                }
            }
        }
    };
    /**
     * Toggles only the tapped view's selected tag and look, leaving the other views as they are.
     */
    private View.OnClickListener stateListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean is_select = !((Boolean) view.getTag());
            view.setTag(is_select);
            setState(view, is_select, 1);
        }
    };
    /**
     * Tapping rlDate1, 2 or 3 sets the end date to today and the start date to today shifted by
     * -6, -29 or -59 days through DateUtil.addDay. Counting both ends, that gives a 7-, 30- or
     * 60-day range. The other two chips are deselected, and the dates are set even if the tap
     * turned the chip off.
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean is_select = !((Boolean) view.getTag());
            view.setTag(is_select);
            setState(view, is_select, 1);
            for (int i = 0; i < 3; i++) {
                View rl = root.findViewById(AppR.getId("rlDate"+(i+1)));
                if (view.getId() == rl.getId()){
                    tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    if (i == 0){
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    } else if (i == 1) {
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -59), "yyyy-MM-dd"));
                    }
                } else {
                    rl.setTag(false);
                    setState(rl , false, 1);
                }
            }
        }
    };
    /**
     * Restyles the child tagged "text" inside rl: white text on shape_filter_round2 when selected,
     * and describe-colour text on shape_filter_round3 otherwise. rl must contain a view with that
     * tag.
     */
    private void setState(View rl, boolean isSelect, int type){
        TextView tvDate = (TextView) rl.findViewWithTag("text");
        if (isSelect){
            tvDate.setTextColor(getResources().getColor(R.color.white));
            if (type == 1){
                tvDate.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tvDate.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tvDate.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1){
                tvDate.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tvDate.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }
    /**
     * Wires the drawer controls and tab switching once per view creation; the listeners for each
     * page's list are set in loadTabData instead.
     */
    private void listener(){
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }
                // The keyword is entered in KeySearchMain, opened with request code 1001;
                // onActivityResult receives the result, sets tvKey and reloads.
                KeySearchMain keySearchFragment = new KeySearchMain();
                Bundle mBundle = new Bundle();
                mBundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                mBundle.putString("moduleId", "spgl");
                openPageForResult(keySearchFragment, mBundle, 1001);
            }
        });
        // Clearing the keyword reloads page 1 with counts, since the count request also depends on
        // the keyword.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                }
                if (spglList != null) {
                    spglList.clear();
                }
                mPageIndex = 1;
                initData(true);
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()){
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });
        // Tapping a tab bolds it and moves the pager; the onPageSelected call that follows does
        // the actual loading.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                for (int i = 0; i < arg0.getChildCount(); i++) {
                    if (arg1 == arg0.getChildAt(i).getId()) {
                        ((RadioButton) arg0.getChildAt(i)).setTextAppearance(manageActivity, R.style.txt_bold);
                        viewPager.setCurrentItem(i, true);
                    } else {
                        ((RadioButton) arg0.getChildAt(i)).setTextAppearance(manageActivity, R.style.txt_normal);
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Swiping also lands here, so the matching radio button is checked. When the tap
                // came from the group, re-checking an already checked button changes nothing, and
                // setting the page already shown does not select it again, so the two listeners do
                // not loop.
                if (arg0 == 0) {
                    ((AppRadioButton) group.getChildAt(arg0)).setChecked(true);
                } else {
                    ((RadioButton) group.getChildAt(arg0)).setChecked(true);
                }
                mTabIndex = arg0;
                // Every page selection triggers a full reload, even when returning to a tab that
                // was shown before.
                loadTabData(mTabIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manually picked start date deselects all quick-range chips, since the range no
                // longer matches any of them. The picker opens at the date currently shown.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < 3; i++) {
                            View rl = root.findViewById(AppR.getId("rlDate"+(i+1)));
                            rl.setTag(false);
                            setState(rl , false, 1);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < 3; i++) {
                            View rl = root.findViewById(AppR.getId("rlDate"+(i+1)));
                            rl.setTag(false);
                            setState(rl , false, 1);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // Reset restores the default filters, then reuses the confirm button's handler to reload.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilter(true);
                tvSure.performClick();
            }
        });
        // Confirm reloads page 1 with counts using whatever the drawer now holds; the drawer
        // closes in the response callback.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spglList != null) {
                    spglList.clear();
                }
                mPageIndex = 1;
                initData(true);
            }
        });
    }
    /**
     * Reloads page 1 with counts when a detail screen returns RESULT_OK. Request code 1001 with
     * result code 100 instead brings a new keyword in keyValue. The last branch catches any other
     * request code that returns RESULT_OK, such as 1213.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1021 && resultCode == Activity.RESULT_OK) {
            if (spglList != null) {
                spglList.clear();
            }
            mPageIndex = 1;
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            // This branch reads data without a null check, so the search page must always return
            // an intent.
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)){
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (spglList != null) {
                spglList.clear();
            }
            mPageIndex = 1;
            initData(true);
        } else if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            if (spglList != null) {
                spglList.clear();
            }
            mPageIndex = 1;
            initData(true);
        } else if (resultCode == Activity.RESULT_OK) {
            if (spglList != null) {
                spglList.clear();
            }
            mPageIndex = 1;
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The first back press closes an open drawer; otherwise the fragment finishes with RESULT_OK.
     */
    @Override
    public void back() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        } else {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar gets mode 1 here and mode 2 in onDestroyView, so the two calls bracket
        // the fragment's view lifetime.
        Utils.initStatusBar(manageActivity, 1, false);
    }
    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
    /**
     * Reads spglList live, so callers only need notifyDataSetChanged after changing the list.
     */
    private class MyAdapetr extends BaseAdapter {

        @Override
        public int getCount() {
            return spglList.size();
        }

        @Override
        public Object getItem(int position) {
            return spglList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child lookups happen once per inflated row and are cached in the row's tag; recycled
            // rows reuse them.
            if (convertView == null) {
                convertView = View.inflate(manageActivity,
                        R.layout.spgl_list_item, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.tvDate = (TextView) convertView
                        .findViewById(R.id.tvDate);

                holder.llQjlx = (LinearLayout) convertView
                        .findViewById(R.id.llQjlx);
                holder.tvQjlx = (TextView) convertView
                        .findViewById(R.id.tvQjlx);

                holder.llStartTime = (LinearLayout) convertView
                        .findViewById(R.id.llStartTime);
                holder.tvStartTime = (TextView) convertView
                        .findViewById(R.id.tvStartTime);

                holder.llEndTime = (LinearLayout) convertView
                        .findViewById(R.id.llEndTime);
                holder.tvEndTime = (TextView) convertView
                        .findViewById(R.id.tvEndTime);

                holder.llCustName = (LinearLayout) convertView
                        .findViewById(R.id.llCustName);
                holder.tvCustName = (TextView) convertView
                        .findViewById(R.id.tvCustName);

                holder.llReason = (LinearLayout) convertView
                        .findViewById(R.id.llReason);
                holder.tvReason = (TextView) convertView
                        .findViewById(R.id.tvReason);

                holder.ivIcon = (ImageView) convertView
                        .findViewById(R.id.ivIcon);
                holder.tvUser = (TextView) convertView
                        .findViewById(R.id.tvUser);
                holder.ivState = (ImageView) convertView
                        .findViewById(R.id.ivState);

                holder.line_other = (LinearLayout) convertView.findViewById(R.id.line_other);
                holder.line_fy = (LinearLayout) convertView.findViewById(R.id.line_fy);

                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.llShow1 = convertView.findViewById(R.id.llShow1);
                holder.llShow2 = convertView.findViewById(R.id.llShow2);

                holder.tvDateShow2 = convertView.findViewById(R.id.tvDateShow2);
                holder.ivIconShow2 = convertView.findViewById(R.id.ivIconShow2);
                holder.tvUserShow2 = convertView.findViewById(R.id.tvUserShow2);
                holder.tvState = convertView
                        .findViewById(R.id.tvState);

                holder.llQjsc = (LinearLayout) convertView
                        .findViewById(R.id.llQjsc);
                holder.tvQjsc = (TextView) convertView
                        .findViewById(R.id.tvQjsc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An index outside spglList is caught and a blank SpglItemModel is bound instead, so a
            // stale position renders an empty row.
            SpglItemModel item = null;
            try {
                item = spglList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) {
                item = new SpglItemModel();
            }

            // Every visibility is set in both branches because rows are recycled and would
            // otherwise keep the layout of the item they last showed. applyType 4 uses the line_fy
            // block.
            if (item.applyType == 4) {
                holder.line_other.setVisibility(View.GONE);
                holder.line_fy.setVisibility(View.VISIBLE);
            } else {
                holder.line_other.setVisibility(View.VISIBLE);
                holder.line_fy.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(StrUtil.nullToStr(item.applyTypeName));
            holder.tvDate.setText(StrUtil.nullToStr(item.createdate));
            holder.tvDateShow2.setText(StrUtil.nullToStr(item.createdate));
            holder.tvCustName.setText(StrUtil.nullToStr(item.customername));
            if (item.applyType == 5) {
                holder.llCustName.setVisibility(View.GONE);
            } else {
                holder.llCustName.setVisibility(View.VISIBLE);
            }
            holder.tvReason.setText(StrUtil.nullToStr(item.applyReason));
            // In the line_fy block, the amount is startdate passed through
            // UtilMenTen.formatMoneyStr with a 元 suffix, and the name is enddate, so these fields
            // carry different data for applyType 4.
            holder.tvPrice.setText(UtilMenTen.formatMoneyStr(item.startdate) + "元");
            holder.tvName.setText(item.enddate);
            DMSImg.create().loadImageRound(manageActivity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), item.UserPhoto);
            // The second avatar is loaded only for applyType 6, the only type that shows llShow2.
            if (item.applyType == 6) {
                DMSImg.create().loadImageRound(manageActivity, holder.ivIconShow2, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), item.UserPhoto);
            }
            holder.tvUser.setText(StrUtil.nullToStr(item.createUserName));
            holder.tvUserShow2.setText(StrUtil.nullToStr(item.createUserName));
            // The status text depends on the tab: tab 3 uses initStatusTextByRead, tab 2 uses the
            // variant with an extra 0, and the other tabs use the default.
            if (mTabIndex == 3) {
                CommStatusBuiness.initStatusTextByRead(manageActivity, holder.tvState, item.approveStauts);
            } else if (mTabIndex == 2) {
                CommStatusBuiness.initStatusText(manageActivity, holder.tvState, item.approveStauts,0);
            } else {
                CommStatusBuiness.initStatusText(manageActivity, holder.tvState, item.approveStauts);
            }
            if (item.applyType == 6) {
                holder.llShow1.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
                holder.llShow2.setVisibility(View.VISIBLE);
            } else {
                holder.llShow1.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.llShow2.setVisibility(View.GONE);
            }
            holder.tvQjlx.setText(StrUtil.nullToStr(item.levetypename));
            // The leave type, duration, start and end rows show only for applyType 5; the duration
            // text is leaveDays with a 天 suffix.
            if (item.applyType == 5) {
                holder.llQjlx.setVisibility(View.VISIBLE);
            } else {
                holder.llQjlx.setVisibility(View.GONE);
            }

            holder.tvQjsc.setText(StrUtil.nullToStr(item.leaveDays) + "天");
            if (item.applyType == 5) {
                holder.llQjsc.setVisibility(View.VISIBLE);
            } else {
                holder.llQjsc.setVisibility(View.GONE);
            }
            holder.tvStartTime.setText(StrUtil.nullToStr(item.startdate));
            if (item.applyType == 5) {
                holder.llStartTime.setVisibility(View.VISIBLE);
            } else {
                holder.llStartTime.setVisibility(View.GONE);
            }
            holder.tvEndTime.setText(StrUtil.nullToStr(item.enddate));
            if (item.applyType == 5) {
                holder.llEndTime.setVisibility(View.VISIBLE);
            } else {
                holder.llEndTime.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views looked up in getView.
         */
        private class ViewHolder {
            TextView tvTitle;
            TextView tvDate;
            LinearLayout llQjlx;
            TextView tvQjlx;
            LinearLayout llStartTime;
            TextView tvStartTime;
            LinearLayout llEndTime;
            TextView tvEndTime;
            LinearLayout llQjsc;
            TextView tvQjsc;
            LinearLayout llCustName;
            TextView tvCustName;
            LinearLayout llReason;
            TextView tvReason;
            ImageView ivIcon;
            TextView tvUser;

            ImageView ivState;

            LinearLayout line_other;
            LinearLayout line_fy;
            TextView tvPrice;
            TextView tvName;

            LinearLayout llShow1;
            LinearLayout llShow2;
            TextView tvDateShow2;
            ImageView ivIconShow2;
            TextView tvUserShow2;

            TextView tvState;
        }
    }
}
