/*
 * Shows a filterable, paged list of past orders, returns or recycling orders and lets the user
 * tick several and send them for audit in one request. onCreateView reads the mode from the
 * arguments, sets the title and source-ID filter, selects the "today" date preset and loads the
 * first page through initData. That page's callback appends rows to showData, and a scroll
 * listener fetches further pages. Each row's tick lives in its SFAOrderHeader.isSelect flag.
 * freshOrderNum rebuilds orderIdList from those flags, which batchCheck joins and uploads before
 * reloading page 1. After a successful audit, back returns RESULT_OK to the caller.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment whose fields are shared by the request builder, the response callbacks, the adapter and
 * the click handlers, so state changed in one handler is seen by the others on the main thread.
 */
public class SjddCheck extends BaseFragment {
    private View root;
    /**
     * Rows of the last page returned for order and return modes; they are appended into showData,
     * which is what the list actually displays.
     */
    private List<SFAOrderHeader> datas;

    private CustomerData custoData;
    /**
     * True only when the config value IsShowPrice equals "1"; controls whether each row shows its
     * total-price block.
     */
    private boolean IsShowPrice;
    private View emptyView;
    /**
     * Mode taken from the arguments: 1 for orders, 2 for returns, 7 for recycling; any other value
     * leaves ddStr null and falls into the order branches of the adapter.
     */
    private int titleTop;
    private int orderType;
    private DrawerLayout drawerLayout;
    private ImageView ivShaixuan;
    private ListView lvOrder;
    private EditText etSearch;
    private ImageView ivSearch;
    private View right_lay;
    /**
     * Comma-separated SaleSourceID list sent as the server filter, for example "24,21" in return
     * mode.
     */
    private String ddStr;
    /**
     * One-based page number, sent only in the non-recycling request; every new search, filter
     * change or audit resets it to 1 before clearing showData.
     */
    private int pageIndex = 1;
    private View footView;
    private MyAdapter adapter;
    /**
     * Last order or return response; the first row of its Table1 carries the IsLastPage value the
     * scroll listener checks before asking for another page.
     */
    private OrderHisModel mOrderHisModel;
    /**
     * Set after a successful batch audit; from then on reloads run without a progress display and
     * back() returns RESULT_OK instead of a plain back.
     */
    private boolean isNeedFresh;
    /**
     * Guards against firing several page requests while the list keeps reporting the last row
     * during a scroll; cleared in the response callback.
     */
    private boolean isLoadingPage;

    private CheckBox cbAll;
    private LinearLayout llCbAll;
    private TextView tvOrderNum;
    private TextView tvBatch;
    /**
     * IDs of ticked rows, rebuilt from scratch by freshOrderNum and consumed by batchCheck.
     */
    private ArrayList<String> orderIdList;
    private LinearLayout llBottom;
    private TextView tvUser;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvCancel;
    private TextView tvSure;
    /**
     * Users picked in UserListMain (request 1218); their user IDs are joined into the UserStr
     * filter.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private List<SFAOrderHeader> showData;
    /**
     * Number of date preset buttons, looked up by the ids ddsj_select1 to ddsj_select5.
     */
    private int MaxStateTime = 5;

