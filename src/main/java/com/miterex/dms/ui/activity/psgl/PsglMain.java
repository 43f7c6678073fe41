/*
 * Lists delivery orders fetched page by page from a report endpoint, with a vertical drawer of
 * filters: keyword, date range, order status, vehicle and a list of users. Filter state lives in
 * the views and in fields. initData reads that state, posts one request per page and appends the
 * returned rows to showData, which the inner adapter renders. A fresh search always resets
 * pageIndex to 1, clears showData, notifies the adapter and then calls initData, while scrolling
 * to the bottom raises pageIndex and keeps the loaded rows. Vehicles are fetched for the chooser
 * each time the view is created, and answers from the keyword, vehicle, user and detail pages come
 * back through onActivityResult under fixed request codes.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DeliveryHisModel;
import com.miterex.dms.model.DeliveryModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hosted through BaseFragment by manageActivity. Sub-pages are opened with openPageForResult and
 * answer in onActivityResult under the request code given at opening.
 */
public class PsglMain extends BaseFragment {

    private View root;
    private ImageView ivBack;
    private ImageView ivClear;
    private VerticalDrawerLayout drawerLayout;
    private LinearLayout llFilter;
    /**
     * Copied from the "type" argument and passed on unchanged to the detail page. Only 1 and 2 map
     * to an OrderType.
     */
    private int type;
    private TextView tvKey;
    private TextView tvDateRange;
    /**
     * Labels for the three preset date chips, in the same order as rlDate1 to rlDate3. Index 1 is
     * the default seven-day range shown at start and after a reset.
     */
    private String[] dateStrArray;
    private ListView lvContent;
    /**
     * Rows of the most recent page only. showData accumulates every loaded page and is what the
     * adapter and the item click listener read.
     */
    private List<DeliveryModel> datas;
    private List<DeliveryModel> showData;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private View emptyView;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvVech;
    /**
     * Status filter sent as "status". The first five status chips give 0 to 4 and the sixth gives
     * 9. It stays 0 until a chip is tapped or the filters are reset.
     */
    private int mStatus;
    /**
     * Id of the chosen vehicle, sent as VehID. It is set to empty when the vehicle filter is
     * cleared or when the chooser returns nothing checked.
     */
    private String mVechID;
    private List<VehicleData> vehList;
    private SwipeRefreshLayout swipe;
    private View footView;
    /**
     * Last successful response body. The first row of its Table1 carries the IsLastPage flag that
     * the scroll listener checks before asking for another page.
     */
    private DeliveryHisModel mDeliveryHisModel;
    private MyAdapter adapter;
    private TextView tvMaker;
    private ImageView ivVechClear;
    private ImageView ivMakerClear;
    /**
     * Users whose ids are joined into UserStr. It starts with only the logged-in user, marked
     * checked, and is handed to the user list page and replaced by what that page returns.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    /**
     * Vehicle choices built from vehList for the chooser. Their isChecked flags carry the current
     * selection from one visit of the chooser to the next.
     */
    private List<BaseValue> mVechList;
    /**
     * Sent with every page request. Set in onCreateView from type.
     */
    private String OrderType;
    /**
     * One-based page number sent as PageIndex. Every new search resets it to 1, and only the
     * scroll listener increments it.
     */
    private int pageIndex = 1;
    /**
     * Set when a load-more request starts and cleared when any response arrives, so repeated
     * onScroll calls at the bottom do not request the same page twice.
     */
    private boolean loadingMore;

    public PsglMain() {
        // Registers the page name as the simple class name.
        setPageName(getClass().getSimpleName());
    }

