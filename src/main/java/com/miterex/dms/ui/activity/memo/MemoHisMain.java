/*
 * Shows a paged, searchable list of memos fetched from the server with status filter 2, optionally
 * limited to one customer, inside a fragment that reuses its root view. onCreateView reads the
 * arguments, binds the views and requests page 1, and listener wires up search, clear,
 * swipe-delete, pull-to-refresh, infinite scroll, create and item-open. initData appends each
 * response page to the shared memoList, which MyAdapter renders. So every full reload first clears
 * memoList and resets mPageIndex to 1, while scrolling to the end bumps the page and appends.
 * updateMemoState posts a status update and, on success, reloads from page 1; results from the
 * create, edit and keyword-search pages trigger the same reset-and-reload.
 */
package com.miterex.dms.ui.activity.memo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.MySwipeListView;
import com.miterex.dms.ui.widget.MySwipeRefreshLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备忘录历史
 */
public class MemoHisMain extends BaseFragment {

    private TextView tvKey;
    private ImageView ivClear;
    private MySwipeListView listView;
    private RelativeLayout emptyView;
    private MySwipeRefreshLayout swipe;
    private TextView tvCreate;

    private CustomerData customer;
    private boolean isCust;

    /**
     * Last parsed response; its Table1 paging row is what the scroll listener checks before asking
     * for another page.
     */
    private MemoListModel mMemoModel;

    private View root;
    /**
     * Its visibility doubles as the "page request in flight" flag: shown when a load-more starts,
     * hidden at the top of every initData callback.
     */
    private View footView;//列表底部loading

    /**
     * Rows accumulated across all loaded pages; initData only ever appends, so callers clear it
     * before reloading.
     */
    private List<MemoModel> memoList;
    private MyAdapter adapter;
    /**
     * One-based page number sent as PageIndex; reset to 1 on every full reload and incremented
     * only by the scroll listener.
     */
    private int mPageIndex = 1;