    /**
     * Registers the simple class name as the page name with the base fragment.
     */
    public SjddCheck() {
        super();
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation; when reused it must be detached from its
        // old parent, otherwise returning it would fail because a view cannot have two parents.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjdd_check, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so touches on blank areas are consumed here
        // and do not reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // Both lists are recreated on every view creation, so the first load after returning to
        // this page starts from an empty list.
        datas = new ArrayList<>();
        showData = new ArrayList<>();
        // getArguments() must be present and carry CustomerData, titleTop and orderType;
        // CustomerData is only passed on to the detail page.
        custoData = (CustomerData) getArguments().getSerializable("CustomerData");
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        titleTop = getArguments().getInt("titleTop");
        orderType = getArguments().getInt("orderType");

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        // Each mode fixes the title and the SaleSourceID filter; the same IDs are mapped back to
        // labels in the adapter.
        if (titleTop == 1) {
            txtTop.setText("历史订单");
            ddStr = "4,6,1";
        } else if (titleTop == 2) {
            txtTop.setText("历史退货单");
            ddStr = "24,21";
        } else if (titleTop == 7) {
            txtTop.setText("历史回收单");
            ddStr = "41,43";
        }


        //2、控件初始化
        initView();
        // 时间段选择，默认选中当天
        for (int i = 0; i < MaxStateTime; i++) {
            View select = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
            select.setOnClickListener(listen1);
            // Only the first preset (today) starts selected, which matches the start and end dates
            // initView set to today; the others get a false tag, because the click handler casts
            // the tag to boolean.
            if (i == 0) {
                select.setTag(true);
                setState(select, true, 2);
            } else {
                select.setTag(false);
            }
        }
        // 3、加载数据：订单数据
        initData(true);
        // 4、监听事件listener
        listener();

        // Paging is installed only outside recycling mode, because the recycling request carries
        // no PageIndex and returns everything at once.
        if (titleTop != 7) {
            lvOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // onScroll also fires on an empty list; returning early avoids treating an
                    // empty list as having reached its last row.
                    if (lvOrder.getCount() == 0) {
                        return;
                    }
                    boolean isLastRow = false;
                    // 判断最后一个可见条目是否是列表的最后一个
                    if (lvOrder.getLastVisiblePosition() >= (lvOrder.getCount() - 1)) {
                        isLastRow = true;
                    }
                    // 加载下一页
                    if (isLastRow && !isLoadingPage && mOrderHisModel != null && mOrderHisModel.Table1 != null && mOrderHisModel.Table1.get(0).IsLastPage == 1) {
                        // 显示表的脚提示
                        footView.setVisibility(View.VISIBLE);
                        isLoadingPage = true;
                        pageIndex++;
                        // Scrolls to the end so the footer loading hint just made visible is on
                        // screen.
                        lvOrder.setSelection(lvOrder.getCount());
                        // 加载数据
                        initData(false);
                    }
                }
            });
        }
        return root;
    }

    /**
     * Binds the list, search box, drawer controls and bottom bar, and defaults both date fields to
     * today in yyyy-MM-dd form.
     */
    private void initView() {
        footView = root.findViewById(R.id.footView);
        ivShaixuan = (ImageView) root.findViewById(R.id.right);
        ivShaixuan.setImageResource(R.drawable.shaixuan_white);
        ivShaixuan.setVisibility(View.VISIBLE);

        drawerLayout = (DrawerLayout) root.findViewById(R.id.drawerlayout);
        lvOrder = (ListView) root.findViewById(R.id.lvOrder);
        etSearch = (EditText) root.findViewById(R.id.edit);
        // The hint mentions several fields, but the typed text is sent only as the CustName
        // parameter in initData.
        etSearch.setHint("客户名称/客户编号/订单编号");
        ivSearch = (ImageView) root.findViewById(R.id.query);
        right_lay = root.findViewById(R.id.end);
        // An empty listener keeps taps on the drawer panel from passing through to the list behind
        // it.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 无数据提示
        emptyView = root.findViewById(R.id.emptyView);
        cbAll = (CheckBox) root.findViewById(R.id.cbAll);
        llCbAll = (LinearLayout) root.findViewById(R.id.llCbAll);
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
        tvBatch = (TextView) root.findViewById(R.id.tvBatch);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvUser = (TextView) root.findViewById(R.id.tvUser);
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvCancel = (TextView) root.findViewById(R.id.tvCancel);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
    }

    /**
     * Builds the request from the current dates, search text and mode and sends it asynchronously;
     * isShow false (used for paging) always hides the progress display.
     */
    private void initData(final boolean isShow) {
        String bgnDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();
        String key = StrUtil.nullToStr(etSearch.getText().toString());
        // Recycling mode posts to the page-download endpoint; the other modes use the
        // download-report endpoint.
        String method = titleTop == 7 ? DMSGlobalService.getAPIPageDownload(manageActivity) : DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel submitData;
        // The recycling request queries SFA_Order_Header_HS with isRecycled 1 and has no paging or
        // user filter.
        if (titleTop == 7) {
            TableModel tableModel = new TableModel("SFA_Order_Header_HS");

            tableModel.addParams("CustName", key);
            tableModel.addParams("Status", "1");
            tableModel.addParams("bgndate", bgnDate);
            tableModel.addParams("enddate", endDate);
            tableModel.addParams("matertypeids", "");
            tableModel.addParams("OrderType", orderType);
            tableModel.addParams("SaleSourceID", ddStr);
            tableModel.addParams("IsPrint", "0,1");
            tableModel.addParams("isRecycled", 1);


            submitData = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        } else {
            // The user filter row is made visible on every non-recycling load, so it stays hidden
            // in recycling mode.
            TextView tvTitleUser = (TextView) root.findViewById(R.id.tvTitleUser);
            LinearLayout llUser = (LinearLayout) root.findViewById(R.id.llUser);
            tvTitleUser.setVisibility(View.VISIBLE);
            llUser.setVisibility(View.VISIBLE);
            String userStr = "";
            // Joins the selected user IDs with commas, for example IDs 12 and 15 give "12,15";
            // with no users selected UserStr is sent empty.
            if (driverList != null && driverList.size() > 0) {
                for (int i = 0; i < driverList.size(); i++) {
                    if (i == 0) {
                        userStr += driverList.get(i).getUserid();
                    } else {
                        userStr += "," + driverList.get(i).getUserid();
                    }
                }
            }

            TableModel tableModel = new TableModel("SFA_Order_Header");

            tableModel.addParams("CustName", key);
            tableModel.addParams("Status", "1");
            tableModel.addParams("bgndate", bgnDate);
            tableModel.addParams("enddate", endDate);
            tableModel.addParams("matertypeids", "");
            tableModel.addParams("OrderType", orderType);
            tableModel.addParams("SaleSourceID", ddStr);
            tableModel.addParams("IsPrint", "0,1");
            tableModel.addParams("UserStr", userStr);
            tableModel.addParams("IsDelivery", 0);
            // pageIndex selects which page the server returns; the rows are appended to the
            // existing showData in the callback.
            tableModel.addParams("PageIndex", pageIndex);


            submitData = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        }

        final Gson gson = new GsonBuilder().create();
        final String submitDataStr = gson.toJson(submitData);
        Log.i("ok", "body：" + submitDataStr);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // The progress display is shown only for a user-started load before any audit; paging and
        // post-audit reloads run silently.
        if (!isShow) {
            task.setShow(false);
        } else {
            if (isNeedFresh) {
                task.setShow(false);
            } else {
                task.setShow(true);
            }
        }
        task.addLoginComm()
                .setParameter(method)
                .setParameterBody(submitDataStr).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // The footer and loading flag are reset first, whatever the outcome, so a failed
                // page request does not block later paging.
                footView.setVisibility(View.GONE);
                isLoadingPage = false;
                if (result.isResult()) {
                    // The raw result is converted with this type, and getDatas() is then cast to
                    // BaseResModel<BaseModel>, so both must describe the same shape.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // baseModel是返回Json对象类
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) result.getDatas();
                    // The result flag is read again after conversion; if it is false, its info
                    // text is shown instead of touching the list.
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (data.isResult()) {
                        BaseModel baseModel2 = data.getData();
                        // Recycling mode replaces showData with the response list, while the other
                        // modes append the page's Table rows; in recycling mode showData can end
                        // up null, which the null checks below and in the adapter allow for.
                        if (titleTop == 7) {
                            showData = baseModel2.getSFA_Order_Header_HS();
                        } else {
                            mOrderHisModel = baseModel2.getSFA_Order_Header();
                            datas = mOrderHisModel.Table;
                            if (datas != null) {
                                showData.addAll(datas);
                            }
                        }
                        // With no rows, the empty hint replaces the bottom batch bar, so audit
                        // cannot be started on an empty list.
                        if (showData == null || showData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.GONE);
                        } else {
                            // A new adapter is attached after every successful response rather
                            // than notifying the previous one.
                            adapter = new MyAdapter();
                            lvOrder.setAdapter(adapter);
                            emptyView.setVisibility(View.GONE);
                            llBottom.setVisibility(View.VISIBLE);
                        }
                        // Runs on both branches so the ticked count and the select-all box match
                        // the rows now held, including rows appended by paging.
                        freshOrderNum();
                    } else {
                        DialogUtil.showToast(data.getErrorMsg());
                    }

                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");

    }

    /**
     * Finds the child tagged "text" inside a preset button and colours it; style 1 picks one pair
     * of round backgrounds, and any other style (every call here passes 2) picks the button
     * backgrounds.
     */
    private void setState(View v, boolean isSelect, int style) {
        TextView text = (TextView) v.findViewWithTag("text");
        if (isSelect) {
            text.setTextColor(getResources().getColor(R.color.white));
            if (style == 1) {
                text.setBackgroundResource(R.drawable.shape_round3);
            } else {
                text.setBackgroundResource(R.drawable.shape_btn_bg);
            }
        } else {
            text.setTextColor(getResources().getColor(R.color.top_bg_color));
            if (style == 1) {
                text.setBackgroundResource(R.drawable.shape_round2);
            } else {
                text.setBackgroundResource(R.drawable.shape_btn_bg1);
            }
        }
    }

    /**
     * Toggles the tapped preset, clears every other preset and writes the matching date range into
     * the start and end fields; the list is not reloaded until search or confirm is tapped.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must already hold a Boolean, which onCreateView and the reset paths set
            // before any tap can happen.
            boolean isSelect = (boolean) v.getTag();
            isSelect = !isSelect;
            v.setTag(isSelect);
            setState(v, isSelect, 2);
            for (int i = 0; i < MaxStateTime; i++) {
                View temp = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                if (v.getId() != temp.getId()) {
                    temp.setTag(false);
                    setState(temp, false, 2);
                } else {
                    // The dates are written whenever the tapped button matches, even when the tap
                    // has just deselected it.
                    if (i == 0) {// 当天
                        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {// 近3天
                        // Going back 2 days gives a three-day range including today, for example
                        // from the 8th to the 10th.
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -2), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 2) {// 近7天
                        // Going back 6 days gives seven days including today, for example from the
                        // 4th to the 10th.
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 3) {// 本月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        //获取本月的第一天
                        Calendar cal_1 = Calendar.getInstance();//获取当前日期
                        // Adding zero months leaves the date unchanged; setting the day to 1 gives
                        // the first of the current month, while the end stays today.
                        cal_1.add(Calendar.MONTH, 0);
                        cal_1.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                        String firstDay = sdf.format(cal_1.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(firstDay));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                    } else if (i == 4) {// 上月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        //获取前月的第一天
                        Calendar cal_1 = Calendar.getInstance();//获取当前日期
                        // Moving back one month and then setting the day to 1 gives the first day
                        // of the previous month, even when today is the 31st.
                        cal_1.add(Calendar.MONTH, -1);
                        cal_1.set(Calendar.DAY_OF_MONTH, 1);//设置为1号
                        String firstDay = sdf.format(cal_1.getTime());
                        tvStartDate.setText(StrUtil.nullToStr(firstDay));


                        //获取前月的最后一天
                        Calendar cale = Calendar.getInstance();
                        cale.add(Calendar.MONTH, -1);
                        // getActualMaximum gives the real length of the previous month, for
                        // example 28 for a February outside a leap year, so the range covers the
                        // whole month.
                        cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String lastDay = sdf.format(cale.getTime());
                        tvEndDate.setText(StrUtil.nullToStr(lastDay));
                    }
                }
            }
        }
    };

    /**
     * Wires the filter drawer, search, select-all, batch audit, filter reset and confirm, user
     * picker and both date pickers.
     */
    private void listener() {
        ivShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // A new search starts again from page 1 and clears the shown rows, so the response
        // replaces the list instead of being appended.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                initData(true);
            }
        });

        // The checkbox itself ignores taps; its surrounding row toggles it and copies the new
        // state into every row's isSelect flag.
        cbAll.setClickable(false);
        llCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbAll.isChecked()) {// 取消全选
                    cbAll.setChecked(false);
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = false;
                        }
                    }
                } else {
                    cbAll.setChecked(true);
                    if (showData != null && showData.size() > 0) {
                        for (int i = 0; i < showData.size(); i++) {
                            showData.get(i).isSelect = true;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Recomputes orderIdList and the count after the flags change.
                freshOrderNum();
            }
        });
        tvBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchCheck();
            }
        });

        // Resets every filter to its default (empty search, today preset, today's dates, no users)
        // and reloads page 1.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                etSearch.setText("");
                // 重置时间段选择，默认选中当天
                for (int i = 0; i < MaxStateTime; i++) {
                    View select = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                    // v is the cancel button, so no preset id matches it and every preset is
                    // cleared; the branch below then re-selects only the first one.
                    if (v.getId() != select.getId()) {
                        select.setTag(false);
                        setState(select, false, 2);
                    }
                    if (i == 0) {
                        select.setTag(true);
                        setState(select, true, 2);
                    } else {
                        select.setTag(false);
                    }
                }

                // An empty list makes the next request send an empty UserStr.
                driverList = new ArrayList<>();
                tvUser.setText("");
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                initData(true);
            }
        });
        // Applies the drawer filters as they stand and reloads from page 1.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                pageIndex = 1;
                if (showData != null) {
                    showData.clear();
                }
                initData(true);
            }
        });
        // Opens the user picker with the current selection; the result comes back through
        // onActivityResult under request code 1218.
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", driverList);
                openPageForResult(userListMain, bundle, 1218);
            }
        });
        LinearLayout llStartDate = (LinearLayout) root.findViewById(R.id.llStartDate);
        llStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date by hand deselects every preset, because the range no longer
                // matches any of them; the list reloads only on confirm or search.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxStateTime; i++) {
                            View select = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                            select.setTag(false);
                            setState(select, false, 2);
                        }
                    }
                }).build();
                // The picker opens on the date currently shown, parsed back with the same
                // yyyy-MM-dd pattern it was written with.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });


        LinearLayout llEndDate = (LinearLayout) root.findViewById(R.id.llEndDate);
        llEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Same as the start date: a manual end date clears all presets.
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxStateTime; i++) {
                            View select = root.findViewById(AppR.getId("ddsj_select" + (i + 1)));
                            select.setTag(false);
                            setState(select, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

    }

    /**
     * Needs orderIdList from freshOrderNum; without a ticked row it shows a toast and sends
     * nothing.
     */
    private void batchCheck() {
        if (orderIdList == null || orderIdList.size() == 0) {
            DialogUtil.showToast("请勾选一张订单");
            return;
        }
        String OrderIDs = "";
        // Joins the IDs with commas and no trailing comma, for example A, B, C give "A,B,C".
        for (int i = 0; i < orderIdList.size(); i++) {
            if (i == orderIdList.size() - 1) {
                OrderIDs += orderIdList.get(i);
            } else {
                OrderIDs += orderIdList.get(i) + ",";
            }
        }
        // The upload body holds one data model naming the Upload_Sales_order_Audit method, whose
        // parameter list has a single map whose OrderID holds all the joined IDs.
        BaseUploadReqModel submitData = new BaseUploadReqModel();
        List list = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("OrderID", OrderIDs);
        list.add(hashMap);
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_Sales_order_Audit");
        model.setParams(list);
        submitData.getUploadData().add(model);
        final Gson gson = new GsonBuilder().create();
        final String submitDataStr = gson.toJson(submitData);
        Log.i("ok", "body：" + submitDataStr);
        String method = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(method)
                .setParameterBody(submitDataStr).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Success needs both result flags; on success isNeedFresh is set before initData,
                // so the reload of page 1 runs without a progress display.
                if (result.isResult()) {
                    if (result.isResult2()) {
                        DialogUtil.showToast("批量审核成功");
                        isNeedFresh = true;
                        pageIndex = 1;
                        if (showData != null) {
                            showData.clear();
                        }
                        initData(true);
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
     * Reads the fragment's showData directly, so whenever the list content changes the adapter
     * must be notified or replaced.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showData == null ? 0 : showData.size();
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
        public View getView(final int position, View conView, ViewGroup parent) {
            // Recycled row views are reused, so every field, listener and checkbox state is set
            // again for the current position.
            View root = conView;
            if (root == null) {
                root = View.inflate(manageActivity, R.layout.sjdd_history_item, null);
            }
            // The total-price block is shown or hidden according to IsShowPrice on every bind.
            LinearLayout llInfo = (LinearLayout) root.findViewById(R.id.llInfo2);
            LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
            if (IsShowPrice) {
                llHj.setVisibility(View.VISIBLE);
            } else {
                llHj.setVisibility(View.GONE);
            }
            final SFAOrderHeader data = showData.get(position);
            TextView tvXxddh = (TextView) root.findViewById(R.id.xxddh);
            tvXxddh.setText(data.getOrderNo());
            TextView tvState = ((TextView) root.findViewById(R.id.state));
            tvState.setText(data.getStatusStr());
            TextView tvCustName = ((TextView) root.findViewById(R.id.cust_name));
            tvCustName.setText(data.getName());
            TextView tvAllPrice = ((TextView) root.findViewById(R.id.tv_allprice));
            tvAllPrice.setText(data.getTotalPrice());
            TextView tvXdrq = ((TextView) root.findViewById(R.id.xdrq));
            tvXdrq.setText(data.getOrderDate());
            TextView tvSpNum = ((TextView) root.findViewById(R.id.sp_num));
            tvSpNum.setText(data.getProductNum() + getString(R.string.spzs)
                    + data.getQTY() + getString(R.string.sps));

            // The number label depends on the mode: the return and recycling texts for modes 2 and
            // 7, and the order text for any other mode.
            TextView tvType = (TextView) root.findViewById(R.id.tvType);
            if (titleTop == 2) {
                tvType.setText(getString(R.string.thdh));
            } else if (titleTop == 7) {
                tvType.setText(getString(R.string.hsdh));
            } else {
                tvType.setText(getString(R.string.xxddh2));
            }

            ImageView icon = (ImageView) root.findViewById(R.id.icon);
            DMSImg.create().loadImage(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.getBigIcon());
            // The order ID stored as the tag is read back in the click handler and passed to the
            // detail page as "no".
            llInfo.setTag(data.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                // Opens the order detail in batch context, passing the mode, order number,
                // customer, source ID and status for the tapped position; request code 1016.
                @Override
                public void onClick(View v) {
                    String no = StrUtil.nullToStr(v.getTag());
                    Bundle bundle = new Bundle();
                    bundle.putString("no", no);
                    bundle.putInt("txtTop", titleTop);
                    bundle.putString("OrderNo", showData.get(position).getOrderNo());
                    bundle.putSerializable("CustomerData", custoData);
                    bundle.putString("orderType", showData.get(position).getSaleSourceID());
                    bundle.putString("status", showData.get(position).getStatus());
                    bundle.putBoolean("isBatch", true);
                    SjddxqMain fragment = new SjddxqMain();
                    openPageForResult(fragment, bundle, 1016);
                }
            });
            TextView tvPrintNum = (TextView) root.findViewById(R.id.tvPrintNum);
            // A print count that is null, empty or "0" shows as not printed; otherwise the count
            // is shown, for example "3" gives printed 3 times.
            if (data.getPrintnums() == null || data.getPrintnums().length() == 0 || "0".equals(data.getPrintnums())) {
                tvPrintNum.setText("（未打印）");
            } else {
                tvPrintNum.setText("（已打印" + data.getPrintnums() + "次）");
            }

            TextView tvOrderType = (TextView) root.findViewById(R.id.orderType);
            TextView tv0 = (TextView) root.findViewById(R.id.tv0);

            final LinearLayout rlCb = (LinearLayout) root.findViewById(R.id.rlCb);
            final CheckBox cb = (CheckBox) root.findViewById(R.id.cb);
            rlCb.setVisibility(View.VISIBLE);
            // The row checkbox ignores direct taps; the surrounding rlCb area toggles the row's
            // flag so that the flag remains the only selection state.
            cb.setClickable(false);
            if (data.isSelect) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            tv0.setVisibility(View.VISIBLE);
            rlCb.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Flips the row's flag, then refreshes the list and
                                            // recounts so the select-all box and total follow the
                                            // single change.
                                            data.isSelect = !data.isSelect;
                                            cb.setChecked(data.isSelect);
                                            adapter.notifyDataSetChanged();
                                            freshOrderNum();
                                        }
                                    }
            );

            // Maps SaleSourceID to a label per mode; the order mode has a default label, but in
            // return and recycling modes an ID outside the listed cases leaves the label
            // unchanged.
            if (data.getSaleSourceID() != null && data.getSaleSourceID().length() > 0) {
                if (titleTop == 2) {
                    switch (data.getSaleSourceID()) {
                        case "24":
                            tvOrderType.setText("手机退货");
                            break;
                        case "21":
                            tvOrderType.setText("普通销售退货");
                            break;
                    }
                } else if (titleTop == 7) {
                    switch (data.getSaleSourceID()) {
                        case "41":
                            tvOrderType.setText("普通包装回收");
                            break;
                        case "43":
                            tvOrderType.setText("手机包装回收");
                            break;
                    }
                } else {
                    switch (data.getSaleSourceID()) {
                        case "1":
                        case "0":
                            tvOrderType.setText("普通销售订单");
                            break;
                        case "4":
                            tvOrderType.setText("手机订单");
                            break;
                        case "6":
                            tvOrderType.setText("微信订单");
                            break;
                        default:
                            tvOrderType.setText("其他类型");
                            break;
                    }
                }
            }
            return root;
        }
    }


    /**
     * Counts ticked rows and rebuilds orderIdList in list order. For example, 5 rows with 2 ticked
     * give "2" and an unchecked select-all box; with all 5 ticked the box is checked. An empty
     * list also satisfies 0 == 0 and checks it.
     */
    private void freshOrderNum() {
        int selNum = 0;
        orderIdList = new ArrayList<>();
        if (showData != null && showData.size() > 0) {
            for (int i = 0; i < showData.size(); i++) {
                if (showData.get(i).isSelect) {
                    selNum++;
                    orderIdList.add(showData.get(i).getOrderID());
                }
            }
        }
        tvOrderNum.setText(selNum + "");
        if (showData != null) {
            if (selNum < showData.size()) { // 非全选状态
                cbAll.setChecked(false);
            } else if (selNum == showData.size()) { // 全选状态
                cbAll.setChecked(true);
            }
        }
    }

    /**
     * A confirmed pick from the user list (1218) updates the user text and driverList; the filter
     * takes effect on the next load, not immediately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvUser.setText(StrUtil.nullToStr(driverNameStr));
            driverList = (ArrayList) data.getSerializableExtra("users");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back action first closes the filter drawer if its panel is showing; otherwise it returns
     * RESULT_OK after an audit so the caller can refresh, and does a normal back when no audit
     * happened.
     */
    @Override
    public void back() {
        if (right_lay != null) {
            if (right_lay.isShown()) {
                drawerLayout.closeDrawers();
            } else {
                if (isNeedFresh) {
                    finishFragmentWhitReslut(Activity.RESULT_OK, null);
                } else {
                    super.back();
                }
            }
        } else {
            if (isNeedFresh) {
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            } else {
                super.back();
            }
        }
    }
}
