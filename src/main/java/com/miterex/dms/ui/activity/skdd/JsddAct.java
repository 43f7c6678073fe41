/*
 * Lists one customer's documents that still carry an outstanding amount (NoCheckCost), lets the
 * user filter them by date range, users and keyword, pick rows and edit the amount for each, then
 * hands the picked rows to LjskAct. initView reads the intent extras and config and binds views,
 * then runs initFilter, initData and listener in that order. initData posts a query for
 * SFA_Order_Header_Pay20 and rebuilds the list from the reply. Row callbacks update showData and
 * selectMap, which is keyed by ARAPID, and freshTotal recomputes the count, select-all icon and
 * signed total from them. commitData checks each amount against its outstanding value and builds
 * the Order list sent on.
 */
package com.miterex.dms.ui.activity.skdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.JsddData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 收款订单页面
 */
public class JsddAct extends HzBaseActivity {

    //header
    private ImageView ivBack;
    /**
     * Holds the search keyword, which initData sends as arapcode; it is set only from the
     * KeySearchMainAct result or cleared by ivClear.
     */
    private TextView tvKey;
    /**
     * Filter drawer; while it is open the bottom selection bar llCheck is hidden by the drawer
     * listener.
     */
    private VerticalDrawerLayout drawerLayout;
    private ImageView ivClear;

    //bottom
    private LinearLayout llCheck;
    private LinearLayout llSelectAll;
    private ImageView ivSelectAll;
    private TextView tvOrderNum;
    private TextView tvTotalAmount;
    private TextView tvDateRange;
    private LinearLayout llFilter;
    private ListView listView;
    private View emptyView;
    /**
     * Mirrors the select-all icon; freshTotal recomputes it from the selection count after every
     * change.
     */
    private boolean isCheckAll;
    /**
     * Read from the intent with default true; false hides the commit button in initView.
     */
    private boolean isEditFlag;
    /**
     * True only when the config value isAPPAllowToPay is exactly "1"; when false, commitData
     * refuses a negative total.
     */
    private boolean isAPPAllowToPay;
    private BaseListAdapter<JsddData> contentAdapter;
    /**
     * Reassigned to the list from each successful reply in initData, so positions held by row view
     * holders index into the current list.
     */
    private List<JsddData> showData = new ArrayList<>();
    /**
     * Rebuilt from scratch by each commitData call and passed to LjskAct as the orderList extra.
     */
    private List<Order> orderList = new ArrayList<>();
    /**
     * Selected rows keyed by ARAPID, so the same document can be counted only once however often
     * it is checked.
     */
    private HashMap<String, JsddData> selectMap;
    private TextView tvCommit;

    //filter
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvUser;
    private TextView tvCz;
    private TextView tvSure;
    /**
     * Users picked in UserListMainAct; initData joins their user ids with commas into UserStr.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    /**
     * Three preset labels whose order matches the views date_select1, date_select2 and
     * date_select3.
     */
    private String[] dateTypeStrs;
    /**
     * Customer passed in the intent under data; its CustomerID scopes the query, and the object is
     * forwarded to LjskAct.
     */
    private CustomerData data;
    /**
     * Bound in listener() rather than initView; freshTotal writes the row count into it.
     */
    private TextView tvPageInfo;

    @Override
    public int getLayoutId() {
        return R.layout.jsdd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied here and applied again after results from sub-screens in
        // onActivityResult.
        Utils.initStatusBar(activity, 2, false);

    }

    /**
     * Restores default filters: the third preset (one year) is marked selected, the start is today
     * minus one year, the end is today and the user list is emptied. Runs on first display and
     * from the reset button; it does not reload the list.
     */
    private void initFilter() {
        // Preset views are found by the names date_select1 to date_select3; each view's tag holds
        // a Boolean selected flag that dateListen and setState read.
        for (int i = 0; i < 3; i++) {
            View view = findViewById(AppR.getId("date_select" + (i + 1)));
            if (i == 2) {
                view.setTag(true);
            } else {
                view.setTag(false);
            }
            // The tag was set just above, so the cast to boolean cannot meet a null here.
            setState(view, (boolean) view.getTag(), 2);
            view.setOnClickListener(dateListen);
        }

        // Calendar.add with YEAR steps back one calendar year from today, matching the third
        // preset in dateListen.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        tvStartTime.setText(DateUtil.getDateStr(c.getTime(), "yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvDateRange.setText(dateTypeStrs[2]);

        // A fresh empty list means the next query sends an empty UserStr, so no user filter
        // applies.
        driverList = new ArrayList<>();
        tvUser.setText("");
    }

