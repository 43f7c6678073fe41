/*
 * Shows a paged, pull-to-refresh list of memos fetched from the server, filtered by a search
 * keyword and an optional customer passed in the launching intent. It also lets the user delete a
 * memo by swiping or toggle its state, and opens screens to create, edit or view finished memos.
 * initView builds the views and swipe menu, then calls initData for page one and wires every
 * listener. Each action that changes the filter or the data clears memoList, resets mPageIndex to
 * 1 and calls initData again, while scrolling to the bottom raises mPageIndex and appends the next
 * page. isNeedFresh records any change so that pressing back returns RESULT_OK to the caller.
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
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.widget.MySwipeListView;
import com.miterex.dms.ui.widget.MySwipeRefreshLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 备忘录
 */

public class MemoMainAct extends HzBaseActivity {
    private TextView tvRight;// 已完成
    private TextView tvKey;// 关键字搜索
    private ImageView ivClear;// 清除关键字

    private MySwipeRefreshLayout swipe;
    private MySwipeListView listView;

    private TextView tvCreate;//新建备忘
    private CustomerData customer;// 选中的客户

    private RelativeLayout emptyView;// 空视图
    private View footView;// 脚布局
    /**
     * Page number sent as PageIndex; starts at 1, is reset to 1 before every full reload and only
     * grows in onScroll.
     */
    private int mPageIndex = 1;
    /**
     * Response of the most recently loaded page; onScroll reads its Table1 paging row to decide
     * whether to request another page.
     */
    private MemoListModel mMemoModel;
    /**
     * Set after a successful state update or a create/edit result, so onBackPressed reports
     * RESULT_OK to the caller.
     */
    private boolean isNeedFresh;

