/*
 * Shows a paged list of orders fetched from the server, with a vertical drawer for picking a
 * keyword, order states, creators and auditors, and a date preset or custom range. initData builds
 * one request from the intent's order and material ids plus the current state of the filter views,
 * and appends each returned page to custDataList, which MyAdapter renders. Filter chips keep their
 * selected flag as a boolean view tag, which setState mirrors in text color and background and
 * getStateOrder reads back. Each full reload runs the same steps: set pageIndex to 0, clear the
 * list, notify the adapter, then call initData; reaching the end of the list raises pageIndex and
 * appends the next page. Results from the key search, the user pickers and the order detail screen
 * return through onActivityResult, matched by request code.
 */
package com.miterex.dms.ui.activity.shop;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderListMaterInfo;
import com.miterex.dms.model.OrderListMaterInfoModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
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

public class OrderHistoryAct extends HzBaseActivity {

    private ImageView ivBack;
    private TextView tvPageInfo;
    private TextView tvKey;
    private ImageView ivClear;
    private LinearLayout llFilter;
    private TextView tvDateRange;
    private SwipeRefreshLayout swipe;
    private VerticalDrawerLayout drawerLayout;
    private ListView listView;
    private View footView, empty;
    /**
     * Zero-based page sent as PageIndex; reset to 0 before every full reload and raised by one in
     * the scroll listener.
     */
    private int pageIndex;
    /**
     * Keeps onScroll from asking for the next page again while one is in flight; set in onScroll
     * and cleared at the start of every response.
     */
    private boolean isLoadingMore;
    private MyAdapter adapter;
    /**
     * Payload of the latest response; onScroll reads the IsLastPage flag of its first Table1 row
     * to decide whether another page can be loaded.
     */
    private OrderListMaterInfoModel visitCustomerModel;
    /**
     * Holds every page loaded since the last reset and backs the adapter directly, so it must be
     * cleared before a reload or old rows stay in the list.
     */
    private List<OrderListMaterInfo> custDataList;
    private String orderIds;
    private String materID;
    private TextView tvUser, tvAduitUser;
    private TextView tvStartTime;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private TextView tvEndTime;
    private TextView tvCz;
    private TextView tvSure;
    /**
     * Labels for the date chips, indexed like rlDate1..rlDate6; listen1 uses the chip's loop index
     * to pick the label and the matching dates.
     */
    private String[] dateStrList;
    /**
     * Status chips ddzt1..ddzt3 map by index to these codes, so selecting ddzt2 sends code 2.
     */
    private CommSelModel[] orderStatueList;
    /**
     * Read from the intent with 1 as the default; it becomes part of the key search moduleId and
     * is passed to the detail screen, where 10 shows the buttons.
     */
    private int txtTop;
    /**
     * Number of date chips; it must match dateStrList and the rlDate ids in the layout, or
     * findViewById returns null and the loop throws.
     */
    private int MaxStateTime = 6;
    /**
     * Number of status chips; it must match orderStatueList and the ddzt ids in the layout.
     */
    private int MaxStateOrder = 3;
    /**
     * List handed to SFAOrderHeader.getSaleSourceNameById when the order type label of a row is
     * resolved.
     */
    private List<BaseValue> valueList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this.activity, 1, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_history;
    }

    @Override
    public void initView() {
        // A missing extra yields 1.
        this.txtTop = getIntent().getIntExtra("txtTop", 1);
        setTitle("订单列表");
        this.orderIds = getIntent().getStringExtra("orderIds");
        this.materID = getIntent().getStringExtra("materID");
        this.custDataList = new ArrayList<>();
        adapter = new MyAdapter();
        this.dateStrList = new String[]{"今天", "昨天", "近三天", "近一周", "本月", "上月"};
        orderStatueList = new CommSelModel[]{new CommSelModel("1", "保存"), new CommSelModel("2", "审核"), new CommSelModel("9", "作废")};
        this.tvPageInfo = (TextView) findViewById(R.id.tvPageInfo);
        // Every date chip gets a false tag before any listener runs, because the listeners cast
        // getTag() to boolean and a null tag would throw on unboxing.
        for (int i = 0; i < MaxStateTime; i++) {
            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
            view.setOnClickListener(listen1);
            view.setTag(false);
        }

        // Status chips start unselected; with none selected getStateOrder sends 0.
        for (int i = 0; i < MaxStateOrder; i++) {
            View view = findViewById(AppR.getId("ddzt" + (i + 1)));
            view.setOnClickListener(listenRound);
            view.setTag(false);
        }
        tvUser = (TextView) findViewById(R.id.tvUser);
        // Opens the user picker with the current creator selection so it can be preselected; the
        // chosen users come back under request code 1218.
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                // createUserList is set at its declaration, which runs before onCreate, so the
                // list passed here is never null on the first tap.
                bundle.putSerializable("users", createUserList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1218);
            }
        });
        tvAduitUser = (TextView) findViewById(R.id.tvAduitUser);
        // Same flow as the creator picker, but for auditors under request code 1219.
        tvAduitUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putSerializable("users", aduitUserList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1219);
            }
        });
        // Preselects the first date chip (today) to match the start and end dates that are set to
        // today below.
        View view = findViewById(AppR.getId("rlDate1"));
        view.setTag(true);
        setState(view, true, 2);

        this.ivClear = (ImageView) findViewById(R.id.ivClear);
        this.ivBack = (ImageView) findViewById(R.id.ivBack);
        this.tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        this.footView = findViewById(R.id.footView);
        this.drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
        this.llFilter = (LinearLayout) findViewById(R.id.llFilter);
        this.listView = (ListView) findViewById(R.id.lvContent);
        this.listView.setAdapter(adapter);
        this.empty = findViewById(R.id.empty);
        this.swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        this.tvKey = (TextView) findViewById(R.id.tvKey);
        llStartTime = (LinearLayout) findViewById(R.id.llStartDate);
        llEndTime = (LinearLayout) findViewById(R.id.llEndDate);
        tvStartTime = (TextView) findViewById(R.id.tvStartDate);
        tvEndTime = (TextView) findViewById(R.id.tvEndDate);
        this.tvCz = (TextView) findViewById(R.id.tvCz);
        this.tvSure = (TextView) findViewById(R.id.tvSure);
        // Both date fields start at today's date in yyyy-MM-dd.
        String todayStr = DateUtil.getDateStr("yyyy-MM-dd");
        tvStartTime.setText(todayStr);
        tvEndTime.setText(todayStr);
        tvDateRange.setText(dateStrList[0]);
        this.swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        this.swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull to refresh reloads from page 0, without a progress dialog because the swipe spinner
        // is already visible.
        this.swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(false);
                // The spinner is hidden after a fixed 1500 ms, whether or not the response has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // First load, with the progress dialog shown; listener() then wires the remaining views,
        // and the response is handled later in processing.
        initData(true);
        listener();
    }

    /**
     * Joins the codes of the selected status chips in chip order, e.g. selecting 保存 and 作废 gives
     * "1,9".
     */
    private String getStateOrder() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < MaxStateOrder; i++) {
            View view = findViewById(AppR.getId("ddzt" + (i + 1)));
            if ((boolean) view.getTag()) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(orderStatueList[i].code);
            }
        }
        // With no chip selected, "0" is sent instead of an empty string.
        if (TextUtils.isEmpty(buffer.toString())) {
            buffer.append(0);
        }
        return buffer.toString();
    }

    /**
     * Joins the userid of each user with commas, e.g. two users give "a,b"; an empty list gives an
     * empty string. The list must not be null.
     */
    private String getFindUser(ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> users) {
        StringBuffer buffer = new StringBuffer();
        for (SyncDown_SFA_SyncDown_GetUser_Dept user : users) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append(user.userid);
        }
        return buffer.toString();
    }

    /**
     * Reads the keyword, dates and filters from the views at call time, so callers update the
     * views and pageIndex before calling. showProgress only controls the task's progress dialog.
     */
    private void initData(final boolean showProgress) {
        String sLike = tvKey.getText().toString();
        String startDate = tvStartTime.getText().toString();
        String endDate = tvEndTime.getText().toString();
        final String api = DMSGlobalService.getAPIDownLoadReport(activity);
        // The request carries the order id and material id from the intent, the keyword, state
        // and user filters as the views show them and the current page number, starting at 0. The
        // date range is not sent: it starts at today, which would hide the summed orders of other
        // days.
        TableModel table = new TableModel("SFA_SyncDown_OrderList_MaterInfo");
        table.addParams("OrderID", orderIds)
                .addParams("MaterID", materID)
                .addParams("KeyName", sLike)
                .addParams("Status", getStateOrder())//1-保存/2-审核/9-作废,多个以逗号分隔
                .addParams("CreateUserID", getFindUser(createUserList))
                .addParams("AduitUserID", getFindUser(aduitUserList))
                .addParams("PageIndex", pageIndex)
        ;
        // The single table request is wrapped in the login request model and serialized to JSON
        // with Gson as the request body.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);

        Log.i("ok", "body：" + body);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(showProgress);
        task
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        isLoadingMore = false;
                        footView.setVisibility(View.GONE);
                        // isResult is checked on the transport result first; the body is then
                        // parsed into BaseResModel<BaseModel> and isResult2 is checked before the
                        // payload is used.
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel result = (BaseResModel) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                                return;
                            }
                            // Server-level success; otherwise the server's error message is shown
                            // and the list is left as it was.
                            if (result.isResult()) {
                                BaseModel dataBean = (BaseModel) result.getData();
                                visitCustomerModel = dataBean.SFA_SyncDown_OrderList_MaterInfo;
                                List<OrderListMaterInfoModel.PageModel> pm = visitCustomerModel.Table1;
                                List<OrderListMaterInfo> list = visitCustomerModel.Table;
                                // The page is appended rather than swapped in, which is why every
                                // full reload clears custDataList first.
                                if (list != null && list.size() > 0) {
                                    custDataList.addAll(list);
                                }
                                // With nothing loaded the empty view replaces the list; the
                                // adapter is notified only in the non-empty branch, since callers
                                // already notified it when they cleared the list.
                                if (custDataList == null || custDataList.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                                // The count is the rows loaded so far, not a server total; after
                                // two pages it counts the rows of both.
                                tvPageInfo.setText("共" + custDataList.size() + "张订单");

                            } else {
                                DialogUtil.showToast(result.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute("");

    }

    /**
     * Toggles the tapped date chip, then walks all chips: the others are unselected and the tapped
     * one sets the range label and dates. Tapping a selected chip clears its highlight but still
     * applies its dates.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            boolean tag = (boolean) view.getTag();
            view.setTag(!tag);
            setState(view, !tag, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                View view2 = findViewById(AppR.getId("rlDate" + (i + 1)));
                if (view.getId() != view2.getId()) {
                    view2.setTag(false);
                    setState(view2, false, 2);
                } else {
                    tvDateRange.setText(dateStrList[i]);
                    if (i == 0) {
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        // Three days including today: on day 15 the range runs from day 13 to day
                        // 15.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 3) {
                        // Seven days including today: going back 6 days gives a range of 7 days.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 4) {
                        // First day of the current month to today; adding 0 months leaves the
                        // calendar unchanged.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String firstDay = sf.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(firstDay));
                        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 5) {
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        // On the 31st, add clamps the day to the end of the shorter previous month
                        // before the day is set to 1, so the start is still the first of last
                        // month.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String firstDay = sf.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(firstDay));

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.add(Calendar.MONTH, -1);
                        // getActualMaximum gives the length of last month, e.g. 30 for a 30-day
                        // month, so the end is its last day.
                        calendar2.set(Calendar.DAY_OF_MONTH,
                                calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String lastDay = sf.format(calendar2.getTime());
                        tvEndTime.setText(StrUtil.nullToStr(lastDay));
                    }
                }
            }
        }
    };
    /**
     * Creator and auditor selections from the picker; they preselect users when the picker reopens
     * and are joined into the id filters.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> createUserList = new ArrayList<>();
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> aduitUserList = new ArrayList<>();
    /**
     * Status chips toggle on their own, so several states can be selected together, unlike the
     * single-choice date chips.
     */
    private View.OnClickListener listenRound = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean tag = (boolean) view.getTag();
            view.setTag(!tag);
            setState(view, !tag, 1);
        }
    };

    private void listener() {
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Closes the drawer and opens the key search screen with the current keyword; the result
        // comes back under request 1001 with result code 100.
        this.tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                // The module id depends on txtTop, e.g. the default 1 gives "qtck_1".
                bundle.putString("moduleId", "qtck_"+txtTop);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        // Clears the keyword and reloads from page 0 with the remaining filters.
        this.ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        this.llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopu();
            }
        });

        llStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking a start date sets a custom range label "start至end" and unselects all
                // date chips, since the range no longer matches a preset. No reload happens until
                // 确定 or 重置.
                TimePickerView pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(DateUtil.getDateStr(date, "yyyy-MM-dd") + "至" + tvEndTime.getText().toString());
                        for (int i = 0; i < MaxStateTime; i++) {
                            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                    }
                }).build();
                // The picker opens on the date already shown, parsed back from its yyyy-MM-dd
                // text.
                pvCustomTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvCustomTime.show();
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start picker, but it sets the end date.
                TimePickerView pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvDateRange.setText(tvStartTime.getText().toString() + "至" + DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxStateTime; i++) {
                            View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                            view.setTag(false);
                            setState(view, false, 2);
                        }
                    }
                }).build();
                pvCustomTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvCustomTime.show();
            }
        });

        // Resets every filter: the date chips return to today, the status chips are cleared, both
        // user lists and the keyword are emptied, then the list reloads from page 0 and the drawer
        // closes.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvDateRange.setText("今天");
                for (int i = 0; i < MaxStateTime; i++) {
                    View view = findViewById(AppR.getId("rlDate" + (i + 1)));
                    if (i == 0) {
                        setState(view, true, 2);
                        view.setTag(true);
                    } else {
                        setState(view, false, 2);
                        view.setTag(false);
                    }
                }
                for (int i = 0; i < MaxStateOrder; i++) {
                    View view = findViewById(AppR.getId("ddzt" + (i + 1)));
                    setState(view, false, 2);
                    view.setTag(false);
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
                if (custDataList != null) {
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
                drawerLayout.closeDrawer();
            }
        });


        // Applies the filters chosen in the drawer by reloading from page 0, then closes the
        // drawer.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                if (custDataList != null) {
                    custDataList.clear();
                }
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Nothing to page when the list is empty.
                if (listView.getCount() == 0) {
                    return;
                }
                // The next page is loaded only when no load is running, the last row is visible
                // and the first Table1 row of the last response has IsLastPage equal to 1.
                if (!isLoadingMore && listView.getLastVisiblePosition() >= listView.getCount() - 1
                        && visitCustomerModel != null && visitCustomerModel.Table1 != null
                        && visitCustomerModel.Table1.get(0).IsLastPage == 1) {
                    footView.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    pageIndex++;
                    // Scrolls to the end so the loading footer just made visible can be seen.
                    listView.setSelection(listView.getCount());
                    initData(false);

                }
            }
        });

        // Opens the detail of the tapped order by its OrderID; a RESULT_OK return (request 1016)
        // reloads the list from page 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String no = custDataList.get(position).OrderID;
                Bundle bundle = new Bundle();
                int txtSecond = txtTop;
                if (txtSecond == 10) {
                    bundle.putBoolean("isBtnGone", false);
                }
                bundle.putString("no", no);
                bundle.putInt("txtTop", txtTop);
                // Only txtTop 10 keeps the buttons on the detail screen; for any other value
                // isBtnGone is true.
                bundle.putBoolean("isBtnGone", txtSecond != 10);
                bundle.putInt("mFindOrderType", 2);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1016);
            }
        });

    }


    // state: 1 for order state items, 2 for date items
    private void setState(View view, boolean tag, int state) {
        // The chip's label is the child whose view tag is "text". Selected chips get white text on
        // shape_filter_round2, others the describe color on shape_filter_round3; both state
        // branches pick the same drawable, so only tag changes the look.
        TextView textView = (TextView) view.findViewWithTag("text");
        if (tag) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (state == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }

        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (state == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }

        }
    }


    // 显示筛选布局
    private void showFilterPopu() {

        // Toggles the drawer: opens it when closed and closes it when open.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The status bar is set up again on every return from a child screen.
        Utils.initStatusBar(this.activity, 2, false);
        // The key search screen returns result code 100, not RESULT_OK, when a keyword is chosen.
        if (requestCode == 1001
                && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            // The clear button shows only when a keyword is set.
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
                drawerLayout.closeDrawer();
            }
            pageIndex = 0;
            if (this.custDataList != null) {
                this.custDataList.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 1218 && resultCode == RESULT_OK) {
            // The picker returns the display names as one string and the selected users as a list;
            // replacing the list changes both the next preselection and the ids sent. No reload
            // happens until 确定 is pressed.
            String work = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(work));
            createUserList = (ArrayList) data.getSerializableExtra("users");
        } else if (requestCode == 1219 && resultCode == RESULT_OK) {
            String work = data.getStringExtra("driverNameStr");
            tvAduitUser.setText(StrUtil.nullToStr(work));
            aduitUserList = (ArrayList) data.getSerializableExtra("users");
        } else if (requestCode == 1016) {
            // The list reloads only when the detail screen reports a change with RESULT_OK.
            if (resultCode == RESULT_OK) {
                pageIndex = 0;
                if(custDataList!=null){
                    custDataList.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // While the drawer is open, back closes it instead of leaving the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Renders custDataList row by row; the row count always follows the list's current size.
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
            // The position doubles as the row id, since rows carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its views are looked up
            // once and kept in a ViewHolder on the row's tag.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.order_history_item,
                        null);
                holder = new ViewHolder();
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
                holder.tvMaterTotal = (TextView) convertView.findViewById(R.id.tvMaterTotal);
                holder.tvMaterAmount = (TextView) convertView.findViewById(R.id.tvMaterAmount);
                holder.ivOrderState = (ImageView) convertView.findViewById(R.id.ivOrderState);
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderListMaterInfo info = custDataList.get(position);
            // Loads the customer icon from the image base path joined with BigIcon, with tupian as
            // the placeholder.
            DMSImg.create()
                    .loadImage(activity, holder.ivCustIcon,
                            R.drawable.tupian,
                            DMSImg.getImgUrlPath(),
                            StrUtil.nullToStr(info.BigIcon));
            holder.tvCustName.setText(StrUtil.nullToStr(info.Name));
            holder.tvOrderCode.setText(info.OrderNo);
            holder.tvOrderTime.setText(info.OrderDate);
            holder.tvMaterNum.setText(StrUtil.nullToStr(info.ProductNum));
            holder.tvMaterTotal.setText(StrUtil.formatDoubleStr(info.QTY,"0"));
            holder.tvMaterAmount.setText("¥"+StrUtil.formatDoubleStr(info.TotalPrice, "#,##0.00"));
            // A missing or unparsable Status counts as 1, so such rows show the save icon.
            int status = StrUtil.nullToInt(info.Status, 1);
            if (status == 1) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (status == 2) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
            } else if (status == 9) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            }
            // The order type, print and payment views are looked up on every bind because the
            // ViewHolder does not cache them.
            TextView tvOrderType = (TextView) convertView.findViewById(R.id.tvOrderType);
            if (info.getSaleSourceID() != null && info.getSaleSourceID().length() > 0) {
                tvOrderType.setText(SFAOrderHeader.getSaleSourceNameById(info.getSaleSourceID(), valueList));
            } else {
                tvOrderType.setText("");
            }
            TextView tvPrintNum = (TextView) convertView.findViewById(R.id.tvPrintNum);
            // A null, empty or "0" print count shows 未打印 in gray; any other value shows the count,
            // e.g. "3" gives 已打印3次 in blue.
            if(info.getPrintnums()==null || info.getPrintnums().length()==0 || "0".equals(info.getPrintnums())){
                //未打印
                tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                tvPrintNum.setText("未打印");
                tvPrintNum.setBackground( getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }else{
                //已打印
                tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                tvPrintNum.setText("已打印"+info.getPrintnums()+"次");
            }


            TextView tvPaymentStatus = (TextView) convertView.findViewById(R.id.tvPaymentStatus);
            // The payment label is hidden when empty, so a recycled row never shows another
            // order's payment status.
            if(!TextUtils.isEmpty(info.PaymentStatus)){
                tvPaymentStatus.setVisibility(View.VISIBLE);
                tvPaymentStatus.setText(info.PaymentStatus);
            }else{
                tvPaymentStatus.setVisibility(View.GONE);
            }


            return convertView;
        }
    }

    /**
     * Views of one row, found once at inflate time and reused when the row is recycled.
     */
    private class ViewHolder {
        ImageView ivCustIcon, ivOrderState;
        TextView tvCustName, tvOrderCode,tvOrderTime, tvMaterNum, tvMaterAmount, tvMaterTotal;
    }
}
