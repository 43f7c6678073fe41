/*
 * Shows a paged, filterable history list of bills fetched from the "Down_DMS_WHS_BILL_List20"
 * table. The filters are a keyword, a date range, creator and auditor lists, and status codes.
 * They live in the drawer's views, in Boolean view tags and in fields. initData reads all of them,
 * sends one page request through DMSAsynTask, and its callback appends the rows to dataList, which
 * the adapter reads directly. Every filter change follows the same order: clear dataList, notify
 * the adapter, set mPageIndex to 1, then call initData. Scrolling to the bottom instead increments
 * the page and appends. Creator, auditor, keyword and detail pages return through
 * onActivityResult, matched by request code.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DbBillListModel;
import com.miterex.dms.model.DbHisBillModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fragment owns the list state (dataList, mPageIndex, mHisModel), which the network callback,
 * the scroll listener and the adapter all share on the UI thread.
 */
public class SjdbHistory extends BaseFragment {

    /**
     * Inflated only once; later onCreateView calls return the same view tree.
     */
    private View root;
    private RelativeLayout emptyView;
    /**
     * footView doubles as an in-flight flag for paging: onScroll only requests a page while it is
     * hidden, and the request callback hides it again.
     */
    private View footView;
    private TextView tvKey;
    private ImageView ivClear;

    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvUser;
    private TextView tvAuditor;
    private TextView tvReset;
    private TextView tvSure;

    private ListView lvContent;
    private SwipeRefreshLayout swipe;
    private MyAdapter adapter;

