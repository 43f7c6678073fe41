/*
 * Shows a paged list of bills from the report API, filtered by keyword, date range, creator,
 * auditor and status. initView finds the views, sets the default filter (today's dates, status
 * "1,2,9"), requests page 1 through initData, then attaches the handlers in listener(). Each
 * filter change clears dataList, sets mPageIndex back to 1 and calls initData. The initData
 * callback appends the returned rows to dataList and refreshes MyAdapter, or shows the empty view.
 * Scrolling to the end asks for the next page, and footView's visibility marks a page request as
 * pending. Chip selection is stored as a Boolean view tag read by setState and getState, and
 * choices made on other screens return through onActivityResult by request code.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SjdbHistoryAct extends HzBaseActivity {

    /**
     * Response of the most recent successful request. It is replaced on each one, so the scroll
     * listener's paging check always reads the latest page's Table row.
     */
    private DbHisBillModel mHisModel;
    /**
     * Comma-separated status codes sent as Status. getState builds it from the status chips and
     * falls back to "1,2,9" when none is selected.
     */
    private String searchType; //1 保存，2审核 ，9 禁用

    /**
     * One-based page number sent as PageIndex. Each reload sets it to 1 and the scroll listener
     * adds 1 before asking for the next page.
     */
    private int mPageIndex;
    /**
     * Rows from every page loaded so far. MyAdapter reads this list directly, so every reload
     * clears it and notifies the adapter before asking for page 1; otherwise the new page would be
     * appended after stale rows.
     */
    private List<DbBillListModel> dataList;//数据列表
    private RelativeLayout emptyView;
    private TextView tvKey;
    private ImageView ivClear;
    private LinearLayout llFilter;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvUser;
    private TextView tvAuditor;
    private TextView tvReset;
    private TextView tvSure;
    private VerticalDrawerLayout drawerLayout;
    /**
     * Visible only while a next-page request is pending. processing hides it on every outcome, and
     * the scroll listener requests nothing while it is shown.
     */
    private View footView;
    private ListView lvContent;
    private SwipeRefreshLayout swipe;
    private MyAdapter adapter;
    /**
     * Creators chosen in the user chooser. It is null until the first result or reset; initData
     * joins their user ids into CreateUserID and treats null or empty as an empty string.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> orderCreatorList;
    /**
     * Auditors chosen through the same chooser under request code 1219, joined into AduitUserID
     * the same way as the creators.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> orderAuditorList;
    /**
     * Number of status chips ddzt1..ddzt3. getState maps the last one to code 9 and the others to
     * their 1-based index.
     */
    private int MaxStateOrder = 3;
    /**
     * Number of date preset chips rlDate1..rlDate6. listen1 picks the date range by index within
     * this count.
     */
    private int MaxStateTime = 6;

    @Override
    public void initView() {
        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.title_lsdb);

        // The first request always starts on page 1 with an empty list.
        mPageIndex = 1;
        dataList = new ArrayList<>();
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        // Both dates default to today, which matches the first preset chip being marked as
        // selected below.
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        lvContent = (ListView) findViewById(R.id.list);
        emptyView = (RelativeLayout) findViewById(R.id.rlEmpty);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvAuditor = (TextView) findViewById(R.id.tvAuditor);
        tvReset = (TextView) findViewById(R.id.reset);
        tvSure = (TextView) findViewById(R.id.sure);
        footView = findViewById(R.id.footView);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

        // Each date preset gets listen1 and a Boolean tag. The tag must be set before any click
        // because listen1, setState callers and reset unbox it with a cast. Only the first preset
        // (today) starts selected.
        for (int i = 0; i < MaxStateTime; i++) {
            View rlDate = findViewById(AppR.getId("rlDate" + (i + 1)));
            rlDate.setOnClickListener(listen1);
            if (i == 0) {
                rlDate.setTag(true);
                setState(rlDate, true, 2);
            } else {
                rlDate.setTag(false);
            }
        }
        // Status chips all start unselected; with none selected, getState falls back to all three
        // codes.
        for (int i = 0; i < MaxStateOrder; i++) {
            View view = findViewById(AppR.getId("ddzt" + (i + 1)));
            view.setOnClickListener(listenRound);
            view.setTag(false);
        }
        searchType = "1,2,9";
        // The first load happens here with the default filter, before the handlers in listener()
        // are attached.
        initData(true);
        listener();
    }

    /**
     * 订单查询
     */
    private void initData(boolean isShow) {
        // Builds the request from what is on screen: the keyword is the text of tvKey, and the
        // dates are the yyyy-MM-dd strings in the two date views.
        String keyName = StrUtil.nullToStr(tvKey.getText().toString());
        String creatUser = "";
        // Joins the user ids with commas and no trailing separator: ids 5 and 8 give "5,8", one id
        // 5 gives "5", and a null or empty list gives "".
        if (orderCreatorList != null && orderCreatorList.size() > 0) {
            for (int i = 0; i < orderCreatorList.size(); i++) {
                if (i == 0) {
                    creatUser += orderCreatorList.get(i).getUserid();
                } else {
                    creatUser += "," + orderCreatorList.get(i).getUserid();
                }
            }
        }
        String aduitUser = "";
        if (orderAuditorList != null && orderAuditorList.size() > 0) {
            for (int i = 0; i < orderAuditorList.size(); i++) {
                if (i == 0) {
                    aduitUser += orderAuditorList.get(i).getUserid();
                } else {
                    aduitUser += "," + orderAuditorList.get(i).getUserid();
                }
            }
        }
        String bgnDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();

        // The report endpoint comes from DMSGlobalService. Only the table model and its parameters
        // below differ from request to request.
        String api = DMSGlobalService.getAPIDownLoadReport(activity);

        // One named table model carries every filter plus the page number, so the server does the
        // filtering and paging.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_DMS_WHS_BILL_List20")
                        .addParams("CreateUserID", creatUser)
                        .addParams("AduitUserID", aduitUser)
                        .addParams("bgndate", bgnDate)
                        .addParams("enddate", endDate)
                        .addParams("Status", searchType)
                        .addParams("KeyName", keyName)
                        .addParams("PageIndex", mPageIndex)
        });

        // The request model is serialized with Gson into the body that is sent, and the same body
        // is logged.
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
        // Swipe refresh and next-page loads pass false here; keyword, filter, reset and
        // detail-return reloads pass true.
        dmsAsynTask.setShow(isShow);
        dmsAsynTask.addLoginComm()
                .setParameter(api)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult task) {
            }

            @Override
            public void processing(DataResult task) {
                // The drawer is closed on every response, success or error, so applying a filter
                // from the drawer always ends with it shut.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }

                // The footer is hidden before the result is checked, so a failed page request also
                // lets the scroll listener try again.
                footView.setVisibility(View.GONE);

                if (task.isResult()) {
                    // jsonToObj is called with this type, and getDatas is then cast to the same
                    // BaseResModel<BaseModel>.
                    DMSGlobalService.jsonToObj(task, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> baseResMode = (BaseResModel<BaseModel>) task.getDatas();
                    if (task.isResult()) {
                        if (baseResMode.isResult()) {
                            // The new page's rows are appended, not swapped in, so pages build up.
                            // A null model or null Table1 leaves dataList as it was.
                            mHisModel = baseResMode.getData().getDown_DMS_WHS_BILL_List20();
                            if (mHisModel != null) {
                                List<DbBillListModel> dataValue = mHisModel.Table1;
                                if (dataValue != null) {
                                    dataList.addAll(dataValue);
                                }
                            }
                            // The check is on the whole list, not on this page, so an empty later
                            // page keeps earlier rows visible. The empty view shows only when
                            // nothing has loaded since the last clear.
                            if (dataList != null && dataList.size() > 0) {
                                lvContent.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // The adapter is created on the first non-empty response and only
                                // notified afterwards.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new MyAdapter();
                                    lvContent.setAdapter(adapter);
                                }
                            } else {
                                lvContent.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The request succeeded but the server reported a failure; its error
                            // message is shown as a toast.
                            DialogUtil.showToast(baseResMode.getErrorMsg());
                        }
                    } else {

                        DialogUtil.showToast(task.getInfo());
                    }
                } else {
                    // The task itself failed; its info text is shown as a toast.
                    DialogUtil.showToast(task.getInfo());
                }
            }
        }).execute("");
    }


    /**
     * Wires every user action. Apart from the drawer toggle, pickers and choosers, each handler
     * ends by clearing dataList, resetting the page to 1 and calling initData.
     */
    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without the task's show flag. The spinner stops
                // after a fixed 1500 ms, whether or not the response has arrived.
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

        // Opens the keyword search screen with the current keyword and a module id. The chosen
        // keyword comes back under request code 1001 with result code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "lsdbd");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        // Clears only the keyword, then reloads page 1. Dates, users and statuses stay as they
        // are.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A picked start date is written to the view, and every date preset is deselected
                // because the range no longer matches a preset. Nothing reloads until the drawer's
                // confirm button is pressed. The picker opens on the date currently shown, parsed
                // back from the text.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String start = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvStartDate.setText(start);
                        //清空预设时间
                        for (int i = 0; i < MaxStateTime; i++) {
                            View rlDate = findViewById(AppR.getId("rlDate" + (i + 1)));
                            rlDate.setTag(false);
                            setState(rlDate, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does the same as the start picker, for the end date.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String end = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndDate.setText(end);
                        //清空预设时间
                        for (int i = 0; i < MaxStateTime; i++) {
                            View rlDate = findViewById(AppR.getId("rlDate" + (i + 1)));
                            rlDate.setTag(false);
                            setState(rlDate, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Opens the user chooser with the current creator selection, which may be null. The result
        // returns under 1218.
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", (Serializable) orderCreatorList);
                startActivityForResult(intent, 1218);
            }
        });

        // Uses the same chooser for auditors. Only request code 1219 separates its result from the
        // creator result.
        tvAuditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                intent.putExtra("users", (Serializable) orderAuditorList);
                startActivityForResult(intent, 1219);
            }
        });

        // Restores every default: keyword cleared, both dates set to today with the today preset
        // selected, status chips cleared, status "1,2,9", and user selections and labels emptied.
        // It then reloads page 1.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));


                for (int i = 0; i < MaxStateTime; i++) {
                    View rlDate = findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        rlDate.setTag(true);
                    } else {
                        rlDate.setTag(false);
                    }
                    // The selection is read back from the tag just set, so each chip's look
                    // matches its tag.
                    setState(rlDate, (boolean) rlDate.getTag(), 2);
                }
                for (int i = 0; i < MaxStateOrder; i++) {
                    View rlStatus = findViewById(AppR.getId("ddzt" + (i + 1)));
                    setState(rlStatus, false, 1);
                    rlStatus.setTag(false);
                }
                searchType = "1,2,9";
                // Reset leaves empty lists rather than null; initData sends an empty id string in
                // both cases.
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
        // getState must run before the reload so the request uses the chips' current selection.
        // Dates and users are already held in the views and fields.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer();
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

        // position indexes dataList directly to get the bill id for the detail screen. An OK
        // result under 911 reloads page 1 in onActivityResult.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, SjdbDetailAct.class);
                intent.putExtra("billId", dataList.get(position).WHSID);
                startActivityForResult(intent, 911);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lvContent.getCount() == 0) {
                    return;
                }
                // When the last row is visible, the next page is requested, but only while the
                // first Table row from the last response has IsLastPage equal to 1 and no
                // page request is pending (the footer is shown while one is).
                if (lvContent.getLastVisiblePosition() >= lvContent.getCount() - 1 && footView.getVisibility() != View.VISIBLE) {
                    if (mHisModel != null && mHisModel.Table != null && mHisModel.Table.get(0).IsLastPage == 1) {
                        footView.setVisibility(View.VISIBLE);
                        // The page number goes up before the request, and the list scrolls to its
                        // end so the footer shows while the next page loads.
                        mPageIndex = mPageIndex + 1;
                        lvContent.setSelection(lvContent.getCount());
                        initData(false);
                    }
                }
            }
        });
    }

    /**
     * Flips the tapped preset's tag, then deselects every other preset. For the tapped one it
     * rewrites both dates to that preset's range, even when the tap turned it off. The range is
     * only sent once confirm is pressed.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean check = !(boolean) v.getTag();
            v.setTag(check);
            setState(v, check, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                View rlDate = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() != rlDate.getId()) {
                    rlDate.setTag(false);
                    setState(rlDate, false, 2);
                } else {
                    if (i == 0) { //今天
                        String start = DateUtil.getDateStr("yyyy-MM-dd");
                        String end = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(start);
                        tvEndDate.setText(end);
                    } else if (i == 1) { //昨天
                        // Yesterday: both ends are the day before today.
                        String start = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        String end = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        tvStartDate.setText(start);
                        tvEndDate.setText(end);
                    } else if (i == 2) { //近3天
                        // Last 3 days counts today: if today is day 10, start is day 8 and end is
                        // day 10.
                        String start = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        String end = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(start);
                        tvEndDate.setText(end);
                    } else if (i == 3) { //近7天
                        // Last 7 days also counts today: day 10 gives a start of day 4.
                        String start = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String end = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(start);
                        tvEndDate.setText(end);
                    } else if (i == 4) { //本月
                        // This month: adding zero months leaves the calendar as it is, and setting
                        // the day to 1 gives the first of the current month; the end is today.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DATE, 1);
                        String start = sdf.format(calendar.getTime());
                        String end = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartDate.setText(StrUtil.nullToStr(start));
                        tvEndDate.setText(end);
                    } else if (i == 5) { //上月
                        // Last month: the start is day 1 of the previous month. The end moves a
                        // second calendar back one month and sets the day to that month's actual
                        // maximum, such as 30 for a 30-day month, so month lengths and leap years
                        // are handled by Calendar.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DATE, 1);
                        String start = sdf.format(calendar.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(start));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.add(Calendar.MONTH, -1);
                        calendar2.set(Calendar.DATE, calendar2.getActualMaximum(Calendar.DATE));
                        String end = sdf.format(calendar2.getTime());
                        tvEndDate.setText(StrUtil.nullToStr(end));
                    }
                }
            }
        }
    };

    /**
     * Changes the look of a chip's inner TextView, which is the child tagged with the string
     * "text". The container's own tag is a Boolean, so the lookup never returns the container
     * itself. Callers pass 1 for status chips and 2 for date presets; the drawable chosen depends
     * only on check.
     */
    private void setState(View view, boolean check, int setType) {
        TextView tv = (TextView) view.findViewWithTag("text");
        if (check) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (setType == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (setType == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Status chips toggle on their own, so any mix of them can be selected at once.
     */
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean check = !(boolean) view.getTag();
            view.setTag(check);
            setState(view, check, 1);
        }
    };

    /**
     * Turns the status chips into searchType. Selecting chips 1 and 3 gives "1,9", chip 2 alone
     * gives "2", and no selection gives "1,2,9".
     */
    private void getState() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < MaxStateOrder; i++) {
            View rlStatus = findViewById(AppR.getId("ddzt" + (i + 1)));
            if ((boolean) rlStatus.getTag()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }

                if (i == MaxStateOrder - 1) {
                    stringBuilder.append(9);
                } else {
                    stringBuilder.append((i + 1));
                }
            }
        }
        searchType = stringBuilder.length() == 0 ? "1,2,9" : stringBuilder.toString();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Creator chooser result: the label comes from driverNameStr and the list from users. The
        // new choice is applied on the next confirm or reload, not here.
        if (requestCode == 1218 && resultCode == RESULT_OK) {
            String value = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(value));
            orderCreatorList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 1219 && resultCode == RESULT_OK) {
            String value = data.getStringExtra("driverNameStr");
            tvAuditor.setText(StrUtil.nullToStr(value));
            orderAuditorList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 911 && resultCode == RESULT_OK) {
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mPageIndex = 1;
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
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
        // The superclass also receives every result, after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open filter drawer. Only a second press, with the drawer closed, leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        //关闭抽屉
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and keeps its child views in a
            // ViewHolder stored as the row's tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.sjdb_history_item, null);
                holder = new ViewHolder();
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
                holder.ivOrderState = (ImageView) convertView.findViewById(R.id.ivOrderState);
                holder.tvExCk = (TextView) convertView.findViewById(R.id.tvExCk);
                holder.tvInCk = (TextView) convertView.findViewById(R.id.tvInCk);
                holder.tvCreateInfo = (TextView) convertView.findViewById(R.id.tvCreateInfo);
                holder.tvMaterType = (TextView) convertView.findViewById(R.id.tvMaterType);
                holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DbBillListModel model = dataList.get(position);
            holder.tvOrderCode.setText(StrUtil.nullToStr(model.WhsBill));
            // The status codes 1, 2 and 9 are the same values that searchType sends as Status.
            switch (model.status) {
                case 1: //1 保存，2审核  9 禁用
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
                    break;
                case 2:
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
                    break;
                case 9:
                    holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                    break;
            }
            holder.tvExCk.setText(StrUtil.nullToStr(model.WarehouseName));
            holder.tvInCk.setText(StrUtil.nullToStr(model.WarehouseName2));
            holder.tvCreateInfo.setText(StrUtil.nullToStr(model.UserName));
            holder.tvMaterType.setText(StrUtil.nullToStr(Integer.valueOf(model.productnums)));
            holder.tvOrderNum.setText(StrUtil.nullToStr(model.MaterSum));
            return convertView;
        }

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

    @Override
    public int getLayoutId() {
        // Layout that holds every view id this screen looks up.
        return R.layout.sjdb_history;
    }


}
