/*
 * Shows a paged, pull-to-refresh list of sales agreements for the customer passed in the launching
 * intent, fetched for a date range from the report API, and returns the first checked agreement to
 * the caller. initView wires the views, applies the default date range, then calls initData(true).
 * The drawer's reset and sure buttons, and the swipe gesture, clear showData, set pageIndex back
 * to 1 and reload; scrolling to the bottom raises pageIndex and appends the next page. Each
 * request bumps requestSeq, and only the callback whose sequence still matches may touch loading,
 * the list or the views. Rows whose agreement id and serial number match the intent's pair start
 * out checked.
 */
package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFASalesArgment;
import com.miterex.dms.model.SFASalesArgmentModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.filterui.DateSelUI;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopSwzkcContractAct extends HzBaseActivity {
    private ListView list;
    private SwipeRefreshLayout swipe;
    /**
     * Backing list for MyAdapter, filled page by page; each item's isSelect flag stores its check
     * state, which btnOk and the single-select logic read.
     */
    private List<SFASalesArgment> showData = new ArrayList<>();
    private MyAdapter adapter;
    private CustomerData custoData;

    private RelativeLayout emptyView;
    private DateSelUI dateSelUI;
    private TextView tvStartDate, tvEndDate, tvDateRange;
    private TextView btnOk;
    private View footView;
    /**
     * Most recent page response; the scroll listener reads its Table (rows) and Table1 (paging
     * flag) to decide whether to request another page.
     */
    private SFASalesArgmentModel mOrderHisModel;
    /**
     * Page number sent as PageIndex, starting at 1 and reset to 1 whenever the list is cleared for
     * a new query.
     */
    private int pageIndex = 1;
    /**
     * Incremented once per request so that a late response from an older request can be recognised
     * and ignored.
     */
    private int requestSeq = 0;
    /**
     * True from the start of a request until its own callback runs, so the scroll listener does
     * not start a second page load while one is pending.
     */
    private boolean loading = false;
    private TextView tvOrderNum, tvTotalAmount, tvTotalNum, tvTotalType;
    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;
    private String keyHintStr;

    private int txtTop;
    /**
     * When true, checking a row unchecks every other row, so at most one row is selected.
     */
    private boolean singleMode = false;//单选模式

    /**
     * Holds the key "salesAgreementId_serialNumber" built from the intent extras; each loaded row
     * with an equal key is marked selected.
     */
    private HashMap<String, String> defSelMap = new HashMap<String, String>();//默认选择的数据

    @Override
    public int getLayoutId() {
        return R.layout.shop_swzkc_main;
    }

    @Override
    public void initView() {
        txtTop = getIntent().getIntExtra("txtTop", 1);
        singleMode = getIntent().getBooleanExtra("singleMode", false);
        keyHintStr = getIntent().getStringExtra("keyHintStr");

        // Builds the key in the same "id_serial" form that processing builds for each row, e.g.
        // "A12" and "3" give "A12_3"; if an extra is missing, string concatenation writes "null"
        // in its place.
        String flag = getIntent().getStringExtra("salesAgreementId") + "_";
        flag += getIntent().getStringExtra("serialNumber");
        defSelMap.put(flag, flag);

        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvTotalType = (TextView) findViewById(R.id.tvTotalType);
        tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        btnOk = (TextView) findViewById(R.id.btnOk);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopu();
            }
        });
        footView = findViewById(R.id.footView);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        // Replaced before the adapter is created at 132; the adapter always reads this field, so
        // later calls see the current list.
        showData = new ArrayList<SFASalesArgment>();
        custoData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        ImageView ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.wudingdan);

        list = (ListView) findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1,
                R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 with setShow(false); the spinner is hidden after 1500 ms
        // even if no response has arrived, and again by the callback when it does arrive.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (showData != null) {
                    showData.clear();
                }

                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        // The date UI writes the chosen dates into tvStartDate and tvEndDate, and initData reads
        // those texts back as the query range, so these views are the only source of the dates.
        dateSelUI = new DateSelUI(this, "ddsj_select", tvStartDate, tvEndDate, tvDateRange);
        dateSelUI.init();

        // Must run before the first initData at 252 so the initial query carries the default
        // range.
        initFindDate();

        // Restores the default range, then reloads page 1 from an empty list with setShow(true).
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFindDate();
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }

                if (showData != null) {
                    showData.clear();
                }

                adapter.notifyDataSetChanged();

                pageIndex = 1;
                initData(true);
            }
        });


        // Same reload as reset, but keeps whatever dates the user picked in the drawer.
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                }

                if (showData != null) {
                    showData.clear();
                }

                adapter.notifyDataSetChanged();

                pageIndex = 1;
                initData(true);
            }
        });

        // Returns the first checked row in list order under "sfaOrderHeader"; with several checked
        // rows only the first is sent, and with none the extra is null.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SFASalesArgment selData = null;
                for (int i = 0; i < showData.size(); i++) {
                    if (showData.get(i).isSelect) {
                        selData = showData.get(i);
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("sfaOrderHeader", selData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.llStartDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelUI.popDateSel(tvStartDate);
            }
        });
        findViewById(R.id.llEndDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelUI.popDateSel(tvEndDate);
            }
        });
        // Loads the next page when the last row is visible, no request is pending, the last
        // response had rows, and Table1's first row has IsLastPage equal to 1; it shows the
        // footer, increments pageIndex and jumps to the end before requesting.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (list.getCount() != 0) {
                    if (list.getLastVisiblePosition() >= list.getCount() - 1) {
                        if (!loading && mOrderHisModel != null
                                && mOrderHisModel.Table != null
                                && mOrderHisModel.Table.size() > 0) {
                            if (mOrderHisModel.Table1 != null
                                    && mOrderHisModel.Table1.get(0).IsLastPage == 1) {
                                footView.setVisibility(View.VISIBLE);
                                pageIndex++;
                                list.setSelection(list.getCount());
                                initData(false);
                            }
                        }
                    }
                }
            }
        });


        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // First load, run after every listener and the date range are set up.
        initData(true);
    }

    /**
     * Applies the preset range selector to the date views; used both on first load and by the
     * reset button.
     */
    private void initFindDate() {
        dateSelUI.selDateType("7_cur_1");
    }

    private void initStatusBar() {
        Utils.initStatusBar(activity, 1, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();

        this.setTitle("销售协议");

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Renders one row per showData entry, reusing row views through the ViewHolder kept in each
     * view's tag.
     */
    private class MyAdapter extends BaseAdapter {
        public MyAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout is inflated only for a new view; recycled views reuse the holder and
            // get every field overwritten below.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.shop_swzkc_item, null);
                holder = new ViewHolder();

                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.tvStartDate = (TextView) convertView.findViewById(R.id.tvStartDate);
                holder.tvEndDate = (TextView) convertView.findViewById(R.id.tvEndDate);
                holder.tvGiveQty = (TextView) convertView.findViewById(R.id.tvGiveQty);
                holder.ivOrderState = (ImageView) convertView.findViewById(R.id.ivOrderState);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SFASalesArgment header = showData.get(position);

            holder.ivCheck.setVisibility(View.VISIBLE);
            if (header.isSelect) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            // Rebound on every getView because recycled views move to other positions; the
            // listener captures this position's item. newSelect is taken before the single-mode
            // reset, so tapping a checked row unchecks it instead of re-checking it.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newSelect = !header.isSelect;
                    if (singleMode) {
                        for (SFASalesArgment sd : showData) {
                            sd.isSelect = false;
                        }
                    }
                    header.isSelect = newSelect;
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });

            holder.tvCustName.setText(StrUtil.nullToStr(header.FbookName));
            holder.tvOrderCode.setText(StrUtil.nullToStr(header.SalesAgreementNo));
            holder.tvStartDate.setText(StrUtil.nullToStr(header.OrderbgnDate));
            holder.tvEndDate.setText(StrUtil.nullToStr(header.OrderendDate));
            holder.tvGiveQty.setText(StrUtil.nullToStr(header.GiveQty));
            // Status is parsed as an int with 1 as the fallback, and codes 1, 2, 3, 4 and 9 each
            // select their own icon.
            int state = StrUtil.nullToInt(header.Status, 1);
            if (state == 1) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (state == 2) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_audit);
            } else if (state == 3) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_bfsd);
            } else if (state == 4) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_qbsd);
            } else if (state == 9) {
                holder.ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            }

            return convertView;
        }

        class ViewHolder {

            public TextView tvCustName, tvOrderCode;
            public TextView tvStartDate, tvEndDate, tvGiveQty;
            public ImageView ivCheck;
            public ImageView ivOrderState;
        }

        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Object getItem(int position) {
            return showData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list is cleared and
            // refilled.
            return position;
        }
    }

    /**
     * Toggles the filter drawer open or closed from the filter bar.
     */
    private void showFilterPopu() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.
     */
    public int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 查询销售协议
     */
    private void initData(final boolean reFresh) {
        // Captured before the request so the callback can compare it with requestSeq and drop
        // results from superseded requests.
        final int seq = ++requestSeq;
        loading = true;
        // Dates are taken as the displayed text, in whatever format the date UI writes.
        String bcgDate = tvStartDate.getText().toString();
        String enDate = tvEndDate.getText().toString();

        String api = DMSGlobalService.getAPIDownLoadReport(activity);
        // Queries the choice-list table for the customer from the intent, with timetype 2, the
        // displayed date range and the current pageIndex.
        TableModel model = new TableModel("SFA_SyncDown_SFA_SalesArgment_ChoiceList").addParams("CustomerId", custoData.CustomerID).addParams("timetype", 2).addParams("bgndate", bcgDate).addParams("enddate", enDate).addParams("PageIndex", pageIndex);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);

        Log.i("ok", "body:" + body);

        DMSAsynTask task = DMSAsynTask.create(activity);
        // reFresh is handed to the task's setShow; first load and the drawer buttons pass true,
        // pull-to-refresh and paging pass false.
        task.setShow(reFresh);
        task.addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Example: tapping sure twice starts requests 1 and 2; when the reply to 1
                        // arrives requestSeq is 2, so it is dropped and loading stays true until
                        // reply 2.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        // The drawer, spinner and footer are reset before the result is checked,
                        // so the UI settles even when the request fails.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        swipe.setRefreshing(false);
                        footView.setVisibility(View.GONE);
                        if (result.isResult()) {
                            // Parses the response into BaseResModel<BaseModel> and stores it in
                            // result, which getDatas then returns; isResult2 is checked only after
                            // this parse.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel baseResModel = (BaseResModel) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());//友情提示
                                return;
                            }
                            if (baseResModel.isResult()) {
                                BaseModel baseModel = (BaseModel) baseResModel.getData();
                                mOrderHisModel = baseModel.SFA_SyncDown_SFA_SalesArgment_ChoiceList;

                                List<SFASalesArgment> orderList = mOrderHisModel.Table;

                                // Marks rows matching the intent's id and serial pair as selected
                                // before they reach the adapter.
                                if (orderList != null && orderList.size() > 0) {
                                    for (int i = 0; i < orderList.size(); i++) {
                                        SFASalesArgment item = orderList.get(i);
                                        String key = item.SalesAgreementId + "_" + item.SerialNumber;
                                        if ((defSelMap.get(key)) != null) {
                                            item.isSelect = true;
                                        }
                                    }
                                }

                                // Rows are appended, not replaced; every caller that starts a new
                                // query clears showData first, so paging accumulates pages.
                                if (orderList != null) {
                                    showData.addAll(orderList);
                                }

                                adapter.notifyDataSetChanged();

                                // The empty view appears only when no rows have loaded at all,
                                // counting earlier pages.
                                if (showData == null || showData.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    list.setEmptyView(emptyView);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }


                                freshOrderNum();
                            } else {
                                DialogUtil.showToast(baseResModel.getErrorMsg());//友情提示
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and only leaves the screen when it is already
        // closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Logs the class name, request code and result code, then defers to the base class.
        System.out.println("onActivityResult=" + this.getClass().getSimpleName() + requestCode + "=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void freshOrderNum() {
    }
}