    /**
     * Toggles the clicked preset and clears the other two; the range fields and label are set from
     * the clicked preset whether the click turned it on or off.
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = (boolean) v.getTag();
            selected = !selected;
            v.setTag(selected);
            setState(v, selected, 2);
            for (int i = 0; i < 3; i++) {
                View p = findViewById(AppR.getId("date_select" + (i + 1)));
                //这行主要判断当前点击的view
                if (v.getId() != p.getId()) {
                    p.setTag(false);
                    setState(p, false, 2);
                } else {
                    // Loop index i matches both the view number minus one and the label position
                    // in dateTypeStrs.
                    tvDateRange.setText(dateTypeStrs[i]);
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    if (i == 0) {
                        // Preset 0 gives a range of today to today.
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        // Preset 1 starts 30 days before today, counted with DateUtil.addDay.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -30), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        // Preset 2 starts one calendar year before today, the same default
                        // initFilter uses.
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.YEAR, -1);
                        tvStartTime.setText(DateUtil.getDateStr(c.getTime(), "yyyy-MM-dd"));
                    }
                }
            }
        }
    };

    /**
     * Finds the child view tagged "text" inside a preset and paints it white on the selected
     * shape, or in the describe colour on the plain shape. Every caller in this class passes 2 for
     * type.
     */
    private void setState(View view, boolean selected, int type) {
        TextView textView = view.findViewWithTag("text");
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Wires every click, picker and drawer handler; initView calls it once, after the views are
     * bound and the first load has been started.
     */
    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawer is closed before the search screen opens so the list is visible on
                // return.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                // Request 1001 with moduleId jsdd; onActivityResult applies the keyword only when
                // the result code is 100.
                bundle.putString("moduleId", "jsdd");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the keyword empties the list at once and reloads with an empty key;
                // date and user filters stay as they were.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }
                if (showData != null) {
                    showData.clear();
                    if (contentAdapter != null) {
                        contentAdapter.notifyDataSetChanged();
                    }
                }
                initData();
            }
        });
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, then pushes the new value into every row and adds or
                // removes it from selectMap by ARAPID; payAmount values are left untouched.
                setCheckAll(!isCheckAll);
                if (showData != null && showData.size() > 0) {
                    for (int i = 0; i < showData.size(); i++) {
                        JsddData bean = showData.get(i);
                        bean.isCheck = isCheckAll;
                        if (bean.isCheck) {
                            selectMap.put(bean.getARAPID(), bean);
                        } else {
                            selectMap.remove(bean.getARAPID());
                        }
                    }
                }
                if (contentAdapter != null) {
                    contentAdapter.notifyDataSetChanged();
                }
                // freshTotal recomputes isCheckAll from counts, so the flag and icon end up
                // matching the real selection.
                freshTotal();
            }
        });

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same control both opens and closes the filter drawer.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        // freshTotal uses this view, so it must be bound before any total refresh reaches it.
        tvPageInfo = findViewById(R.id.tvPageInfo);

        //开始时间
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked start date clears all three presets because the range is now custom,
                // and the label becomes start + "至" + end.
                TimePickerView pickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvStartTime.setText(dateStr);
                        for (int i = 0; i < 3; i++) {
                            View p = findViewById(AppR.getId("date_select" + (i + 1)));
                            p.setTag(false);
                            setState(p, false, 2);
                        }
                        String startStr = dateStr;
                        String endStr = tvEndTime.getText().toString();
                        tvDateRange.setText(startStr + "至" + endStr);
                    }
                }).build();
                // The picker opens on the current start date, parsed back from the yyyy-MM-dd text
                // in the field.
                pickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pickerView.show();
            }
        });
        //结束时间
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker: the end date is written, presets are cleared and the
                // label is rebuilt from both fields.
                TimePickerView pickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(dateStr);
                        for (int i = 0; i < 3; i++) {
                            View p = findViewById(AppR.getId("date_select" + (i + 1)));
                            p.setTag(false);
                            setState(p, false, 2);
                        }
                        String startStr = tvStartTime.getText().toString();
                        String endStr = dateStr;
                        tvDateRange.setText(startStr + "至" + endStr);
                    }
                }).build();
                pickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pickerView.show();
            }
        });

        //选择人员
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current driverList goes out under users; a RESULT_OK reply to request 1218
                // replaces it in onActivityResult.
                Intent intent = new Intent(activity, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putSerializable("users", driverList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1218);
            }
        });
        //重置
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only restores the filter fields; the list keeps its rows until the confirm
                // button triggers initData.
                initFilter();
            }
        });
        //确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the drawer, empties the visible list and reloads with whatever
                // the filter fields now hold.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                if (showData != null) {
                    showData.clear();
                    if (contentAdapter != null) {
                        contentAdapter.notifyDataSetChanged();
                    }
                }
                initData();
            }
        });
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_queding, tvCommit, null);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        // INVISIBLE, not GONE, hides the bottom bar while the drawer is open without giving its
        // space to other views.
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                llCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                llCheck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Updates only the flag and icon; callers must change the rows and selectMap themselves.
     */
    private void setCheckAll(boolean checkAll) {
        isCheckAll = checkAll;
        if (isCheckAll) {
            ivSelectAll.setImageResource(R.drawable.check_slect_zhong);
        } else {
            ivSelectAll.setImageResource(R.drawable.check_slect_gray);
        }
    }

    /**
     * Validates every selected row and turns it into an Order with a signed CurCheckCost. The
     * first row whose amount exceeds its outstanding value aborts with a toast and nothing is
     * launched.
     */
    private void commitData() {
        if (selectMap == null || selectMap.size() == 0) {
            Toast.makeText(activity, "请至少选择一张单据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing first means an Order list left partly built by an earlier aborted call is never
        // sent.
        if (orderList != null) {
            orderList.clear();
        }

        double totalPrice = 0.0D;
        // HashMap iteration order is unspecified, so both the row reported on failure and the
        // order of orderList follow no fixed sequence.
        for (Iterator iterator = selectMap.values().iterator(); iterator.hasNext(); ) {
            JsddData bean = (JsddData) iterator.next();
            double noCheckCost = StrUtil.nullToDouble(bean.getNoCheckCost());
            // A negative outstanding value is compared by magnitude: with NoCheckCost -50, a
            // payAmount of 60 is rejected while 30 passes.
            if (noCheckCost < 0d) {
                if (bean.payAmount > Math.abs(noCheckCost)) {
                    Toast.makeText(activity, StrUtil.nullToStr(bean.getARAPCode()) + getString(R.string.hxbndywhxdz), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // A positive outstanding value caps the amount directly: with NoCheckCost 100, a
                // payAmount of 120 is rejected.
                if (bean.payAmount > noCheckCost) {
                    Toast.makeText(activity, getString(R.string.hxbndywhxdz), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Order order = new Order();
            order.OrderID = bean.getARAPID();
            double tmpAmount = bean.payAmount;
            // payAmount is always entered as a positive figure, so the sign of NoCheckCost is
            // restored here; -50 outstanding with 30 entered gives CurCheckCost -30.
            order.CurCheckCost = noCheckCost < 0d ? -tmpAmount : tmpAmount;
            // The total is the signed sum; rows of +100 and -30 give 70.
            totalPrice += order.CurCheckCost;
            orderList.add(order);
        }
        //无付款权限时合计金额不能为负数
        if (!isAPPAllowToPay && totalPrice < 0.0) {
            DialogUtil.showToast("此用户无付款权限");
        } else {
            Intent intent = new Intent(activity, LjskAct.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isWhite", true);
            bundle.putSerializable("data", data);
            bundle.putSerializable("orderList", (Serializable) orderList);
            bundle.putBoolean("isJsdd", true);
            // The total travels as text with two decimals, so 70 becomes "70.00"; request 22
            // returning RESULT_OK closes this screen.
            bundle.putString("totalPrice", new DecimalFormat("0.00").format(totalPrice));
            bundle.putInt("type", 3);
            intent.putExtras(bundle);
            startActivityForResult(intent, 22);
        }
    }


    @Override
    public void initView() {
        // Intent extras and config are read before any view work because initFilter, initData and
        // listener depend on them.
        isEditFlag = getIntent().getBooleanExtra("isEditFlag", true);
        isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
        data = (CustomerData) getIntent().getSerializableExtra("data");
        // Label order must stay aligned with the preset views date_select1 to date_select3.
        dateTypeStrs = new String[]{getResources().getString(R.string.filter_jsdd_date1),
                getResources().getString(R.string.filter_jsdd_date2),
                getResources().getString(R.string.filter_jsdd_date3)};

        // Both collections exist before initData runs, since freshTotal and the reply handler read
        // selectMap.
        selectMap = new HashMap<String, JsddData>();
        orderList = new ArrayList<Order>();

        ivBack = findViewById(R.id.ivBack);
        tvKey = findViewById(R.id.tvKey);
        ivClear = findViewById(R.id.ivClear);

        llCheck = findViewById(R.id.llCheck);
        llSelectAll = findViewById(R.id.llCheckAll);
        ivSelectAll = findViewById(R.id.ivSelect);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvDateRange = findViewById(R.id.tvDateRange);
        llFilter = findViewById(R.id.llFilter);

        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        tvCommit = findViewById(R.id.tvCommit);

        drawerLayout = findViewById(R.id.drawerlayout);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvUser = findViewById(R.id.tvUser);
        tvCz = findViewById(R.id.tvCz);
        tvSure = findViewById(R.id.tvSure);

        // In read-only mode the commit button is removed; rows can still be checked.
        if (!isEditFlag) {
            tvCommit.setVisibility(View.GONE);
        }
        // initFilter fills the date fields that initData reads, so it must run first.
        initFilter();
        initData();
        listener();
    }

    //默认显示集合
    private void initData() {
        // Builds the query from the texts on screen, so the filter fields must already hold
        // yyyy-MM-dd dates when this runs.
        String key = tvKey.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String userStr = "";
        // User ids are joined with commas: ids a and b give "a,b"; an empty or null list sends "".
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    userStr += driverList.get(i).getUserid();
                } else {
                    userStr += "," + driverList.get(i).getUserid();
                }
            }
        }
        String myURL = DMSGlobalService.getAPIPageDownload(activity);


        // data must be non-null here, since its CustomerID is read while building the request.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_Order_Header_Pay20")
                        .addParams("CustID", data.CustomerID)
                        .addParams("fttime", StrUtil.nullToStr(startTime))
                        .addParams("endtime", StrUtil.nullToStr(endTime))
                        .addParams("UserStr", userStr)
                        .addParams("arapcode", StrUtil.nullToStr(key))
        });
        Gson gson = new GsonBuilder().create();
        String param = gson.toJson(reqModel);
        Log.i("ok", "body:" + param);
        // Only the processing callback does work; the reply is parsed there and the list rebuilt.
        DMSAsynTask.create(activity).addLoginComm().setParameter(myURL).setParameterBody(param).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Three checks run in turn: transport success, result.isResult2 and the reply's
                // own result flag. Any failure shows a toast and leaves the list as it was.
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (result.isResult2()) {
                        if (resModel.isResult()) {
                            BaseModel model = resModel.getData();
                            // A fresh adapter is built on every load with the new list and the
                            // shared row binder.
                            showData = model.getSFA_Order_Header_Pay20();
                            if (showData != null && showData.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                contentAdapter = new BaseListAdapter<JsddData>(activity);
                                contentAdapter.setDatas(showData);
                                contentAdapter.setOnGetView(onGetView);
                                listView.setAdapter(contentAdapter);

                                // This keeps the selection across reloads. Only ARAPIDs present in
                                // the new response stay selected, and any others are dropped when
                                // tempMap is cleared. The map holds the new row, so totals and
                                // commit read the payAmount the row shows.
                                HashMap<String, JsddData> tempMap = selectMap;
                                selectMap = new HashMap<String, JsddData>();
                                for (int i = 0; i < showData.size(); i++) {
                                    JsddData bean = showData.get(i);
                                    JsddData tempBean = tempMap.get(bean.getARAPID());
                                    if (tempBean != null) {
                                        bean.isCheck = true;
                                        selectMap.put(bean.getARAPID(), bean);
                                    }
                                    // payAmount is reset to the magnitude of NoCheckCost on every
                                    // load, so an edited amount does not survive a reload even
                                    // when its row stays selected; -80 outstanding gives 80.
                                    if (StrUtil.nullToDouble(bean.getNoCheckCost()) >= 0d) {
                                        bean.payAmount = StrUtil.nullToDouble(bean.getNoCheckCost());
                                    } else {
                                        bean.payAmount = Math.abs(StrUtil.nullToDouble(bean.getNoCheckCost()));
                                    }
                                }
                                tempMap.clear();
                            } else {
                                // An empty or missing reply drops the whole selection and shows
                                // the empty view in place of the list.
                                selectMap.clear();
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Runs after both branches so the count, icon and total match the new
                            // data.
                            freshTotal();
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
        }).execute("");
    }

    /**
     * Refreshes the row count, the select-all state, the selected count and the signed total from
     * showData and selectMap.
     */
    private void freshTotal() {
        tvPageInfo.setText("共" + (showData != null ? showData.size() : 0) + "单");
        if (showData != null && showData.size() > 0) {
            // Select-all shows as on only when every listed row is in selectMap; with no rows it
            // is always off.
            if (selectMap.size() < showData.size()) {
                isCheckAll = false;
                ivSelectAll.setImageResource(R.drawable.check_slect_gray);
            } else {
                isCheckAll = true;
                ivSelectAll.setImageResource(R.drawable.check_slect_zhong);
            }
        } else {
            isCheckAll = false;
            ivSelectAll.setImageResource(R.drawable.check_slect_gray);
        }
        tvOrderNum.setText(StrUtil.nullToStr(selectMap.size()));
        double totalAmount = 0d;
        Iterator<JsddData> iterator = selectMap.values().iterator();
        while (iterator.hasNext()) {
            JsddData bean = iterator.next();
            // Same sign rule as commitData: a row with NoCheckCost -50 and payAmount 20
            // contributes -20 to the total.
            totalAmount += StrUtil.nullToDouble(bean.getNoCheckCost()) < 0 ? -bean.payAmount : bean.payAmount;
        }
        tvTotalAmount.setText("¥" + StrUtil.num2thousand00(totalAmount));
    }


    /**
     * Binds one list row, reusing the holder stored in a recycled view's tag, and attaches fresh
     * click and edit handlers for the row being shown.
     */
    private BaseListAdapter.OnGetView<JsddData> onGetView = new BaseListAdapter.OnGetView<JsddData>() {
        @Override
        public View onGetView(Context context, final int position, final JsddData item, View convertView) {
            ContentViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_order_jsdd_item, null);
                holder = new ContentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }
            // The position is stored before any text is set because the text watcher looks up its
            // row through it.
            holder.setPos(position);
            holder.tvCustName.setVisibility(View.GONE);
            holder.llOrderCode.setVisibility(View.GONE);
            holder.tvPrintNum.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.llOrderCode1.setVisibility(View.VISIBLE);
            holder.tvOrderCode.setText(StrUtil.nullToStr(item.getOrderNo()));

            DMSImg.create().loadImage(activity, holder.ivCustIcon,
                    R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(item.getBigIcon()));
            if (TextUtils.isEmpty(item.billtype)) {
                holder.tvOrderType.setVisibility(View.GONE);
            } else {
                holder.tvOrderType.setVisibility(View.VISIBLE);
                holder.tvOrderType.setText(StrUtil.nullToStr(item.billtype));
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(item.getProductNum()) + "");
            holder.tvMaterTotal.setText(StrUtil.nullToStr(item.getQTY()) + "");
            holder.tvMaterAmount.setText("¥" + StrUtil.num2thousand00(item.getTotalPrice()));

            holder.tvCreateTitle.setText("制单信息: ");
            holder.tvOrderUser.setText(StrUtil.nullToStr(item.ocreateuser));
            holder.tvOrderTime.setText(StrUtil.nullToStr(item.ocreatetime));
            holder.llNoPayAmount.setVisibility(View.VISIBLE);
            holder.tvNoPayAmount.setText("¥" + StrUtil.num2thousand00(item.getNoCheckCost()) + "");
            if (isEditFlag) {
                holder.llNoCheck.setVisibility(View.VISIBLE);
            }
            if (item.isCheck) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            // Setting this text fires the watcher still attached from the previous bind; since
            // setPos already ran, it writes this row's own amount back to this row and refreshes
            // the totals.
            holder.etNoCheck.setText(StrUtil.nullToStr(item.payAmount));
            // tvFu is shown only for rows whose outstanding value is negative, so the positive
            // amount in the box is read as the opposite direction.
            if (StrUtil.nullToDouble(item.getNoCheckCost()) >= 0d) {
                holder.tvFu.setVisibility(View.GONE);
            } else {
                holder.tvFu.setVisibility(View.VISIBLE);
            }
            // Toggles the row and keeps selectMap in step; a main row, one with an empty porderid,
            // carries its child rows with it. Checking a child never changes its parent.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isCheck = !item.isCheck;
                    if (item.isCheck) {
                        selectMap.put(item.getARAPID(), item);
                        //主单选中时，关联选中其子单
                        if (TextUtils.isEmpty(item.porderid)) {
                            for (int i = 0; i < showData.size(); i++) {
                                JsddData bean = showData.get(i);
                                // A child is matched when its porderid equals the main row's
                                // OrderID, not its ARAPID.
                                if (bean.porderid != null && bean.porderid.equals(item.getOrderID())) {
                                    bean.isCheck = true;
                                    selectMap.put(bean.getARAPID(), bean);
                                }
                            }
                        }
                    } else {
                        selectMap.remove(item.getARAPID());
                        //主单取消时，关联取消其子单
                        if (TextUtils.isEmpty(item.porderid)) {
                            for (int i = 0; i < showData.size(); i++) {
                                JsddData bean = showData.get(i);
                                if (bean.porderid != null && bean.porderid.equals(item.getOrderID())) {
                                    bean.isCheck = false;
                                    selectMap.remove(bean.getARAPID());
                                }
                            }
                        }
                    }
                    // The full list is redrawn because cascaded child rows may sit in other
                    // positions.
                    contentAdapter.notifyDataSetChanged();
                    freshTotal();
                }
            });
            //跳转订单详情
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the ARAPID under the key no.
                    bundle.putString("no", item.getARAPID());
                    bundle.putInt("txtTop", 20);
                    bundle.putBoolean("isBtnGone", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.tvExpireDate.setText(StrUtil.nullToStr(item.expireDate));
            // Only isExpire equal to 1 marks the row as expired; any other value shows the normal
            // colour.
            if (item.isExpire == 1) {
                holder.tvExpireDate.setTextColor(getResources().getColor(R.color.is_expire_color));
                holder.tvIsExpire.setVisibility(View.VISIBLE);
            } else {
                holder.tvExpireDate.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.tvIsExpire.setVisibility(View.GONE);
            }
            setOnListtener(holder);
            return convertView;
        }

        /**
         * 设置监听事件
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The row comes from the holder's current position, so after recycling the
                    // edit goes to the row now shown.
                    int pos = holder.getPos();
                    double payAmount = StrUtil.nullToDouble(s.toString());
                    // The amount is stored on the row and copied to the selected entry with the
                    // same ARAPID, then the totals are refreshed.
                    JsddData bean = showData.get(pos);
                    bean.payAmount = payAmount;
                    if (selectMap != null) {
                        JsddData tempBean = selectMap.get(bean.getARAPID());
                        if (tempBean != null) {
                            tempBean.payAmount = bean.payAmount;
                        }
                    }
                    freshTotal();
                    // Select-all-on-focus is turned off after an edit so later focus does not wipe
                    // the text just typed.
                    holder.etNoCheck.setSelectAllOnFocus(false);
                }
            };

            // Without removing the old watcher, a recycled row would keep several watchers, each
            // writing the same edit again.
            holder.etNoCheck.removeTextChangedListener(holder.textWatcher);
            holder.textWatcher = textWatcher;
            holder.etNoCheck.addTextChangedListener(textWatcher);
            holder.etNoCheck.setOnTouchListener(editOnTouchListener);
        }
    };

    /**
     * On finger up inside an amount box, all text is selected so typing replaces the value;
     * returning false lets normal touch handling continue.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((v instanceof EditText) && event.getAction() == MotionEvent.ACTION_UP) {
                EditText edit = (EditText) v;
                edit.setSelectAllOnFocus(true);
                edit.selectAll();
            }
            return false;
        }
    };

    /**
     * Caches one row's views; textWatcher remembers the attached watcher so it can be removed on
     * rebind, and pos holds the row's current list position.
     */
    public class ContentViewHolder {
        ImageView ivCheck;
        LinearLayout llDetail;
        TextView tvCustName;
        LinearLayout llOrderCode;
        LinearLayout llOrderCode1;
        TextView tvOrderCode;
        ImageView ivCustIcon;
        TextView tvOrderType;
        TextView tvPrintNum;
        TextView tvMaterNum;
        TextView tvMaterTotal;
        TextView tvMaterAmount;
        TextView tvCreateTitle;
        TextView tvOrderUser;
        TextView tvOrderTime;
        LinearLayout llNoPayAmount;
        TextView tvNoPayAmount;
        LinearLayout llNoCheck;
        TextView tvFu;
        EditText etNoCheck;
        TextWatcher textWatcher;
        private int pos;
        TextView tvExpireDate;
        TextView tvIsExpire;

        public ContentViewHolder(View convertView) {
            ivCheck = convertView.findViewById(R.id.ivCheck);
            llDetail = convertView.findViewById(R.id.llDetail);
            tvCustName = convertView.findViewById(R.id.tvCustName);
            llOrderCode = convertView.findViewById(R.id.llOrderCode);
            llOrderCode1 = convertView.findViewById(R.id.llOrderCode1);
            // tvOrderCode is bound to tvOrderCode1, the code field inside llOrderCode1, which
            // onGetView shows while llOrderCode stays hidden.
            tvOrderCode = convertView.findViewById(R.id.tvOrderCode1);
            ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
            tvOrderType = convertView.findViewById(R.id.tvOrderType);
            tvPrintNum = convertView.findViewById(R.id.tvPrintNum);
            tvMaterNum = convertView.findViewById(R.id.tvMaterNum);
            tvMaterTotal = convertView.findViewById(R.id.tvMaterTotal);
            tvMaterAmount = convertView.findViewById(R.id.tvMaterAmount);
            tvCreateTitle = convertView.findViewById(R.id.tvCreateTitle);
            tvOrderUser = convertView.findViewById(R.id.tvOrderUser);
            tvOrderTime = convertView.findViewById(R.id.tvOrderTime);
            llNoPayAmount = convertView.findViewById(R.id.llNoPayAmount);
            tvNoPayAmount = convertView.findViewById(R.id.tvNoPayAmount);
            llNoCheck = convertView.findViewById(R.id.llNoCheck);
            tvFu = convertView.findViewById(R.id.tvFu);
            etNoCheck = convertView.findViewById(R.id.etNoCheck);
            tvExpireDate = convertView.findViewById(R.id.tvExpireDate);
            tvIsExpire = convertView.findViewById(R.id.tvIsExpire);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Back closes an open filter drawer first and leaves the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request 22 with RESULT_OK ends this screen; a user pick (1218, RESULT_OK) only updates the
     * filter; a keyword result (1001, code 100) applies it and reloads. Every other combination,
     * including a cancelled payment or picker, reloads the list.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            Utils.initStatusBar(activity, 2, false);
            // data is read without a null check, so these branches expect the sub-screen to return
            // an Intent.
            String userName = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(userName));
            // The new user list takes effect only on the next load, from confirm or another
            // trigger.
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            // The clear icon is shown only when a non-empty keyword came back.
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (drawerLayout != null) {
                drawerLayout.closeDrawer();
            }
            if (showData != null) {
                showData.clear();
                if (contentAdapter != null) {
                    contentAdapter.notifyDataSetChanged();
                }
            }
            initData();
        } else {
            Utils.initStatusBar(activity, 2, false);
            initData();
        }
    }
}