    private MyAdapter adapter;
    /**
     * Rows of all pages loaded so far, in load order; the adapter, the swipe-delete handler and
     * the item-click handler all index into it by list position.
     */
    private List<MemoModel> memoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBtnBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.memo_main;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.title_memo);

        // May be null when no customer was passed; then CustomerId is sent as an empty string and
        // the child screens get isCust false.
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        memoList = new ArrayList<>();
        tvRight = (TextView) findViewById(R.id.txtTop2);
        tvRight.setText(R.string.title_memo_finish);

        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);

        swipe = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        listView = (MySwipeListView) findViewById(R.id.listView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        footView = findViewById(R.id.footView);
        tvCreate = (TextView) findViewById(R.id.tvCreate);

        // Builds one swipe action per row, so the menu index is always 0, which onMenuItemClick
        // maps to delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem bwLeftItem = new SwipeMenuItem(activity);
                bwLeftItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                bwLeftItem.setWidth(150);
                bwLeftItem.setTitle("删除");
                bwLeftItem.setTitleSize(14);
                bwLeftItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(bwLeftItem);
            }
        };
        listView.setMenuCreator(creator);

        // Loads page one with the progress indicator shown (show = true), then attaches the
        // listeners.
        initData(true);
        listener();
    }

    /**
     * 数据加载
     */
    private void initData(boolean show) {
        // 关键字
        String vfilter = tvKey.getText().toString();
        // 请求接口路径
        String parameter = DMSGlobalService.getAPIDownLoadReport(activity);

        // 拼接请求参数
        BaseReqModel request = DMSGlobalService.createLoginBaseReqModel(
                new TableModel("Down_Bas_Notepad_List").addParams("v_filter", StrUtil.nullToStr(vfilter))
                        .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
                        .addParams("v_status", 1)
                        .addParams("PageIndex", mPageIndex));
        // The request object is serialized to JSON and sent as the body; the keyword is read from
        // tvKey at call time, so callers set the text before calling.
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(request);
        Log.i("ok", "body：" + parameterBody);

        // 执行请求
        DMSAsynTask asyn = DMSAsynTask.create(activity);
        asyn.setShow(show);
        // The callback runs once per request; doInBackground does nothing, and all handling
        // happens in processing.
        asyn.addLoginComm().setParameter(parameter).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult dr) {
                        // The footer is hidden on every response, success or failure. onScroll
                        // uses its visibility as an in-flight flag, so this re-enables loading the
                        // next page.
                        footView.setVisibility(View.GONE);
                        // There are three levels of success: the request itself (isResult), the
                        // second check on the parsed result (isResult2), and the server model's
                        // own result flag. Each failing level shows its own message as a toast.
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) dr.getDatas();
                            if (dr.isResult2()) {
                                if (model.isResult()) {
                                    // The create button becomes visible only after a successful
                                    // load.
                                    tvCreate.setVisibility(View.VISIBLE);

                                    // Overwritten by each page, so its paging data always
                                    // describes the last page received rather than page one.
                                    mMemoModel = model.getData().getDown_Bas_Notepad_List();
                                    List<MemoModel> list;
                                    if (mMemoModel != null && mMemoModel.Table != null) {
                                        list = mMemoModel.Table;
                                        // Rows are appended, never replaced, so every caller that
                                        // reloads from page one must clear memoList first or rows
                                        // would repeat.
                                        memoList.addAll(list);
                                    }

                                    // 控制空视图
                                    if (memoList != null && memoList.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                    // The adapter is created lazily on the first successful load;
                                    // later loads only notify it, since it reads memoList
                                    // directly.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new MyAdapter();
                                        listView.setAdapter(adapter);
                                    }
                                } else {
                                    DialogUtil.showToast(model.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * listview监听
     */
    private void listener() {
        // 搜索
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new KeySearchMain();
                // Opens the keyword search screen with the current keyword; its answer comes back
                // in onActivityResult as request 1001 with result code 100.
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "bwl");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        // Clearing the keyword hides the clear icon, empties the list and reloads page one without
        // a keyword.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // 已办
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the finished-memo list for the same customer. Request code 1028 is not
                // among the codes handled in onActivityResult, so returning from it triggers no
                // reload.
                Intent intent = new Intent(activity, MemoHisMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer == null ? false : true);
                bundle.putSerializable("customer", customer);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1028);
            }
        });

        // 删除
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only swipe item (delete). The position matches memoList because
                // the adapter maps positions one-to-one onto it.
                switch (index) {
                    case 0:
                        // 删除
                        updateMemoState(memoList.get(position).NoteId, 0);
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        // 下拉刷新
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh clears the rows and reloads page one without the progress dialog.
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
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Fires on every scroll step; the checks below limit it to one page request at a time.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView.getCount() == 0) {
                    return;
                }

                // True once the last row is visible. For example, with 10 rows loaded, lastVisible
                // 9 >= 10 - 1 triggers the load of the next page.
                if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
                    if (mMemoModel != null && mMemoModel.Table1 != null) {
                        // The next page is requested only when the first Table1 row has IsLastPage
                        // equal to 1 and no page load is pending (footer hidden). Table1 must hold
                        // at least one row.
                        if (mMemoModel.Table1.get(0).IsLastPage == 1 && footView.getVisibility() != View.VISIBLE) {
                            // Showing the footer marks a load as pending until processing hides it
                            // again.
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex += 1;
                            // Jumps to the end of the list so the newly shown footer and the next
                            // rows are in view.
                            listView.setSelection(listView.getCount());
                            initData(false);
                        }
                    }
                }
            }
        });

        // 新建
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create screen with the current customer; a RESULT_OK for request 1029
                // reloads the list.
                Intent intent = new Intent(activity, MemoCreateMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer == null ? false : true);
                bundle.putSerializable("customer", customer);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1029);
            }
        });

        // 编辑
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Editing passes only the NoteId and isCust, not the customer object; a RESULT_OK
                // for request 116 reloads the list.
                MemoModel itemModel = memoList.get(position);
                Intent intent = new Intent(activity, MemoCreateMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer == null ? false : true);
                bundle.putString("NoteId", itemModel.NoteId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 116);
            }
        });
    }

    /**
     * @param id     备忘录id
     * @param status 状态 0:删除
     */
    private void updateMemoState(String id, int status) {
        // 拼接请求参数
        BaseUploadReqModel request = new BaseUploadReqModel();
        // The upload body is one BaseUploadDataModel for Upload_Bas_Notepad_Update, whose params
        // list holds a single map with NoteId and v_flag.
        List params = new ArrayList();
        HashMap map = new HashMap();
        map.put("NoteId", id);// 备忘录id
        map.put("v_flag", status);// 状态 0:删除
        params.add(map);
        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_Bas_Notepad_Update");
        dataModel.setParams(params);

        request.getUploadData().add(dataModel);

        // 开始上传
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(request);
        Log.i("ok", "body:" + parameterBody);

        // 上传参数
        String parameter = DMSGlobalService.getAPIPageUpload(activity);

        DMSAsynTask asyn = DMSAsynTask.create(activity);
        asyn.setShow(false);
        asyn.addLoginComm().setParameter(parameter).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {// BaseResModel<BaseModel>
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) dr.getDatas();
                            if (dr.isResult2()) {
                                if (model.isResult()) {
                                    // After a successful update, the screen marks the caller for
                                    // refresh and reloads page one, so removed or changed rows are
                                    // fetched fresh instead of being edited locally.
                                    isNeedFresh = true;
                                    if (memoList != null) {
                                        memoList.clear();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    mPageIndex = 1;
                                    initData(true);
                                } else {
                                    DialogUtil.showToast(model.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only if something changed here or in a child screen; otherwise the
        // default result is left in place.
        if (isNeedFresh) {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful create (1029) or edit (116) triggers a quiet reload of page one.
        if ((requestCode == 1029 || requestCode == 116) && resultCode == RESULT_OK) {
            isNeedFresh = true;
            if (memoList != null) {
                memoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            mPageIndex = 1;
            initData(false);
        } else if (requestCode == 1001 && resultCode == 100) {
            // The search screen returns the chosen keyword. An empty or null value hides the clear
            // icon, and any other value shows it; the list is then reloaded from page one with the
            // new keyword.
            String keyValue = data.getStringExtra("keyValue");

            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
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
        // The superclass is called after this activity's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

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
            // Row ids are simply list positions, so they shift whenever rows are cleared or
            // reloaded.
            return position;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated only when no recycled row exists; the holder is stored as the tag
            // so later binds skip the findViewById lookups.
            if (convertView == null) { // 如果没有可以复用的.
                convertView = View.inflate(activity, R.layout.memo_list_item, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCust = (LinearLayout) convertView.findViewById(R.id.llCust);
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tvAt = (TextView) convertView.findViewById(R.id.tvAt);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.llState = (LinearLayout) convertView.findViewById(R.id.llState);
                holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);

                convertView.setTag(holder); // 设置布局的标签.
            } else {
                holder = (ViewHolder) convertView.getTag(); // 获取布局中的标签.
            }

            final MemoModel data = memoList.get(arg0);

            holder.tvContent.setText(StrUtil.nullToStr(data.NoteContent));

            // Each optional field is set to visible or gone in both branches, because a recycled
            // row may still carry the visibility of the memo shown in it before.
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

            // A status of 1 is shown as pending; any other value is shown as done.
            if (data.status == 1) {// 待完成
                holder.ivState.setImageResource(R.drawable.icon_select_gray);
                holder.tvState.setText("待完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            } else {// 已完成
                holder.ivState.setImageResource(R.drawable.icon_success);
                holder.tvState.setText("已完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            }
            // The listener is replaced on each bind and captures this row's final data, so a
            // recycled view always acts on the memo it currently shows. It sends the memo's
            // current status as v_flag to updateMemoState.
            holder.llState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMemoState(data.NoteId, data.status);
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one row layout so a recycled row can be rebound without
         * looking them up again.
         */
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
}
