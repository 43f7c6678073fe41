/*
 * Shows a paged list of bills of one order type, filtered by keyword, date range, status, creating
 * user and auditing user, and opens a bill's detail on tap. initView sets up the filter views,
 * selects today as the default range and makes the first request; initData reads the current
 * filter state from the views, posts one report query and appends the returned rows to
 * custDataList, which MyAdapter reads directly. Filter state lives in the start and end date texts
 * and in Boolean tags on the date and status chips. Each filter change follows the same order: set
 * pageIndex to 0, clear the list, notify the adapter, then call initData. Scrolling to the bottom
 * asks for the next page, and results from the keyword search, user pickers and detail screen
 * update the filters or reload the list.
 */
package com.miterex.dms.ui.activity.qtck;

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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.WHSBillData;
import com.miterex.dms.model.qtck.WHSBillListModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.entity.CommSelModel;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QtckHistoryAct extends HzBaseActivity {

    /**
     * Labels for the date chips rlDate1 to rlDate6. listen1 uses the same index i to pick both the
     * label shown in tvDateRange and the date range it applies, so the order here must match the
     * order of those branches.
     */
    private String[] dateStrList;//"今天", "昨天", "近三天", "近一周", "本月", "上月"
    /**
     * Number of date chips looked up by the id names rlDate1..rlDate6. It must not exceed
     * dateStrList's length, because listen1 reads dateStrList[i] for each i below it.
     */
    private int MaxStateTime = 6;

    /**
     * Number of status chips ddzt1..ddzt3. getStateOrder reads orderStatueList[i] for each chip,
     * so this must not exceed that array's length.
     */
    private int MaxStateOrder = 3;
    /**
     * Status code and label for each status chip, in chip order. getStateOrder sends the codes.
     */
    private CommSelModel[] orderStatueList;

    private VerticalDrawerLayout drawerLayout;
    private ListView listView;
    private MyAdapter adapter;
    private View footView, empty;
    private SwipeRefreshLayout swipe;
    private TextView tvKey, tvStartTime, tvEndTime, tvCz, tvSure, tvDateRange, tvUser, tvAduitUser;
    private ImageView ivClear, ivBack;
    private LinearLayout llStartTime, llEndTime, llFilter;
    /**
     * pageIndex is the page number sent with each request, starting at 0. It is set back to 0 on
     * every new query and raised by one for each further page. txtTop comes from the intent,
     * defaults to 1, and picks the OrderType sent to the server.
     */
    private int pageIndex, txtTop;

    /**
     * Parsed data from the latest reply. onScroll reads the first row of its Table1 to decide
     * whether another page may be requested.
     */
    private WHSBillListModel visitCustomerModel;
    /**
     * Grows across pages because initData only appends to it. Every new query clears it first.
     */
    private List<WHSBillData> custDataList;//单据集合
    /**
     * Users picked for the creator and auditor filters. onActivityResult replaces them, and
     * getFindUser joins their ids into the request.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> createUserList = new ArrayList<>(), aduitUserList = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.qtck_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar set up with the same arguments that onActivityResult uses again when another
        // screen returns.
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public void initView() {
        // Example: a launch with txtTop 201 queries OrderType 21. Any other value, including the
        // default 1, queries OrderType 20.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        custDataList = new ArrayList<>();
        adapter = new MyAdapter();
        dateStrList = new String[]{"今天", "昨天", "近三天", "近一周", "本月", "上月"};
        //1 保存、2 审核、9 作废
        orderStatueList = new CommSelModel[]{
                new CommSelModel<>("1", "保存"),
                new CommSelModel<>("2", "审核"),
                new CommSelModel<>("9", "作废")
        };

        // Every date chip gets a Boolean tag before any click can happen. listen1 and the other
        // handlers unbox this tag, and a missing tag would throw.
        for (int i = 0; i < MaxStateTime; i++) {
            View stateTime = findViewById(AppR.getId("rlDate" + (i + 1)));
            stateTime.setOnClickListener(listen1);
            stateTime.setTag(false);
        }

        // Status chips start unselected. With none selected, getStateOrder sends 0.
        for (int i = 0; i < MaxStateOrder; i++) {
            View stateOrder = findViewById(AppR.getId("ddzt" + (i + 1)));
            stateOrder.setOnClickListener(listenRound);
            stateOrder.setTag(false);
        }
        tvUser = findViewById(R.id.tvUser);
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user picker with the current creator selection. Its reply, under
                // request code 1218, replaces createUserList and tvUser's text but does not
                // reload; the new filter applies on the next query, such as tvSure.
                Intent driverListAct = new Intent(activity, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putSerializable("users", createUserList);
                driverListAct.putExtras(bundle);
                startActivityForResult(driverListAct, 1218);
            }
        });

        tvAduitUser = findViewById(R.id.tvAduitUser);
        tvAduitUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker for the auditor filter under request code 1219. The reply replaces
                // aduitUserList and tvAduitUser without reloading.
                Intent driverListAct = new Intent(activity, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putSerializable("users", aduitUserList);
                driverListAct.putExtras(bundle);
                startActivityForResult(driverListAct, 1219);
            }
        });

        // Marks rlDate1 as selected so the chip agrees with the start and end dates, which are set
        // to today just below.
        View rlDate = findViewById(AppR.getId("rlDate1"));
        rlDate.setTag(true);
        setState(rlDate, true, 2);//默认选中今天

        //搜索关键字
        ivClear = findViewById(R.id.ivClear);
        ivBack = findViewById(R.id.ivBack);
        tvDateRange = findViewById(R.id.tvDateRange);

        footView = findViewById(R.id.footView);
        drawerLayout = findViewById(R.id.drawerLayout);
        llFilter = findViewById(R.id.llFilter);//筛选条件
        listView = findViewById(R.id.lvContent);
        listView.setAdapter(adapter);
        empty = findViewById(R.id.empty);
        swipe = findViewById(R.id.swipe);

        tvKey = findViewById(R.id.tvKey);
        llStartTime = findViewById(R.id.llStartDate);
        llEndTime = findViewById(R.id.llEndDate);
        tvStartTime = findViewById(R.id.tvStartDate);
        tvEndTime = findViewById(R.id.tvEndDate);
        tvCz = findViewById(R.id.tvCz);
        tvSure = findViewById(R.id.tvSure);

        // Both dates start at today, so the first request covers only today, matching the selected
        // chip and the "今天" label.
        String templateStr = DateUtil.getDateStr("yyyy-MM-dd");
        tvStartTime.setText(templateStr);
        tvEndTime.setText(templateStr);
        tvDateRange.setText("今天");

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh restarts from page 0 without the progress display. The spinner is
        // stopped after a fixed 1500 ms, whether or not the reply has arrived.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(false);
                //执行刷新完成后 自动停止刷新动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        // The first load shows progress. listener() runs after initData has only started the
        // request, so the other views get their handlers right away.
        initData(true);
        listener();
    }

    /**
     * Joins the codes of the selected status chips in chip order with commas. Example: with ddzt1
     * and ddzt3 selected, the result is "1,9"; with none selected, it is "0".
     */
    private String getStateOrder() {
        StringBuffer code = new StringBuffer();
        for (int i = 0; i < MaxStateOrder; i++) {
            View view = findViewById(AppR.getId("ddzt" + (i + 1)));
            Boolean flag = (Boolean) view.getTag();
            if (flag) {
                if (code.length() > 0)
                    code.append(",");
                code.append(orderStatueList[i].code);
            }
        }
        if (TextUtils.isEmpty(code.toString()))
            code.append(0);//空的话 以0传入接口 ，等同ALL
        return code.toString();
    }

    /**
     * Joins the userid of each picked user with commas, for example "a,b" for two users. An empty
     * list gives an empty string, unlike getStateOrder, which sends "0".
     */
    private String getFindUser(ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> list) {
        StringBuffer code = new StringBuffer();
        for (SyncDown_SFA_SyncDown_GetUser_Dept item : list) {
            if (code.length() > 0)
                code.append(",");
            code.append(item.userid);
        }
        return code.toString();
    }

    //单据列表
    private void initData(final boolean isProgress) {

        final String KeyName = tvKey.getText().toString();
        final String BeginDate = tvStartTime.getText().toString();
        final String EndDate = tvEndTime.getText().toString();
        String apiPath = DMSGlobalService.getAPIDownLoadReport(activity);
        // OrderType is 21 when txtTop is 201 and 20 otherwise. Dates go as the yyyy-MM-dd text
        // shown on screen.
        TableModel[] tables = new TableModel[]{
                new TableModel("Down_DMS_WHS_BILL_ListByOrderType")
                        .addParams("KeyName", KeyName)
                        .addParams("PageIndex", pageIndex)
                        .addParams("BeginDate", BeginDate)
                        .addParams("EndDate", EndDate)
                        .addParams("Status", getStateOrder())//1-保存/2-审核/9-作废,多个以逗号分隔
                        .addParams("CreateUserID", getFindUser(createUserList))
                        .addParams("AduitUserID", getFindUser(aduitUserList))
                        .addParams("OrderType", txtTop == 201 ? 21 : 20),
        };
        // The table request is wrapped in the login request model and serialized with Gson to form
        // the POST body.
        final BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tables);
        final String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isProgress);
        task.addLoginComm()
                .setParameter(apiPath)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    // Closes the drawer and hides footView on every reply. Hiding footView is what
                    // lets onScroll request another page.
                    @Override
                    public void processing(DataResult result) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        footView.setVisibility(View.GONE);
                        // Three checks in turn: the call result, the result after JSON parsing,
                        // and the server's own result flag. Each failure shows its message as a
                        // toast and leaves the list as it was.
                        if (result.isResult()) {
                            Type typeBaseRes = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj parses the reply into the result's data using the generic
                            // type built above. The cast on the next line depends on that type.
                            DMSGlobalService.jsonToObj(result, typeBaseRes);
                            BaseResModel<BaseModel> respBaseFun = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (respBaseFun.isResult()) {
                                    // Kept in a field so the scroll listener can read this reply's
                                    // paging row.
                                    visitCustomerModel = respBaseFun.getData().getDown_DMS_WHS_BILL_ListByOrderType();
                                    List<WHSBillListModel.PageModel> pageModelList = visitCustomerModel.Table1;
                                    List<WHSBillData> dataModelList = visitCustomerModel.Table;
                                    // A null or empty page adds nothing. Visibility below is
                                    // decided on the whole accumulated list, so an empty later
                                    // page keeps the earlier rows on screen.
                                    if (dataModelList != null && dataModelList.size() > 0) {
                                        custDataList.addAll(dataModelList);
                                    }

                                    // The adapter is notified only when there are rows. Callers
                                    // already notify right after they clear the list.
                                    if ((custDataList != null && custDataList.size() != 0)) {
                                        listView.setVisibility(View.VISIBLE);
                                        empty.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        listView.setVisibility(View.GONE);
                                        empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    DialogUtil.showToast(respBaseFun.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //搜索关键字
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the filter drawer before leaving for the keyword search screen.
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                // The search screen receives the current keyword and a moduleId such as
                // "qtck_201". It answers under request code 1001 with result code 100.
                Intent keySearchAct = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "qtck_" + txtTop);
                keySearchAct.putExtras(bundle);
                startActivityForResult(keySearchAct, 1001);
            }
        });
        // Clears only the keyword and reloads from page 0. The other filters stay as they are.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });

        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked start date updates the text and the "start至end" label and deselects
                // every date chip, since a custom range matches no preset. Nothing reloads until
                // the user confirms with tvSure.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(DateUtil.getDateStr(date, "yyyy-MM-dd") + "至" + tvEndTime.getText().toString());

                        for (int i = 0; i < MaxStateTime; i++) {
                            View stateTime = findViewById(AppR.getId("rlDate" + (i + 1)));
                            stateTime.setTag(false);
                            setState(stateTime, false, 2);
                        }
                    }
                }).build();
                // The picker opens on the date currently shown, parsed from the text.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start picker but for the end date, which also clears the preset
                // chips and does not reload.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(tvStartTime.getText().toString() + "至" + DateUtil.getDateStr(date, "yyyy-MM-dd"));

                        for (int i = 0; i < MaxStateTime; i++) {
                            View stateTime = findViewById(AppR.getId("rlDate" + (i + 1)));
                            stateTime.setTag(false);
                            setState(stateTime, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Reset restores the defaults set in initView: today's range with rlDate1 selected, no
        // status, no users and no keyword. It then reloads from page 0 and closes the drawer.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvDateRange.setText("今天");

                for (int i = 0; i < MaxStateTime; i++) {
                    View stateTime = findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        setState(stateTime, true, 2);
                        stateTime.setTag(true);
                    } else {
                        setState(stateTime, false, 2);
                        stateTime.setTag(false);
                    }
                }
                for (int i = 0; i < MaxStateOrder; i++) {
                    View stateOrder = findViewById(AppR.getId("ddzt" + (i + 1)));
                    setState(stateOrder, false, 2);
                    stateOrder.setTag(false);
                }
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                createUserList.clear();
                tvUser.setText("");
                aduitUserList.clear();
                tvAduitUser.setText("");

                tvKey.setText("");
                ivClear.setVisibility(View.GONE);
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();

                initData(true);
                drawerLayout.closeDrawer();
            }
        });
        // Applies the filters now set in the drawer by reloading from page 0, then closes the
        // drawer.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                if (custDataList != null)
                    custDataList.clear();
                adapter.notifyDataSetChanged();
                initData(true);
                drawerLayout.closeDrawer();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView.getCount() != 0 && listView.getLastVisiblePosition() >= listView.getCount() - 1) {//滑动到底部
                    // Another page is requested only while the first row of Table1 has IsLastPage
                    // equal to 1 and no page request is pending (footView stays visible until the
                    // reply). onScroll fires on every scroll frame, so these checks, together
                    // with visitCustomerModel being replaced by each response, stop further
                    // requests.
                    if (footView.getVisibility() != View.VISIBLE && visitCustomerModel != null && visitCustomerModel.Table1 != null && visitCustomerModel.Table1.get(0).IsLastPage == 1) {
                        // footView is made visible before the request so that later onScroll calls
                        // skip this branch. pageIndex is raised before initData reads it. Example:
                        // after page 0, this requests page 1.
                        footView.setVisibility(View.VISIBLE);
                        pageIndex++;
                        listView.setSelection(listView.getCount());
                        initData(false);
                    }
                }
            }
        });
        // The tapped position indexes custDataList directly, the same way the adapter's getItem
        // does. The detail screen answers under request code 1016, and RESULT_OK reloads the list
        // from page 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WHSBillData itemModel = custDataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("no", itemModel.whsid);
                bundle.putInt("txtTop", txtTop);
                bundle.putString("OrderNo", itemModel.WhsBill);
                bundle.putSerializable("WHSBillData", itemModel);
                bundle.putString("status", itemModel.status + "");
                bundle.putBoolean("isBtnGone", false);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1016);
            }
        });
    }

    //点击（昨天、今天、近三天、。。。），重置成只能选中一项
    private View.OnClickListener listen1 = new View.OnClickListener() {
        // Flips the tapped chip's tag, then walks every date chip: the tapped one sets its label
        // and dates, and every other one is deselected. Tapping the already selected chip turns it
        // off, but its dates and label are still applied.
        @Override
        public void onClick(View v) {
            Boolean flag = (Boolean) v.getTag();
            flag = !flag;
            v.setTag(flag);
            setState(v, flag, 2);

            for (int i = 0; i < MaxStateTime; i++) {
                View rlDate = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() == rlDate.getId()) {
                    tvDateRange.setText(dateStrList[i]);
                    // Example, if today is the 10th: i=1 gives the 9th to the 9th, i=2 gives the
                    // 8th to the 10th (three days including today), and i=3 gives the 4th to the
                    // 10th (seven days).
                    if (i == 0) {
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 3) {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 4) {
                        // Current month: the day of the month is set to 1 for the start, and the
                        // end is today. Adding 0 months leaves the calendar unchanged.
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String firstDay = dft.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(firstDay));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 5) {
                        // Previous month: the start is its 1st day and the end is its last day
                        // from getActualMaximum. Example: run in March, this gives 1 February to
                        // 28 or 29 February.
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String firstDay = dft.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(firstDay));
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.add(Calendar.MONTH, -1);
                        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DATE));
                        String lastDay = dft.format(calendar1.getTime());
                        tvEndTime.setText(StrUtil.nullToStr(lastDay));
                    }
                } else {
                    rlDate.setTag(false);
                    setState(rlDate, false, 2);
                }
            }
        }
    };

    /**
     * Status chips toggle independently, so several can be selected at once. Toggling only changes
     * the tag and look; the query uses them on the next reload.
     */
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean flag = (Boolean) v.getTag();
            flag = !flag;
            v.setTag(flag);
            setState(v, flag, 1);
        }
    };

    /**
     * v must contain a descendant TextView tagged "text", because it is used without a null check.
     * flag picks white text with the round2 background when selected, and the describe color with
     * round3 when not.
     */
    private void setState(View v, boolean flag, int type) {
        TextView textView = v.findViewWithTag("text");
        if (flag) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1)
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            else
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1)
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            else
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
        }
    }

    /**
     * The filter button toggles the drawer open or closed.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.initStatusBar(activity, 2, false);
        if (1001 == requestCode && 100 == resultCode) {
            String visitContentKey = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(visitContentKey));
            // The clear icon is shown only while a keyword is set.
            if (!TextUtils.isEmpty(visitContentKey)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                drawerLayout.closeDrawer();
            }
            pageIndex = 0;
            if (custDataList != null)
                custDataList.clear();
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 1218 && RESULT_OK == resultCode) {
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(driverNameStr));

            // Replaces the list object itself. The picker was opened with the previous list, and
            // its reply becomes the new selection.
            createUserList = (ArrayList) data.getSerializableExtra("users");
        } else if (requestCode == 1219 && RESULT_OK == resultCode) {
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvAduitUser.setText(StrUtil.nullToStr(driverNameStr));

            aduitUserList = (ArrayList) data.getSerializableExtra("users");
        } else if (1016 == requestCode && RESULT_OK == resultCode) {
            pageIndex = 0;
            if (custDataList != null)
                custDataList.clear();
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads custDataList live, so callers must call notifyDataSetChanged after any change. The row
     * position is used as the item id.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return custDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return custDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            QtckHistoryAct.ViewHolder holder = null;
            // A new row inflates its layout and caches its child views in a ViewHolder stored as
            // the tag. Recycled rows read the holder back instead of searching again.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.qtck_his_cust_item, null);
                holder = new QtckHistoryAct.ViewHolder();
                holder.tvOrderCode = convertView.findViewById(R.id.tvOrderCode);
                holder.tvOrderTime = convertView.findViewById(R.id.tvOrderTime);
                holder.tvMaterNum = convertView.findViewById(R.id.tvMaterNum);

                holder.tvMaterTotal = convertView.findViewById(R.id.tvMaterTotal);
                holder.tvMaterAmount = convertView.findViewById(R.id.tvMaterAmount);
                holder.ivOrderState = convertView.findViewById(R.id.ivOrderState);
                holder.tvCustName = convertView.findViewById(R.id.tvCustName);
                holder.ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
                convertView.setTag(holder);
            } else {
                holder = (QtckHistoryAct.ViewHolder) convertView.getTag();
            }
            WHSBillData itemModel = custDataList.get(position);

            // Loads the icon from the image base path plus BigIcon, with tupian as the
            // placeholder.
            DMSImg.create().loadImage(activity, holder.ivCustIcon,
                    R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(itemModel.BigIcon));

            holder.tvCustName.setText(StrUtil.nullToStr(itemModel.objectsname));
            holder.tvOrderCode.setText(itemModel.WhsBill);
            holder.tvOrderTime.setText(itemModel.WhsDate);
            holder.tvMaterNum.setText(StrUtil.nullToStr(itemModel.ProductNum));
            holder.tvMaterTotal.setText(StrUtil.formatDoubleStr(itemModel.WhsNum, "0"));
            // The quantity is formatted with the pattern "0" and the amount with "#,##0.00", after
            // the ¥ sign.
            holder.tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(itemModel.TotalAmount, "#,##0.00"));

            //1-保存/2-审核/9-作废
            int status = StrUtil.nullToInt(itemModel.status, 1);
            // 1, 9 and 2 each set their own icon. Any other code leaves the image that the
            // recycled row already had.
            if (status == 1) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (status == 9) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            } else if (status == 2) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
            }

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Caches one row's child views so getView does not look them up again on recycled rows.
     */
    private class ViewHolder {
        TextView tvOrderCode;//单号
        TextView tvOrderTime;//时间
        TextView tvMaterNum;//品类数
        TextView tvMaterTotal;//合计数量
        TextView tvMaterAmount;//金额
        ImageView ivOrderState;//订单状态

        //名称、图标
        TextView tvCustName;
        ImageView ivCustIcon;
    }
}
