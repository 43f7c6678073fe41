/*
 * Shows a paged, filterable list of load and unload bills fetched from the server, and opens a
 * bill's detail when a row is tapped. Filter state lives partly in fields (mBillType, mStatus,
 * driverList, mPageIndex) and partly in the date and keyword TextViews, which initData reads back
 * when it builds each request. Every fresh query follows the same order: clear zxBillList, set
 * mPageIndex to 1, notify the adapter, then call initData, whose callback appends the returned
 * rows to that shared list. Scrolling to the bottom raises the page index and appends the next
 * page instead. Each filter button group marks its selected button with a Boolean view tag that
 * setState paints, and child pages opened with request codes 112, 414 and 1001 report back through
 * onActivityResult.
 */
package com.miterex.dms.ui.activity.zxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Bill_Adv;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.TruckLoadModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.cxgl.TruckOrderDetail;
import com.miterex.dms.ui.activity.myapproval.PersonelList;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment whose root view is inflated once and then reused across onCreateView calls, so fields
 * bound to views stay valid for the fragment's life.
 */
public class ZxshMain extends BaseFragment {
    /**
     * Kept between onCreateView calls; a reused root must first be detached from its old parent,
     * because a view can have only one parent.
     */
    private View root;
    private SwipeRefreshLayout swipe;

    private RecyclerView recyclerView;
    private RelativeLayout rlEmpty;

    private BillRecycleAdapter adapter;

    private LinearLayout llFilter;
    private TextView tvStartTime, tvEndTime, tvDriver, tvKey;
    /**
     * Stays null until a driver is picked; onActivityResult replaces it with a one-element list,
     * and initData joins the ids of whatever it holds.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    /**
     * Count of order-type buttons; the loops look up type_select1 to type_select3 from it.
     */
    private int MaxTypeNum = 3;
    /**
     * The adapter holds this same list object, so it is only cleared and appended to; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<TMS_CarLoad_Bill_Adv> zxBillList;//装卸单列表
    /**
     * Last successful response; the scroll listener reads the first row of its Table to decide
     * whether another page is fetched.
     */
    private TruckLoadModel listModel;
    private VerticalDrawerLayout drawerLayout;
    /**
     * Index 0 to 2 of the tapped type button, sent as OrderType; the default 0 matches
     * type_select1.
     */
    private int mBillType;//订单类型
    /**
     * Sent as Status: 0, 1 or 2 for the first three status buttons and 9 for the fourth; the
     * default 1 matches the second button.
     */
    private int mStatus;// 订单状态
    /**
     * One-based page number; reset to 1 before every fresh query and raised by one only when the
     * scroll listener loads more.
     */
    private int mPageIndex = 1;
    /**
     * Made visible while a further page is being requested and hidden again when any response
     * arrives.
     */
    private View footView;
    private boolean IsShowPurPrice;//配置是否显示采购金额
    private ImageView ivClear;//清除关键字