    /**
     * The inflated root is reused across view recreations. The chips, adapter, requests and
     * listeners are still set up again on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_main, null);
        } else {
            // A view can have only one parent, so a cached root still attached to the previous
            // container is detached before it is returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // showData and the adapter are replaced on each call, so rows from an earlier view are not
        // carried over.
        showData = new ArrayList<>();
        adapter = new MyAdapter();
        // type 1 sends OrderType "54" and type 2 sends "154". Any other value leaves OrderType as
        // it was, which is null on first creation.
        type = getArguments().getInt("type");
        if (type == 1) {
            OrderType = "54";
        } else if (type == 2) {
            OrderType = "154";
        }
        dateStrArray = new String[]{getResources().getString(R.string.dgorder_date1),
                getResources().getString(R.string.dgorder_date2), getResources().getString(R.string.dgorder_date3)};
        //注册事件
        for (int i = 0; i < 3; i++) {
            // Each preset date chip starts unselected. Its Boolean tag holds the selection state
            // that listen1 flips.
            View rl = root.findViewById(AppR.getId("rlDate" + (i + 1)));
            rl.setOnClickListener(listen1);
            rl.setTag(false);
        }
        // The second preset chip is selected to match the default dates set in initView and the
        // label dateStrArray[1].
        View rl = root.findViewById(AppR.getId("rlDate2"));
        rl.setTag(true);
        setState(rl, true, 2);
        for (int i = 0; i < 6; i++) {
            // Status chips follow the same tag scheme and are driven by listen2.
            View rl1 = root.findViewById(AppR.getId("rlDdzt" + (i + 1)));
            rl1.setOnClickListener(listen2);
            rl1.setTag(false);
        }
        // The first status chip stands for mStatus 0, the field's starting value, so it starts
        // selected.
        View rl1 = root.findViewById(AppR.getId("rlDdzt1"));
        rl1.setTag(true);
        setState(rl1, true, 2);
        // initView must run before initData, which reads the keyword, dates and users from the
        // views it fills. setListener comes last because it uses every view that initView looks
        // up.
        initView();
        // The vehicle download is independent of the list request. Until it succeeds, tapping the
        // vehicle field only shows a toast.
        getVechData();
        initData(true);
        setListener();
        return root;
    }

    /**
     * Looks up the views and writes the default filter state: the last seven days including today,
     * the seven-day label, and the logged-in user as the only selected user.
     */
    private void initView() {
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        footView = root.findViewById(R.id.footView);
        ivBack = (ImageView) root.findViewById(R.id.ivBack);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        tvDateRange = (TextView) root.findViewById(R.id.tvDateRange);
        llFilter = (LinearLayout) root.findViewById(R.id.llFilter);
        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        lvContent = (ListView) root.findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);
        llStartTime = (LinearLayout) root.findViewById(R.id.llStartDate);
        llEndTime = (LinearLayout) root.findViewById(R.id.llEndDate);
        tvStartTime = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndTime = (TextView) root.findViewById(R.id.tvEndDate);
        // The start date is today minus 6 days, so together with an end date of today the range
        // covers seven days. For example, day 20 of a month gives a start of day 14.
        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvVech = (TextView) root.findViewById(R.id.tvVech);
        ivVechClear = (ImageView) root.findViewById(R.id.ivVechClear);
        tvDateRange.setText(dateStrArray[1]);
        tvMaker = (TextView) root.findViewById(R.id.tvMaker);
        ivMakerClear = (ImageView) root.findViewById(R.id.ivMakerClear);
        driverList = new ArrayList<>();
        // A one-entry user list holding the logged-in user, checked, so the first request's
        // UserStr is that user's id alone.
        SyncDown_SFA_SyncDown_GetUser_Dept driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
        driver.isChecked = true;
        driver.setUserid(TrSetData.USER_ID);
        driverList.add(driver);
        tvMaker.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
        // The clear icon is shown because a name has just been written. From here on, the text
        // watcher on tvMaker keeps it in step.
        ivMakerClear.setVisibility(View.VISIBLE);
        emptyView = root.findViewById(R.id.empty);
        tvCancel = (TextView) root.findViewById(R.id.reset);
        tvSure = (TextView) root.findViewById(R.id.sure);
    }

    /**
     * Downloads the Bas_Vehicle table and turns each row into a BaseValue of name and id for the
     * chooser. On failure it only shows a toast and leaves mVechList as it was.
     */
    private void getVechData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_Vehicle")});
        String body = new GsonBuilder().create().toJson(loginBaseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
            }

            @Override
            public void processing(DataResult result) {
                // Three checks run in turn: the call itself (isResult), a second flag on the
                // DataResult (isResult2), and the server's own flag inside the parsed body
                // (data.isResult). Each failure shows its own message.
                if (result.isResult()) {
                    // jsonToObj parses the response with the given generic type, and getDatas then
                    // returns the parsed object, which is cast to the same type.
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) result.getDatas();
                    //判断result2
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        //判断内部错误
                        if (data.isResult()) {
                            vehList = data.getData().getBas_Vehicle();
                            // When the server returns no vehicles, mVechList is not rebuilt.
                            if (vehList != null && vehList.size() > 0) {
                                mVechList = new ArrayList<>();
                                for (int i = 0; i < vehList.size(); i++) {
                                    VehicleData vehicleData = vehList.get(i);
                                    BaseValue baseValue = new BaseValue();
                                    baseValue.name = vehicleData.getVehName();
                                    baseValue.id = vehicleData.getVehID();
                                    mVechList.add(baseValue);

                                }
                            }
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Builds one page request from the current filters and appends the returned rows to showData.
     * It never clears the list, so a caller starting a new search must clear it and reset
     * pageIndex first. bshow goes to the task's setShow.
     */
    private void initData(boolean bshow) {
        //获取传递数据
        String keyWord = StrUtil.nullToStr(tvKey.getText().toString());
        String frTime = StrUtil.nullToStr(tvStartTime.getText().toString());
        String endTime = StrUtil.nullToStr(tvEndTime.getText().toString());
        String userStr = "";
        // Joins the user ids with commas and no trailing comma, so ids 7 and 12 give "7,12". A
        // null or empty list sends an empty UserStr.
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    userStr = userStr + driverList.get(i).getUserid();
                } else {
                    userStr = userStr + "," + driverList.get(i).getUserid();
                }
            }
        }
        //1、初始化拼接参数
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        //2、创建请求Model
        BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SFA_SyncDown_TMS_Delivery_PS")
                .addParams("OrderType", OrderType).addParams("keyWord", keyWord).addParams("FrTime", frTime)
                .addParams("EndTime", endTime).addParams("VehID", StrUtil.nullToStr(mVechID)).addParams("status", mStatus)
                .addParams("UserStr", userStr).addParams("PageIndex", pageIndex)});
        //3、将Model转为json格式
        String body = new GsonBuilder().create().toJson(loginBaseReqModel);
        Log.i("ok", "body:" + body);
        //4、使用DMSAsynTask异步任务请求网络
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(bshow);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
            }

            @Override
            public void processing(DataResult result) {
                // The drawer is closed on every response, successful or not, so the list is
                // visible when the result shows.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // The footer and loadingMore are reset before the result checks, so a failed page
                // does not leave paging blocked.
                footView.setVisibility(View.GONE);
                loadingMore = false;
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) result.getDatas();
                    //判断result2
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        //判断内部错误
                        if (data.isResult()) {
                            // Kept for the scroll listener, which reads its Table1 paging flag.
                            mDeliveryHisModel = data.getData().getSFA_SyncDown_TMS_Delivery_PS();
                            datas = mDeliveryHisModel.Table;
                            if (datas != null) {
                                // Rows are appended. A load-more response extends the list, and a
                                // fresh search relies on the caller having cleared showData.
                                showData.addAll(datas);
                            }
                            // The check is on the accumulated list, so an empty later page still
                            // leaves earlier rows on screen. Only an empty first page brings up
                            // the empty view.
                            if (showData != null && showData.size() > 0) {
                                lvContent.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                lvContent.setVisibility(View.GONE);
                            }
                            // When data.isResult() is false, the list is left as it was and the
                            // server's message is shown.
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Wires the refresh, keyword, drawer, date, vehicle and user controls, the drawer buttons, and
     * the list's paging and item clicks. Only refresh, keyword changes and the two drawer buttons
     * reload the list. Picking dates, vehicles or users only stages filters for the next request.
     */
    private void setListener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh follows the fresh-search order, without the loading display.
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(false);
                // The spinner is stopped by a fixed 1500 ms timer, not by the response, so it can
                // disappear before or after the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open drawer is closed first so the keyword page opens over the list.
                if (drawerLayout != null) {
                    if (drawerLayout.isDrawerOpen()) {
                        drawerLayout.closeDrawer();
                    }
                }
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle args = new Bundle();
                args.putBoolean("isWhite", true);
                args.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                args.putString("moduleId", "lspsd");
                // The current keyword is passed so the search page can start from it. The answer
                // comes back under 1001 with result code 100.
                openPageForResult(keySearchMain, args, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the keyword reloads at once, unlike the drawer filters, which wait for
                // the sure button.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button toggles the drawer, and back() also closes it when it is open.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }

            }
        });
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date deselects all three preset chips and shows the custom range
                // as "start 至 end" in tvDateRange. The list is not reloaded until the sure button
                // is tapped.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String str = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        String endTime = tvEndTime.getText().toString();
                        tvStartTime.setText(str);
                        for (int i = 0; i < 3; i++) {
                            View rl1 = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            rl1.setTag(false);
                            setState(rl1, false, 2);
                        }
                        tvDateRange.setText(str + " 至 " + endTime);
                    }
                }).build();
                // The picker opens on the date currently shown, parsed with the same yyyy-MM-dd
                // pattern used to write it.
                Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd"));
                pvTime.setDate(calendar);//弹出选择器时以当前显示的日期为选中日期
                pvTime.show();
            }
        });
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker. The end date is written and the range label rebuilt
                // from the current start text.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startTime = tvStartTime.getText().toString();
                        String str = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(str);
                        for (int i = 0; i < 3; i++) {
                            View rl1 = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                            rl1.setTag(false);
                            setState(rl1, false, 2);
                        }
                        tvDateRange.setText(startTime + " 至 " + str);
                    }
                }).build();
                Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd"));
                pvTime.setDate(calendar);//弹出选择器时以当前显示的日期为选中日期
                pvTime.show();
            }
        });
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chooser in single-choice mode with request code 429. The isChecked
                // flags in mVechList let the chooser show the current choice.
                if (mVechList != null && mVechList.size() > 0) {
                    ValueChooseMain valueChooseMain = new ValueChooseMain();
                    Bundle args = new Bundle();
                    args.putBoolean("isWhite", true);
                    args.putString("valueTitle", "选择车辆");
                    args.putSerializable("valueList", (Serializable) mVechList);
                    args.putBoolean("isSingle", true);
                    openPageForResult(valueChooseMain, args, 429);
                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });
        ivVechClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks every vehicle so the chooser next opens with nothing selected. The
                // filter then sends an empty VehID, but only on the next request.
                if (mVechList != null && mVechList.size() > 0) {
                    for (int i = 0; i < mVechList.size(); i++) {
                        BaseValue baseValue = mVechList.get(i);
                        baseValue.isChecked = false;
                    }
                }
                mVechID = "";
                tvVech.setText("");
            }
        });
        tvVech.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon tied to the label, including when the label is set from
                // onActivityResult or by a reset.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivVechClear.setVisibility(View.VISIBLE);
                } else {
                    ivVechClear.setVisibility(View.GONE);
                }
            }
        });


        tvMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current driverList goes to the user page, which returns the new selection
                // and a display string under request code 1218.
                UserListMain userListMain = new UserListMain();
                Bundle args = new Bundle();
                args.putBoolean("isWhite", true);
                args.putSerializable("users", driverList);
                openPageForResult(userListMain, args, 1218);
            }
        });
        ivMakerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list object is emptied rather than replaced, so the next request sends an
                // empty UserStr.
                if (driverList != null) {
                    driverList.clear();
                }
                tvMaker.setText("");
            }
        });
        tvMaker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    ivMakerClear.setVisibility(View.VISIBLE);
                } else {
                    ivMakerClear.setVisibility(View.GONE);
                }
            }
        });
        // Reset restores every default written in onCreateView and initView, clears the keyword
        // and vehicle, and then runs a fresh search.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer();
                tvDateRange.setText(dateStrArray[1]);
                mStatus = 0;
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                for (int i = 0; i < 3; i++) {
                    View rl1 = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                    // Preset index 1 is reselected to match the seven-day dates written above.
                    if (i == 1) {
                        rl1.setTag(true);
                    } else {
                        rl1.setTag(false);
                    }
                    setState(rl1, (boolean) rl1.getTag(), 2);
                }
                for (int i = 0; i < 6; i++) {
                    View rl1 = root.findViewById(AppR.getId("rlDdzt" + (i + 1)));
                    // Status chip index 0 is reselected to match mStatus 0, set above.
                    if (i == 0) {
                        rl1.setTag(true);
                    } else {
                        rl1.setTag(false);
                    }
                    setState(rl1, (boolean) rl1.getTag(), 2);
                }
                mVechID = "";
                tvVech.setText("");
                if (mVechList != null && mVechList.size() > 0) {
                    for (int i = 0; i < mVechList.size(); i++) {
                        BaseValue baseValue = mVechList.get(i);
                        baseValue.isChecked = false;
                    }
                }
                // driverList is rebuilt with only the logged-in user, as in initView, and not
                // cleared in place.
                driverList = new ArrayList<>();
                SyncDown_SFA_SyncDown_GetUser_Dept driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
                driver.isChecked = true;
                driver.setUserid(TrSetData.USER_ID);
                driverList.add(driver);
                tvMaker.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
                tvKey.setText("");
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the staged drawer filters with a fresh search: page 1 and an empty list
                // before initData.
                drawerLayout.closeDrawer();
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows there is nothing to page from. This also covers the empty state
                // before the first response.
                if (lvContent.getCount() == 0) {
                    return;
                }
                // Fires once the last row is visible. onScroll keeps firing while it stays
                // visible, which is why loadingMore guards the request.
                if (lvContent.getLastVisiblePosition() >= lvContent.getCount() - 1) {
                    // A new page is requested only when no page is loading and the first Table1
                    // row of the last response has IsLastPage equal to 1.
                    if (!loadingMore && mDeliveryHisModel != null && mDeliveryHisModel.Table1 != null && mDeliveryHisModel.Table1.get(0).IsLastPage == 1) {
                        //是否是最后一页
                        footView.setVisibility(View.VISIBLE);
                        // pageIndex goes up before the request, for example from 1 to 2, and
                        // loadingMore blocks further requests until initData's response clears it.
                        pageIndex++;
                        loadingMore = true;
                        // Scrolls to the end so the loading footer, just made visible, is not
                        // hidden below the list.
                        lvContent.setSelection(lvContent.getCount());
                        initData(false);
                    }
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index showData directly, since the adapter maps rows one to one. A
                // RESULT_OK answer under 110 triggers a fresh search.
                PsglDetail psglDetail = new PsglDetail();
                Bundle args = new Bundle();
                args.putBoolean("isWhite", true);
                args.putInt("status", showData.get(position).Status);
                args.putString("deliveryId", showData.get(position).DeliveryID);
                args.putInt("type", type);
                openPageForResult(psglDetail, args, 110);
            }
        });
    }

    /**
     * 设置筛选按钮的选中/未选中样式
     */
    private void setState(View view, boolean bselect, int mlevel) {
        // Both values of mlevel pick the same drawable, so only bselect changes the look: white
        // text on shape_filter_round2 when selected, the describe colour on shape_filter_round3
        // otherwise.
        TextView tv = (TextView) view.findViewWithTag("text");
        if (bselect) {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (mlevel == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (mlevel == 1) {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Status bar mode 2 is set again when a sub-page returns, as in onActivityCreated.
        Utils.initStatusBar(manageActivity, 2, false);
        // Each reload branch resets paging and clears rows before
        // calling initData.
        if (requestCode == 1217 && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            //获取返回数据
            String users = data.getStringExtra("driverNameStr");
            // A new user choice updates the label and driverList only. The list reloads when the
            // filters are applied.
            tvMaker.setText(StrUtil.nullToStr(users));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 1001 && resultCode == 100) {
            //获取返回数据
            String state = data.getStringExtra("keyValue");
            // A keyword result reloads at once, and the clear icon shows only for a non-empty
            // keyword.
            tvKey.setText(StrUtil.nullToStr(state));
            if (!TextUtils.isEmpty(state)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            pageIndex = 1;
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 429 && resultCode == Activity.RESULT_OK) {
            //获取返回数据
            mVechList = (List<BaseValue>) data.getSerializableExtra("valueList");
            // The first checked entry wins. For example, with A unchecked and B checked, mVechID
            // becomes B's id, the label B's name, and the loop stops. If none is checked, mVechID
            // ends empty and the label blank.
            String vechName = "";
            for (int i = 0; i < mVechList.size(); i++) {
                BaseValue baseValue = mVechList.get(i);
                if (baseValue.isChecked) {
                    mVechID = baseValue.id;
                    vechName = baseValue.name;
                    break;
                } else {
                    mVechID = "";
                }
            }
            tvVech.setText(vechName);
        }
        // The superclass call comes after the branches, so it sees the fields as already updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // Back closes an open drawer first. Only with the drawer closed does it leave the page.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    /**
     * Renders showData directly. A position here is the same index the item click listener uses.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (showData == null) {
                return 0;
            }
            return showData.size();
        }

        @Override
        public Object getItem(int position) {
            return showData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the view tag, so the child lookups run only
            // when a row is inflated.
            if (convertView == null) {

                convertView = View.inflate(manageActivity, R.layout.ps_order_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvDeliveryNo = (TextView) convertView.findViewById(R.id.tvDeliveryNo);
                viewHolder.tvDriver = (TextView) convertView.findViewById(R.id.tvDriver);
                viewHolder.tvVech = (TextView) convertView.findViewById(R.id.tvVech);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                viewHolder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DeliveryModel deliveryModel = showData.get(position);
            viewHolder.tvDeliveryNo.setText(StrUtil.nullToStr(deliveryModel.DeliveryCode));
            // These codes are the same values listen2 sends as the status filter.
            switch (deliveryModel.Status) {
                //状态：0 全部 1 保存单 2 待配送 3 配送中 4 已配送 9 失效单
                case 1:
                    viewHolder.ivState.setImageResource(R.drawable.icon_state_save);
                    break;
                case 2:
                    viewHolder.ivState.setImageResource(R.drawable.icon_state_dps);
                    break;
                case 3:
                    viewHolder.ivState.setImageResource(R.drawable.icon_state_psz);
                    break;
                case 4:
                    viewHolder.ivState.setImageResource(R.drawable.icon_state_yps);
                    break;
                case 9:
                    viewHolder.ivState.setImageResource(R.drawable.icon_state_invalid);
                    break;
            }
            viewHolder.tvDriver.setText(StrUtil.nullToStr(deliveryModel.Name));
            viewHolder.tvVech.setText(StrUtil.nullToStr(deliveryModel.VehName));
            viewHolder.tvDate.setText(StrUtil.nullToStr(deliveryModel.DeliveryDate));
            viewHolder.tvNum.setText(StrUtil.nullToStr(Integer.valueOf(deliveryModel.SumOrder)));
            return convertView;
        }

        private class ViewHolder {
            TextView tvDeliveryNo;
            TextView tvDriver;
            TextView tvVech;
            TextView tvDate;
            TextView tvNum;
            ImageView ivState;
        }
    }


    /**
     * Sets status bar mode 2 while this page is shown. onDestroyView switches back to mode 1.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 2, false);
    }

    @Override
    public void onDestroyView() {
        // Mode 1 is set before the superclass tears the view down.
        Utils.initStatusBar(manageActivity, 1, false);
        super.onDestroyView();
    }

    /**
     * Handles the preset date chips. The tapped chip's tag is flipped, and whatever its new state,
     * the dates are set to its preset. Every other chip is deselected. Nothing reloads until the
     * sure button.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean mselect = !(boolean) v.getTag();
            v.setTag(mselect);
            setState(v, mselect, 2);
            for (int i = 0; i < 3; i++) {
                View rl1 = root.findViewById(AppR.getId("rlDate" + (i + 1)));
                if (v.getId() == rl1.getId()) {
                    if (i == 0) {
                        // Index 0 puts both start and end at today.
                        String startTime = DateUtil.getDateStr("yyyy-MM-dd");
                        String endTime = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        tvEndTime.setText(endTime);
                    } else if (i == 1) {
                        // Index 1 covers seven days ending today, the same as the default in
                        // initView.
                        String startTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd");
                        String endTime = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        tvEndTime.setText(endTime);
                    } else if (i == 2) {
                        // Index 2 starts at today minus 29, giving thirty days including today.
                        // For example, day 30 gives a start of day 1.
                        String startTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
                        String endTime = DateUtil.getDateStr("yyyy-MM-dd");
                        tvStartTime.setText(startTime);
                        tvEndTime.setText(endTime);
                    }
                    // The label is the preset text, which replaces any custom "start 至 end" range
                    // left by the pickers.
                    tvDateRange.setText(dateStrArray[i]);
                } else {
                    rl1.setTag(false);
                    setState(rl1, false, 2);
                }
            }

        }
    };

    /**
     * Handles the status chips. The tapped chip always ends selected, because the loop overwrites
     * its flipped tag with true, so one status chip stays selected. No reload happens until the
     * sure button.
     */
    private View.OnClickListener listen2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean mselect = !(boolean) v.getTag();
            v.setTag(mselect);
            setState(v, mselect, 2);
            for (int i = 0; i < 6; i++) {
                View rl1 = root.findViewById(AppR.getId("rlDdzt" + (i + 1)));
                if (v.getId() == rl1.getId()) {
                    rl1.setTag(true);
                    setState(rl1, true, 2);
                    // Chip index i gives mStatus i, except the sixth chip, which gives 9. For
                    // example, tapping rlDdzt3 gives i of 2 and so mStatus 2.
                    if (i == 5) {
                        mStatus = 9;
                    } else {
                        mStatus = i;
                    }
                } else {
                    rl1.setTag(false);
                    setState(rl1, false, 2);
                }
            }
        }
    };
}
