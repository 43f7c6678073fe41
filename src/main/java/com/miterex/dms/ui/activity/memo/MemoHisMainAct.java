/*
 * Shows a paged list of memos fetched with a fixed v_status of 2, optionally narrowed to one
 * customer and to a keyword picked on a separate search screen, and lets the user open, create or
 * change memos. initView wires the views and swipe menu, then loads page 1 through initData and
 * attaches the handlers in listener. initData appends each returned page to memoList, which
 * MyAdapter renders directly. Every path that restarts the list clears memoList and sets
 * mPageIndex to 1 before calling initData, because initData appends and never clears. Status
 * changes go through updateMemoState, which reloads from page 1 on success.
 */
package com.miterex.dms.ui.activity.memo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.MemoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.widget.MySwipeListView;
import com.miterex.dms.ui.widget.MySwipeRefreshLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemoHisMainAct extends HzBaseActivity {

    private CustomerData customer;// 客户信息

    private TextView tvKey;

    private ImageView ivClear;

    private MySwipeRefreshLayout swipe;

    private MySwipeListView listView;

    private RelativeLayout emptyView;

    private TextView tvCreate;

    /**
     * Rows of every page loaded so far, in arrival order; MyAdapter reads this list directly, so
     * it must be cleared before a reload from page 1.
     */
    private List<MemoModel> memoList;

    /**
     * Footer shown while onScroll requests the next page; every initData response hides it,
     * success or not.
     */
    private View footView;

    /**
     * One-based page number sent as PageIndex; onScroll increments it, and each reset path sets it
     * back to 1.
     */
    private int mPageIndex = 1;

    private boolean isCust;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBtnBack();
        TextView txtTop = (TextView)findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_memo_finish);
        // customer may be absent; initData then sends an empty CustomerId and the create screen
        // gets isCust false.
        customer = (CustomerData)getIntent().getSerializableExtra("customer");
        isCust = getIntent().getBooleanExtra("isCust", false);
        memoList = new ArrayList<>();
        tvKey = (TextView)findViewById(R.id.tvKey);
        ivClear = (ImageView)findViewById(R.id.ivClear);
        swipe = (MySwipeRefreshLayout)findViewById(R.id.swipe);
        listView = (MySwipeListView)findViewById(R.id.listView);
        emptyView = (RelativeLayout)findViewById(R.id.emptyView);
        footView = findViewById(R.id.footView);
        tvCreate = (TextView)findViewById(R.id.tvCreate);
        // Every row gets one swipe action, a red item titled 删除 at index 0, which onMenuItemClick
        // maps to updateMemoState with status 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(150);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // Loads page 1 with isShow true, then attaches the handlers.
        initData(true);
        listener();
    }

    /**
     * Requests page mPageIndex of Down_Bas_Notepad_List with the current keyword and appends the
     * rows; isShow is handed to DMSAsynTask.setShow. Callers wanting a fresh list must clear
     * memoList and set mPageIndex to 1 first.
     */
    private void initData(boolean isShow) {
        String key = tvKey.getText().toString();

        String mUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        // The table request carries v_filter from tvKey (empty when null), CustomerId or an empty
        // string when there is no customer, a fixed v_status of 2 and the page number.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_Bas_Notepad_List")
            .addParams("v_filter", StrUtil.nullToStr(key))
            .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
            .addParams("v_status", 2)
            .addParams("PageIndex", mPageIndex)
        );

        Gson gg = new GsonBuilder().create();
        String body = gg.toJson(reqModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask async = DMSAsynTask.create(activity);
        async.setShow(isShow);
        async.addLoginComm().setParameter(mUrl)
            .setParameterBody(body)
            .setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    // Reset before any checks, so a failed page request neither leaves the footer
                    // showing nor keeps onScroll blocked by isLoading.
                    footView.setVisibility(View.GONE);
                    isLoading = false;
                    // Three checks in turn: the request result, isResult2 after parsing into
                    // BaseResModel, and the server model's own isResult; each failure shows its
                    // own message as a toast.
                    if (dataResult.isResult()) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)dataResult.getDatas();
                        if (dataResult.isResult2()) {
                            if (resModel.isResult()) {
                                tvCreate.setVisibility(View.VISIBLE);

                                // The latest response is kept because onScroll reads its Table1 to
                                // decide whether to request another page.
                                mMemoModel = resModel.getData().getDown_Bas_Notepad_List();
                                if (mMemoModel != null && mMemoModel.Table != null) {
                                    List<MemoModel> models = mMemoModel.Table;
                                    // Appended, not replaced: with 20 rows from page 1 and 5 from
                                    // page 2, memoList holds 25 rows in that order.
                                    memoList.addAll(models);
                                }

                                // Visibility follows the accumulated list, so an empty later page
                                // keeps earlier rows visible.
                                if (memoList != null && memoList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // The adapter is built on the first successful response only;
                                // later responses just notify it.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new MyAdapter();
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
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

    /**
     * Attaches all handlers; each page-1 reload path here clears memoList and resets mPageIndex
     * before calling initData.
     */
    private void listener() {
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KeySearchMain.class);
                Bundle b = new Bundle();
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "bwl");
                intent.putExtras(b);
                // The result comes back through onActivityResult, which needs result code 100 for
                // request 1001 and copies keyValue into tvKey.
                startActivityForResult(intent, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword hides the clear icon and reloads page 1 unfiltered.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (memoList != null) {
                    memoList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                mPageIndex = 1;
                initData(true);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, created in initView.
                switch (index) {
                    case 0:
                        // position indexes memoList directly, matching the adapter's row order.
                        updateMemoState(memoList.get(position).NoteId, 0);
                        break;
                }
                return false;
            }
        });
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置进度动画的颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (memoList != null) {
                    memoList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                mPageIndex = 1;
                initData(false);
                // The spinner is stopped after a fixed 1500 ms, independent of when the response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Requests the next page when the list is non-empty, its last row is visible, the
                // first Table1 row of the latest response has IsLastPage equal to 1 and no page
                // request is pending. isLoading is set before the call so repeated scroll events
                // cannot start a second request.
                if (listView.getCount() != 0 && (listView.getLastVisiblePosition() >= listView.getCount() - 1)
                    && mMemoModel != null && mMemoModel.Table1 != null && mMemoModel.Table1.get(0).IsLastPage == 1 && !isLoading) {
                    isLoading = true;
                    footView.setVisibility(View.VISIBLE);
                    mPageIndex++;
                    // Moves the selection to the end so the footer just made visible comes into
                    // view.
                    listView.setSelection(listView.getCount());
                    initData(false);
                }
            }
        });
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MemoCreateMainAct.class);
                Bundle b = new Bundle();
                // isCust tells the create screen whether a customer is passed along; its result
                // returns with request code 1029.
                b.putBoolean("isCust", customer != null);
                b.putSerializable("customer", customer);
                intent.putExtras(b);
                startActivityForResult(intent, 1029);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemoModel memoModel = memoList.get(position);
                Intent intent = new Intent(activity, MemoCreateMainAct.class);
                Bundle b = new Bundle();
                b.putBoolean("isCust", customer != null);
                // Only the NoteId is passed, not the customer; request code 116 triggers a reload
                // on RESULT_OK.
                b.putString("NoteId", memoModel.NoteId);
                intent.putExtras(b);
                startActivityForResult(intent, 116);
            }
        });
    }

    private MyAdapter adapter;

    /**
     * Parsed list model of the most recent successful response; null until the first one, which
     * keeps onScroll from paging.
     */
    private MemoListModel mMemoModel;

    /**
     * True from the moment onScroll asks for a page until initData's callback runs.
     */
    private boolean isLoading;

    /**
     * Renders memoList rows; item ids are positions, since rows are read by index.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memoList.size();
        }

        @Override
        public Object getItem(int position) {
            return memoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.memo_list_item, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
                holder.llCust = (LinearLayout)convertView.findViewById(R.id.llCust);
                holder.tvCustName = (TextView)convertView.findViewById(R.id.tvCustName);
                holder.tvAt = (TextView)convertView.findViewById(R.id.tvAt);
                holder.tvUser = (TextView)convertView.findViewById(R.id.tvUser);
                holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
                holder.llState = (LinearLayout)convertView.findViewById(R.id.llState);
                holder.ivState = (ImageView)convertView.findViewById(R.id.ivState);
                holder.tvState = (TextView)convertView.findViewById(R.id.tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final MemoModel data = memoList.get(position);
            holder.tvContent.setText(StrUtil.nullToStr(data.NoteContent));
            // The customer line and the UserNames line are hidden when empty and shown again
            // otherwise, which matters for recycled views.
            if (TextUtils.isEmpty(data.CustomerName)) {
                holder.llCust.setVisibility(View.GONE);
            } else {
                holder.llCust.setVisibility(View.VISIBLE);
                holder.tvCustName.setText(StrUtil.nullToStr(data.CustomerName));
            }
            if (TextUtils.isEmpty(data.UserNames)) {
                holder.tvAt.setVisibility(View.GONE);
            } else {
                holder.tvAt.setVisibility(View.VISIBLE);
                holder.tvAt.setText(StrUtil.nullToStr(data.UserNames));
            }
            holder.tvUser.setText(StrUtil.nullToStr(data.CreateUserName));
            holder.tvDate.setText(StrUtil.nullToStr(data.createtime));
            // Status 1 shows 待完成 with a grey icon; any other value shows 已完成 with the success
            // icon.
            if (data.status == 1) {
                holder.ivState.setImageResource(R.drawable.icon_select_gray);
                holder.tvState.setText("待完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            } else {
                holder.ivState.setImageResource(R.drawable.icon_success);
                holder.tvState.setText("已完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            }
            // The listener is replaced on each bind so it captures this row's data; it sends the
            // row's current status as v_flag.
            holder.llState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMemoState(data.NoteId, data.status);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tvContent;
            LinearLayout llCust;
            TextView tvCustName;
            TextView tvAt;
            TextView tvUser;
            TextView tvDate;
            LinearLayout llState;
            ImageView ivState;
            TextView tvState;
        }
    }

    /**
     * Sends one Upload_Bas_Notepad_Update call with NoteId and v_flag set to status, wrapped as a
     * single-entry params list inside the upload request; on success the list is rebuilt from page
     * 1.
     */
    private void updateMemoState(String NoteId, int status) {
        BaseUploadReqModel<HashMap<String, Object>> reqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("NoteId", NoteId);
        params.put("v_flag", status);
        list.add(params);
        BaseUploadDataModel<HashMap<String, Object>> dataModel = new BaseUploadDataModel<>();
        dataModel.setMethodName("Upload_Bas_Notepad_Update");
        dataModel.setParams(list);
        reqModel.getUploadData().add(dataModel);

        Gson gg = new GsonBuilder().create();
        String jsonBody = gg.toJson(reqModel);
        Log.i("ok", "body:" + jsonBody);
        String mUrl = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask async = DMSAsynTask.create(activity);
        // The update itself passes false to setShow; the reload after success passes true.
        async.setShow(false);
        async.addLoginComm().setParameter(mUrl)
            .setParameterBody(jsonBody)
            .setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    if (dataResult.isResult()) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>)dataResult.getDatas();
                        if (dataResult.isResult2()) {
                            if (resModel.isResult()) {
                                // Same reset order as the other reload paths: clear, notify, page
                                // 1, then initData.
                                if (memoList != null) {
                                    memoList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                mPageIndex = 1;
                                initData(true);
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The create screen (1029) and the edit screen (116) trigger a reload from page 1 with
        // isShow false on RESULT_OK; the keyword screen (1001) must return result code 100.
        if ((requestCode == 1029 || requestCode == 116) && resultCode == RESULT_OK) {
            if (memoList != null) {
                memoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            mPageIndex = 1;
            initData(false);
        } else if (requestCode == 1001 && resultCode == 100) {
            // data is read only in this branch, which requires result code 100 from the keyword
            // screen.
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            // The clear icon is shown only for a non-empty keyword.
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            if (memoList != null) {
                memoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            mPageIndex = 1;
            initData(true);
        }
        // The base class gets the result after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        // Supplies memo_main, whose view ids initView looks up.
        return R.layout.memo_main;
    }
}