    public MemoHisMain() {
        // Page name is the simple class name, here "MemoHisMain".
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation; a reused view must be detached from
        // its old parent first, since a View can have only one parent and adding it again would
        // throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.memo_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing 防止父界面可点击
            }
        });
        setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_memo_finish);

        //获取从上级界面传递的参数
        customer = (CustomerData) getArguments().getSerializable("customer");
        isCust = getArguments().getBoolean("isCust");
        memoList = new ArrayList<MemoModel>();
        // Views must be bound before initData, which reads tvKey, and before listener, which
        // attaches handlers to them.
        initView();
        initData(true);
        listener();
        return root;
    }

    private void initView() {
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        swipe = (MySwipeRefreshLayout) root.findViewById(R.id.swipe);
        listView = (MySwipeListView) root.findViewById(R.id.listView);
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        footView = root.findViewById(R.id.footView);
        tvCreate = (TextView) root.findViewById(R.id.tvCreate);

        /*-----------------初始化侧滑菜单--------------*/
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The only menu item, so the menu click handler treats index 0 as delete.
                SwipeMenuItem deleteItem = new SwipeMenuItem(manageActivity);

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9,
                        0x3f, 0x25)));

                deleteItem.setWidth(150);

                deleteItem.setTitle("删除");

                deleteItem.setTitleSize(14);

                deleteItem.setTitleColor(Color.WHITE);


                menu.addMenuItem(deleteItem);

            }
        };
        listView.setMenuCreator(creator);
    }

    /**
     * Builds and sends one list request for the current key and page; showProgressDialog is true
     * for user-visible reloads and false for refresh and load-more, which have their own
     * indicators.
     */
    private void initData(boolean showProgressDialog) {
        //请求接口
        String key = tvKey.getText().toString();

        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        TableModel[] tables = new TableModel[1];

        // Filters: v_filter is the search text, CustomerId is empty when no customer was passed,
        // v_status is fixed at 2, and PageIndex is the current page.
        TableModel t1 = new TableModel("Down_Bas_Notepad_List").addParams("v_filter", StrUtil.nullToStr(key))
                .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
                .addParams("v_status", 2)
                .addParams("PageIndex", mPageIndex);

        tables[0] = t1;

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(tables);

        Gson gson = new GsonBuilder().create();

        String param = gson.toJson(mBaseReqModel);

        Log.i("ok", "body：" + param);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(showProgressDialog);
        task.addLoginComm().setParameter(api).setParameterBody(param).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult data) {
                // Hidden before checking the result so a failed load-more also re-enables the
                // scroll listener instead of leaving it blocked.
                footView.setVisibility(View.GONE);
                // Errors are checked at three levels: transport (isResult), service envelope
                // (isResult2) and business result (baseResModel.isResult); each failure shows its
                // own message as a toast.
                if (data.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(data, type);

                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) data.getDatas();

                    if (data.isResult2()) {
                        if (baseResModel.isResult()) {
                            // The create button appears only after the first successful response.
                            tvCreate.setVisibility(View.VISIBLE);
                            mMemoModel = baseResModel.getData().getDown_Bas_Notepad_List();
                            /**
                             * 对数据做处理，区分几个表的数据
                             */
                            List<MemoModel> memoModels;
                            if (mMemoModel != null && mMemoModel.Table != null) {
                                memoModels = mMemoModel.Table;
                                // Appends rather than replaces, so page 2 adds to page 1's rows; a
                                // response without Table leaves the list as it was.
                                memoList.addAll(memoModels);

                            }

                            // The empty view appears only when nothing has accumulated across all
                            // pages, not when only the latest page was empty.
                            if (null != memoList && memoList.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // The adapter is created on the first successful load and only
                            // notified afterwards.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyAdapter();
                                listView.setAdapter(adapter);
                            }

                        } else {
                            final String errorStr = baseResModel.getErrorMsg();
                            DialogUtil.showToast(errorStr);
                        }

                    } else {
                        final String errorStr = data.getInfo();
                        DialogUtil.showToast(errorStr);
                    }
                } else {
                    final String errorStr = data.getInfo();
                    DialogUtil.showToast(errorStr);
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }

    private void listener() {
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeySearchMain mKeySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                // The current key is passed so the search page can start from it; the result comes
                // back through onActivityResult under request code 1001.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "bwl");
                openPageForResult(mKeySearchMain, bundle, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the key resets the list and page and reloads page 1 with no filter.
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
                // Delete sends state 0 for the row's NoteId; the list is reloaded only after the
                // server confirms.
                if (index == 0) {
                    // delete
                    updateMemoState(memoList.get(position).NoteId, 0);
                }
                return false;
            }
        });

        //设置进度View背景颜色
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉旋转View颜色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        //刷新监听
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is notified right after clearing so the ListView never reads
                // positions that no longer exist while the new page loads.
                if (memoList != null) {
                    memoList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                mPageIndex = 1;
                initData(false);
                // The spinner is stopped after a fixed 1.5 s whether or not the response has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 判断是否滚动到底部ListView可用的情况下
                // getLastVisiblePosition()获得ListView滚动条的当前所在位置
                // getCount()取得整个ListView的数量（包括屏幕显示的和未显示的listItem）
                if (listView.getCount() == 0) {
                    // 没有数据的时候不处理
                } else if (footView.getVisibility() != View.VISIBLE && listView.getLastVisiblePosition() >= listView.getCount() - 1 && mMemoModel != null && mMemoModel.Table1 != null && mMemoModel.Table1.get(0).IsLastPage == 1) {
                    // 异步从网络中获取需要的数据
                    //显示加载框
                    footView.setVisibility(View.VISIBLE);
                    mPageIndex++;
                    // Scrolls to the end so the footer spinner is in view while the next page
                    // loads.
                    listView.setSelection(listView.getCount());
                    initData(false);
                }
            }
        });

        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemoCreateMain main = new MemoCreateMain();
                Bundle bundle = new Bundle();
                // isCust is derived from whether a customer was passed, not from the isCust
                // argument read earlier.
                bundle.putBoolean("isCust", customer != null);
                bundle.putSerializable("customer", customer);
                openPageForResult(main, bundle, 1029);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes memoList directly; the list has no header, so positions
                // match rows.
                final MemoModel data = memoList.get(i);
                MemoCreateMain main = new MemoCreateMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer != null);
                bundle.putString("NoteId", data.NoteId);
                // The edit page gets only the NoteId, while the create page above gets the
                // customer; both reload this list on RESULT_OK.
                openPageForResult(main, bundle, 116);
            }
        });
    }

    /**
     * Sends a single Upload_Bas_Notepad_Update call with NoteId and v_flag = state; on full
     * success it clears the list, resets to page 1 and reloads with the progress dialog.
     */
    private void updateMemoState(String noteId, int state) {
        //更新备忘录状态request模型
        BaseUploadReqModel mReqModel = new BaseUploadReqModel();
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("NoteId", noteId);
        param.put("v_flag", state);
        params.add(param);

        BaseUploadDataModel mBaseUploadDataModel1 = new BaseUploadDataModel();
        mBaseUploadDataModel1.setMethodName("Upload_Bas_Notepad_Update");
        mBaseUploadDataModel1.setParams(params);

        // The request can hold several upload calls; this one adds exactly one.
        mReqModel.getUploadData().add(mBaseUploadDataModel1);

        Gson gson = new GsonBuilder().create();

        String body = gson.toJson(mReqModel);

        Log.i("ok", "body:" + body);

        String api = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        // No dialog here, because the follow-up initData(true) shows one.
        task.setShow(false);
        task.addLoginComm().setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult data) {
                        if (data.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(data, type);

                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) data.getDatas();
                            if (data.isResult2()) {
                                if (baseResModel.isResult()) {
                                    // Clearing before the reload keeps stale rows from staying on
                                    // screen next to the refreshed page.
                                    if (memoList != null) {
                                        memoList.clear();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    mPageIndex = 1;
                                    initData(true);
                                } else {
                                    final String errorStr = baseResModel.getErrorMsg();
                                    DialogUtil.showToast(errorStr);
                                }
                            } else {
                                final String errorStr = data.getInfo();
                                DialogUtil.showToast(errorStr);
                            }
                        } else {
                            final String errorStr = data.getInfo();
                            DialogUtil.showToast(errorStr);
                        }
                    }

                    @Override
                    public void doInBackground(DataResult data) {

                    }
                }).execute("");
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memoList.size();
        }

        @Override
        public Object getItem(int i) {
            return memoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions, so they are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // ViewHolder pattern: a recycled row keeps its looked-up child views in its tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.memo_list_item, null);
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

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MemoModel data = memoList.get(i);

            holder.tvContent.setText(StrUtil.nullToStr(data.NoteContent));
            // Visibility is set in both branches because recycled rows keep the state of the row
            // they last showed.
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

            // status 状态;1待完成, 其他已完成
            if (data.status == 1) {
                holder.ivState.setImageResource(R.drawable.icon_select_gray);
                holder.tvState.setText("待完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            } else {
                holder.ivState.setImageResource(R.drawable.icon_success);
                holder.tvState.setText("已完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            }

            // The listener is replaced on each bind so it captures this row's data rather than a
            // recycled row's; it sends the row's current status value as v_flag.
            holder.llState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateMemoState(data.NoteId, data.status);
                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one list row.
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1029 is the create page and 116 the edit page; on RESULT_OK the list is reloaded from
        // page 1 without a dialog.
        if ((requestCode == 1029 || requestCode == 116) && resultCode == Activity.RESULT_OK) {
            if (memoList != null) {
                memoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            mPageIndex = 1;
            initData(false);
        } else if (requestCode == 1001 && resultCode == 100) {
            // 关键字查询返回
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
        super.onActivityResult(requestCode, resultCode, data);
    }
}
