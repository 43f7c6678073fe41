/*
 * Shows a paged, filterable history list of approval records that the server returns from the
 * SFA_SyncDown_Approvers_list table with opType 5. The list can be filtered by keyword, by one
 * approval status and by a date range. initData builds the request from the current text of tvKey,
 * tvStartDate and tvEndDate plus statuStr and mPageIndex, then appends the returned rows to
 * listData, the same list the adapter renders. Each filter change, pull-to-refresh or returning
 * result follows the same order: set mPageIndex to 1, clear listData, notify the adapter, then
 * call initData. Scrolling to the bottom increments mPageIndex and appends the next page. Filter
 * chips keep their selected state as a Boolean view tag, which setState turns into colours.
 */
package com.miterex.dms.ui.activity.spgl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.miterex.dms.model.SpglItemModel;
import com.miterex.dms.model.SpglModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.dgdd.DgOrderDetailAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.entity.CommSelModel;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GjsqHistoryAct extends HzBaseActivity {

    private ImageView ivBack, ivClear;
    private VerticalDrawerLayout drawerLayout;
    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private RelativeLayout rlEmpty;
    private TextView tvCz, tvSure, tvKey, tvStartDate, tvEndDate;
    private LinearLayout llFilter;
    /**
     * mPageIndex is the 1-based page sent as PageIndex; txtTop comes from the launching Intent,
     * selects the default date range and is forwarded to the detail screen.
     */
    private int mPageIndex, txtTop;
    private View footView;
    private MyRecycleAdapter adapter;
    /**
     * Owned by the activity but shared by reference with the adapter, so every clear or addAll
     * here must be followed by notifyDataSetChanged.
     */
    private List<SpglItemModel> listData;
    /**
     * Holds only the most recent page's response; the scroll listener reads its Table1 paging flag
     * to decide whether to request another page.
     */
    private SpglModel mHisData;
    /**
     * statuStr holds the comma-joined status codes sent as Status, with an empty string meaning no
     * status filter; keyHintStr is both the keyword hint and the hint passed to the search screen.
     */
    private String statuStr, keyHintStr = "单据编号/客户名称/申请原因";
    /**
     * Index i matches the chip views named gjsq_djzt(i+1) and tvDdzt(i+1), so the array order
     * fixes which chip sends which code.
     */
    private CommSelModel[] statueList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setDefDate, reached from initView, reads txtTop, so it is taken from the Intent first;
        // it defaults to 1 when the extra is absent.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 1, false);
        setBtnBack();
        setTitle("历史改价申请");
    }

    @Override
    public void initView() {
        // Status codes are the values sent to the server and match the approveStauts values that
        // the adapter maps to state icons.
        statueList = new CommSelModel[]{new CommSelModel<>("-1", "待审批"), new CommSelModel<>("0", "审批中"),
                new CommSelModel<>("1", "审批通过"), new CommSelModel<>("2", "审批拒绝"), new CommSelModel<>("9", "撤销")};
        listData = new ArrayList<>();
        adapter = new MyRecycleAdapter(listData);
        mPageIndex = 1;
        statuStr = "";
        // Each chip gets its label from statueList, starts unselected through a false tag, and
        // toggles through signSelectView, which allows at most one selected status.
        for (int i = 0; i < statueList.length; i++) {
            View findViewById = findViewById(AppR.getId("gjsq_djzt" + (i + 1)));
            findViewById.setVisibility(View.VISIBLE);
            TextView findViewById1 = (TextView) findViewById.findViewById(AppR.getId("tvDdzt" + (i + 1)));
            findViewById1.setText(statueList[i].text);
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signSelectView(statueList.length, v, "gjsq_djzt");
                }
            });
            // The tag must be a Boolean before any click, because the click handlers and getState
            // cast it to boolean.
            findViewById.setTag(false);
        }

        // Three date presets share listen1 and start unselected; the first one is then marked
        // selected to match the default seven-day range.
        for (int i = 0; i < 3; i++) {
            View findViewById = findViewById(AppR.getId("gjsq_date" + (i + 1)));
            findViewById.setOnClickListener(listen1);
            findViewById.setTag(false);
        }
        View findViewById = findViewById(AppR.getId("gjsq_date" + 1));
        findViewById.setTag(true);
        setState(findViewById, true, 2);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        footView = findViewById(R.id.footView);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The manager must be a LinearLayoutManager subclass, because the scroll listener casts
        // getLayoutManager to LinearLayoutManager.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
        tvKey = (TextView) findViewById(R.id.tvKey);
        tvKey.setHint(keyHintStr);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        // Fills the date fields before initData, since the request reads its bgndate and enddate
        // straight from these TextViews.
        setDefDate();

        tvCz = (TextView) findViewById(R.id.tvCz);
        tvSure = (TextView) findViewById(R.id.tvSure);

        // The first load runs with a progress dialog, before the listeners are attached.
        initData(true);
        listener();
    }

    /**
     * Clears all three presets, then applies the default range. When txtTop is 301 the range runs
     * from one year back to today and no preset is highlighted. Otherwise the first preset is
     * selected and the range starts six days before today, so a day-10 end gives a day-4 start,
     * seven days inclusive.
     */
    private void setDefDate() {
        for (int i = 0; i < 3; i++) {
            View findViewById = findViewById(AppR.getId("gjsq_date" + (i + 1)));
            setState(findViewById, false, 2);
            findViewById.setTag(false);
        }

        if (txtTop == 301) {
            String dateStr = DateUtil.getDateStr(DateUtil.getYearByDate(new Date(), -1).getTime(), "yyyy-MM-dd");
            tvStartDate.setText(dateStr);
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        } else {
            View findViewById = findViewById(AppR.getId("gjsq_date" + 1));
            findViewById.setTag(true);
            setState(findViewById, true, 2);
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        }
    }

    /**
     * Sends one page request built from the current filter views and appends the result. It never
     * clears listData itself, so callers must clear it and reset mPageIndex to 1 for a fresh
     * search; isNeedDialog only controls the progress dialog.
     */
    private void initData(final boolean isNeedDialog) {
        String key = tvKey.getText().toString();
        String startDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        // Empty key and status become empty strings through nullToStr, so each request carries all
        // six parameters.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
            new TableModel("SFA_SyncDown_Approvers_list").addParams("bgndate", startDate)
                .addParams("enddate", endDate).addParams("opType", 5)
                .addParams("Status", StrUtil.nullToStr(statuStr)).addParams("v_filter", StrUtil.nullToStr(key))
                .addParams("PageIndex", mPageIndex)});
        String paramBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body：" + paramBody);

        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isNeedDialog);
        task.addLoginComm().setParameter(url).setParameterBody(paramBody)
            .setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    // Runs for success and failure alike: the filter drawer closes and the
                    // load-more footer hides. Hiding the footer is what re-enables paging in the
                    // scroll listener.
                    if (drawerLayout != null)
                        drawerLayout.closeDrawer();
                    footView.setVisibility(View.GONE);
                    if (dataResult.isResult()) {
                        Type mType = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                        // jsonToObj parses the response into dataResult, and getDatas is read
                        // after it; isResult2 is then checked before the model's own result flag.
                        DMSGlobalService.jsonToObj(dataResult, mType);
                        BaseResModel resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        // A server-side failure shows its error message and leaves listData and
                        // the adapter unchanged.
                        if (resModel.isResult()) {
                            // Replaced on every page, so mHisData always reflects the newest
                            // response.
                            mHisData = ((BaseModel) resModel.getData()).getSFA_SyncDown_Approvers_list();
                            if (mHisData != null) {
                                List<SpglItemModel> table = mHisData.Table;
                                if (table != null && table.size() > 0) {
                                    // Appends rather than replaces, so page N adds after pages 1
                                    // to N-1; an empty or null Table adds nothing.
                                    listData.addAll(table);
                                }
                            }
                            // Shows the empty-state view only when no rows are loaded at all, not
                            // when a later page comes back empty.
                            if (listData != null && listData.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                rlEmpty.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.VISIBLE);
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }

                @Override
                public void doInBackground(DataResult dataResult) {

                }
            }).execute("");
    }

    private View.OnClickListener listenCirCle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isCheck = (boolean) v.getTag();
            isCheck = !isCheck;
            v.setTag(isCheck);
            setState(v, isCheck, 2);
        }
    };

    /**
     * Toggles the tapped chip, then forces every other chip among tags1..tags{count} off, so at
     * most one stays selected. Tapping the selected chip again leaves none selected, and statuStr
     * then becomes empty.
     */
    private void signSelectView(int count, View v, String tags) {
        boolean isCheck = (boolean) v.getTag();
        isCheck = !isCheck;
        v.setTag(isCheck);
        setState(v, isCheck, 2);

        // View ids are compared to find the tapped chip, because the chips are looked up again by
        // resource name on each call.
        for (int i = 0; i < count; i++) {
            View findViewById = findViewById(AppR.getId(tags + (i + 1)));
            if (v.getId() != findViewById.getId()) {
                findViewById.setTag(false);
                setState(findViewById, false, 2);
            }
        }
    }

    /**
     * Date preset handler: same one-of-three toggle as signSelectView, and it also rewrites both
     * date fields for the tapped preset. The fields are refilled even when the tap turns that
     * preset off.
     */
    private View.OnClickListener listen1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isCheck = (boolean) v.getTag();
            isCheck = !isCheck;
            v.setTag(isCheck);
            setState(v, isCheck, 2);

            for (int i = 0; i < 3; i++) {
                View findViewById = findViewById(AppR.getId("gjsq_date" + (i + 1)));
                if (v.getId() != findViewById.getId()) {
                    findViewById.setTag(false);
                    setState(findViewById, false, 2);
                } else {
                    // Offsets -6, -29 and -59 days give inclusive ranges of 7, 30 and 60 days that
                    // end today.
                    if (i == 0) {
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 2) {
                        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -59), "yyyy-MM-dd"));
                        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }
                }
            }
        }
    };

    /**
     * Styles a chip by the child view tagged "text": a selected chip gets white text and the
     * round2 background, an unselected one gets the describe colour and round3. mRadius is not
     * read.
     */
    private void setState(View v, boolean isCheck, int mRadius) {
        TextView textView = (TextView) v.findViewWithTag("text");
        if (isCheck) {
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.shape_filter_round2);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            textView.setBackgroundResource(R.drawable.shape_filter_round3);
        }
    }

    /**
     * Rebuilds statuStr from the chip tags in statueList order. If only the third chip is
     * selected, the result is "1"; with none selected, it is "".
     */
    private void getState() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < statueList.length; i++) {
            View findViewById = findViewById(AppR.getId("gjsq_djzt" + (i + 1)));
            boolean isCheck = (boolean) findViewById.getTag();
            if (isCheck) {
                // A comma is added only between codes, so there is never a leading or trailing
                // separator.
                if (builder.length() > 0) builder.append(",");
                builder.append(statueList[i].code);
            }
        }
        statuStr = builder.toString();
    }

    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh restarts from page 1 without a dialog. The spinner is stopped after a
        // fixed 1500 ms whether or not the request has finished.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listData != null)
                    listData.clear();
                adapter.notifyDataSetChanged();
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
        // Keyword entry happens on a separate search screen, which gets the current text and hint
        // and replies through onActivityResult with request code 1001.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "gjsq");
                bundle.putString("keyHintStr", keyHintStr);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        // Clearing the keyword keeps the chosen status and dates: getState reads the chips again,
        // then page 1 reloads.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                getState();
                mPageIndex = 1;
                if (listData != null)
                    listData.clear();
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        // Toggles the filter drawer; initData's callback also closes it after each load.
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Choosing a date by hand clears every preset chip, because the range no longer
                // matches one. No reload happens until the user confirms with tvSure.
                TimePickerView timePickerView = new TimePickerBuilder(activity,
                    new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            for (int i = 0; i < 3; i++) {
                                View findViewById = findViewById(AppR.getId("gjsq_date" + (i + 1)));
                                setState(findViewById, false, 2);
                                findViewById.setTag(false);
                            }
                            tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            String sDate = tvStartDate.getText().toString();
                            String eDate = tvEndDate.getText().toString();
                        }
                    }).build();

                // The picker opens on the date already in the field, or on today when the field is
                // empty.
                String endDate = !TextUtils.isEmpty(tvStartDate.getText()) ? tvStartDate.getText().toString() : DateUtil.getDateStr("yyyy-MM-dd");
                Date defDate = DateUtil.getDate(endDate, "yyyy-MM-dd");
                Calendar calendar = DateUtil.dateToCalendar(defDate);
                timePickerView.setDate(calendar);
                timePickerView.show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView timePickerView = new TimePickerBuilder(activity,
                    new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Same as the start-date picker: a manual end date clears all three
                            // preset chips.
                            for (int i = 0; i < 3; i++) {
                                View findViewById = findViewById(AppR.getId("gjsq_date" + (i + 1)));
                                setState(findViewById, false, 2);
                                findViewById.setTag(false);
                            }
                            tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            String sDate = tvStartDate.getText().toString();
                            String eDate = tvEndDate.getText().toString();
                        }
                    }).build();

                // Opens on the current end date, or on today if the field is empty.
                String endDate = !TextUtils.isEmpty(tvEndDate.getText()) ? tvEndDate.getText().toString() : DateUtil.getDateStr("yyyy-MM-dd");
                Date defDate = DateUtil.getDate(endDate, "yyyy-MM-dd");
                Calendar calendar = DateUtil.dateToCalendar(defDate);
                timePickerView.setDate(calendar);
                timePickerView.show();
            }
        });
        // Reset clears the keyword, status code and all five status chips, restores the default
        // date range, then runs the confirm handler so the list reloads with these defaults.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                statuStr = "";

                // The count of five matches the number of entries in statueList.
                for (int i = 0; i < 5; i++) {
                    View findViewById = findViewById(AppR.getId("gjsq_djzt" + (i + 1)));
                    setState(findViewById, false, 2);
                    findViewById.setTag(false);
                }
                setDefDate();
                // performClick runs tvSure's handler, which calls getState; with every tag now
                // false, that leaves statuStr empty.
                tvSure.performClick();
            }
        });
        // Applies the drawer filters: statuStr is rebuilt from the chips, and the list restarts at
        // page 1 with a dialog.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getState();
                drawerLayout.closeDrawer();
                mPageIndex = 1;
                if (listData != null)
                    listData.clear();
                adapter.notifyDataSetChanged();
                initData(true);
            }
        });
        // Opens the detail screen for the tapped row. The position indexes listData directly,
        // since the adapter renders that same list.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SpglItemModel itemModel = listData.get(position);
                Intent intent = new Intent(activity, DgOrderDetailAct.class);
                intent.putExtra("txtTop", txtTop);
                intent.putExtra("orderId", itemModel.applyid);
                intent.putExtra("createUserName", itemModel.createUserName);
                intent.putExtra("createUserPhoto", itemModel.UserPhoto);
                intent.putExtra("pageFromAct", "GjsqHistoryAct");
                intent.putExtra("approveStauts", itemModel.approveStauts);
                // Request code 1 lets onActivityResult reload the list when the detail screen
                // returns RESULT_OK.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        // Load-more: when scrolling stops on the last fully visible item after a downward drag,
        // the next page is requested. The visible footer doubles as an in-flight guard, because
        // the callback is what hides it again.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set from the last onScrolled dy, so a stop reached by scrolling up never triggers
            // paging.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部并且时向下滚动的
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast
                            && footView.getVisibility() != View.VISIBLE) {
                        // Another page is requested only when the latest response's first Table1
                        // row has IsLastPage equal to 1.
                        if (mHisData != null && mHisData.Table1 != null && mHisData.Table1.get(0).IsLastPage == 1) {
                            footView.setVisibility(View.VISIBLE);
                            // The footer is shown before the page counter rises, so further idle
                            // events skip paging until the response arrives.
                            mPageIndex++;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the content moved up, so the user is scrolling toward the
                // end of the list.
                super.onScrolled(recyclerView, dx, dy);
                //  大于0 表示上滑
                isSlidingToLast = dy > 0;
            }
        });
    }

    /**
     * Every branch that reloads uses the same reset sequence, so the list is rebuilt from page 1
     * instead of appended to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen returns RESULT_OK under request code 1; request code 615 with
        // RESULT_OK reloads the same way.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mPageIndex = 1;
            if (listData != null)
                listData.clear();
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 615 && resultCode == RESULT_OK) {
            mPageIndex = 1;
            if (listData != null)
                listData.clear();
            adapter.notifyDataSetChanged();
            initData(true);
        } else if (requestCode == 1001 && resultCode == 100) {
            // The search screen replies with result code 100. The clear icon shows only for a
            // non-empty keyword, and the status chips are read again before reloading.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            getState();
            mPageIndex = 1;
            if (listData != null)
                listData.clear();
            adapter.notifyDataSetChanged();
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * recycleView adapter
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder> {

        /**
         * The same list object as the activity's listData, so changes made there show here after a
         * notify.
         */
        private List<SpglItemModel> mList;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /**
         * Must be set before rows bind, because setOnListtener attaches row handlers only when
         * this listener is non-null.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public MyRecycleAdapter(List<SpglItemModel> list) {
            this.mList = list;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with a null parent, so the item layout's root layout parameters
            // are not applied from the RecyclerView.
            View view = View.inflate(GjsqHistoryAct.this.activity, R.layout.gjsq_list_item, null);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            SpglItemModel dataModel = mList.get(position);
            // An applyType of 4 shows the line_fy block and hides line_other; any other type shows
            // the reverse.
            if (dataModel.applyType == 4) {// 返佣
                holder.line_other.setVisibility(View.GONE);
                holder.line_fy.setVisibility(View.VISIBLE);
            } else {
                holder.line_other.setVisibility(View.VISIBLE);
                holder.line_fy.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(StrUtil.nullToStr(dataModel.applyTypeName));
            holder.tvDate.setText(StrUtil.nullToStr(dataModel.createdate));
            holder.tvCustName.setText(StrUtil.nullToStr(dataModel.customername));
            holder.tvReason.setText(StrUtil.nullToStr(dataModel.applyReason));
            // 返佣
            holder.tvPrice.setText(UtilMenTen.formatMoneyStr(dataModel.startdate) + "元");
            // The amount text is formatMoneyStr of startdate with a currency suffix, and tvName
            // shows enddate unchanged.
            holder.tvName.setText(dataModel.enddate);

            // Loads the creator photo as a rounded image, with the default user icon as the
            // placeholder.
            DMSImg.create().loadImageRound(activity, holder.ivIcon, R.drawable.icon_default_user,
                DMSImg.getImgUrlPath(), dataModel.UserPhoto);
            holder.tvUser.setText(StrUtil.nullToStr(dataModel.createUserName));
            // Maps approveStauts -1, 0, 1, 2 and 9 to state icons. Any other value sets no icon,
            // so a recycled row keeps the previous row's icon.
            if (dataModel.approveStauts == -1) {
                holder.ivState.setImageResource(R.drawable.icon_state_dsp);
            } else if (dataModel.approveStauts == 0) {
                holder.ivState.setImageResource(R.drawable.icon_state_spz);
            } else if (dataModel.approveStauts == 1) {
                holder.ivState.setImageResource(R.drawable.icon_state_sptg);
            } else if (dataModel.approveStauts == 2) {
                holder.ivState.setImageResource(R.drawable.icon_state_spjj);
            } else if (dataModel.approveStauts == 9) {
                holder.ivState.setImageResource(R.drawable.icon_state_ycx);
            }

            setOnListtener(holder);
        }

        /**
         * Runs on each bind, replacing the row's handlers so they always close over the current
         * holder.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, so it stays correct
                        // after the list has changed since binding.
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * The count follows the shared list, so it is only consistent with the screen after
         * notifyDataSetChanged.
         */
        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {

            /**
             * tvStartTime and tvEndTime are looked up but not set by onBindViewHolder.
             */
            TextView tvTitle, tvDate, tvStartTime, tvEndTime, tvUser, tvCustName, tvReason;
            TextView tvPrice, tvName;
            ImageView ivIcon, ivState;
            LinearLayout line_other, line_fy;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                tvStartTime = (TextView) itemView.findViewById(R.id.tvStartTime);
                tvEndTime = (TextView) itemView.findViewById(R.id.tvEndTime);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvReason = (TextView) itemView.findViewById(R.id.tvReason);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                tvUser = (TextView) itemView.findViewById(R.id.tvUser);
                ivState = (ImageView) itemView.findViewById(R.id.ivState);

                line_other = (LinearLayout) itemView.findViewById(R.id.line_other);
                line_fy = (LinearLayout) itemView.findViewById(R.id.line_fy);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
            }
        }


    }

    public interface OnItemClickContentListener {

        void onItemClick(MyRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(MyRecycleAdapter.ContentViewHolder holder);

    }

    /**
     * Back first closes an open filter drawer; only a second press leaves the screen.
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
     * Supplies the layout that holds every view id looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.gjsq_his;
    }
}