    /**
     * The page name is the class's simple name, "ZxshMain".
     */
    public ZxshMain() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates the layout; later calls reuse the same view tree, so filter text and
        // selections survive.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zxsh_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                // Without this the container would reject the view because it is still attached to
                // the previous parent.
                parent.removeView(root);
            }
        }
        // Giving the root a click listener makes it clickable, so taps on its empty areas are
        // consumed by it and do not reach views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 设置回退按钮
        setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_zxsh);
        //0/1 是否显示采购金额
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));

        // A new list and adapter are made on every onCreateView, and initView attaches this
        // adapter to the RecyclerView, so a recreated view starts from an empty list that initData
        // refills.
        zxBillList = new ArrayList<>();
        adapter = new BillRecycleAdapter(zxBillList);

        for (int i = 0; i < MaxTypeNum; i++) {
            int pos = i + 1;
            View btn = root.findViewById(AppR.getId("type_select" + pos));
            // Every button in these groups needs a Boolean tag before any listener runs, because
            // the listeners unbox getTag and would throw on null.
            btn.setTag(false);
            btn.setOnClickListener(typeListen);
        }
        // Date shortcut buttons rlDate1 to rlDate6; the first is selected so the buttons agree
        // with the today-to-today range that initView writes.
        for (int i = 0; i < 6; i++) {
            int pos = i + 1;
            View btn = root.findViewById(AppR.getId("rlDate" + pos));
            btn.setOnClickListener(dateListen);
            if (i == 0) {
                btn.setTag(true);
            } else {
                btn.setTag(false);
            }
            setState(btn, (Boolean) btn.getTag(), 2);
        }
        // 默认订单状态
        mStatus = 1;
        // Status buttons rlDdzt1 to rlDdzt4; only the second is selected, which matches mStatus =
        // 1 under the index mapping in listen2.
        for (int i = 0; i < 4; i++) {
            int pos = i + 1;
            View btn = root.findViewById(AppR.getId("rlDdzt" + pos));
            btn.setOnClickListener(listen2);
            if (i == 1) {
                btn.setTag(true);
            } else {
                btn.setTag(false);
            }
            setState(btn, (Boolean) btn.getTag(), 2);
        }
        // Type buttons were all tagged false above; selecting type_select1 here matches the
        // default mBillType of 0.
        View btnSelect = root.findViewById(AppR.getId("type_select1"));
        btnSelect.setTag(true);
        setState(btnSelect, true, 2);


        // initView must run before initData, which reads tvKey and the date TextViews, and before
        // listener, which attaches handlers to the views initView finds.
        initView();
        initData(true);
        listener();
        return root;
    }

    /**
     * Looks up the views and sets both dates to today in yyyy-MM-dd, the same format initData
     * sends and the pickers parse.
     */
    private void initView() {
        swipe = root.findViewById(R.id.swipe);

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        rlEmpty = root.findViewById(R.id.rlEmpty);
        llFilter = root.findViewById(R.id.llFilter);
        drawerLayout = root.findViewById(R.id.drawerlayout);

        tvStartTime = root.findViewById(R.id.tvStartTime);
        tvEndTime = root.findViewById(R.id.tvEndTime);
        tvDriver = root.findViewById(R.id.tvDriver);
        String curDate = DateUtil.getDateStr("yyyy-MM-dd");
        tvStartTime.setText(curDate);
        tvEndTime.setText(curDate);
        tvKey = root.findViewById(R.id.tvKey);
        ivClear = root.findViewById(R.id.ivClear);
        footView = root.findViewById(R.id.footView);
    }

    /**
     * Builds one query from the current filters, posts it, and appends the returned rows to
     * zxBillList; isShow goes to task.setShow, with pull-to-refresh and paging passing false and
     * every other caller passing true.
     */
    private void initData(boolean isShow) {
        //查询条件
        String Filter = tvKey.getText().toString();
        // Comma-joined driver ids; for ids "a" and "b" the loop yields "a,b", and with no drivers
        // it stays empty.
        String UserIds = "";
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    UserIds += driverList.get(i).getUserid();
                } else {
                    UserIds += "," + driverList.get(i).getUserid();
                }
            }
        }
        // Dates are taken from the TextViews, so ranges set by the shortcut buttons and by the
        // pickers reach the query the same way.
        String mStartDate = tvStartTime.getText().toString();//开始日期
        String mEndDate = tvEndTime.getText().toString();//结束日期
        String relUrl = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        //构建参数
        TableModel tab = new TableModel("TMS_CarLoad_Bill_Adv20")
                .addParams("UserID", TrSetData.USER_ID)
                .addParams("bgndate", mStartDate)//开始日期
                .addParams("enddate", mEndDate)//结束日期
                .addParams("filter", StrUtil.nullToStr(Filter))//关键字
                .addParams("Status", mStatus)//订单状态
                .addParams("WarehouseID", "")//仓库ID
                .addParams("OrderType", mBillType)//订单类型
                .addParams("driverid", UserIds)//司机ID
                .addParams("PageIndex", mPageIndex);//页标
        // The TableModel is wrapped in a login request model, then serialized to JSON for the
        // request body.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tab});

        String json = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + json);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(isShow);
        task.addLoginComm().setParameter(relUrl)
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // The drawer is closed and the footer hidden on every response, whether it
                        // succeeded or failed.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        //查询完毕后隐藏页尾
                        footView.setVisibility(View.GONE);
                        // Three checks run in turn (dataResult.isResult, isResult2, then
                        // resModel.isResult); each failure shows a toast and leaves the list as it
                        // was.
                        if (dataResult.isResult()) {
                            Type listType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Parses the response into dataResult's data using the
                            // BaseResModel<BaseModel> type token, which the cast on the next line
                            // depends on.
                            DMSGlobalService.jsonToObj(dataResult, listType);
                            BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (resModel.isResult()) {
                                    listModel = ((BaseModel) resModel.getData()).getTMS_CarLoad_Bill_Adv20();
                                    List<TMS_CarLoad_Bill_Adv> list = listModel.Table1;
                                    if (list != null && list.size() > 0) {
                                        // Rows are appended, not replaced, so paging builds up the
                                        // list: a first page of 20 rows and a second of 20 leave
                                        // 40; fresh queries rely on their caller clearing the list
                                        // first.
                                        zxBillList.addAll(list);
                                    }
                                    // In the empty branch the adapter is not notified, so the
                                    // caller's notifyDataSetChanged after clearing is what removes
                                    // old rows from the screen.
                                    if (zxBillList != null && zxBillList.size() > 0) {
                                        rlEmpty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        rlEmpty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");

    }


    /**
     * Toggles the tapped type button and clears the others; mBillType takes the tapped index, for
     * example type_select2 gives 1, even when the tap deselects it. The query only changes when
     * tvSure is pressed.
     */
    private View.OnClickListener typeListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = !(Boolean) v.getTag();
            v.setTag(tag);
            ZxshMain.this.setState(v, tag, 2);
            for (int i = 0; i < MaxTypeNum; i++) {
                int pos = i + 1;
                View btn = root.findViewById(AppR.getId("type_select" + pos));
                if (v.getId() != btn.getId()) {
                    btn.setTag(false);
                    ZxshMain.this.setState(btn, false, 2);
                } else {
                    //订单类型
                    mBillType = i;
                }
            }
        }
    };
    /**
     * Toggles the tapped date shortcut, clears the others and writes the matching range into the
     * date TextViews; no request is sent until tvSure is pressed.
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean tag = !(Boolean) v.getTag();
            v.setTag(tag);
            ZxshMain.this.setState(v, tag, 2);
            for (int i = 0; i < 6; i++) {
                int pos = i + 1;
                View btn = root.findViewById(AppR.getId("rlDate" + pos));
                if (v.getId() != btn.getId()) {
                    btn.setTag(false);
                    ZxshMain.this.setState(btn, false, 2);
                } else {
                    if (i == 0) {//今天
                        String strStar = DateUtil.getDateStr("yyyy-MM-dd");
                        String strEnd = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(strStar);
                        tvEndTime.setText(strEnd);
                    } else if (i == 1) {//昨天
                        String strStar = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        String strEnd = DateUtil.getDateStr(DateUtil.addDay(new Date(), -1), "yyyy-MM-dd");
                        tvStartTime.setText(strStar);
                        tvEndTime.setText(strEnd);
                    } else if (i == 2) {//两天前
                        // Start is two days back and end is today, so on the 15th the range is the
                        // 13th to the 15th, three days.
                        String strStar = DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd");
                        String strEnd = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(strStar);
                        tvEndTime.setText(strEnd);
                    } else if (i == 3) {//一周前
                        // Minus six days gives seven days including today: on the 15th the range
                        // is the 9th to the 15th.
                        String oneWeekfirst = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String strEnd = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(oneWeekfirst);
                        tvEndTime.setText(strEnd);
                    } else if (i == 4) {//本月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar1 = Calendar.getInstance();
                        //月初
                        calendar1.add(Calendar.MONTH, 0);
                        calendar1.set(Calendar.DATE, 1);
                        String oneMonthfirst = format.format(calendar1.getTime());
                        String strEnd = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(StrUtil.nullToStr(oneMonthfirst));
                        tvEndTime.setText(strEnd);
                    } else if (i == 5) {//上月
                        //上月开始时间
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        // Calendar clamps the day when moving back a month, so on March 31 this
                        // gives a day in February rather than overflowing into March, and setting
                        // day 1 then gives February 1.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        String oneMonthfirst = format.format(calendar.getTime());
                        tvStartTime.setText(StrUtil.nullToStr(oneMonthfirst));

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.add(Calendar.MONTH, -1);
                        // Last day of the previous month as Calendar computes it, for example 28
                        // or 29 for February, so the range covers that whole month.
                        int maxMonthDay = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
                        calendar2.set(Calendar.DAY_OF_MONTH, maxMonthDay);
                        String endDay = format.format(calendar2.getTime());
                        tvEndTime.setText(StrUtil.nullToStr(endDay));
                    }
                }
            }
        }
    };
    //订单状态
    private View.OnClickListener listen2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle-and-clear pattern as the other groups; for example tapping rlDdzt1 sets
            // mStatus to 0, which is sent on the next query.
            boolean tag = !(Boolean) v.getTag();
            v.setTag(tag);
            ZxshMain.this.setState(v, tag, 2);
            for (int i = 0; i < 4; i++) {
                int pos = i + 1;
                View btn = root.findViewById(AppR.getId("rlDdzt" + pos));
                if (v.getId() != btn.getId()) {
                    btn.setTag(false);
                    ZxshMain.this.setState(btn, false, 2);
                } else {//第四项对应状态9，其余对应下标
                    if (i == 3) {
                        mStatus = 9;
                    } else {
                        mStatus = i;
                    }
                }
            }
        }
    };

    /**
     * Looks up the child TextView tagged "text" inside the button, so each button layout needs one
     * or this throws on null; selected buttons get white text on round2 and unselected ones the
     * describe color on round3.
     */
    private void setState(View v, boolean tag, int flag) {
        TextView tv = (TextView) v.findViewWithTag("text");
        if (tag) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (flag == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (flag == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Attaches every handler; it must run after initView has bound the views it uses.
     */
    private void listener() {
        //下拉刷新
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads from page 1 without the loading indicator; the spinner is
        // stopped after a fixed 1500 ms whether or not the response has arrived.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();

                initData(false);
                // onRefresh runs on the UI thread, so this Handler posts to the main looper and
                // may touch the view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        //搜索（关键字）
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword page with the current text and moduleId "zxsh"; its answer
                // comes back to onActivityResult under request code 1001 with result code 100.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                KeySearchMain page = new KeySearchMain();
                //挑转到关键字查找页面
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "zxsh");
                openPageForResult(page, bundle, 1001);
            }
        });
        //清除搜索
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the clear icon, empties the keyword and reloads page 1 with the loading
                // indicator.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        //筛选条件
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap target both opens and closes the filter drawer, depending on its current
                // state.
                if (!drawerLayout.isDrawerOpen()) {
                    drawerLayout.openDrawerView();
                } else {
                    drawerLayout.closeDrawer();
                }
            }
        });
        //开始日期
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //日期选择
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < 6; i++) {
                            int pos = i + 1;
                            View btn = root.findViewById(AppR.getId("rlDate" + pos));
                            btn.setTag(false);
                            ZxshMain.this.setState(btn, false, 2);
                        }
                    }
                }).build();
                // Parses the TextView back with yyyy-MM-dd, so this only works while the text
                // keeps that format.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        //结束日期
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //日期选择
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < 6; i++) {
                            int pos = i + 1;
                            View btn = root.findViewById(AppR.getId("rlDate" + pos));
                            btn.setTag(false);
                            ZxshMain.this.setState(btn, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        //送货司机
        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the person list with usertype "0007"; the choice returns under request
                // code 112.
                PersonelList pl = new PersonelList();
                Bundle bundle = new Bundle();
                bundle.putString("usertype", "0007");//0007司机
                openPageForResult(pl, bundle, 112);
            }
        });
        //确定筛选条件（查询）
        TextView tvSure = root.findViewById(R.id.tvSure);
        // Applies the drawer's filters as a fresh query from page 1.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZxshMain.this.drawerLayout.closeDrawer();
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        //重置
        TextView tvCz = root.findViewById(R.id.tvCz);
        // Restores the defaults that onCreateView sets (today's dates, type_select1, rlDate1, the
        // second status with mStatus 1, no keyword, no driver) and then reloads.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZxshMain.this.drawerLayout.closeDrawer();
                //重置后默认是本日  所以日期为当日
                String curDate = DateUtil.getDateStr("yyyy-MM-dd");
                tvStartTime.setText(curDate);
                tvEndTime.setText(curDate);
                //当前关键字和清除搜索框
                tvKey.setText("");
                ivClear.setVisibility(View.GONE);

                // Zero matches type_select1, which is selected again below after every type button
                // is cleared.
                mBillType = 0;
                for (int i = 0; i < MaxTypeNum; i++) {
                    int pos = i + 1;
                    View btn = root.findViewById(AppR.getId("type_select" + pos));
                    btn.setTag(false);
                    ZxshMain.this.setState(btn, false, 2);
                }
                for (int i = 0; i < 6; i++) {
                    int pos = i + 1;
                    View btn = root.findViewById(AppR.getId("rlDate" + pos));
                    if (i == 0) {
                        btn.setTag(true);
                    } else {
                        btn.setTag(false);
                    }
                    ZxshMain.this.setState(btn, (Boolean) btn.getTag(), 2);
                }
                View btnSelect = root.findViewById(AppR.getId("type_select1"));
                btnSelect.setTag(true);
                setState(btnSelect, true, 2);
                // 默认订单状态
                mStatus = 1;
                for (int i = 0; i < 4; i++) {
                    int pos = i + 1;
                    View btn = root.findViewById(AppR.getId("rlDdzt" + pos));
                    btn.setOnClickListener(listen2);
                    if (i == 1) {
                        btn.setTag(true);
                    } else {
                        btn.setTag(false);
                    }
                    setState(btn, (Boolean) btn.getTag(), 2);
                }

                // The driver list is emptied rather than set to null, so initData's size check
                // sends empty driver ids.
                tvDriver.setText("");
                if (driverList != null) {
                    driverList.clear();
                }
                if (zxBillList != null) {
                    zxBillList.clear();
                }
                mPageIndex = 1;
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        //RecyclerView条目滑动监听（页尾监听）
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //用来标记是否正在向下滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滑动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个完全显示的itemPosition
                int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                int itemCount = manager.getItemCount();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastItemPosition == (itemCount - 1) && isSlidingToLast) {
                        //判断是否滑动到了最后一个或者是否有下一页（页尾刷新逻辑）
                        if (listModel != null && listModel.Table != null && listModel.Table.get(0).IsLastPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex++;
                            //请求页
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示向上滚动
                    isSlidingToLast = false;
                }
            }
        });
        //条目点击
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens the detail for the tapped row; OrderType 71 becomes 1 and any other value
                // becomes 2, and an OK result under code 414 reloads the list.
                TruckOrderDetail cmd = new TruckOrderDetail();
                Bundle bundle = new Bundle();
                bundle.putString("LoadID", zxBillList.get(position).LoadID);//订单ID
                bundle.putInt("OrderType", zxBillList.get(position).OrderType == 71 ? 1 : 2);// 订单类型 1：装车 2：卸车
                bundle.putInt("index", 1);
                openPageForResult(cmd, bundle, 414);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    @Override
    public void back() {
        // Back first closes an open filter drawer and only leaves the page when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    /**
     * Handles the three child pages; each branch requires its exact request and result codes, and
     * any other pair falls through to the superclass unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //送货司机返回后
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            // A picked driver replaces any earlier one, so driverList holds one entry at most; the
            // list is not reloaded until the filters are applied.
            SyncDown_SFA_SyncDown_GetUser_Dept depO = (SyncDown_SFA_SyncDown_GetUser_Dept) data.getSerializableExtra("copyuser");
            driverList = new ArrayList<>();
            driverList.add(depO);
            tvDriver.setText(driverList.get(0).Name);
            //条目点击-详情返回后
        } else if (requestCode == 414 && resultCode == Activity.RESULT_OK) {
            if (zxBillList != null) {
                zxBillList.clear();
            }
            mPageIndex = 1;
            adapter.notifyDataSetChanged();
            initData(true);
            //关键字搜索返回
        } else if (requestCode == 1001 && resultCode == 100) {
            // An empty or null keyword hides the clear icon; either way the list reloads from page
            // 1 with the new text.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (zxBillList != null) {
                zxBillList.clear();
            }
            mPageIndex = 1;
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        // Status bar mode 1 is applied once the activity exists, and onDestroyView switches to
        // mode 2 before the view is torn down.
        super.onActivityCreated(arg0);
        // 状态栏设置的兼容代码--
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        // 状态栏设置的兼容代码--
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    //单据列表适配器
    private class BillRecycleAdapter extends RecyclerView.Adapter<BillRecycleAdapter.ContentViewHolder> {
        private List<TMS_CarLoad_Bill_Adv> mBillList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public BillRecycleAdapter(List<TMS_CarLoad_Bill_Adv> list) {
            this.mBillList = list;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the item's root layout parameters from XML are not
            // applied.
            View header = View.inflate(manageActivity, R.layout.truck_load_list_item, null);
            return new ContentViewHolder(header);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            TMS_CarLoad_Bill_Adv dentity = mBillList.get(position);

            holder.tvOrderType.setVisibility(View.VISIBLE);
            // OrderType 71 gets the orange load label and load date title; any other value gets
            // the purple unload ones, the same split the click handler uses.
            if (dentity.OrderType == 71) {
                holder.tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange_dp10));
                holder.tvOrderType.setText(R.string.title_zxsh_load);
                holder.tvDateTitle.setText(R.string.title_zxsh_loaddate);
            } else {
                holder.tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_purple_dp10));
                holder.tvOrderType.setText(R.string.title_zxsh_unload);
                holder.tvDateTitle.setText(R.string.title_zxsh_unloaddate);
            }
            holder.tvDriver.setText(StrUtil.nullToStr(dentity.DriverName));//司机姓名
            holder.tvZcNo.setText(StrUtil.nullToStr(dentity.LoadCode));//装车（出车单号）
            holder.tvVech.setText(StrUtil.nullToStr(dentity.VehName));//车牌号
            holder.tvNum.setText(StrUtil.nullToStr(dentity.ProductNum));//品项数
            holder.tvTotal.setText(StrUtil.nullToStr(dentity.QTY));//总数量
            holder.tvDate.setText(StrUtil.nullToStr(dentity.LoadDate));//出车日期
            //状态：0：作废，1：暂存，2已审核  设置不同图标
            if (dentity.Status == 1) {
                holder.ivState.setImageResource(R.drawable.icon_state_save);
            } else if (dentity.Status == 2) {
                holder.ivState.setImageResource(R.drawable.icon_state_audit);
            } else {
                holder.ivState.setImageResource(R.drawable.icon_state_invalid);
            }
            //是否显示采购金额
            if (IsShowPurPrice) {
                holder.tvAmount.setVisibility(View.VISIBLE);
                // The amount is formatted by num2thousand00 and shown after a ¥ sign only when the
                // config flag is on.
                holder.tvAmount.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(dentity.totalamount)));//采购金额（总额）
            } else {
                holder.tvAmount.setVisibility(View.GONE);
            }
            holder.tvWareHouse.setText(StrUtil.nullToStr(dentity.WarehouseName));//仓库名称
            // Listeners are set again on every bind; a row bound while no item listener is set
            // gets no handlers until it is rebound.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (this.mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time from the holder, so it matches the
                        // row's current place in the layout and not the position it had when
                        // bound.
                        int position = holder.getLayoutPosition();
                        BillRecycleAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        BillRecycleAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so a plain click does not also
                        // fire after it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mBillList.size();
        }

        /**
         * Caches the row's views once per holder so binding does not search the layout again.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvOrderType, tvDriver, tvZcNo, tvDateTitle, tvDate, tvVech, tvNum, tvTotal, tvAmount, tvWareHouse;
            public ImageView ivState;

            public ContentViewHolder(View view) {
                super(view);
                tvOrderType = view.findViewById(R.id.tvOrderType);
                tvDriver = view.findViewById(R.id.tvDriver);
                tvZcNo = view.findViewById(R.id.tvZcNo);
                ivState = view.findViewById(R.id.ivState);
                tvVech = view.findViewById(R.id.tvVech);
                tvDateTitle = view.findViewById(R.id.tvDateTitle);
                tvDate = view.findViewById(R.id.tvDate);
                tvNum = view.findViewById(R.id.tvNum);
                tvTotal = view.findViewById(R.id.tvTotal);
                tvAmount = view.findViewById(R.id.tvAmount);
                tvWareHouse = view.findViewById(R.id.tvWareHouse);
            }
        }
    }

    /**
     * Click and long-click callbacks that receive the row's holder instead of a view and position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(BillRecycleAdapter.ContentViewHolder viewHolder);

        void onItemLongClick(BillRecycleAdapter.ContentViewHolder viewHolder);
    }
}