    /**
     * Rows accumulate here across pages; anything that starts again from page 1 must clear it and
     * notify the adapter first, or old rows stay in the list.
     */
    private List<DbBillListModel> dataList;
    /**
     * The last response; onScroll reads its Table rows to decide whether another page is
     * requested.
     */
    private DbHisBillModel mHisModel;
    /**
     * The 1-based page number sent as PageIndex; set to 1 on every fresh search and incremented
     * only by onScroll.
     */
    private int mPageIndex;
    /*过滤条件*/
    private String searchType;
    /**
     * The number of status toggles ddzt1..ddzt3; getState maps the last one to code 9 and the
     * others to their 1-based position.
     */
    private int MaxStateOrder = 3;
    /**
     * The number of quick date-range chips rlDate1..rlDate6, looked up by name through AppR.getId.
     */
    private int MaxStateTime = 6;
    /**
     * Selected creators. This is null until the creator page returns or reset runs; initData
     * treats null and empty alike and sends "".
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> orderCreatorList;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> orderAuditorList;

    public SjdbHistory() {
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the cached root may still be attached to its old parent, and returning a
        // view that already has a parent fails when it is added again, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjdb_history, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // An empty listener still makes the root clickable, so taps on it are consumed instead of
        // reaching views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });
        setBtnBack(root);// 返回按钮
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_lsdb);

        // Each view creation starts a fresh list at page 1. This must come before initData, which
        // appends to dataList.
        mPageIndex = 1;
        dataList = new ArrayList<DbBillListModel>();

        // Order matters: initView binds the views and sets the default dates and searchType that
        // initData reads, and listener uses the bound views.
        initView();
        initData(true);
        listener();

        return root;
    }

    private void initView() {
        // 查询条件
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) root
                .findViewById(R.id.drawerlayout);
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        // Both dates default to today, which matches rlDate1 being preselected just below.
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        lvContent = (ListView) root.findViewById(R.id.list);
        emptyView = (RelativeLayout) root.findViewById(R.id.rlEmpty);

        tvUser = (TextView) root.findViewById(R.id.tvUser);
        tvAuditor = (TextView) root.findViewById(R.id.tvAuditor);
        tvReset = (TextView) root.findViewById(R.id.reset);
        tvSure = (TextView) root.findViewById(R.id.sure);

        footView = root.findViewById(R.id.footView);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);

        // 日期
        for (int i = 0; i < MaxStateTime; i++) {
            // Each chip's tag holds its Boolean selection; listen1, the date pickers and reset
            // read and rewrite it.
            View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
            view.setOnClickListener(listen1);
            if (i == 0) {
                view.setTag(true);
                // Only the first chip starts selected; the 2 passed to setState selects its
                // date-chip styling.
                setState(view, true, 2);
            } else {
                view.setTag(false);
            }
        }

        // 状态
        for (int i = 0; i < MaxStateOrder; i++) {
            // All status toggles start unselected. With none selected, getState still falls back
            // to "1,2,9", the same as the default set below.
            View view = root.findViewById(AppR.getId("ddzt" + (i + 1)));
            view.setOnClickListener(listenRound);
            view.setTag(false);
        }
        searchType = "1,2,9";
    }

    /**
     * Builds the request from the current filter views and fields, then appends the returned page
     * to dataList. showProgress is false for pull-to-refresh and paging so no progress dialog
     * appears.
     */
    private void initData(boolean showProgress) {
        String Key = StrUtil.nullToStr(tvKey.getText().toString());//关键字
        String user_id = "";
        // Joins user ids with commas and no leading separator, e.g. ids 5 and 8 give "5,8".
        if (orderCreatorList != null && orderCreatorList.size() > 0) {
            for (int i = 0; i < orderCreatorList.size(); i++) {
                if (i == 0)
                    user_id += orderCreatorList.get(i).getUserid();
                else
                    user_id += "," + orderCreatorList.get(i).getUserid();
            }
        }
        String auditor_id = "";
        if (orderAuditorList != null && orderAuditorList.size() > 0) {
            for (int i = 0; i < orderAuditorList.size(); i++) {
                if (i == 0)
                    auditor_id += orderAuditorList.get(i).getUserid();
                else
                    auditor_id += "," + orderAuditorList.get(i).getUserid();
            }
        }
        //searchType:1 保存;2 待审核;9 已作废
        String startTime = tvStartDate.getText().toString();//开始时间
        String endTime = tvEndDate.getText().toString();//结束时间

        // The endpoint comes from getAPIDownLoadReport. The body is the Gson JSON of a login
        // request model wrapping the TableModel.
        String parameter = DMSGlobalService.getAPIDownLoadReport(getActivity());
        TableModel tableModel = new TableModel("Down_DMS_WHS_BILL_List20")
                .addParams("CreateUserID", user_id)// 创建人
                .addParams("AduitUserID", auditor_id)// 审核人
                .addParams("bgndate", startTime)// 查询开始日期
                .addParams("enddate", endTime)// 查询结束日期
                .addParams("Status", searchType)// 单据状态
                .addParams("KeyName", Key)// 关键字
                .addParams("PageIndex", mPageIndex);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        Gson gson = new GsonBuilder().create();
        String dataBody = gson.toJson(reqModel);
        Log.i("ok", "body：" + dataBody);
        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        // Controls whether DMSAsynTask shows its progress indicator while the request runs.
        asynTask.setShow(showProgress);
        asynTask
                .addLoginComm()
                .setParameter(parameter)
                .setParameterBody(dataBody)
                .setCallback(new DMSAsynTask.Callback() {

                    // Runs when the request finishes. Closing the drawer and hiding footView first
                    // happen on both success and failure, so paging can fire again even after an
                    // error.
                    public void processing(DataResult dataResult) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            // The TypeToken captures the generic type BaseResModel<BaseModel> for
                            // jsonToObj. The converted object is then read back from
                            // dataResult.getDatas(), and isResult is checked again before it is
                            // used.
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else if (datas.isResult()) {
                                BaseModel model = datas.getData();
                                // Replaced on every response, so onScroll always sees the paging
                                // info of the latest page.
                                mHisModel = model.getDown_DMS_WHS_BILL_List20();
                                if (mHisModel != null) {
                                    // Rows come from Table1 and are appended, not swapped in, so
                                    // page 2 lands after page 1.
                                    List<DbBillListModel> itemList = mHisModel.Table1;
                                    if (itemList != null) {
                                        dataList.addAll(itemList);
                                    }
                                }
                                // The adapter is created on the first non-empty result and only
                                // notified after that; it reads the same dataList.
                                if (dataList != null && dataList.size() > 0) {
                                    lvContent.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new SjdbHistory.MyAdapter();
                                        lvContent.setAdapter(adapter);
                                    }
                                } else {
                                    // The empty view appears when no rows have accumulated at all,
                                    // not merely when the latest page is empty.
                                    lvContent.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    // All handling happens in processing; nothing is done off the UI thread here.
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }

    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // 刷新监听。
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without a dialog. The spinner is stopped after a
                // fixed 1500 ms, independent of when the request completes.
                if (dataList != null) {
                    dataList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mPageIndex = 1;
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens KeySearchMain with the current keyword. The new keyword comes back through
                // onActivityResult with request 1001 and result code 100.
                drawerLayout.closeDrawer();
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle b = new Bundle();
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "lsdbd");
                openPageForResult(keySearchMain, b, 1001);
            }
        });

        // 搜索框清除按钮
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the keyword hides the clear icon and immediately searches page 1 again
                // with the other filters unchanged.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (dataList != null) {
                    dataList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mPageIndex = 1;
                initData(true);
            }
        });

        // 过滤
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter button toggles the drawer; filters set inside it only take effect on
                // Sure or Reset.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date only updates the text; no reload happens until Sure.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        String time = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String endtime = tvEndDate.getText().toString();
                        tvStartDate.setText(time);
                        // A hand-picked date means no quick range applies, so all six chips (the
                        // literal 6 equals MaxStateTime) are deselected.
                        for (int i = 0; i < 6; i++) {
                            View temp = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            temp.setTag(false);
                            setState(temp, false, 2);
                        }
                    }
                }).build();
                // The picker opens on the date currently shown, parsed back from the "yyyy-MM-dd"
                // text.
                Calendar cal = DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd"));
                pvTime.setDate(cal);
                pvTime.show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same as the start date: only the end text changes, and all chips are
                // cleared.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        String time = tvStartDate.getText().toString();
                        String endtime = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndDate.setText(endtime);
                        for (int i = 0; i < 6; i++) {
                            View temp = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            temp.setTag(false);
                            setState(temp, false, 2);
                        }
                    }
                }).build();
                Calendar cal = DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd"));
                pvTime.setDate(cal);
                pvTime.show();
            }
        });

        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current creator selection to UserListMain so it can preselect it; the
                // result returns as request 1218.
                UserListMain userListMain = new UserListMain();
                Bundle b = new Bundle();
                b.putSerializable("users", (Serializable) orderCreatorList);
                openPageForResult(userListMain, b, 1218);
            }
        });
        tvAuditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auditor picker reuses UserListMain with the auditor list; the result returns
                // as request 1219.
                UserListMain userListMain = new UserListMain();
                Bundle b = new Bundle();
                b.putSerializable("users", (Serializable) orderAuditorList);
                openPageForResult(userListMain, b, 1219);
            }
        });

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores every default set in initView, empties both user filters, and
                // reloads page 1 at once.
                drawerLayout.closeDrawer();
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                for (int i = 0; i < MaxStateTime; i++) {
                    View view = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        view.setTag(true);
                    } else {
                        view.setTag(false);
                    }
                    // Styles each chip from the tag just set, so only chip 1 (today) appears
                    // selected.
                    setState(view, (Boolean) view.getTag(), 2);
                }

                for (int i = 0; i < MaxStateOrder; i++) {
                    View view = root.findViewById(AppR.getId("ddzt" + (i + 1)));
                    setState(view, false, 1);
                    view.setTag(false);
                }
                // This matches the value getState produces when no status toggle is selected.
                searchType = "1,2,9";

                // Empty lists rather than null; initData sends "" for either.
                orderCreatorList = new ArrayList<>();
                tvUser.setText("");
                orderAuditorList = new ArrayList<>();
                tvAuditor.setText("");


                if (dataList != null) {
                    dataList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mPageIndex = 1;
                initData(true);
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                // getState must run before initData, because it rebuilds searchType from the
                // toggle tags that initData sends.
                getState();


                if (dataList != null) {
                    dataList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mPageIndex = 1;
                initData(true);
            }
        });

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes dataList directly, which matches because the list has no header
                // rows. The detail page returns as request 911.
                SjdbDetail sdf = new SjdbDetail();
                Bundle b = new Bundle();
                b.putString("billId", dataList.get(pos).WHSID);
                openPageForResult(sdf, b, 911);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With no rows, the last-visible check below would also be true (-1 >= -1), so it
                // is skipped here.
                if (lvContent.getCount() == 0) {
                    return;
                }

                if (lvContent.getLastVisiblePosition() >= lvContent.getCount() - 1) {
                    // A next page is requested only when the last row is visible, no page load is
                    // pending (footView hidden), and the first row of the last response's Table
                    // has IsLastPage equal to 1.
                    if (footView.getVisibility() != View.VISIBLE && mHisModel != null && mHisModel.Table != null && mHisModel.Table.get(0).IsLastPage == 1) {
                        // Showing footView blocks further onScroll calls from requesting the same
                        // page again until the callback hides it.
                        footView.setVisibility(View.VISIBLE);
                        mPageIndex++;
                        // Selecting the position equal to the count keeps the list scrolled to its
                        // end while the next page loads.
                        lvContent.setSelection(lvContent.getCount());
                        initData(false);
                    }
                }

            }
        });


    }

    /**
     * Flips a status toggle's tag and styling only. searchType is not touched until getState runs
     * on Sure.
     */
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean ifSelect = !(boolean) v.getTag();
            v.setTag(ifSelect);
            setState(v, ifSelect, 1);
        }
    };
    /**
     * Quick date chips act as a radio group: the clicked chip flips, all others are deselected,
     * and the clicked chip's index fills both date fields. This happens whether the flip turned it
     * on or off.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean ifSelect;
            ifSelect = !(boolean) v.getTag();
            v.setTag(ifSelect);
            setState(v, ifSelect, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                View temp = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() != temp.getId()) {
                    temp.setTag(false);
                    setState(temp, false, 2);
                } else {
                    if (i == 0) {
                        // 当天
                        String orderTimeStartStr = DateUtil.getDateStr("yyyy-MM-dd");
                        String orderTimeEndStr = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(orderTimeStartStr);
                        tvEndDate.setText(orderTimeEndStr);
                    } else if (i == 1) {//昨天
                        String orderTimeStartStr = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        String orderTimeEndStr = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        tvStartDate.setText(orderTimeStartStr);
                        tvEndDate.setText(orderTimeEndStr);
                    } else if (i == 2) { //最近两天
                        // The start is two days before today and the end is today, so the range
                        // covers three calendar dates inclusive.
                        String orderTimeStartStr = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        String orderTimeEndStr = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(orderTimeStartStr);
                        tvEndDate.setText(orderTimeEndStr);
                    } else if (i == 3) { //最近7天
                        // Six days back through today is seven calendar dates inclusive.
                        String orderTimeStartStr = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String orderTimeEndStr = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(orderTimeStartStr);
                        tvEndDate.setText(orderTimeEndStr);
                    } else if (i == 4) { //本月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        // Adding 0 months keeps the current month; setting day 1 then gives its
                        // first day, and the end is today.
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                        String first = sdf.format(calendar.getTime());
                        String orderTimeEndStr = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(StrUtil.nullToStr(first));
                        tvEndDate.setText(orderTimeEndStr);
                    } else if (i == 5) { //上月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        // The month is moved back before the day is set. Calendar clamps an
                        // overflowing day when months are added, so the result stays in the
                        // previous month either way.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,即上月第一天
                        String first = sdf.format(calendar.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(first));

                        Calendar ca = Calendar.getInstance();
                        ca.add(Calendar.MONTH, -1);//得到前一个月
                        // getActualMaximum gives the true length of the previous month, e.g. 28 or
                        // 29 for February and 30 for April, so the end is its last day.
                        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String last = sdf.format(ca.getTime());
                        tvEndDate.setText(StrUtil.nullToStr(last));
                    }
                }
            }
        }
    };

    /**
     * The chip's label is found by its view tag "text", not by id. Selected chips get white text
     * on shape_filter_round2, and others get the describe color on shape_filter_round3.
     */
    private void setState(View v, boolean ifSelect, int type) {
        TextView rnd = (TextView) v.findViewWithTag("text");
        if (ifSelect) {
            rnd.setTextColor(getResources().getColor(R.color.white));
            if (type == 1)
                rnd.setBackgroundResource(R.drawable.shape_filter_round2);
            else
                rnd.setBackgroundResource(R.drawable.shape_filter_round2);
        } else {
            rnd.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1)
                rnd.setBackgroundResource(R.drawable.shape_filter_round3);
            else
                rnd.setBackgroundResource(R.drawable.shape_filter_round3);
        }

    }

    /**
     * Turns the selected toggles into searchType. For example, toggles 1 and 3 selected give
     * "1,9", only toggle 2 gives "2", and none selected gives "1,2,9".
     */
    private void getState() {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < MaxStateOrder; i++) {
            View view = root.findViewById(AppR.getId("ddzt" + (i + 1)));
            if ((boolean) view.getTag()) {
                // The comma is added before every code except the first, so the string never
                // starts or ends with a separator.
                if (types.length() > 0) {
                    types.append(",");
                }
                if (i == (MaxStateOrder - 1)) {//最后一个是作废 9
                    types.append(9);
                } else {
                    types.append((i + 1));
                }
            }
        }
        if (types.length() == 0) {
            types.append("1,2,9");
        }
        searchType = types.toString();
    }


    /**
     * Returns are dispatched by request code. Creator and auditor results only update the filter
     * until Sure is pressed, while detail and keyword results reload page 1 at once.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            // The display text for the selected users is read from the "driverNameStr" extra, and
            // the selection list from "users".
            String userNameStr = intent.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(userNameStr));
            orderCreatorList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) intent.getSerializableExtra("users");
        } else if (requestCode == 1219 && resultCode == Activity.RESULT_OK) {
            String userNameStr = intent.getStringExtra("driverNameStr");
            tvAuditor.setText(StrUtil.nullToStr(userNameStr));
            orderAuditorList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) intent.getSerializableExtra("users");
        } else if (requestCode == 911 && resultCode == Activity.RESULT_OK) {
            // An OK return from the detail page (911) starts the list over from page 1, so any
            // change made there shows up.
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mPageIndex = 1;
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            String keyValue = intent.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            // The clear icon is shown only while a non-empty keyword is set.
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                drawerLayout.closeDrawer();
            }
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mPageIndex = 1;
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back closes an open filter drawer first; only a second back leaves the page.
     */
    public void back() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    /**
     * Reads dataList live, so any change to the list must be followed by notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // The row layout is inflated only for new rows; recycled rows reuse the holder stored
            // in the view tag.
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.sjdb_history_item, null);
                holder = new ViewHolder();
                holder.tvOrderCode = (TextView) view.findViewById(R.id.tvOrderCode);
                holder.ivOrderState = (ImageView) view.findViewById(R.id.ivOrderState);
                holder.tvExCk = (TextView) view.findViewById(R.id.tvExCk);
                holder.tvInCk = (TextView) view.findViewById(R.id.tvInCk);
                holder.tvCreateInfo = (TextView) view.findViewById(R.id.tvCreateInfo);
                holder.tvMaterType = (TextView) view.findViewById(R.id.tvMaterType);
                holder.tvOrderNum = (TextView) view.findViewById(R.id.tvOrderNum);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DbBillListModel model = dataList.get(i);
            holder.tvOrderCode.setText(StrUtil.nullToStr(model.WhsBill));
            // Status codes 1, 2 and 9 match the codes that searchType filters on.
            switch (model.status) {
                case 1:   //保存
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
                    break;
                case 2:   //待审核
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
                    break;
                case 9:    //已作废
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                    break;
            }
            holder.tvExCk.setText(StrUtil.nullToStr(model.WarehouseName));
            holder.tvInCk.setText(StrUtil.nullToStr(model.WarehouseName2));
            holder.tvCreateInfo.setText(StrUtil.nullToStr(model.UserName));
            holder.tvMaterType.setText(StrUtil.nullToStr(model.productnums));
            holder.tvOrderNum.setText(StrUtil.nullToStr(model.MaterSum));
            return view;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        private class ViewHolder {
            TextView tvOrderCode;
            ImageView ivOrderState;
            TextView tvExCk;
            TextView tvInCk;
            TextView tvCreateInfo;
            TextView tvMaterType;
            TextView tvOrderNum;
        }
    }
}
